/*
 * True only for the MEDIA_MOUNTED state; a read-only mount returns false.
 */
package unnamed;

import android.os.Environment;

public class StorageUtils {
    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
