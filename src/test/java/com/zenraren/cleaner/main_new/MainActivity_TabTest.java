/*
 * Tests MainActivity_Tab as the app's launcher activity. launch confirms that the package's launch
 * intent resolves to it, builds it from that intent and idles two seconds. The tests check the
 * home figures against shadowed storage and memory stats. They also check tab switching by click
 * and by swipe, with the label colours following the page. The last test checks that the
 * notification-bar tools appear or not depending on the "notification" preference.
 */
package com.zenraren.cleaner.main_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.utils.memory.MemoryUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MainActivity_TabTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private MainActivity_Tab launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity_Tab.class.getName(), launcher.getComponent().getClassName());
        MainActivity_Tab activity = Robolectric.buildActivity(MainActivity_Tab.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    private static String text(MainActivity_Tab a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Only the label at index selected among hj, hl and hn has colour 0xFF1E88E5; the other two
     * have 0xFF9E9E9E.
     */
    private static void assertLabels(MainActivity_Tab a, int selected) {
        int[] labels = {R.id.hj, R.id.hl, R.id.hn};
        for (int i = 0; i < 3; i++) {
            assertEquals(i == selected ? 0xFF1E88E5 : 0xFF9E9E9E,
                    ((TextView) a.findViewById(labels[i])).getCurrentTextColor());
        }
    }

    @Test
    public void launcherShowsHomeFiguresAndTabsSwitchPages() {
        // 1000 blocks on the system partition, 250 free; 74.5% of the memory (whole MB) available
        ShadowStatFs.registerStats(Environment.getRootDirectory(), 1000, 250, 250);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // Shifting right by 20 gives whole megabytes. Scaling by 745/1000 and shifting back gives
        // bytes, so availMem is 74.5% of the total, cut down to whole megabytes. The screen is
        // expected to round that to "75%".
        memory.availMem = ((MemoryUtils.getTotalMemory() >> 20) * 745 / 1000) << 20;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        MainActivity_Tab a = launch();
        ViewPager pager = (ViewPager) a.findViewById(R.id.hh);
        assertEquals(0, pager.getCurrentItem());
        assertLabels(a, 0);
        assertEquals("75%", text(a, R.id.nm));
        assertEquals("2.9 MB / 3.9 MB", text(a, R.id.nn));
        // 250 free of 1000 blocks gives "25%".
        assertEquals("25%", text(a, R.id.ni));

        int[] tabs = {R.id.hk, R.id.hm, R.id.hi};
        // Tab i must land on page pages[i]: hk → 1, hm → 2, hi → 0. That leaves the pager on page
        // 0 for the swipe check below.
        int[] pages = {1, 2, 0};
        for (int i = 0; i < tabs.length; i++) {
            a.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], pager.getCurrentItem());
            assertLabels(a, pages[i]);
        }

        // a swipe lands on the page through onPageSelected
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertLabels(a, 2);
    }

    @Test
    public void notificationBarToolsFollowTheSetting() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        launch();
        // The first launch, with the preference unset, is expected to post notification 3154.
        assertNotNull(shadowOf(nm).getNotification(3154));

        // The notification is cleared so the second launch is judged on its own.
        nm.cancelAll();
        // commit writes synchronously, so the setting is stored before the next launch reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notification", false).commit();
        launch();
        assertNull(shadowOf(nm).getNotification(3154));
    }
}
