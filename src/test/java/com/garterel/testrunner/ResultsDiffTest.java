/*
 * Builds small collection results in memory, each a host with three metrics and an event plus a
 * disk that the host parents, and checks the difference lines that ResultsDiff.logDifference
 * groups under resources, relationships, metrics, metric_values and events. Each test changes one
 * aspect between the previous and current results. The last test writes a result with Recorder,
 * reads it back through CollectionDeserializer and expects no differences.
 */
package com.garterel.testrunner;

import static org.junit.Assert.assertEquals;

import com.garterel.exuno.common.ExUnoCategory;
import com.garterel.exuno.common.ExUnoMetricClass;
import com.garterel.exuno.common.ExUnoUnit;
import com.garterel.exuno.result.ExUnoCollectionResult;
import com.garterel.exuno.result.ExUnoEvent;
import com.garterel.exuno.result.ExUnoMetric;
import com.garterel.exuno.result.ExUnoRelationship;
import com.garterel.exuno.result.ExUnoResource;
import com.garterel.exuno.result.IRelationship;
import com.garterel.exuno.result.IResource;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

/**
 * ResultsDiff's rules, and a recording read back through CollectionDeserializer
 */
public class ResultsDiffTest {

    /**
     * Every metric built here shares this category, so category never differs between the results
     * in these tests.
     */
    private static final ExUnoCategory CATEGORY = new ExUnoCategory("Capacity");
    private static final Set<String> NO_TAGS = Collections.emptySet();

    /**
     * The unique id is "host:" plus the given id, so host("h0") shows up as host:h0 in the
     * difference lines.
     */
    private static ExUnoResource host(String id) {
        return new ExUnoResource("host", "Host", id, "host:" + id);
    }

    /** A host with an integer, a string and a boolean metric, an event and a disk */
    private static ExUnoCollectionResult collection(String cpusLabel, ExUnoUnit cpusUnits, Set<String> cpusTags, int cpus, String os, boolean up, Date seen) {
        // Only the cpus metric's label, units, tags and value, and the os and up values, vary with
        // the arguments; every metric and the event take the same timestamp.
        ExUnoResource host = host("h1");
        host.addMetric(new ExUnoMetric("cpus", cpusLabel, cpus, ExUnoMetricClass.METRIC, cpusUnits, CATEGORY, seen, cpusTags));
        host.addMetric(new ExUnoMetric("os", "OS", os, ExUnoMetricClass.PROPERTY, ExUnoUnit.NONE, CATEGORY, seen, NO_TAGS));
        host.addMetric(new ExUnoMetric("up", "Up", up, ExUnoMetricClass.PROPERTY, ExUnoUnit.NONE, CATEGORY, seen, NO_TAGS));
        host.addEvent(new ExUnoEvent("reboot", "Reboot", "Rebooted", "h1 rebooted", 2, seen));
        ExUnoResource disk = new ExUnoResource("disk", "Disk", "d1", "disk:d1");
        // The disk's size is a float with two tags, and the metrics test swaps it for an integer
        // with the same tags in another order.
        disk.addMetric(new ExUnoMetric("size", "Size", 1.5f, ExUnoMetricClass.METRIC, ExUnoUnit.KILOBYTES, CATEGORY, seen, new HashSet<String>(Arrays.asList("capacity", "disk"))));
        ExUnoCollectionResult result = new ExUnoCollectionResult();
        result.addResource(host);
        result.addResource(disk);
        result.addRelationship(new ExUnoRelationship(IRelationship.Type.PARENT_CHILD, host, IRelationship.Role.PARENT, disk, IRelationship.Role.CHILD));
        return result;
    }

    private static ExUnoCollectionResult standard(Date seen) {
        return collection("CPUs", ExUnoUnit.COUNT, Collections.singleton("a"), 4, "linux", true, seen);
    }

    @SuppressWarnings("unchecked")
    private static HashMap<String, List<String>> diff(ExUnoCollectionResult previous, ExUnoCollectionResult current) {
        return ResultsDiff.logDifference(previous, current);
    }

    @Test
    public void equalContentCollectedAtAnotherTimeHasNoDifferences() {
        // Identical content collected at different times yields an empty map, so timestamps are
        // not compared and no group is added empty.
        assertEquals(new HashMap<String, List<String>>(), diff(standard(new Date(0)), standard(new Date())));
    }

    @Test
    public void missingAndExtraResourcesAndRelationships() {
        ExUnoCollectionResult previous = standard(new Date());
        ExUnoCollectionResult current = standard(new Date());
        ExUnoResource extra = host("h2");
        current.addResource(extra);
        current.addRelationship(new ExUnoRelationship(IRelationship.Type.PARENT_CHILD, extra, IRelationship.Role.PARENT, current.getResourceById("disk:d1"), IRelationship.Role.CHILD));
        previous.addResource(host("h0"));

        HashMap<String, List<String>> differences = diff(previous, current);
        // h0 exists only in previous and h2 only in current, and missing resources are listed
        // before extra ones.
        assertEquals(Arrays.asList("Current Result is missing Resource: host:h0", "Current Result has extra Resource: host:h2"), differences.get("resources"));
        assertEquals(Arrays.asList("Current Result has extra Relationship: PARENT_CHILD: host:h2 (PARENT) - disk:d1 (CHILD)"), differences.get("relationships"));
        // Swapping the arguments turns the same relationship from extra into missing.
        assertEquals(Arrays.asList("Current Result is missing Relationship: PARENT_CHILD: host:h2 (PARENT) - disk:d1 (CHILD)"),
                diff(current, previous).get("relationships"));
    }

    @Test
    public void metricsDifferInPresenceLabelUnitsDataTypeAndTags() {
        Date now = new Date();
        ExUnoCollectionResult previous = standard(now);
        ExUnoCollectionResult current = collection("CPU count", ExUnoUnit.NONE, Collections.singleton("b"), 4, "linux", true, now);
        ((ExUnoResource) previous.getResourceById("host:h1")).addMetric(new ExUnoMetric("load", "Load", 0.5f, ExUnoMetricClass.METRIC, ExUnoUnit.NONE, CATEGORY, now, NO_TAGS));
        ExUnoResource currentDisk = (ExUnoResource) current.getResourceById("disk:d1");
        // The replacement disk metric keeps its tags in a different order, and the expected lines
        // show no tag line for disk, only the data type change.
        currentDisk.getMetrics().set(0, new ExUnoMetric("size", "Size", 2, ExUnoMetricClass.METRIC, ExUnoUnit.KILOBYTES, CATEGORY, now, new HashSet<String>(Arrays.asList("disk", "capacity"))));

        // Each resource's metric differences start with a Resource ID line, and a Current Metric
        // Label line heads the changes of each changed metric.
        assertEquals(Arrays.asList("Resource ID: host:h1",
                "\tCurrent Resource is missing Metric: load",
                "\tCurrent Metric Label: CPU count",
                "\tPrevious Type Label: CPUs\tCurrent Type Label: CPU count",
                "\tPrevious Units: COUNT\tCurrent Units: NONE",
                "\tCurrent Metric is missing tag: a",
                "\tCurrent Metric has extra tag: b",
                "Resource ID: disk:d1",
                "\tCurrent Metric Label: Size",
                "\tPrevious Data Type: FLOAT\tCurrent Data Type: INTEGER"), diff(previous, current).get("metrics"));
    }

    @Test
    public void metricValuesOfEachDataTypeShowPreviousAndCurrent() {
        Date now = new Date();
        // Only values change here: cpus from 4 to 8, os from linux to bsd and up from true to
        // false, each shown as a label line followed by the previous and current values.
        HashMap<String, List<String>> differences = diff(standard(now), collection("CPUs", ExUnoUnit.COUNT, Collections.singleton("a"), 8, "bsd", false, now));
        assertEquals(Arrays.asList("Resource ID: host:h1",
                "\tCurrent Metric Label: CPUs", "\tPrevious Value: 4\tCurrent Value: 8",
                "\tCurrent Metric Label: OS", "\tPrevious Value: linux\tCurrent Value: bsd",
                "\tCurrent Metric Label: Up", "\tPrevious Value: true\tCurrent Value: false"), differences.get("metric_values"));
        // Value changes land only in metric_values, and the metrics group stays absent.
        assertEquals(Collections.singleton("metric_values"), differences.keySet());
    }

    @Test
    public void missingAndExtraEvents() {
        Date now = new Date();
        ExUnoCollectionResult previous = standard(now);
        ExUnoCollectionResult current = standard(now);
        ((ExUnoResource) current.getResourceById("host:h1")).getEvents().set(0, new ExUnoEvent("reboot", "Reboot", "Rebooted", "h1 rebooted again", 2, now));

        // Events are compared whole rather than matched by name, so changing only the message
        // lists the old event as missing and the new one as extra.
        assertEquals(Arrays.asList("Resource ID: host:h1",
                "\tCurrent Resource is missing ResourceEvent: Event Rebooted (reboot, severity 2): h1 rebooted",
                "\tCurrent Resource has extra ResourceEvent: Event Rebooted (reboot, severity 2): h1 rebooted again"), diff(previous, current).get("events"));
    }

    @Test
    public void aRecordingReadsBackAsTheCollectionItHolds() {
        ExUnoCollectionResult collected = standard(new Date(1796916340000L));
        // Recorder writes recording/ResultsDiffTest.json under the test process's working
        // directory, and the finally block deletes it again.
        Recorder.record(collected, "ResultsDiffTest");
        File recording = new File("recording", "ResultsDiffTest.json");
        try {
            ExUnoCollectionResult read = new CollectionDeserializer().collectPreviousData(recording.getPath(), ExUnoCollectionResult.class, IResource.class);

            // The result read back must match the original in content, relationships, metric
            // timestamps and tag sets.
            assertEquals(new HashMap<String, List<String>>(), diff(read, collected));
            assertEquals(collected.getRelationships(), read.getRelationships());
            assertEquals(new Date(1796916340000L), read.getResourceById("host:h1").getMetric("cpus").getTimestamp());
            assertEquals(new HashSet<String>(Arrays.asList("capacity", "disk")), read.getResourceById("disk:d1").getMetric("size").getTags());
        } finally {
            recording.delete();
        }
    }
}
