// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.result.serialization.types;

/**
 * One captured log line, written as "[LEVEL] message"
 */
public class LogLine {
    private final String level;
    private final String line;

    public LogLine(String level, String line) {
        this.level = level;
        this.line = line;
    }

    /**
     * @return the level that a "[LEVEL] message" line names, or null when it names none
     */
    public static String getLogLevel(String line) {
        int end = line.indexOf(']');
        return line.startsWith("[") && end > 1 ? line.substring(1, end) : null;
    }
}
