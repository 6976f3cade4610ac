/*
 * Runs data collection over and over for a fixed span of time, with a pause between rounds. run
 * sets a deadline of its start time plus runTime in milliseconds and calls collectData until the
 * clock passes it. Each round builds a new DataProvider and prints start and end times and the
 * result's text. An interrupt during the pause ends the whole process with exit code -1.
 */
package com.garterel.testrunner;

import com.garterel.exuno.DataProvider;
import com.garterel.exuno.IDataCollector;
import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.logging.ILogger;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ICollectionResult;

import java.util.Date;

public class PersistentTestRunner {

  private static long WAIT_INTERVAL = 30000L; // 30 seconds

  public static void run(IDataCollector dataCollector, ConnectionInfo connectionInfo, ILogger logger, long runTime) throws ExUnoException {

    long startTime = new Date().getTime();

    try {
      // The deadline is checked only before each round, so a round that starts just before it
      // still runs and then sleeps a full 30 seconds; a runTime of zero or less runs no rounds.
      while (new Date().getTime() < (startTime + runTime)) {
        collectData(dataCollector,connectionInfo, logger);
        Thread.sleep(WAIT_INTERVAL);
      }
    } catch (InterruptedException ie) {
      System.out.println("Persistent Test Runner interrupted.");
      ie.printStackTrace();
      System.exit(-1);
    }
  }

  private static ICollectionResult collectData(IDataCollector dataCollector, ConnectionInfo connectionInfo, ILogger logger) throws ExUnoException {
    DataProvider dataProvider = new DataProvider("Collection", dataCollector, connectionInfo, logger);

    System.out.println("Data collection starting at " + new Date().toString());
    ICollectionResult collectionResult = dataProvider.collect();
    System.out.println(collectionResult.toString());
    System.out.println("Data collection ended at " + new Date().toString());

    return collectionResult;
  }

}
