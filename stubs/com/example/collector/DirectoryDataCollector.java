// Sample data collector: a stand-in for the data collector that a user of the Test Runner writes.
// It collects the real directory named by the connection argument 'path': a resource for each
// directory and each file under it, and a parent-child relationship between each directory and
// what it holds.
package com.example.collector;

import com.garterel.exuno.IDataCollector;
import com.garterel.exuno.ISelfDescribingDataCollector;
import com.garterel.exuno.common.ExUnoCategory;
import com.garterel.exuno.common.ExUnoDataType;
import com.garterel.exuno.common.ExUnoException;
import com.garterel.exuno.common.ExUnoMetricClass;
import com.garterel.exuno.common.ExUnoUnit;
import com.garterel.exuno.definition.CollectionResultDefinition;
import com.garterel.exuno.definition.ConnectionInfoDefinition;
import com.garterel.exuno.definition.EventDefinition;
import com.garterel.exuno.definition.IConnectionInfoDefinition;
import com.garterel.exuno.definition.MetricDefinition;
import com.garterel.exuno.definition.RelationshipDefinition;
import com.garterel.exuno.definition.ResourceDefinition;
import com.garterel.exuno.definition.TestConnectionResultDefinition;
import com.garterel.exuno.logging.ILogger;
import com.garterel.exuno.request.ConnectionInfo;
import com.garterel.exuno.result.ExUnoCollectionResult;
import com.garterel.exuno.result.ExUnoEvent;
import com.garterel.exuno.result.ExUnoMetric;
import com.garterel.exuno.result.ExUnoRelationship;
import com.garterel.exuno.result.ExUnoResource;
import com.garterel.exuno.result.ExUnoTestConnectionResult;
import com.garterel.exuno.result.ExUnoTestResult;
import com.garterel.exuno.result.IRelationship;
import com.garterel.exuno.support.definition.ISupportDefinitionProvider;
import com.garterel.exuno.support.definition.SupportDefinition;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DirectoryDataCollector implements IDataCollector, ISelfDescribingDataCollector, ISupportDefinitionProvider {

    private static final String PATH = "path";
    private static final String DIRECTORY = "directory";
    private static final String FILE = "file";
    private static final String EMPTY = "empty";
    private static final String READABLE = "directory_readable";
    private static final String RECOMMENDATION = "Add content to it or remove it.";
    private static final ExUnoCategory CONFIGURATION = new ExUnoCategory("Configuration");
    private static final ExUnoCategory CAPACITY = new ExUnoCategory("Capacity");
    private static final Set<String> NO_TAGS = Collections.emptySet();
    private static final Set<String> CAPACITY_TAGS = Collections.singleton("capacity");

    public String getCollectorType() { return "directory_collector"; }

    public String getCollectorVersion() { return "1.0"; }

    public String getCollectorLabel() { return "Directory Collector"; }

    public String getCollectorDescription() { return "Collects the directories and files under a directory"; }

    public String getCollectorPublisher() { return "ExUno Test Runner sample"; }

    public IConnectionInfoDefinition describeConnectionInfo() {
        return new ConnectionInfoDefinition().add(PATH, "The directory to collect", true);
    }

    public ExUnoTestConnectionResult testConnection(ConnectionInfo connectionInfo, ILogger logger) {
        String path = connectionInfo.get(PATH);
        ExUnoTestConnectionResult result = new ExUnoTestConnectionResult();
        if (isReadableDirectory(path)) {
            logger.info("Directory " + path + " can be read");
            result.addTestResult(new ExUnoTestResult(READABLE, "Directory readable", true, "Directory " + path + " exists and can be read."));
        } else {
            logger.error("Directory " + path + " cannot be read");
            result.addTestResult(new ExUnoTestResult(READABLE, "Directory readable", "Directory " + path + " does not exist or cannot be read.",
                    new FileNotFoundException(path)));
        }
        return result;
    }

    public ExUnoCollectionResult collect(ConnectionInfo connectionInfo, ILogger logger) throws ExUnoException {
        String path = connectionInfo.get(PATH);
        if (!isReadableDirectory(path)) {
            throw new ExUnoException("Directory " + path + " does not exist or cannot be read.");
        }
        ExUnoCollectionResult result = new ExUnoCollectionResult();
        Path root = Paths.get(path).toAbsolutePath().normalize();
        try {
            collectDirectory(root, root, result);
        } catch (IOException ex) {
            throw new ExUnoException("Could not collect directory " + path + ": " + ex.getMessage(), ex);
        }
        logger.info("Collected " + result.getResources().size() + " resources under " + root);
        return result;
    }

    private static boolean isReadableDirectory(String path) {
        return path != null && !path.isEmpty() && Files.isDirectory(Paths.get(path)) && Files.isReadable(Paths.get(path));
    }

    private static ExUnoResource collectDirectory(Path root, Path directory, ExUnoCollectionResult result) throws IOException {
        List<Path> entries;
        try (Stream<Path> list = Files.list(directory)) {
            entries = list.sorted().collect(Collectors.toList());
        }
        Date modified = lastModified(directory);
        ExUnoResource resource = newResource(DIRECTORY, "Directory", root, directory, modified);
        resource.addMetric(new ExUnoMetric("entries", "Entries", entries.size(), ExUnoMetricClass.METRIC, ExUnoUnit.COUNT, CAPACITY, modified, CAPACITY_TAGS));
        if (entries.isEmpty()) {
            resource.addEvent(emptyEvent(resource, modified));
        } else {
            Path newest = Collections.max(entries, Comparator.comparingLong(entry -> entry.toFile().lastModified()));
            resource.addMetric(new ExUnoMetric("newest_entry", "Newest entry", newest.getFileName().toString(), ExUnoMetricClass.PROPERTY, ExUnoUnit.NONE, CONFIGURATION, modified, NO_TAGS));
        }
        result.addResource(resource);

        for (Path entry : entries) {
            ExUnoResource child = Files.isDirectory(entry, LinkOption.NOFOLLOW_LINKS) ? collectDirectory(root, entry, result) : collectFile(root, entry, result);
            result.addRelationship(new ExUnoRelationship(IRelationship.Type.PARENT_CHILD, resource, IRelationship.Role.PARENT, child, IRelationship.Role.CHILD));
        }
        return resource;
    }

    private static ExUnoResource collectFile(Path root, Path file, ExUnoCollectionResult result) throws IOException {
        Date modified = lastModified(file);
        ExUnoResource resource = newResource(FILE, "File", root, file, modified);
        String name = resource.getName();
        String extension = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.') + 1) : "";
        resource.addMetric(new ExUnoMetric("extension", "Extension", extension, ExUnoMetricClass.PROPERTY, ExUnoUnit.NONE, CONFIGURATION, modified, NO_TAGS));
        long size = Files.size(file);
        resource.addMetric(new ExUnoMetric("size", "Size", size / 1024f, ExUnoMetricClass.METRIC, ExUnoUnit.KILOBYTES, CAPACITY, modified, CAPACITY_TAGS));
        if (size == 0) {
            resource.addEvent(emptyEvent(resource, modified));
        }
        result.addResource(resource);
        return resource;
    }

    private static ExUnoResource newResource(String type, String typeLabel, Path root, Path path, Date modified) throws IOException {
        String relativePath = root.relativize(path).toString().replace(File.separatorChar, '/');
        if (relativePath.isEmpty()) {
            relativePath = ".";
        }
        String name = path.getFileName() == null ? path.toString() : path.getFileName().toString();
        ExUnoResource resource = new ExUnoResource(type, typeLabel, name, type + ":" + relativePath);
        resource.addMetric(new ExUnoMetric(PATH, "Path", relativePath, ExUnoMetricClass.KEY, ExUnoUnit.NONE, CONFIGURATION, modified, NO_TAGS));
        resource.addMetric(new ExUnoMetric("hidden", "Hidden", Files.isHidden(path), ExUnoMetricClass.PROPERTY, ExUnoUnit.NONE, CONFIGURATION, modified, NO_TAGS));
        return resource;
    }

    private static ExUnoEvent emptyEvent(ExUnoResource resource, Date modified) {
        String title = resource.getTypeLabel() + " is empty";
        return new ExUnoEvent(EMPTY, "Empty", title, resource.getTypeLabel() + " " + resource.getMetric(PATH).getStringValue() + " is empty.", 1, modified, RECOMMENDATION);
    }

    private static Date lastModified(Path path) throws IOException {
        return new Date(Files.getLastModifiedTime(path).toMillis());
    }

    public CollectionResultDefinition describeCollectionResult() {
        EventDefinition empty = new EventDefinition(EMPTY, "Empty", 1, RECOMMENDATION);
        return new CollectionResultDefinition()
                .addResourceDefinition(new ResourceDefinition(DIRECTORY, "Directory")
                        .addMetricDefinition(pathDefinition())
                        .addMetricDefinition(hiddenDefinition())
                        .addMetricDefinition(new MetricDefinition("entries", "Entries", ExUnoDataType.INTEGER, ExUnoMetricClass.METRIC, ExUnoUnit.COUNT, CAPACITY,
                                "Number of files and directories directly in the directory", CAPACITY_TAGS))
                        .addMetricDefinition(new MetricDefinition("newest_entry", "Newest entry", ExUnoDataType.STRING, ExUnoMetricClass.PROPERTY, ExUnoUnit.NONE, CONFIGURATION,
                                "Name of the entry modified last; absent when the directory is empty", NO_TAGS))
                        .addEventDefinition(empty))
                .addResourceDefinition(new ResourceDefinition(FILE, "File")
                        .addMetricDefinition(pathDefinition())
                        .addMetricDefinition(hiddenDefinition())
                        .addMetricDefinition(new MetricDefinition("extension", "Extension", ExUnoDataType.STRING, ExUnoMetricClass.PROPERTY, ExUnoUnit.NONE, CONFIGURATION,
                                "Extension of the file name", NO_TAGS))
                        .addMetricDefinition(new MetricDefinition("size", "Size", ExUnoDataType.FLOAT, ExUnoMetricClass.METRIC, ExUnoUnit.KILOBYTES, CAPACITY,
                                "Size of the file", CAPACITY_TAGS))
                        .addEventDefinition(empty))
                .addRelationshipDefinition(new RelationshipDefinition(DIRECTORY, DIRECTORY))
                .addRelationshipDefinition(new RelationshipDefinition(DIRECTORY, FILE));
    }

    private static MetricDefinition pathDefinition() {
        return new MetricDefinition(PATH, "Path", ExUnoDataType.STRING, ExUnoMetricClass.KEY, ExUnoUnit.NONE, CONFIGURATION,
                "Path relative to the collected directory", NO_TAGS);
    }

    private static MetricDefinition hiddenDefinition() {
        return new MetricDefinition("hidden", "Hidden", ExUnoDataType.BOOLEAN, ExUnoMetricClass.PROPERTY, ExUnoUnit.NONE, CONFIGURATION,
                "Whether the file system hides it", NO_TAGS);
    }

    public TestConnectionResultDefinition describeTestConnectionResult() {
        return new TestConnectionResultDefinition()
                .add(READABLE, "Directory readable", "passes when the directory named by 'path' exists and can be read");
    }

    public SupportDefinition getSupportDefinition() {
        return new SupportDefinition(getCollectorType(), Arrays.asList(DIRECTORY, FILE));
    }
}
