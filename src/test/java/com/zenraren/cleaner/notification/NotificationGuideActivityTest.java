/*
 * Tests NotificationGuideActivity and the cleaner switch stored under KEY in PrefsStore2, which
 * setUp turns off on a fresh process. Notification-listener access is granted by writing this
 * app's NotificationMonitorService into the enabled_notification_listeners secure setting. Without
 * access, the button sends the user to the system listener settings, and the guide moves on once
 * access is there on resume. Opened from the menu with access already granted, the guide waits for
 * the button.
 */
package com.zenraren.cleaner.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.zenraren.cleaner.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.PrefsStore2;

@RunWith(RobolectricTestRunner.class)
public class NotificationGuideActivityTest {
    private static final String KEY = "notification_cleaner_switch_key";

    @Before
    public void setUp() {
        Phone.freshProcess();
        PrefsStore2.getInstance(Phone.app()).putBoolean(KEY, false);
    }

    private static void grantAccess() {
        // The value is "package/class" of the listener service.
        Settings.Secure.putString(Phone.app().getContentResolver(), "enabled_notification_listeners",
                Phone.app().getPackageName() + "/" + NotificationMonitorService.class.getName());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void buttonAsksForAccessThenGoesOnToSettings() {
        ActivityController<NotificationGuideActivity> controller =
                Robolectric.buildActivity(NotificationGuideActivity.class).setup();
        NotificationGuideActivity activity = controller.get();
        idle(6000);
        activity.findViewById(R.id.i2).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", next.getAction());
        // The guide stays open while the user is in the system screen.
        assertFalse(activity.isFinishing());

        // The user grants access in the system screen and comes back.
        grantAccess();
        // Pausing and resuming is how the test returns from the system screen. With access now
        // granted, resume turns the switch on, starts NotificationSettingsActivity and finishes
        // the guide.
        controller.pause().resume();
        assertTrue(PrefsStore2.getInstance(Phone.app()).getBooleanWithDefault(KEY, false));
        assertEquals(NotificationSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fromMenuWithAccessStaysUntilButtonTurnsCleanerOn() {
        grantAccess();
        NotificationGuideActivity activity = Robolectric.buildActivity(NotificationGuideActivity.class,
                new Intent(Phone.app(), NotificationGuideActivity.class).putExtra("from", "menu_notification"))
                .setup().get();
        idle(1000);
        // Opened with from=menu_notification and access already granted, the guide neither
        // finishes nor turns the switch on by itself.
        assertFalse(activity.isFinishing());
        assertFalse(PrefsStore2.getInstance(Phone.app()).getBooleanWithDefault(KEY, false));

        activity.findViewById(R.id.i2).performClick();
        // The click alone turns the switch on and moves to NotificationSettingsActivity, with no
        // trip through system settings since access is already there.
        assertTrue(PrefsStore2.getInstance(Phone.app()).getBooleanWithDefault(KEY, false));
        assertEquals(NotificationSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
