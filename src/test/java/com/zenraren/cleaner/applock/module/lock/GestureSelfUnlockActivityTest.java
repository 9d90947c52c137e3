/*
 * Drives GestureSelfUnlockActivity against a pattern stored in PrefsStore before each test. setUp
 * first drops the app's singletons and then writes the pattern (dots 0, 1, 2, 5, 8), the recovery
 * email and two lock flags. open() builds the screen with the lock_from and lock_package_name
 * extras. The tests draw on its PatternView through LockTestDevice's touch helpers. They cover
 * three wrong tries leading to the email recovery, a retry drawn before a wrong attempt clears,
 * and where a correct pattern leads for each lock_from.
 */
package com.zenraren.cleaner.applock.module.lock;

import static com.zenraren.cleaner.applock.LockTestDevice.draw;
import static com.zenraren.cleaner.applock.LockTestDevice.idle;
import static com.zenraren.cleaner.applock.LockTestDevice.lift;
import static com.zenraren.cleaner.applock.LockTestDevice.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.applock.LockTestDevice;
import com.zenraren.cleaner.applock.module.main.ApplockMainActivity;
import com.zenraren.cleaner.applock.module.pwd.CreatePwdActivity;
import com.zenraren.cleaner.applock.module.pwd.ForgotPasswordActivity;
import com.zenraren.cleaner.applock.module.setting.LockSettingActivity;
import com.zenraren.cleaner.applock.view.PatternCodec;
import com.zenraren.cleaner.applock.view.PatternView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import unnamed.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class GestureSelfUnlockActivityTest {
    /** The stored pattern: the top row, then down the right side (dots 0, 1, 2, 5, 8). */
    private static final int[] PATTERN = {0, 1, 2, 5, 8};
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Must run before PrefsStore.getInstance(), so that the prefs written below go to this
        // test's fresh store rather than to one left by an earlier test.
        LockTestDevice.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // Marks usage access as allowed for this app's uid through the shadow AppOpsManager.
        LockTestDevice.usageAccess(AppOpsManager.MODE_ALLOWED);
        // As CreatePwdActivity leaves it.
        PrefsStore.getInstance().putString("applock_ped", PatternCodec.encode(Arrays.asList(
                PatternView.Cell.of(0, 0), PatternView.Cell.of(0, 1), PatternView.Cell.of(0, 2),
                PatternView.Cell.of(1, 2), PatternView.Cell.of(2, 2))));
        // The email that ForgotPasswordActivity compares the typed address against in the first
        // test.
        PrefsStore.getInstance().putString("applock_email", "me@example.com");
        PrefsStore.getInstance().putBoolean("app_lock_state", true);
        PrefsStore.getInstance().putBoolean("is_lock", false);
    }

    /**
     * pkg may be null, as in the settings case. lock_from decides which screen a correct pattern
     * leads to.
     */
    private GestureSelfUnlockActivity open(String from, String pkg) {
        Intent intent = new Intent(app, GestureSelfUnlockActivity.class);
        intent.putExtra("lock_package_name", pkg);
        intent.putExtra("lock_from", from);
        return Robolectric.buildActivity(GestureSelfUnlockActivity.class, intent).setup().get();
    }

    private static PatternView pattern(GestureSelfUnlockActivity a) {
        return (PatternView) a.findViewById(R.id.gg);
    }

    @Test
    public void threeWrongTriesOfferTheRecoveryWhichLeadsToANewPattern() {
        GestureSelfUnlockActivity unlock = open("lock_from_lock_main_activity", "com.example.cleaner.applock");
        // Before each of the three wrong draws no popup exists yet. After the third one it does,
        // so fewer tries must not show it.
        for (int i = 0; i < 3; i++) {
            assertNull(shadowOf(app).getLatestPopupWindow());
            // Dots 0, 3, 6, 7 run down the left column and then to the bottom middle, which
            // differs from the stored pattern.
            draw(pattern(unlock), 0, 3, 6, 7);
            // 600 ms of looper time lets the wrong attempt clear before the next draw.
            idle(600);
        }
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Tapping the popup's option finishes the unlock screen and starts ForgotPasswordActivity.
        popup.getContentView().findViewById(R.id.tw).performClick();
        assertTrue(unlock.isFinishing());
        Intent forgotIntent = shadowOf(unlock).getNextStartedActivity();
        assertEquals(ForgotPasswordActivity.class.getName(), forgotIntent.getComponent().getClassName());

        // Built from the captured intent, so whatever extras the unlock screen passed are kept.
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, forgotIntent).setup().get();
        ((EditText) forgot.findViewById(R.id.dz)).setText("other@example.com");
        // A mismatched address shows the applock_email_wrong toast and leaves the screen open.
        forgot.findViewById(R.id.e0).performClick();
        assertEquals(forgot.getString(R.string.applock_email_wrong), ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());
        ((EditText) forgot.findViewById(R.id.dz)).setText("me@example.com");
        // The matching address goes on to CreatePwdActivity.
        forgot.findViewById(R.id.e0).performClick();
        assertEquals(CreatePwdActivity.class.getName(),
                shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRetryDrawnBeforeTheWrongOneClearsIsKept() {
        GestureSelfUnlockActivity unlock = open("lock_from_lock_main_activity", "com.example.cleaner.applock");
        draw(pattern(unlock), 0, 3, 6, 7);
        // Only 100 ms pass, fewer than the 600 ms the first test waits, so the wrong attempt has
        // not cleared yet.
        idle(100);
        press(pattern(unlock), PATTERN);
        // The clear time passes while the finger is still down on the retry. The lift that follows
        // must still be accepted, which shows the clearing did not wipe the pattern in progress.
        idle(600);
        lift(pattern(unlock), 8);
        assertTrue(unlock.isFinishing());
        assertEquals(ApplockMainActivity.class.getName(),
                shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theRightPatternGoesWhereTheLockCameFrom() {
        // No package here: from settings, a correct pattern starts LockSettingActivity.
        GestureSelfUnlockActivity settings = open("lock_from_setting", null);
        draw(pattern(settings), PATTERN);
        assertEquals(LockSettingActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Over a locked app: the screen goes and the app stays open until it leaves the front.
        GestureSelfUnlockActivity overApp = open("lock_from_finish", "com.example.bank");
        draw(pattern(overApp), PATTERN);
        assertTrue(overApp.isFinishing());
        // Over a locked app nothing new is started, and the package is recorded under
        // last_unlock_package.
        assertNull(shadowOf(overApp).getNextStartedActivity());
        assertEquals("com.example.bank", PrefsStore.getInstance().getString("last_unlock_package", ""));
    }
}
