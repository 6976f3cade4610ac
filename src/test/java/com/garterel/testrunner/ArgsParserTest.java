/*
 * Checks ArgsParser's static parsers on raw argument arrays: connection arguments split into keys
 * and values, a time with its unit read as milliseconds, and compare flags turned into a set of
 * difference kinds.
 */
package com.garterel.testrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garterel.exuno.request.ConnectionInfo;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class ArgsParserTest {

    @Test
    public void connectionArgsRunUpToTheNextFlagAndSplitAtTheFirstEquals() {
        // Values for -connection_args stop at the next flag, so ignored=1 after -json is not
        // taken; query=a=b splits at the first '=' only, and a bare token gets an empty value.
        ConnectionInfo info = ArgsParser.parseConnectionInfo(new String[] {
                "-command", "collection", "-connection_args", "path=/tmp", "query=a=b", "token", "-json", "ignored=1"});
        assertEquals("/tmp", info.get("path"));
        assertEquals("a=b", info.get("query"));
        assertEquals("", info.get("token"));
        assertNull(info.get("ignored"));
    }

    @Test
    public void timeIsReadWithItsUnit() {
        // Each unit scales to milliseconds, so 45s is 45 × 1000 and 2m is 2 × 60000.
        assertEquals(45000L, ArgsParser.parseTime(new String[] {"-time", "45s"}));
        assertEquals(120000L, ArgsParser.parseTime(new String[] {"-time", "2m"}));
        assertEquals(250L, ArgsParser.parseTime(new String[] {"-time", "250ms"}));
        assertEquals(3600000L, ArgsParser.parseTime(new String[] {"-time", "1h"}));
    }

    @Test
    public void compareFlagsNameTheKindsOfDifference() {
        assertEquals(new HashSet<String>(Arrays.asList(CollectionComparison.METRIC_VALUES, CollectionComparison.EVENTS)),
                ArgsParser.parseCompareArguments(new String[] {"-compare", "-events", "-metric_values"}));
        assertEquals(new HashSet<String>(), ArgsParser.parseCompareArguments(new String[] {"-compare"}));
    }
}
