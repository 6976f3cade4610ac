package com.garterel.testrunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts Main in its own process, as the README does, in a given working folder
 */
class MainProcess {

    /**
     * The sample collector's class name, passed as -data_collector_class.
     */
    static final String SAMPLE = "com.example.collector.DirectoryDataCollector";

    final int exitCode;
    final String output;

    private MainProcess(int exitCode, String output) {
        this.exitCode = exitCode;
        this.output = output;
    }

    static MainProcess run(File workingFolder, String... args) throws Exception {
        // The child runs this JVM's java binary on the same class path, so Main and the sample
        // collector resolve as they do in the test.
        List<String> command = new ArrayList<String>(Arrays.asList(
                System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
                "--add-opens", "java.base/java.lang=ALL-UNNAMED",
                "-cp", System.getProperty("java.class.path"),
                "com.garterel.testrunner.Main"));
        command.addAll(Arrays.asList(args));
        // stderr is merged into stdout so all messages land in one string, in the order they were
        // written.
        Process process = new ProcessBuilder(command).directory(workingFolder).redirectErrorStream(true).start();
        // All output is read before waitFor, so a full pipe cannot stall the child.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new MainProcess(process.waitFor(), output);
    }

    /** Runs a command of the sample collector on the given directory */
    static MainProcess sample(File workingFolder, File directory, String command, String... flags) throws Exception {
        // The path must be absolute because the child runs in workingFolder, not in the test's own
        // folder.
        List<String> args = new ArrayList<String>(Arrays.asList("-data_collector_class", SAMPLE, "-command", command,
                "-connection_args", "path=" + directory.getAbsolutePath()));
        args.addAll(Arrays.asList(flags));
        return run(workingFolder, args.toArray(new String[0]));
    }

    /** Makes two files, a subdirectory with a file, an empty file and an empty directory under the given folder */
    static File sampleDirectory(File folder) throws IOException {
        File directory = new File(folder, "collected");
        new File(directory, "sub").mkdirs();
        new File(directory, "emptydir").mkdirs();
        Files.writeString(new File(directory, "a.txt").toPath(), "hello");
        Files.writeString(new File(directory, "sub/b.md").toPath(), "more content");
        Files.writeString(new File(directory, "sub/empty.log").toPath(), "");
        return directory;
    }
}
