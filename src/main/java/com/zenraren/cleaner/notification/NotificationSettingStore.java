package com.zenraren.cleaner.notification;

import android.content.Context;

/**
 * Per-app switch of the notification cleaner, kept in IgnoreManager's ignore set: an app is
 * enabled (its notifications are cleaned) while it is not in the set.
 */
public class NotificationSettingStore {
    private static NotificationSettingStore instance = null;
    private final IgnoreManager ignoreManager;

    public static NotificationSettingStore getInstance(Context context) {
        if (instance == null) {
            synchronized (NotificationSettingStore.class) {
                if (instance == null) {
                    instance = new NotificationSettingStore(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private NotificationSettingStore(Context context) {
        ignoreManager = IgnoreManager.getInstance(context);
    }

    public void enable(Context context, String pkg) {
        ignoreManager.removeIgnored(context, pkg);
    }

    public void disable(Context context, String pkg) {
        ignoreManager.addIgnored(context, pkg);
    }
}
