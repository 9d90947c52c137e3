/*
 * Tests JunkCleanResultActivity_Revolution on a fixed 360×640 dp screen. start reaches the
 * activity through the intent its static start helper sends, then lets the screen settle before
 * the tests read it. One test covers a non-zero freed size with its shortcut cards and the
 * clean-again card. The other covers the message shown when nothing was freed.
 */
package com.zenraren.cleaner.junkclean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenraren.cleaner.JunkDevice;
import com.zenraren.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class JunkCleanResultActivity_RevolutionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The activity is built from the exact intent that start sent, so the freed size arrives
     * packed as the app packs it. Idling 3000 ms lets delayed work finish before the views are
     * read.
     */
    private JunkCleanResultActivity_Revolution start(long freed) throws Exception {
        JunkCleanResultActivity_Revolution.start(app, freed);
        Intent intent = shadowOf(app).getNextStartedActivity();
        JunkCleanResultActivity_Revolution activity =
                Robolectric.buildActivity(JunkCleanResultActivity_Revolution.class, intent).setup().get();
        JunkDevice.idle(3000);
        return activity;
    }

    @Test
    public void showsTheFreedSizeWithShortcutsAndCleanAgainScansAnew() throws Exception {
        JunkCleanResultActivity_Revolution activity = start(5562880L);

        View result = activity.findViewById(R.id.el);
        assertEquals(View.VISIBLE, result.getVisibility());
        // 5562880 bytes / 1048576 ≈ 5.31, shown to one decimal as "5.3", with the unit "MB" in its
        // own view.
        assertEquals("5.3", ((TextView) result.findViewById(R.id.po)).getText().toString());
        assertEquals("MB", ((TextView) result.findViewById(R.id.pp)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.ek).getVisibility());
        for (int card : new int[]{R.id.k_, R.id.u5, R.id.pe, R.id.k3}) {
            assertEquals(View.VISIBLE, result.findViewById(card).getVisibility());
        }
        // The k4 container is expected to stay empty.
        assertEquals(0, ((ViewGroup) result.findViewById(R.id.k4)).getChildCount());

        // This card starts JunkFilesScanActivity_Revolution and finishes the result screen, so
        // cleaning again begins a fresh scan instead of coming back here.
        result.findViewById(R.id.pe).performClick();
        assertEquals(JunkFilesScanActivity_Revolution.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withNothingFreedItSaysTheJunkIsAlreadyClean() throws Exception {
        View result = start(0).findViewById(R.id.el);

        assertEquals(View.VISIBLE, result.getVisibility());
        // With 0 freed, pn is hidden but keeps its space (INVISIBLE, not GONE), and pm carries the
        // R.string.eg text instead of a size.
        assertEquals(View.INVISIBLE, result.findViewById(R.id.pn).getVisibility());
        assertEquals(app.getString(R.string.eg), ((TextView) result.findViewById(R.id.pm)).getText().toString());
    }
}
