/*
 * Shared device fixture for the notification tests. It clears singletons to act as a new process,
 * registers installed apps with launcher entries in the shadow package manager, and posts
 * notifications to a listener service the way the system does. Tests call freshProcess before
 * creating any service. Each post goes into the shadow's active list first and only then reaches
 * onNotificationPosted, so the service sees it as live and can cancel it.
 */
package com.zenraren.cleaner.notification;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import unnamed.PrefsStore2;

/** The device state the notification tests share: a fresh process, installed apps, posted notifications. */
final class Phone {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Each test is a new process: the singletons of the last one are gone. */
    static void freshProcess() {
        // Sets the static "instance" field of each class to null by reflection. ReflectionHelpers
        // throws if a class has no field of that name.
        ReflectionHelpers.setStaticField(PrefsStore2.class, "instance", null);
        ReflectionHelpers.setStaticField(IgnoreManager.class, "instance", null);
        ReflectionHelpers.setStaticField(NotificationMonitorService.class, "instance", null);
    }

    /** An installed app with a launcher activity. */
    static void install(String pkg, String label) {
        // Two entries are needed. The PackageInfo gives the package its label, and the ResolveInfo
        // makes it come back from launcher-activity queries for ACTION_MAIN with
        // CATEGORY_LAUNCHER.
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = pkg;
        launcher.activityInfo.name = pkg + ".Main";
        launcher.activityInfo.nonLocalizedLabel = label;
        launcher.activityInfo.applicationInfo = info.applicationInfo;
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), launcher);
    }

    /** An app posts a notification: it shows in the status bar and the system tells the listener. */
    static StatusBarNotification post(NotificationMonitorService service, String pkg, int id,
                                      String title, String text, boolean ongoing) {
        // Each post gets its own PendingIntent, with the notification id as request code, that
        // opens ACTION_VIEW in the posting package.
        Notification n = new Notification.Builder(app(), "c").setSmallIcon(android.R.drawable.star_on)
                .setContentTitle(title).setContentText(text).setOngoing(ongoing)
                .setContentIntent(PendingIntent.getActivity(app(), id,
                        new Intent(Intent.ACTION_VIEW).setPackage(pkg), PendingIntent.FLAG_IMMUTABLE))
                .build();
        return post(service, pkg, id, n);
    }

    static StatusBarNotification post(NotificationMonitorService service, String pkg, int id, Notification n) {
        // pkg fills both package fields, and the tag is null, so the pair (pkg, id) is what tells
        // two posts apart. The uid and user are this process's own.
        StatusBarNotification sbn = new StatusBarNotification(pkg, pkg, id, null, Process.myUid(), 0, n,
                Process.myUserHandle(), null, System.currentTimeMillis());
        // The post is added to the active list before the callback. A cancel made inside
        // onNotificationPosted then finds it, and a post left alone stays in
        // getActiveNotifications.
        shadowOf(service).addActiveNotification(sbn);
        service.onNotificationPosted(sbn);
        return sbn;
    }
}
