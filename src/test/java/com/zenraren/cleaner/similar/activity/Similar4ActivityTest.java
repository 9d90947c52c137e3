package com.zenraren.cleaner.similar.activity;

import static com.zenraren.cleaner.storage.MediaDevice.file;
import static com.zenraren.cleaner.storage.MediaDevice.tap;
import static com.zenraren.cleaner.storage.MediaDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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

import unnamed.JunkScanner;

@RunWith(RobolectricTestRunner.class)
public class Similar4ActivityTest {
    private static final long MB = 1024 * 1024;
    private static final long T = 1700000000000L;

    private static File photo(int id, String bucket, long size, long taken) throws Exception {
        return file("image", id, "DCIM/" + bucket + "/p" + id + ".jpg", size, "bucket_display_name", bucket, "datetaken", taken);
    }

    @Test
    public void groupsCameraPhotosTakenTogetherAndDeletesTheMarked() throws Exception {
        MediaDevice.setUp();
        File first = photo(1, "Camera", MB, T);
        File second = photo(2, "Camera", 2 * MB, T + 3000);
        File third = photo(3, "Camera", 3 * MB, T + 6000);
        photo(4, "Camera", 4 * MB, T + 3600000);
        photo(5, "Screenshots", 5 * MB, T + 1000);
        // the space screen starts the scan; its similar-photos row opens this screen
        JunkScanner.startScan();
        Similar4Activity activity = Robolectric.setupActivity(Similar4Activity.class);
        RecyclerView groups = activity.findViewById(R.id.ii);
        TextView size = activity.findViewById(R.id.ea);
        TextView count = activity.findViewById(R.id.eb);
        assertTrue(waitFor(() -> groups.getChildCount() == 1
                && ((ViewGroup) groups.getChildAt(0).findViewById(R.id.qi)).getChildCount() == 3));
        assertEquals("6", size.getText().toString());
        assertEquals("3 files", count.getText().toString());

        ViewGroup grid = groups.getChildAt(0).findViewById(R.id.qi);
        ((ViewGroup) grid.getChildAt(0)).getChildAt(1).performClick();
        ((ViewGroup) grid.getChildAt(1)).getChildAt(1).performClick();
        assertTrue(activity.findViewById(R.id.rj).isEnabled());
        tap(activity.findViewById(R.id.ed));

        assertFalse(first.exists());
        assertFalse(second.exists());
        assertTrue(third.exists());
        assertEquals(3, MediaDevice.rows("image"));
        // a photo left alone is no longer similar to anything
        assertEquals(0, groups.getAdapter().getItemCount());
        assertEquals("0", size.getText().toString());
        assertEquals("0 files", count.getText().toString());
    }
}
