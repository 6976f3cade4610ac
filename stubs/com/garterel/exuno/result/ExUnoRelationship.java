// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.result;

import java.util.Objects;

/**
 * A relationship between two resources, held by their unique ids
 */
public class ExUnoRelationship implements IRelationship {
    private Type type;
    private String resourceOneId;
    private Role resourceOneRole;
    private String resourceTwoId;
    private Role resourceTwoRole;

    public ExUnoRelationship(Type type, IResource resourceOne, Role resourceOneRole, IResource resourceTwo, Role resourceTwoRole) {
        this.type = type;
        this.resourceOneId = resourceOne.getUniqueId();
        this.resourceOneRole = resourceOneRole;
        this.resourceTwoId = resourceTwo.getUniqueId();
        this.resourceTwoRole = resourceTwoRole;
    }

    public String getResourceOneId() { return resourceOneId; }

    public Role getResourceOneRole() { return resourceOneRole; }

    public String getResourceTwoId() { return resourceTwoId; }

    public Role getResourceTwoRole() { return resourceTwoRole; }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ExUnoRelationship)) {
            return false;
        }
        ExUnoRelationship relationship = (ExUnoRelationship) other;
        return type == relationship.type && resourceOneId.equals(relationship.resourceOneId) && resourceOneRole == relationship.resourceOneRole
                && resourceTwoId.equals(relationship.resourceTwoId) && resourceTwoRole == relationship.resourceTwoRole;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, resourceOneId, resourceOneRole, resourceTwoId, resourceTwoRole);
    }

    @Override
    public String toString() {
        return type + ": " + resourceOneId + " (" + resourceOneRole + ") - " + resourceTwoId + " (" + resourceTwoRole + ")";
    }
}
