package unnamed;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.zenraren.cleaner.CustomApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Formats junk sizes for display.
 */
public class JunkSizeCalculator {

    /**
     * Steps by 1024: whole bytes below 1 KB, one decimal in KB and MB, two in GB, so 1536 gives
     * "1.5" "KB". A negative count gives "0" "B". The number always uses a dot, so it reads back
     * with Float.parseFloat.
     */
    public static FormattedSize formatSize(Context context, long bytes) {
        FormattedSize size = new FormattedSize();
        float kb = bytes / 1024f;
        float mb = kb / 1024f;
        float gb = mb / 1024f;
        if (bytes < 1024) {
            size.number = String.valueOf(Math.max(bytes, 0));
            size.unit = "B";
        } else if (kb < 1024f) {
            size.number = String.format(Locale.US, "%.1f", kb);
            size.unit = "KB";
        } else if (mb < 1024f) {
            size.number = String.format(Locale.US, "%.1f", mb);
            size.unit = "MB";
        } else {
            size.number = String.format(Locale.US, "%.2f", gb);
            size.unit = "GB";
        }
        return size;
    }

    /**
     * Asks the system to free all the space it can by emptying the apps' caches
     * (PackageManager.freeStorageAndNotify, a hidden method, looked up by reflection). When it is
     * done, the handler, if given, gets an empty message 0. Any failure is ignored.
     */
    public static void clearAppCaches(final Handler handler) {
        try {
            PackageManager pm = CustomApplication.getInstance().getPackageManager();
            pm.getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class)
                    .invoke(pm, Long.MAX_VALUE, new IPackageDataObserver.Stub() {
                        @Override
                        public void onRemoveCompleted(String packageName, boolean succeeded) {
                            if (handler != null) {
                                handler.sendEmptyMessage(0);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the file of each item (its path is in extra). The handler, if given, then gets
     * message 0 with the bytes freed (a Long) as obj.
     */
    public static void deleteJunkFiles(ArrayList<SubItem> files, Handler handler) {
        long freed = 0;
        for (SubItem item : files) {
            if (item.extra == null) {
                continue;
            }
            File file = new File(item.extra);
            long length = file.length();
            if (file.delete()) {
                freed += length;
            }
        }
        if (handler != null) {
            handler.obtainMessage(0, freed).sendToTarget();
        }
    }
}
