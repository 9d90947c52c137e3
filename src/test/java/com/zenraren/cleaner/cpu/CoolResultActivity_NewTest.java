/*
 * Opens the newer cooling result with the extra CpuActivity sends and waits out the countdown. It
 * then checks the cooled title, the hidden seconds counter, and that the u5 card starts
 * NotificationGuideActivity.
 */
package com.zenraren.cleaner.cpu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.notification.NotificationGuideActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoolResultActivity_NewTest {
    /** As CpuActivity opens it after stopping the apps: the countdown ends, the cards work. */
    @Test
    public void countdownEndsCooledAndNotificationCardOpens() {
        // appName carries package names as an ArrayList of strings, the same extra CpuActivityTest
        // reads back with getStringArrayListExtra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoolResultActivity_New.class)
                .putExtra("appName", new ArrayList<>(Arrays.asList("com.example.maps")));
        CoolResultActivity_New result = Robolectric.buildActivity(CoolResultActivity_New.class, intent).setup().get();
        // 30 s is enough for the countdown to end and for the seconds counter to be hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));

        assertEquals("CPU cooled down", ((TextView) result.findViewById(R.id.cool_result_title)).getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.cool_result_second).getVisibility());
        result.findViewById(R.id.u5).performClick();
        // The started activity is read from the result activity's own shadow.
        assertEquals(NotificationGuideActivity.class.getName(),
                shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }
}
