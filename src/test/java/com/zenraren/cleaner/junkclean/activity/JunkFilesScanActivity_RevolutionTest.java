/*
 * Tests JunkFilesScanActivity_Revolution against files and app caches set up through JunkDevice,
 * each on a fresh process with a bindable cleaner service. scan() enters through JunkActivity,
 * checks that it forwards to the scan screen, builds that screen from the forwarded intent and
 * waits for the R.id.er button. rows and headerToggle then read the list as it is laid out. The
 * tests check the total and the group rows, a clean with one group deselected, the total when only
 * files are junk, and skipping the scan after a recent full clean.
 */
package com.zenraren.cleaner.junkclean.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenraren.cleaner.JunkDevice;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.ui.activity.JunkActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.PrefsHelper;
import unnamed.PrefsStore;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class JunkFilesScanActivity_RevolutionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Every test starts from a fresh process state and a cleaner service that can be bound,
        // before any file or app is added.
        JunkDevice.freshProcess();
        JunkDevice.bindableCleanerService();
    }

    /** Opens the scan the way the notification bar's junk button does, and lets it run. */
    private JunkFilesScanActivity_Revolution scan() throws Exception {
        Robolectric.buildActivity(JunkActivity.class).setup();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(JunkFilesScanActivity_Revolution.class.getName(), next.getComponent().getClassName());
        JunkFilesScanActivity_Revolution activity =
                Robolectric.buildActivity(JunkFilesScanActivity_Revolution.class, next).setup().get();
        // Polls for up to 20000 ms until R.id.er is shown. The assertions that follow treat that
        // as the end of the scan.
        JunkDevice.idleUntil(() -> JunkDevice.shown(activity, R.id.er), 20000);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The rows on screen: "label size" of each group header and cache row. */
    private static List<String> rows(JunkFilesScanActivity_Revolution activity) {
        RecyclerView list = activity.findViewById(R.id.h6);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Group headers hold their size in qg and cache rows in qe, so whichever exists is
            // read. A row with neither fails with NullPointerException below.
            View size = row.findViewById(R.id.qg) != null ? row.findViewById(R.id.qg) : row.findViewById(R.id.qe);
            // Only rows laid out as children are read, so a row scrolled off screen is missing
            // from the result.
            rows.add(text(row, R.id.qd) + " " + ((TextView) size).getText());
        }
        return rows;
    }

    private static View headerToggle(JunkFilesScanActivity_Revolution activity, String label) {
        RecyclerView list = activity.findViewById(R.id.h6);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A qg view marks a header row, so a cache row with the same label is skipped. The
            // first matching header wins.
            if (row.findViewById(R.id.qg) != null && label.equals(text(row, R.id.qd))) {
                return row.findViewById(R.id.q9);
            }
        }
        // The failure message lists the rows on screen, showing which labels were actually there.
        throw new AssertionError("no header " + label + " in " + rows(activity));
    }

    @Test
    public void scanListsCachesAndFilesByGroupAndShowsTheTotal() throws Exception {
        JunkDevice.installAppWithCache("com.example.cachey", "Cachey", 5 * 1024 * 1024);
        JunkDevice.file("Download/old.apk", 300000);
        JunkDevice.file("a.log", 20000);
        JunkDevice.file("tmp/x.tmp", 1000);

        JunkFilesScanActivity_Revolution activity = scan();

        // The total is expected in 1024-based units: about 5.56 million bytes / 1048576 ≈ 5.31,
        // shown as "5.3" MB.
        assertEquals("5.3", text(activity.getWindow().getDecorView(), R.id.h1));
        assertEquals("MB", text(activity.getWindow().getDecorView(), R.id.h2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.er).getVisibility());
        List<String> rows = rows(activity);
        // Row sizes are expected in 1000-based units: the 5242880-byte cache reads as 5.2 MB,
        // 300000 as 300 kB and 1000 as 1.0 kB. The list may hold more rows, so only containment is
        // checked.
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList(
                "Cache junk 5.2 MB", "Cachey 5.2 MB", "APK files 300 kB", "Temporary files 1.0 kB", "Log files 20 kB")));
    }

    @Test
    public void cleanDeletesTheSelectedFilesAndOpensTheResult() throws Exception {
        JunkDevice.installAppWithCache("com.example.cachey", "Cachey", 5 * 1024 * 1024);
        File apk = JunkDevice.file("Download/old.apk", 300000);
        File log = JunkDevice.file("a.log", 20000);
        JunkFilesScanActivity_Revolution activity = scan();

        // Group 0 is expanded above it, so the header's position in the list is not its group index.
        headerToggle(activity, "APK files").performClick();
        activity.findViewById(R.id.er).performClick();
        // Waits up to 20 s for another activity to be started, which is the result screen read
        // below.
        JunkDevice.idleUntil(JunkDevice::startedAnother, 20000);

        assertTrue(apk.exists());
        assertFalse(log.exists());
        // junk_save is expected to hold 5242880 + 300000 + 20000 = 5562880, the scanned total
        // including the deselected APK. The memory extra below holds only the cleaned 5242880 +
        // 20000 = 5262880.
        assertEquals(5242880 + 300000 + 20000, PrefsStore.getInstance().getLong("junk_save", 0));
        // A clean that leaves a group out is not recorded as a full clean.
        assertFalse(PrefsHelper.wasRecentlyCleanedFull(app));
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(JunkCleanResultActivity_Revolution.class.getName(), result.getComponent().getClassName());
        assertEquals(5242880 + 20000, result.getLongExtra("memory", -1));
    }

    @Test
    public void scanWithoutCacheJunkStillEndsWithTheFileTotal() throws Exception {
        JunkDevice.file("a.log", 20480);

        JunkFilesScanActivity_Revolution activity = scan();

        // With only the 20480-byte log, the total is 20480 / 1024, shown as "20.0". The clean
        // button still appears although no cache junk was found.
        assertEquals("20.0", text(activity.getWindow().getDecorView(), R.id.h1));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.er).getVisibility());
    }

    @Test
    public void aFullCleanMinutesAgoOpensTheResultWithNothingFreed() {
        // The last clean was 60 s ago and marked full. In that state JunkActivity is expected to
        // skip the scan entirely.
        PrefsHelper.setLastCleanedTime(app, System.currentTimeMillis() - 60000);
        PrefsHelper.setJunkFullClean(app, true);

        Robolectric.buildActivity(JunkActivity.class).setup();

        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(JunkCleanResultActivity_Revolution.class.getName(), result.getComponent().getClassName());
        // The result opens with a memory extra of 0, since nothing was freed on this visit.
        assertEquals(0, result.getLongExtra("memory", 0));
    }
}
