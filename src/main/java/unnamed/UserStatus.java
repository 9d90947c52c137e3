package unnamed;

import android.content.Context;

/**
 * What the user has done lately.
 */
public class UserStatus {
    /**
     * How long the battery counts as optimized after the battery saver's button was pressed.
     */
    private static final long OPTIMIZED_INTERVAL = 3 * 60 * 1000;

    /**
     * True within three minutes of the last optimize ("last_battery_time", which the battery
     * saver stores in PrefsStore2 when its button is pressed).
     */
    public static boolean isOptimized(Context context) {
        long last = PrefsStore2.getInstance(context).getLong("last_battery_time", 0);
        return System.currentTimeMillis() - last <= OPTIMIZED_INTERVAL;
    }
}
