/*
 * Checks that MessageCaptorLogger returns one line per logged call, in call order and joined by
 * the platform line separator, and that LogLine reads each line's level back.
 */
package com.garterel.testrunner.logging;

import static org.junit.Assert.assertEquals;

import com.garterel.exuno.result.serialization.types.LogLine;

import org.junit.Test;

public class MessageCaptorLoggerTest {

    @Test
    public void eachCapturedLineKeepsItsLevel() {
        MessageCaptorLogger logger = new MessageCaptorLogger();
        logger.info("started");
        logger.warn("slow [disk]");
        logger.error("failed");

        String[] lines = logger.getLogs().split(System.lineSeparator());
        assertEquals(3, lines.length);
        assertEquals("INFO", LogLine.getLogLevel(lines[0]));
        assertEquals("WARN", LogLine.getLogLevel(lines[1]));
        assertEquals("ERROR", LogLine.getLogLevel(lines[2]));
        // Expects the form "[LEVEL] message", with the message's own bracketed text left as
        // written.
        assertEquals("[WARN] slow [disk]", lines[1]);
    }
}
