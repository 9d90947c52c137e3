/*
 * Keeps scan results and counters in static fields shared by every caller. startScan fills
 * cacheGroups from SimilarPhotoFinder on a background thread and reports the outcome through
 * state. removeSelected then walks pendingGroups, deletes each group's marked files and updates
 * cacheGroups, itemCount and totalSize. clean is an instance method that stops background
 * processes through ActivityManager.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;

import com.zenraren.cleaner.CustomApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class JunkScanner {
    public static List<JunkGroupState> cacheGroups = new ArrayList<>();
    public static List<JunkGroupState> pendingGroups = new ArrayList<>();
    public static int timeout = 15000;
    public static int state = 0;
    public static int itemCount = 0;
    public static long totalSize = 0;
    public static boolean finished = false;
    public static boolean scanning = false;

    public static void startScan() {
        // The scanning flag makes a call during a running scan do nothing; it is cleared when the
        // thread finishes.
        if(!scanning) {
            scanning = true;

            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Lists and counters are reset on the worker thread, and state stays 0 until
                    // the result is known.
                    state = 0;
                    cacheGroups.clear();
                    pendingGroups.clear();
                    itemCount = 0;
                    state = 0;
                    totalSize = 0;
                    cacheGroups = SimilarPhotoFinder.findSimilarPhotos(5 * 3, timeout);
                    finished = true;
                    scanning = false;
                    // 2 = failed, 1 = done
                    if(cacheGroups == null) {
                        cacheGroups = new ArrayList<>();
                        state = 2;
                        return;
                    }
                    state = 1;
                }
            }).start();
        }
    };

    /**
     * Stops the background processes of the given packages; null stops those of every running app
     * but this one.
     */
    public void clean(ArrayList<String> packageNames) {
        Context context = CustomApplication.getInstance();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<String> packages = packageNames;
        // Builds the package list from running processes, skipping entries without a package list,
        // this app's own package and duplicates. A caller-supplied list is used as given.
        if (packages == null) {
            packages = new ArrayList<>();
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process : processes) {
                    if (process.pkgList == null) {
                        continue;
                    }
                    for (String packageName : process.pkgList) {
                        if (!packageName.equals(context.getPackageName()) && !packages.contains(packageName)) {
                            packages.add(packageName);
                        }
                    }
                }
            }
        }
        for (String packageName : packages) {
            activityManager.killBackgroundProcesses(packageName);
        }
    }

    public static void removeSelected() {
        // Each pending group is taken out of cacheGroups and its marked items are deleted and
        // subtracted from the counters. It goes back at its old index only if two or more items
        // remain. Every group is also removed from pendingGroups, which ends empty.
        Iterator<JunkGroupState> iterator = pendingGroups.iterator();
        while (iterator.hasNext()) {
            JunkGroupState group = iterator.next();
            List<JunkItem> selectedItems = group.getItems();
            int index = cacheGroups.indexOf(group);
            cacheGroups.remove(group);
            Iterator<JunkItem> iterator2 = selectedItems.iterator();
            while (iterator2.hasNext()) {
                JunkItem item = iterator2.next();
                if(item.isMarked()) {
                    itemCount--;
                    totalSize -= item.getTimestamp();
                    MediaFileDeleter.deleteImageByPath(item.getPath());
                    iterator2.remove();
                }
            }
            // a group with a single remaining item is dropped as well
            if (selectedItems.size() == 1) {
                // Example: 3 items with 2 marked leaves 1, so itemCount drops by 3 in all and the
                // group disappears. 4 items with 1 marked leave 3, which are reinserted
                // deselected.
                JunkItem lastItem = selectedItems.get(0);
                totalSize -= lastItem.getTimestamp();
                itemCount--;
                cacheGroups.remove(group);
            } else if(selectedItems.size() == 0) {
                cacheGroups.remove(group);
            } else {
                group.setSelected(false);
                cacheGroups.add(index, group);
            }
            iterator.remove();
        }
    }
}
