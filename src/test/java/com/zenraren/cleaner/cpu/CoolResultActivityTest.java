/*
 * Runs the older cooling result screen on the main looper's clock. After 10 s the title still
 * reads "Cooling down", a seconds counter ending in " s" is shown, and cool_start is stored in
 * PrefsStore2. After 30 more seconds the title reads "CPU cooled down".
 */
package com.zenraren.cleaner.cpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.zenraren.cleaner.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.PrefsStore2;

@RunWith(RobolectricTestRunner.class)
public class CoolResultActivityTest {
    /** The older cooling result: snow falls, the seconds count down, then the CPU reads cooled. */
    @Test
    public void snowThenCountdownThenCooled() {
        CoolResultActivity result = Robolectric.buildActivity(CoolResultActivity.class).setup().get();
        TextView title = result.findViewById(R.id.cool_result_title);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("Cooling down", title.getText().toString());
        assertTrue(((TextView) result.findViewById(R.id.cool_result_second)).getText().toString().endsWith(" s"));
        // A positive cool_start shows the screen stored when the cooling started.
        assertTrue(PrefsStore2.getInstance(result).getLong("cool_start", 0) > 0);

        // This makes 40 s in total since the screen was created.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals("CPU cooled down", title.getText().toString());
    }
}
