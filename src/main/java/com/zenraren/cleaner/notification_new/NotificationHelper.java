/*
 * Builds and posts one ongoing, maximum-priority notification whose custom RemoteViews layout
 * carries six tap targets. Four of them open activities (BoostActivity, JunkActivity,
 * CpuCoolerMiddleActivity, SettingsActivity), and two send broadcasts to NotificationReceiver with
 * a torch or a Wi‑Fi action. showNotification must run first, because it stores the built
 * Notification and the NotificationManager in static fields. updateTorchIcon and updateWifiIcon
 * reuse those fields to swap an image in the same RemoteViews, then re-post under id 3154, which
 * replaces the shown notification rather than adding one. cancelNotification removes a
 * notification by id and ignores failures.
 */
package com.zenraren.cleaner.notification_new;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.google.firebase.crash.FirebaseCrash;
import com.zenraren.cleaner.CustomApplication;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.cpu.CpuCoolerMiddleActivity;
import com.zenraren.cleaner.ui.activity.BoostActivity;
import com.zenraren.cleaner.ui.activity.JunkActivity;
import com.zenraren.cleaner.ui.activity.settings.SettingsActivity;

public class NotificationHelper {
    /**
     * Set only by showNotification and null until then; the update methods depend on it still
     * holding the contentView that was posted.
     */
    public static Notification notification;
    public static NotificationManager notificationManager;

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void showNotification(Context context) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(CustomApplication.getInstance());
        builder.setOngoing(true);
        // 2 is NotificationCompat.PRIORITY_MAX.
        builder.setPriority(2);

        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.dx);
        Intent boostIntent = new Intent(context, BoostActivity.class);
        boostIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // All six PendingIntents use request code 0. They stay distinct because each intent names
        // a different component or action, and FLAG_UPDATE_CURRENT refreshes an existing match
        // instead of creating a second one.
        PendingIntent boostPendingIntent = PendingIntent.getActivity(context, 0, boostIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.sj, boostPendingIntent);

        Intent junkIntent = new Intent(context, JunkActivity.class);
        junkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_UPDATE_CURRENT makes an earlier PendingIntent for JunkActivity carry this
        // clean_from extra as well.
        junkIntent.putExtra("clean_from", "from_junk_clean");
        PendingIntent junkPendingIntent = PendingIntent.getActivity(context, 0, junkIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.si, junkPendingIntent);

        Intent cpuIntent = new Intent(context, CpuCoolerMiddleActivity.class);
        cpuIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent cpuPendingIntnt = PendingIntent.getActivity(context, 0, cpuIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.sk, cpuPendingIntnt);

        Intent torchIntent = new Intent(context, NotificationReceiver.class);
        torchIntent.setAction("com.zenraren.cleaner.notification_torch");
        // Torch and Wi‑Fi both target NotificationReceiver, so only the action string tells them
        // apart. FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same action and
        // issues a new one.
        PendingIntent torchPendingIntent = PendingIntent.getBroadcast(context, 0, torchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        contentView.setOnClickPendingIntent(R.id.sl, torchPendingIntent);

        Intent advancedIntent = new Intent(context, SettingsActivity.class);
        advancedIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent advancedPendingIntent = PendingIntent.getActivity(context, 0, advancedIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        contentView.setOnClickPendingIntent(R.id.sp, advancedPendingIntent);

        Intent wifiIntent = new Intent(context, NotificationReceiver.class);
        wifiIntent.setAction("com.zenraren.cleaner.notification_wifi");
        PendingIntent wifiPendingIntent = PendingIntent.getBroadcast(context, 0, wifiIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        contentView.setOnClickPendingIntent(R.id.sn, wifiPendingIntent);

        builder.setSmallIcon(R.drawable.li);
        notification = builder.build();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification = builder.build();
            // From Jelly Bean on, the same RemoteViews also serves as the expanded layout, so the
            // collapsed and expanded views change together.
            notification.bigContentView = contentView;
        }
        notification.contentView = contentView;
        if (notification.contentView != null) {
            // The Wi‑Fi image starts from the radio's state at posting time; later changes come
            // through updateWifiIcon.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifiManager.isWifiEnabled()) {
                notification.contentView.setImageViewResource(R.id.so, R.drawable.jm);
            } else {
                notification.contentView.setImageViewResource(R.id.so, R.drawable.jl);
            }
            notificationManager = (NotificationManager) CustomApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
            // This id is the one the update methods re-post under, so those calls replace this
            // notification.
            notificationManager.notify(3154, notification);
        }
    }

    /**
     * Any exception, including a failed service lookup, is caught and dropped, so the caller
     * learns nothing about whether the cancel happened.
     */
    public static void cancelNotification(Context context, int id) {
        try {
            String mNotificationService = Context.NOTIFICATION_SERVICE;
            NotificationManager mNotificationManager = (NotificationManager) context
                    .getSystemService(mNotificationService);
            mNotificationManager.cancel(id);
        } catch (Exception ex) {

        }
    }

    /**
     * This has an effect only after showNotification has filled both static fields. While
     * notification is null, reading contentView throws and the empty catch swallows it. Only the
     * torch image changes; the other views stay as posted.
     */
    public static void updateTorchIcon(boolean isTorchEnable) {
        try {
            if (notification.contentView != null && notificationManager != null) {
                if (isTorchEnable) {
                    notification.contentView.setImageViewResource(R.id.sm, R.drawable.jk);
                    notificationManager.notify(3154, notification);
                } else {
                    notification.contentView.setImageViewResource(R.id.sm, R.drawable.jj);
                    notificationManager.notify(3154, notification);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * This follows the same pattern as updateTorchIcon for the Wi‑Fi image, except that a failure
     * is logged to Firebase Crash with a fixed message.
     */
    public static void updateWifiIcon(boolean isWifiEnable) {
        try {
            if (notification.contentView != null && notificationManager != null) {
                if (isWifiEnable) {
                    notification.contentView.setImageViewResource(R.id.so, R.drawable.jm);
                    notificationManager.notify(3154, notification);
                } else {
                    notification.contentView.setImageViewResource(R.id.so, R.drawable.jl);
                    notificationManager.notify(3154, notification);
                }
            }
        } catch (Exception e) {
            FirebaseCrash.log("refrashWifi");
        }
    }
}
