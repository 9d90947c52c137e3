/*
 * Checks the junk-clean result screen. Launched with a freed size in bytes, its animation runs and
 * then the result shows the size as a number and a unit. When the notification cleaner switch is
 * off, the u5 entry must open the notification guide, and only once.
 */
package com.zenraren.cleaner.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenraren.cleaner.JunkDevice;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.notification.NotificationGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.PrefsStore2;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class JunkCleanResultActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void junkFallsIntoTheBinThenTheFreedSizeShows() throws Exception {
        // 5562880 bytes is about 5.31 MiB, shown as "5.3" with "MB" as the unit.
        JunkCleanResultActivity.launch(app, 5562880L);
        Intent intent = shadowOf(app).getNextStartedActivity();
        JunkCleanResultActivity activity = Robolectric.buildActivity(JunkCleanResultActivity.class, intent).setup().get();
        // Drives drawing frames and then idles, so the animation has finished before the result
        // view is checked.
        JunkDevice.drawFrames(activity, 800);
        JunkDevice.idle(3000);

        View result = activity.findViewById(R.id.clean_result_admobie);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("5.3", ((TextView) result.findViewById(R.id.po)).getText().toString());
        assertEquals("MB", ((TextView) result.findViewById(R.id.pp)).getText().toString());
    }

    @Test
    public void notificationEntryWithCleanerOffOpensTheGuideOnce() {
        // The switch is stored as off, which is the case where u5 leads to the guide.
        PrefsStore2.getInstance(app).putBoolean("notification_cleaner_switch_key", false);
        JunkCleanResultActivity.launch(app, 5562880L);
        Intent intent = shadowOf(app).getNextStartedActivity();
        JunkCleanResultActivity activity = Robolectric.buildActivity(JunkCleanResultActivity.class, intent).setup().get();
        activity.findViewById(R.id.u5).performClick();
        assertEquals(NotificationGuideActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A second read finding nothing shows the click started exactly one activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
