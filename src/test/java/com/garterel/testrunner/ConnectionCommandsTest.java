/*
 * Runs the commands that describe the collector, check the connection and print definitions, each
 * in a child process, and checks the printed output, exit codes and recordings. Failure cases
 * point the collector at a path under the temporary folder that is never created.
 */
package com.garterel.testrunner;

import static com.garterel.testrunner.MainProcess.sample;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;

/**
 * The getters, connection and definition commands, run through Main as a user runs them
 */
public class ConnectionCommandsTest extends SampleDirectoryFixture {

    private File missing;

    @Before
    public void nameAMissingDirectory() {
        missing = new File(folder.getRoot(), "missing");
    }

    private String recording(String prefix) throws Exception {
        // Exactly one recording with the given prefix must exist, and its JSON text is returned.
        File[] files = new File(work, "recording").listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(".json"));
        assertEquals(1, files.length);
        return Files.readString(files[0].toPath());
    }

    /**
     * The getters command prints the collector's ID, version, label and publisher as fixed
     * labelled lines.
     */
    @Test
    public void gettersPrintTheCollectorsValues() throws Exception {
        MainProcess run = sample(work, directory, "getters");
        assertTrue(run.output, run.output.contains("ID: directory_collector\nVersion: 1.0\nLabel: Directory Collector\n"));
        assertTrue(run.output.contains("Publisher: ExUno Test Runner sample"));
        assertEquals(0, run.exitCode);
    }

    @Test
    public void describeConnectionInfoPrintsAndRecordsTheParameters() throws Exception {
        // -record also writes the connection info definition under recording/ with the prefix
        // ConnectionInfoDefinition_.
        MainProcess run = sample(work, directory, "describe_connection_info", "-record");
        assertTrue(run.output, run.output.contains("path (required): The directory to collect"));
        assertTrue(recording("ConnectionInfoDefinition_").contains("\"path\""));
    }

    @Test
    public void validateConnectionInfoPassesAGivenPath() throws Exception {
        MainProcess run = sample(work, directory, "validate_connection_info");
        assertTrue(run.output, run.output.contains("Test connection result: PASSED\n  PASSED path"));
    }

    @Test
    public void validateConnectionInfoFailsAnEmptyPathAndWarns() throws Exception {
        // A bare "path" with no '=' becomes an empty value, and the sample collector is expected
        // to warn about it and to fail it as a required parameter.
        MainProcess run = MainProcess.run(work, "-data_collector_class", MainProcess.SAMPLE, "-command", "validate_connection_info", "-connection_args", "path");
        assertTrue(run.output, run.output.contains("WARN  Connection parameter 'path' is empty."));
        assertTrue(run.output.contains("FAILED path (path): Required parameter 'path' is empty."));
    }

    @Test
    public void testConnectionPassesOnAReadableDirectory() throws Exception {
        MainProcess run = sample(work, directory, "test_connection");
        assertTrue(run.output, run.output.contains("PASSED Directory readable"));
        assertEquals(0, run.exitCode);
    }

    @Test
    public void testConnectionFailsAndRecordsOnAMissingDirectory() throws Exception {
        // -record still writes the failed result, and the recorded cause keeps the missing path as
        // its detail message.
        MainProcess run = sample(work, missing, "test_connection", "-record");
        assertTrue(run.output, run.output.contains("FAILED Directory readable (directory_readable): Directory " + missing.getAbsolutePath() + " does not exist"));
        assertTrue(run.output.contains("Cause: java.io.FileNotFoundException"));
        // A failed connection test ends with this line and with exit code 255.
        assertTrue(run.output.endsWith("Test connection failed.\n"));
        assertEquals(255, run.exitCode);
        String recorded = recording("ExUnoTestConnectionResult_");
        assertTrue(recorded, recorded.contains("\"passed\": false") && recorded.contains("\"detailMessage\": \"" + missing.getAbsolutePath() + "\""));
    }

    @Test
    public void testConnectionJsonPrintsTheResultAndCapturedLogs() throws Exception {
        MainProcess run = sample(work, missing, "test_connection", "-json");
        assertTrue(run.output, run.output.startsWith("Printing full output\n{"));
        // With -json the captured log lines appear with their level, and each line keeps the
        // "[LEVEL] message" form that MessageCaptorLogger builds.
        assertTrue(run.output.contains("\"level\": \"ERROR\",\n      \"line\": \"[ERROR] Directory " + missing.getAbsolutePath() + " cannot be read\""));
        // The cause of the exception is nested as its own object inside the serialized result.
        assertTrue(run.output.contains("\"cause\": {\n          \"detailMessage\""));
        assertEquals(255, run.exitCode);
    }

    @Test
    public void testConnectionJsonWritesToTheSerializationFile() throws Exception {
        MainProcess run = sample(work, directory, "test_connection", "-json", "-serialization_file", "out.json");
        // The runner reports creating the serialization file before it prints; the file then holds
        // the passed result and the INFO log entries.
        assertTrue(run.output, run.output.contains("File is created!\nPrinting full output\n"));
        String written = Files.readString(new File(work, "out.json").toPath());
        assertTrue(written, written.contains("\"passed\": true") && written.contains("\"level\": \"INFO\""));
    }

    @Test
    public void testDefinitionAndFriendlyTestConnectionResultDescribeTheTest() throws Exception {
        // Both commands are expected to print the same description line for the test.
        for (String command : new String[] {"test_definition", "friendly_test_connection_result"}) {
            MainProcess run = sample(work, directory, command);
            assertTrue(run.output, run.output.contains("directory_readable - Directory readable: passes when"));
        }
    }

    @Test
    public void supportDefinitionPrintsTheResourceTypesAsJson() throws Exception {
        MainProcess run = sample(work, directory, "support_definition");
        // Resource types are listed as a JSON array, with directory before file.
        assertTrue(run.output, run.output.contains("\"resourceTypes\": [\n    \"directory\",\n    \"file\"\n  ]"));
    }

    @Test
    public void anUnknownCollectorClassIsReported() throws Exception {
        MainProcess run = MainProcess.run(work, "-data_collector_class", "com.example.Nothing", "-command", "getters");
        // An unknown class name stops the runner with exit code 255.
        assertTrue(run.output, run.output.startsWith("Could not find class: com.example.Nothing"));
        assertEquals(255, run.exitCode);
    }

    @Test
    public void aMissingCommandEndsTheRunner() throws Exception {
        MainProcess run = MainProcess.run(work, "-data_collector_class", MainProcess.SAMPLE);
        // Without -command the runner exits with 1, the same code as a time given without a unit.
        assertTrue(run.output, run.output.contains("Please specify a command with the '-command' flag."));
        assertEquals(1, run.exitCode);
    }
}
