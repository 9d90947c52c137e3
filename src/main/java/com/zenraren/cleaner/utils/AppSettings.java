package com.zenraren.cleaner.utils;

import android.content.Context;

import unnamed.PrefsHelper;

/**
 * Settings of the old home screen's one-tap optimize, kept in the default preferences beside
 * PrefsHelper's own keys.
 */
public class AppSettings {

    /**
     * An optimize counts as recent for 10 minutes; after that the full sequence is due again.
     */
    private static final long OPTIMIZE_INTERVAL = 10 * 60 * 1000;

    /**
     * Whether a boost ran less than 2 minutes ago (then the boost scan goes straight to its
     * result).
     */
    public static boolean getBoostState(Context context) {
        return PrefsHelper.wasRecentlyBoosted(context);
    }

    /**
     * True when no optimize was recorded yet or the last one is older than OPTIMIZE_INTERVAL.
     */
    public static boolean isOptimizeDue(Context context) {
        long last = PrefsHelper.getLongPref(context, "last_optimize_time", 0);
        return System.currentTimeMillis() - last > OPTIMIZE_INTERVAL;
    }

    public static void setLastOptimizeTime(Context context, long time) {
        PrefsHelper.putPref(context, "last_optimize_time", time);
    }
}
