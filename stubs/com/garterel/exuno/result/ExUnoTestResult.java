// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.result;

/**
 * The outcome of one check of a test connection or of a connection info validation
 */
public class ExUnoTestResult implements ITestResult {
    private String type;
    private String typeLabel;
    private boolean passed;
    private String message;
    private Throwable cause;

    public ExUnoTestResult(String type, String typeLabel, boolean passed) {
        this(type, typeLabel, passed, null);
    }

    public ExUnoTestResult(String type, String typeLabel, Throwable cause) {
        this(type, typeLabel, null, cause);
    }

    public ExUnoTestResult(String type, String typeLabel, boolean passed, String message) {
        this.type = type;
        this.typeLabel = typeLabel;
        this.passed = passed;
        this.message = message;
    }

    public ExUnoTestResult(String type, String typeLabel, String message, Throwable cause) {
        this(type, typeLabel, false, message);
        this.cause = cause;
    }

    public boolean passed() { return passed; }

    @Override
    public String toString() {
        return (passed ? "PASSED " : "FAILED ") + typeLabel + " (" + type + ")" + (message == null ? "" : ": " + message)
                + (cause == null ? "" : " Cause: " + cause);
    }
}
