// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.result;

import com.garterel.exuno.common.ExUnoMetricClass;

import java.util.ArrayList;

/**
 * A collected thing, with its metrics and events
 */
public class ExUnoResource implements IResource {
    private String type;
    private String typeLabel;
    private String name;
    private String uniqueId;
    private ArrayList<IMetric> metrics = new ArrayList<IMetric>();
    private ArrayList<IResourceEvent> events = new ArrayList<IResourceEvent>();

    public ExUnoResource(String type, String typeLabel, String name, String uniqueId) {
        this.type = type;
        this.typeLabel = typeLabel;
        this.name = name;
        this.uniqueId = uniqueId;
    }

    public void addMetric(IMetric metric) {
        metrics.add(metric);
    }

    public void addEvent(IResourceEvent event) {
        events.add(event);
    }

    public String getUniqueId() { return uniqueId; }

    public String getType() { return type; }

    public String getTypeLabel() { return typeLabel; }

    public String getName() { return name; }

    public ArrayList<IMetric> getMetrics() { return metrics; }

    public boolean hasMetric(String type) {
        return getMetric(type) != null;
    }

    public IMetric getMetric(String type) {
        for (IMetric metric : metrics) {
            if (metric.getType().equals(type)) {
                return metric;
            }
        }
        return null;
    }

    public ArrayList<IMetric> getKeys() {
        return getMetrics(ExUnoMetricClass.KEY);
    }

    public ArrayList<IMetric> getNonKeyProperties() {
        return getMetrics(ExUnoMetricClass.PROPERTY);
    }

    public ArrayList<IMetric> getNonProperties() {
        return getMetrics(ExUnoMetricClass.METRIC);
    }

    private ArrayList<IMetric> getMetrics(ExUnoMetricClass metricClass) {
        ArrayList<IMetric> output = new ArrayList<IMetric>();
        for (IMetric metric : metrics) {
            if (metric.getMetricClass() == metricClass) {
                output.add(metric);
            }
        }
        return output;
    }

    public ArrayList<IResourceEvent> getEvents() { return events; }

    public boolean hasEvent(IResourceEvent event) {
        return events.contains(event);
    }

    @Override
    public String toString() {
        StringBuilder output = new StringBuilder("Resource " + typeLabel + " '" + name + "' (" + type + ", id " + uniqueId + ")");
        for (IMetric metric : metrics) {
            output.append("\n  ").append(metric);
        }
        for (IResourceEvent event : events) {
            output.append("\n  ").append(event);
        }
        return output.toString();
    }
}
