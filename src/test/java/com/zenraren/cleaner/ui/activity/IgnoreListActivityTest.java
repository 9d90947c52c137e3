/*
 * Checks the ignore list. From an empty list, the add screen offers both installed apps, and
 * adding one removes it from the candidates and stores its package in the ignore set. Back on the
 * list screen after a pause and resume, the app shows up. Removing it empties both the list and
 * the stored set.
 */
package com.zenraren.cleaner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.applock.LockTestDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import unnamed.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class IgnoreListActivityTest {
    @Before
    public void setUp() throws Exception {
        // Resets shared state before installing the two apps, so both candidates counts and the
        // stored ignore set start clean.
        LockTestDevice.freshProcess();
        LockTestDevice.install("com.example.chat", "Chat");
        LockTestDevice.install("com.example.gallery", "Gallery");
    }

    private static String name(RecyclerView list, int row) {
        // Reads the app name on a list row; both screens use the same row layout.
        return ((TextView) list.getChildAt(row).findViewById(R.id.oo)).getText().toString();
    }

    @Test
    public void appsAddedAreKeptOutUntilRemoved() {
        ActivityController<IgnoreListActivity> controller = Robolectric.buildActivity(IgnoreListActivity.class).setup();
        IgnoreListActivity ignore = controller.get();
        RecyclerView list = (RecyclerView) ignore.findViewById(R.id.gm);
        // go is visible while the list is empty.
        assertEquals(View.VISIBLE, ignore.findViewById(R.id.go).getVisibility());

        ignore.findViewById(R.id.gn).performClick();
        Intent intent = shadowOf(ignore).getNextStartedActivity();
        // Built from the intent the gn button started, as the app would open it.
        IgnoreListAddActivity add = Robolectric.buildActivity(IgnoreListAddActivity.class, intent).setup().get();
        RecyclerView candidates = (RecyclerView) add.findViewById(R.id.gm);
        assertEquals(2, candidates.getAdapter().getItemCount());
        assertEquals("Gallery", name(candidates, 1));
        // op on a row adds that app, so the candidates drop to 1 and the ignore set holds only its
        // package.
        candidates.getChildAt(1).findViewById(R.id.op).performClick();
        assertEquals(1, candidates.getAdapter().getItemCount());
        assertEquals(Collections.singleton("com.example.gallery"),
                PrefsHelper.getIgnoreSet(RuntimeEnvironment.getApplication()));

        // The list screen was in the background while the add screen ran; the pause and resume let
        // it reload from the saved set, and the idle runs the work this posts.
        controller.pause().resume();
        LockTestDevice.idle(100);
        assertEquals(View.GONE, ignore.findViewById(R.id.go).getVisibility());
        assertEquals("Gallery", name(list, 0));
        // The same op control on the list screen removes the app, emptying both the list and the
        // stored set.
        list.getChildAt(0).findViewById(R.id.op).performClick();
        assertEquals(0, list.getAdapter().getItemCount());
        assertTrue(PrefsHelper.getIgnoreSet(RuntimeEnvironment.getApplication()).isEmpty());
    }
}
