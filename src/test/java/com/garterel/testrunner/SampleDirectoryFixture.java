package com.garterel.testrunner;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * A working folder for Main and a sample directory for it to collect, made anew for each test
 */
public abstract class SampleDirectoryFixture {

    /**
     * JUnit needs the rule field public; it gives each test a fresh root and deletes it
     * afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected File work;
    protected File directory;

    @Before
    public void makeDirectory() throws Exception {
        work = folder.newFolder("work");
        directory = MainProcess.sampleDirectory(folder.getRoot());
    }
}
