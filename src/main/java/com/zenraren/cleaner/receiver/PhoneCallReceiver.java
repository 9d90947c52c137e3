/*
 * Tracks whether a phone call is active from TelephonyManager state broadcasts: ringing or
 * off-hook sets the static inCall flag, and idle clears it.
 */
package com.zenraren.cleaner.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

public class PhoneCallReceiver extends BroadcastReceiver {
    /**
     * Static, so any code can read it; a repeated state in the same direction changes nothing.
     */
    public static boolean inCall = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (!inCall && TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            inCall = true;
        } else if (!inCall && TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            inCall = true;
        } else if (inCall && TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
            inCall = false;
        }
    }
}
