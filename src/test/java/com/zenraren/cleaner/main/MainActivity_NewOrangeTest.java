/*
 * Checks that each entry view on MainActivity_NewOrange starts its screen. The entries and screens
 * arrays pair by index and must keep the same length, nine each. Several entries lead to the same
 * screen.
 */
package com.zenraren.cleaner.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.appmanager.AppManagerActivity;
import com.zenraren.cleaner.cpu.CpuActivity;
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
public class MainActivity_NewOrangeTest {
    @Test
    public void entriesOpenTheirScreens() {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), MainActivity_NewOrange.class.getName());
        Activity main = Robolectric.buildActivity(MainActivity_NewOrange.class, intent).setup().get();
        // Two seconds of main looper time pass so work posted during startup runs before the first
        // click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        int[] entries = {R.id.clean_entry_layout, R.id.boost_entry_layout, R.id.app_entry_layout,
                R.id.cpu_entry_layout, R.id.ll_storage_up, R.id.fl_free_up, R.id.triangular_main_view,
                R.id.prl_memory_up, R.id.spr_file_size_text};
        Class<?>[] screens = {JunkFilesScanActivity.class, BoostScanActivity.class, AppManagerActivity.class,
                CpuActivity.class, SpaceAnlysisActivity.class, BoostScanActivity.class,
                SpaceAnlysisActivity.class, BoostScanActivity.class, SpaceAnlysisActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            // 300 ms of looper time pass after each click before the started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            // The message is the entry's resource name, so a failure says which entry opened the
            // wrong screen. Each click must start exactly one activity; if a click starts none,
            // getComponent on the null result throws.
            assertEquals(main.getResources().getResourceEntryName(entries[i]), screens[i].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
