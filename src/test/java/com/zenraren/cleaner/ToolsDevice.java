package com.zenraren.cleaner;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Test set-up shared by the tools tests (app manager, device info, Wi-Fi, virus scan): apps
 * installed as a device holds them, and time passing on the main looper for the screens' Rx
 * timers, background work and animations alike.
 */
public final class ToolsDevice {
    private static TestScheduler clock;

    private ToolsDevice() {
    }

    /** Rx timers keep the main looper's time, work "in the background" runs on the looper, animations go frame by frame. */
    public static void start() {
        clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxJavaPlugins.setIoSchedulerHandler(s -> AndroidSchedulers.mainThread());
        ShadowChoreographer.setPaused(true);
    }

    public static void stop() {
        RxJavaPlugins.reset();
    }

    /** Lets the given time pass, in steps of 100 ms. */
    public static void pass(long millis) {
        for (long t = 0; t < millis; t += 100) {
            clock.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** A user-installed app whose APK file holds the given bytes. */
    public static PackageInfo install(String pkg, String label, long apkBytes) throws IOException {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.2";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.uid = 10000 + Math.abs(pkg.hashCode() % 1000);
        File apk = File.createTempFile(pkg, ".apk");
        apk.deleteOnExit();
        try (RandomAccessFile file = new RandomAccessFile(apk, "rw")) {
            file.setLength(apkBytes);
        }
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }
}
