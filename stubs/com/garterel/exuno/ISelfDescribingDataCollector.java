// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno;

import com.garterel.exuno.definition.ICollectionResultDefinition;
import com.garterel.exuno.definition.TestConnectionResultDefinition;

/**
 * A data collector that describes what its collection and its test connection return
 */
public interface ISelfDescribingDataCollector {
    ICollectionResultDefinition describeCollectionResult();

    TestConnectionResultDefinition describeTestConnectionResult();
}
