/*
 * Checks the desktop shortcut's cleaning screen: with usage access and a running app present, it
 * must stop that app and end on its result view with the expected number. The second test repeats
 * the run under a locale with Arabic-Indic digits, so that the number shows as an ASCII "2".
 */
package com.zenraren.cleaner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenraren.cleaner.JunkDevice;
import com.zenraren.cleaner.R;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DesktopCleanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void stopsTheRunningAppsAndShowsTheResult() throws Exception {
        JunkDevice.usageAccess(true);
        JunkDevice.runningApps(80, "com.example.game");

        DesktopCleanActivity activity = Robolectric.buildActivity(DesktopCleanActivity.class).setup().get();
        // Polls for up to 20000 ms of looper time until the result view g5 is shown.
        JunkDevice.idleUntil(() -> JunkDevice.shown(activity, R.id.g5), 20000);

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow ActivityManager records the package passed to killBackgroundProcesses, which
        // shows the running app was actually stopped.
        assertEquals("com.example.game", shadowOf(am).getBackgroundPackage());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.g5).getVisibility());
        assertEquals("2", ((TextView) activity.findViewById(R.id.g9)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.g_).getVisibility());
    }

    @Test
    public void resultPercentIsRightUnderArabicDigitsLocale() throws Exception {
        Locale before = Locale.getDefault();
        // Under ar-EG, default number formatting writes Arabic-Indic digits, so a number formatted
        // with the default locale would not equal "2".
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            JunkDevice.usageAccess(true);
            JunkDevice.runningApps(80, "com.example.game");
            DesktopCleanActivity activity = Robolectric.buildActivity(DesktopCleanActivity.class).setup().get();
            JunkDevice.idleUntil(() -> JunkDevice.shown(activity, R.id.g5), 20000);
            assertEquals("2", ((TextView) activity.findViewById(R.id.g9)).getText().toString());
        } finally {
            // Restored in finally because the default locale is process-wide and would otherwise
            // leak into later tests.
            Locale.setDefault(before);
        }
    }
}
