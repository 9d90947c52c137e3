/*
 * Opens MainActivity_Tab and switches to its more page by clicking hm and idling a simulated
 * second. It then checks the summary line and what each row starts. PrefsStore values are written
 * before startMore so the page reads them when it is built. tap idles the main looper and pops the
 * activity's next started intent.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.main_new.MainActivity_Tab;
import com.zenraren.cleaner.ui.activity.settings.SettingsActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {
    private Activity more;

    private void startMore() {
        more = Robolectric.buildActivity(MainActivity_Tab.class).setup().get();
        more.findViewById(R.id.hm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Intent tap(int id) {
        more.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(more).getNextStartedActivity();
    }

    @Test
    public void summaryCountsDaysAndAddsJunkAndBoostSavings() {
        // as the first launch, a junk clean (putLong) and a boost (putLong) leave them
        PrefsStore.getInstance().putBoolean("havefirsttime", true);
        // 36 hours back is a day and a half, which the expected text counts as day 2.
        PrefsStore.getInstance().putLong("firsttime", System.currentTimeMillis() - 36 * 3600 * 1000L);
        PrefsStore.getInstance().putLong("junk_save", 3L << 20);
        // 3L<<20 is 3 MiB and 1L<<20 is 1 MiB, and their sum appears as 4.0MB.
        PrefsStore.getInstance().putLong("boost_save", 1L << 20);
        startMore();
        assertEquals("Day 2 of keeping your phone clean · 4.0MB freed",
                ((TextView) more.findViewById(R.id.of)).getText().toString());
    }

    @Test
    public void eachRowOpensItsScreen() {
        startMore();
        assertEquals(SettingsActivity.class.getName(), tap(R.id.oh).getComponent().getClassName());

        Intent feedback = tap(R.id.oi).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("feedback@mail.example", feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        Intent chooser = tap(R.id.oj);
        assertEquals("Share Cleaner", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the share intent, whose EXTRA_TEXT is the app's store page.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.cleaner",
                share.getStringExtra(Intent.EXTRA_TEXT));

        Intent rate = tap(R.id.ol);
        // By default the rate intent is pinned to the store package.
        assertEquals("com.android.vending", rate.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.zenraren.cleaner", rate.getDataString());
    }

    @Test
    public void rateOpensTheBrowserWithoutPlayStore() {
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        Application app = RuntimeEnvironment.getApplication();
        // A browser activity that takes https VIEW intents in the default category is registered.
        // checkActivities(true) makes starting an intent that nothing resolves throw, so the rate
        // tap must choose an intent the browser accepts.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, filter);
        shadowOf(app).checkActivities(true);
        startMore();
        Intent rate = tap(R.id.ol);
        // With only the browser present, the rate intent carries no package but keeps the same
        // data.
        assertEquals(null, rate.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.zenraren.cleaner", rate.getDataString());
    }
}
