/*
 * Process-wide wrapper around the private "preference" SharedPreferences file, created lazily by
 * whichever getInstance overload runs first. Getters read from the file. Putters write through one
 * shared editor and call commit() for each change. AdUnitIds reads its tier flag, install time and
 * stored ad IDs from here.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenraren.cleaner.CustomApplication;

import java.util.Set;

public class PrefsStore2 {
    private static PrefsStore2 instance = null;
    protected SharedPreferences prefs;
    protected SharedPreferences.Editor editor;

    /**
     * For PrefsStore, which opens the file later in init.
     */
    protected PrefsStore2() {
    }

    protected PrefsStore2(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. The editor is created once and reused by every put
        // method.
        prefs = context.getSharedPreferences("preference", 0);
        editor = prefs.edit();
    }

    /**
     * Double-checked under the class lock, so concurrent first calls create a single instance. It
     * uses the application object, so no Context is needed.
     */
    public static PrefsStore2 getInstance() {
        if(instance == null) {
            synchronized(PrefsStore2.class) {
                if(instance == null) {
                    instance = new PrefsStore2(CustomApplication.getInstance());
                }
            }
        }

        return instance;
    }

    public static PrefsStore2 getInstance(Context context) {
        if(instance == null) {
            synchronized(PrefsStore2.class) {
                if(instance == null) {
                    // The application context is stored so the singleton does not hold an
                    // activity; once the instance exists, later calls ignore their argument.
                    instance = new PrefsStore2(context.getApplicationContext());
                }
            }
        }

        return instance;
    }

    public int getInt(String key, int def) {
        return this.prefs.getInt(key, def);
    }

    public long getLong(String key, long def) {
        return this.prefs.getLong(key, def);
    }

    public String getString(String key, String def) {
        return this.prefs.getString(key, def);
    }

    public void putStringSet(String key, Set<String> value) {
        // commit() writes to disk on the calling thread, and its boolean result is dropped.
        this.editor.putStringSet(key, value).commit();
    }

    public boolean getBoolean(String key) {
        // A missing key reads as false.
        return this.getBooleanWithDefault(key, false);
    }

    public boolean getBooleanWithDefault(String key, boolean def) {
        return this.prefs.getBoolean(key, def);
    }

    public Set<String> getStringSet(String key, Set<String> def) {
        return this.prefs.getStringSet(key, def);
    }

    public void putInt(String key, int value) {
        this.editor.putInt(key, value).commit();
    }

    public void putLong(String key, long value) {
        this.editor.putLong(key, value).commit();
    }

    public void putString(String key, String value) {
        this.editor.putString(key, value).commit();
    }

    public void putBoolean(String key, boolean value) {
        this.editor.putBoolean(key, value).commit();
    }
}
