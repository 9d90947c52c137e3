/*
 * Drives the notification cleaner's settings screen together with a live listener service. Per-app
 * switches decide whose notifications are cleaned, and a master switch turns the cleaner off and
 * on. Each choice is checked three ways: on the row's switch, in the shared preferences file on
 * disk, and by posting through Phone and counting what the service keeps. start() acts as a whole
 * new process, so calling it again partway through a test shows the choice surviving through the
 * stored preferences and not through memory.
 */
package com.zenraren.cleaner.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.zenraren.cleaner.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsActivityTest {
    private NotificationMonitorService service;
    private ActivityController<NotificationSettingsActivity> controller;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Apps are installed only once. start() clears singletons but not the package manager, so
        // a later start() still lists them.
        Phone.install("com.example.shop", "Shop");
        Phone.install("com.example.game", "Game");
        start();
    }

    /** The app's process starts, the listener is bound, the user opens the settings. */
    private void start() throws Exception {
        Phone.freshProcess();
        service = Robolectric.setupService(NotificationMonitorService.class);
        controller = Robolectric.buildActivity(NotificationSettingsActivity.class).setup();
        // The list becomes visible only after the worker thread's result is shown, so its
        // visibility is what the loop below waits on.
        list = (RecyclerView) controller.get().findViewById(R.id.i7);
        // The apps are read on a worker thread.
        for (int i = 0; i < 100 && list.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            idle(50);
        }
        idle(500);
    }

    private static void idle(long ms) {
        // Advances the paused main looper's clock by ms and runs every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private SwitchCompat switchOf(String label) {
        // Only laid-out child views are searched, not adapter items, so an app scrolled out of
        // view would not be found and the test would fail.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (label.equals(((TextView) row.findViewById(R.id.oo)).getText().toString())) {
                return (SwitchCompat) row.findViewById(R.id.tc);
            }
        }
        throw new AssertionError(label + " not listed");
    }

    private static String storedPrefs() throws Exception {
        // Reads the raw XML of the "preference" shared preferences file. Tests only check whether
        // a package name appears in it.
        File file = new File(Phone.app().getDataDir(), "shared_prefs/preference.xml");
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void appSwitchStopsAndResumesCleaningItsNotifications() throws Exception {
        // Every app starts switched on, so Shop's switch is checked before the first click.
        assertTrue(switchOf("Shop").isChecked());
        switchOf("Shop").performClick();
        // Back from another screen the rows are bound again and keep the choice.
        controller.pause().resume();
        idle(500);
        assertFalse(switchOf("Shop").isChecked());
        Phone.post(service, "com.example.shop", 1, "Sale", "50% off", false);
        Phone.post(service, "com.example.game", 2, "Energy", "Full", false);
        // With Shop switched off, only Game's post is kept, which gives 1, and Shop's package name
        // is now written in the stored file.
        assertEquals(1, service.getNotifications().size());
        assertTrue(storedPrefs().contains("com.example.shop"));

        // Another day: the choice was kept, and the user takes it back.
        start();
        assertFalse(switchOf("Shop").isChecked());
        // Switching Shop back on removes its name from the file right away. The service created by
        // start() then keeps Shop's next post as its only item.
        switchOf("Shop").performClick();
        assertFalse(storedPrefs().contains("com.example.shop"));
        Phone.post(service, "com.example.shop", 3, "Sale", "Last hours", false);
        assertEquals(1, service.getNotifications().size());
    }

    @Test
    public void masterSwitchTurnsCleanerOffAndOn() {
        NotificationSettingsActivity activity = controller.get();
        Phone.post(service, "com.example.shop", 1, "Sale", "50% off", false);
        SwitchCompat master = (SwitchCompat) activity.findViewById(R.id.i6);
        TextView status = (TextView) activity.findViewById(R.id.i4);
        assertTrue(master.isChecked());
        assertEquals("Notification cleaner is on", status.getText().toString());

        // Turning the master off changes the status text, shows a view that was hidden, drops the
        // Shop item already kept and cancels summary 200. Game's later post is not kept.
        master.performClick();
        assertEquals("Notification cleaner is off", status.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.i8).getVisibility());
        assertEquals(0, service.getNotifications().size());
        assertNull(shadowOf(Phone.app().getSystemService(NotificationManager.class)).getNotification(200));
        Phone.post(service, "com.example.game", 2, "Energy", "Full", false);
        assertEquals(0, service.getNotifications().size());

        // Switching back on hides that view again. Only posts made after this are kept, so the
        // count is 1: Shop's item was dropped and Game's post 2 came while the cleaner was off.
        master.performClick();
        assertEquals("Notification cleaner is on", status.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.i8).getVisibility());
        Phone.post(service, "com.example.game", 3, "Energy", "Full", false);
        assertEquals(1, service.getNotifications().size());
    }
}
