/*
 * Compares two collection results and returns readable lines, grouped by category, that describe
 * how the current one differs from the previous one. logDifference matches resources by unique id
 * and relationships by membership, checking both directions each time. For each resource found in
 * both results but not equal, it calls the three per-resource helpers for events, metrics and
 * metric values. logDifferenceMetrics in turn calls logDifferenceSubMetrics for each metric that
 * differs. Each helper puts a header line first and returns an empty list when nothing follows
 * that header, so a list with more than one line means at least one difference.
 */
package com.garterel.testrunner;

import com.garterel.exuno.result.ICollectionResult;
import com.garterel.exuno.result.IMetric;
import com.garterel.exuno.result.IRelationship;
import com.garterel.exuno.result.IResource;
import com.garterel.exuno.result.IResourceEvent;

import java.util.ArrayList;
import java.util.HashMap;

public class ResultsDiff {
    /**
     * The possible keys are "resources", "relationships", "events", "metrics" and "metric_values",
     * and each holds a list of message lines; an empty map means no difference was found.
     */
    public static HashMap logDifference(ICollectionResult previousResult, ICollectionResult currentResult) {
        HashMap<String, ArrayList> differences = new HashMap<String, ArrayList>();

        ArrayList<String> relationshipsDiff = new ArrayList<String>();
        ArrayList<String> metricsDiff = new ArrayList<String>();
        ArrayList<String> metricValuesDiff = new ArrayList<String>();
        ArrayList<String> resourcesDiff = new ArrayList<String>();
        ArrayList<String> eventsDiff = new ArrayList<String>();

        // check resources in previous result
        for (IResource resource : previousResult.getResources()) {
            String id = resource.getUniqueId();

            // log any resource that doesn't exist in current result
            if (currentResult.hasResource(id) == false) {
                resourcesDiff.add("Current Result is missing Resource: " + id);
            }
        }

        // check resources in current result
        for (IResource resource : currentResult.getResources()) {
            String id = resource.getUniqueId();

            // log any resource that doesn't exist in previous result
            if (previousResult.hasResource(id) == false) {
                resourcesDiff.add("Current Result has extra Resource: " + id);
            }
        }

        // check resource values in previous result
        for (IResource previousResource : previousResult.getResources()) {
            String id = previousResource.getUniqueId();

            // check that resourceID exists before calling getResourceById()
            if (currentResult.hasResource(id) == false) {
                continue;
            }

            IResource currentResource = currentResult.getResourceById(id);
            // Equal resources skip every helper; an unequal pair whose helpers find nothing adds
            // no lines at all.
            if (previousResource.equals(currentResource) == false) {
                ArrayList<String> eventsResults = logDifferenceEvents(previousResource, currentResource);
                // A helper list is either empty or a header plus at least one difference, so a
                // size over one means there is something to report under this resource's header.
                if (eventsResults.size() > 1) {
                    eventsDiff.addAll(eventsResults);
                }

                ArrayList<String> metricsResults = logDifferenceMetrics(previousResource, currentResource);
                if (metricsResults.size() > 1) {
                    metricsDiff.addAll(metricsResults);
                }

                ArrayList<String> metricValueResults = logDifferenceMetricValues(previousResource, currentResource);
                if (metricValueResults.size() > 1) {
                    metricValuesDiff.addAll(metricValueResults);
                }
            }
        }

        // check relationships in previous result
        for (IRelationship previousRelationship : previousResult.getRelationships()) {

            // log any relationship that doesn't exist in current result
            if (currentResult.hasRelationship(previousRelationship) == false) {
                relationshipsDiff.add("Current Result is missing Relationship: " + previousRelationship);
            }
        }

        // check relationships in current result
        for (IRelationship currentRelationship : currentResult.getRelationships()) {

            // log any relationship that doesn't exist in previous result
            if (previousResult.hasRelationship(currentRelationship) == false) {
                relationshipsDiff.add("Current Result has extra Relationship: " + currentRelationship);
            }
        }

        // Only categories with entries go into the map, so callers can test for a key instead of
        // checking for an empty list.
        if (!relationshipsDiff.isEmpty()) {
            differences.put("relationships", relationshipsDiff);
        }

        if (!metricsDiff.isEmpty()) {
            differences.put("metrics", metricsDiff);
        }

        if (!resourcesDiff.isEmpty()) {
            differences.put("resources", resourcesDiff);
        }

        if (!eventsDiff.isEmpty()) {
            differences.put("events", eventsDiff);
        }

        if (!metricValuesDiff.isEmpty()) {
            differences.put("metric_values", metricValuesDiff);
        }

        return differences;
    }

    /**
     * The header names the current resource's id; type label and name differences are also listed
     * here, so a resource that differs only in its name shows up under the "metrics" key.
     */
    public static ArrayList<String> logDifferenceMetrics(IResource previousResource, IResource currentResource) {
        ArrayList<String> results = new ArrayList<String>();
        results.add("Resource ID: " + currentResource.getUniqueId());


        // Difference in Type Label.
        if (!previousResource.getTypeLabel().equals(currentResource.getTypeLabel())) {
            String difference = "\tPrevious Type Label: " + previousResource.getTypeLabel() + "\tCurrent Type Label: " + currentResource.getTypeLabel();
            results.add(difference);
        }

        // Difference in Name.
        if (!previousResource.getName().equals(currentResource.getName())) {
            String difference = "\tPrevious Name: " + previousResource.getName() + "\tCurrent Name: " + currentResource.getName();
            results.add(difference);
        }


        // Metrics are matched by their type string; for example, previous {cpu, mem} and current
        // {cpu, disk} give the header, "missing Metric: mem" and "extra Metric: disk".
        for (IMetric metric : previousResource.getMetrics()) {
            String metricType = metric.getType();

            if (currentResource.hasMetric(metricType) == false) {
                String difference = "\tCurrent Resource is missing Metric: " + metricType;
                results.add(difference);
            }
        }

        for (IMetric metric : currentResource.getMetrics()) {
            String metricType = metric.getType();

            if (previousResource.hasMetric(metricType) == false) {
                String difference = "\tCurrent Resource has extra Metric: " + metricType;
                results.add(difference);
            }
        }

        // Only metrics found in both but not equal get a detailed comparison, and their lines go
        // under the header of that metric's label.
        for (IMetric previousMetric : previousResource.getMetrics()) {
            String metricType = previousMetric.getType();

            if (currentResource.hasMetric(metricType) == false) {
                continue;
            }

            IMetric currentMetric = currentResource.getMetric(metricType);
            if (previousMetric.equals(currentMetric) == false) {
                ArrayList<String> subMetricResults = logDifferenceSubMetrics(previousMetric, currentMetric);

                if (subMetricResults.size() > 1) {
                    results.addAll(subMetricResults);
                }
            }
        }

        // If only the header is left, no difference was found, and the empty list tells the caller
        // to skip this resource.
        if (results.size() == 1) {
            return new ArrayList<String>();
        }

        return results;
    }

    /**
     * Events are looked up as whole objects in both directions, so this reports events that were
     * missing or added, not fields that changed inside an event.
     */
    public static ArrayList<String> logDifferenceEvents(IResource previousResource, IResource currentResource) {
        ArrayList<String> results = new ArrayList<String>();
        results.add("Resource ID: " + currentResource.getUniqueId());

        for (IResourceEvent previousEvent : previousResource.getEvents()) {

            // log all events not found in the current resource
            if (currentResource.hasEvent(previousEvent) == false) {
                String difference = "\tCurrent Resource is missing ResourceEvent: " + previousEvent;
                results.add(difference);
            }
        }

        for (IResourceEvent currentEvent : currentResource.getEvents()) {

            // log all events not found in the previous resource
            if (previousResource.hasEvent(currentEvent) == false) {
                String difference = "\tCurrent Resource has extra ResourceEvent: " + currentEvent;
                results.add(difference);
            }
        }

        if (results.size() == 1) {
            return new ArrayList<String>();
        }

        return results;
    }

    /**
     * Goes through the current metrics, skips any type the previous resource lacks, and lets the
     * previous metric's data type decide whether string, number or boolean values are compared;
     * the else-if chain adds at most one value line per metric.
     */
    public static ArrayList<String> logDifferenceMetricValues(IResource previousResource, IResource currentResource) {
        ArrayList<String> results = new ArrayList<String>();
        results.add("Resource ID: " + currentResource.getUniqueId());

        for (IMetric currentMetric : currentResource.getMetrics()) {
            String metricType = currentMetric.getType();

            if (previousResource.hasMetric(metricType) == false) {
                continue;
            }

            // Each metric gets its own buffer, so its label line goes into the results only if a
            // value line follows it.
            ArrayList<String> metrics = new ArrayList<String>();
            IMetric previousMetric = previousResource.getMetric(metricType);

            // For example, label CPU with values that print as 10 before and 12 now gives "Current
            // Metric Label: CPU" and then "Previous Value: 10 / Current Value: 12", each line
            // starting with a tab.
            metrics.add("\tCurrent Metric Label: " + currentMetric.getTypeLabel());

            // Difference in String Value.
            if (previousMetric.getDataType().isString() && !previousMetric.getStringValue().equals(currentMetric.getStringValue())) {
                String difference = "\tPrevious Value: " + previousMetric.getStringValue() + "\tCurrent Value: " + currentMetric.getStringValue();
                metrics.add(difference);
            }

            // Difference in Number Value.
            else if (previousMetric.getDataType().isNumeric() && !previousMetric.getNumberValue().equals(currentMetric.getNumberValue())) {
                String difference = "\tPrevious Value: " + previousMetric.getNumberValue() + "\tCurrent Value: " + currentMetric.getNumberValue();
                metrics.add(difference);
            }

            // Difference in Boolean Value.
            else if (previousMetric.getDataType().isBoolean() && previousMetric.getBooleanValue() != currentMetric.getBooleanValue()) {
                String difference = "\tPrevious Value: " + previousMetric.getBooleanValue() + "\tCurrent Value: " + currentMetric.getBooleanValue();
                metrics.add(difference);
            }

            // do nothing if the metric is the same in both previous and current result
            if (metrics.size() > 1) {
                results.addAll(metrics);
            }
        }

        if (results.size() == 1) {
            return new ArrayList<String>();
        }

        return results;
    }

    /**
     * Compares the type label, units, data type and tags of two metrics of the same type; values
     * are not compared here, since logDifferenceMetricValues covers them.
     */
    public static ArrayList<String> logDifferenceSubMetrics(IMetric previousMetric, IMetric currentMetric) {
        ArrayList<String> results = new ArrayList<String>();
        // The header shows the current label, so a label change shows the new label here and the
        // old one on the "Previous Type Label" line.
        results.add("\tCurrent Metric Label: " + currentMetric.getTypeLabel());


        // Difference in Type Label.
        if (!previousMetric.getTypeLabel().equals(currentMetric.getTypeLabel())) {
            String difference = "\tPrevious Type Label: " + previousMetric.getTypeLabel() + "\tCurrent Type Label: " + currentMetric.getTypeLabel();
            results.add(difference);
        }

        // Difference in Units.
        if (!previousMetric.getUnits().equals(currentMetric.getUnits())) {
            String difference = "\tPrevious Units: " + previousMetric.getUnits() + "\tCurrent Units: " + currentMetric.getUnits();
            results.add(difference);
        }

        // Difference in Data Type.
        if (!previousMetric.getDataType().equals(currentMetric.getDataType())) {
            String difference = "\tPrevious Data Type: " + previousMetric.getDataType() + "\tCurrent Data Type: " + currentMetric.getDataType();
            results.add(difference);
        }


        // Tags are checked in both directions with hasTag, which gives one "missing" or "extra"
        // line for each tag found on only one side.
        for (String tag : previousMetric.getTags()) {

            // log all tags not found in the current metric
            if (currentMetric.hasTag(tag) == false) {
                String difference = "\tCurrent Metric is missing tag: " + tag;
                results.add(difference);
            }
        }

        for (String tag : currentMetric.getTags()) {

            // log all tags not found in the previous metric
            if (previousMetric.hasTag(tag) == false) {
                String difference = "\tCurrent Metric has extra tag: " + tag;
                results.add(difference);
            }
        }

        // A list holding only the header means nothing differed, and the caller drops the metric.
        if (results.size() == 1) {
            return new ArrayList<String>();
        }

        return results;
    }
}
