package com.zenraren.cleaner.junkclean.old;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.zenraren.cleaner.JunkDevice;
import com.zenraren.cleaner.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class JunkFilesScanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scanShowsTheJunkAndCleanDeletesItThenOpensTheResult() throws Exception {
        JunkDevice.freshProcess();
        JunkDevice.bindableCleanerService();
        JunkDevice.installAppWithCache("com.example.cachey", "Cachey", 5 * 1024 * 1024);
        File apk = JunkDevice.file("Download/old.apk", 300000);
        File log = JunkDevice.file("a.log", 20000);

        JunkFilesScanActivity activity = Robolectric.buildActivity(JunkFilesScanActivity.class).setup().get();
        JunkDevice.idleUntil(() -> JunkDevice.shown(activity, R.id.h7), 20000);
        assertEquals("5.3", ((TextView) activity.findViewById(R.id.h1)).getText().toString());
        View clean = activity.findViewById(R.id.h7);
        assertEquals(View.VISIBLE, clean.getVisibility());

        clean.performClick();
        JunkDevice.idleUntil(JunkDevice::startedAnother, 20000);

        assertFalse(apk.exists());
        assertFalse(log.exists());
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(JunkCleanResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals(5242880 + 300000 + 20000, result.getLongExtra("memory", 0));
    }
}
