/*
 * Checks the lock screen activity reached through NewSimpleLockActivity.startLockScreen. open()
 * catches the intent that call starts and builds the activity from it, so every test goes through
 * the same launch path. setUp resets process state through LockTestDevice and fakes a mounted card
 * and memory figures, and the percent texts are asserted against those figures. Broadcasts go to
 * the application, and the main looper is idled before each check so receivers have run.
 */
package com.zenraren.cleaner.ui.activity;

import static com.zenraren.cleaner.applock.LockTestDevice.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.applock.LockTestDevice;
import com.zenraren.cleaner.boost.activity.BoostScanActivity_Revolution;
import com.zenraren.cleaner.junkclean.activity.JunkFilesScanActivity_Revolution;
import com.zenraren.cleaner.utils.memory.MemoryUtils;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class NewSimpleLockActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LockTestDevice.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // 4 KB blocks: 1000 on the card, 250 of them free; half the RAM free.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // registerStats takes total, free and available block counts, so 750 of 1000 blocks are in
        // use, which is what the expected 75% below rests on.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 250, 250);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.availMem = MemoryUtils.getTotalMemory() / 2;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
    }

    private NewSimpleLockActivity open() {
        NewSimpleLockActivity.startLockScreen(app);
        // getNextStartedActivity pops the queued intent, so each open() consumes the launch it
        // caused. If startLockScreen started nothing, intent is null and the next line throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(NewSimpleLockActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewSimpleLockActivity.class, intent).setup().get();
    }

    private static String text(NewSimpleLockActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void lockerShowsTimeRingsAndChargingAndOpensCleanAndBoost() {
        NewSimpleLockActivity locker = open();
        // Only the shape is pinned: one or two digits, a colon, two digits, then anything. The
        // test therefore does not depend on the current time or on a 12- or 24-hour suffix.
        assertTrue(text(locker, R.id.q0).matches("\\d{1,2}:\\d\\d.*"));
        assertFalse(text(locker, R.id.q1).isEmpty());
        assertEquals("75%", text(locker, R.id.pt));
        assertEquals("50%", text(locker, R.id.px));

        Intent charging = new Intent(Intent.ACTION_BATTERY_CHANGED);
        charging.putExtra("level", 60);
        charging.putExtra("scale", 100);
        // Status 2 is BatteryManager.BATTERY_STATUS_CHARGING and plugged 1 is BATTERY_PLUGGED_AC;
        // level over scale gives 60 percent.
        charging.putExtra("status", 2);
        charging.putExtra("plugged", 1);
        app.sendBroadcast(charging);
        idle(100);
        assertEquals(View.VISIBLE, locker.findViewById(R.id.hq).getVisibility());
        assertFalse(text(locker, R.id.hq).isEmpty());
        // Status 3 is BATTERY_STATUS_DISCHARGING. Reusing the same intent keeps the level and plug
        // extras, so only the status differs between the two checks.
        charging.putExtra("status", 3);
        app.sendBroadcast(charging);
        idle(100);
        assertEquals(View.INVISIBLE, locker.findViewById(R.id.hq).getVisibility());

        locker.findViewById(R.id.pr).performClick();
        assertEquals(JunkFilesScanActivity_Revolution.class.getName(),
                shadowOf(locker).getNextStartedActivity().getComponent().getClassName());
        locker.findViewById(R.id.pv).performClick();
        assertEquals(BoostScanActivity_Revolution.class.getName(),
                shadowOf(locker).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockerClosesOnHomeOrASwipeFromTheEdge() {
        NewSimpleLockActivity locker = open();
        // A close-dialogs broadcast with reason recentapps must leave the locker open; only
        // homekey is expected to finish it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        idle(100);
        assertFalse(locker.isFinishing());
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        idle(100);
        assertTrue(locker.isFinishing());

        locker = open();
        View content = locker.getSwipeLayout();
        long t = SystemClock.uptimeMillis();
        // The gesture starts at x=2 on the left edge and moves right in 20 px steps to x=300 at a
        // fixed y of 300. Event times rise with x, so each move comes later than the last.
        content.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 300, 0));
        for (int x = 20; x <= 300; x += 20) {
            content.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, 300, 0));
        }
        content.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 300, 300, 0));
        idle(1000);
        assertTrue(locker.isFinishing());
    }

    @Test
    public void fullBatteryShowsFullyChargedUnderArabicDigitsLocale() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            NewSimpleLockActivity locker = open();
            app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 100)
                    .putExtra("scale", 100).putExtra("status", 5).putExtra("plugged", 1));
            idle(100);
            assertEquals(app.getString(R.string.cc), text(locker, R.id.hq));
            assertEquals("ar-EG", Locale.getDefault().toLanguageTag());
        } finally {
            // The default locale is process-wide, so it is restored even when an assertion fails,
            // keeping later tests off ar-EG.
            Locale.setDefault(before);
        }
    }
}
