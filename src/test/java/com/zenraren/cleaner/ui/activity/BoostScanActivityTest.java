/*
 * Checks the older memory-boost flow across two screens. Two running apps are listed on the scan
 * screen, and its clean button starts the result screen carrying the memory to free. Once the
 * result screen has run, the last app stopped is checked. Memory figures come from the BoostDevice
 * shadow set in Config.
 */
package com.zenraren.cleaner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.zenraren.cleaner.BoostDevice;
import com.zenraren.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostDevice.ProcessMemory.class)
public class BoostScanActivityTest {
    /** The older boost: running apps listed, the clean button stops them on the result screen. */
    @Test
    public void cleanStopsTheListedApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BoostDevice.fresh();
        // The two figures add up to 240 * 1024, which the scan hands on as 240 << 20, i.e. 1024
        // times that sum.
        BoostDevice.runningApp("com.example.maps", "Maps Go", 2001, 150 * 1024);
        BoostDevice.runningApp("com.example.chat", "Chat", 2002, 90 * 1024);
        // start only launches an intent; the test builds the activity from that intent so it gets
        // the real extras.
        BoostScanActivity.start(app, null, null);
        BoostScanActivity scan = Robolectric.buildActivity(BoostScanActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Runs the scan's delayed work so the list is filled before it is counted.
        BoostDevice.idle(5000);
        assertEquals(2, ((RecyclerView) scan.findViewById(R.id.run_app_recycler_view)).getAdapter().getItemCount());

        scan.findViewById(R.id.boost_clean_btn).performClick();
        BoostDevice.idle(3000);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(240L << 20, next.getLongExtra("memory", 0));
        Robolectric.buildActivity(BoostResultActivity.class, next).setup();
        BoostDevice.idle(3000);
        // Chat is the second of the two apps, so it is the last one stopped when both are.
        assertEquals("com.example.chat", BoostDevice.lastStopped());
    }
}
