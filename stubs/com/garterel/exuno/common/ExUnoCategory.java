// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.common;

/**
 * The category that a metric belongs to, such as Configuration or Capacity
 */
public class ExUnoCategory {
    private final String name;

    public ExUnoCategory(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
