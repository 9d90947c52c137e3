/*
 * Registers one dynamic BroadcastReceiver for battery, time-tick, time-zone and
 * close-system-dialogs broadcasts, and forwards them to a StatusListener. The constructor pushes
 * the current time and date at once, then registers the receiver. The owner calls detachListener
 * to stop callbacks and unregister with a Context to stop delivery.
 */
package com.zenraren.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import unnamed.DisplayTimeUtil;

public class SystemEventReceiver {

    private StatusListener listener;
    private BroadcastReceiver systemReceiver;

    public SystemEventReceiver(Context context, StatusListener listener) {

        this.listener = listener;

        systemReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The listener is read through the outer field on each event, so detachListener
                // takes effect even for broadcasts that keep arriving.
                switch (intent.getAction()) {
                    case Intent.ACTION_CLOSE_SYSTEM_DIALOGS:
                        // Only the reason extra homekey counts; other reasons for closing system
                        // dialogs are ignored.
                        if (SystemEventReceiver.this.listener != null && "homekey".equals(intent.getStringExtra("reason")))
                            SystemEventReceiver.this.listener.onHomeKeyPressed();
                        break;
                    // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current
                    // battery status straight away. Time and date are refreshed along with it.
                    case Intent.ACTION_BATTERY_CHANGED:
                        if (SystemEventReceiver.this.listener != null) {
                            SystemEventReceiver.this.listener.onBatteryChanged(intent);
                            SystemEventReceiver.this.listener.setTimeText(DisplayTimeUtil.getCurrentTime(context));
                            SystemEventReceiver.this.listener.setDateText(DisplayTimeUtil.getCurrentDate(context));
                        }
                        break;
                    // TIME_TICK fires once a minute and reaches only receivers registered in code,
                    // as this one is.
                    case Intent.ACTION_TIME_TICK:
                    case Intent.ACTION_TIMEZONE_CHANGED:
                        if (SystemEventReceiver.this.listener != null) {
                            SystemEventReceiver.this.listener.setTimeText(DisplayTimeUtil.getCurrentTime(context));
                            SystemEventReceiver.this.listener.setDateText(DisplayTimeUtil.getCurrentDate(context));
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        if (listener != null) {
            listener.setTimeText(DisplayTimeUtil.getCurrentTime(context));
            listener.setDateText(DisplayTimeUtil.getCurrentDate(context));
        }

        context.registerReceiver(systemReceiver, filter);
    }

    /**
     * The receiver stays registered, and events still arrive but skip the null listener.
     */
    public void detachListener() {
        this.listener = null;
    }

    /**
     * Pass the Context used in the constructor; unregistering does not clear the listener.
     */
    public void unregister(Context context) {
        if (systemReceiver != null)
            context.unregisterReceiver(systemReceiver);
    }

}
