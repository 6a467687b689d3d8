/*
 * Checks what happens after checkAll and rootCheckResult fail with UnsatisfiedLinkError because
 * the native library is not loaded under Robolectric. After each failure, a checkFile call from
 * another thread must still return an empty string within five seconds.
 */
package com.solrelia.smartmedic.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SmartMedicJniTest {

    /** Asks the engine from another thread, as a second caller would; waits at most five seconds. */
    private static String checkFileFromAnotherThread(SmartMedicJni engine) throws Exception {
        FutureTask<String> task = new FutureTask<>(() -> engine.checkFile("/data/app/base.apk"));
        Thread thread = new Thread(task);
        thread.setDaemon(true);
        thread.start();
        // The five-second limit turns a call that is held up into a TimeoutException, and the
        // daemon flag keeps a stuck thread from holding the JVM open.
        return task.get(5, TimeUnit.SECONDS);
    }

    @Test
    public void aCheckThatLetsTheMissingLibraryErrorThroughStillLeavesTheEngineToOtherThreads() throws Exception {
        SmartMedicJni engine = new SmartMedicJni(RuntimeEnvironment.getApplication(), null);

        try {
            engine.checkAll(false);
            fail("the native library is not loaded here");
        } catch (UnsatisfiedLinkError expected) {
        }
        // Asked after each failure, so that neither failing call leaves the engine unusable for a
        // later caller.
        assertEquals("", checkFileFromAnotherThread(engine));

        try {
            engine.rootCheckResult();
            fail("the native library is not loaded here");
        } catch (UnsatisfiedLinkError expected) {
        }
        assertEquals("", checkFileFromAnotherThread(engine));
    }
}
