/*
 * Pins the strings MemoryFormatter produces for byte counts under Locale.US, set before each test
 * so the decimal point is a dot.
 */
package com.zenraren.cleaner.utils.memory;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

public class MemoryFormatterTest {
    @Before
    public void setLocale() {
        Locale.setDefault(Locale.US);
    }

    @Test
    public void formatSizePicksUnitByRange() {
        assertEquals("0 KB", MemoryFormatter.formatSize(-1));
        assertEquals("1.5 KB", MemoryFormatter.formatSize(1536));
        assertEquals("5.0 MB", MemoryFormatter.formatSize(5L * 1024 * 1024));
        // 50 MB is 50/1024, about 0.0488 GB, which rounds to 0.05 at two decimals. The 1536-byte
        // case above is 1.5 x 1024 and keeps one decimal.
        assertEquals("0.05 GB", MemoryFormatter.formatSize(50L * 1024 * 1024));
        assertEquals("0 MB", MemoryFormatter.formatSize(1024L * 1024 * 1024 * 1024));
    }

    @Test
    public void formatSizeCompactDropsTrailingZero() {
        assertEquals("2GB", MemoryFormatter.formatSizeCompact(2L * 1024 * 1024 * 1024));
        assertEquals("512.5MB", MemoryFormatter.formatSizeCompact(512L * 1024 * 1024 + 512 * 1024));
    }
}
