/*
 * Creates a data collector from a fully qualified class name through its no-argument constructor.
 * On the three caught failures it prints a message and returns null, which callers must check. A
 * class not implementing IDataCollector throws from the cast.
 */
package com.garterel.testrunner;

import com.garterel.exuno.IDataCollector;

public class DataCollectorInstantiator {

    public static IDataCollector instantiate(String dataCollectorClass) {
        IDataCollector dataCollector = null;

        try {
            dataCollector = (IDataCollector) Class.forName(dataCollectorClass).newInstance();

        } catch (ClassNotFoundException ex) {
            System.out.println("Could not find class: " + dataCollectorClass);
        } catch (InstantiationException ex) {
            System.out.println("Could not instantiate class: " + dataCollectorClass);
        } catch (IllegalAccessException ex) {
            System.out.println("Could not access class: " + dataCollectorClass);
        }

        return dataCollector;
    }

}
