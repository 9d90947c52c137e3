/*
 * Runs the older explosion-style boost scan over two running apps. The scan lists both, er starts
 * the boost, and after 7 s the next started activity must be BoostResultActivity. That result
 * screen is then set up from the same intent, and after 3 s Chat must be the last package stopped.
 */
package com.zenraren.cleaner.boost.old;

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
public class BoostScanActivity_ExplosionTest {
    /** Each listed app explodes in turn, then the result screen stops them. */
    @Test
    public void boostExplodesAndStopsTheListedApps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BoostDevice.fresh();
        BoostDevice.runningApp("com.example.maps", "Maps Go", 2001, 150 * 1024);
        BoostDevice.runningApp("com.example.chat", "Chat", 2002, 90 * 1024);
        BoostScanActivity_Explosion scan = Robolectric.buildActivity(BoostScanActivity_Explosion.class).setup().get();
        BoostDevice.idle(5000);
        // Both running apps are listed after 5 s of idling.
        assertEquals(2, ((RecyclerView) scan.findViewById(R.id.ep)).getAdapter().getItemCount());

        scan.findViewById(R.id.er).performClick();
        BoostDevice.idle(7000);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BoostResultActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(BoostResultActivity.class, next).setup();
        BoostDevice.idle(3000);
        // Chat, registered second, is the last package stopped once the result screen has run.
        assertEquals("com.example.chat", BoostDevice.lastStopped());
    }
}
