/*
 * Forwards each ILogger message unchanged, at the same level, to the Log4j 2 Logger passed to the
 * constructor, which the object holds for its whole life.
 */
package com.garterel.testrunner.logging;

import com.garterel.exuno.logging.ILogger;

import org.apache.logging.log4j.Logger;

/**
 * An ILogger that hands every message to a Log4j 2 Logger
 */
public class Log4j2Logger implements ILogger {

    private final Logger logger;

    public Log4j2Logger(Logger logger) {
        this.logger = logger;
    }

    @Override
    public void info(String message) {
        logger.info(message);
    }

    @Override
    public void warn(String message) {
        logger.warn(message);
    }

    @Override
    public void error(String message) {
        logger.error(message);
    }
}
