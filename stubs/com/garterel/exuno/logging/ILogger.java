// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.logging;

/**
 * Where a data collector and the DataProvider write their log messages
 */
public interface ILogger {
    void info(String message);

    void warn(String message);

    void error(String message);
}
