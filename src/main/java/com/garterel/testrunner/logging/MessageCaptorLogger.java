package com.garterel.testrunner.logging;

import com.garterel.exuno.logging.ILogger;

import java.util.ArrayList;
import java.util.List;

/**
 * An ILogger that keeps every line logged to it, as "[LEVEL] message", for the full JSON output
 */
public class MessageCaptorLogger implements ILogger {

    private final List<String> lines = new ArrayList<String>();

    @Override
    public void info(String message) {
        capture("INFO", message);
    }

    @Override
    public void warn(String message) {
        capture("WARN", message);
    }

    @Override
    public void error(String message) {
        capture("ERROR", message);
    }

    private void capture(String level, String message) {
        lines.add("[" + level + "] " + message);
    }

    /**
     * @return every captured line, joined by the line separator
     */
    public String getLogs() {
        return String.join(System.lineSeparator(), lines);
    }
}
