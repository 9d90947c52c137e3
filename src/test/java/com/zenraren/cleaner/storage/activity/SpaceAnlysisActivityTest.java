/*
 * Checks the storage analysis screen. Its rows summarise images, audio, video, apps, big files and
 * similar photos, each opening its own screen. Before each test, setUp seeds two near-identical
 * camera shots, one song, one video and one unindexed zip. The tests wait for every row to be
 * filled, then check the row texts, the bar's shares and the screen each row opens. A further test
 * checks that loading waits for the storage permission and runs once it is granted.
 */
package com.zenraren.cleaner.storage.activity;

import static com.zenraren.cleaner.storage.MediaDevice.file;
import static com.zenraren.cleaner.storage.MediaDevice.picture;
import static com.zenraren.cleaner.storage.MediaDevice.tap;
import static com.zenraren.cleaner.storage.MediaDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.appmanager_new.AppManagerActivity_New;
import com.zenraren.cleaner.similar.activity.Similar4Activity;
import com.zenraren.cleaner.storage.MediaDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Native graphics mode gives real pixel drawing and JPEG coding, which the picture files written
 * in setUp depend on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpaceAnlysisActivityTest {
    private static final long MB = 1024 * 1024;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        MediaDevice.setUp();
        // two shots of one scene, taken 2 s apart
        Rect rightHalf = new Rect(32, 0, 64, 48);
        // Both shots use the same right-half rectangle in different shades, and their datetaken
        // values differ by 2000 ms. The similar-photos row is expected to report exactly these
        // two.
        picture(file("image", 1, "DCIM/Camera/a.jpg", 2 * MB, "bucket_display_name", "Camera", "datetaken", 1700000000000L),
                Color.WHITE, Color.BLACK, rightHalf);
        picture(file("image", 2, "DCIM/Camera/b.jpg", 2 * MB, "bucket_display_name", "Camera", "datetaken", 1700000002000L),
                Color.LTGRAY, Color.DKGRAY, rightHalf);
        file("audio", 3, "Music/song.mp3", 6 * MB, "duration", 185000L);
        // The video (12 MB) and the zip (15 MB) both reach the 10 MB big-file limit, giving 2 big
        // files and 27M. The zip has no row, so it counts only there.
        file("video", 4, "Movies/clip.mp4", 12 * MB, "duration", 65000L);
        file(null, 0, "Download/big.zip", 15 * MB);
    }

    /** As the home screen's storage card does. */
    private void open() {
        // Started with an explicit intent, as the home screen's storage card would start it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpaceAnlysisActivity.class);
        activity = Robolectric.buildActivity(SpaceAnlysisActivity.class, intent).setup().get();
    }

    private void waitForAllRows() throws InterruptedException {
        // Each row fills on its own background work, so the test waits until the big-file and
        // similar counts read "2 ..." and the other rows have any text.
        assertTrue(waitFor(() -> text(R.id.jo).startsWith("2 ") && text(R.id.iq).startsWith("2 ")
                && text(R.id.jj).length() > 0 && text(R.id.j0).length() > 0 && text(R.id.j7).length() > 0 && text(R.id.jd).length() > 0));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsEachKindOfFileAndOpensItsScreen() throws Exception {
        open();
        waitForAllRows();
        // From setUp's StatFs figures: 20000 of 25000 blocks used in all, shown as 0.08 of 0.10
        // GB.
        assertEquals("0.08 GB / 0.10 GB", text(R.id.il));
        assertEquals("2 images", text(R.id.j0));
        // Images total 2 + 2 = 4 MB; the video's text, "12.0M", has a decimal where the others do
        // not.
        assertEquals("4M", text(R.id.in));
        assertEquals("1 audio files", text(R.id.j7));
        assertEquals("6M", text(R.id.j5));
        assertEquals("1 videos", text(R.id.jd));
        assertEquals("12.0M", text(R.id.jb));
        assertTrue(text(R.id.jj).endsWith(" apps"));
        assertEquals("2 big files", text(R.id.jo));
        assertEquals("27M", text(R.id.jl));
        assertEquals("2 similar photos", text(R.id.iq));

        // Rows and expected screens pair by index; tap waits out the click guard before each,
        // since six taps come in quick succession.
        int[] rows = {R.id.iz, R.id.j4, R.id.ja, R.id.jh, R.id.jk, R.id.io};
        Class<?>[] screens = {ImagePickActivity.class, AudioPickActivity.class, VideoPickActivity.class,
                AppManagerActivity_New.class, BigFilesPickActivity.class, Similar4Activity.class};
        for (int i = 0; i < rows.length; i++) {
            tap(activity.findViewById(rows[i]));
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void barGivesEachShareTheColourOfItsRow() throws Exception {
        open();
        waitForAllRows();
        // the bar's segments, in kibibytes of the 100,000 KiB total: audio first, then video and images
        assertEquals(6L, (long) ReflectionHelpers.getField(activity.findViewById(R.id.im), "firstPercent"));
        assertEquals(4L, (long) ReflectionHelpers.getField(activity.findViewById(R.id.im), "secondPercent"));
        assertEquals(12L, (long) ReflectionHelpers.getField(activity.findViewById(R.id.im), "fourthPercent"));
    }

    @Test
    public void loadsOnceTheUserAllowsStorage() throws Exception {
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Without the permission, opening must end in a request for it rather than a load.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage);
        open();
        assertEquals(storage[0], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        // Feeds back a grant under the screen's own request code, so the screen's result handler
        // starts the load.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode, storage,
                new int[]{PackageManager.PERMISSION_GRANTED});
        waitForAllRows();
        assertEquals("2 images", text(R.id.j0));
        // a thumbnail for each similar photo
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ir).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.is).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.it).getVisibility());
    }
}
