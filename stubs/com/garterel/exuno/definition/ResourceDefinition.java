// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.definition;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A resource type with the metrics and events that its resources have
 */
public class ResourceDefinition implements IResourceDefinition {
    private final String type;
    private final String typeLabel;
    private final ArrayList<IMetricDefinition> keyDefinitions = new ArrayList<IMetricDefinition>();
    private final ArrayList<IMetricDefinition> nonKeyDefinitions = new ArrayList<IMetricDefinition>();
    private final ArrayList<IEventDefinition> eventDefinitions = new ArrayList<IEventDefinition>();

    public ResourceDefinition(String type, String typeLabel) {
        this.type = type;
        this.typeLabel = typeLabel;
    }

    public ResourceDefinition addMetricDefinition(IMetricDefinition metricDefinition) {
        (metricDefinition.isKey() ? keyDefinitions : nonKeyDefinitions).add(metricDefinition);
        return this;
    }

    public ResourceDefinition addEventDefinition(IEventDefinition eventDefinition) {
        eventDefinitions.add(eventDefinition);
        return this;
    }

    public String getType() { return type; }

    public String getTypeLabel() { return typeLabel; }

    public Collection<IMetricDefinition> getKeyDefinitions() { return keyDefinitions; }

    public Collection<IMetricDefinition> getNonKeyDefinitions() { return nonKeyDefinitions; }

    public Collection<IEventDefinition> getEventDefinitions() { return eventDefinitions; }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder("Resource type " + typeLabel + " (" + type + ")");
        for (IMetricDefinition metricDefinition : keyDefinitions) {
            output.append("\n  ").append(metricDefinition);
        }
        for (IMetricDefinition metricDefinition : nonKeyDefinitions) {
            output.append("\n  ").append(metricDefinition);
        }
        for (IEventDefinition eventDefinition : eventDefinitions) {
            output.append("\n  ").append(eventDefinition);
        }
        return output.toString();
    }
}
