// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.definition;

public interface IEventDefinition {
    String getType();

    String getTypeLabel();

    int getSeverity();

    String getRecommendation();
}
