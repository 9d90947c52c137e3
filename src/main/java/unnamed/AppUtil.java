/*
 * Static helpers that read package-manager and activity-manager data for the app's screens. They
 * cover app icons, labels and versions, lists of launcher apps, and lists of running processes
 * with CPU and memory figures. They also open a feedback email chooser and store a country flag in
 * preferences. Several methods use the application singleton's PackageManager rather than a passed
 * Context. Process entries are built as AppProcessInfo objects, either from parsed process-listing
 * rows or from activity-manager queries chosen by API level. The only shared state is the fixed
 * priority list that orders launcher apps.
 */
package unnamed;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.support.v4.app.ShareCompat;
import android.util.Log;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.zenraren.cleaner.CustomApplication;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.cpu.CpuDataUtils;
import com.zenraren.cleaner.deviceinfo.WifiSpeedActivity;
import com.zenraren.cleaner.utils.memory.AppProcessInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

public class AppUtil {
    /**
     * Three package names whose position in this list puts them at the front of getLaunchableApps,
     * earlier index first; the list is filled once in the static block and never changed.
     */
    private static List<String> priorityPackages = new ArrayList<>();

    static {
        priorityPackages.add("com.facebook.katana");
        priorityPackages.add("com.tencent.mobileqq");
        priorityPackages.add("com.tencent.mm");
    }

    /**
     * Falls back to a bundled drawable resource when the package is not installed, so the result
     * is never the exception.
     */
    public static Drawable getAppIcon(String packageName) {
        PackageManager pm = CustomApplication.getInstance().getPackageManager();
        Drawable icon;
        try {
            ApplicationInfo info = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            icon = pm.getApplicationIcon(info);
        } catch (PackageManager.NameNotFoundException e) {
            icon = CustomApplication.getInstance().getResources().getDrawable(R.drawable.kt);
        }
        return icon;
    }

    /**
     * Icon of the app in an APK file, read from the file itself; the platform's default app icon
     * when the file can't be read as an APK.
     */
    public static Drawable loadIcon(File apkFile) {
        PackageManager pm = CustomApplication.getInstance().getPackageManager();
        try {
            String path = apkFile.getAbsolutePath();
            PackageInfo info = pm.getPackageArchiveInfo(path, 0);
            if (info != null && info.applicationInfo != null) {
                // The icon is read from the APK only when the info points at the file.
                info.applicationInfo.sourceDir = path;
                info.applicationInfo.publicSourceDir = path;
                return info.applicationInfo.loadIcon(pm);
            }
        } catch (Exception e) {
        }
        return pm.getDefaultActivityIcon();
    }

    /**
     * Returns "1.0" when the package lookup throws; otherwise whatever versionName the package
     * declares.
     */
    public static String getAppVersion(Context context, String packageName) {
        String ret = "1.0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            ret = info.versionName;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * Builds label/package pairs for activities that answer the launcher intent. It drops packages
     * on the path whitelist (compared directly with package names) and this app's own package. It
     * keeps only the first activity seen per package.
     */
    public static List<TextPair> getLaunchableApps(Context context) {
        List<TextPair> apps = new ArrayList<>();

        final String ME = context.getPackageName();
        final PackageManager pm = context.getPackageManager();
        final Intent main = new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> launchables = pm.queryIntentActivities(main, 0);

        final PathWhitelist inst = PathWhitelist.getInstance(context);
        List<String> whiteList = inst.getPaths();
        Set<String> whiteListSet = new HashSet<>(whiteList);
        Set<String> seenPackages = new HashSet<>();
        for (ResolveInfo eachApp : launchables) {
            TextPair is = new TextPair();
            is.first = eachApp.activityInfo.loadLabel(context.getPackageManager()).toString();
            is.second = eachApp.activityInfo.packageName;
            // seenPackages.add is evaluated last, so only kept packages are recorded; a package
            // with two launcher activities keeps the first one's label.
            if (!whiteListSet.contains(is.second) && !is.second.equals(ME) && seenPackages.add(is.second))
                apps.add(is);
        }
        // priority packages first in list order, the rest by label
        Collections.sort(apps, new Comparator() {
            // Example: a listed package (index 0) against an unlisted one (-1) returns -1, so it
            // sorts first. Two unlisted apps compare by label with case-sensitive String order, so
            // "Zoo" sorts before "apple".
            public int compareApps(TextPair item1, TextPair item2) {
                int i1 = priorityPackages.indexOf(item1.second);
                int i2 = priorityPackages.indexOf(item2.second);

                if (i1 == i2) {
                    if (i1 == -1) {
                        return item1.first.compareTo(item2.first);
                    } else {
                        return 0;
                    }
                } else if (i2 == -1 || (i1 != -1 && i1 < i2)) {
                    return -1;
                } else {
                    return 1;
                }
            }

            @Override
            public int compare(Object lhs, Object rhs) {
                // The raw Comparator receives Objects, so every list element must be a TextPair or
                // the cast throws.
                return compareApps((TextPair) lhs, (TextPair) rhs);
            }
        });

        return apps;
    }

    /**
     * Any exception from building or starting the chooser is swallowed and nothing is shown to the
     * user.
     */
    public static void sendFeedback(Activity activity) {
        try {
            ShareCompat.IntentBuilder.from(activity)
                    .setEmailTo(new String[]{"feedback@mail.example"})
                    .setSubject("Cleaner Feedback")
                    .setType("text/email")
                    .setChooserTitle((CharSequence) "Send Feedback")
                    .startChooser();
        } catch (Exception e) {
        }
    }

    /**
     * Returns null, after printing the stack trace, when the package is unknown.
     * GET_UNINSTALLED_PACKAGES lets the lookup also match packages that are uninstalled but still
     * known to the package manager.
     */
    public static String getAppLabel(String pkg) {
        String label = null;
        PackageManager pm = CustomApplication.getInstance().getPackageManager();
        try {
            ApplicationInfo ai = pm.getApplicationInfo(pkg, PackageManager.GET_UNINSTALLED_PACKAGES);
            label = String.valueOf(ai.loadLabel(pm));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return label;
    }

    /**
     * Unlike getLaunchableApps, nothing is filtered here. When a package has several launcher
     * activities, the last one put replaces the earlier entry, so its label wins.
     */
    public static HashMap<String, TextPair> getLaunchableAppMap(Context context) {
        HashMap<String, TextPair> hmap = new HashMap<>();
        final PackageManager pm = context.getPackageManager();
        final Intent main = new Intent(Intent.ACTION_MAIN, null);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        final List<ResolveInfo> launchables = pm.queryIntentActivities(main, 0);
        for (ResolveInfo eachApp : launchables) {
            TextPair is = new TextPair();
            is.first = eachApp.activityInfo.loadLabel(context.getPackageManager()).toString();
            is.second = eachApp.activityInfo.packageName;
            hmap.put(is.second, is);
        }

        return hmap;
    }

    /**
     * Reads rows from a process listing, where s[0] is the pid, s[2] the CPU with a "%" sign, s[3]
     * the status, s[4] the threads, s[6] the memory with an M/K/G suffix, s[8] the user and s[9]
     * the name. Installed non-system apps become entries; other rows only add CPU to entries
     * already built.
     */
    public static List<AppProcessInfo> getCpuProcesses(Context mContext) {
        List<AppProcessInfo> processesList = new ArrayList<>();

        PackageManager packageManager = mContext.getPackageManager();

        String mList = WifiSpeedActivity.readTopOutput();
        List<String[]> mList_2 = WifiSpeedActivity.parseProcessLines(mList);

        for (int i = 0; i < mList_2.size(); i++) {
            String[] s = mList_2.get(i);
            if (s[0] != null) {
                ApplicationInfo appInfo = null;
                String userID = s[8];
                // Rows owned by these four system users are skipped before any package lookup.
                if(userID.equals("root") || userID.equals("radio") || userID.equals("system") || userID.equals("shell")){
                    continue;
                }
                String packageName = s[9];
                try {
                    appInfo = packageManager.getApplicationInfo(packageName, 0);
                    if(appInfo == null){
                        continue;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // not a package: add its cpu usage to an already listed process of the same user or name
                    int exist = -1;
                    // The first earlier entry with the same user or the same name takes the CPU;
                    // since entries are added in row order, a row seen before any match is
                    // dropped.
                    for(int j = 0 ;j < processesList.size();j++){
                        if(processesList.get(j).user.equals(s[8]) || processesList.get(j).packageName.equals(s[9])){
                            exist = j;
                            break;
                        }
                    }
                    if(exist == -1){
                        continue;
                    }else{
                        // A "0%" reading still adds 2. Example: an entry at 5 becomes 7 for "0%"
                        // and 8 for "3%".
                        if(s[2].replace("%","").equals("0")){
                            processesList.get(exist).cpu = processesList.get(exist).cpu + 2;
                        }else{
                            processesList.get(exist).cpu = processesList.get(exist).cpu + Integer.valueOf(s[2].replace("%",""));
                        }
                        continue;
                    }
                }
                AppProcessInfo processInfo = new AppProcessInfo();
                // System apps get a flagged object that is never added, so the returned list holds
                // only non-system apps.
                if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    processInfo.system  = true;
                } else {
                    processInfo.packageName  = s[9];
                      // Processes whose name contains "com.zenraren." are left out.
                      if (!appInfo.processName.contains("com.zenraren.")) {
                        // Number parsing here is outside the try, so a malformed pid or CPU field
                        // throws out of the whole method.
                        processInfo.pid = Integer.parseInt(s[0]);
                        processInfo.cpu = Integer.valueOf(s[2].replace("%", ""));
                        processInfo.status = s[3];
                        processInfo.threads = s[4];

                        long mem = 0;
                        // Example: "12M" gives 12 × 1000 × 1024 = 12288000, and "500K" gives
                        // 500000. A value with none of the three suffixes stays 0.
                        if (s[6].indexOf("M") != -1) {
                            mem = Long.parseLong(s[6].replace("M", "")) * 1000 * 1024;
                        } else if (s[6].indexOf("K") != -1) {
                            mem = Long.parseLong(s[6].replace("K", "")) * 1000;

                        } else if (s[6].indexOf("G") != -1) {
                            mem = Long.parseLong(s[6].replace("G", "")) * 1000 * 1024 * 1024;
                        }
                        processInfo.memory = mem;

                        processInfo.user = s[8];
                        processInfo.appName = appInfo.loadLabel(packageManager).toString();
                        processesList.add(processInfo);
                    }

                }
            }
        }
        return processesList;
    }

    /**
     * Returns at most 15 entries, with memory as total private dirty kB × 1024. Above API 23 it
     * walks running services, on 21–23 the library's running app processes, and below 21 the
     * activity manager's app processes. Any exception while filling an entry just skips that
     * entry.
     */
    public static List<AppProcessInfo> getTopMemoryProcesses(Context context){
        List<AppProcessInfo> processList = new ArrayList<>();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager packageManager = context.getPackageManager();
        if (android.os.Build.VERSION.SDK_INT > 23) {
            List<ActivityManager.RunningServiceInfo> runningServiceInfos = activityManager.getRunningServices(Integer.MAX_VALUE);
            if (runningServiceInfos == null || runningServiceInfos.size() == 0) {
                return processList;
            }
            Iterator<ActivityManager.RunningServiceInfo> runningAppProcessInfoItr = runningServiceInfos.iterator();
            Random ran=new Random();
            while(runningAppProcessInfoItr.hasNext()){
                AppProcessInfo appProcessInfo = new AppProcessInfo();
                try{
                    ActivityManager.RunningServiceInfo runningServiceInfo = runningAppProcessInfoItr.next();
                    String packageName = runningServiceInfo.process;
                    // Any process whose name contains this app's package name is left out,
                    // including its own sub-processes.
                    if(packageName.contains(context.getPackageName())){
                        continue;
                    }
                    appProcessInfo.packageName = packageName;
                    appProcessInfo.appName = (String) packageManager.getApplicationInfo(runningServiceInfo.process, 0).loadLabel(packageManager);
                    // CPU in this branch is a random value from 0 to 14, not a measurement.
                    appProcessInfo.cpu = ran.nextInt(15);
                    appProcessInfo.memory = activityManager.getProcessMemoryInfo(new int[]{runningServiceInfo.pid})[0].getTotalPrivateDirty()*1024;
                    // Once 15 entries are held, iteration continues but further entries are
                    // discarded.
                    if (processList.size() < 15) {
                        processList.add(appProcessInfo);
                    }

                }catch (Exception e){

                }
            }
        }else if (android.os.Build.VERSION.SDK_INT >= 21) {
            List<AndroidAppProcess> processes = null;
            processes = AndroidProcesses.getRunningAppProcesses();
            for (int i = 0; i < processes.size(); i++) {
                AppProcessInfo appProcessInfo = new AppProcessInfo();
                try{
                    ApplicationInfo mappInfo = packageManager.getApplicationInfo(processes.get(i).getPackageName(), 0);

                    if (processes.get(i).getPackageName().contains(context.getPackageName()))
                        continue;
                    else {
                        appProcessInfo.appName = mappInfo.loadLabel(packageManager).toString();
                        appProcessInfo.packageName = processes.get(i).getPackageName();
                        // The CPU value is the text before the first colon of the cpu control
                        // group's string form; if that is not an integer, the catch drops the
                        // entry.
                        String string = processes.get(i).cgroup().getGroup("cpu").toString().split(":")[0].toString();
                        appProcessInfo.cpu = Integer.parseInt(string);
                        appProcessInfo.memory = activityManager.getProcessMemoryInfo(new int[]{processes.get(i).pid})[0].getTotalPrivateDirty()*1024;
                        if (processList.size() < 15) {
                            processList.add(appProcessInfo);
                        }
                    }
                }catch (Exception e){

                }
            }
        } else {
            List<ActivityManager.RunningAppProcessInfo> pids = activityManager.getRunningAppProcesses();
            Random ran = new Random();
            for (ActivityManager.RunningAppProcessInfo procInfo : pids) {
                // One entry is made per package in a process, so packages sharing a process all
                // get that process's memory figure.
                for (String pkgName : procInfo.pkgList) {
                    // Packages whose name contains the app's own package name are excluded by
                    // substring match.
                    if (!pkgName.contains("com.zenraren.cleaner")) {
                        AppProcessInfo appProcessInfo = new AppProcessInfo();
                        try {
                            appProcessInfo.appName = (String) packageManager.getApplicationInfo(pkgName, 0).loadLabel(packageManager);
                            appProcessInfo.packageName = pkgName;
                            appProcessInfo.cpu = ran.nextInt(15);
                            appProcessInfo.memory = activityManager.getProcessMemoryInfo(new int[]{procInfo.pid})[0].getTotalPrivateDirty() * 1024;
                            if (processList.size() < 15)
                                processList.add(appProcessInfo);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        }
        return processList;
    }

    /**
     * Writes true under "developed_country" when the SIM/network country code (or the locale
     * country when that code is empty) is in the fixed list, else false. The match is
     * case-sensitive, so "us" gives false. If anything throws, nothing is written.
     */
    public static void saveDevelopedCountryFlag(Context context){
        try {
            String countryCode = CpuDataUtils.getCountryCode(context);
            if (countryCode.isEmpty()) {
                countryCode = Locale.getDefault().getCountry();
            }
            // Every listed code is tested against countryCode.
            if (countryCode.equals("US") || countryCode.equals("AU") || countryCode.equals("CH") ||
                    countryCode.equals("NO") || countryCode.equals("FI") || countryCode.equals("SE")
                    || countryCode.equals("NL") || countryCode.equals("KR") || countryCode.equals("AT")
                    || countryCode.equals("IS") || countryCode.equals("DK") || countryCode.equals("EE")
                    || countryCode.equals("IE") || countryCode.equals("IL") || countryCode.equals("BE")
                    || countryCode.equals("FR") || countryCode.equals("HK") || countryCode.equals("GB")
                    || countryCode.equals("SG") || countryCode.equals("JP") || countryCode.equals("CA") ||
                    countryCode.equals("NZ") || countryCode.equals("DE") || countryCode.equals("IE")) {
                PrefsStore2.getInstance(context).putBoolean("developed_country", true);
            } else {
                PrefsStore2.getInstance(context).putBoolean("developed_country", false);
            }
            // Logs the code that was actually tested, after the locale fallback.
            Log.d("AppUtil", "setCountry: country" + countryCode);
        }catch (Exception e){
        }
    }
}
