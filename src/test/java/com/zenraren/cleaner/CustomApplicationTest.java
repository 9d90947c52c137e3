/*
 * Runs the real CustomApplication under Robolectric. One test checks the static instance and the
 * first service it starts. The other throws from a background thread and expects the home screen
 * to be restarted and the process killed.
 */
package com.zenraren.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Process;

import com.zenraren.cleaner.main_new.MainActivity_Tab;
import com.zenraren.cleaner.service.ControlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CustomApplicationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startStartsControlService() {
        assertSame(app, CustomApplication.getInstance());
        // getNextStartedService returns the earliest queued start, so ControlService must be the
        // first service the app starts.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ControlService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void crashRestartsTheHomeScreenInAFreshProcess() throws Exception {
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("crash");
        });
        crashing.start();
        // join waits until the uncaught exception has been handled before anything is checked.
        crashing.join();

        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity_Tab.class.getName(), restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
