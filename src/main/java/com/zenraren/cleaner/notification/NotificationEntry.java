/*
 * Pairs one captured status-bar notification with an optional native ad, which starts null.
 */
package com.zenraren.cleaner.notification;

import android.service.notification.StatusBarNotification;

import com.facebook.ads.NativeAd;

public class NotificationEntry {
    public StatusBarNotification statusBarNotification;
    public NativeAd ad;

    public NotificationEntry() {
        ad = null;
    }
}
