/*
 * Calls Main's private checkForHangingThreads by reflection from inside a thread group whose
 * active count is made stale on purpose, and expects the call to finish without throwing.
 */
package com.garterel.testrunner;

import static org.junit.Assert.assertNull;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/**
 * The check for hanging threads that Main runs before it ends the process
 */
public class MainTest {

    @Test
    public void aThreadThatEndsWhileTheGroupIsCountedIsSkipped() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        Thread[] ending = new Thread[1];
        // activeCount counts the group, then lets the ending thread finish and waits for it, so
        // the count it returns includes a thread that is gone by the time the caller lists the
        // group.
        ThreadGroup group = new ThreadGroup("runner") {
            @Override
            public int activeCount() {
                int count = super.activeCount();
                release.countDown();
                try {
                    ending[0].join();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                return count;
            }
        };
        ending[0] = new Thread(group, () -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        });
        ending[0].start();

        Method check = Main.class.getDeclaredMethod("checkForHangingThreads");
        check.setAccessible(true);
        Throwable[] failure = new Throwable[1];
        Thread checking = new Thread(group, () -> {
            try {
                check.invoke(null);
            } catch (Exception e) {
                // invoke wraps whatever the method throws in an InvocationTargetException, so the
                // cause is kept as the real failure.
                failure[0] = e.getCause();
            }
        });
        checking.start();
        checking.join();
        assertNull(String.valueOf(failure[0]), failure[0]);
    }
}
