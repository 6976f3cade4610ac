package com.garterel.testrunner;

import com.garterel.exuno.DataProvider;
import com.garterel.exuno.IDataCollector;
import com.garterel.exuno.ISelfDescribingDataCollector;
import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.definition.IConnectionInfoDefinition;
import com.garterel.exuno.logging.ILogger;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoCollectionResult;
import com.garterel.exuno.result.ExUnoTestConnectionResult;
import com.garterel.exuno.result.ICollectionResult;
import com.garterel.exuno.result.ITestConnectionResult;
import com.garterel.exuno.result.serialization.serializer.Serializer;
import com.garterel.exuno.result.serialization.types.LogLine;
import com.garterel.testrunner.logging.Log4j2Logger;
import com.garterel.testrunner.logging.MessageCaptorLogger;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;

public class TestRunner
{
    public static void run(String[] args)
    {
        // The LogManager is used to get a Log4J Logger instance for the libraries to use
        Log4j2Logger logger = new Log4j2Logger(LogManager.getLogger());

        // The data collector is instantiated from the class named in the arguments
        IDataCollector dataCollector = DataCollectorInstantiator.instantiate(ArgsParser.parseDataCollectorClass(args));

        // Process Arguments
        String command = ArgsParser.parseCommand(args);
        boolean record = ArgsParser.parseRecord(args);
        boolean html = ArgsParser.parseHtml(args);
        boolean recordBaseline = ArgsParser.parseRecordBaseline(args);
        boolean compare = ArgsParser.parseCompare(args);
        boolean jsonOutput = ArgsParser.parseFullJsonOutput(args);
        String serializationFilePath = ArgsParser.parseSerialFilePath(args);
        File serializationFile = null;

        ConnectionInfo connectionInfo = ArgsParser.parseConnectionInfo(args);

        // createNewFile only creates the file when it does not exist yet, and an existing file is
        // reused. If an exception occurs, it is printed and the run continues with
        // serializationFile still set.
        if(serializationFilePath != null) {
            serializationFile = new File(serializationFilePath);
            try {
                if (serializationFile.createNewFile()) {
                    System.out.println("File is created!");
                } else {
                    System.out.println("File already exists.");
                }
            } catch (Exception e) {
                System.out.println("Exception: " + e.getMessage());
            }
        }

        // A command that matches none of the branches below does nothing and returns normally.
        if(command.equals("getters"))
        {
            DataProvider dataProvider = new DataProvider("Getters", dataCollector, connectionInfo, logger);
            testGetters(dataProvider);
        }
        else if(command.equals("describe_connection_info"))
        {
            DataProvider dataProvider = new DataProvider("Describe Connection Info", dataCollector, connectionInfo, logger);
            IConnectionInfoDefinition connectionInfoDefinition = dataProvider.describeConnectionInfo();

            System.out.println(connectionInfoDefinition.toString());

            if (record)
            {
                Recorder.record(connectionInfoDefinition);
            }
        }
        else if(command.equals("validate_connection_info"))
        {
            DataProvider dataProvider = new DataProvider("Validate Connection Info", dataCollector, connectionInfo, logger);
            ITestConnectionResult testConnectionResult = dataProvider.validateConnectionInfo();

            System.out.println(testConnectionResult.toString());

            if (record)
            {
                Recorder.record(testConnectionResult);
            }
        }
        else if (command.equals("test_connection"))
        {
            // JSON output needs the collector's log messages, so a capturing logger replaces the
            // Log4j2 one only when jsonOutput is set. The MessageCaptorLogger cast further down
            // depends on this same flag.
            ILogger theLogger = jsonOutput ? new MessageCaptorLogger() : logger;
            DataProvider dataProvider = new DataProvider("Test Connection", dataCollector, connectionInfo, theLogger);
            ITestConnectionResult testConnectionResult = dataProvider.testConnection();
            if (jsonOutput) {
                // The result is cast to ExUnoTestConnectionResult, so this path assumes the
                // DataProvider returns that concrete type. No exception is passed for a test
                // connection.
                printFullOutputTestConnection((ExUnoTestConnectionResult) testConnectionResult, (MessageCaptorLogger) theLogger, null, serializationFile);
            } else {
                System.out.println(testConnectionResult);
            }

            if (record)
            {
                Recorder.record(testConnectionResult);
            }

            // A failed connection still gets printed and recorded before the process exits with
            // -1, so those steps must stay above this check.
            if(testConnectionResult.failed()) {
                System.out.println("Test connection failed.");
                System.exit(-1);
            }
        }
        else if(command.equals("collection"))
        {
            // This is the same logger choice as in test_connection. The casts in the JSON calls
            // below hold only because both test jsonOutput.
            ILogger theLogger = jsonOutput ? new MessageCaptorLogger() : logger;
            DataProvider dataProvider = new DataProvider("Collection", dataCollector, connectionInfo, theLogger);

            try
            {
                ICollectionResult collectionResult = dataProvider.collect();

                if(html)
                {
                    System.out.println("Generating HTML Output");
                    // HTML generation runs before any printing, comparison or recording, and it
                    // uses the same result object.
                    HtmlGenerator.generate(collectionResult);
                }

                // With compare set, the result is not printed, and the comparison below produces
                // the output instead.
                if(!compare) {
                    if (jsonOutput) {
                        printFullOutputCollection((ExUnoCollectionResult)collectionResult, (MessageCaptorLogger)theLogger, null, serializationFile);
                    } else {
                        System.out.println(collectionResult.toString());
                    }
                }

                if (record)
                {
                    Recorder.record(collectionResult);
                }

                if (recordBaseline)
                {
                    // This is independent of record, so both flags together write the result
                    // twice, once under the "baseline" name.
                    Recorder.record(collectionResult, "baseline");
                }

                if (compare)
                {
                    CollectionComparison.compareCollection(collectionResult, ArgsParser.parseCompareArguments(args));
                }
            }
            catch (ExUnoException ex)
            {
                if (jsonOutput) {
                    // When collection throws, an empty result is serialized together with the
                    // exception. This keeps the captured log lines in the JSON output even on
                    // failure.
                    printFullOutputCollection(new ExUnoCollectionResult(), (MessageCaptorLogger) theLogger, ex, serializationFile);
                } else {
                    System.out.println("ExUnoException caught: " + ex.getMessage());
                    if (ex.getCause() != null) {
                        System.out.println("Test Runner caught an ExUnoException:" + ex.getCause().getMessage());
                    }
                    ex.printStackTrace();
                }
                // Both output modes end with exit code -1 after reporting the exception.
                System.exit(-1);
            }
        }
        else if(command.equals("persistent_collection"))
        {
            new DataProvider("Collection", dataCollector, connectionInfo, logger);
            try
            {
                long time = ArgsParser.parseTime(args);

                PersistentTestRunner.run(
                        dataCollector,
                        connectionInfo,
                        logger,
                        time);
            }
            catch (ExUnoException ex)
            {
                System.out.println("Test Runner caught an ExUnoException:" + (ex.getCause() != null ? ex.getCause().getMessage() : ex.getMessage()));
                System.exit(-1);
            }
        }
        else if(command.equals("comparison"))
        {
            System.out.println("Test Runner comparison");

            CollectionComparison.compareCollection(args[0], args[1], ArgsParser.parseCompareArguments(args));
        }
        else if(command.equals("collection_definition"))
        {
            // Check to confirm the given data collector implements the expected interface
            if(!ISelfDescribingDataCollector.class.isInstance(dataCollector))
            {
                System.out.println("The data provider does not implement the Interface, ISelfDescribingDataCollector, that is required to print the collection definition.");
                System.exit(-1);
            }

            try
            {
                CollectionDefinitionPrinter.printAsYaml(((ISelfDescribingDataCollector)dataCollector).describeCollectionResult());
            }
            catch (ExUnoException e)
            {
                System.out.println("Encountered an ExUnoException in TestRunner with message: " + e.getMessage());
                e.printStackTrace();

                System.exit(-1);
            }
        }
        else if(command.equals("test_definition"))
        {
            // Check to confirm the given data collector implements the expected interface
            if(!ISelfDescribingDataCollector.class.isInstance(dataCollector))
            {
                System.out.println("The data provider does not implement the Interface, ISelfDescribingDataCollector, that is required to print the test result definition.");
                System.exit(-1);
            }

            try
            {
                System.out.println(((ISelfDescribingDataCollector)dataCollector).describeTestConnectionResult().toString());
            }
            catch (Exception e)
            {
                System.out.println("Encountered an Exception in TestRunner with message: " + e.getMessage());
                e.printStackTrace();

                System.exit(-1);
            }
        }
        else if(command.equals("friendly_test_connection_result"))
        {
            // Check to confirm the given data collector implements the expected interface
            if(!ISelfDescribingDataCollector.class.isInstance(dataCollector))
            {
                System.out.println("The data provider does not implement the Interface, ISelfDescribingDataCollector, that is required to print the test connection result definition.");
                System.exit(-1);
            }

            try
            {
                System.out.println(((ISelfDescribingDataCollector)dataCollector).describeTestConnectionResult().toString());
            }
            catch (Exception e)
            {
                System.out.println("Encountered an Exception in TestRunner with message: " + e.getMessage());
                e.printStackTrace();

                System.exit(-1);
            }
        }
        else if(command.equals("friendly_collection_result"))
        {
            // Check to confirm the given data collector implements the expected interface
            if(!ISelfDescribingDataCollector.class.isInstance(dataCollector))
            {
                System.out.println("The data provider does not implement the Interface, ISelfDescribingDataCollector, that is required to print the collection result definition.");
                System.exit(-1);
            }

            try
            {
                System.out.println(((ISelfDescribingDataCollector)dataCollector).describeCollectionResult().toString());
            }
            catch (Exception e)
            {
                System.out.println("Encountered an Exception in TestRunner with message: " + e.getMessage());
                e.printStackTrace();

                System.exit(-1);
            }
        }
        else if(command.equals("support_definition"))
        {
            // The support definition types are loaded by reflection, using the class loader
            // that loaded the Test Runner.
            Class testRunnerClass = null;
            try {
                testRunnerClass = Class.forName("com.garterel.testrunner.TestRunner");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();

                System.exit(-1);
            }
            // The support definition types are resolved through the same class loader that loaded
            // this class. isInstance is then checked against the interface as loaded by that
            // loader.
            ClassLoader classLoader = testRunnerClass.getClassLoader();

            // Handle to the interface class
            Class supportDefinitionProviderInterfaceClass = getClass("com.garterel.exuno.support.definition.ISupportDefinitionProvider", classLoader);

            // Handle to the support definition class
            Class supportDefinitionClass = getClass("com.garterel.exuno.support.definition.SupportDefinition", classLoader);

            // This is the method that the interface defines: getSupportDefinition
            Method getSupportDefinitionMethod = getMethod(supportDefinitionProviderInterfaceClass, "getSupportDefinition");

            // No-argument method on SupportDefinition that prints it as JSON
            Method printSupportDefinitionJSONMethod = getMethod(supportDefinitionClass, "printSupportDefinitionJSON");

            // Verify the data collector we were given implements the loaded interface
            if(!supportDefinitionProviderInterfaceClass.isInstance(dataCollector))
            {
                System.out.println("The data provider does not implement the Interface, ISupportDefinitionProvider, that is required to print the support definition.");

                System.exit(-4);
            }

            // Invoke the method and check that the returned object is a support definition
            Object supportDefinitionAsObject = invokeMethod(getSupportDefinitionMethod, dataCollector);
            // The reflected method returns Object, so its type is checked before the print method
            // is invoked on it. A mismatch exits with -5.
            if(!(supportDefinitionClass.isInstance(supportDefinitionAsObject)))
            {
                System.out.println("The object returned by the invocation of [" + getSupportDefinitionMethod.getName() + "] was not of type [" + supportDefinitionClass.getName() + "].");

                System.exit(-5);
            }

            invokeMethod(printSupportDefinitionJSONMethod, supportDefinitionAsObject);
        }
    }

    /**
     * Tests the getters for all the utility values returned by DataProvider
     * @param dataProvider data provider instance to test
     */
    public static void testGetters(DataProvider dataProvider)
    {
        System.out.println("ID: " + dataProvider.getCollectorType());
        System.out.println("Version: " + dataProvider.getCollectorVersion());
        System.out.println("Label: " + dataProvider.getCollectorLabel());
        System.out.println("Description: " + dataProvider.getCollectorDescription());
        System.out.println("Publisher: " + dataProvider.getCollectorPublisher());
    }

    /**
     * Given the name of a class, loads and initializes it with the given class loader.
     *
     * @param className the name of the class we would like the Class object for.
     * @param classLoader the class loader to use to load in the class in question.
     * @return the Class object.  If the class is not found, the process exits.
     */
    private static Class getClass(String className, ClassLoader classLoader)
    {
        Class output = null;

        try {
             // Passing true runs the class's static initializers while it is loaded. A missing
             // class exits the process with -2, so a null return is never seen by callers.
             output = Class.forName(className, true, classLoader);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();

            System.exit(-2);
        }

        return output;
    }

    /**
     * Given a Class object, return the declared no-argument Method object for the method with the given name.
     *
     * @param classObject the Class to get the method Object off of
     * @param methodName the name of the method we are looking for
     * @return the Method object that can be invoked.  If the method is not found, the process exits.
     */
    private static Method getMethod(Class classObject, String methodName)
    {
        Method output = null;

        try {
            // getDeclaredMethod finds only methods declared on this exact class, not inherited
            // ones, and only the overload with no parameters. If none is found, the process exits
            // with -4.
            output = classObject.getDeclaredMethod(methodName);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();

            System.exit(-4);
        }

        return output;
    }

    /**
     * Given a Method object and an Object to invoke the method upon, invoke the method on the object instance.
     *
     * @param method the Method to invoke, on the Object instance
     * @param object the Object instance we expect to invoke the Method upon.
     * @return the Object returned from the method invocation if the method had a return type, null otherwise.
     */
    private static Object invokeMethod(Method method, Object object)
    {
        Object output = null;

        try {
            // The method is invoked with no arguments. Inaccessible methods exit with -7. An
            // exception thrown inside the invoked method arrives wrapped in
            // InvocationTargetException and exits with -8.
            output = method.invoke(object);
        } catch (IllegalAccessException e) {
            e.printStackTrace();

            System.exit(-7);
        } catch (InvocationTargetException e) {
            e.printStackTrace();

            System.exit(-8);
        }

        return output;
    }

    /**
     * Serializes the collection result together with the captured log lines and an optional
     * exception; null means the collection succeeded. Any serialization error exits the process
     * with -1.
     */
    private static void printFullOutputCollection(ExUnoCollectionResult collectionResult, MessageCaptorLogger messageCaptorLogger, Exception exception, File fileToWrite) {
        System.out.println("Printing full output");
        List<LogLine> logLines = null;
        try {
            logLines = getLogLineArray(messageCaptorLogger);
            Serializer.serializeResourceCollection(collectionResult, logLines, fileToWrite, exception);
        } catch (Exception e) {
            System.out.println("Error: " + e.getMessage());
            System.exit(-1);
        }
    }


    /**
     * Serializes the test connection result together with the captured log lines. Any
     * serialization error exits the process with -1.
     */
    private static void printFullOutputTestConnection(ExUnoTestConnectionResult exUnoTestConnectionResult, MessageCaptorLogger messageCaptorLogger, Exception exception, File fileToWrite) {
        System.out.println("Printing full output");
        List<LogLine> logLines = null;
        try {
            logLines = getLogLineArray(messageCaptorLogger);
            Serializer.serializeTestConnectionResult(exUnoTestConnectionResult, logLines, fileToWrite);
        } catch (Exception e) {
            System.out.println("Error: " + e.getMessage());
            System.exit(-1);
        }
    }

    /**
     * Splits the captured log text into one LogLine per line, and the level of each line is read
     * from its own text.
     */
    private static List<LogLine> getLogLineArray(MessageCaptorLogger messageCaptorLogger) {
        ArrayList<LogLine> logLines = new ArrayList<LogLine>();
        // String.split drops trailing empty strings, but an empty log still yields one element. So
        // no captured messages gives a single LogLine with empty text. Lines joined by a separator
        // other than System.lineSeparator() stay together in one entry.
        for (String logString : messageCaptorLogger.getLogs().split(System.lineSeparator())) {
            logLines.add(new LogLine(LogLine.getLogLevel(logString), logString));
        }
        return logLines;
    }
}
