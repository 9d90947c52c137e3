/*
 * Collects apps that have a launcher activity, skips system apps and lists each package once even
 * when it has several launcher activities. It asks the package manager for activities that match
 * the main launcher intent and builds one AppNotification per kept package, holding its label and
 * package name.
 */
package com.zenraren.cleaner.notification;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.HashSet;
import java.util.List;

import unnamed.AppLogger;

public class LauncherAppUtils {

  public static HashSet<AppNotification> getLauncherApps(Context context) {
    PackageManager manager = null;
    HashSet<AppNotification> mAllAppsMap = new HashSet<AppNotification>();
    HashSet<String> seenPackages = new HashSet<String>();
    try {
      manager = context.getPackageManager();
      Intent intent = new Intent(Intent.ACTION_MAIN, null);
      intent.addCategory(Intent.CATEGORY_LAUNCHER);
      List<ResolveInfo> resolves = manager.queryIntentActivities(intent, 0);
      for (ResolveInfo resolve : resolves) {
        AppNotification appNotification = new AppNotification();
        ActivityInfo activity = resolve.activityInfo;
        ApplicationInfo applicationInfo = manager.getApplicationInfo(resolve.activityInfo.packageName, PackageManager.GET_META_DATA);
        String name = activity.loadLabel(context.getPackageManager()).toString();
        appNotification.label = name;
        appNotification.packageName = resolve.activityInfo.packageName;
        // selected is true for system apps; those entries are built but never added.
        appNotification.selected = (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0;
        // seenPackages keeps the label of the first launcher activity found for a package and
        // drops later activities of the same package, whatever equality AppNotification defines.
        if (!appNotification.selected && seenPackages.add(appNotification.packageName)) {
          mAllAppsMap.add(appNotification);
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      // A package that getApplicationInfo cannot find ends the whole scan; the apps gathered
      // before it are still returned.
      AppLogger.logInfo("NotificationUtils", "getAllAppsMap: ");
    }
    return mAllAppsMap;
  }
}
