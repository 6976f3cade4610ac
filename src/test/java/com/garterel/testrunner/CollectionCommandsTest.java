/*
 * Runs each collection-related command of the sample directory collector in a child process and
 * checks its printed output, its exit code and the files it leaves in the working folder. The
 * sample tree holds three directories (the root, sub and emptydir) and three files (a.txt,
 * sub/b.md and sub/empty.log), and most expected counts follow from it. MainProcess builds the
 * command lines, and read resolves paths against the folder the child runs in.
 */
package com.garterel.testrunner;

import static com.garterel.testrunner.MainProcess.sample;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garterel.exuno.IDataCollector;
import com.garterel.exuno.definition.IConnectionInfoDefinition;
import com.garterel.exuno.logging.ILogger;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoCollectionResult;
import com.garterel.exuno.result.ExUnoTestConnectionResult;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The collection commands, run through Main as a user runs them
 */
public class CollectionCommandsTest extends SampleDirectoryFixture {

    /**
     * Paths are relative to work because MainProcess starts Main with work as its current
     * directory, and Main writes its recordings, HTML and serialization files there.
     */
    private String read(String path) throws Exception {
        return Files.readString(new File(work, path).toPath());
    }

    @Test
    public void collectionPrintsEachResourceWithItsMetricsEventsAndRelationships() throws Exception {
        MainProcess run = sample(work, directory, "collection");
        // The six resources are the three directories and the three files; the five relationships
        // link each entry except the root to its parent.
        assertTrue(run.output, run.output.contains("Collection result: 6 resources, 5 relationships"));
        assertTrue(run.output.contains("Resource File 'a.txt' (file, id file:a.txt)\n  Metric Path (path) = a.txt NONE [KEY, STRING, Configuration]\n"));
        // 0.0048828125 is 5/1024, the five bytes of "hello" in a.txt expressed in kilobytes.
        assertTrue(run.output.contains("  Metric Size (size) = 0.0048828125 KILOBYTES [METRIC, FLOAT, Capacity] tags: [capacity]\n"
                + "  Relationship PARENT_CHILD: directory:. (PARENT) - file:a.txt (CHILD)"));
        assertTrue(run.output.contains("  Event File is empty (empty, severity 1): File sub/empty.log is empty."));
        assertEquals(0, run.exitCode);
    }

    @Test
    public void collectionJsonWritesTheResultAndLogsToTheSerializationFile() throws Exception {
        MainProcess run = sample(work, directory, "collection", "-json", "-serialization_file", "out.json");
        assertTrue(run.output, run.output.contains("Printing full output"));
        String written = read("out.json");
        // The written JSON must hold both the result and the captured log lines, each with its
        // [INFO] prefix, and must have no exception entry on success.
        assertTrue(written, written.contains("\"uniqueId\": \"file:sub/b.md\"") && written.contains("\"line\": \"[INFO] Collection ended with 6 resources\""));
        assertFalse(written.contains("\"exception\""));
    }

    @Test
    public void collectionJsonOnAMissingPathSerializesTheException() throws Exception {
        File missing = new File(folder.getRoot(), "missing");
        MainProcess run = sample(work, missing, "collection", "-json");
        // With -json the exception is serialized into the printed JSON instead of a plain message,
        // and the run ends with exit code 255.
        assertTrue(run.output, run.output.startsWith("Printing full output\n{"));
        assertTrue(run.output.endsWith("\"exception\": \"com.garterel.exuno.common.ExUnoException: Directory " + missing.getAbsolutePath()
                + " does not exist or cannot be read.\"\n}\n"));
        assertEquals(255, run.exitCode);
    }

    @Test
    public void collectionRecordsTheResultAndTheBaseline() throws Exception {
        sample(work, directory, "collection", "-record", "-record_baseline");
        String[] recorded = new File(work, "recording").list();
        // -record and -record_baseline each write one file, one with a timestamped name and one
        // with the fixed name baseline.json, and their contents must be identical.
        assertEquals(2, recorded.length);
        // list() returns names in no set order, so the timestamped file is taken as whichever name
        // is not baseline.json.
        String named = recorded[0].equals("baseline.json") ? recorded[1] : recorded[0];
        assertTrue(named, named.matches("ExUnoCollectionResult_\\d{4}-\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.json"));
        assertEquals(read("recording/" + named), read("recording/baseline.json"));
        assertTrue(read("recording/baseline.json").contains("\"resourceOneId\": \"directory:sub\""));
    }

    @Test
    public void collectionHtmlDescribesEachResource() throws Exception {
        sample(work, directory, "collection", "-html");
        String html = read("test-runner/html/index.html");
        // Each resource group is labelled with its count, and the sample tree has three of each
        // type.
        assertTrue(html, html.contains("Directory (3)") && html.contains("File (3)"));
        assertTrue(html.contains("b.md (4 metrics | 0 events | 1 relationships)"));
        assertTrue(html.contains("Keys") && html.contains("Properties") && html.contains("Tags: [capacity]") && html.contains("Unit: KILOBYTES"));
        assertTrue(html.contains("Message: Directory emptydir is empty."));
        assertTrue(html.contains("PARENT of b.md [File]") && html.contains("CHILD of sub [Directory]"));
    }

    @Test
    public void persistentCollectionCollectsUntilTheTimeIsUp() throws Exception {
        MainProcess run = sample(work, directory, "persistent_collection", "-time", "1s");
        // (?s) lets .* cross line breaks, so any output between the start and end lines of the
        // one-second run is accepted, as long as it includes a result with 6 resources.
        assertTrue(run.output, run.output.matches("(?s)Data collection starting at [^\n]+\n.*Collection result: 6 resources.*\nData collection ended at [^\n]+\n"));
    }

    @Test
    public void persistentCollectionNeedsATimeUnit() throws Exception {
        // A bare number without h, m, s or ms is rejected with exit code 1.
        MainProcess run = sample(work, directory, "persistent_collection", "-time", "45");
        assertTrue(run.output, run.output.contains("Amount of time required with units: h, m, s, ms"));
        assertEquals(1, run.exitCode);
    }

    @Test
    public void collectionDefinitionPrintsYaml() throws Exception {
        MainProcess run = sample(work, directory, "collection_definition");
        assertTrue(run.output, run.output.startsWith("---\n- :type: 'directory'\n  :label: 'Directory'\n  :metrics:\n    - :name: 'path'\n"));
        // The size metric shows every field of a metric definition, including its tags and its
        // category.
        assertTrue(run.output.contains("    - :name: 'size'\n      :label: 'Size'\n      :isProperty: false\n      :isKey: 'false'\n      :units: 'KILOBYTES'\n"
                + "      :dataType: 'FLOAT'\n      :description: 'Size of the file'\n      :tags:\n        - :tag: 'capacity'\n      :ex_uno_category: 'Capacity'\n"));
        assertTrue(run.output.contains("  :events:\n    - :name: 'empty'\n      :label: 'Empty'\n      :title: 'Empty'\n      :severity: '1'\n"));
    }

    @Test
    public void friendlyCollectionResultDescribesTheDefinition() throws Exception {
        MainProcess run = sample(work, directory, "friendly_collection_result");
        assertTrue(run.output, run.output.contains("Resource type File (file)\n  KEY Path (path): STRING"));
        assertTrue(run.output.contains("Relationship Parent-Child: directory (Parent) - file (Child)"));
    }

    @Test
    public void definitionsNeedASelfDescribingCollector() throws Exception {
        for (String command : new String[] {"collection_definition", "friendly_collection_result"}) {
            // The child process can load PlainCollector by name because MainProcess passes this
            // JVM's class path to it.
            MainProcess run = MainProcess.run(work, "-data_collector_class", PlainCollector.class.getName(), "-command", command);
            assertTrue(run.output, run.output.startsWith("The data provider does not implement the Interface, ISelfDescribingDataCollector"));
            assertEquals(255, run.exitCode);
        }
    }

    /** A collector that does not describe itself */
    public static class PlainCollector implements IDataCollector {
        /**
         * Every method returns null; both definition commands are expected to stop on the missing
         * ISelfDescribingDataCollector interface with exit code 255.
         */
        public String getCollectorType() { return null; }
        public String getCollectorVersion() { return null; }
        public String getCollectorLabel() { return null; }
        public String getCollectorDescription() { return null; }
        public String getCollectorPublisher() { return null; }
        public IConnectionInfoDefinition describeConnectionInfo() { return null; }
        public ExUnoTestConnectionResult testConnection(ConnectionInfo connectionInfo, ILogger logger) { return null; }
        public ExUnoCollectionResult collect(ConnectionInfo connectionInfo, ILogger logger) { return null; }
    }
}
