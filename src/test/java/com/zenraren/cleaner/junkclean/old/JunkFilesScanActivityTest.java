package com.zenraren.cleaner.junkclean.old;

import com.zenraren.cleaner.JunkDevice;
import com.zenraren.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class JunkFilesScanActivityTest {
    @Test
    public void scanShowsTheJunkAndCleanDeletesItThenOpensTheResult() throws Exception {
        JunkDevice.scanAndClean(JunkFilesScanActivity.class, R.id.h1, R.id.h7, JunkCleanResultActivity.class);
    }
}
