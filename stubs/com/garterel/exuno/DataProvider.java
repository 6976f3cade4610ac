// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno;

import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.definition.IConnectionInfoDefinition;
import com.garterel.exuno.logging.ILogger;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoCollectionResult;
import com.garterel.exuno.result.ExUnoTestConnectionResult;
import com.garterel.exuno.result.ExUnoTestResult;

/**
 * Runs a data collector with the given connection info, logging to the given logger
 */
public class DataProvider {
    private final String name;
    private final IDataCollector collector;
    private final ConnectionInfo connectionInfo;
    private final ILogger logger;

    public DataProvider(String name, IDataCollector collector, ConnectionInfo connectionInfo, ILogger logger) {
        this.name = name;
        this.collector = collector;
        this.connectionInfo = connectionInfo;
        this.logger = logger;
    }

    public String getCollectorType() { return collector.getCollectorType(); }

    public String getCollectorVersion() { return collector.getCollectorVersion(); }

    public String getCollectorLabel() { return collector.getCollectorLabel(); }

    public String getCollectorDescription() { return collector.getCollectorDescription(); }

    public String getCollectorPublisher() { return collector.getCollectorPublisher(); }

    public IConnectionInfoDefinition describeConnectionInfo() {
        return collector.describeConnectionInfo();
    }

    /**
     * @return a test result for each defined parameter: a required one fails when it is missing or empty
     */
    public ExUnoTestConnectionResult validateConnectionInfo() {
        IConnectionInfoDefinition definition = describeConnectionInfo();
        ExUnoTestConnectionResult result = new ExUnoTestConnectionResult();
        for (String parameter : definition.getParameterNames()) {
            String value = connectionInfo.get(parameter);
            if (definition.isRequired(parameter) && (value == null || value.isEmpty())) {
                result.addTestResult(new ExUnoTestResult(parameter, parameter, false, "Required parameter '" + parameter + "' is " + (value == null ? "missing." : "empty.")));
            } else {
                result.addTestResult(new ExUnoTestResult(parameter, parameter, true, "Parameter '" + parameter + "' is valid."));
            }
        }
        return result;
    }

    public ExUnoTestConnectionResult testConnection() {
        logger.info(name + " starting for " + collector.getCollectorLabel());
        ExUnoTestConnectionResult result = collector.testConnection(connectionInfo, logger);
        logger.info(name + (result.failed() ? " failed" : " passed"));
        return result;
    }

    public ExUnoCollectionResult collect() throws ExUnoException {
        logger.info(name + " starting for " + collector.getCollectorLabel());
        try {
            ExUnoCollectionResult result = collector.collect(connectionInfo, logger);
            logger.info(name + " ended with " + result.getResources().size() + " resources");
            return result;
        } catch (ExUnoException ex) {
            logger.error(name + " failed: " + ex.getMessage());
            throw ex;
        }
    }
}
