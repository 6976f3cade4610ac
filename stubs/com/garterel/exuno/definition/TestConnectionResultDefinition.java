// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.definition;

import java.util.LinkedHashMap;

/**
 * The test results that a test connection returns, each with what it checks
 */
public class TestConnectionResultDefinition {
    private final LinkedHashMap<String, String> testResults = new LinkedHashMap<String, String>();

    public TestConnectionResultDefinition add(String type, String typeLabel, String description) {
        testResults.put(type, typeLabel + ": " + description);
        return this;
    }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder("Test connection result definition:");
        for (String type : testResults.keySet()) {
            output.append("\n  ").append(type).append(" - ").append(testResults.get(type));
        }
        return output.toString();
    }
}
