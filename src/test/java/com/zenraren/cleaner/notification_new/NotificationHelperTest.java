/*
 * Exercises the ongoing tools-bar notification, id 3154, that NotificationHelper posts. Each
 * button either opens a screen or toggles the torch or Wi-Fi, and the bar is then redrawn with a
 * matching icon. bar() inflates the notification's current RemoteViews on every call, so reads
 * made after a tap see the reposted bar. The torch first goes through a permission screen and then
 * through a controller that sets the torch mode on its own thread, which is why torchBecomes
 * polls.
 */
package com.zenraren.cleaner.notification_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.cpu.CpuCoolerMiddleActivity;
import com.zenraren.cleaner.ui.activity.BoostActivity;
import com.zenraren.cleaner.ui.activity.JunkActivity;
import com.zenraren.cleaner.ui.activity.settings.SettingsActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private CameraManager cameras;

    @Before
    public void setUp() throws Exception {
        // A new process: no torch controller yet, the torch is off.
        ReflectionHelpers.setStaticField(FlashlightController.class, "instance", null);
        // Torch state is held in two static places, the controller singleton and
        // NotificationReceiver.torchOn. Both are reset, and camera "0" is added with its torch
        // off, before the bar is first posted.
        NotificationReceiver.torchOn = false;
        cameras = app.getSystemService(CameraManager.class);
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        cameras.setTorchMode("0", false);
        NotificationHelper.showNotification(app);
    }

    /** The tools bar as the status bar draws it now. */
    private View bar() {
        // Looks the notification up again on every call, so the bar reflects the latest repost.
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(3154);
        return n.contentView.apply(app, new FrameLayout(app));
    }

    /** Taps a button of the bar; returns the screen it opens, if any. */
    private String tap(int button) {
        // Earlier starts are cleared so that a tap opening nothing returns null and not a stale
        // screen. The 100 ms idle runs the work the click queued on the main looper.
        shadowOf(app).clearNextStartedActivities();
        bar().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private int icon(int id) {
        // Returns the resource id the button's drawable was created from, which tests compare with
        // R.drawable ids.
        return shadowOf(((ImageView) bar().findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private boolean torchBecomes(boolean on) throws InterruptedException {
        // The torch is switched on the controller's own thread.
        for (int i = 0; i < 500 && shadowOf(cameras).getTorchMode("0") != on; i++) {
            Thread.sleep(10);
        }
        return shadowOf(cameras).getTorchMode("0") == on;
    }

    @Test
    public void toolButtonsOpenTheirScreens() {
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(3154);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(BoostActivity.class.getName(), tap(R.id.sj));
        assertEquals(JunkActivity.class.getName(), tap(R.id.si));
        assertEquals(CpuCoolerMiddleActivity.class.getName(), tap(R.id.sk));
        assertEquals(SettingsActivity.class.getName(), tap(R.id.sp));
    }

    @Test
    public void torchButtonAsksForCameraThenToggles() throws Exception {
        // Without camera permission, the first tap opens TorchActivity and the torch stays off.
        assertEquals(TorchActivity.class.getName(), tap(R.id.sl));
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        TorchActivity asking = Robolectric.buildActivity(TorchActivity.class, new Intent(app, TorchActivity.class))
                .setup().get();
        String[] camera = {Manifest.permission.CAMERA};
        assertEquals(camera[0], shadowOf(asking).getLastRequestedPermission().requestedPermissions[0]);
        // The user allows the camera; the torch lights.
        shadowOf(app).grantPermissions(camera);
        // Delivers the grant as the system would after the dialog. The activity finishes and the
        // torch turns on.
        asking.onRequestPermissionsResult(8999, camera, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(asking.isFinishing());
        assertTrue(torchBecomes(true));
        assertEquals(R.drawable.jk, icon(R.id.sm));

        // Once permission is held, a tap opens no screen and toggles the torch in place. The icon
        // changes with each toggle.
        assertEquals(null, tap(R.id.sl));
        assertTrue(torchBecomes(false));
        assertEquals(R.drawable.jj, icon(R.id.sm));
        tap(R.id.sl);
        assertTrue(torchBecomes(true));
    }

    @Test
    public void wifiButtonTogglesWifi() {
        WifiManager wifi = app.getSystemService(WifiManager.class);
        // The starting Wi-Fi state is read rather than assumed. If it began off, the first tap
        // turns it on and the icon must be jm.
        boolean before = wifi.isWifiEnabled();
        tap(R.id.sn);
        assertEquals(!before, wifi.isWifiEnabled());
        assertEquals(before ? R.drawable.jl : R.drawable.jm, icon(R.id.so));
        tap(R.id.sn);
        assertEquals(before, wifi.isWifiEnabled());
    }
}
