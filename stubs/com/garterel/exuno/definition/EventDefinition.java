// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.definition;

public class EventDefinition implements IEventDefinition {
    private final String type;
    private final String typeLabel;
    private final int severity;
    private final String recommendation;

    public EventDefinition(String type, String typeLabel, int severity, String recommendation) {
        this.type = type;
        this.typeLabel = typeLabel;
        this.severity = severity;
        this.recommendation = recommendation;
    }

    public String getType() { return type; }

    public String getTypeLabel() { return typeLabel; }

    public int getSeverity() { return severity; }

    public String getRecommendation() { return recommendation; }

    @Override
    public String toString() {
        return "EVENT " + typeLabel + " (" + type + "): severity " + severity + " - " + recommendation;
    }
}
