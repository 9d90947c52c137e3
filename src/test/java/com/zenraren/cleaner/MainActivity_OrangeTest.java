/*
 * Starts MainActivity_Orange under Robolectric and checks that each of its five entries starts the
 * expected screen. Entry ids and expected activity classes are paired by index. Each tap waits out
 * the click throttle, idles the looper for 300 ms, and compares the next started activity with the
 * class at the same index.
 */
package com.zenraren.cleaner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zenraren.cleaner.appmanager.AppManagerActivity;
import com.zenraren.cleaner.cpu.NewCpuActivity;
import com.zenraren.cleaner.storage.activity.SpaceAnlysisActivity;
import com.zenraren.cleaner.ui.activity.BoostScanActivity;
import com.zenraren.cleaner.ui.activity.JunkFilesScanActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivity_OrangeTest {
    @Test
    public void entriesOpenTheirScreens() throws Exception {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), MainActivity_Orange.class.getName());
        Activity main = Robolectric.buildActivity(MainActivity_Orange.class, intent).setup().get();
        // Lets start-up work posted on the main looper run for 2 s of looper time before the
        // entries are tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        int[] entries = {R.id.boost_entry_layout, R.id.clean_entry_layout, R.id.ll_storage_up,
                R.id.app_entry_layout, R.id.cpu_entry_layout};
        // Index-paired with entries. Here ll_storage_up expects SpaceAnlysisActivity, whereas
        // MainActivityTest expects JunkFilesScanActivity for the same id.
        Class<?>[] screens = {BoostScanActivity.class, JunkFilesScanActivity.class, SpaceAnlysisActivity.class,
                AppManagerActivity.class, NewCpuActivity.class};
        for (int i = 0; i < entries.length; i++) {
            Thread.sleep(1010); // ClickThrottle ignores taps less than a second (wall clock) apart
            main.findViewById(entries[i]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // getNextStartedActivity removes the start it returns, so every iteration sees only
            // the activity its own tap launched. If the tap starts nothing, the null intent makes
            // the check throw.
            assertEquals(main.getResources().getResourceEntryName(entries[i]), screens[i].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
