/*
 * Tests ApplockMainActivity, the app-lock list, with three apps installed so that the launcher
 * lists them. open() builds the screen and polls the main looper until the list shows all three
 * rows, because the rows do not appear synchronously with setup. The tests cover the home entry,
 * which opens the list before a pattern exists and the unlock screen after. They also cover the
 * set-up flow through usage access and CreatePwdActivity that locks the chosen app and starts
 * ControlService, and search through SearchDialog. Every tap that the app's throttle could drop is
 * preceded by pauseBeforeTap.
 */
package com.zenraren.cleaner.applock.module.main;

import static com.zenraren.cleaner.applock.LockTestDevice.draw;
import static com.zenraren.cleaner.applock.LockTestDevice.install;
import static com.zenraren.cleaner.applock.LockTestDevice.pauseBeforeTap;
import static com.zenraren.cleaner.applock.LockTestDevice.usageAccess;
import static com.zenraren.cleaner.applock.LockTestDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.applock.LockTestDevice;
import com.zenraren.cleaner.applock.bean.CommLockInfo;
import com.zenraren.cleaner.applock.module.lock.GestureSelfUnlockActivity;
import com.zenraren.cleaner.applock.module.pwd.CreatePwdActivity;
import com.zenraren.cleaner.applock.service.LoadAppListService;
import com.zenraren.cleaner.applock.view.PatternView;
import com.zenraren.cleaner.applock.widget.SearchDialog;
import com.zenraren.cleaner.main_new.MainActivity_Tab;
import com.zenraren.cleaner.service.ControlService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.PrefsStore;

@RunWith(RobolectricTestRunner.class)
public class ApplockMainActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        LockTestDevice.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // The test expects Bank as the first row, although it is installed last.
        install("com.example.chat", "Chat");
        install("com.example.gallery", "Gallery");
        install("com.example.bank", "Bank");
    }

    /**
     * waitFor gives up silently after 20 s of looper time, so a list that never reaches three rows
     * only shows up as later assertion failures.
     */
    private ApplockMainActivity open() throws Exception {
        ApplockMainActivity main = Robolectric.buildActivity(ApplockMainActivity.class).setup().get();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.hf);
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == 3);
        return main;
    }

    /**
     * Reads the label of the child at on-screen position i, not adapter position i.
     */
    private static String rowName(RecyclerView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.lock_app_name)).getText().toString();
    }

    @Test
    public void lockRowOpensTheListUntilAPatternIsSetThenTheUnlockScreen() throws Exception {
        MainActivity_Tab home = Robolectric.buildActivity(MainActivity_Tab.class).setup().get();
        pauseBeforeTap();
        View lockRow = home.findViewById(R.id.o_);
        lockRow.performClick();
        // With no pattern stored yet, the first tap opens the list itself.
        assertEquals(ApplockMainActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        Intent service;
        // Skips other started services until LoadAppListService appears. If it never starts,
        // getNextStartedService returns null and the loop throws.
        do {
            service = shadowOf(app).getNextStartedService();
        } while (!service.getComponent().getClassName().equals(LoadAppListService.class.getName()));

        // is_lock false is the value CreatePwdActivity leaves after a pattern is saved, as the
        // second test asserts, so the row now leads to the unlock screen.
        PrefsStore.getInstance().putBoolean("is_lock", false);
        pauseBeforeTap();
        lockRow.performClick();
        Intent unlock = shadowOf(home).getNextStartedActivity();
        assertEquals(GestureSelfUnlockActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals("lock_from_lock_main_activity", unlock.getStringExtra("lock_from"));
    }

    @Test
    public void setupLocksTheChosenAppsAndStartsTheLockLoop() throws Exception {
        ApplockMainActivity main = open();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.hf);
        assertEquals(View.GONE, main.findViewById(R.id.ef).getVisibility());
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Bank", rowName(list, 0));
        // Tapping a row marks its lock toggle selected.
        list.getChildAt(0).performClick();
        assertTrue(list.getChildAt(0).findViewById(R.id.lock_app_toggle).isSelected());

        // Without usage access the lock button explains it and leads to the system setting.
        usageAccess(AppOpsManager.MODE_IGNORED);
        // The lock button R.id.hg is tapped while usage access is ignored.
        pauseBeforeTap();
        main.findViewById(R.id.hg).performClick();
        // The dialog's R.id.lq view starts the usage-access settings screen for a result.
        ShadowDialog.getLatestDialog().findViewById(R.id.lq).performClick();
        Intent access = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, access.getAction());
        // Access is granted before the result arrives. Even with RESULT_CANCELED, the activity
        // then goes on to start CreatePwdActivity for a result.
        usageAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(main).receiveResult(access, Activity.RESULT_CANCELED, null);
        Intent create = shadowOf(main).getNextStartedActivityForResult().intent;

        CreatePwdActivity pwd = Robolectric.buildActivity(CreatePwdActivity.class, create).setup().get();
        PatternView pattern = (PatternView) pwd.findViewById(R.id.fs);
        TextView tip = (TextView) pwd.findViewById(R.id.fr);
        // Three drawings give three tip texts: a three-dot pattern, a first five-dot pattern, and
        // a differing second one.
        draw(pattern, 0, 1, 2);
        assertEquals(pwd.getString(R.string.c_), tip.getText().toString());
        draw(pattern, 0, 1, 2, 5, 8);
        assertEquals(pwd.getString(R.string.bu), tip.getText().toString());
        draw(pattern, 0, 3, 6, 7);
        assertEquals(pwd.getString(R.string.c7), tip.getText().toString());
        // After the mismatch the pattern is drawn twice more: once, then to confirm.
        draw(pattern, 0, 1, 2, 5, 8);
        draw(pattern, 0, 1, 2, 5, 8);
        // R.id.e0 with the R.id.dz field still empty only shows the R.string.by toast.
        pwd.findViewById(R.id.e0).performClick();
        assertEquals(pwd.getString(R.string.by), ShadowToast.getTextOfLatestToast());
        ((EditText) pwd.findViewById(R.id.dz)).setText("me@example.com");
        // With an email typed, the screen finishes, leaves is_lock false and stores a non-empty
        // applock_ped.
        pwd.findViewById(R.id.e0).performClick();
        assertTrue(pwd.isFinishing());
        assertFalse(PrefsStore.getInstance().getBooleanWithDefault("is_lock", true));
        assertFalse(PrefsStore.getInstance().getString("applock_ped", "").isEmpty());

        // Empties the started-service queue, so the check below sees only services started by the
        // result.
        while (shadowOf(app).getNextStartedService() != null) {
            // the services started so far
        }
        // Once the result arrives, the lock button is hidden, R.id.e3 is selected, ControlService
        // starts and Bank's row is stored as locked.
        shadowOf(main).receiveResult(create, Activity.RESULT_CANCELED, null);
        assertEquals(View.GONE, main.findViewById(R.id.hg).getVisibility());
        assertTrue(main.findViewById(R.id.e3).isSelected());
        assertEquals(ControlService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // get(0) throws if no row for the package exists.
        assertTrue(DataSupport.where("packageName = ?", "com.example.bank").find(CommLockInfo.class).get(0).isLocked());

        // Tapping R.id.e3 again turns app_lock_state off.
        main.findViewById(R.id.e3).performClick();
        assertFalse(PrefsStore.getInstance().getBoolean("app_lock_state"));
    }

    @Test
    public void searchListsTheAppsWhoseNameMatches() throws Exception {
        ApplockMainActivity main = open();
        // R.id.hd on the main screen opens a SearchDialog.
        main.findViewById(R.id.hd).performClick();
        SearchDialog search = (SearchDialog) ShadowDialog.getLatestDialog();
        assertTrue(search.isShowing());
        RecyclerView results = (RecyclerView) search.findViewById(R.id.hf);
        ((EditText) search.findViewById(R.id.hd)).setText("GAL");
        waitFor(() -> results.getChildCount() > 0);
        assertEquals(1, results.getAdapter().getItemCount());
        assertEquals("Gallery", rowName(results, 0));
        results.getChildAt(0).performClick();
        ((EditText) search.findViewById(R.id.hd)).setText("");
        assertEquals(0, results.getAdapter().getItemCount());

        search.dismiss();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.hf);
        // After the result row was tapped and the dialog dismissed, Gallery is expected first in
        // the main list, where Bank was before. The assert repeats the check because waitFor does
        // not fail on timeout.
        waitFor(() -> rowName(list, 0).equals("Gallery"));
        assertEquals("Gallery", rowName(list, 0));
    }
}
