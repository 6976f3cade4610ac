// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.result;

import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoMetricClass;
import com.garterel.exuno.common.ExUnoUnit;

import java.util.Date;
import java.util.Set;

public interface IMetric {
    String getType();

    String getTypeLabel();

    ExUnoDataType getDataType();

    ExUnoMetricClass getMetricClass();

    String getStringValue();

    Number getNumberValue();

    boolean getBooleanValue();

    ExUnoUnit getUnits();

    String getCategory();

    Date getTimestamp();

    Set<String> getTags();

    boolean hasTag(String tag);
}
