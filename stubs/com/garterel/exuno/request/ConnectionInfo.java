// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.request;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The connection parameters handed to a data collector, by name
 */
public class ConnectionInfo {
    private final Map<String, String> parameters = new LinkedHashMap<String, String>();

    public void add(String name, String value) {
        parameters.put(name, value);
    }

    public String get(String name) {
        return parameters.get(name);
    }
}
