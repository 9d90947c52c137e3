/*
 * Exercises the newer boost scan on a BoostDevice running Maps Go and Chat. One test opens the
 * scan the way BoostActivity does, unchecks Chat, and checks that only Maps Go is stopped and
 * counted as saved. Another leaves the screen once the boost starts and expects the main looper to
 * drain with no result started. The third records a boost a minute ago and expects the scan to
 * forward straight to the result. open() builds whatever activity an intent names, so each screen
 * is created from the intent its predecessor actually sent.
 */
package com.zenraren.cleaner.boost.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenraren.cleaner.BoostDevice;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.ui.activity.BoostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import unnamed.PrefsHelper;
import unnamed.PrefsStore;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoostDevice.ProcessMemory.class)
public class BoostScanActivity_RevolutionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        // Resets the device, then registers the two apps that every test here starts with.
        BoostDevice.fresh();
        BoostDevice.runningApp("com.example.maps", "Maps Go", 2001, 150 * 1024);
        BoostDevice.runningApp("com.example.chat", "Chat", 2002, 90 * 1024);
    }

    private Activity open(Intent intent) {
        return Robolectric.buildActivity(intentClass(intent), intent).setup().get();
    }

    /**
     * Resolves the intent's component class by name. A name that is not a loadable Activity class
     * fails the test with an AssertionError instead of a checked exception.
     */
    private static Class<? extends Activity> intentClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The notification bar's boost: the running apps listed, one unchecked, the rest stopped. */
    @Test
    public void boostStopsTheCheckedRunningApps() throws Exception {
        PrefsStore.getInstance().putLong("junk_save", 7);
        Robolectric.buildActivity(BoostActivity.class).setup();
        // BoostActivity is set up only to learn what it starts; the scan is then built from that
        // intent.
        Activity scan = open(shadowOf(app).getNextStartedActivity());
        BoostDevice.idle(5000);

        RecyclerView list = scan.findViewById(R.id.ep);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Maps Go", ((TextView) list.getChildAt(0).findViewById(R.id.q6)).getText().toString());
        // The last runningApp argument is in kB: 150 * 1024 kB shows as "150MB". The f7 header
        // sums 150 + 90 = 240.
        assertEquals("150MB", ((TextView) list.getChildAt(0).findViewById(R.id.q8)).getText().toString());
        assertEquals("240", ((TextView) scan.findViewById(R.id.f7)).getText().toString());

        list.getChildAt(1).findViewById(R.id.q5).performClick(); // uncheck Chat
        // With Chat unchecked, er starts the boost, and 7 s lets it reach the result intent.
        scan.findViewById(R.id.er).performClick();
        BoostDevice.idle(7000);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BoostResultActivity_Revolution.class.getName(), next.getComponent().getClassName());
        // 150L << 20 = 157286400 bytes, the size of Maps Go alone, since Chat was unchecked.
        assertEquals(150L << 20, PrefsStore.getInstance().getLong("boost_save", 0));
        assertTrue(PrefsHelper.wasRecentlyBoosted(app));
        Activity result = open(next);
        BoostDevice.idle(3000);
        // After the result screen has run, Maps Go is the last app stopped, and the result shows
        // 150.0.
        assertEquals("com.example.maps", BoostDevice.lastStopped());
        assertEquals("150.0", ((TextView) result.findViewById(R.id.po)).getText().toString());
    }

    /** Leaving as the result waves start stops them: nothing is left running, and no result opens. */
    @Test
    public void leavingDuringTheResultWavesStopsThem() throws Exception {
        ActivityController<BoostScanActivity_Revolution> scan =
                Robolectric.buildActivity(BoostScanActivity_Revolution.class).setup();
        BoostDevice.idle(5000);
        scan.get().findViewById(R.id.er).performClick();
        // The screen is torn down right after er is clicked, while its result animation is still
        // pending.
        scan.pause().stop().destroy();

        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // Runs the main looper one task at a time, capped at 5000 tasks. A task that keeps
        // rescheduling itself then fails the next assertion instead of hanging the test.
        for (int task = 0; task < 5000 && !main.getNextScheduledTaskTime().isZero(); task++) {
            main.runOneTask();
        }
        assertTrue(main.getNextScheduledTaskTime().isZero());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** Boosted less than 2 minutes ago: straight to the result, nothing stopped. */
    @Test
    public void recentBoostGoesStraightToTheResult() throws Exception {
        // 60 s ago is inside the 2-minute window, so the scan forwards at once.
        PrefsHelper.setLastBoostTime(app, System.currentTimeMillis() - 60_000);
        // Called with the application context and null for its other two arguments.
        BoostScanActivity_Revolution.start3(app, null, null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BoostResultActivity_Revolution.class.getName(), next.getComponent().getClassName());
        open(next);
        BoostDevice.idle(3000);
        assertNull(BoostDevice.lastStopped());
    }
}
