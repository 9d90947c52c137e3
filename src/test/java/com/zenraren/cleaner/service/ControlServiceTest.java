/*
 * Tests ControlService as the application itself starts it: start() takes the service intent the
 * app queued and runs it under Robolectric. One test drives the app-lock loop by adding foreground
 * events to the usage stats shadow and watching for the unlock screen. The other sends battery,
 * screen-off and phone-state broadcasts and checks when the lock screen activity starts. Usage
 * access is granted before anything starts, and the service is destroyed after each test that
 * started it.
 */
package com.zenraren.cleaner.service;

import static com.zenraren.cleaner.applock.LockTestDevice.draw;
import static com.zenraren.cleaner.applock.LockTestDevice.waitFor;
import static com.zenraren.cleaner.applock.LockTestDevice.waitForBackground;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.applock.LockTestDevice;
import com.zenraren.cleaner.applock.bean.CommLockInfo;
import com.zenraren.cleaner.applock.module.lock.GestureSelfUnlockActivity;
import com.zenraren.cleaner.applock.view.PatternCodec;
import com.zenraren.cleaner.applock.view.PatternView;
import com.zenraren.cleaner.ui.activity.NewSimpleLockActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

import unnamed.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class ControlServiceTest {
    private Application app;
    private ServiceController<ControlService> service;
    private Intent lock;

    @Before
    public void setUp() throws Exception {
        LockTestDevice.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // Granted after freshProcess, so that the reset does not undo it.
        LockTestDevice.usageAccess(AppOpsManager.MODE_ALLOWED);
    }

    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
    }

    /** The service as the application starts it. */
    private void start() {
        // Fails unless the application queued ControlService as its next started service. That
        // same intent is then used to create the service.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ControlService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(ControlService.class, started).create().startCommand(0, 1);
    }

    /** The app in front changes, and the lock loop has time to see it. */
    private void toFront(String pkg) throws Exception {
        UsageStatsManager usage = (UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        // A MOVE_TO_FOREGROUND event stamped now makes pkg the front app. waitForBackground(1200)
        // gives the loop that long to notice it.
        shadowOf(usage).addEvent(pkg, System.currentTimeMillis(), UsageEvents.Event.MOVE_TO_FOREGROUND);
        waitForBackground(1200);
    }

    /** The unlock screen the loop put up since the last look, or null. */
    private Intent nextLock() {
        Intent found = null;
        // Drains every queued start and keeps the last intent for GestureSelfUnlockActivity. Other
        // screens are skipped, and the next call sees only newer starts.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            found = i.getComponent().getClassName().equals(GestureSelfUnlockActivity.class.getName()) ? i : found;
        }
        return found;
    }

    /** The locked app that the unlock screen comes up over, once it does. */
    private String awaitLock() throws Exception {
        // The intent found is stored in the lock field, so the test can later build the unlock
        // activity from it.
        waitFor(() -> (lock = nextLock()) != null);
        return lock.getStringExtra("lock_package_name");
    }

    @Test
    public void aLockedAppGetsTheUnlockScreenEachTimeItComesToTheFront() throws Exception {
        CommLockInfo bank = new CommLockInfo();
        bank.setPackageName("com.example.bank");
        bank.setAppName("Bank");
        bank.setLocked(true);
        bank.save();
        // The stored pattern is cells (0,0), (0,1), (0,2) and (1,2). Numbered row by row on a
        // three-column grid, these are 0, 1, 2 and 5, the cells draw() enters below.
        PrefsStore.getInstance().putString("applock_ped", PatternCodec.encode(Arrays.asList(
                PatternView.Cell.of(0, 0), PatternView.Cell.of(0, 1), PatternView.Cell.of(0, 2), PatternView.Cell.of(1, 2))));
        // The lock must be switched on before start(), since the loop begins with the service.
        PrefsStore.getInstance().putBoolean("app_lock_state", true);
        start();

        toFront("com.example.chat");
        // Chat is not locked, so no unlock screen appears.
        assertNull(nextLock());
        toFront("com.example.bank");
        assertEquals("com.example.bank", awaitLock());
        // Backing out of the unlock screen shows the app: it is locked again.
        toFront(app.getPackageName());
        toFront("com.example.bank");
        assertEquals("com.example.bank", awaitLock());
        GestureSelfUnlockActivity unlock = Robolectric.buildActivity(GestureSelfUnlockActivity.class, lock).setup().get();
        // Drawing the stored pattern unlocks and finishes the screen. The bank can then return
        // through this app's screens without being locked again.
        draw((PatternView) unlock.findViewById(R.id.gg), 0, 1, 2, 5);
        assertTrue(unlock.isFinishing());
        toFront(app.getPackageName());
        toFront("com.example.bank");
        assertNull(nextLock());

        // Left, even through this app's own screens, it locks again.
        toFront(app.getPackageName());
        toFront("com.example.chat");
        toFront("com.example.bank");
        assertEquals("com.example.bank", awaitLock());

        // stopLockLoop is static and ends the running loop, so no later foreground change brings
        // up the unlock screen.
        ControlService.stopLockLoop();
        toFront("com.example.chat");
        toFront("com.example.bank");
        assertNull(nextLock());
    }

    @Test
    public void screenOffBringsUpTheSmartLockerUnlessACallIsOn() throws Exception {
        start();
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED);
        battery.putExtra("level", 42);
        battery.putExtra("scale", 100);
        // Level 42 at scale 100 is recorded as 42. Each broadcast is followed by an idle so its
        // receiver runs on the main looper.
        app.sendBroadcast(battery);
        LockTestDevice.idle(100);
        assertEquals(42, ControlService.batteryLevel);

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        LockTestDevice.idle(100);
        assertEquals(NewSimpleLockActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        Intent ringing = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        ringing.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
        // While the phone rings, turning the screen off starts no activity.
        app.sendBroadcast(ringing);
        LockTestDevice.idle(100);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        LockTestDevice.idle(100);
        assertNull(shadowOf(app).getNextStartedActivity());

        Intent idle = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        idle.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE);
        // Once the call state is idle again, screen-off brings the lock screen back.
        app.sendBroadcast(idle);
        LockTestDevice.idle(100);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        LockTestDevice.idle(100);
        assertEquals(NewSimpleLockActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
