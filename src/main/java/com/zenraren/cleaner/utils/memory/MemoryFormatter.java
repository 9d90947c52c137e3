/*
 * Turns byte counts into short size strings for display using 1024-based units, and writes whole
 * megabytes into a TextView.
 */
package com.zenraren.cleaner.utils.memory;

import android.widget.TextView;

/**
 * 用于显示内存
 */

public final class MemoryFormatter {
    /**
     * Negative input gives "0 KB" and 1024 GB or more gives "0 MB"; 1536 bytes gives "1.5 KB", and
     * String.format formats the number in the default locale.
     */
    public static String formatSize(long bytes) {
        float kb = bytes * 1.0f / 1024;
        float mb = kb / 1024;
        float gb = mb / 1024;
        long warning = bytes;
        String suffix;
        String numberString;
        if (warning < 0) {
            suffix = "KB";
            numberString = "0";
        } else if (kb < 1024.0f) {
            suffix = "KB";
            numberString = String.format("%.1f", kb);
        } else if (mb < 10.0f) {
            suffix = "MB";
            numberString = String.format("%.1f", mb);
        } else if (gb < 1024.0f) {
            suffix = "GB";
            numberString = String.format("%.2f", gb);
        } else {
            suffix = "MB";
            numberString = "0";
        }
        return numberString + " " + suffix;
    }

    public static void setMemoryText(long bytes, TextView textView) {
        // Integer division truncates, so 1.9 MB shows as 1.
        textView.setText("" + (int) (bytes / 1024 / 1024));
    }

    public static String formatSizeCompact(long bytes) {
        float kb = bytes * 1.0f / 1024;
        float mb = kb / 1024;
        float gb = mb / 1024;
        long warning = bytes;
        String suffix;
        String numberString;
        if (warning < 0) {
            suffix = "KB";
            numberString = "0";
        } else if (kb < 1024.0f) {
            suffix = "KB";
            numberString = String.format("%.1f", kb);
        } else if (mb < 1024.0f) {
            suffix = "MB";
            numberString = String.format("%.1f", mb);
        } else if (gb < 1024.0f) {
            suffix = "GB";
            numberString = String.format("%.1f", gb);
        } else {
            suffix = "MB";
            numberString = "0";
        }
        // The ".0" is dropped and no space is added: 1048576 bytes gives "1.0" and then "1MB",
        // while 1.5 GB stays "1.5GB".
        if (numberString.endsWith("0")) {
            numberString = numberString.replace(".0","");
        }
        return numberString + suffix;
    }
}
