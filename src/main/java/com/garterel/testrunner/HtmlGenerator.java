/*
 * Renders an ICollectionResult as one static HTML report, using a Swing HTMLDocument as an
 * in-memory tree. generate inserts a head, a navigation bar and two columns. For each resource
 * type and resource, it then inserts HTML fragments whose div ids are built by concatenating a
 * resource's unique id with a suffix, a metric type or an event message. Each fragment is located
 * again with getElement on that id and filled with lists, so ids must be unique for content to
 * land in the right div. The editor kit then serializes the tree to index.html.
 */
package com.garterel.testrunner;

import com.garterel.exuno.result.ICollectionResult;
import com.garterel.exuno.result.IMetric;
import com.garterel.exuno.result.IRelationship;
import com.garterel.exuno.result.IResource;
import com.garterel.exuno.result.IResourceEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.text.BadLocationException;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

public class HtmlGenerator {
    /**
     * These ids are used both to write the column divs and to look the left column up again.
     */
    private static String LEFT_COL = "left-col";
    private static String RIGHT_COL = "right-col";

    /**
     * addContentToElement acts only on AFTER_START and BEFORE_END.
     */
    public enum Insert {
        BEFORE_START,
        AFTER_START,
        BEFORE_END,
        AFTER_END
    }

    public static void generate(ICollectionResult collectionResult) {
        HTMLEditorKit kit = new HTMLEditorKit();
        HTMLDocument doc = (HTMLDocument) kit.createDefaultDocument();

        // HTML
        Element htmlElement = doc.getDefaultRootElement();

        // Inserted at the start of the root element, so the head precedes everything added to the
        // body afterwards.
        addHead(htmlElement);

        // Body
        Element[] roots = doc.getRootElements();
        // Assumes the body is the second child of the first root element.
        Element bodyElement = roots[0].getElement(1);

        addNavBar(bodyElement);

        // Content
        addColumns(bodyElement);

        // Resources
        Element leftCol = doc.getElement(LEFT_COL);

        // Precondition: every listed type has at least one resource, since the label is taken from
        // the first resource and an empty list throws.
        for (String resourceType : collectionResult.getResourceTypes()) {

            // Add Resource Type
            String resourceTypeLabel = collectionResult.getResourcesOfType(resourceType).get(0).getTypeLabel();
            int resources = collectionResult.getResourcesOfType(resourceType).size();
            // The type string itself becomes the section id, and its container gets type plus
            // "_container"; for example, "disk" gives "disk_container", which the next lookup
            // finds.
            String resourceTypeDiv = createDivString(resourceTypeLabel, resourceType, resources);
            addContentToElement(leftCol, resourceTypeDiv, Insert.BEFORE_END);

            Element resourceContainerElement = doc.getElement(getContainerId(resourceType, "_container"));

            // Each resource div is inserted before its sub-containers are looked up, because
            // getElement can only find ids already in the document.
            for(IResource resource : collectionResult.getResourcesOfType(resourceType)) {
                int relationships = collectionResult.getRelationships(resource.getUniqueId()).size();
                String resourceDiv = createDivString(resource, relationships);
                addContentToElement(resourceContainerElement, resourceDiv, Insert.BEFORE_END);

                String info = createResourceInfo(resource);

                // For a unique id "r1", the lookups here and below use "r1_info", "r1_keys",
                // "r1_properties", "r1_metrics", "r1_events" and "r1_relationships".
                Element infoElement = doc.getElement(getContainerId(resource.getUniqueId(), "_info"));
                addContentToElement(infoElement, info, Insert.BEFORE_END);

                // Keys, properties and other metrics are filled only when the resource has
                // metrics; otherwise those divs keep just their headings.
                if (!resource.getMetrics().isEmpty()) {
                    Element keysElement = doc.getElement(getContainerId(resource.getUniqueId(), "_keys"));
                    Element propertiesElement = doc.getElement(getContainerId(resource.getUniqueId(), "_properties"));
                    Element metricsElement = doc.getElement(getContainerId(resource.getUniqueId(), "_metrics"));

                    addResourceKeyMetrics(doc, keysElement, resource);
                    addResourceNonKeyProperties(doc, propertiesElement, resource);
                    addResourceNonKeyMetrics(doc, metricsElement, resource);
                }

                if (!resource.getEvents().isEmpty()) {
                    Element eventsElement = doc.getElement(getContainerId(resource.getUniqueId(), "_events"));
                    addResourceEvents(doc, eventsElement, resource);
                }

                // The count serves only this gate and the header text; addResourceRelationships
                // fetches the relationships again itself.
                if (relationships >= 1) {
                    Element relationshipsElement = doc.getElement(getContainerId(resource.getUniqueId(), "_relationships"));
                    addResourceRelationships(doc, relationshipsElement, resource.getUniqueId(), collectionResult);
                }

            }
        }

        // The file name is fixed, so each run overwrites the previous report.
        processDocument("index.html", doc, kit);
    }

    /**
     * Takes the product title from the last line of config/collector_info.yml, under the working
     * directory, that contains ":product_name: ". Every occurrence of that marker is removed, so
     * ":product_name: Demo Suite" gives "Demo Suite", while any indentation before the marker
     * stays in the title. A missing file or a read error leaves the default title.
     */
    private static void addNavBar(Element bodyElement) {
        String collectorInfoYmlLocation = System.getProperty("user.dir") + "/config/collector_info.yml";
        String productTitle = "Data Collection";

        try {
            FileReader fileReader = new FileReader(collectorInfoYmlLocation);
            BufferedReader bufferedReader = new BufferedReader(fileReader);

            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                if (line.contains(":product_name: ")) {
                    productTitle = line.replace(":product_name: ", "");
                }
            }

            bufferedReader.close();
        }
        catch(FileNotFoundException ex) {
            System.out.println("Unable to open file '" + collectorInfoYmlLocation + "'");
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }

        String navBar = "<div class=\"test\" />" +
                "<nav class=\"navbar navbar-default\">" +
                    "<div class=\"container-fluid\">" +
                        "<div class=\"navbar-header\">" +
                            "<a class=\"navbar-brand\" href=\"#\">" + productTitle + "</a>" +
                         "</div>" +
                    "</div>" +
                "</nav>";

        // Appended at the end of the body, after whatever content the body already holds.
        addContentToElement(bodyElement, navBar, Insert.BEFORE_END);
    }

    /**
     * The left column receives the resource sections that generate fills; the right column holds
     * only fixed text.
     */
    private static void addColumns(Element bodyElement) {
        String columns =
            "<div class=\"row\">" +
               "<div id=\"" + LEFT_COL + "\" class=\"col-sm-6\"></div>" +
               "<div id=\"" + RIGHT_COL + "\" class=\"col-sm-6\"> Result </div>" +
           "</div>";

        addContentToElement(bodyElement, columns, Insert.BEFORE_END);
    }

    private static void addHead(Element htmlElement) {
        String head = "<head>" +
                        "<script src=\"https://ajax.googleapis.com/ajax/libs/jquery/2.2.4/jquery.min.js\"></script>" +
                        "<script src=\"script.js\"></script>" +
                        "<link rel=\"stylesheet\" type=\"text/css\" href=\"bootstrap.min.css\">" +
                        "<link rel=\"stylesheet\" type=\"text/css\" href=\"style.css\">" +
                      "</head>";

        addContentToElement(htmlElement, head, Insert.AFTER_START);
    }

    /**
     * Returns silently on a null element, so a failed id lookup drops its fragment without any
     * error. The document parses the content string as HTML, and any insertion error is printed
     * and ignored.
     */
    private static void addContentToElement(Element element, String content, Insert insert) {
        if (element == null) {
            return;
        }

        try {
            HTMLDocument doc = (HTMLDocument) element.getDocument();
            switch (insert) {
                case BEFORE_END:
                    doc.insertBeforeEnd(element, content);
                    break;
                case AFTER_START:
                    doc.insertAfterStart(element, content);
                    break;
            }
        } catch (BadLocationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void addResourceKeyMetrics(HTMLDocument doc, Element element, IResource resource) {
        // sort metric lists
        ArrayList<IMetric> sortedMetrics = resource.getKeys();
        // Sorting works in place on the list returned by getKeys, ordering metrics by label before
        // they are rendered.
        sortMetricList(sortedMetrics);

        for(IMetric metric : sortedMetrics) {
            createMetricHtml(doc, element, resource, metric);
        }
    }

    private static void addResourceNonKeyMetrics(HTMLDocument doc, Element element, IResource resource) {
        ArrayList<IMetric> sortedMetrics = resource.getNonProperties();
        sortMetricList(sortedMetrics);

        for (IMetric metric : sortedMetrics) {
            createMetricHtml(doc, element, resource, metric);
        }

    }

    private static void addResourceNonKeyProperties(HTMLDocument doc, Element element, IResource resource) {
        ArrayList<IMetric> sortedMetrics = resource.getNonKeyProperties();
        sortMetricList(sortedMetrics);

        for (IMetric metric : sortedMetrics) {
            createMetricHtml(doc, element, resource, metric);
        }

    }

    /**
     * The metric div id is the resource id plus the metric type; for example, "r1" and "cpu" give
     * "r1cpu". Each metric type should appear once per resource, so that its details reach its own
     * div.
     */
    private static void createMetricHtml(HTMLDocument doc, Element element, IResource resource, IMetric metric) {
        String metricId = getDataId(resource.getUniqueId(), metric.getType());
        String metricDiv = createDivString(metric.getTypeLabel(), metricId, "metric");
        addContentToElement(element, metricDiv, Insert.BEFORE_END);

        Element metricElement = doc.getElement(metricId);
        String metricInfo = createMetricInfo(metric);
        addContentToElement(metricElement, metricInfo, Insert.BEFORE_END);
    }

    private static void addResourceEvents(HTMLDocument doc, Element element, IResource resource) {
        ArrayList<IResourceEvent> events = resource.getEvents();

        for(IResourceEvent event : events) {
            // The event id also appends the message, so two events of one type on one resource
            // need different messages to get separate divs.
            String eventId = getDataId(resource.getUniqueId(), event.getType(), event.getMessage());
            String eventDiv = createDivString(event.getTypeLabel(), eventId, "event");
            addContentToElement(element, eventDiv, Insert.BEFORE_END);

            Element eventElement = doc.getElement(eventId);
            String eventInfo = createEventInfo(event);
            addContentToElement(eventElement, eventInfo, Insert.BEFORE_END);
        }
    }

    private static void addResourceRelationships(HTMLDocument doc, Element element, String resourceId, ICollectionResult collectionResult) {
        ArrayList<IRelationship> relationships = collectionResult.getRelationships(resourceId);
        for (IRelationship relationship : relationships) {
            // If this resource is side one, it shows role one and names side two; otherwise the
            // reverse. The result reads "<role> of <name> [<type label>]". getResourceById must
            // find the other resource, or getName fails on null.
            Boolean resourceIsResourceOne = relationship.getResourceOneId().equals(resourceId);
            String resourceRole = resourceIsResourceOne ? relationship.getResourceOneRole().toString() : relationship.getResourceTwoRole().toString();
            String relativeId = resourceIsResourceOne ? relationship.getResourceTwoId() : relationship.getResourceOneId();
            IResource relative = collectionResult.getResourceById(relativeId);
            String relativeName = relative.getName();
            String relativeType = relative.getTypeLabel();
            String relationshipString = resourceRole + " of " + relativeName + " [" + relativeType + "]";
            String relationshipInfo = createRelationshipInfo(relationshipString);
            addContentToElement(element, relationshipInfo, Insert.BEFORE_END);
        }
    }

    /**
     * Resource type section: an h3 with the label and count, plus an empty container that generate
     * later fills with resource divs.
     */
    private static String createDivString(String name, String id, int resources) {
        String result = "<div id=\"" + escapeHtml(id) + "\" class=\"resource_type\">" +
                            "<h3>" + escapeHtml(name) + getCounts(resources) + "</h3>" +
                            "<div id=\"" + escapeHtml(getContainerId(id, "_container")) + "\" class=resource_container>" +
                            "</div>" +
                        "</div>";
        return result;
    }

    private static String createDivString(String name, String id, String klass) {
        String result = "<div id=\"" + escapeHtml(id) + "\" class=\"" + klass + "\"><p>" + escapeHtml(name) + "</p></div>";
        return result;
    }

    /**
     * Every resource gets all six sub-containers with their headings, even when some stay empty;
     * generate fills them by id afterwards.
     */
    private static String createDivString(IResource resource, int relationships) {
        String name = resource.getName();
        String id = resource.getUniqueId();
        int metrics = resource.getMetrics().size();
        int events = resource.getEvents().size();

        String result = "<div id=\"" + escapeHtml(id) + "\" class=\"resource\">" +
                            "<h4>" + escapeHtml(name) + getCounts(metrics, events, relationships) + "</h4>" +
                            "<div id=\"" + escapeHtml(getContainerId(id, "_info")) + "\"></div>" +
                            "<div id=\"" + escapeHtml(getContainerId(id, "_keys")) + "\"><h5>Keys</h5></div>" +
                            "<div id=\"" + escapeHtml(getContainerId(id, "_properties")) + "\"><h5>Properties</h5></div>" +
                            "<div id=\"" + escapeHtml(getContainerId(id, "_metrics")) + "\"><h5>Metrics</h5></div>" +
                            "<div id=\"" + escapeHtml(getContainerId(id, "_events")) + "\"><h5>Events</h5></div>" +
                            "<div id=\"" + escapeHtml(getContainerId(id, "_relationships")) + "\"><h5>Relationships</h5></div>" +
                        "</div>";

        return result;
    }

    private static String getCounts(int resources) {
        return " (" + resources + ")";
    }

    /**
     * For 3 metrics, 0 events and 2 relationships, this gives " (3 metrics | 0 events | 2
     * relationships)".
     */
    private static String getCounts(int metrics, int events, int relationships) {
        return " (" + metrics + " metrics | " + events + " events | " + relationships + " relationships)";
    }

    private static String createResourceInfo(IResource resource) {
        return "<ul>" +
                    "<li>Type Label: " + escapeHtml(resource.getTypeLabel()) + "</li>" +
                    "<li>Type: " + escapeHtml(resource.getType()) + "</li>" +
                    "<li>Unique ID: " + escapeHtml(resource.getUniqueId()) + "</li>" +
                "</ul>";
    }

    private static String createMetricInfo(IMetric metric) {
        String result = "<ul>" +
                            "<li>Type: " + escapeHtml(metric.getType()) + "</li>";

        // The value comes from the field matching the data type: BOOLEAN and STRING have their own
        // getters, and every other type, such as INTEGER or FLOAT, uses the number value.
        switch (metric.getDataType()) {
            case BOOLEAN:
                result += "<li>Value: " + escapeHtml(metric.getBooleanValue()) + "</li>";
                break;
            case STRING:
                result += "<li>Value: " + escapeHtml(metric.getStringValue()) + "</li>";
                break;
            default:
                result += "<li>Value: " + escapeHtml(metric.getNumberValue()) + "</li>";
                break;
        }

        result += "<li>Data Type: " + escapeHtml(metric.getDataType()) + "</li>" +
                  "<li>Unit: " + escapeHtml(metric.getUnits()) + "</li>" +
                  "<li>Timestamp: " + escapeHtml(metric.getTimestamp()) + "</li>" +
                  "<li>Category: " + escapeHtml(metric.getCategory()) + "</li>";

        // The tags row is left out entirely when the set is empty.
        if (!metric.getTags().isEmpty()) {
            result += "<li>Tags: " + escapeHtml(metric.getTags()) + "</li>";
        }
        result += "</ul>";

        return result;
    }

    private static String createEventInfo(IResourceEvent event) {
        return "<ul>" +
                    "<li>Label: " + escapeHtml(event.getTypeLabel()) + "</li>" +
                    "<li>Type: " + escapeHtml(event.getType()) + "</li>" +
                    "<li>Type Label: " + escapeHtml(event.getTypeLabel()) + "</li>" +
                    "<li>Severity: " + escapeHtml(event.getSeverity()) + "</li>" +
                    "<li>Message: " + escapeHtml(event.getMessage()) + "</li>" +
                    "<li>Recommendation: " + escapeHtml(event.getRecommendation()) + "</li>" +
                    "<li>Timestamp: " + escapeHtml(event.getTimestamp()) + "</li>" +
                "</ul>";
    }

    private static String createRelationshipInfo(String relationshipString) {
        return "<ul>" +
                    "<li>" + escapeHtml(relationshipString) + "</li>" +
                "</ul>";
    }

    /**
     * String.valueOf turns null into the text "null" and other objects into their toString. Only
     * the five special characters are replaced, so `a<b & "c"` becomes `a&lt;b &amp;
     * &quot;c&quot;`.
     */
    private static String escapeHtml(Object value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c); break;
            }
        }
        return sb.toString();
    }

    private static void processDocument(String fileName, HTMLDocument doc, HTMLEditorKit kit) {
        // Render the document as HTML text
        StringWriter htmlOutput = new StringWriter();
        try {
            // Writes from offset 0 to the document length, which covers the whole tree. If writing
            // fails, the error is printed and whatever text was produced is still saved.
            kit.write(htmlOutput, doc, 0, doc.getLength());
        } catch (BadLocationException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Write to file
        writeToFile(fileName, htmlOutput.toString());
    }

    private static String getDataId(String resourceId, String type) {
        // The parts are joined with no separator; for example, "r1" and "cpu" give "r1cpu".
        return resourceId + type;
    }

    private static String getDataId(String resourceId, String type, String value) {
        return getDataId(resourceId, type) + value;
    }

    private static String getContainerId(String resourceId, String postfix) {
        return resourceId + postfix;
    }

    private static void iterateThruElements(Element body) {
        for (int i = 0; i < body.getElementCount(); i++) {
            Element element = body.getElement(i);
            System.out.println("element: " + element.getName());
        }
    }

    // Writes html contents to separate file
    private static void writeToFile(String filename, String contents) {
        // The path is relative to the working directory. mkdirs creates the missing folders, and
        // FileWriter replaces any existing file.
        String filePath = "test-runner/html" + File.separator + filename;
        new File(filePath).getParentFile().mkdirs();

        try (FileWriter writer = new FileWriter(filePath)) {
            writer.write(contents);
            writer.close();
            System.out.println("HTML recorded to file: " + filename);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void sortMetricList(ArrayList<IMetric> metrics) {
        Collections.sort(metrics, new MetricComparator());
    }

    public static class MetricComparator implements Comparator<IMetric> {
        @Override
        public int compare(IMetric metric1, IMetric metric2) {
            // Case-insensitive label order puts "cpu" before "Disk"; a null label throws.
            return metric1.getTypeLabel().compareToIgnoreCase(metric2.getTypeLabel());
        }

    }
}
