package com.garterel.testrunner;

import java.util.Arrays;

class Main {

    public static void main(String[] args) {
        // Read before the run so the catch and finally blocks know whether plain-text output is
        // allowed.
        boolean fullOutput = ArgsParser.parseFullJsonOutput(args);
        int exitCode = 0;
        try {
            TestRunner.run(args);
        } catch (Throwable t) {
            exitCode = -1;
            if (fullOutput) {
                // The return still runs the finally block, so the process exits with -1; only the
                // message and stack trace are skipped.
                return;
            }
            System.out.println("Test Runner caught an exception: " + t.getMessage());
            printStackTrace(t.getStackTrace());
        } finally {
            if (fullOutput == false) {
                // This must stay the first call in the 'finally' block so that
                // other output does not mix with the hanging thread report.
                // Any further print statements belong after this call.
                checkForHangingThreads();
            }

            // Forcefully ending the process via a call to System.exit().
            System.exit(exitCode);
        }
    }

    private static void checkForHangingThreads() {
        Thread myThread = Thread.currentThread();
        ThreadGroup myThreadGroup = myThread.getThreadGroup();

        // The array is sized from an estimate; threads started after this count are not listed,
        // since enumerate fills at most the array's length.
        Thread[] myThreadGroupMembers = new Thread[myThreadGroup.activeCount()];
        int myThreadGroupMemberCount = myThreadGroup.enumerate(myThreadGroupMembers, true);

        // A thread that ended after the count leaves an empty slot at the end
        for (Thread thread : Arrays.copyOf(myThreadGroupMembers, myThreadGroupMemberCount)) {
            String name = thread.getName();

            // Skip the current thread and known runtime threads.
            if (!thread.equals(myThread)
                    && !name.equals("AWT-AppKit")
                    && !name.equals("Ruby-0-JIT-1")
                    && !name.startsWith("JRubyWorker-")) {
                System.out.println("\n*** Test Runner has detected a potential hanging thread *** ");
                System.out.println("Thread Name: " + thread.getName());
                System.out.println("Thread Stack Trace:");
                printStackTrace(thread.getStackTrace());
            }
        }
    }

    private static void printStackTrace(StackTraceElement[] trace) {
        String indent = "";
        for (StackTraceElement stackTraceElement : trace) {
            // Each frame is indented two spaces more than the one before, so the third frame gets
            // six spaces.
            indent += "  ";
            System.out.println(indent + stackTraceElement.toString());
        }
    }
}
