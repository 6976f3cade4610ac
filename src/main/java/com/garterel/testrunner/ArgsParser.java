package com.garterel.testrunner;

import com.garterel.exuno.request.ConnectionInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Parses arguments from the command line
 *
 */
class ArgsParser {

	/**
	 * Parses the command (-command) from the command line
	 *
	 * @param args command-line arguments
	 * @return the command
	 */
	static String parseCommand(String[] args) {
		return parseFlag(args, "command");
	}

	/**
	 * Parses the data collector class (-data_collector_class) from the command line
	 *
	 * @param args command-line arguments
	 * @return the data collector class
	 */
	static String parseDataCollectorClass(String[] args) {
		return parseFlag(args, "data_collector_class");
	}

	/**
	 * Parses the time (-time) from the command line
	 *
	 * @param args command-line arguments
	 * @return the time in milliseconds
	 */
	static long parseTime(String[] args) {
		// Multipliers to milliseconds, kept as strings and parsed when used. Keys match
		// case-sensitively, so "M" or "MS" are rejected.
		HashMap<String, String> units = new HashMap<String, String>();
		units.put("h", "3600000");
		units.put("m", "60000");
		units.put("s", "1000");
		units.put("ms", "1");

		// Split between the leading digits and the unit suffix
		String[] timeArg = parseFlag(args, "time").split("(?<=\\d)(?=\\D)");

		// The split cuts only where a digit is followed by a non-digit. So "90m" gives "90" and
		// "m", while "5", "m5" or "1h30m" fail these checks and end the process with status 1.
		if (timeArg.length < 2 || timeArg[1].equals("") || timeArg[0].equals("") || units.get(timeArg[1]) == null ) {
			System.err.println("Amount of time required with units: h, m, s, ms");
			System.exit(1);
		}

		// The first part is only known to end in a digit, so "a5s" passes the checks and
		// Long.parseLong throws NumberFormatException instead of exiting. For example, "90m" is 90
		// * 60000 = 5400000 ms, and the product wraps on long overflow.
		return Long.parseLong(timeArg[0]) * Long.parseLong(units.get(timeArg[1]));
	}

	/**
	 * Checks if the flag is present on the command line
	 *
	 * @param args command-line arguments
	 * @param flag flag wanting to be searched for -(flag)
	 * @return true if found, false otherwise
	 */
	private static boolean hasFlag(String[] args, String flag) {
		for (int i=0; i<args.length; i++) {
			// Exact, case-sensitive match with one leading dash. A token equal to "-flag" counts
			// even when it is another flag's value.
			if (args[i].equals("-"+flag)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the token after -flag or ends the process with status 1, so it suits required flags
	 * only.
	 */
	private static String parseFlag(String[] args, String flag) {
		String value = "";

		try {
			for (int i=0; i<args.length; i++) {
				// The loop does not stop at a match, so the last occurrence with a following token
				// wins. That token is taken even if it starts with "-", and a flag in the final
				// position is skipped.
				if (args[i].equals("-"+flag) && i + 1 < args.length){
					value = args[i+1];
				}
			}

			// A missing flag and an empty value are treated alike, so callers never receive the
			// empty string. The exception only routes to the exit below.
			if (value.equals("")) {
				throw new NoSuchFieldException();
			}
		} catch (NoSuchFieldException e) {
			System.out.println("\nPlease specify a " + flag + " with the '-" + flag +"' flag.\n");
			System.exit(1);
		}

		return value;
	}

	/**
	 * Parses the record flag (-record) from the command line
	 *
	 * @param args command-line arguments
	 * @return true if the flag is present, false otherwise
	 */
	static boolean parseRecord(String[] args) {
		return hasFlag(args, "record");
	}

	/**
	 * Parses the html flag (-html) from the command line
	 *
	 * @param args command-line arguments
	 * @return true if the flag is present, false otherwise
	 */
	static boolean parseHtml(String[] args) {
		return hasFlag(args, "html");
	}

	/**
	 * Parses the compare flag (-compare) from the command line
	 * 
	 * @param args command-line arguments
	 * @return true if flag is present, false otherwise
	 */
	static boolean parseCompare(String[] args) {
		return hasFlag(args, "compare");
	}

	/**
	 * Parses the compare metrics flag (-metrics) from the command line
	 * 
	 * @param args command-line arguments
	 * @return true if flag is present, false otherwise
	 */
	static boolean parseCompareMetrics(String[] args) {
		return hasFlag(args, "metrics");
	}

    /**
     * Parses the compare metric values flag (-metric_values) from the command line
     *
     * @param args command-line arguments
     * @return true if flag is present, false otherwise
     */
    static boolean parseCompareMetricValues(String[] args) {
        return hasFlag(args, "metric_values");
    }
    
    /**
     * Parses the compare events flag (-events) from the command line
     * 
     * @param args command-line arguments
     * @return true if flag is present, false otherwise
     */
    static boolean parseCompareEvents(String[] args) {
    	return hasFlag(args, "events");
    }
    
    /**
     * Parses the compare resources flag (-resources) from the command line
     * 
     * @param args command-line arguments
     * @return true if flag is present, false otherwise
     */
    static boolean parseCompareResources(String[] args) {
    	return hasFlag(args, "resources");
    }
    
    /**
     * Parses the compare relationships flag (-relationships) from the command line
     * 
     * @param args command-line arguments
     * @return true if flag is present, false otherwise
     */
    static boolean parseCompareRelationships(String[] args) {
    	return hasFlag(args, "relationships");
    }

    /**
     * Parses the record baseline flag (-record_baseline) from the command line
     *
     * @param args command-line arguments
     * @return true if flag is present, false otherwise
     */
    static boolean parseRecordBaseline(String[] args) {
        return hasFlag(args, "record_baseline");
    }

    /**
     * Parses the json flag for full results output (-json) from the command line
     *
     * @param args command-line arguments
     * @return true if flag is present, false otherwise
     */
    static boolean parseFullJsonOutput(String[] args) {
        return hasFlag(args, "json");
    }

	/**
	 * Parses the serialization file path (-serialization_file) from the command line
	 *
	 * @param args command-line arguments
	 * @return the serialization file path, or null if it is not given
	 */
	static String parseSerialFilePath(String[] args) {
		String serializationFileKey = "serialization_file";
		// Checked first so an absent optional flag yields null instead of exiting. A present flag
		// with no value still exits in parseFlag.
		if (hasFlag(args, serializationFileKey)) {
			return parseFlag(args, serializationFileKey);
		}
		else {
			return null;
		}
	}

    /**
     * Parses all of the arguments associated with ExUno Collection comparisons from the command line
     *
     * @param args command-line arguments
     * @return A HashSet containing the different comparisons being executed
     */
    static HashSet<String> parseCompareArguments(String[] args) {
    	// An empty set is a valid result; printDifferences in CollectionComparison then prints
    	// every category.
    	HashSet<String> flags = new HashSet<String>();

    	 if (ArgsParser.parseCompareMetrics(args)) {
             flags.add(CollectionComparison.METRICS);
         }
    	 if (ArgsParser.parseCompareResources(args)) {
             flags.add(CollectionComparison.RESOURCES);
         } 
    	 if (ArgsParser.parseCompareEvents(args)) {
             flags.add(CollectionComparison.EVENTS);
         } 
    	 if (ArgsParser.parseCompareMetricValues(args)) {
             flags.add(CollectionComparison.METRIC_VALUES);
         } 
    	 if (ArgsParser.parseCompareRelationships(args)) {
             flags.add(CollectionComparison.RELATIONSHIPS);
         }
    	 
    	 return flags;
    }
    
    /**
     * Parses the connection info arguments from the command line.  Connection info is defined as -connection_args followed by
     * one or more key=value arguments.
     *
     * @param args command-line arguments
     * @return The connection info parameters
     */
    static ConnectionInfo parseConnectionInfo(String[] args) {
    	ArrayList<String> connectionArgs = new ArrayList<String>();
    	for (int i = 0; i < args.length; i++) {
    		if (args[i].equals("-connection_args")) {
    			// Takes the tokens after -connection_args up to the next one starting with "-".
    			// Repeated -connection_args groups are appended in order.
    			for (int j = 1; i + j < args.length && !args[i + j].startsWith("-"); j++) {
    				connectionArgs.add(args[i + j]);
    			}
    		}
    	}
    	if (connectionArgs.size() == 0)
    		return new ConnectionInfo();
    	else {
    		ConnectionInfo connectionInfo = new ConnectionInfo();
    		Logger logger = LogManager.getLogger();
    		for (int i = 0; i < connectionArgs.size(); i++) {
    			// Limit 2 splits on the first '=' only. "url=a=b" gives key "url" and value "a=b",
    			// "=x" gives an empty key, and a token without '=' is stored with an empty value
    			// after a warning.
    			String[] parts = connectionArgs.get(i).split("=", 2);
    			if (parts.length != 2) {
    				if (logger != null)
    					logger.warn("Connection parameter '" + parts[0] + "' is empty.");
    				connectionInfo.add(parts[0], "");
    			}
    			else
    				connectionInfo.add(parts[0], parts[1]);
    		}
    		
    		return connectionInfo;
    	}
    }
}
