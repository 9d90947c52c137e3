/*
 * Checks the big-files screen, which lists files found by walking external storage rather than by
 * querying the media provider. One test deletes a chosen file and then rescans to pick up a new
 * one. The other checks that a scan with storage unmounted still ends, hiding its progress view
 * and showing zero files. Files here carry no MediaStore rows, so only the storage scan can find
 * them.
 */
package com.zenraren.cleaner.storage.activity;

import static com.zenraren.cleaner.storage.MediaDevice.file;
import static com.zenraren.cleaner.storage.MediaDevice.tap;
import static com.zenraren.cleaner.storage.MediaDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.storage.MediaDevice;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import unnamed.ExternalStorageScanner;

@RunWith(RobolectricTestRunner.class)
public class BigFilesPickActivityTest {
    private static final long MB = 1024 * 1024;
    /**
     * Set by open(), so each test must call it before reading views.
     */
    private BigFilesPickActivity activity;

    @Before
    public void setUp() {
        MediaDevice.setUp();
    }

    /** As the big-files row of the tools tab does: start the scan, then the screen. */
    private void open() {
        // The scan is started before the screen, matching the order the app uses, so the screen
        // finds a scan already under way.
        ExternalStorageScanner.initIfNeeded();
        activity = Robolectric.setupActivity(BigFilesPickActivity.class);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsFilesOf10MbOrMoreDeletesAndRescans() throws Exception {
        // Of 15, 12 and 9 MB, only the first two reach 10 MB, giving 2 files and 15 + 12 = 27.
        File zip = file(null, 0, "Download/big.zip", 15 * MB);
        file(null, 0, "Movies/clip.mp4", 12 * MB);
        file(null, 0, "Download/small.txt", 9 * MB);
        open();
        RecyclerView list = activity.findViewById(R.id.eh);
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        assertEquals("27", text(R.id.ea));
        assertEquals("2 files", text(R.id.eb));

        // The row order is not asserted, so big.zip is found by its name and clicked to check it.
        for (int i = 0; i < 2; i++) {
            if (((TextView) list.getChildAt(i).findViewById(R.id.storage_name)).getText().equals("big.zip")) {
                list.getChildAt(i).performClick();
            }
        }
        tap(activity.findViewById(R.id.ed));
        assertFalse(zip.exists());
        // After removing the 15 MB zip, only clip.mp4 remains, so the total falls to 12.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("12", text(R.id.ea));
        assertEquals("1 files", text(R.id.eb));

        // The 30 MB file is written after the first scan, so only the rescan started by the ee
        // button can see it: 12 + 30 = 42.
        file(null, 0, "Download/new.iso", 30 * MB);
        activity.findViewById(R.id.ee).performClick();
        // Waits for the button to be enabled again as well, since the new item can appear before
        // the rescan has finished.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() == 2 && activity.findViewById(R.id.ee).isEnabled()));
        assertEquals("42", text(R.id.ea));
    }

    @Test
    public void scanOfStorageThatIsGoneEnds() throws Exception {
        // With storage unmounted the scan finds nothing; the test checks that it still finishes
        // and re-enables the rescan button.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        open();
        assertTrue(waitFor(() -> activity.findViewById(R.id.ee).isEnabled()));
        assertEquals(View.GONE, activity.findViewById(R.id.ef).getVisibility());
        assertEquals("0 files", text(R.id.eb));
    }
}
