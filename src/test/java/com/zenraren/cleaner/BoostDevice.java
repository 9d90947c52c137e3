package com.zenraren.cleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Debug;
import android.os.Looper;

import com.zenraren.cleaner.utils.memory.MemoryUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test set-up shared by the boost, CPU cooler and battery tests: a device with running apps, their
 * memory, a battery, and time passing. Tests that read process memory run with
 * {@code @Config(shadows = BoostDevice.ProcessMemory.class)}.
 */
public final class BoostDevice {
    private static final List<ActivityManager.RunningAppProcessInfo> PROCESSES = new ArrayList<>();
    private static final List<ActivityManager.RunningServiceInfo> SERVICES = new ArrayList<>();
    private static final Map<Integer, Integer> PRIVATE_KB = new HashMap<>();

    private BoostDevice() {
    }

    /**
     * A freshly started app on a device with nothing running, 60% of its RAM in use, and the
     * preference singletons not yet opened.
     */
    public static void fresh() {
        PROCESSES.clear();
        SERVICES.clear();
        PRIVATE_KB.clear();
        ReflectionHelpers.setStaticField(unnamed.PrefsStore2.class, "instance", null);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.totalMem = MemoryUtils.getTotalMemory();
        info.availMem = info.totalMem * 40 / 100;
        activityManager().setMemoryInfo(info);
    }

    /** An installed, non-system app running in process pid with a service, using kb of RAM. */
    public static void runningApp(String pkg, String label, int pid, int kb) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.processName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
        PROCESSES.add(new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg}));
        ActivityManager.RunningServiceInfo service = new ActivityManager.RunningServiceInfo();
        service.process = pkg;
        service.pid = pid;
        service.service = new ComponentName(pkg, pkg + ".SyncService");
        SERVICES.add(service);
        PRIVATE_KB.put(pid, kb);
        activityManager().setProcesses(PROCESSES);
        activityManager().setServices(SERVICES);
    }

    /** The sticky battery broadcast: level in percent, temperature in tenths of a degree C. */
    public static void battery(int level, int tenthsCelsius) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsCelsius);
        app().sendStickyBroadcast(intent);
    }

    /** The package whose background processes were stopped last. */
    public static String lastStopped() {
        return activityManager().getBackgroundPackage();
    }

    /** Lets real time pass with the main looper, for the screens' threads and Rx timers. */
    public static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static ShadowActivityManager activityManager() {
        return shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE));
    }

    /**
     * Answers getProcessMemoryInfo, which Robolectric leaves unanswered, with the private memory
     * that each seeded process uses.
     */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
                Integer kb = PRIVATE_KB.get(pids[i]);
                infos[i].otherPrivateDirty = kb == null ? 0 : kb;
            }
            return infos;
        }
    }
}
