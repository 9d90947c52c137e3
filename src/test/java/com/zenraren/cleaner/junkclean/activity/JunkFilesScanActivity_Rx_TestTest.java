/*
 * Runs the shared JunkDevice.scanAndClean flow on JunkFilesScanActivity_Rx_Test, passing the two
 * view ids it uses on that screen and JunkCleanResultActivity_Revolution as the screen expected
 * after the clean.
 */
package com.zenraren.cleaner.junkclean.activity;

import com.zenraren.cleaner.JunkDevice;
import com.zenraren.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class JunkFilesScanActivity_Rx_TestTest {
    @Test
    public void scanShowsTheJunkAndCleanDeletesItThenOpensTheResult() throws Exception {
        JunkDevice.scanAndClean(JunkFilesScanActivity_Rx_Test.class, R.id.hc, R.id.fx, JunkCleanResultActivity_Revolution.class);
    }
}
