package unnamed;

import android.content.Context;

import java.util.Locale;

/**
 * Formats junk sizes for display.
 */
public class JunkSizeCalculator {

    /**
     * Steps by 1024: whole bytes below 1 KB, one decimal in KB and MB, two in GB, so 1536 gives
     * "1.5" "KB". A negative count gives "0" "B". The number always uses a dot, so it reads back
     * with Float.parseFloat.
     */
    public static FormattedSize formatSize(Context context, long bytes) {
        FormattedSize size = new FormattedSize();
        float kb = bytes / 1024f;
        float mb = kb / 1024f;
        float gb = mb / 1024f;
        if (bytes < 1024) {
            size.number = String.valueOf(Math.max(bytes, 0));
            size.unit = "B";
        } else if (kb < 1024f) {
            size.number = String.format(Locale.US, "%.1f", kb);
            size.unit = "KB";
        } else if (mb < 1024f) {
            size.number = String.format(Locale.US, "%.1f", mb);
            size.unit = "MB";
        } else {
            size.number = String.format(Locale.US, "%.2f", gb);
            size.unit = "GB";
        }
        return size;
    }
}
