/*
 * Drives MainActivity_Tab's home screen, which is built before each test with its main looper
 * idled for a simulated second. tap waits real wall time before each click and then idles. One
 * test maps each row to the screen it starts. The other runs the scan, waits for the static
 * fallback image, and closes it with back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.appmanager_new.AppManagerActivity_New;
import com.zenraren.cleaner.boost.activity.BoostScanActivity_Revolution;
import com.zenraren.cleaner.cpu.CpuActivity;
import com.zenraren.cleaner.junkclean.activity.JunkFilesScanActivity_Revolution;
import com.zenraren.cleaner.main_new.MainActivity_Tab;
import com.zenraren.cleaner.storage.activity.SpaceAnlysisActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private Activity home;

    @Before
    public void startHome() {
        home = Robolectric.buildActivity(MainActivity_Tab.class).setup().get();
        idle(1000);
    }

    /**
     * Advances Robolectric's paused main looper by the given simulated time, running the tasks due
     * in that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Taps as a person does: ClickThrottle ignores taps less than a second (wall clock) apart. */
    private void tap(int id) throws InterruptedException {
        Thread.sleep(1010);
        home.findViewById(id).performClick();
        idle(300);
    }

    @Test
    public void eachRowOpensItsScreen() throws Exception {
        // rows and screens are index-aligned, and two pairs of rows share a target screen.
        int[] rows = {R.id.nt, R.id.nh, R.id.nu, R.id.o0, R.id.nx, R.id.nk, R.id.no};
        Class<?>[] screens = {BoostScanActivity_Revolution.class, BoostScanActivity_Revolution.class,
                JunkFilesScanActivity_Revolution.class, CpuActivity.class, AppManagerActivity_New.class,
                SpaceAnlysisActivity.class, SpaceAnlysisActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(rows[i]);
            Intent next = shadowOf(home).getNextStartedActivity();
            // The row's resource entry name is the failure message, so a mismatch names the row.
            assertEquals(home.getResources().getResourceEntryName(rows[i]),
                    screens[i].getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void scanRunsBalloonsAndEndsOnTheAdFallback() throws Exception {
        View balloons = home.findViewById(R.id.o4);
        View adImage = home.findViewById(R.id.o3);
        tap(R.id.nd);
        assertEquals(View.VISIBLE, balloons.getVisibility());
        // the balloons tick every 200 ms on RxJava's clock (wall time); the ad is asked for at the
        // 20th tick and its "no fill" falls back to AdMob, whose "no fill" shows the static image
        for (int i = 0; i < 300 && adImage.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertEquals(View.VISIBLE, adImage.getVisibility());
        assertEquals(View.GONE, balloons.getVisibility());

        // back closes the fallback image
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, adImage.getVisibility());
    }
}
