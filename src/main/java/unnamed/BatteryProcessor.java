package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.zenraren.cleaner.utils.memory.AppProcessInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Finds the running apps that drain the battery for the battery saver. Each app gets a score: its
 * private memory in MB, plus 10 for each of its running services and 20 while it is in the
 * foreground or visible. progress goes from 0 to 100 during a scan.
 */
public class BatteryProcessor {
    private static final int MAX_APPS = 15;

    public int progress;
    private Context context;

    public BatteryProcessor(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Back to the state before a scan.
     */
    public void reset() {
        progress = 0;
    }

    /**
     * Lists the running apps other than this one, highest score first and at most 15, each with
     * its label, package (processName and packageName), memory, score and APK size. System apps
     * are listed only when includeSystem is set. Runs on the calling thread.
     */
    public List<AppProcessInfo> scan(Context context, boolean includeSystem) {
        ArrayList<AppProcessInfo> apps = new ArrayList<>();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (processes == null) {
            processes = new ArrayList<>();
        }
        if (services == null) {
            services = new ArrayList<>();
        }
        int total = processes.size() + services.size();
        int done = 0;
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            String[] packages = process.pkgList != null ? process.pkgList
                    : new String[]{process.processName};
            for (String packageName : packages) {
                AppProcessInfo info = findOrAdd(apps, am, pm, packageName, process.pid, includeSystem);
                if (info != null && process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                    info.score += 20;
                }
            }
            progress = ++done * 100 / total;
        }
        for (ActivityManager.RunningServiceInfo service : services) {
            String packageName = service.service != null ? service.service.getPackageName() : service.process;
            AppProcessInfo info = findOrAdd(apps, am, pm, packageName, service.pid, includeSystem);
            if (info != null) {
                info.score += 10;
            }
            progress = ++done * 100 / total;
        }
        progress = 100;
        Collections.sort(apps, new Comparator<AppProcessInfo>() {
            @Override
            public int compare(AppProcessInfo a, AppProcessInfo b) {
                return a.score > b.score ? -1 : (a.score == b.score ? 0 : 1);
            }
        });
        while (apps.size() > MAX_APPS) {
            apps.remove(apps.size() - 1);
        }
        return apps;
    }

    /**
     * The entry of the package, added on its first sight; null for this app, a package that is
     * not installed, or a system app when they are left out.
     */
    private AppProcessInfo findOrAdd(List<AppProcessInfo> apps, ActivityManager am, PackageManager pm,
                                     String packageName, int pid, boolean includeSystem) {
        if (packageName == null || packageName.equals(context.getPackageName())) {
            return null;
        }
        for (AppProcessInfo info : apps) {
            if (packageName.equals(info.packageName)) {
                return info;
            }
        }
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
            boolean system = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (system && !includeSystem) {
                return null;
            }
            AppProcessInfo info = new AppProcessInfo();
            info.packageName = packageName;
            info.processName = packageName;
            info.label = appInfo.loadLabel(pm).toString();
            info.appName = info.label;
            info.system = system;
            info.pid = pid;
            try {
                // getTotalPrivateDirty is in kB.
                info.memory = am.getProcessMemoryInfo(new int[]{pid})[0].getTotalPrivateDirty() * 1024L;
            } catch (Exception e) {
                info.memory = 0;
            }
            info.score = (int) (info.memory / 1024 / 1024);
            if (appInfo.publicSourceDir != null) {
                info.size = new File(appInfo.publicSourceDir).length();
            }
            apps.add(info);
            return info;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
