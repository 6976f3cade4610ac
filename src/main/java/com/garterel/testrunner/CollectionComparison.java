package com.garterel.testrunner;

import com.garterel.exuno.result.ExUnoCollectionResult;
import com.garterel.exuno.result.ICollectionResult;
import com.garterel.exuno.result.IResource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * This class is the driver for collection comparisons in the test runner.
 *
 */
public class CollectionComparison {

    /**
     * Resources
     */
    public static final String RESOURCES = "resources";

    /**
     * Metrics
     */
    public static final String METRICS = "metrics";

    /**
     * Metric values
     */
    public static final String METRIC_VALUES = "metric_values";

    /**
     * Events
     */
    public static final String EVENTS = "events";

    /**
     * Relationships
     */
    public static final String RELATIONSHIPS = "relationships";

    /**
     * Directory to save recording files
     */
    private static final String RECORD_DIR = "recording";

    /**
     * The file path for the baseline recording
     */
    public static String fullFilePath = RECORD_DIR + File.separator + "baseline.json";

    /**
     * Compare an ExUnoCollectionResult object against the object serialized in ./recording/baseline.json.  All differences
     * detected during comparison are printed as output.  For a more concise output use the compareCollection method that
     * accepts an HashSet<String> parameter with corresponding ExUno Constants (RESOURCES, METRICS, EVENTS, RELATIONSHIPS).
     *
     * @param currentCollection The current ExUnoCollectionResult object being compared
     */
    public static void compareCollection(ICollectionResult currentCollection) {
        // An empty set selects every category in printDifferences, so this prints all differences.
        compareCollection(currentCollection, new HashSet<String>());
    }

    /**
     * Compare an ExUnoCollectionResult object against the object serialized in ./recording/baseline.json.  Differences
     * detected during comparison are printed as output based on the arguments stored in the resultFlags HashSet parameter.
     *
     * @param currentCollection The current ExUnoCollectionResult object that will be compared
     * @param resultFlags HashSet containing the different object types to be compared.  The ExUno constants - RESOURCES, METRICS,
     * EVENTS, and RELATIONSHIPS should be used for this HashSet.
     */
    public static void compareCollection(ICollectionResult currentCollection, HashSet<String> resultFlags) {
        // This local path shadows the public static fullFilePath, so assigning that field does not
        // change which file is read here. The path is resolved against the working directory.
        String fullFilePath = RECORD_DIR + File.separator + "baseline.json";
        // A missing baseline only prints an error and returns normally; no exception or exit
        // status reports it.
        if (new File(fullFilePath).exists()) {
            ExUnoCollectionResult baselineResults = new CollectionDeserializer().collectPreviousData(fullFilePath, ExUnoCollectionResult.class, IResource.class);
            
            // The baseline is passed first and the current collection second. The two-file
            // overload puts filename1 in that first position.
            HashMap<String, ArrayList<String>> differences = ResultsDiff.logDifference(baselineResults, currentCollection);
            printDifferences(differences, resultFlags);
        }
        else {
            System.out.println("************\nERROR: File " + fullFilePath + " does not exist.  Run 'rake collection record_baseline' first or rename existing recording.\n************");
        }
    }

    /**
     * Compare two serialized ExUno json files.  Differences detected during comparison are printed as output based on their type.
     * For a more concise list of differences specify a HashSet<String> for the third parameter.
     *
     * @param filename1 The file path for the first comparison
     * @param filename2 The file path for the second comparison
     */
    public static void compareCollection(String filename1, String filename2) {
        compareCollection(filename1, filename2, new HashSet<String>());
    }

    /**
     * Compare two serialized ExUno json files.
     *
     * @param filename1 The file path for the first comparison
     * @param filename2 The file path for the second comparison
     * @param resultFlags The constants that correspond to the different object types that will be compared (RESOURCES,
     * METRICS, EVENTS, RELATIONSHIPS)
     */
    public static void compareCollection(String filename1, String filename2, HashSet<String> resultFlags) {
        System.out.println("Starting comparison with files " + filename1 + " and " + filename2);
        // Both files must exist. If either is missing, neither is read and only an error is
        // printed.
        if (new File(filename1).exists() && new File(filename2).exists()) {
            ExUnoCollectionResult file1Results = new CollectionDeserializer().collectPreviousData(filename1, ExUnoCollectionResult.class, IResource.class);
            ExUnoCollectionResult file2Results = new CollectionDeserializer().collectPreviousData(filename2, ExUnoCollectionResult.class, IResource.class);
            
            HashMap<String, ArrayList<String>> differences = ResultsDiff.logDifference(file1Results, file2Results);
            printDifferences(differences, resultFlags);
        }
        else {
            System.out.println("************\nERROR: File " + filename1 + " and/or " + filename2 + " do not exist. Verify your filenames are correct.\n************");
        }
    }

    /**
     * Prints out the differences specified in the resultFlags HashSet for the collection comparison
     *
     * @param differences The HashMap with the different differences being compared (metrics, resources, events, and relationships)
     * @param resultFlags The HashSet that contains the constants (ExUno Constants METRICS, RESOURCES, EVENTS, and RELATIONSHIPS) for
     * determining which differences will be printed out to the screen.
     */
    private static void printDifferences(HashMap<String, ArrayList<String>> differences, HashSet<String> resultFlags) {
        StringBuilder output = new StringBuilder();

        // An empty flag set means no filter, so all five categories are printed. The checks below
        // then add nothing, so no category is printed twice.
        if (resultFlags.isEmpty()) {
            output.append(processDifferences(retrieveHashResults(differences, RESOURCES)));
            output.append(processDifferences((retrieveHashResults(differences, METRICS))));
            output.append(processDifferences(retrieveHashResults(differences, EVENTS)));
            output.append(processDifferences((retrieveHashResults(differences, RELATIONSHIPS))));
            output.append(processDifferences(retrieveHashResults(differences, METRIC_VALUES)));
        }

        // Selected categories are always appended in this fixed order, whatever order the flags
        // came in. Each constant is looked up as a key in the differences map.
        if (resultFlags.contains(RESOURCES)) {
            output.append(processDifferences(retrieveHashResults(differences, RESOURCES)));
        }
        if (resultFlags.contains(METRICS)) {
            output.append(processDifferences((retrieveHashResults(differences, METRICS))));
        }
        if (resultFlags.contains(EVENTS)) {
            output.append(processDifferences(retrieveHashResults(differences, EVENTS)));
        }
        if (resultFlags.contains(RELATIONSHIPS)) {
            output.append(processDifferences((retrieveHashResults(differences, RELATIONSHIPS))));
        }
        if (resultFlags.contains(METRIC_VALUES)) {
            output.append(processDifferences((retrieveHashResults(differences, METRIC_VALUES))));
        }

        // Empty only when every selected category had no non-empty entries, since
        // processDifferences drops blank strings.
        if (output.length() == 0) {
            System.out.println("************\nNo differences detected.  All objects match!\n************");
        }
        else {
            System.out.println(output.toString());
        }
    }

    /**
     * Retrieves an ArrayList containing the differences for a specific object type in the ExUnoCollectionResult object.
     *
     * @param differences The HashMap containing the differences between ExUnoCollectionResult objects
     * @param objectType The differences that will be returned from the HashMap
     *
     * @return ArrayList containing the differences for a specific object type
     */
    private static ArrayList<String> retrieveHashResults(HashMap<String, ArrayList<String>> differences, String objectType) {
        // A missing category becomes an empty list, so callers need no null check. A present key
        // returns the map's own list.
        if (differences.containsKey(objectType)) {
            return differences.get(objectType);
        }
        return new ArrayList<String>();
    }

    /**
     * Formats the differences into a string for console printing
     *
     * @param results The ArrayList containing the information to print out
     *
     * @return A string with the results formatted for console printing
     */
    private static String processDifferences(ArrayList<String> results) {
        // Keeps non-empty entries, one per line. ["a", "", "b"] gives "a\nb\n", and an all-blank
        // list gives "".
        String differenceResults = "";

        for (String diff : results) {
            if (!diff.isEmpty()) {
                differenceResults += diff + "\n";
            }
        }
        return differenceResults;
    }
}
