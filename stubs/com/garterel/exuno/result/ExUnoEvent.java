// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.result;

import java.util.Date;
import java.util.Objects;

/**
 * Something that a resource reports. Two events are the same when they differ at most in their timestamp and recommendation.
 */
public class ExUnoEvent implements IResourceEvent {
    private String type;
    private String typeLabel;
    private String title;
    private String message;
    private int severity;
    private Date timestamp;
    private String recommendation;

    public ExUnoEvent(String type, String typeLabel, String title, String message, int severity, Date timestamp) {
        this(type, typeLabel, title, message, severity, timestamp, "");
    }

    public ExUnoEvent(String type, String typeLabel, String title, String message, int severity, Date timestamp, String recommendation) {
        this.type = type;
        this.typeLabel = typeLabel;
        this.title = title;
        this.message = message;
        this.severity = severity;
        this.timestamp = timestamp;
        this.recommendation = recommendation;
    }

    public String getType() { return type; }

    public String getTypeLabel() { return typeLabel; }

    public String getMessage() { return message; }

    public int getSeverity() { return severity; }

    public String getRecommendation() { return recommendation; }

    public Date getTimestamp() { return timestamp; }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof ExUnoEvent)) {
            return false;
        }
        ExUnoEvent event = (ExUnoEvent) other;
        return type.equals(event.type) && typeLabel.equals(event.typeLabel) && title.equals(event.title)
                && message.equals(event.message) && severity == event.severity;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, typeLabel, title, message, severity);
    }

    @Override
    public String toString() {
        return "Event " + title + " (" + type + ", severity " + severity + "): " + message;
    }
}
