package com.zenraren.cleaner.cpu;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the CPU cooler: temperature units, the device's country and the running apps.
 */
public class CpuDataUtils {

    /**
     * Told of each running app that scanProcesses finds, on the scanning thread.
     */
    public interface ScanListener {
        void onProcessScanned(AppProcessInfo processInfo);
    }

    /**
     * Degrees Celsius to degrees Fahrenheit, e.g. 37 gives 98.6.
     */
    public static float toFahrenheit(float celsius) {
        return celsius * 9 / 5 + 32;
    }

    /**
     * The upper-case ISO country code of the SIM card, else of the mobile network, else "".
     */
    public static String getCountryCode(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                String code = tm.getSimCountryIso();
                if (code == null || code.length() != 2) {
                    code = tm.getNetworkCountryIso();
                }
                if (code != null && code.length() == 2) {
                    return code.toUpperCase(Locale.US);
                }
            }
        } catch (Exception e) {
            // no telephony: no country
        }
        return "";
    }

    /**
     * Reports every app of the running processes and running services once, system apps
     * included (their system flag is set) and this app left out. uniqueKey and processName hold
     * the package name, memory the private memory of its process in bytes. Runs on the calling
     * thread and returns when the scan is done.
     */
    public static void scanProcesses(Context context, ScanListener listener) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        List<String> seen = new ArrayList<>();
        seen.add(context.getPackageName());

        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                String[] packages = process.pkgList != null ? process.pkgList
                        : new String[]{process.processName};
                for (String packageName : packages) {
                    report(am, pm, packageName, process.pid, seen, listener);
                }
            }
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                String packageName = service.service != null
                        ? service.service.getPackageName() : service.process;
                report(am, pm, packageName, service.pid, seen, listener);
            }
        }
    }

    private static void report(ActivityManager am, PackageManager pm, String packageName, int pid,
                               List<String> seen, ScanListener listener) {
        if (packageName == null || seen.contains(packageName)) {
            return;
        }
        seen.add(packageName);
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            AppProcessInfo info = new AppProcessInfo();
            info.uniqueKey = packageName;
            info.packageName = packageName;
            info.processName = packageName;
            info.appName = appInfo.loadLabel(pm).toString();
            info.system = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            info.pid = pid;
            info.uid = String.valueOf(appInfo.uid);
            try {
                // getTotalPrivateDirty is in kB.
                info.memory = am.getProcessMemoryInfo(new int[]{pid})[0].getTotalPrivateDirty() * 1024L;
            } catch (Exception e) {
                // no memory reading for this process: the app is still reported
                info.memory = 0;
            }
            listener.onProcessScanned(info);
        } catch (PackageManager.NameNotFoundException e) {
            // not an installed package: skipped
        }
    }
}
