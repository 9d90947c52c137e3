/*
 * A bound service that runs junk scans and category cleans and reports them to one
 * CleanerCallback. runAllTasks captures the JunkDataManager instance and starts two AsyncTasks.
 * JunkScanTask reports through onItemScanned and onScanFinished, and OverallScanTask through
 * onItemCleaned and onCleanFinished. cleanCategories later hands that same captured manager to a
 * CategoryCleaner thread. setScanListener can install a ScanListenerBridge as the callback; the
 * bridge also subscribes to EventBus JunkScanEvents and reposts them as sticky ScanEvents. Clients
 * reach the instance through CleanerBinder.getService, and each start command also begins a junk
 * scan.
 */
package com.zenraren.cleaner.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;

import com.zenraren.cleaner.event.ScanEvent;
import com.zenraren.cleaner.model.JunkInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ExpandableHeaderItem;
import unnamed.ItemCallback;
import unnamed.JunkDataManager;
import unnamed.JunkScanEvent;
import unnamed.JunkScanTask;
import unnamed.JunkSizeCalculator;
import unnamed.OverallScanTask;
import unnamed.PrefsHelper;
import unnamed.SubItem;

public class CleanerService extends Service {
    /**
     * Checked for null before every call, so events are dropped while it is unset.
     */
    private CleanerCallback listener;
    /**
     * Filled in onCreate; each stays null if its lookup fails.
     */
    private Method packageSizeMethod;
    private Method freeStorageMethod;

    private boolean checkingJunk = false;
    /**
     * Cleared at the end of CategoryCleaner.run, but only when that cleaner has a manager.
     */
    private boolean cleaning = false;
    private long lastRunTime = 0;
    /**
     * True from the start of a JunkScanTask until its onItemsChanged. While it is true, scanJunk
     * starts no new task unless PrefsHelper reports that a system cache scan is due.
     */
    private boolean scanning = false;
    private boolean scanPending = false;

    private CleanerBinder binder = new CleanerBinder();
    /**
     * The manager the scan filled. setJunkGroups marks the shared one stale, so the clean must not
     * ask getInstance for it again.
     */
    private JunkDataManager scannedManager;
    private ScanListenerBridge scanListenerBridge;

    /**
     * scannedManager must be set before cleanCategories, since CategoryCleaner reads from it.
     * Without runAllTasks the cleaner gets null and does nothing.
     */
    public void runAllTasks() {
        scannedManager = JunkDataManager.getInstance(this);
        scanJunk();
        runSecondaryScan();
    }

    public void setListener(CleanerCallback listener) {
        this.listener = listener;
    }

    public void cleanCategories(ArrayList<Integer> checkedTypes) {
        // Runs on its own thread and returns at once; no listener callback reports when it ends.
        new CategoryCleaner(scannedManager, checkedTypes).start();
    }

    /**
     * The older scan screen's listener: it is told of the scan in JunkInfo form, through a
     * ScanListenerBridge set as this service's listener. null removes it.
     */
    public void setScanListener(ScanListener scanListener) {
        // The previous bridge is unregistered first, so two bridges never both repost
        // JunkScanEvents. Passing null leaves the service with a null listener.
        if (scanListenerBridge != null) {
            EventBus.getDefault().unregister(scanListenerBridge);
            scanListenerBridge = null;
        }
        if (scanListener != null) {
            scanListenerBridge = new ScanListenerBridge(this, scanListener);
            EventBus.getDefault().register(scanListenerBridge);
        }
        setListener(scanListenerBridge);
    }

    public void scanJunk() {
        if (this.scanning && !PrefsHelper.isSystemCacheScanDue(this)) {
            // A scan is already running and none is due, so no second task starts; instead a
            // sticky JunkScanEvent(null, 100, 2) is posted. A ScanListenerBridge turns its null
            // item into a ScanEvent with a null JunkInfo.
            org.greenrobot.eventbus.EventBus.getDefault().postSticky(new JunkScanEvent(null, 100, 2));
        } else {
            // Recorded when a scan starts, not when it finishes.
            PrefsHelper.setLastSystemCacheScanTime(this, System.currentTimeMillis());
            this.scanning = true;
            JunkScanTask task = new JunkScanTask(this.getApplicationContext(), new ItemCallback() {
                @Override
                public void onItemChanged(SubItem item, int type) {
                    if (listener != null) listener.onItemScanned(item, type);
                }

                @Override
                public void onItemsChanged(ArrayList<SubItem> items) {
                    // Cleared before the callback, so a listener that calls scanJunk from
                    // onScanFinished starts a fresh scan.
                    scanning = false;
                    if (listener != null) listener.onScanFinished();
                }
            });
            // Each call creates a new cached thread pool rather than using AsyncTask's default
            // serial executor, so this task does not queue behind other AsyncTasks.
            task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[0]);
        }
    }

    public void runSecondaryScan() {
        // These results are routed to the clean callbacks: each item goes to onItemCleaned, and
        // the end of the task goes to onCleanFinished.
        OverallScanTask task = new OverallScanTask(getApplicationContext(), new ItemCallback() {
            @Override
            public void onItemChanged(SubItem item, int type) {
                if (listener != null) listener.onItemCleaned(item, type);
            }

            @Override
            public void onItemsChanged(ArrayList<SubItem> items) {
                if (listener != null) listener.onCleanFinished();
            }
        });
        task.executeOnExecutor(Executors.newCachedThreadPool(), new Void[]{});
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        try {
            // Hidden PackageManager methods, looked up by reflection
            packageSizeMethod = getPackageManager().getClass().getMethod(
                    "getPackageSizeInfo", String.class, IPackageStatsObserver.class);

            freeStorageMethod = getPackageManager().getClass().getMethod("freeStorageAndNotify", long.class, IPackageDataObserver.class);
        } catch (NoSuchMethodException e) {
            // A missing method is only printed; the service still starts, with that field left
            // null.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("CleanerService", "onDestroy: ");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command triggers scanJunk. START_NOT_STICKY means the system does not
        // recreate the service for this command if it kills it.
        scanJunk();
        return START_NOT_STICKY;
    }

    class CategoryCleaner extends Thread {
        private JunkDataManager provider;
        /**
         * The group types this cleaner acts on.
         */
        private Set selectedCategories = new HashSet();

        public CategoryCleaner(JunkDataManager provider, ArrayList<Integer> checkedTypes) {
            this.provider = provider;
            // An empty list is treated like null. The default is types 0 to 3, so type 5 is
            // cleaned only when the caller lists it.
            if (checkedTypes != null && checkedTypes.size() > 0) {
                this.selectedCategories.addAll(checkedTypes);
            } else {
                // No selection given: clean the default categories
                selectedCategories.add(0);
                selectedCategories.add(1);
                selectedCategories.add(3);
                selectedCategories.add(2);
            }
        }

        private void cleanCaches(ArrayList<SubItem> children) {
            // The list decides only whether this is called; clearAppCaches gets no per-item input,
            // just a null Handler.
            JunkSizeCalculator.clearAppCaches((Handler) null);
        }

        private void deleteFiles(ArrayList<SubItem> files) {
            JunkSizeCalculator.deleteJunkFiles(files, null);
        }

        @Override
        public void run() {
            // With no manager nothing is cleaned, and cleaning keeps its current value.
            if (provider != null) {
                ArrayList<ExpandableHeaderItem> groups = this.provider.getJunkGroups();
                ArrayList<SubItem> filesToClean = new ArrayList<>();
                ArrayList<SubItem> cachesToClean = new ArrayList<>();
                ArrayList<SubItem> thumbsToClean = new ArrayList<>();

                if (groups != null && groups.size() > 0) {

                    for (ExpandableHeaderItem group : groups) {
                        // Types 1, 2, 3 and 5 count as files and type 0 as caches; any other
                        // selected type is skipped. For example, with selection {0,1}, a group 1
                        // of three items with two selected, and a group 0 of four items,
                        // filesToClean gets the two and cachesToClean gets all four, since type 0
                        // ignores the selected flag.
                        if (selectedCategories.contains(group.type)) {
                            switch (group.type) {
                                case 1:
                                case 2:
                                case 3:
                                case 5:
                                    if (group.subItems != null && group.subItems.size() > 0) {
                                        for (SubItem item : group.subItems)
                                            if (item.selected)
                                                filesToClean.add(item);
                                    }
                                    break;
                                case 0:
                                    if (group.subItems != null && group.subItems.size() > 0)
                                        cachesToClean.addAll(group.subItems);
                                    break;
                            }
                        }
                    }

                    // The groups are reset after their items are copied into the local lists and
                    // before any deletion starts.
                    provider.resetJunkGroups();

                    if (filesToClean.size() > 0) {
                        deleteFiles(filesToClean);
                    }

                    if (cachesToClean.size() > 0) {
                        cleanCaches(cachesToClean);
                    }
                }
                cleaning = false;
            }
        }
    }

    /**
     * Implemented by ScanListenerBridge, and called from the scan tasks' ItemCallbacks.
     */
    public interface CleanerCallback {
        void onItemScanned(SubItem item, int type);

        void onItemCleaned(SubItem item, int type);

        void onScanFinished();

        void onCleanFinished();
    }

    /**
     * The scan as the older scan screen (ui.activity.JunkFilesScanActivity) hears it: onInfoChecked
     * for each file found, onSystemScanDone when the file scan is done. The found caches reach it
     * as sticky ScanEvents.
     */
    public interface ScanListener {
        void onInfoLongClick(JunkInfo junkInfo, int childPosition);

        void onInfoChecked(JunkInfo junkInfo, int parentPosition);

        void onScanReset();

        void onSystemScanDone();
    }

    /**
     * Turns this service's callbacks and the cache scan's JunkScanEvents into a ScanListener's
     * calls and ScanEvents: each item found is added to utils.JunkDataManager as a JunkInfo first.
     */
    public static class ScanListenerBridge implements CleanerCallback {
        private ScanListener scanListener;
        /**
         * This is the utils JunkDataManager, a different class from the one the service cleans
         * from; addJunk converts each SubItem into a JunkInfo here.
         */
        private com.zenraren.cleaner.utils.JunkDataManager dataManager;

        ScanListenerBridge(Context context, ScanListener scanListener) {
            this.scanListener = scanListener;
            this.dataManager = com.zenraren.cleaner.utils.JunkDataManager.getInstance(context);
        }

        /**
         * POSTING delivers on whichever thread posted the JunkScanEvent, including scanJunk's own
         * sticky post.
         */
        @Subscribe(threadMode = ThreadMode.POSTING)
        public void onMessageEvent(JunkScanEvent event) {
            // A null item is not added, so the ScanEvent carries only the progress and type.
            JunkInfo junkInfo = event.getItem() != null ? dataManager.addJunk(event.getItem()) : null;
            EventBus.getDefault().postSticky(new ScanEvent(junkInfo, event.getProgress(), event.getType()));
        }

        @Override
        public void onItemScanned(SubItem item, int type) {
            // The scan type is passed as the ScanListener's position argument.
            scanListener.onInfoLongClick(dataManager.addJunk(item), type);
        }

        @Override
        public void onItemCleaned(SubItem item, int type) {
            scanListener.onInfoChecked(dataManager.addJunk(item), type);
        }

        @Override
        public void onScanFinished() {
            scanListener.onScanReset();
        }

        @Override
        public void onCleanFinished() {
            scanListener.onSystemScanDone();
        }
    }

    public class CleanerBinder extends Binder {
        /**
         * Returns the service object itself, so it works only for clients in the same process.
         */
        public CleanerService getService() {
            return CleanerService.this;
        }
    }
}
