/*
 * Checks the image grid. It seeds three images of 1, 2 and 3 MB, waits for the grid and its
 * totals, then checks the newest and deletes it. The file, its provider row, the grid item and the
 * totals must all drop to the two images left, and the rj view is enabled only while something is
 * checked.
 */
package com.zenraren.cleaner.storage.activity;

import static com.zenraren.cleaner.storage.MediaDevice.file;
import static com.zenraren.cleaner.storage.MediaDevice.tap;
import static com.zenraren.cleaner.storage.MediaDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.storage.MediaDevice;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImagePickActivityTest {
    private static final long MB = 1024 * 1024;

    @Test
    public void deletesTheCheckedImage() throws Exception {
        MediaDevice.setUp();
        // Ids 1 to 3 set date_added order, so c.jpg (3 MB) sorts first, and the totals start at 1
        // + 2 + 3 = 6.
        file("image", 1, "Pictures/a.jpg", MB);
        file("image", 2, "Pictures/b.jpg", 2 * MB);
        File newest = file("image", 3, "Pictures/c.jpg", 3 * MB);
        ImagePickActivity activity = Robolectric.setupActivity(ImagePickActivity.class);
        RecyclerView grid = activity.findViewById(R.id.gt);
        TextView size = activity.findViewById(R.id.ea);
        TextView count = activity.findViewById(R.id.eb);
        assertTrue(waitFor(() -> grid.getChildCount() == 3));
        assertEquals("6", size.getText().toString());
        assertEquals("3 files", count.getText().toString());

        // the newest comes first
        grid.getChildAt(0).findViewById(R.id.storage_check).performClick();
        // Checking one image enables rj; once the checked image is deleted nothing is checked and
        // it is disabled again.
        assertTrue(activity.findViewById(R.id.rj).isEnabled());
        tap(activity.findViewById(R.id.ed));

        assertFalse(newest.exists());
        assertEquals(2, MediaDevice.rows("image"));
        assertEquals(2, grid.getAdapter().getItemCount());
        // Removing the 3 MB image leaves 1 + 2 = 3.
        assertEquals("3", size.getText().toString());
        assertEquals("2 files", count.getText().toString());
        assertFalse(activity.findViewById(R.id.rj).isEnabled());
    }
}
