/*
 * Drives the app lock's settings screen the way a user reaches it. A button on the main lock
 * screen opens it, and its switch row turns the lock state off and on in PrefsStore. Its
 * change-pattern entry opens the pattern creator. Patterns are then drawn through
 * LockTestDevice.draw, and the test checks that only a repeated four-cell pattern closes the
 * creator and replaces the stored one.
 */
package com.zenraren.cleaner.applock.module.setting;

import static com.zenraren.cleaner.applock.LockTestDevice.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.applock.LockTestDevice;
import com.zenraren.cleaner.applock.module.lock.GestureCreateActivity;
import com.zenraren.cleaner.applock.module.main.ApplockMainActivity;
import com.zenraren.cleaner.applock.view.PatternCodec;
import com.zenraren.cleaner.applock.view.PatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import unnamed.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class LockSettingActivityTest {
    @Before
    public void setUp() throws Exception {
        LockTestDevice.freshProcess();
    }

    @Test
    public void settingsTurnTheLockOffAndOnAndChangeThePattern() {
        // A stored pattern of "old" and the lock state set to on are put in place before any
        // screen is built. That way the switch must start selected, and the last check can see the
        // pattern overwritten.
        PrefsStore.getInstance().putString("applock_ped", "old");
        PrefsStore.getInstance().putBoolean("app_lock_state", true);
        PrefsStore.getInstance().putBoolean("is_lock", false);
        ApplockMainActivity main = Robolectric.buildActivity(ApplockMainActivity.class).setup().get();
        // The settings screen is built from the intent the main screen actually started, not a
        // fresh one, so any extras it relies on are present.
        main.findViewById(R.id.hb).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        LockSettingActivity settings = Robolectric.buildActivity(LockSettingActivity.class, intent).setup().get();

        assertTrue(settings.findViewById(R.id.lock_setting_switch).isSelected());
        // The row takes the click, not the switch view. Each click flips app_lock_state and the
        // switch's selected state together.
        settings.findViewById(R.id.lock_setting_switch_row).performClick();
        assertFalse(PrefsStore.getInstance().getBoolean("app_lock_state"));
        assertFalse(settings.findViewById(R.id.lock_setting_switch).isSelected());
        settings.findViewById(R.id.lock_setting_switch_row).performClick();
        assertTrue(PrefsStore.getInstance().getBoolean("app_lock_state"));

        settings.findViewById(R.id.lock_setting_change_pattern).performClick();
        Intent change = shadowOf(settings).getNextStartedActivity();
        assertEquals(GestureCreateActivity.class.getName(), change.getComponent().getClassName());
        GestureCreateActivity create = Robolectric.buildActivity(GestureCreateActivity.class, change).setup().get();
        PatternView pattern = (PatternView) create.findViewById(R.id.fs);
        // Cells are drawn by index. The closing assertion pairs 6, 7, 8, 5 with cells (2,0),
        // (2,1), (2,2), (1,2), so index = row * 3 + column. Three cells leave the prompt showing
        // string c_.
        draw(pattern, 6, 7, 8);
        assertEquals(create.getString(R.string.c_), ((TextView) create.findViewById(R.id.fr)).getText().toString());
        // The first four-cell draw does not finish the screen; only drawing the same cells a
        // second time does.
        draw(pattern, 6, 7, 8, 5);
        assertFalse(create.isFinishing());
        draw(pattern, 6, 7, 8, 5);
        assertTrue(create.isFinishing());
        assertEquals(PatternCodec.encode(Arrays.asList(PatternView.Cell.of(2, 0), PatternView.Cell.of(2, 1),
                        PatternView.Cell.of(2, 2), PatternView.Cell.of(1, 2))),
                PrefsStore.getInstance().getString("applock_ped", ""));
    }
}
