// Stand-in for the ExUno SDK, written from the Test Runner's calls; not the maker's code.
package com.garterel.exuno.result.serialization.serializer;

import com.garterel.exuno.result.ExUnoCollectionResult;
import com.garterel.exuno.result.ExUnoTestConnectionResult;
import com.garterel.exuno.result.serialization.types.LogLine;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

/**
 * Writes a result, its log lines and any exception as JSON, to a file or to standard output
 */
public class Serializer {

    public static void serializeResourceCollection(ExUnoCollectionResult result, List<LogLine> logLines, File file, Exception exception) throws IOException {
        serialize(result, logLines, file, exception);
    }

    public static void serializeTestConnectionResult(ExUnoTestConnectionResult result, List<LogLine> logLines, File file) throws IOException {
        serialize(result, logLines, file, null);
    }

    private static void serialize(Object result, List<LogLine> logLines, File file, Exception exception) throws IOException {
        Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
        JsonObject output = new JsonObject();
        output.add("result", gson.toJsonTree(result));
        output.add("logs", gson.toJsonTree(logLines));
        if (exception != null) {
            output.addProperty("exception", exception.toString());
        }

        if (file == null) {
            System.out.println(gson.toJson(output));
            return;
        }
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(gson.toJson(output));
        }
    }
}
