package com.zenraren.cleaner.applock;

import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.zenraren.cleaner.applock.view.PatternView;

import org.litepal.crud.DataSupport;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;
import java.util.function.BooleanSupplier;

import unnamed.PathWhitelist;
import unnamed.PrefsStore2;

/** Device set-up shared by the app-lock, locker and settings tests. */
public final class LockTestDevice {
    private LockTestDevice() {
    }

    /**
     * A fresh install per test: the app's singletons live on in the test JVM, so they are dropped
     * and reopen on this test's files, as they would in a new process.
     */
    public static void freshProcess() throws Exception {
        set(PrefsStore2.class, "instance", null);
        set(PathWhitelist.class, "instance", null);
        set(DataSupport.class, "database", null);
        Field created = DataSupport.class.getDeclaredField("created");
        created.setAccessible(true);
        ((Set<?>) created.get(null)).clear();
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** An installed app with a launcher activity, as the launcher lists it. */
    public static void install(String pkg, String label) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        app.getPackageManager().getActivityInfo(main, 0).nonLocalizedLabel = label;
    }

    public static void usageAccess(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager ops = (AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(ops).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), mode);
    }

    /** Puts a finger down on the first dot (0..8, row by row) and drags it over the others. */
    public static void press(PatternView view, int... cells) {
        for (int i = 0; i < cells.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            touch(view, action, cells[i]);
        }
    }

    /** Lifts the finger over the given dot. */
    public static void lift(PatternView view, int cell) {
        touch(view, MotionEvent.ACTION_UP, cell);
    }

    private static void touch(PatternView view, int action, int cell) {
        float x = (cell % 3 + 0.5f) * view.getWidth() / 3f;
        float y = (cell / 3 + 0.5f) * view.getHeight() / 3f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    public static void draw(PatternView view, int... cells) {
        press(view, cells);
        lift(view, cells[cells.length - 1]);
    }

    /** The app drops taps that come within a second (wall clock) of the one before. */
    public static void pauseBeforeTap() throws InterruptedException {
        Thread.sleep(1100);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper, 100 ms a step, while background threads (loaders, the lock loop) work. */
    public static void waitForBackground(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(50);
            idle(100);
        }
        Thread.sleep(50);
        idle(0);
    }

    /** The same until done holds, for at most 20 s of the main looper's time. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(100);
        }
    }
}
