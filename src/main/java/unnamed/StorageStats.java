/*
 * Takes one snapshot of block counts at construction, for the system root partition and, when
 * mounted, for the primary external storage. getTotalBytes and getUsedBytes multiply block size by
 * block counts and add the two volumes. Later changes to storage need a new instance.
 */
package unnamed;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class StorageStats {
    private long internalBlockSize;
    private long internalBlockCount;
    private long internalAvailableBlocks;
    private long externalBlockSize;
    private long externalBlockCount;
    private long externalAvailableBlocks;

    public StorageStats() {
        loadInternalStats();
        loadExternalStats();
    }

    @SuppressWarnings("deprecation")
    private void loadExternalStats() {
        // If external storage is not mounted, its three fields stay 0 and add nothing to either
        // total.
        String extMemStatus = Environment.getExternalStorageState();
        if(Environment.MEDIA_MOUNTED.equals(extMemStatus)) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());

            // The ...Long StatFs methods exist only from API 18; older devices use the int
            // versions, which are widened to long here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                externalBlockSize = stat.getBlockSizeLong();
                externalBlockCount = stat.getBlockCountLong();
                externalAvailableBlocks = stat.getAvailableBlocksLong();
            } else {
                externalBlockSize = stat.getBlockSize();
                externalBlockCount = stat.getBlockCount();
                externalAvailableBlocks = stat.getAvailableBlocks();
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void loadInternalStats() {
        // Environment.getRootDirectory() is the system partition root, so "internal" here means
        // that partition.
        File path = Environment.getRootDirectory();
        StatFs stat = new StatFs(path.getPath());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            internalBlockSize = stat.getBlockSizeLong();
            internalBlockCount = stat.getBlockCountLong();
            internalAvailableBlocks = stat.getAvailableBlocksLong();
        } else {
            internalBlockSize = stat.getBlockSize();
            internalBlockCount = stat.getBlockCount();
            internalAvailableBlocks = stat.getAvailableBlocks();
        }
    }

    public long getTotalBytes() {
        return internalBlockSize * internalBlockCount + externalBlockSize * externalBlockCount;
    }

    public long getUsedBytes() {
        // Used space is total blocks minus available blocks, per volume. Example: 4096-byte blocks
        // with 1000 total and 250 available give 4096 * 750 = 3072000 bytes.
        return internalBlockSize * (internalBlockCount - internalAvailableBlocks) + externalBlockSize * (externalBlockCount - externalAvailableBlocks);
    }
}
