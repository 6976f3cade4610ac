// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.definition;

import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoUnit;

import java.util.Set;

public interface IMetricDefinition {
    String getType();

    String getTypeLabel();

    boolean isKey();

    boolean isProperty();

    ExUnoUnit getUnits();

    ExUnoDataType getDataType();

    String getDescription();

    Set<String> getTags();
}
