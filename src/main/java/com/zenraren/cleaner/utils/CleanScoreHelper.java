package com.zenraren.cleaner.utils;

import android.content.Context;

import unnamed.PrefsHelper;

/**
 * The phone's health score on the old home screen: 100 when memory and storage are both free or
 * freshly cleaned, less the fuller they are.
 */
public class CleanScoreHelper {

    private static int lastScore = 100;

    /**
     * Each of RAM and storage use takes off up to 25 points; a boost in the last 2 minutes cancels
     * the RAM part and a full junk clean in the last 3 minutes the storage part. For example 60 %
     * RAM and 40 % storage, nothing cleaned, give 100 - 15 - 10 = 75.
     */
    public static int calculateScore(Context context, int ramPercent, int storagePercent) {
        int score = 100;
        if (!PrefsHelper.wasRecentlyBoosted(context)) {
            score -= clamp(ramPercent) / 4;
        }
        if (!PrefsHelper.wasRecentlyCleanedFull(context)) {
            score -= clamp(storagePercent) / 4;
        }
        lastScore = score;
        return score;
    }

    /**
     * Stores the last calculated score with the time it was taken.
     */
    public static void update(Context context) {
        PrefsHelper.putPref(context, "clean_score", lastScore);
        PrefsHelper.putPref(context, "clean_score_time", System.currentTimeMillis());
    }

    private static int clamp(int percent) {
        return Math.max(0, Math.min(100, percent));
    }
}
