package com.zenraren.cleaner.notification;

/**
 * One app in NotificationSettingsItemAdapter: enabled means its notifications are cleaned.
 */
public class AppNotificationSetting {
    public String packageName = null;
    public String appName = null;
    public boolean enabled = true;
}
