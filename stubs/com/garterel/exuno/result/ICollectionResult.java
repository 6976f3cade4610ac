// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.result;

import java.util.ArrayList;
import java.util.Set;

public interface ICollectionResult {
    ArrayList<IResource> getResources();

    boolean hasResource(String uniqueId);

    IResource getResourceById(String uniqueId);

    Set<String> getResourceTypes();

    ArrayList<IResource> getResourcesOfType(String type);

    ArrayList<IRelationship> getRelationships();

    ArrayList<IRelationship> getRelationships(String uniqueId);

    boolean hasRelationship(IRelationship relationship);
}
