/*
 * Writes info-level log lines only while the static loggingEnabled flag is true; the flag starts
 * true and any caller may change it.
 */
package unnamed;

import android.util.Log;

public class AppLogger {
    public static boolean loggingEnabled = true;

    public static void logInfo(String tag, String message) {
        if (loggingEnabled) {
            Log.i(tag, message);
        }
    }
}
