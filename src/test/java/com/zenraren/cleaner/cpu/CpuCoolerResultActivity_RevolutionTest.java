/*
 * Opens the newer CPU cooler result screen without extras and lets 5 s of animation run until el
 * is visible. It then checks that clicking k_ starts BoostScanActivity_Revolution.
 */
package com.zenraren.cleaner.cpu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.boost.activity.BoostScanActivity_Revolution;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolerResultActivity_RevolutionTest {
    /** The result cards come up and the boost card opens the boost scan. */
    @Test
    public void boostCardOpensTheBoostScan() {
        CpuCoolerResultActivity_Revolution result =
                Robolectric.buildActivity(CpuCoolerResultActivity_Revolution.class).setup().get();
        // Advancing the main looper 5 s lets the entry animation reach the point where el is
        // visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.VISIBLE, result.findViewById(R.id.el).getVisibility());

        result.findViewById(R.id.k_).performClick();
        assertEquals(BoostScanActivity_Revolution.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }
}
