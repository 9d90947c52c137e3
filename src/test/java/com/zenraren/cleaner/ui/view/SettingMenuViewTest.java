package com.zenraren.cleaner.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.main.MainActivity_NewOrange;
import com.zenraren.cleaner.ui.activity.settings.SettingsActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import unnamed.PrefsStore2;
import unnamed.RateUsDialog;

/**
 * Opens MainActivity_NewOrange and walks its settings menu. pick(i) opens the menu from the title
 * icon, taps row i, checks that the menu hides, and returns whatever the activity started. The
 * share row's red point flag is seeded through PrefsStore2 before the activity is built, then the
 * four rows are checked in order.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingMenuViewTest {
    private Activity main;

    /** Opens the menu from the title's right icon and picks row i. */
    private Intent pick(int i) {
        View menu = main.findViewById(R.id.setting_menu_view);
        main.findViewById(R.id.main_title_right_icon).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        ((ViewGroup) main.findViewById(R.id.menu_area)).getChildAt(i).performClick();
        // One simulated second on the main looper lets work posted by the tap run before GONE is
        // asserted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, menu.getVisibility());
        // Pops the activity's next started intent. For row 3 the result is ignored and a dialog is
        // checked instead.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void rowsOpenSettingsFeedbackShareAndRate() {
        // not shared yet, as on a fresh install (PrefsStore2 outlives a test's application)
        PrefsStore2.getInstance(RuntimeEnvironment.getApplication()).putBoolean("red_point_once", true);
        main = Robolectric.buildActivity(MainActivity_NewOrange.class).setup().get();
        // The red point is child 1 of the third row in the menu area, and the same view is checked
        // again after sharing.
        View sharePoint = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.menu_area)).getChildAt(2)).getChildAt(1);
        assertEquals(View.VISIBLE, sharePoint.getVisibility());

        assertEquals(SettingsActivity.class.getName(), pick(0).getComponent().getClassName());

        // The feedback row starts a wrapper intent whose EXTRA_INTENT holds the mail intent and
        // its recipient list.
        Intent feedback = pick(1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        Intent share = pick(2);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("Share Cleaner", share.getStringExtra(Intent.EXTRA_TITLE));
        // sharing once takes the red point away
        assertEquals(View.GONE, sharePoint.getVisibility());
        assertFalse(PrefsStore2.getInstance(main).getBooleanWithDefault("red_point_once", true));

        pick(3);
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateUsDialog);
    }
}
