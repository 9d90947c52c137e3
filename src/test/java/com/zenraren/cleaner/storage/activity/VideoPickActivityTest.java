/*
 * Checks the video grid. It seeds two videos, waits for their 25 MB total, then checks and deletes
 * the newest. The file, the provider row, the grid item and the totals must all drop to the
 * remaining 5 MB video.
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
public class VideoPickActivityTest {
    private static final long MB = 1024 * 1024;

    @Test
    public void deletesTheCheckedVideoAndItsSize() throws Exception {
        MediaDevice.setUp();
        file("video", 1, "Movies/a.mp4", 5 * MB, "duration", 65000L);
        // id 2 makes b.mp4 the later date_added, so it sorts first; 5 + 20 = 25.
        File newest = file("video", 2, "Movies/b.mp4", 20 * MB, "duration", 5000L);
        VideoPickActivity activity = Robolectric.setupActivity(VideoPickActivity.class);
        RecyclerView grid = activity.findViewById(R.id.jt);
        TextView size = activity.findViewById(R.id.ea);
        assertTrue(waitFor(() -> grid.getChildCount() == 2));
        assertEquals("25", size.getText().toString());

        // Child 0 is the 20 MB newest video, so after the delete only a.mp4's 5 remains.
        grid.getChildAt(0).findViewById(R.id.storage_check).performClick();
        tap(activity.findViewById(R.id.ed));

        assertFalse(newest.exists());
        assertEquals(1, MediaDevice.rows("video"));
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("5", size.getText().toString());
        assertEquals("1 files", ((TextView) activity.findViewById(R.id.eb)).getText().toString());
    }
}
