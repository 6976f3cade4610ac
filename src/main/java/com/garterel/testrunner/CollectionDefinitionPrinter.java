/*
 * Turns a collection result definition into YAML-like text on standard output. printAsYaml first
 * indexes every relationship under both of its resource types, then, for each resource, calls
 * printResourceDefinitionAsYaml and follows it with a relationships block grouped by role. The two
 * get…AsYaml helpers return unindented lines, and the caller prefixes each with four spaces so
 * they nest under ":metrics:" or ":events:". Labels, descriptions, tags and recommendations are
 * written in single quotes with any embedded quote doubled; type names, units, data types and
 * categories are written in quotes without that doubling.
 */
package com.garterel.testrunner;

import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.definition.CollectionResultDefinition;
import com.garterel.exuno.definition.ICollectionResultDefinition;
import com.garterel.exuno.definition.IEventDefinition;
import com.garterel.exuno.definition.IMetricDefinition;
import com.garterel.exuno.definition.IRelationshipDefinition;
import com.garterel.exuno.definition.IResourceDefinition;
import com.garterel.exuno.definition.MetricDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Prints out a CollectionDefinition in YAML format
 */
public class CollectionDefinitionPrinter {

    /**
     * Any implementation other than CollectionResultDefinition is rejected with ExUnoException
     * before anything is printed, so output is never a partial document in that case.
     */
    public static void printAsYaml(ICollectionResultDefinition iCollectionResultDefinition) throws ExUnoException {
        if (!(iCollectionResultDefinition instanceof CollectionResultDefinition)) {
            throw new ExUnoException("The ICollectionResultDefinition object was (somehow) not an instance of CollectionResultDefinition.");
        }

        CollectionResultDefinition definition = (CollectionResultDefinition) iCollectionResultDefinition;

        Collection<IResourceDefinition> resourceDefinitions = definition.getResourceDefinitions();

        Collection<IRelationshipDefinition> relationshipDefinitions = definition.getRelationshipDefinitions();

        // Maps each resource type to every relationship that names it on either side. A
        // relationship whose two types are equal is added twice to the same list; for example, an
        // A-to-A relationship leaves the list for A as [r, r], which the role logic below depends
        // on.
        HashMap<String, ArrayList<IRelationshipDefinition>> resourceTypeToRelationships = new HashMap<String, ArrayList<IRelationshipDefinition>>();
        for (IRelationshipDefinition relationship: relationshipDefinitions) {
            if (!resourceTypeToRelationships.containsKey(relationship.getResourceOneType())) {
                resourceTypeToRelationships.put(relationship.getResourceOneType(), new ArrayList<IRelationshipDefinition>());
            }
            if (!resourceTypeToRelationships.containsKey(relationship.getResourceTwoType())) {
                resourceTypeToRelationships.put(relationship.getResourceTwoType(), new ArrayList<IRelationshipDefinition>());
            }

            resourceTypeToRelationships.get(relationship.getResourceOneType()).add(relationship);
            resourceTypeToRelationships.get(relationship.getResourceTwoType()).add(relationship);
        }

        // The YAML document-start marker is printed once, before the first resource.
        System.out.println("---");
        for (IResourceDefinition resourceEntry: resourceDefinitions) {
            printResourceDefinitionAsYaml (resourceEntry);

            // Print out relationship information if applicable
            if (resourceTypeToRelationships.containsKey(resourceEntry.getType())) {

                System.out.println("  :relationships:");

                // Group relationships by role so each role is printed once with all of its ":other_types" entries
                HashMap<String, ArrayList<IRelationshipDefinition>> relationshipTypeToRelationships = new HashMap<String, ArrayList<IRelationshipDefinition>>();

                // Lookup uses the resource's exact type string, while role matching below ignores
                // case.
                for (IRelationshipDefinition relationship: resourceTypeToRelationships.get(resourceEntry.getType())) {
                    // A relationship between two resources of this type is listed twice: first as Parent, then as Child
                    boolean listedAsParent = relationshipTypeToRelationships.containsKey("Parent") && relationshipTypeToRelationships.get("Parent").contains(relationship);
                    // The resource is Parent when it is the relationship's first type and that
                    // same relationship is not already in the Parent list; otherwise it is Child.
                    // For A-to-A seen from A, the first copy becomes Parent and the second becomes
                    // Child. For B-to-A seen from A, the first type is B, so A is Child.
                    String role = relationship.getResourceOneType().equalsIgnoreCase(resourceEntry.getType()) && !listedAsParent ? "Parent" : "Child";

                    if (!relationshipTypeToRelationships.containsKey(role)) {
                        relationshipTypeToRelationships.put(role, new ArrayList<IRelationshipDefinition>());
                    }
                    relationshipTypeToRelationships.get(role).add(relationship);
                }

                // Entries come from a HashMap, so whether the Parent or the Child block prints
                // first is not fixed.
                for (Map.Entry<String, ArrayList<IRelationshipDefinition>> entry: relationshipTypeToRelationships.entrySet()) {
                    System.out.println("    - :type: 'Parent-Child'");
                    System.out.println("      :role: '" + entry.getKey() + "'");
                    System.out.println("      :other_types:");
                    String otherRole = entry.getKey().equalsIgnoreCase("Parent") ? "Child" : "Parent";
                    for (IRelationshipDefinition relationship: entry.getValue()) {
                        // A Parent lists each relationship's second type as the other side, and a
                        // Child lists the first type.
                        String otherType = entry.getKey().equalsIgnoreCase("Parent") ? relationship.getResourceTwoType() : relationship.getResourceOneType();
                        System.out.println("        - :type: '" + otherType + "'");
                        String otherLabel = "";
                        // A linear, case-insensitive scan keeps the label of the first matching
                        // resource. If no resource matches, the label is printed as an empty
                        // string.
                        for (IResourceDefinition rd: resourceDefinitions) {
                            if (rd.getType().equalsIgnoreCase(otherType)) {
                                otherLabel = rd.getTypeLabel();
                                break;
                            }
                        }
                        System.out.println("          :label: '" + otherLabel + "'");
                        System.out.println("          :role: '" + otherRole + "'");
                    }
                }
            }
        }
    }

    private static void printResourceDefinitionAsYaml(IResourceDefinition resourceDefinition) {
        System.out.println("- :type: '" + resourceDefinition.getType() + "'");
        System.out.println("  :label: '" + resourceDefinition.getTypeLabel() + "'");
        // The ":metrics:" header appears only when there is at least one key or non-key
        // definition. Key definitions are printed before non-key ones.
        if (resourceDefinition.getKeyDefinitions().size() > 0 || resourceDefinition.getNonKeyDefinitions().size() > 0) {
            System.out.println("  :metrics:");

            // Print out key definitions as metrics
            for (IMetricDefinition metricDefinition : resourceDefinition.getKeyDefinitions()) {
                for (String line: getMetricDefinitionAsYaml(metricDefinition)) {
                    System.out.println("    " + line);
                }
            }

            // Print out non-key definitions as metrics
            for (IMetricDefinition metricDefinition : resourceDefinition.getNonKeyDefinitions()) {
                for (String line: getMetricDefinitionAsYaml(metricDefinition)) {
                    System.out.println("    " + line);
                }
            }
        }

        // Print out events
        if (resourceDefinition.getEventDefinitions().size() > 0) {
            System.out.println("  :events:");
            for (IEventDefinition eventDefinition : resourceDefinition.getEventDefinitions()) {
                for (String line: getEventDefinitionAsYaml(eventDefinition)) {
                    System.out.println("    " + line);
                }
            }
        }
    }

    private static ArrayList<String> getMetricDefinitionAsYaml(IMetricDefinition metricDefinition) {
        ArrayList<String> output = new ArrayList<String>();

        output.add("- :name: '" + metricDefinition.getType() + "'");
        // Doubling single quotes is the escape for YAML single-quoted scalars. A label such as
        // it's becomes 'it''s'.
        output.add("  :label: '" + metricDefinition.getTypeLabel().replace("'", "''") + "'");
        // isProperty is written as a bare value, while isKey is wrapped in quotes.
        output.add("  :isProperty: " + metricDefinition.isProperty());
        output.add("  :isKey: '" + metricDefinition.isKey() + "'");
        // The units line is omitted entirely when units are null, rather than printed empty.
        if (metricDefinition.getUnits() != null) {
            output.add("  :units: '" + metricDefinition.getUnits() + "'");
        }
        output.add("  :dataType: '" + metricDefinition.getDataType() + "'");
        output.add("  :description: '" + metricDefinition.getDescription().replace("'", "''") + "'");
        if (metricDefinition.getTags().size() > 0) {
            output.add("  :tags:");
            for (String tag: metricDefinition.getTags()) {
                output.add("    - :tag: '" + tag.replace("'", "''") + "'");
            }
        }
        // Every metric definition is cast to MetricDefinition to read its category. Any other
        // implementation makes this cast throw ClassCastException, after the earlier lines have
        // already been built.
        output.add("  :ex_uno_category: '" + ((MetricDefinition) metricDefinition).getCategory() + "'");

        return output;
    }

    private static ArrayList<String> getEventDefinitionAsYaml(IEventDefinition eventDefinition) {
        ArrayList<String> output = new ArrayList<String>();

        output.add("- :name: '" + eventDefinition.getType() + "'");
        output.add("  :label: '" + eventDefinition.getTypeLabel().replace("'", "''") + "'");
        // The title is filled from the same type label as the label line, so both lines always
        // match.
        output.add("  :title: '" + eventDefinition.getTypeLabel().replace("'", "''") + "'");
        output.add("  :severity: '" + eventDefinition.getSeverity() + "'");
        // The recommendation is escaped like the label. A null recommendation would fail at this
        // replace call.
        output.add("  :recommendation: '" + eventDefinition.getRecommendation().replace("'", "''") + "'");

        return output;
    }
}
