package unnamed;

import android.content.Context;

/**
 * The same "preference" file as PrefsStore2, reached without a context. CustomApplication calls
 * init once at start, before any get or put.
 */
public class PrefsStore extends PrefsStore2 {
    private static final PrefsStore instance = new PrefsStore();

    private PrefsStore() {
    }

    public static PrefsStore getInstance() {
        return instance;
    }

    /**
     * Opens the file with the application context, so the store does not hold an activity.
     */
    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("preference", 0);
        editor = prefs.edit();
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    /**
     * Returns 0 until the key is written.
     */
    public long getLong(String key) {
        return getLong(key, 0);
    }
}
