/*
 * Writes debug messages to Logcat only when the tag is loggable at DEBUG level.
 */
package unnamed;

import android.util.Log;

public class Logger {
    private static final String NAME = "anexplorer";
    private static final int appNameLength = NAME.length();

    public static void debug(String tag, String msg) {
        if (Log.isLoggable(tag, Log.DEBUG)) {
            Log.d(tag, msg);
        }
    }
}
