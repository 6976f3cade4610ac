// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.definition;

/**
 * A parent-child relationship: a resource of the first type is the parent of one of the second
 */
public class RelationshipDefinition implements IRelationshipDefinition {
    private final String resourceOneType;
    private final String resourceTwoType;

    public RelationshipDefinition(String resourceOneType, String resourceTwoType) {
        this.resourceOneType = resourceOneType;
        this.resourceTwoType = resourceTwoType;
    }

    public String getResourceOneType() { return resourceOneType; }

    public String getResourceTwoType() { return resourceTwoType; }

    @Override
    public String toString() {
        return "Relationship Parent-Child: " + resourceOneType + " (Parent) - " + resourceTwoType + " (Child)";
    }
}
