/*
 * Tests the similar-photos screen against a fake media store from MediaDevice, in native graphics
 * mode so bitmaps are really drawn and decoded. photo() registers an image row under DCIM/<bucket>
 * with a size and a taken time, and picture() also writes pixels to it. The first test sets up
 * photos that differ by folder, time gap, content or readable thumbnail, so only the first two
 * form a group. It marks one, deletes it and checks the file, the store and the screen. The second
 * test taps delete before any scan has finished.
 */
package com.zenraren.cleaner.similar.activity;

import static com.zenraren.cleaner.storage.MediaDevice.file;
import static com.zenraren.cleaner.storage.MediaDevice.picture;
import static com.zenraren.cleaner.storage.MediaDevice.tap;
import static com.zenraren.cleaner.storage.MediaDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.storage.MediaDevice;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import unnamed.JunkScanner;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Similar4ActivityTest {
    private static final long MB = 1024 * 1024;
    /**
     * Base taken time in milliseconds. The other photos are placed at offsets from it.
     */
    private static final long T = 1700000000000L;

    private static File photo(int id, String bucket, long size, long taken) throws Exception {
        // Passes the size along with two extra columns, bucket_display_name and datetaken, that
        // the scan reads.
        return file("image", id, "DCIM/" + bucket + "/p" + id + ".jpg", size, "bucket_display_name", bucket, "datetaken", taken);
    }

    @Test
    public void groupsCameraPhotosThatLookAlikeAndDeletesTheMarked() throws Exception {
        MediaDevice.setUp();
        // The first two photos draw the same rectangle in different colours and are grouped. The
        // third uses another rectangle and is not.
        Rect rightHalf = new Rect(32, 0, 64, 48);
        File first = picture(photo(1, "Camera", MB, T), Color.WHITE, Color.BLACK, rightHalf);
        File second = picture(photo(2, "Camera", 2 * MB, T + 2000), Color.LTGRAY, Color.DKGRAY, rightHalf);
        // taken just after them, but of another scene
        File third = picture(photo(3, "Camera", 3 * MB, T + 4000), Color.WHITE, Color.BLACK, new Rect(0, 24, 64, 48));
        // Photo 4 comes 3600000 ms after T, and photo 5 is in Screenshots instead of Camera.
        // Neither ends up in the group.
        photo(4, "Camera", 4 * MB, T + 3600000);
        photo(5, "Screenshots", 5 * MB, T + 1000);
        // taken a second apart, but their thumbnails can't be read, so nothing says they look alike
        photo(6, "Camera", MB, T + 7200000);
        photo(7, "Camera", MB, T + 7201000);
        // the space screen starts the scan; its similar-photos row opens this screen
        JunkScanner.startScan();
        Similar4Activity activity = Robolectric.setupActivity(Similar4Activity.class);
        RecyclerView groups = activity.findViewById(R.id.ii);
        TextView size = activity.findViewById(R.id.ea);
        TextView count = activity.findViewById(R.id.eb);
        // Waits for one group holding exactly two photos.
        assertTrue(waitFor(() -> groups.getChildCount() == 1
                && ((ViewGroup) groups.getChildAt(0).findViewById(R.id.qi)).getChildCount() == 2));
        // The size "3" matches the 1 MB and 2 MB of the two grouped photos.
        assertEquals("3", size.getText().toString());
        assertEquals("2 files", count.getText().toString());

        ViewGroup grid = groups.getChildAt(0).findViewById(R.id.qi);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(activity.findViewById(R.id.rj).isEnabled());
        tap(activity.findViewById(R.id.ed));

        assertFalse(first.exists());
        assertTrue(second.exists());
        assertTrue(third.exists());
        // Seven image rows minus the one deleted leaves 6.
        assertEquals(6, MediaDevice.rows("image"));
        // a photo left alone is no longer similar to anything
        assertEquals(0, groups.getAdapter().getItemCount());
        // Both the size and the file count fall to zero along with the group.
        assertEquals("0", size.getText().toString());
        assertEquals("0 files", count.getText().toString());
    }

    @Test
    public void deleteTapWhileScanningDoesNothing() throws Exception {
        MediaDevice.setUp();
        // the scan has not ended yet, so no group is shown
        ActivityController<Similar4Activity> screen = Robolectric.buildActivity(Similar4Activity.class).setup();
        Similar4Activity activity = screen.get();
        // With no scan result yet, the tap changes nothing: the size stays 0 and the delete button
        // stays disabled.
        tap(activity.findViewById(R.id.ed));

        assertEquals("0", ((TextView) activity.findViewById(R.id.ea)).getText().toString());
        assertFalse(activity.findViewById(R.id.rj).isEnabled());
        screen.destroy();
    }
}
