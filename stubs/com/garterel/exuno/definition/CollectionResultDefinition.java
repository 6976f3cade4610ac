// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.definition;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The resource types and relationships that a collection returns
 */
public class CollectionResultDefinition implements ICollectionResultDefinition {
    private final ArrayList<IResourceDefinition> resourceDefinitions = new ArrayList<IResourceDefinition>();
    private final ArrayList<IRelationshipDefinition> relationshipDefinitions = new ArrayList<IRelationshipDefinition>();

    public CollectionResultDefinition addResourceDefinition(IResourceDefinition resourceDefinition) {
        resourceDefinitions.add(resourceDefinition);
        return this;
    }

    public CollectionResultDefinition addRelationshipDefinition(IRelationshipDefinition relationshipDefinition) {
        relationshipDefinitions.add(relationshipDefinition);
        return this;
    }

    public Collection<IResourceDefinition> getResourceDefinitions() { return resourceDefinitions; }

    public Collection<IRelationshipDefinition> getRelationshipDefinitions() { return relationshipDefinitions; }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder("Collection result definition:");
        for (IResourceDefinition resourceDefinition : resourceDefinitions) {
            output.append("\n").append(resourceDefinition);
        }
        for (IRelationshipDefinition relationshipDefinition : relationshipDefinitions) {
            output.append("\n").append(relationshipDefinition);
        }
        return output.toString();
    }
}
