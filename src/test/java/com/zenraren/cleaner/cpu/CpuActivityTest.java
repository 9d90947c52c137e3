/*
 * Covers the CPU cooler as reached from the notification bar through CpuCoolerMiddleActivity. That
 * activity forwards either to CpuActivity or, after a recent cooling, straight to
 * CoolResultActivity_New. With apps running, the cooler lists them, and fd hands their packages to
 * CoolResultActivity_New and records the cooling. With nothing running, the result reads as
 * normal, and after recordCoolTime it reads "Just cooled".
 */
package com.zenraren.cleaner.cpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenraren.cleaner.BoostDevice;
import com.zenraren.cleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class CpuActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        BoostDevice.fresh();
        // The second argument reads out as tenths of a degree: 455 shows as "45.5˚C" on the
        // cooler.
        BoostDevice.battery(40, 455);
    }

    /** The notification bar's CPU cooler opens CpuActivity, or the result if cooled just now. */
    private Intent openFromNotificationBar() {
        // Builds the middle activity and returns the intent it started, so each test builds
        // whichever screen it chose.
        Activity middle = Robolectric.buildActivity(CpuCoolerMiddleActivity.class).setup().get();
        return shadowOf(middle).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void coolerListsTheRunningAppsAndOpensTheResult() throws Exception {
        BoostDevice.runningApp("com.example.maps", "Maps Go", 2001, 150 * 1024);
        BoostDevice.runningApp("com.example.chat", "Chat", 2002, 90 * 1024);
        // Three apps run but only two rows appear, so Zen Locker is left off the list.
        BoostDevice.runningApp("com.zenraren.locker", "Zen Locker", 2003, 20 * 1024);
        CpuActivity cpu = Robolectric.buildActivity(CpuActivity.class, openFromNotificationBar()).setup().get();
        BoostDevice.idle(3000);

        // trim() drops any padding around the figure before comparing.
        assertEquals("45.5˚C", text(cpu, R.id.ff).trim());
        RecyclerView list = cpu.findViewById(R.id.fc);
        assertEquals(2, list.getAdapter().getItemCount());

        cpu.findViewById(R.id.fd).performClick();
        BoostDevice.idle(3000);
        // the rows that slid out are gone from the list, not left behind it
        assertEquals(0, list.getChildCount());
        // isAnimating being false shows the slide-out has ended, not just that no rows remain.
        assertFalse(list.isAnimating());
        Intent next = shadowOf(cpu).getNextStartedActivity();
        assertEquals(CoolResultActivity_New.class.getName(), next.getComponent().getClassName());
        // The result intent carries the stopped packages in appName, and Chat is among them.
        assertTrue(next.getStringArrayListExtra("appName").contains("com.example.chat"));
        // The cooling is already recorded when the result intent is sent.
        assertTrue(PrefsHelper.wasRecentlyCooled(app));

        Activity result = Robolectric.buildActivity(CoolResultActivity_New.class, next).setup().get();
        BoostDevice.idle(5000);
        assertEquals("Cooling down", text(result, R.id.cool_result_title));
    }

    @Test
    public void nothingRunningShowsTheNormalTemperature() throws Exception {
        CpuActivity cpu = Robolectric.buildActivity(CpuActivity.class, openFromNotificationBar()).setup().get();
        BoostDevice.idle(3000);
        Intent next = shadowOf(cpu).getNextStartedActivity();
        // With nothing to stop, the cooler goes straight to the result with animAction 97 on the
        // intent, and the result then shows the normal-temperature title.
        assertEquals(97, next.getIntExtra("animAction", 0));
        Activity result = Robolectric.buildActivity(CoolResultActivity_New.class, next).setup().get();
        BoostDevice.idle(5000);
        assertEquals("CPU temperature is normal", text(result, R.id.cool_result_title));
    }

    @Test
    public void cooledRecentlyGoesStraightToTheResult() throws Exception {
        // Records a cooling now, so the middle activity skips the cooler.
        PrefsHelper.recordCoolTime(app);
        Intent next = openFromNotificationBar();
        assertEquals(CoolResultActivity_New.class.getName(), next.getComponent().getClassName());
        Activity result = Robolectric.buildActivity(CoolResultActivity_New.class, next).setup().get();
        BoostDevice.idle(5000);
        assertEquals("Just cooled", text(result, R.id.cool_result_title));
    }
}
