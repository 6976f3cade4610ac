// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.common;

/**
 * A key identifies its resource, a property describes it and a metric measures it
 */
public enum ExUnoMetricClass {
    KEY,
    PROPERTY,
    METRIC
}
