// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.result;

public interface IRelationship {
    enum Type {
        PARENT_CHILD
    }

    enum Role {
        PARENT,
        CHILD
    }

    String getResourceOneId();

    Role getResourceOneRole();

    String getResourceTwoId();

    Role getResourceTwoRole();
}
