/*
 * Runs the desktop clean screen on a 360 by 640 dp screen with com.example.game running, waiting
 * up to 20 s for the result view gl. With usage access, the game is passed to the activity manager
 * to be stopped, gp shows "2" and gq stays hidden. Without usage access the result still appears
 * and gq is shown. A pause and resume during the scan must not change the figure.
 */
package com.zenraren.cleaner.desktopclean;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenraren.cleaner.JunkDevice;
import com.zenraren.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DesktopCleanActivity_NewTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void stopsTheRunningAppsAndShowsTheResult() throws Exception {
        JunkDevice.usageAccess(true);
        JunkDevice.runningApps(80, "com.example.game");

        DesktopCleanActivity_New activity = Robolectric.buildActivity(DesktopCleanActivity_New.class).setup().get();
        // Polls until gl is shown, giving up after 20000 ms, instead of idling for a fixed time.
        JunkDevice.idleUntil(() -> JunkDevice.shown(activity, R.id.gl), 20000);

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // Robolectric's ActivityManager shadow keeps the package last passed to
        // killBackgroundProcesses.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gl).getVisibility());
        assertEquals("2", ((TextView) activity.findViewById(R.id.gp)).getText().toString());
        // With usage access granted gq stays hidden; the next test shows it appearing without
        // access.
        assertEquals(View.GONE, activity.findViewById(R.id.gq).getVisibility());
    }

    @Test
    public void withoutUsageAccessTheResultStillShows() throws Exception {
        JunkDevice.usageAccess(false);
        JunkDevice.runningApps(80, "com.example.game");

        DesktopCleanActivity_New activity = Robolectric.buildActivity(DesktopCleanActivity_New.class).setup().get();
        JunkDevice.idleUntil(() -> JunkDevice.shown(activity, R.id.gl), 20000);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.gl).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.gq).getVisibility());
    }

    @Test
    public void pausingAndResumingDuringTheScanShowsTheSameFigure() throws Exception {
        JunkDevice.usageAccess(true);
        JunkDevice.runningApps(80, "com.example.game");

        // The extra pause and resume land before the scan finishes, yet gp must read the same "2"
        // as an uninterrupted run.
        DesktopCleanActivity_New activity = Robolectric.buildActivity(DesktopCleanActivity_New.class)
                .create().start().resume().pause().resume().get();
        JunkDevice.idleUntil(() -> JunkDevice.shown(activity, R.id.gl), 20000);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.gl).getVisibility());
        assertEquals("2", ((TextView) activity.findViewById(R.id.gp)).getText().toString());
    }
}
