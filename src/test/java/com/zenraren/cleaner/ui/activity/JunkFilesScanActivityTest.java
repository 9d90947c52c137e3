/*
 * Drives the junk scan screens end to end under Robolectric with JunkDevice helpers. One test runs
 * a shared scan-then-clean check. The other unchecks the APK group, cleans, confirms the APK file
 * survives, and then checks that the same group starts selected on the next scan screen. Each wait
 * polls with a 20000 limit, so scan and clean work finish before anything is asserted.
 */
package com.zenraren.cleaner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenraren.cleaner.JunkDevice;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.junkclean.activity.JunkFilesScanActivity_Revolution;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The qualifiers fix a 360x640 dp screen for every test. A RecyclerView holds children only for
 * rows laid out, so getChildAt(1) needs room for a second row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class JunkFilesScanActivityTest {
    @Test
    public void scanShowsTheJunkAndCleanDeletesItThenOpensTheResult() throws Exception {
        JunkDevice.scanAndClean(JunkFilesScanActivity.class, R.id.total_size, R.id.junk_clean_btn, JunkCleanResultActivity.class);
    }

    @Test
    public void aGroupLeftOutOfTheCleanStartsCheckedOnTheNextScan() throws Exception {
        JunkDevice.freshProcess();
        JunkDevice.bindableCleanerService();
        File apk = JunkDevice.file("Download/old.apk", 300000);
        JunkFilesScanActivity activity = Robolectric.buildActivity(JunkFilesScanActivity.class).setup().get();
        JunkDevice.idleUntil(() -> JunkDevice.shown(activity, R.id.junk_clean_btn), 20000);
        RecyclerView list = activity.findViewById(R.id.junk_list);
        list.getChildAt(1).findViewById(R.id.group_cb).performClick(); // APK files
        activity.findViewById(R.id.junk_clean_btn).performClick();
        JunkDevice.idleUntil(JunkDevice::startedAnother, 20000);
        // The group was left out of the clean, so the 300000-byte file made above must still be
        // there.
        assertTrue(apk.exists());

        JunkFilesScanActivity_Revolution next = Robolectric.buildActivity(JunkFilesScanActivity_Revolution.class).setup().get();
        JunkDevice.idleUntil(() -> JunkDevice.shown(next, R.id.er), 20000);

        View apkHeader = ((RecyclerView) next.findViewById(R.id.h6)).getChildAt(1);
        assertEquals("APK files", ((TextView) apkHeader.findViewById(R.id.qd)).getText().toString());
        assertTrue(apkHeader.findViewById(R.id.q9).isSelected());
    }
}
