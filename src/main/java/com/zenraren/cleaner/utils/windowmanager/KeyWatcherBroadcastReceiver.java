/*
 * register must be called with a context before any broadcast can arrive. Both actions share this
 * one receiver and lead to the same hide() call on the FloatWindowManager singleton.
 */
package com.zenraren.cleaner.utils.windowmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Hides the FloatWindowManager window when system dialogs are closed (home or recents) or the
 * screen turns off.
 */
public class KeyWatcherBroadcastReceiver extends BroadcastReceiver {
    private boolean registered = false;

    /**
     * Two filters, one per action, register this same receiver twice on the given context, and
     * registered records that this was done.
     */
    public void register(Context context) {
        IntentFilter closeDialogsFilter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        IntentFilter screenOffFilter = new IntentFilter("android.intent.action.SCREEN_OFF");
        context.registerReceiver(this, closeDialogsFilter);
        context.registerReceiver(this, screenOffFilter);
        this.registered = true;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(intent.getAction())) {
            FloatWindowManager.getInstance().hide();
        } else if ("android.intent.action.SCREEN_OFF".equals(intent.getAction())) {
            FloatWindowManager.getInstance().hide();
        }

    }
}
