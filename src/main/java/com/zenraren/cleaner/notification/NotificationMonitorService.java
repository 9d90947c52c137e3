/*
 * Listens for posted notifications, takes clearable ones from apps not on the ignore list, cancels
 * them in the status bar and keeps them in a newest-first list. After each change it rebuilds one
 * ongoing summary notification with id 200 showing up to four app icons, a fixed fifth image when
 * five or more packages are held, and the held count. With no packages left it cancels that
 * notification instead. The static instance set in onCreate and cleared in onDestroy lets screens
 * read the list through getNotifications and shrink it through removeNotification or clearAll,
 * each of which refreshes the summary.
 */
package com.zenraren.cleaner.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.firebase.crash.FirebaseCrash;
import com.zenraren.cleaner.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.AppLogger;
import unnamed.PrefsStore2;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class NotificationMonitorService extends NotificationListenerService {

    /**
     * Set in onCreate and nulled in onDestroy, so getInstance returns null whenever the service is
     * not created.
     */
    private static NotificationMonitorService instance;
    private NotificationManager notificationManager;
    private Notification summaryNotification;
    /**
     * Captured notifications, newest at index 0; the number shown in the summary is its size.
     */
    private ArrayList<NotificationEntry> notifications = new ArrayList<>();
    private RemoteViews notificationView;
    /**
     * Distinct packages with at least one entry in notifications; its size decides how many
     * summary slots are filled.
     */
    private HashSet<String> packageNames = new HashSet<>();

    public static NotificationMonitorService getInstance() {
        return instance;
    }

    /**
     * Reads the secure setting as a colon-separated list of flattened component names and returns
     * true as soon as one parses to a component in this app's package. An empty or missing
     * setting, or entries that do not parse, give false.
     */
    public static boolean isListenerEnabled(Context activity) {
        String pkgName = activity.getPackageName();
        final String flat = Settings.Secure.getString(activity.getContentResolver(),
                "enabled_notification_listeners");
        boolean enabled = false;
        if (!TextUtils.isEmpty(flat)) {
            final String[] names = flat.split(":");
            for (int i = 0; i < names.length; i++) {
                final ComponentName cn = ComponentName.unflattenFromString(names[i]);
                if (cn != null) {
                    enabled = cn.getPackageName().equals(pkgName);
                    if (enabled) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void openListenerSettings(Context context) {
        Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
        // NEW_TASK lets this start from a context that is not an activity; a missing settings
        // screen is swallowed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // ignore
        }
    }

    private PendingIntent getPendingIntent(Context context) {
        Log.d("MonitorService", "getPendingIntent: MainActivity_NewOrange");
        Intent intent = new Intent(context, NotificationCleanerActivity.class);
        intent.putExtra("start", "notification_clean");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 2004 with FLAG_CANCEL_CURRENT cancels any earlier intent with the same code
        // and makes a new one carrying the current extras.
        return PendingIntent.getActivity(context, 2004, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Request code 2005 keeps this intent apart from the 2004 one; returns null if creation
     * throws.
     */
    private PendingIntent getSettingsPendingIntent(Context context) {
        PendingIntent intent = null;
        try {
            intent = PendingIntent.getActivity(
                    context,
                    2005,
                    new Intent(context, NotificationSettingsActivity.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                    PendingIntent.FLAG_CANCEL_CURRENT);
        } catch (Exception e) {
        }
        return intent;
    }

    private void showMonitorNotification() {
        // A fresh RemoteViews each call, so slots set on an earlier call do not carry over.
        notificationView = new RemoteViews(getPackageName(), R.layout.dz);
        try {
            PendingIntent settingsPendingIntent = getSettingsPendingIntent(getApplicationContext());
            notificationView.setOnClickPendingIntent(R.id.t6, settingsPendingIntent);
        } catch (Exception e) {
        }
        // The notification is built once; later calls only swap in the new content view below.
        if (summaryNotification == null) {
            summaryNotification = new NotificationCompat.Builder(getApplicationContext())
                    .setPriority(2)
                    .setOngoing(true)
                    .setContentIntent(getPendingIntent(getApplicationContext()))
                    .setContent(notificationView)
                    .setSmallIcon(2130837808)
                    .build();
        }
        summaryNotification.contentView = notificationView;

        // Clears all five slots first so icons of packages no longer held disappear.
        notificationView.setImageViewBitmap(R.id.t1, null);
        notificationView.setImageViewBitmap(R.id.t2, null);
        notificationView.setImageViewBitmap(R.id.t3, null);
        notificationView.setImageViewBitmap(R.id.t4, null);
        notificationView.setImageViewBitmap(R.id.t5, null);

        // At most five slots: 7 packages give sz = 5, 2 packages give sz = 2.
        int sz = Math.min(5, packageNames.size());

        if (sz > 0) {
            AppLogger.logInfo("MonitorService", "showMonitorNotification: " + sz);
            Iterator<String> iter = packageNames.iterator();
            int i = 0;
            // Slots 0 to 3 take the next package icon in HashSet iteration order; slot 4 takes no
            // package and shows a fixed image. The loop stops after sz slots, so 7 packages fill
            // four icons plus the fixed image, and 2 packages fill only the first two slots.
            while (iter.hasNext()) {
                switch (i) {
                    case 0:
                        Bitmap bitmap11 = getAppIcon(iter.next());
                        notificationView.setImageViewBitmap(R.id.t1, bitmap11);
                        break;
                    case 1:
                        Bitmap bitmap2 = getAppIcon(iter.next());
                        notificationView.setImageViewBitmap(R.id.t2, bitmap2);
                        break;
                    case 2:
                        Bitmap bitmap3 = getAppIcon(iter.next());
                        notificationView.setImageViewBitmap(R.id.t3, bitmap3);
                        break;
                    case 3:
                        Bitmap bitmap4 = getAppIcon(iter.next());
                        notificationView.setImageViewBitmap(R.id.t4, bitmap4);
                        break;
                    case 4:
                        notificationView.setImageViewResource(R.id.t5, R.drawable.lk);
                        break;
                }
                i++;
                if (i == sz) {
                    break;
                }
            }

            // Counts entries, not packages.
            notificationView.setTextViewText(R.id.su, " " + notifications.size());
            // notificationManager is null after onDestroy, and then nothing is posted.
            if (notificationManager != null) {
                notificationManager.notify(200, summaryNotification);
            }
        } else {
            if (notificationManager != null) {
                try {
                    notificationManager.cancel(200);
                } catch (Exception e) {
                }
            } else {
                // Fetches the manager on demand so the summary can still be cancelled when the
                // field is null.
                try {
                    if (getApplicationContext() != null) {
                        notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                        notificationManager.cancel(200);
                    }
                } catch (Exception e) {
                    FirebaseCrash.report(new Exception("NotificationService bug 278 line"));
                }
            }
        }
    }

    /**
     * Draws the drawable at its intrinsic size into a new bitmap, using RGB_565 for opaque
     * drawables and ARGB_8888 otherwise. A drawable with no intrinsic size reports -1,
     * createBitmap then throws, and the result is null.
     */
    public Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(width, height, config);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Returns the installed app's icon as a bitmap, or null when the package is not found or its
     * icon cannot be drawn; a null bitmap leaves that summary slot empty.
     */
    public Bitmap getAppIcon(String packageName) {
        Context context = getApplicationContext();
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo;
        Drawable appIcon = null;
        Bitmap iconBmp = null;
        try {
            appInfo = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            appIcon = appInfo.loadIcon(pm);
            iconBmp = drawableToBitmap(appIcon);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return iconBmp;
    }

    /**
     * Removes the entry at position and drops its package from packageNames only when no other
     * entry shares it: with packages [A, B, A], removing index 0 keeps A. An out-of-range position
     * removes nothing but still refreshes; an entry with no notification returns without
     * refreshing.
     */
    public void removeNotification(int position) {

        if (notifications.size() > position) {
            if(notifications.get(position).statusBarNotification == null){
                return;
            }
            String packageName = notifications.get(position).statusBarNotification.getPackageName();
            notifications.remove(position);
            boolean isEmpty = true;

            for (NotificationEntry notification : notifications) {
                if(notification.statusBarNotification == null || packageName == null){
                    continue;
                }
                if (packageName.equals(notification.statusBarNotification.getPackageName())) {
                    isEmpty = false;
                    break;
                }
            }
            if (isEmpty) {
                packageNames.remove(packageName);
            }
        }
        showMonitorNotification();
    }

    public List<NotificationEntry> getNotifications() {
        return notifications;
    }

    /**
     * Empties both collections; the refresh then finds no packages and cancels the summary.
     */
    public void clearAll() {
        notifications.clear();
        packageNames.clear();
        showMonitorNotification();
    }

    @Override
    public IBinder onBind(Intent intent) {
        
        return super.onBind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Published for screens that reach the service through getInstance.
        instance = this;

        notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        
        super.onDestroy();

        // Clears state and cancels the summary so nothing from this instance stays shown after it
        // stops.
        notifications.clear();
        packageNames.clear();
        try {
            notificationManager.cancel(200);
        } catch (Exception e) {
        }

        instance = null;
        notificationManager = null;
    }

    /**
     * Does nothing when the cleaner switch is off (default on), when the package is ignored, or
     * when the notification cannot be cleared. Otherwise it stores the notification unless an
     * entry with the same id and package exists, refreshes the summary and cancels the original. A
     * repost with the same id and package therefore refreshes and cancels again without adding an
     * entry. Any exception is logged and dropped.
     */
    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        Log.d("MonitorService", "onNotificationPosted: sbn" + sbn.toString());
        try {
            PrefsStore2 store = PrefsStore2.getInstance(getApplicationContext());
            boolean hasInit = store.getBooleanWithDefault("notification_cleaner_switch_key", true);

            if (!hasInit) {
                return;
            }

            Set<String> ignoredPackages = IgnoreManager.getInstance(getApplicationContext()).getIgnoredPackages();
            if (null == ignoredPackages) {
                ignoredPackages = new HashSet<>();
            }
            if (ignoredPackages.contains(sbn.getPackageName())) {
                return;
            }

            if (!sbn.isClearable()) {
                return;
            }
            Notification notification = sbn.getNotification();
            String pkgName = sbn.getPackageName();

            Bundle bundle = notification.extras;
            {

                AppLogger.logInfo("MonitorService", "onNotificationPosted: " + sbn);
                boolean needProcess = true;
                // The empty-list branch below skips the duplicate scan but adds the entry the same
                // way.
                if (notifications.size() > 0) {
                    for (NotificationEntry notification1 : notifications) {
                        if(notification1.statusBarNotification != null){
                            if (notification1.statusBarNotification.getId() == sbn.getId() && notification1.statusBarNotification.getPackageName().equals(sbn.getPackageName())) {
                                needProcess = false;
                                break;
                            }
                        }
                    }
                    if (needProcess) {
                        NotificationEntry entry = new NotificationEntry();
                        entry.statusBarNotification = sbn;
                        packageNames.add(sbn.getPackageName());
                        // Index 0 keeps the newest notification first.
                        notifications.add(0, entry);
                    }

                } else {
                    NotificationEntry entry = new NotificationEntry();
                    entry.statusBarNotification = sbn;
                    notifications.add(0, entry);
                    packageNames.add(sbn.getPackageName());
                }

                showMonitorNotification();

                AppLogger.logInfo("MonitorService", "onNotificationPosted: " + sbn.getTag());
                // Cancel by key exists from Lollipop on; older releases cancel by package, tag and
                // id.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cancelNotification(sbn.getKey());
                } else {
                    cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
                }
            }
        } catch (Exception e) {
            FirebaseCrash.log("onNotificationPosted");
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {

    }
}
