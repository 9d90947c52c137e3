/*
 * Runs VirusMainActivity's scan against a seeded device. ToolsDevice.start and install add apps,
 * the clipboard holds text, a fixed provider answers for the browser authority, and a file sits
 * under DCIM/Camera. The pass calls total 25000 in both tests, and the first test also checks a
 * midway state. The first test then clicks every Clean button, expects the clipboard emptied and
 * VirusResultActivity started. The second expects the scan to finish with storage unmounted.
 * tearDown pairs every start with ToolsDevice.stop.
 */
package com.zenraren.cleaner.virus;

import static com.zenraren.cleaner.ToolsDevice.install;
import static com.zenraren.cleaner.ToolsDevice.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.ToolsDevice;

import java.io.File;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class VirusMainActivityTest {

    /** The browser's searches, as the `browser` provider holds them. */
    public static class BrowserSearches extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Projection, selection and order are ignored, so every query sees the three columns
            // _id, search and date.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "search", "date"});
            cursor.addRow(new Object[] {1, "cheap flights", 1000L});
            cursor.addRow(new Object[] {2, "headache", 2000L});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        ToolsDevice.stop();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void scansAppsAndStorageThenShowsTheRisksAndCleansThem() throws Exception {
        ToolsDevice.start();
        Application app = RuntimeEnvironment.getApplication();
        install("com.example.one", "One", 1000);
        install("com.example.two", "Two", 2000);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("note", "my password"));
        // Registers the provider under the authority browser, so resolver queries to that
        // authority reach BrowserSearches.
        Robolectric.setupContentProvider(BrowserSearches.class, "browser");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        new File(camera, "a.jpg").createNewFile();

        Activity activity = Robolectric.buildActivity(VirusMainActivity.class).setup().get();
        // After 10000 the view kd must still be hidden; the further 15000 must bring the scan to
        // 100% and show it.
        pass(10000);
        // The apps' icons go by, four a lap.
        assertNotNull(((ImageView) activity.findViewById(R.id.kw)).getDrawable());
        assertEquals(View.GONE, activity.findViewById(R.id.kd).getVisibility());
        pass(15000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.kd).getVisibility());
        assertEquals("100%", text(activity, R.id.kq));
        assertEquals("Privacy risks found", text(activity, R.id.kc));
        assertEquals("Privacy items to clean: 3", text(activity, R.id.ke));
        // The two rows served by BrowserSearches give this count, and the two installed packages
        // give 2 apps checked.
        assertEquals("2 browser searches", text(activity, R.id.kj));
        assertEquals("2 apps checked", text(activity, R.id.ko));
        assertEquals("0 threats found", text(activity, R.id.kn));

        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any text that contains the word, ignoring case, so only Button
        // instances are clicked and labels that merely mention it are skipped.
        activity.getWindow().getDecorView().findViewsWithText(found, "Clean", View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button) {
                view.performClick();
            }
        }
        pass(3500);
        // After 3500 more, the clipboard's first item must have empty text, which is the clean's
        // effect on the note set earlier.
        assertTrue(TextUtils.isEmpty(clipboard.getPrimaryClip().getItemAt(0).getText()));
        // The result screen is started through the application rather than the activity, and the
        // scan activity must be finishing.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VirusResultActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        Activity result = Robolectric.buildActivity(VirusResultActivity.class, next).setup().get();
        found.clear();
        result.getWindow().getDecorView().findViewsWithText(found, "No threats found", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void scanShowsTheResultsWhenExternalStorageIsNotMounted() throws Exception {
        ToolsDevice.start();
        install("com.example.one", "One", 1000);
        // With storage unmounted the scan must still reach 100% and count the single installed
        // app.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);

        Activity activity = Robolectric.buildActivity(VirusMainActivity.class).setup().get();
        pass(25000);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.kd).getVisibility());
        assertEquals("100%", text(activity, R.id.kq));
        assertEquals("1 apps checked", text(activity, R.id.ko));
    }
}
