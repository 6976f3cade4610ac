// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.result;

import java.util.ArrayList;

/**
 * The test results of a test connection: it fails when any of them fails
 */
public class ExUnoTestConnectionResult implements ITestConnectionResult {
    private ArrayList<ITestResult> testResults = new ArrayList<ITestResult>();

    public void addTestResult(ITestResult testResult) {
        testResults.add(testResult);
    }

    public boolean failed() {
        for (ITestResult testResult : testResults) {
            if (!testResult.passed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder("Test connection result: " + (failed() ? "FAILED" : "PASSED"));
        for (ITestResult testResult : testResults) {
            output.append("\n  ").append(testResult);
        }
        return output.toString();
    }
}
