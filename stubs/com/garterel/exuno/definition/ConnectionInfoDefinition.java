// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.definition;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

public class ConnectionInfoDefinition implements IConnectionInfoDefinition {
    private final LinkedHashMap<String, String> descriptions = new LinkedHashMap<String, String>();
    private final Set<String> required = new HashSet<String>();

    public ConnectionInfoDefinition add(String parameterName, String description, boolean isRequired) {
        descriptions.put(parameterName, description);
        if (isRequired) {
            required.add(parameterName);
        }
        return this;
    }

    public Collection<String> getParameterNames() {
        return descriptions.keySet();
    }

    public boolean isRequired(String parameterName) {
        return required.contains(parameterName);
    }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder("Connection info definition:");
        for (String parameterName : descriptions.keySet()) {
            output.append("\n  ").append(parameterName).append(isRequired(parameterName) ? " (required): " : " (optional): ").append(descriptions.get(parameterName));
        }
        return output.toString();
    }
}
