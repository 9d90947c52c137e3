/*
 * Static display and time helpers. They convert between dp, sp and px with display metrics,
 * measure the screen and status bar, and round a ratio to a whole percent. From battery-intent
 * extras they estimate the remaining charge time and turn it into text; they also format the
 * current time and date and build the store page URL for this package. getChargeTimeText depends
 * on getRemainingChargeSeconds, and getPercent depends on parseDigits; the other methods stand
 * alone.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.BatteryManager;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.WindowManager;

import com.zenraren.cleaner.CustomApplication;
import com.zenraren.cleaner.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class DisplayTimeUtil {

    private static final Pattern trimPattern = Pattern.compile("^[\\s|\\p{javaSpaceChar}]*(.*)[\\s|\\p{javaSpaceChar}]*$");

    /**
     * Adding 0.5 before truncation rounds to nearest: 15 sp at scaledDensity 1.5 gives 22.5 + 0.5
     * = 23 px.
     */
    public static int spToPx(float sp) {
        float scaledDensity = CustomApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return (int)(sp * scaledDensity + 0.5f);
    }

    /**
     * The "#" pattern formats with no decimals using half-even rounding: 3 of 8 is 37.5, which
     * becomes "38" and then 38. A total of 0 yields a non-digit symbol, so parseDigits returns its
     * default 10.
     */
    public static int getPercent(int used, int total) {
        DecimalFormat df = new DecimalFormat("#", new DecimalFormatSymbols(Locale.ENGLISH));
        String style = "#";
        df.applyPattern(style);
        float x = used;
        float y = total;
        float result = (x / y) * 100;
        String roundfNum = df.format(result);

        return parseDigits(roundfNum);
    }

    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getHeight();
    }

    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dp * density + 0.5f);
    }

    /**
     * Like dpToPx(Context, float), with the application's display density.
     */
    public static int dpToPx(float dp) {
        return dpToPx(CustomApplication.getInstance(), dp);
    }

    /**
     * Height of the system status bar in pixels, or 0 when the system defines none.
     */
    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int resId = res.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
    }

    /**
     * Strips every non-digit before parsing, so "12.5%" gives 125 and "-5" gives 5. Empty or
     * too-long digit strings make parseInt throw, and 10 is returned instead.
     */
    public static int parseDigits(String s) {
        int default_=10;
        try {

            String num = s.replaceAll("[^0-9]", "");
            default_ = Integer.parseInt(num.trim());
        }catch (Exception e){
            return default_;
        }
        return default_;
    }
    /**
     * Constant pairs are added to the battery level and to the uptime seconds in
     * getRemainingChargeSeconds; the AC pair is used for plugged value 1 and the USB pair for 2.
     */
    private static long usbChargeOffset = 50;
    private static long usbChargeDivisor = 12288400;
    private static long acChargeOffset = 50;
    private static long acChargeDivisor = 3967350;
    public static long getRemainingChargeSeconds(Intent batteryState, int batteryLevel) {
        // Uptime since boot, in whole seconds.
        long now = SystemClock.elapsedRealtime() / 1000;
        long[] current = new long[2];
        long[] base = new long[2];
        int chargeState = batteryState.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        switch(chargeState) {
            case 0:
                // if not charging, return -1
                return -1;
            case 1: // AC Charger
                current[0] = batteryLevel;
                current[1] = now;
                base[0] = acChargeOffset;
                base[1] = acChargeDivisor;
                break;
            case 2: // USB Charger
                current[0] = batteryLevel;
                current[1] = now;
                base[0] = usbChargeOffset;
                base[1] = usbChargeDivisor;
                break;
            // Any other plugged value, such as wireless, leaves both arrays at zero, so levelSum
            // is 0, perLevel is 0 and the result is 0 rather than -1.
            default:
                break;
        }
        // Example for AC at level 40, uptime 1000 s, scale 100: levelSum is 90 and timeSum is
        // 3968350, so perLevel is about 44092.8. That gives 44092.8 × 60 = 2645566, and dividing
        // by 1000 gives 2645.
        long levelSum = base[0] + current[0];
        long timeSum = base[1] + current[1];
        double perLevel = levelSum > 0 ? (double) timeSum / levelSum : 0.0;
        // If the intent lacks EXTRA_SCALE, the scale reads as 0 and the result goes negative.
        return (long)(perLevel * (batteryState.getIntExtra(BatteryManager.EXTRA_SCALE, 0) - batteryLevel)) / 1000;
    }

    public static String getChargeTimeText(Context mContext, Intent batteryInfoBundle, int mBatLevel) {
        String timeLeftText = null;
        int iSecsRemaining = (int) getRemainingChargeSeconds(batteryInfoBundle, mBatLevel);
        if (iSecsRemaining == -1)
            return null;
        // Example: 2645 seconds gives 44 minutes, 0 hours and 44 leftover minutes, so only the
        // minute plural is used.
        int iMinsRemaining = iSecsRemaining / 60;
        int iHrsRemaining = iMinsRemaining / 60;
        int iMinsWoHours = iMinsRemaining % 60;
        Resources res = mContext.getResources();
        String preString = res.getString(R.string.ca);
        // One plural resource is given the hour count and the other the minute count; a prefix
        // string is put in front.
        if (iHrsRemaining == 0 && iMinsWoHours > 0)
            timeLeftText = preString + " " + res.getQuantityString(R.plurals.b,
                    iMinsWoHours, iMinsWoHours);
        else if (iHrsRemaining > 0 && iMinsWoHours == 0)
            timeLeftText = preString + " " + res.getQuantityString(R.plurals.a, iHrsRemaining,
                    iHrsRemaining);
        else if (iHrsRemaining > 0 && iMinsWoHours > 0)
            timeLeftText = preString + " " + res.getQuantityString(R.plurals.a, iHrsRemaining,
                    iHrsRemaining)
                    + " "
                    + res.getQuantityString(R.plurals.b, iMinsWoHours,
                    iMinsWoHours);
        else if (iHrsRemaining == 0 && iMinsWoHours == 0 && mBatLevel < 100 && iSecsRemaining > 0)
            timeLeftText = preString + " " + res.getQuantityString(R.plurals.b, 1, 1);

        // At level 100, a fixed resource string replaces whatever was built.
        if (mBatLevel == 100)
            timeLeftText = res.getString(R.string.cc);

        return timeLeftText;
    }

    public static int getScreenWidth(Context context)
    {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        return wm.getDefaultDisplay().getWidth();
    }

    /**
     * Rounds to nearest: 45 px at density 2.0 gives 22.5 + 0.5 = 23 dp.
     */
    public static int pxToDp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(px / density + 0.5f);
    }

    public static String getCurrentTime(Context context) {
        Date curDate = new Date();
        SimpleDateFormat format;

        // Follows the user's 12/24-hour setting; the 12-hour pattern carries no AM/PM marker.
        if (DateFormat.is24HourFormat(context)) {
            format = new SimpleDateFormat("HH:mm");
        } else {
            format = new SimpleDateFormat("h:mm");
        }

        return format.format(curDate);
    }

    public static String getCurrentDate(Context context) {
        // Shows the abbreviated weekday and date without the year, in the context's locale.
        return DateUtils.formatDateTime(context, System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY
                        | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_ALL);
    }

    public static String getPlayStoreUrl(Context context) {
        return "https://play.google.com/store/apps/details?id="
                + context.getPackageName();
    }
}
