// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.definition;

import java.util.Collection;

public interface IResourceDefinition {
    String getType();

    String getTypeLabel();

    Collection<IMetricDefinition> getKeyDefinitions();

    Collection<IMetricDefinition> getNonKeyDefinitions();

    Collection<IEventDefinition> getEventDefinitions();
}
