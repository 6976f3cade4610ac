// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.support.definition;

import com.google.gson.GsonBuilder;

import java.util.Collection;

/**
 * What a data collector supports: the resource types that it collects
 */
public class SupportDefinition {
    private final String collectorType;
    private final Collection<String> resourceTypes;

    public SupportDefinition(String collectorType, Collection<String> resourceTypes) {
        this.collectorType = collectorType;
        this.resourceTypes = resourceTypes;
    }

    public void printSupportDefinitionJSON() {
        System.out.println(new GsonBuilder().setPrettyPrinting().create().toJson(this));
    }
}
