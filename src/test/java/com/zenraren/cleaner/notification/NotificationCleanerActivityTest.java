/*
 * Tests NotificationCleanerActivity over a NotificationMonitorService set up through Robolectric.
 * setUp installs two apps and posts one notification from each through the service. It then sends
 * the contentIntent of notification 200 and builds the activity from the intent that started. The
 * tests cover row contents and tapping a row, deleting one row and cleaning all, and a title given
 * as a SpannableString.
 */
package com.zenraren.cleaner.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.cleaner.R;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationCleanerActivityTest {
    /**
     * These are rebuilt in every setUp, so no test sees another's service, screen or list.
     */
    private NotificationMonitorService service;
    private NotificationCleanerActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        Phone.freshProcess();
        Phone.install("com.example.shop", "Shop");
        Phone.install("com.example.game", "Game");
        service = Robolectric.setupService(NotificationMonitorService.class);
        Phone.post(service, "com.example.shop", 1, "Sale", "50% off", false);
        Phone.post(service, "com.example.game", 2, "Energy", "Full", false);
        // The user taps the cleaner's summary in the status bar.
        NotificationManager manager = Phone.app().getSystemService(NotificationManager.class);
        // Sending the PendingIntent records the activity start it makes, and
        // getNextStartedActivity reads that start back.
        shadowOf(manager).getNotification(200).contentIntent.send(0);
        Intent open = shadowOf(Phone.app()).getNextStartedActivity();
        activity = Robolectric.buildActivity(NotificationCleanerActivity.class, open).setup().get();
        // 500 ms of looper time let the list lay out before its children are read.
        idle(500);
        list = (RecyclerView) activity.findViewById(R.id.notification_cleaner_list);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Reads from laid-out child views, so row is a position among the rows on screen.
     */
    private String rowText(int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void showsKeptNotificationsAndOpensTappedOne() {
        assertEquals("2 junk notifications", text(R.id.notification_cleaner_count));
        assertEquals(2, list.getChildCount());
        // The game notification was posted last and sits at row 0, so the newest is expected
        // first.
        assertEquals("Game", rowText(0, R.id.oo));
        assertEquals("Energy", rowText(0, R.id.ta));
        assertEquals("Full", rowText(0, R.id.tb));
        // The expected time comes from the post time of the service's first kept notification,
        // formatted as HH:mm in the default locale and time zone.
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date(service.getNotifications().get(0)
                .statusBarNotification.getPostTime())), rowText(0, R.id.t8));
        assertNotNull(((ImageView) list.getChildAt(0).findViewById(R.id.t7)).getDrawable());
        assertEquals("Sale", rowText(1, R.id.ta));

        // Tapping the row starts an intent for com.example.game and removes that notification from
        // both the list and the service. The count switches to the singular form.
        list.getChildAt(0).performClick();
        idle(1000);
        Intent opened = shadowOf(Phone.app()).getNextStartedActivity();
        assertEquals("com.example.game", opened.getPackage());
        assertEquals(1, list.getChildCount());
        assertEquals(1, service.getNotifications().size());
        assertEquals("1 junk notification", text(R.id.notification_cleaner_count));
    }

    @Test
    public void deleteDropsOneAndCleanAllEmptiesService() {
        // Row 1 holds the older shop notification, and its t9 view deletes it.
        list.getChildAt(1).findViewById(R.id.t9).performClick();
        idle(1000);
        assertEquals(1, list.getChildCount());
        assertEquals("Energy", rowText(0, R.id.ta));
        assertEquals(1, service.getNotifications().size());
        assertEquals("com.example.game", service.getNotifications().get(0).statusBarNotification.getPackageName());

        // One more arrives while the list shows; "clean all" sweeps it away too.
        Phone.post(service, "com.example.shop", 3, "Sale ends", "Last hours", false);
        activity.findViewById(R.id.notification_cleaner_clean_all).performClick();
        // 3000 ms of looper time let the removal finish before the list is checked.
        idle(3000);
        assertEquals(0, list.getAdapter().getItemCount());
        // the swept rows are gone from the list, not left behind it
        assertEquals(0, list.getChildCount());
        assertFalse(list.isAnimating());
        assertEquals(0, service.getNotifications().size());
        NotificationManager manager = Phone.app().getSystemService(NotificationManager.class);
        // Cleaning everything also cancels notification 200.
        assertNull(shadowOf(manager).getNotification(200));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notification_cleaner_empty).getVisibility());
        assertEquals("1 notification cleaned", text(R.id.notification_cleaner_empty));
        assertEquals("0 junk notifications", text(R.id.notification_cleaner_count));
    }

    @Test
    public void styledTitleShowsAsTheRowTitle() {
        Phone.post(service, "com.example.shop", 3, new Notification.Builder(Phone.app(), "c")
                .setSmallIcon(android.R.drawable.star_on).setContentTitle(new SpannableString("Flash deal"))
                .setContentText("Today only").build());
        // A new activity is built here without the tap's intent, after the styled notification was
        // posted, so that notification is in the list from the start.
        activity = Robolectric.buildActivity(NotificationCleanerActivity.class).setup().get();
        idle(500);
        list = (RecyclerView) activity.findViewById(R.id.notification_cleaner_list);
        // The SpannableString title reads back as the plain text "Flash deal", in row 0 as the
        // newest.
        assertEquals("Flash deal", rowText(0, R.id.ta));
    }
}
