/*
 * Runs the older CPU cooler twice. Once it is left to finish, and within 10 s the cooled title,
 * the el cards and a stored clear_time appear. Once it is torn down as soon as the fan animation
 * l0 shows, and then clear_time must stay unset.
 */
package com.zenraren.cleaner.cpu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenraren.cleaner.BoostDevice;
import com.zenraren.cleaner.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import unnamed.PrefsStore2;

@RunWith(RobolectricTestRunner.class)
public class NewCpuActivityTest {
    /** The older cooler: the fan spins the temperature down, then the result cards come up. */
    @Test
    public void coolingEndsOnTheResultCards() {
        BoostDevice.fresh();
        BoostDevice.battery(40, 415);
        NewCpuActivity cpu = Robolectric.buildActivity(NewCpuActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals("CPU cooled down", ((TextView) cpu.findViewById(R.id.on)).getText().toString());
        assertEquals(View.VISIBLE, cpu.findViewById(R.id.el).getVisibility());
        assertTrue(PrefsStore2.getInstance(cpu).getLong("clear_time", 0) > 0);
    }

    @Test
    public void leavingWhileTheFanStillSpinsDoesNotRecordACooling() {
        BoostDevice.fresh();
        BoostDevice.battery(40, 415);
        // Built step by step instead of with setup(), so the same controller can tear the screen
        // down in the middle of the animation.
        ActivityController<NewCpuActivity> controller = Robolectric.buildActivity(NewCpuActivity.class).create().start().resume();
        NewCpuActivity cpu = controller.get();
        // Step the dial until it hands over to the fan animation, then leave the screen.
        while (cpu.findViewById(R.id.l0).getVisibility() != View.VISIBLE) {
            // One task at a time, so the screen is left on the very task that makes l0 visible.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        controller.pause().stop().destroy();
        // Any tasks still queued after destroy get 5 s to run before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        // 0 is the default passed to getLong, so no cooling time was written.
        assertEquals(0, PrefsStore2.getInstance(cpu).getLong("clear_time", 0));
    }
}
