/*
 * Checks the audio list screen end to end. It seeds three tracks, waits for the list to fill, and
 * checks the total size. It then taps a row to play it and deletes two checked tracks, and the
 * files, the provider rows, the list and the totals must all shrink to the one track left.
 */
package com.zenraren.cleaner.storage.activity;

import static com.zenraren.cleaner.storage.MediaDevice.file;
import static com.zenraren.cleaner.storage.MediaDevice.tap;
import static com.zenraren.cleaner.storage.MediaDevice.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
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
public class AudioPickActivityTest {
    private static final long MB = 1024 * 1024;

    @Test
    public void playsOnTapAndDeletesTheCheckedFiles() throws Exception {
        MediaDevice.setUp();
        // Sizes 3 + 4 + 5 MB give the "12" the total shows once all three rows are bound.
        File first = file("audio", 1, "Music/a.mp3", 3 * MB, "duration", 185000L);
        File second = file("audio", 2, "Music/b.mp3", 4 * MB, "duration", 60000L);
        file("audio", 3, "Music/c.mp3", 5 * MB, "duration", 60000L);
        AudioPickActivity activity = Robolectric.setupActivity(AudioPickActivity.class);
        RecyclerView list = activity.findViewById(R.id.ec);
        TextView size = activity.findViewById(R.id.ea);
        // The list fills on a background load, so the test polls rather than asserting right after
        // setup.
        assertTrue(waitFor(() -> list.getChildCount() == 3));
        assertEquals("12", size.getText().toString());

        // newest first: c, b, a
        list.getChildAt(2).performClick();
        // Child 2 is a.mp3 (id 1, the oldest), so the viewer intent must carry that row's content
        // URI and a generic audio type.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(Uri.parse("content://media/external/audio/media/1"), play.getData());
        assertEquals("audio/*", play.getType());

        // Checks a (3 MB) and b (4 MB), leaving only c's 5 MB after the delete button, which goes
        // through tap to clear the double-tap guard.
        list.getChildAt(2).findViewById(R.id.gr).performClick();
        list.getChildAt(1).findViewById(R.id.gr).performClick();
        tap(activity.findViewById(R.id.ed));

        // Deletion goes through the provider, whose delete also removes the file, so both files
        // vanish along with their rows.
        assertFalse(first.exists());
        assertFalse(second.exists());
        assertEquals(1, MediaDevice.rows("audio"));
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("5", size.getText().toString());
        assertEquals("1 files", ((TextView) activity.findViewById(R.id.eb)).getText().toString());
    }
}
