/*
 * Callbacks through which SystemEventReceiver pushes battery, time, date and home-key events.
 */
package com.zenraren.cleaner.receiver;

import android.content.Intent;

public interface StatusListener {

    void onBatteryChanged(Intent batteryStatus);

    void setTimeText(String format);

    void setDateText(String date);

    void onHomeKeyPressed();
}
