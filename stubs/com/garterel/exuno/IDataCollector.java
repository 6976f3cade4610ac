// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno;

import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.definition.IConnectionInfoDefinition;
import com.garterel.exuno.logging.ILogger;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoCollectionResult;
import com.garterel.exuno.result.ExUnoTestConnectionResult;

/**
 * What a data collector offers to the DataProvider that runs it
 */
public interface IDataCollector {
    String getCollectorType();

    String getCollectorVersion();

    String getCollectorLabel();

    String getCollectorDescription();

    String getCollectorPublisher();

    IConnectionInfoDefinition describeConnectionInfo();

    ExUnoTestConnectionResult testConnection(ConnectionInfo connectionInfo, ILogger logger);

    ExUnoCollectionResult collect(ConnectionInfo connectionInfo, ILogger logger) throws ExUnoException;
}
