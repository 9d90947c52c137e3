package com.zenraren.cleaner.notification;

import android.service.notification.StatusBarNotification;

import com.facebook.ads.k;

public class NotificationEntry {
    public StatusBarNotification statusBarNotification;
    /**
     * Starts null. The service only ever sets statusBarNotification.
     */
    public k ad;

    public NotificationEntry() {
        ad = null;
    }
}
