/*
 * Checks the settings screens. It covers reaching SettingsActivity from MainActivity_Tab, toggling
 * a stored notification flag together with its posted notification, and the rows that open other
 * screens. It also covers the smart locker switch that gates
 * NewSimpleLockActivity.startLockScreen, and the about screen text. setUp resets process state
 * through LockTestDevice, and SettingsActivity is built from the intent the tab screen started.
 */
package com.zenraren.cleaner.ui.activity.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.applock.LockTestDevice;
import com.zenraren.cleaner.main_new.MainActivity_Tab;
import com.zenraren.cleaner.ui.activity.IgnoreListActivity;
import com.zenraren.cleaner.ui.activity.NewSimpleLockActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SettingsHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LockTestDevice.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Clicks the row, then pops the settings activity's next started intent and returns its target
     * class name; a row that starts nothing makes this throw.
     */
    private String startedBy(SettingsActivity settings, int row) {
        settings.findViewById(row).performClick();
        return shadowOf(settings).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void settingsFromTheMoreTabToggleTheNotificationBarAndOpenEachRow() {
        MainActivity_Tab home = Robolectric.buildActivity(MainActivity_Tab.class).setup().get();
        home.findViewById(R.id.oh).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // On by default, so the first tap turns the bar off.
        settings.findViewById(R.id.id).performClick();
        // Each read passes the opposite of the expected value as its default, so it passes only
        // when a value was really written: false after the first tap, true after the second.
        assertFalse(SettingsHelper.getBooleanSetting(app, "notification", true));
        // Notification 3154 must be gone while the flag is off and posted again once it is back
        // on.
        assertNull(shadowOf(notifications).getNotification(3154));
        settings.findViewById(R.id.id).performClick();
        assertTrue(SettingsHelper.getBooleanSetting(app, "notification", false));
        assertNotNull(shadowOf(notifications).getNotification(3154));

        assertEquals(IgnoreListActivity.class.getName(), startedBy(settings, R.id.i_));
        assertEquals(SmartLockerSettingsActivity.class.getName(), startedBy(settings, R.id.ia));
        assertEquals(AboutActivity.class.getName(), startedBy(settings, R.id.ib));
    }

    @Test
    public void smartLockerSwitchKeepsTheLockerAway() {
        SmartLockerSettingsActivity locker = Robolectric.buildActivity(SmartLockerSettingsActivity.class).setup().get();
        android.widget.CompoundButton toggle = (android.widget.CompoundButton) locker.findViewById(R.id.ty);
        // The switch starts on, so the first click turns it off, and startLockScreen must then
        // start nothing.
        assertTrue(toggle.isChecked());
        toggle.performClick();
        NewSimpleLockActivity.startLockScreen(app);
        assertNull(shadowOf(app).getNextStartedActivity());
        toggle.performClick();
        // Turning the switch back on lets the same call start the locker again.
        NewSimpleLockActivity.startLockScreen(app);
        assertEquals(NewSimpleLockActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheNameAndVersion() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(about.getString(R.string.bg), ((TextView) about.findViewById(R.id.gy)).getText().toString());
        assertTrue(((TextView) about.findViewById(R.id.ds)).getText().toString().endsWith("1.0"));
    }
}
