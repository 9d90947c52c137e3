/*
 * Reads device memory figures and scans running apps. Total memory comes from /proc/meminfo and
 * available memory from ActivityManager. The used percentage comes either from those two or from a
 * value PrefsHelper keeps after a recent boost. getMemoryUsageText and calcRemainingPercent build
 * on getTotalMemory, and getRunningApps walks the running processes, reporting each found app to a
 * callback or returning them all. killBackgroundApp asks ActivityManager to end a package's
 * background processes.
 */
package com.zenraren.cleaner.utils.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppLogger;
import unnamed.PrefsHelper;

public class MemoryUtils {




    /**
     * Subtracts the freed share of total memory from leftPercent, working in whole megabytes and
     * truncating the percent. With 4096 MB total, 410 MB killed and leftPercent 70, 410 / 4096 ×
     * 100 ≈ 10.0 becomes 10 and 60 is returned. The result goes below 0 if the freed share exceeds
     * leftPercent.
     */
    public static int calcRemainingPercent(long killMemory, int leftPercent) {
        int memory = (int) (getTotalMemory() / 1024 / 1024);
        int killedMemory = (int) (killMemory / 1024 / 1024);
        float percent = (killedMemory) * 1.0f / memory * 100;
        int clearance = (int) percent;
        leftPercent -= clearance;
        return leftPercent;
    }

    public static long getTotalMemory() {
        long totalMemory = 0;
        String path = "/proc/meminfo";//系统内存信息文件
        String content;
        try {
            // The first line of /proc/meminfo reads like "MemTotal: 3891200 kB"; splitting on
            // whitespace puts the number at index 1, in kB, and the return multiplies it by 1024
            // for bytes. Any failure to read or parse leaves 0.
            FileReader fileReader = new FileReader(path);
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            content = bufferedReader.readLine();//读取meminfo第一行，系统总内存大小
            totalMemory = Integer.valueOf(content.split("\\s+")[1]).intValue();//单位kb
            bufferedReader.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalMemory * 1024;//返回byte单位
    }

    public static long getAvailableMemory(final Context context) {
        // availMem is in bytes, as ActivityManager.MemoryInfo reports it.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi.availMem;
    }

    public static void killBackgroundApp(String packageName, Context context) {
        if (packageName != null && !packageName.isEmpty()) {
            // Null or empty names are skipped; killBackgroundProcesses needs the
            // KILL_BACKGROUND_PROCESSES permission and only ends background processes of the
            // package.
            ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.killBackgroundProcesses(packageName);
        }
    }

    public static String getMemoryUsageText(Context context) {
        long totalMemory = getTotalMemory();
        // This holds the used bytes rebuilt from the used percent: 62 % of a 4 GB total is about
        // 2.48 GB, so the text reads "2.48 GB / 4.00 GB".
        long availableMemory = getUsedMemoryPercent(context)*totalMemory/100;
        return MemoryFormatter.formatSize(availableMemory)+" / "+ MemoryFormatter
                .formatSize(totalMemory);
    }

    /**
     * 根据{@link PrefsHelper#wasRecentlyBoosted(Context)}来判断是否直接读缓存值
     */
    public static int getUsedMemoryPercent(Context context) {
        int percent;
        // After a recent boost the stored percent is returned without reading memory. Otherwise
        // the used share is (total - avail) / total in whole megabytes, truncated: 4096 MB total
        // with 1638 MB available gives 60.
        boolean justCleaned = PrefsHelper.wasRecentlyBoosted(context);
        if (justCleaned) {
            percent = PrefsHelper.getCleanedMemoryPercent(context);
        } else {
            int avail = (int) (getAvailableMemory(context) / 1024 / 1024);
            int totalMemory = (int) (getTotalMemory() / 1024 / 1024);
            AppLogger.logInfo("MemoryMonitor", "getCurrentMemoryPercent: " + "avail: " + avail + ", " +
                    "totalMemory: " + totalMemory);
            percent = (int) ((totalMemory - avail) * 1.0f / totalMemory * 100);
        }
        return percent;
    }

    /**
     * Told of each running app that getRunningApps finds, and of the scan's progress in percent.
     */
    public interface ScanCallback {
        void onAppFound(AppProcessInfo info);

        void onProgress(int progress);
    }

    /**
     * Walks the running processes and finds the apps in them that are neither system apps nor
     * this app, once per package, with the private memory of their process in bytes. With a
     * callback, each app goes to the callback as it is found and the returned list stays empty;
     * without one, the apps are returned.
     */
    public static List<AppProcessInfo> getRunningApps(Context context, ScanCallback callback) {
        List<AppProcessInfo> apps = new ArrayList<>();
        // Each package is added to seen before the system-app check. So a package listed under
        // several processes is looked up once and reported at most once, with the pid and memory
        // of the first process it appears in.
        List<String> seen = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null || processes.size() == 0) {
            return apps;
        }
        for (int i = 0; i < processes.size(); i++) {
            ActivityManager.RunningAppProcessInfo process = processes.get(i);
            // Without a package list, the process name is tried as the package name; names that
            // are not installed packages throw NameNotFoundException and are skipped.
            String[] packages = process.pkgList != null ? process.pkgList
                    : new String[]{process.processName};
            for (String packageName : packages) {
                if (packageName == null || seen.contains(packageName)
                        || packageName.equals(context.getPackageName())) {
                    continue;
                }
                seen.add(packageName);
                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
                    if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        continue;
                    }
                    AppProcessInfo info = new AppProcessInfo();
                    info.pid = process.pid;
                    info.uid = String.valueOf(process.uid);
                    info.importance = process.importance;
                    info.processName = process.processName;
                    info.packageName = packageName;
                    info.appName = appInfo.loadLabel(pm).toString();
                    try {
                        // getTotalPrivateDirty is in kB.
                        info.memory = am.getProcessMemoryInfo(new int[]{process.pid})[0]
                                .getTotalPrivateDirty() * 1024L;
                    } catch (Exception e) {
                        // no memory reading for this process: the app is still found
                        info.memory = 0;
                    }
                    if (callback != null) {
                        callback.onAppFound(info);
                    } else {
                        apps.add(info);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // not an installed package: skipped
                }
            }
            if (callback != null) {
                // Progress is reported after each process, whether or not it yielded an app: with
                // 8 processes it goes 12, 25, 37 and so on up to 100.
                callback.onProgress((i + 1) * 100 / processes.size());
            }
        }
        return apps;
    }
}
