/*
 * Plain holder for one app row: its label, package and two flags.
 */
package com.zenraren.cleaner.notification;

public class AppNotification {
    public String label = null;
    public String packageName = null;
    public boolean selected = false;
    public boolean ignored = false;
}
