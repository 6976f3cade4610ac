/*
 * Writes an object as pretty-printed JSON, using Gson, to a file in a "recording" folder under the
 * working directory. The one-argument record builds a file name and passes it to the two-argument
 * form. That name is the object's simple class name, then "_" and the first ten characters of the
 * latest git commit hash when git supplies one, then "_" and a timestamp. Any old file of that
 * name is replaced, and write errors are printed rather than thrown.
 */
package com.garterel.testrunner;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Recorder {
    public static void record(Object result) {
        // For class Foo this gives Foo_<first ten hash characters>_yyyy-MM-dd_HH-mm-ss, or
        // Foo_yyyy-MM-dd_HH-mm-ss when no usable commit is found.
        record(result, getSimpleClassName(result) + getGitCommitHash() + "_" + getTimeForFileName());
    }

    public static void record(Object result, String filename) {
        String fullFilePath = "recording" + File.separator + filename + ".json";
        String className = getSimpleClassName(result);
        System.out.println("Recording " + className + " to file: " + filename);

        // clean up any previous recording
        File recordFile = new File(fullFilePath);
        if (recordFile.exists()) {
            recordFile.delete();
        }

        // create the recording folder
        recordFile.getParentFile().mkdirs();

        try (FileWriter writer = new FileWriter(recordFile)) {
            writer.write(buildGson().toJson(result));
            writer.close();
            System.out.println(className + " recorded to file: " + fullFilePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The date pattern sets how Date fields appear in the JSON, and with HTML escaping off,
     * characters such as < and > are written as they are.
     */
    private static Gson buildGson() {
        return new GsonBuilder()
                .setPrettyPrinting()
                .disableHtmlEscaping()
                .setDateFormat("MMM dd, yyyy hh:mm:ss a")
                .create();
    }

    private static String getSimpleClassName(Object result) {
        return result.getClass().getSimpleName();
    }

    /**
     * Returns the part with its leading underscore, or an empty string on any failure, so the
     * caller can join it to the name without checks.
     */
    private static String getGitCommitHash() {
        Process proc = null;
        try {
            proc = Runtime.getRuntime().exec("git log -n 1");
            BufferedReader output = new BufferedReader(new InputStreamReader(proc.getInputStream()));
            String firstLine = output.readLine();
            if (firstLine == null) return "";
            String[] gitCommitLine = firstLine.split(" ");
            // The first line of git's log is expected to be "commit <hash>"; any other shape, or a
            // hash shorter than ten characters, leaves the name without this part.
            if (gitCommitLine.length != 2 || !gitCommitLine[0].equals("commit") || gitCommitLine[1].length() < 10) return "";
            return "_" + gitCommitLine[1].substring(0, 10);
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // ends git if it is still writing, and closes the process's streams
            if (proc != null) {
                proc.destroy();
            }
        }
    }

    /**
     * Uses hyphens and an underscore, with no colons, so the result can be part of a file name;
     * two recordings of one class in the same second with the same commit get the same name, and
     * the second replaces the first.
     */
    public static String getTimeForFileName() {
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss");
        return dateFormat.format(date);
    }
}
