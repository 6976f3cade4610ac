/*
 * Reads a JSON file back into an ExUnoCollectionResult with Gson. Each call chooses which custom
 * deserializers map the interface-typed fields onto concrete ExUno classes: either ITestResult, or
 * IResource together with its metrics, events and relationships. For resource data,
 * IResourceDeserializer records each resource it builds in the shared resources table.
 * IRelationshipDeserializer later looks up both ends of a relationship there by unique id, so a
 * relationship resolves only if its resources were read earlier in the same file. Timestamps are
 * parsed from one fixed text pattern, and tag arrays become string sets.
 */
package com.garterel.testrunner;

import com.garterel.exuno.common.ExUnoCategory;
import com.garterel.exuno.common.ExUnoMetricClass;
import com.garterel.exuno.common.ExUnoUnit;
import com.garterel.exuno.result.ExUnoCollectionResult;
import com.garterel.exuno.result.ExUnoEvent;
import com.garterel.exuno.result.ExUnoMetric;
import com.garterel.exuno.result.ExUnoRelationship;
import com.garterel.exuno.result.ExUnoResource;
import com.garterel.exuno.result.ExUnoTestResult;
import com.garterel.exuno.result.IMetric;
import com.garterel.exuno.result.IRelationship;
import com.garterel.exuno.result.IResource;
import com.garterel.exuno.result.IResourceEvent;
import com.garterel.exuno.result.ITestResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.io.FileReader;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Set;

class CollectionDeserializer {

    /**
     * Shared by the two inner deserializers and never cleared, so entries persist across calls on
     * the same instance. A repeated unique id replaces the earlier resource, and Hashtable throws
     * on a null id.
     */
    Dictionary<String, ExUnoResource> resources = new Hashtable();

    /**
     * deserializeClass picks the adapter set, and expectedClass is the top-level type handed to
     * Gson. Any failure, whether a missing file, bad JSON, a missing field or a result that is not
     * an ExUnoCollectionResult, is printed and turned into an empty ExUnoCollectionResult instead
     * of being thrown.
     */
    public ExUnoCollectionResult collectPreviousData(String filename, Class expectedClass, Class deserializeClass) {
        Gson gson;

        if (deserializeClass == IResource.class) {
            // Both adapters are inner classes of this instance, so resource parsing and
            // relationship parsing work on the same resources field.
            gson = new GsonBuilder()
                    .registerTypeAdapter(deserializeClass, new IResourceDeserializer())
                    .registerTypeAdapter(IRelationship.class, new IRelationshipDeserializer())
                    .create();
        } else {
            gson = new GsonBuilder()
                    .registerTypeAdapter(deserializeClass, new ITestResultDeserializer())
                    .create();
        }

        try (FileReader reader = new FileReader(filename)) {
            // Gson reads members in stream order, which is what lets a relationship find resources
            // stored before it.
            return (ExUnoCollectionResult) gson.fromJson(reader, expectedClass);
        } catch (Exception e) {
            System.out.println(e);
            return new ExUnoCollectionResult();
        }
    }

    // Deserialize ITestResult objects
    static class ITestResultDeserializer implements JsonDeserializer<ITestResult> {
        /**
         * Picks one of four ExUnoTestResult constructors from which keys are present. With neither
         * cause nor message it uses passed; with cause only it uses a Throwable; with message only
         * it uses passed plus the text; with both it uses the text plus a Throwable. The null
         * checks detect absent keys only, because get returns JsonNull rather than null for an
         * explicit JSON null. A required field that is missing makes its getAs call fail.
         */
        @Override
        public ExUnoTestResult deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jobject = (JsonObject) json;

            if (jobject.get("cause") == null && jobject.get("message") == null) {
                return new ExUnoTestResult(
                        jobject.get("type").getAsString(),
                        jobject.get("typeLabel").getAsString(),
                        jobject.get("passed").getAsBoolean());
            } else if (jobject.get("message") == null) {
                JsonObject cause = (JsonObject) jobject.get("cause");
                // Only the cause's detailMessage text survives; the rebuilt Throwable has neither
                // the original type nor its stack trace, and passed is not read in this branch.
                Throwable t = new Throwable(cause.get("detailMessage").getAsString());

                return new ExUnoTestResult(
                        jobject.get("type").getAsString(),
                        jobject.get("typeLabel").getAsString(),
                        t);
            } else if (jobject.get("cause") == null) {
                return new ExUnoTestResult(
                        jobject.get("type").getAsString(),
                        jobject.get("typeLabel").getAsString(),
                        jobject.get("passed").getAsBoolean(),
                        jobject.get("message").getAsString());

            } else {
                JsonObject cause = (JsonObject) jobject.get("cause");
                Throwable t = new Throwable(cause.get("detailMessage").getAsString());

                return new ExUnoTestResult(
                        jobject.get("type").getAsString(),
                        jobject.get("typeLabel").getAsString(),
                        jobject.get("message").getAsString(), t);

            }

        }
    }

    // Deserialize IResource objects
    class IResourceDeserializer implements JsonDeserializer<IResource> {
        /**
         * Builds a fresh Gson per resource with the metric and event adapters, turns the element
         * back into text and parses that as ExUnoResource. It then stores the result under its
         * unique id before returning it.
         */
        @Override
        public ExUnoResource deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(IMetric.class, new IMetricDeserializer())
                    .registerTypeAdapter(IResourceEvent.class, new IResourceEventDeserializer())
                    .create();

            ExUnoResource newResource = gson.fromJson(json.toString(), ExUnoResource.class);
            // This must happen before any relationship naming this id is parsed; otherwise that
            // lookup yields null.
            resources.put(newResource.getUniqueId(), newResource); // for IRelationshipDeserializer
            return newResource;
        }
    }

    // Deserialize IMetric objects
    static class IMetricDeserializer implements JsonDeserializer<IMetric> {
        /**
         * The value field is chosen from exUnoDataType. INTEGER reads numberValue as an int, FLOAT
         * reads it as a float, BOOLEAN reads booleanValue, and any other string, STRING included,
         * reads stringValue. metricClass and units must match enum constant names exactly, or
         * valueOf throws IllegalArgumentException.
         */
        @Override
        public ExUnoMetric deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jobject = (JsonObject) json;
            String dataType = jobject.get("exUnoDataType").getAsString();

            switch(dataType) {
                case "INTEGER":
                    return new ExUnoMetric(jobject.get("type").getAsString(),
                            jobject.get("typeLabel").getAsString(),
                            jobject.get("numberValue").getAsInt(),
                            ExUnoMetricClass.valueOf(jobject.get("metricClass").getAsString()),
                            ExUnoUnit.valueOf(jobject.get("units").getAsString()),
                            new ExUnoCategory(jobject.get("category").getAsString()),
                            parseDate(jobject.get("timestamp").getAsString()),
                            getSetFromElement(jobject.get("tags")));
                case "FLOAT":
                    return new ExUnoMetric(jobject.get("type").getAsString(),
                            jobject.get("typeLabel").getAsString(),
                            jobject.get("numberValue").getAsFloat(),
                            ExUnoMetricClass.valueOf(jobject.get("metricClass").getAsString()),
                            ExUnoUnit.valueOf(jobject.get("units").getAsString()),
                            new ExUnoCategory(jobject.get("category").getAsString()),
                            parseDate(jobject.get("timestamp").getAsString()),
                            getSetFromElement(jobject.get("tags")));
                case "BOOLEAN":
                    return new ExUnoMetric(jobject.get("type").getAsString(),
                            jobject.get("typeLabel").getAsString(),
                            jobject.get("booleanValue").getAsBoolean(),
                            ExUnoMetricClass.valueOf(jobject.get("metricClass").getAsString()),
                            ExUnoUnit.valueOf(jobject.get("units").getAsString()),
                            new ExUnoCategory(jobject.get("category").getAsString()),
                            parseDate(jobject.get("timestamp").getAsString()),
                            getSetFromElement(jobject.get("tags")));
                default:
                    return new ExUnoMetric(jobject.get("type").getAsString(),
                            jobject.get("typeLabel").getAsString(),
                            jobject.get("stringValue").getAsString(),
                            ExUnoMetricClass.valueOf(jobject.get("metricClass").getAsString()),
                            ExUnoUnit.valueOf(jobject.get("units").getAsString()),
                            new ExUnoCategory(jobject.get("category").getAsString()),
                            parseDate(jobject.get("timestamp").getAsString()),
                            getSetFromElement(jobject.get("tags")));
            }
        }
    }

    // Deserialize IResourceEvent objects
    static class IResourceEventDeserializer implements JsonDeserializer<IResourceEvent> {
        /**
         * Every field is required: severity must read as an int, and timestamp must be text for
         * parseDate.
         */
        @Override
        public ExUnoEvent deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jobject = (JsonObject) json;

            return new ExUnoEvent(
                    jobject.get("type").getAsString(),
                    jobject.get("typeLabel").getAsString(),
                    jobject.get("title").getAsString(),
                    jobject.get("message").getAsString(),
                    jobject.get("severity").getAsInt(),
                    parseDate(jobject.get("timestamp").getAsString()));
        }
    }

    // Deserialize IRelationship objects
    class IRelationshipDeserializer implements JsonDeserializer<IRelationship> {
        /**
         * A resource id not yet stored gives null from the Hashtable lookup, so the relationship
         * then holds a null resource. type and both roles must be exact constant names of the
         * IRelationship enums.
         */
        @Override
        // resolves both resources from the resources dictionary
        public ExUnoRelationship deserialize(JsonElement json, Type type, JsonDeserializationContext context) throws JsonParseException {
            JsonObject jobject = (JsonObject) json;

            return new ExUnoRelationship(
                    IRelationship.Type.valueOf(jobject.get("type").getAsString()),
                    resources.get(jobject.get("resourceOneId").getAsString()),
                    IRelationship.Role.valueOf(jobject.get("resourceOneRole").getAsString()),
                    resources.get(jobject.get("resourceTwoId").getAsString()),
                    IRelationship.Role.valueOf(jobject.get("resourceTwoRole").getAsString()));
        }
    }

    /**
     * Expects, in the US locale, an abbreviated month name, the day, a comma, a four-digit year,
     * then a 12-hour time with seconds and an AM/PM marker. A string that does not parse is logged
     * and replaced by the current time, so a bad timestamp never stops loading. A new formatter
     * per call means callers never share SimpleDateFormat's mutable parse state.
     */
    static Date parseDate(String dateString) {
        try {
            DateFormat df = new SimpleDateFormat("MMM dd, yyyy hh:mm:ss a", Locale.US);
            return df.parse(dateString);
        } catch (ParseException e) {
            e.printStackTrace();
            return new Date();
        }
    }

    /**
     * Expects a JSON array of strings. Duplicate tags collapse into one entry, an empty array
     * gives an empty set, and a missing tags field fails when the loop iterates over null.
     */
    static Set<String> getSetFromElement(JsonElement jelem) {
        JsonArray jarray = (JsonArray) jelem;

        Set<String> set = new HashSet<>();
        for (JsonElement elem : jarray) {
            set.add(elem.getAsString());
        }

        return set;
    }
}
