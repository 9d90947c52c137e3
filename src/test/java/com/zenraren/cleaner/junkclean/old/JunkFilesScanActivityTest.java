/*
 * Tests the older JunkFilesScanActivity in two ways: the full scan-and-clean flow through
 * JunkDevice.scanAndClean, and opening the screen while a JunkScanEvent is already sticky on the
 * default EventBus.
 */
package com.zenraren.cleaner.junkclean.old;

import com.zenraren.cleaner.JunkDevice;
import com.zenraren.cleaner.R;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.JunkScanEvent;
import unnamed.SubItem;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class JunkFilesScanActivityTest {
    @Test
    public void scanShowsTheJunkAndCleanDeletesItThenOpensTheResult() throws Exception {
        JunkDevice.scanAndClean(JunkFilesScanActivity.class, R.id.h1, R.id.h7, JunkCleanResultActivity.class);
    }

    @Test
    public void opensWhileAnEarlierScanEventIsStillStickyAndShowsIt() throws Exception {
        JunkDevice.freshProcess();
        JunkDevice.bindableCleanerService();
        // the cache scan, still running, has posted a found item
        EventBus.getDefault().postSticky(new JunkScanEvent(new SubItem(0, "com.example.cachey"), 40, 1));

        // The event is posted before the activity exists. h4 showing its package right after setup
        // means the screen picked up the sticky copy.
        Activity activity = Robolectric.buildActivity(JunkFilesScanActivity.class).setup().get();

        assertEquals("com.example.cachey", ((TextView) activity.findViewById(R.id.h4)).getText().toString());
        // The default EventBus is process-wide and keeps sticky events, so the process state is
        // reset again before the next test.
        JunkDevice.freshProcess();
    }
}
