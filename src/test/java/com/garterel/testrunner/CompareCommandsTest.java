/*
 * Runs collection -compare against a recorded baseline, and the comparison command against two
 * recordings, after changing the sample tree between runs, then checks the difference lines. After
 * change() the tree holds the root, sub, a.txt and new.txt, so later collections see four
 * resources.
 */
package com.garterel.testrunner;

import static com.garterel.testrunner.MainProcess.sample;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;

/**
 * collection -compare and comparison, run through Main as a user runs them
 */
public class CompareCommandsTest extends SampleDirectoryFixture {

    /**
     * The output must match this exactly, including the two spaces after the first sentence.
     */
    private static final String NO_DIFFERENCES = "No differences detected.  All objects match!";

    /** Adds a file, grows a file, empties a directory and removes a subdirectory */
    private void change() throws Exception {
        Files.writeString(new File(directory, "new.txt").toPath(), "new");
        Files.writeString(new File(directory, "a.txt").toPath(), "hello, grown");
        // Deleting both files leaves sub as an empty directory, and the assertions below expect
        // that to appear as an extra event and a missing newest_entry metric.
        new File(directory, "sub/b.md").delete();
        new File(directory, "sub/empty.log").delete();
        // File.delete succeeds on emptydir only because it has no entries.
        new File(directory, "emptydir").delete();
    }

    @Test
    public void compareReportsEachChangeSinceTheBaseline() throws Exception {
        // Comparing before any baseline exists reports that the baseline file is missing.
        assertTrue(sample(work, directory, "collection", "-compare").output.contains("ERROR: File recording/baseline.json does not exist."));
        sample(work, directory, "collection", "-record_baseline");
        MainProcess unchanged = sample(work, directory, "collection", "-compare");
        assertTrue(unchanged.output, unchanged.output.contains(NO_DIFFERENCES));
        assertFalse(unchanged.output.contains("Exception"));

        change();
        String all = sample(work, directory, "collection", "-compare").output;
        assertTrue(all, all.contains("Current Result is missing Resource: directory:emptydir\n"));
        assertTrue(all.contains("Current Result has extra Resource: file:new.txt\n"));
        assertTrue(all.contains("Resource ID: directory:sub\n\tCurrent Resource is missing Metric: newest_entry\n"));
        assertTrue(all.contains("\tCurrent Resource has extra ResourceEvent: Event Directory is empty (empty, severity 1): Directory sub is empty.\n"));
        // The event of emptydir goes away with the resource itself, and the test expects it
        // reported only as a missing resource, not as a missing event.
        assertFalse(all.contains("missing ResourceEvent"));
        assertTrue(all.contains("Current Result is missing Relationship: PARENT_CHILD: directory:sub (PARENT) - file:sub/b.md (CHILD)\n"));
        // a.txt grows from 5 to 12 bytes ("hello, grown"), so its size goes from 5/1024 to 12/1024
        // = 0.01171875 kilobytes.
        assertTrue(all.contains("Resource ID: file:a.txt\n\tCurrent Metric Label: Size\n\tPrevious Value: 0.0048828125\tCurrent Value: 0.01171875\n"));

        String events = sample(work, directory, "collection", "-compare", "-events").output;
        // With -events only the events section follows the log, so the output ends with that
        // single entry.
        assertTrue(events, events.endsWith("INFO  Collection ended with 4 resources\n"
                + "Resource ID: directory:sub\n\tCurrent Resource has extra ResourceEvent: Event Directory is empty (empty, severity 1): Directory sub is empty.\n\n"));
    }

    @Test
    public void comparisonComparesTwoRecordings() throws Exception {
        sample(work, directory, "collection", "-record");
        // Recording names carry the time down to the second, so the pause gives the second
        // recording a distinct name; the date-then-time form then sorts by time and puts the older
        // one first.
        Thread.sleep(1100);
        change();
        sample(work, directory, "collection", "-record");
        String[] recordings = new File(work, "recording").list();
        Arrays.sort(recordings);

        MainProcess run = MainProcess.run(work, "recording/" + recordings[0], "recording/" + recordings[1],
                "-data_collector_class", MainProcess.SAMPLE, "-command", "comparison", "-resources", "-metrics");
        assertTrue(run.output, run.output.endsWith("Current Result is missing Resource: directory:emptydir\n"
                + "Current Result is missing Resource: file:sub/b.md\n"
                + "Current Result is missing Resource: file:sub/empty.log\n"
                + "Current Result has extra Resource: file:new.txt\n"
                + "Resource ID: directory:sub\n\tCurrent Resource is missing Metric: newest_entry\n\n"));

        MainProcess missing = MainProcess.run(work, "recording/" + recordings[0], "nothing.json",
                "-data_collector_class", MainProcess.SAMPLE, "-command", "comparison");
        assertTrue(missing.output, missing.output.contains("ERROR: File recording/" + recordings[0] + " and/or nothing.json do not exist."));
        // Missing input files are reported as an error, but the run still exits with 0.
        assertEquals(0, missing.exitCode);
    }
}
