/*
 * Checks the notification listener service end to end under Robolectric. Notifications that apps
 * post through Phone are cancelled from the status bar and kept in the service's own list, and an
 * ongoing summary is posted under notification id 200. Each test clears the singletons, installs
 * two apps and only then creates the service, so no state carries over from an earlier test. The
 * first test follows the summary's taps into the settings and cleaner screens. The second posts
 * the kinds of notification the service lets through and checks that removing the last kept item
 * clears the summary.
 */
package com.zenraren.cleaner.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.cleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationMonitorServiceTest {
    private NotificationMonitorService service;
    private NotificationManager manager;

    @Before
    public void setUp() {
        // Singletons go first so that the service created below starts with none from an earlier
        // test.
        Phone.freshProcess();
        Phone.install("com.example.shop", "Shop");
        Phone.install("com.example.game", "Game");
        service = Robolectric.setupService(NotificationMonitorService.class);
        manager = Phone.app().getSystemService(NotificationManager.class);
    }

    @Test
    public void keepsAppNotificationsAndShowsSummary() throws Exception {
        Phone.post(service, "com.example.shop", 1, "Sale", "50% off", false);
        Phone.post(service, "com.example.game", 2, "Energy", "Full", false);

        // Both posts were taken off the status bar, yet both are kept. Game, posted last, is at
        // index 0, so the list puts the newest first.
        assertEquals(0, service.getActiveNotifications().length);
        assertEquals(2, service.getNotifications().size());
        assertEquals("com.example.game", service.getNotifications().get(0).statusBarNotification.getPackageName());
        // The summary carries FLAG_ONGOING_EVENT, so it stays up with the count text " 2", with
        // its leading space, for the two kept items.
        Notification summary = shadowOf(manager).getNotification(200);
        assertTrue((summary.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View bar = summary.contentView.apply(Phone.app(), new FrameLayout(Phone.app()));
        assertEquals(" 2", ((TextView) bar.findViewById(R.id.su)).getText().toString());
        assertNotNull(((ImageView) bar.findViewById(R.id.t2)).getDrawable());

        // One view of the summary opens the settings screen directly. The summary's own content
        // intent opens the cleaner screen with "start" set to "notification_clean".
        bar.findViewById(R.id.t6).performClick();
        assertEquals(NotificationSettingsActivity.class.getName(),
                shadowOf(Phone.app()).getNextStartedActivity().getComponent().getClassName());
        summary.contentIntent.send(0);
        Intent open = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals(NotificationCleanerActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("notification_clean", open.getStringExtra("start"));
    }

    @Test
    public void leavesOngoingIgnoredDuplicateAndOwnSummaryAlone() {
        // Of these five posts only one is kept. The repeat of (shop, 1) leaves the status bar but
        // is not listed twice. The ongoing post, the com.android.phone post and the app's own
        // summary stay active, which gives 3.
        Phone.post(service, "com.example.shop", 1, "Sale", "50% off", false);
        Phone.post(service, "com.example.shop", 1, "Sale", "50% off", false);
        Phone.post(service, "com.example.game", 2, "Music", "Playing", true);
        Phone.post(service, "com.android.phone", 3, "Missed call", "Bob", false);
        // The system hands the listener the app's own summary too.
        Phone.post(service, Phone.app().getPackageName(), 200, shadowOf(manager).getNotification(200));

        assertEquals(1, service.getNotifications().size());
        assertEquals(3, service.getActiveNotifications().length);

        // Removing the only kept item empties the list, and with nothing left to sum up the
        // summary 200 is cancelled.
        service.removeNotification(0);
        assertNull(shadowOf(manager).getNotification(200));
    }
}
