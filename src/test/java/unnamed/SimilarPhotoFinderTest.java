/*
 * Checks under Robolectric that the photo hash gives one bit to each of an 8x8 thumbnail's 64
 * pixels. Flipping any single pixel of a half-white, half-black image moves the hash exactly one
 * bit from the unflipped image.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimilarPhotoFinderTest {

    /** An 8x8 thumbnail, white in its first four columns and black elsewhere, with one cell flipped. */
    private static long hash(int flipped) {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int cell = 0; cell < 64; cell++) {
            // A cell is white when it is below 32, unless it is the flipped cell. For example,
            // cell 5 is white with flipped -1 but black with flipped 5, and cell 40 is white only
            // with flipped 40.
            boolean white = (cell < 32) != (cell == flipped);
            bitmap.setPixel(cell / 8, cell % 8, white ? Color.WHITE : Color.BLACK);
        }
        JunkItem photo = new JunkItem("/p.jpg", "p", "1", "1KB", "1", "image/jpeg", "Camera", "1", "1", 1, 1);
        SimilarPhotoFinder.setPhotoHash(bitmap, photo);
        return photo.getFreedSize();
    }

    @Test
    public void eachCellOfTheThumbnailIsOneBitOfTheHash() {
        // Passing -1 flips no cell, so this is the plain half-white image.
        long photo = hash(-1);
        for (int cell = 0; cell < 64; cell++) {
            assertEquals("cell " + cell, 1, SimilarPhotoFinder.hammingDistance(photo, hash(cell)));
        }
    }
}
