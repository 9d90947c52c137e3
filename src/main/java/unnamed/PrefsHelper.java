/*
 * Static helpers over default shared preferences, taken either from a caller's Context or, for the
 * ...App variants, from CustomApplication.getInstance(). Writes go through putPref or putPrefApp,
 * which dispatch on the boxed value type and save with apply(). Most other methods pair a
 * timestamp writer with a check that compares the stored time against a fixed window, so a writer
 * must run before its check can report a recent action. These keys live apart from the
 * "preference" file used by PrefsStore2.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.zenraren.cleaner.CustomApplication;

import java.util.HashSet;
import java.util.Set;

public class PrefsHelper {

    public static boolean getBoolPref(Context context, String prefKey) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefKey, false);
    }

    public static boolean getBoolPrefWithDefault(Context context, String prefKey, boolean def) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(prefKey, def);
    }

    public static long getLongPref(Context context, String prefKey, long def) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getLong(prefKey, def);
    }

    public static long getLongPrefApp(String prefKey, long def) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(CustomApplication.getInstance());
        return pref.getLong(prefKey, def);
    }

    public static int getIntPref(Context context, String prefKey, int def) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        return pref.getInt(prefKey, def);
    }

    /**
     * Accepts Integer, Long, Boolean, Float or String. Anything else, including null (instanceof
     * is false for null), throws IllegalArgumentException before anything is written. apply()
     * saves to disk asynchronously, but reads through the same SharedPreferences object see the
     * new value at once.
     */
    public static void putPref(Context context, String prefKey, Object configValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (configValue instanceof Integer) {
            editor.putInt(prefKey, (Integer) configValue);
        } else if (configValue instanceof Long) {
            editor.putLong(prefKey, (Long) configValue);
        } else if (configValue instanceof Boolean) {
            editor.putBoolean(prefKey, (Boolean) configValue);
        } else if (configValue instanceof Float) {
            editor.putFloat(prefKey, (Float) configValue);
        } else if (configValue instanceof String) {
            editor.putString(prefKey, (String) configValue);
        } else {
            throw new IllegalArgumentException("not support value type");
        }
        editor.apply();
    }

    // Put App Level Preferences
    public static void putPrefApp(String prefKey, Object configValue) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CustomApplication.getInstance());
        SharedPreferences.Editor editor = prefs.edit();
        if (configValue instanceof Integer) {
            editor.putInt(prefKey, (Integer) configValue);
        } else if (configValue instanceof Long) {
            editor.putLong(prefKey, (Long) configValue);
        } else if (configValue instanceof Boolean) {
            editor.putBoolean(prefKey, (Boolean) configValue);
        } else if (configValue instanceof Float) {
            editor.putFloat(prefKey, (Float) configValue);
        } else if (configValue instanceof String) {
            editor.putString(prefKey, (String) configValue);
        } else {
            throw new IllegalArgumentException("not support value type");
        }
        editor.apply();
    }

    public static void setLastBoostTime(Context context, long configValue) {
        // The long is autoboxed to Long, so putPref stores it with putLong, which is what
        // getLongPref reads back.
        putPref(context, "last_boost_time", configValue);
    }

    public static boolean wasRecentlyBoosted(Context context) {
        // The window is 120000 ms and inclusive. With nothing stored, the default 0 makes the
        // difference far larger, so the result is false. Example: a boost at t checked at t +
        // 90000 gives true; checked at t + 120001 it gives false.
        final long BOOST_PERIOD = 2 * 60 * 1000;
        long now = System.currentTimeMillis();
        long lastCleanTime = getLongPref(context, "last_boost_time", 0);
        Log.d("lastCleanTime", "" + lastCleanTime);
        return (now - lastCleanTime <= BOOST_PERIOD);
    }

    public static void setLastJunkScanTime(Context context, long configValue) {
        putPref(context, "last_junk_scan_time", configValue);
    }

    public static void recordBigFileScan() {
        // Stores the current time through the application object; isBigFileScanDue reads it back.
        putPrefApp("last_bigfile_time", System.currentTimeMillis());
    }

    public static boolean isBigFileScanDue() {
        final long BIG_FILE_SCAN_THRES_HOLD = 2 * 60 * 1000;
        // The comparison is strictly greater than 120000 ms, so a scan that was never recorded
        // counts as due.
        return System.currentTimeMillis() - getLongPrefApp("last_bigfile_time", 0) > BIG_FILE_SCAN_THRES_HOLD;
    }

    public static void setLastSystemCacheScanTime(Context context, long configValue) {
        putPref(context, "last_system_cache_scan_time", configValue);
    }

    public static boolean isSystemCacheScanDue(Context context) {
        // Uses a 100000 ms window with a strict comparison; a missing timestamp means the scan is
        // due.
        final long SYSTEM_CACHE_SCAN_THRES_HOLD = 100 * 1000;
        return System.currentTimeMillis() - getLongPref(context, "last_system_cache_scan_time", 0) > SYSTEM_CACHE_SCAN_THRES_HOLD;
    }

    public static boolean isBatteryLockEnabled(Context context) {
        // Defaults to true, so the lock counts as enabled until false is stored.
        return getBoolPrefWithDefault(context, "settings_battery_lock_key", true);
    }

    public static void setSimpleLockerOpen(Context context, boolean configValue) {
        // SettingsHelper.isSimpleLockerOpen reads this same key from the same default preferences,
        // with default true.
        putPref(context, "simple_locker_open_key", configValue);
    }

    public static void setLastCleanedTime(Context context, long configValue) {
        // Read back by wasRecentlyCleanedFull.
        putPref(context, "last_cleaned_time", configValue);
    }

    public static int getCleanedMemoryPercent(Context context) {
        // Returns 60 when nothing has been stored.
        return getIntPref(context, "cleaned_memory_percent", 60);
    }

    public static void setCleanedMemoryPercent(Context context, int configValue) {
        putPref(context, "cleaned_memory_percent", configValue);
    }

    // Junk full clean
    public static void setJunkFullClean(Context context, boolean configValue) {
        putPref(context, "junk_full_clean", configValue);
    }

    public static boolean wasRecentlyCleanedFull(Context context) {
        final long NORMAL_CLEAN_INTERVAL = 3 * 60 * 1000;
        long now = System.currentTimeMillis();
        long lastCleanTime = getLongPref(context, "last_cleaned_time", 0);
        boolean isFullClean = getBoolPrefWithDefault(context, "junk_full_clean", false);
        // Both conditions must hold: the last clean was less than 180000 ms ago (strict), and the
        // full-clean flag is true. Example: a clean 2 minutes ago with the flag false returns
        // false.
        return (now - lastCleanTime < NORMAL_CLEAN_INTERVAL) && isFullClean;
    }

    public static void recordCoolTime(Context context) {
        putPref(context, "last_cool_time", System.currentTimeMillis());
    }

    public static boolean wasRecentlyCooled(Context context) {
        final long PROCESS_SCAN_INTERVAL = 3 * 60 * 1000;
        long now = System.currentTimeMillis();
        long lastCoolTime = getLongPref(context, "last_cool_time", 0);
        // Inclusive 180000 ms window measured from recordCoolTime; if no time was ever recorded,
        // the result is false.
        return (now - lastCoolTime <= PROCESS_SCAN_INTERVAL);
    }

    public static void setIgnoreSet(Context context, Set<String> set) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // getIgnoreSet reads this set back.
        editor.putStringSet("ignore_set_key", set);
        editor.apply();
    }

    public static Set<String> getIgnoreSet(Context context) {
        // Returns a new empty HashSet when nothing is stored. Do not change the returned stored
        // set in place; save a changed copy through setIgnoreSet.
        return PreferenceManager.getDefaultSharedPreferences(context).getStringSet("ignore_set_key",
                new HashSet<String>());
    }

    public static boolean shouldShowRateUs(Context context) {
        // False when the key is absent.
        return getBoolPref(context, "show_rateus_key");
    }
}
