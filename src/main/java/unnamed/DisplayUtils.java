/*
 * Static helpers for screen width, dp-to-pixel conversion, duration text and splitting
 * slash-separated paths.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {

    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int dpToPx(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: 33dp at density 1.5 gives 49.5 + 0.5, which
        // becomes 50.
        return (int) (dpValue * scale + 0.5f);
    }

    public static String formatDuration(long duration) {

        String hour;
        String minute;
        String second;

        // The duration is in milliseconds and whole days are dropped. 3725000 gives 01:02:05,
        // while 65000 has no hour part and gives 01:05.
        long h = duration % (86400 * 1000) / (3600 * 1000);
        hour = h < 10 ? "0" + h : "" + h;

        long m = duration % (3600 * 1000) / (60 * 1000);
        minute = m < 10 ? "0" + m : "" + m;

        long s = duration % (60 * 1000) / 1000;
        second = s < 10 ? "0" + s : "" + s;

        return h != 0 ? hour + ":" + minute + ":" + second : minute + ":" + second;
    }

    public static String fileName(String path) {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * Null or empty input returns "", a path with no slash is returned as it is, and "/a/b" gives
     * "/a".
     */
    public static String parentPath(String path) {
        String parentPath = "";
        if (!TextUtils.isEmpty(path)) {
            parentPath = path;
            if (path.contains("/")) {
                parentPath = path.substring(0, path.lastIndexOf("/"));
            }
        }
        return parentPath;
    }
}
