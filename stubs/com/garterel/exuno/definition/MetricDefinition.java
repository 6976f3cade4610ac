// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.definition;

import com.garterel.exuno.common.ExUnoCategory;
import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoMetricClass;
import com.garterel.exuno.common.ExUnoUnit;

import java.util.Set;

/**
 * A metric that a resource type has. Keys and properties describe a resource; metrics measure it.
 */
public class MetricDefinition implements IMetricDefinition {
    private final String type;
    private final String typeLabel;
    private final ExUnoDataType dataType;
    private final ExUnoMetricClass metricClass;
    private final ExUnoUnit units;
    private final String category;
    private final String description;
    private final Set<String> tags;

    public MetricDefinition(String type, String typeLabel, ExUnoDataType dataType, ExUnoMetricClass metricClass, ExUnoUnit units, ExUnoCategory category, String description, Set<String> tags) {
        this.type = type;
        this.typeLabel = typeLabel;
        this.dataType = dataType;
        this.metricClass = metricClass;
        this.units = units;
        this.category = category.toString();
        this.description = description;
        this.tags = tags;
    }

    public String getType() { return type; }

    public String getTypeLabel() { return typeLabel; }

    public boolean isKey() { return metricClass == ExUnoMetricClass.KEY; }

    public boolean isProperty() { return metricClass != ExUnoMetricClass.METRIC; }

    public ExUnoUnit getUnits() { return units; }

    public ExUnoDataType getDataType() { return dataType; }

    public String getDescription() { return description; }

    public Set<String> getTags() { return tags; }

    public String getCategory() { return category; }

    @Override
    public String toString() {
        return metricClass + " " + typeLabel + " (" + type + "): " + dataType + ", units " + units + ", category " + category
                + (tags.isEmpty() ? "" : ", tags " + tags) + " - " + description;
    }
}
