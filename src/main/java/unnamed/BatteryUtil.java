package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Battery time estimates for the battery saver.
 */
public class BatteryUtil {
    /**
     * How long a full battery lasts in ordinary use, in minutes.
     */
    private static final long FULL_BATTERY_MINUTES = 12 * 60;

    /**
     * Minutes left at the given level in percent. A level of 0 or less means not known yet: the
     * level is then read from the last battery broadcast.
     */
    public static long getRemainingMinutes(Context context, int level) {
        if (level <= 0) {
            Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery != null) {
                int current = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                level = scale > 0 ? current * 100 / scale : 0;
            }
        }
        level = Math.max(0, Math.min(100, level));
        return FULL_BATTERY_MINUTES * level / 100;
    }

    /**
     * The whole hours of a time in minutes: 205 gives 3.
     */
    public static long getHours(long minutes) {
        return minutes / 60;
    }

    /**
     * The minutes past the whole hours: 205 gives 25.
     */
    public static long getMinutes(long minutes) {
        return minutes % 60;
    }
}
