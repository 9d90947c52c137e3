/*
 * Walks external storage in the background, collecting .apk, .log and .tmp/.temp files into three
 * SubItem groups, and reports each match to the listener as it is found. When the walk ends, each
 * of these groups with a nonzero total size is copied into the matching header held by
 * JunkDataManager. Those groups are then handed to the listener as one list. The group objects are
 * fields that scanAll empties before walking; cacheGroup is reset too, but the walk adds nothing
 * to it.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Environment;

import com.zenraren.cleaner.CustomApplication;

import java.io.File;
import java.util.ArrayList;

public class OverallScanTask extends AsyncTask<Void, SubItem, Void> {

    private Context context;
    private ItemCallback listener;
    private SubItem apkGroup;
    private SubItem tmpGroup;
    private SubItem cacheGroup;
    private SubItem logGroup;
    private final ArrayList<SubItem> results = new ArrayList();
    /**
     * The root is depth 0, and subdirectories are entered only while depth is below 4, so files up
     * to four directories beneath the root are seen. For root/a/b/c/d/x.apk, d is listed at depth
     * 4 but its own subdirectories are not.
     */
    final private int maxDepth = 4;
    private PackageManager packageManager;

    public OverallScanTask(Context context, ItemCallback listener) {
        this.context = context;
        this.listener = listener;
        apkGroup = new SubItem(1);
        logGroup = new SubItem(3);
        tmpGroup = new SubItem(2);
        cacheGroup = new SubItem(5);
        packageManager = CustomApplication.getInstance().getPackageManager();
    }

    private void resetResults() {
        results.clear();
        apkGroup.size = 0;
        apkGroup.children.clear();

        cacheGroup.size = 0;
        cacheGroup.children.clear();

        logGroup.size = 0;
        logGroup.children.clear();

        tmpGroup.size = 0;
        tmpGroup.children.clear();
    }

    private void scanDirectory(File dir, int depth) {
        // Missing directories are skipped here; a directory that cannot be listed returns null
        // from listFiles and is skipped below.
        if (dir == null || !dir.exists() || depth > maxDepth) {
            return;
        }

        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        try {
            for (File file : files) {
                // Returns from this level only. Each enclosing loop hits the same check on its
                // next entry and returns too, so cancellation stops the walk within a few entries.
                if (isCancelled()) return;

                if (file.isFile()) {
                    String fileName = file.getName();
                    SubItem subItem = null;
                    if (fileName.endsWith(".apk")) {
                        subItem = new SubItem(1);
                        subItem.size = file.length();
                        subItem.name = fileName;
                        subItem.extra = file.getAbsolutePath();
                        subItem.enabled = false;
                        subItem.expanded = true;
                        // The archive is parsed only to read its package name. If parsing fails,
                        // packageName stays unset and the entry is still added.
                        PackageInfo packageInfo = packageManager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                        if (packageInfo != null) {
                            subItem.packageName = AppUtil.getAppLabel(packageInfo.applicationInfo.packageName);
                        }

                        subItem.updateId();
                        apkGroup.children.add(subItem);
                        apkGroup.size += subItem.size;
                    } else if (fileName.endsWith(".log")) {
                        subItem = new SubItem(3);
                        subItem.size = file.length();
                        subItem.name = fileName;
                        subItem.extra = file.getAbsolutePath();
                        subItem.enabled = false;
                        subItem.expanded = true;
                        subItem.updateId();

                        logGroup.children.add(subItem);
                        logGroup.size += subItem.size;
                    } else if (fileName.endsWith(".tmp") || fileName.endsWith(".temp")) {
                        subItem = new SubItem(2);
                        subItem.size = file.length();
                        subItem.name = fileName;
                        subItem.extra = file.getAbsolutePath();
                        subItem.enabled = false;
                        subItem.expanded = true;
                        subItem.updateId();

                        tmpGroup.children.add(subItem);
                        tmpGroup.size += subItem.size;
                    }
                    if (subItem != null && listener != null) {
                        // Reported with 0 as the second argument for every file type, before the
                        // group totals are final.
                        listener.onItemChanged(subItem, 0);
                    }
                } else {
                    if (depth < maxDepth) {
                        int nextDepth = depth + 1;
                        try {
                            scanDirectory(file, nextDepth);
                        } catch (Exception e) {

                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    protected Void scanAll(Void... voids) {
        try {
            resetResults();
            File root = Environment.getExternalStorageDirectory();
            if (root != null) {
                try {
                    scanDirectory(root, 0);
                } catch (Exception e) {
                }
            }
            JunkDataManager manager = JunkDataManager.getInstance(context);
            ArrayList<ExpandableHeaderItem> junkGroups = manager.getJunkGroups();
            try {
                // Groups are kept by total size, not child count, so a group whose files are all
                // empty is left out. Children are appended to whatever the header already holds,
                // while the header size is overwritten with this scan's total.
                if (apkGroup.size > 0) {
                    // Header indices 1, 3 and 2 match the SubItem types used for apk, log and temp
                    // files.
                    ExpandableHeaderItem apkGroupHeader = junkGroups.get(1);
                    apkGroupHeader.subItems.addAll(apkGroup.children);
                    apkGroupHeader.size = apkGroup.size;
                    results.add(apkGroup);
                }
                if (logGroup.size > 0) {
                    ExpandableHeaderItem logGroupHeader = junkGroups.get(3);
                    logGroupHeader.subItems.addAll(logGroup.children);
                    logGroupHeader.size = logGroup.size;
                    results.add(logGroup);
                }
                if (tmpGroup.size > 0) {
                    ExpandableHeaderItem tmpGroupHeader = junkGroups.get(2);
                    tmpGroupHeader.subItems.addAll(tmpGroup.children);
                    tmpGroupHeader.size = tmpGroup.size;
                    results.add(tmpGroup);
                }
            } catch (Exception e) {

            }
            // Headers of types 1, 2, 3 and 5 get visibilityMode 1 whether or not this scan found
            // anything for them.
            for (ExpandableHeaderItem header : junkGroups) {
                switch (header.type) {
                    case 1:
                    case 2:
                    case 3:
                    case 5:
                        header.visibilityMode = 1;
                        break;
                }
            }
            if (listener != null) {
                // Made from inside doInBackground, so the listener runs on the worker thread, not
                // the main thread.
                listener.onItemsChanged(results);
            }
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        AppLogger.logInfo("OverallScanTask", "onCancelled: ");
        super.onCancelled();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return scanAll(voids);
    }
}
