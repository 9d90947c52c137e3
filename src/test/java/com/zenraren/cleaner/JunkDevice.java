package com.zenraren.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.zenraren.cleaner.service.CleanerService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test set-up shared by the junk-clean tests: a device holding junk, and time passing. */
public final class JunkDevice {
    private JunkDevice() {
    }

    /** A fresh process: no sticky scan events left from an earlier screen. */
    public static void freshProcess() {
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** An installed app whose cache holds the given bytes. */
    public static void installAppWithCache(String pkg, String label, long cacheBytes) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = label;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        PackageStats stats = new PackageStats(pkg);
        stats.cacheSize = cacheBytes;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
    }

    /** Installed apps running in their own processes, at the given battery level. */
    public static void runningApps(int batteryLevel, String... packages) {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String pkg : packages) {
            installAppWithCache(pkg, pkg, 0);
            processes.add(new ActivityManager.RunningAppProcessInfo(pkg, 1000 + processes.size(), new String[]{pkg}));
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", batteryLevel).putExtra("scale", 100));
    }

    /** Usage access as the user left it in the settings: allowed, or never asked for. */
    public static void usageAccess(boolean allowed) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_DEFAULT);
    }

    /** A file of the given size on external storage. */
    public static File file(String path, int bytes) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    /** Lets bindService reach CleanerService, as Android does for the app's own service. */
    public static void bindableCleanerService() {
        Application app = RuntimeEnvironment.getApplication();
        CleanerService service = Robolectric.setupService(CleanerService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, CleanerService.class), service.onBind(null));
    }

    /** Draws the window frame by frame, as the screen does, while the main looper runs. */
    public static void drawFrames(Activity activity, int frames) {
        View root = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < frames; i++) {
            root.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** Runs the main looper in small steps, giving the scan threads time to work. */
    public static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the screen reaches a state (at most maxMillis), then a little more. */
    public static void idleUntil(BooleanSupplier reached, long maxMillis) throws InterruptedException {
        for (long t = 0; t < maxMillis && !reached.getAsBoolean(); t += 100) {
            idle(100);
        }
        idle(500);
    }

    /** Whether the app has started another screen. */
    public static boolean startedAnother() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    }

    public static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * A junk screen's scan and clean, as the older screens share it: the scan finds an app's cache,
     * an old APK and a log, shows their size in MB, and the clean button deletes them and opens the
     * result with the bytes freed.
     */
    public static void scanAndClean(Class<? extends Activity> screen, int sizeId, int cleanId,
            Class<? extends Activity> result) throws Exception {
        freshProcess();
        bindableCleanerService();
        installAppWithCache("com.example.cachey", "Cachey", 5 * 1024 * 1024);
        File apk = file("Download/old.apk", 300000);
        File log = file("a.log", 20000);

        Activity activity = Robolectric.buildActivity(screen).setup().get();
        idleUntil(() -> shown(activity, cleanId), 20000);
        assertEquals("5.3", ((TextView) activity.findViewById(sizeId)).getText().toString());
        View clean = activity.findViewById(cleanId);
        assertEquals(View.VISIBLE, clean.getVisibility());

        clean.performClick();
        idleUntil(JunkDevice::startedAnother, 20000);

        assertFalse(apk.exists());
        assertFalse(log.exists());
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(result.getName(), next.getComponent().getClassName());
        assertEquals(5242880 + 300000 + 20000, next.getLongExtra("memory", 0));
    }
}
