/*
 * Static helpers on the default shared preferences for the last-clean time, shortcut creation and
 * the simple-locker switch. Writes use commit(), which is synchronous, unlike the apply() calls in
 * PrefsHelper. Both classes use the same default file, so keys such as "simple_locker_open_key"
 * are visible to each.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zenraren.cleaner.CustomApplication;

public class SettingsHelper {
	private static long dayMillis = 24 * 60 * 60 * 1000;

	public static long getLastCleanTime(Context context) {
		// Returns 0 when no clean time has been stored.
		return getLongSetting(context, "last_clean_key", 0);
	}

	public static long getLongSetting(Context context, String name, long setting) {
		return getPrefs(context).getLong(name, setting);
	}

	public static boolean getBooleanSetting(Context context, String name, boolean def) {
		return getPrefs(context).getBoolean(name, def);
	}

	public static boolean getBooleanSettingApp(String name, boolean def) {
		return getPrefs(CustomApplication.getInstance()).getBoolean(name, def);
	}

	public static SharedPreferences getPrefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void putBooleanSetting(Context context, String prefNameKey, boolean value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putBoolean(prefNameKey, value);
		editor.commit();
	}

	public static void setShortcutCreated(Context context, boolean created) {
		putBooleanSetting(context, "has_create_shortcut", created);
	}

	public static SharedPreferences.Editor getEditor(Context context) {
		return getPrefs(context).edit();
	}

	public static boolean isSimpleLockerOpen(Context context) {
		// Defaults to true, so the locker counts as open until PrefsHelper.setSimpleLockerOpen
		// stores false.
		return getBooleanSetting(context, "simple_locker_open_key", true);
	}

	public static boolean hasCreatedShortcut(Context context) {
		// Pairs with setShortcutCreated; stays false until that method writes true.
		return getBooleanSetting(context, "has_create_shortcut", false);
	}
}
