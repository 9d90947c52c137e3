package unnamed;

import com.zenraren.cleaner.CustomApplication;
import com.zenraren.cleaner.junkclean.rx.JunkDataManager;
import com.zenraren.cleaner.junkclean.rx.JunkItem;

/**
 * JunkScanTask's cache scan for JunkFilesScanActivity_Rx_Test, on its own thread: each app with a
 * cache becomes a JunkChild of type 0 in the data manager's group 0. The screen polls size (bytes
 * found), count (apps found) and finished.
 */
public class CacheScanTask extends Thread {
    public volatile boolean finished = false;
    public volatile long size = 0;
    public volatile int count = 0;

    private JunkDataManager dataManager;

    public CacheScanTask(JunkDataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public void run() {
        JunkScanTask.findAppCaches(CustomApplication.getInstance(), new JunkScanTask.CacheListener() {
            @Override
            public boolean onCacheFound(String packageName, long cacheSize, int progress) {
                JunkChild child = new JunkChild(0, 0);
                child.packageName = packageName;
                child.name = AppUtil.getAppLabel(packageName);
                child.size = cacheSize;
                dataManager.add(child);
                size += cacheSize;
                count++;
                return true;
            }
        });
        JunkItem group = dataManager.getItemMap().get(0);
        group.status = 1;
        finished = true;
    }
}
