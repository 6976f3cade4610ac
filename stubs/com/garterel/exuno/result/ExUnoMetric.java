// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.result;

import com.garterel.exuno.common.ExUnoCategory;
import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoMetricClass;
import com.garterel.exuno.common.ExUnoUnit;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * One value of a resource. The constructor taken sets its data type.
 */
public class ExUnoMetric implements IMetric {
    private String type;
    private String typeLabel;
    private ExUnoDataType exUnoDataType;
    private Number numberValue;
    private boolean booleanValue;
    private String stringValue;
    private ExUnoMetricClass metricClass;
    private ExUnoUnit units;
    private String category;
    private Date timestamp;
    private Set<String> tags;

    private ExUnoMetric(String type, String typeLabel, ExUnoDataType dataType, ExUnoMetricClass metricClass, ExUnoUnit units, ExUnoCategory category, Date timestamp, Set<String> tags) {
        this.type = type;
        this.typeLabel = typeLabel;
        this.exUnoDataType = dataType;
        this.metricClass = metricClass;
        this.units = units;
        this.category = category.toString();
        this.timestamp = timestamp;
        this.tags = new HashSet<String>(tags);
    }

    public ExUnoMetric(String type, String typeLabel, int value, ExUnoMetricClass metricClass, ExUnoUnit units, ExUnoCategory category, Date timestamp, Set<String> tags) {
        this(type, typeLabel, ExUnoDataType.INTEGER, metricClass, units, category, timestamp, tags);
        this.numberValue = value;
    }

    public ExUnoMetric(String type, String typeLabel, float value, ExUnoMetricClass metricClass, ExUnoUnit units, ExUnoCategory category, Date timestamp, Set<String> tags) {
        this(type, typeLabel, ExUnoDataType.FLOAT, metricClass, units, category, timestamp, tags);
        this.numberValue = value;
    }

    public ExUnoMetric(String type, String typeLabel, boolean value, ExUnoMetricClass metricClass, ExUnoUnit units, ExUnoCategory category, Date timestamp, Set<String> tags) {
        this(type, typeLabel, ExUnoDataType.BOOLEAN, metricClass, units, category, timestamp, tags);
        this.booleanValue = value;
    }

    public ExUnoMetric(String type, String typeLabel, String value, ExUnoMetricClass metricClass, ExUnoUnit units, ExUnoCategory category, Date timestamp, Set<String> tags) {
        this(type, typeLabel, ExUnoDataType.STRING, metricClass, units, category, timestamp, tags);
        this.stringValue = value;
    }

    public String getType() { return type; }

    public String getTypeLabel() { return typeLabel; }

    public ExUnoDataType getDataType() { return exUnoDataType; }

    public ExUnoMetricClass getMetricClass() { return metricClass; }

    public String getStringValue() { return stringValue; }

    public Number getNumberValue() { return numberValue; }

    public boolean getBooleanValue() { return booleanValue; }

    public ExUnoUnit getUnits() { return units; }

    public String getCategory() { return category; }

    public Date getTimestamp() { return timestamp; }

    public Set<String> getTags() { return tags; }

    public boolean hasTag(String tag) { return tags.contains(tag); }

    @Override
    public String toString() {
        Object value = exUnoDataType.isString() ? stringValue : exUnoDataType.isBoolean() ? (Object) booleanValue : numberValue;
        return "Metric " + typeLabel + " (" + type + ") = " + value + " " + units + " [" + metricClass + ", " + exUnoDataType + ", " + category + "]"
                + (tags.isEmpty() ? "" : " tags: " + tags);
    }
}
