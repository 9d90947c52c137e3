/*
 * Small view helpers: an integer percentage computed through text formatting, a digits-only
 * integer parser with a fallback of 10, and a hit test of a touch against a view's on-screen
 * bounds.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

public class ViewUtils {
    private static long thresholdA = 50;
    private static long thresholdB = 12288400;
    private static long thresholdC = 50;
    private static long thresholdD = 3967350;

    public static int percentOf(int classValue, int totalValue) {
        // Locale.ENGLISH keeps the digits ASCII, so the [^0-9] filter in parseDigits can read them
        // back. Pattern "#" rounds half-even to a whole number: 1 of 3 gives 33.33, formatted as
        // "33" and returned as 33.
        DecimalFormat format = new DecimalFormat("#", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        format.applyPattern("#");
        String result = format.format((classValue / (float) totalValue) * 100);
        return parseDigits(result);
    }

    /**
     * Strips every non-digit and parses what is left, so "-25" becomes 25 and "1.5" becomes 15. An
     * empty result, or one beyond int range, returns 10.
     */
    public static int parseDigits(String content) {
        int value = 10;
        try {
            value = Integer.parseInt(Pattern.compile("[^0-9]").matcher(content).replaceAll("").trim());
        }catch (Exception e) {
        }
        return value;
    }

    public static boolean isTouchInside(View v, MotionEvent event) {
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];

        // Edges count as inside: a view at screen x 100 with width 50 accepts raw x from 100 to
        // 150 inclusive.
        if (event.getRawX() < x || event.getRawX() > x + v.getWidth() || event.getRawY() < y
                || event.getRawY() > y + v.getHeight()) {
            return false;
        }

        return true;
    }
}
