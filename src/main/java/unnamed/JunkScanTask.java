package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.AsyncTask;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Scans the cache size of every installed app. Each app with a cache becomes one SubItem of type 0
 * in JunkDataManager's group 0 and is posted as a sticky JunkScanEvent of type 1 with the
 * progress; a JunkScanEvent of type 2 ends the scan, then the listener gets all the items found.
 */
public class JunkScanTask extends AsyncTask<Void, Void, Void> {

    /**
     * The longest wait for the system to report the sizes of all apps.
     */
    private static final long STATS_TIMEOUT = 10000L;

    private Context context;
    private ItemCallback listener;

    public JunkScanTask(Context context, ItemCallback listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        final ArrayList<SubItem> found = new ArrayList<>();
        final ExpandableHeaderItem group = JunkDataManager.getInstance(context).getJunkGroupMap().get(0);
        findAppCaches(context, new CacheListener() {
            @Override
            public boolean onCacheFound(String packageName, long cacheSize, int progress) {
                SubItem item = new SubItem(0, packageName);
                item.name = AppUtil.getAppLabel(packageName);
                item.size = cacheSize;
                found.add(item);
                if (group != null) {
                    group.subItems.add(item);
                    group.size += cacheSize;
                }
                EventBus.getDefault().postSticky(new JunkScanEvent(item, progress, 1));
                return !isCancelled();
            }
        });
        EventBus.getDefault().postSticky(new JunkScanEvent(null, 100, 2));
        if (listener != null) {
            listener.onItemsChanged(found);
        }
        return null;
    }

    /**
     * Told of each app cache that findAppCaches finds; returning false stops the scan.
     */
    interface CacheListener {
        boolean onCacheFound(String packageName, long cacheSize, int progress);
    }

    /**
     * Asks the system for the sizes of all installed apps but this one
     * (PackageManager.getPackageSizeInfo, a hidden method, looked up by reflection) and tells the
     * listener of each app with a cache, on the calling thread, with the share of apps answered so
     * far in percent. Returns when all have answered, the listener stops it, or time is up.
     */
    static void findAppCaches(Context context, CacheListener cacheListener) {
        try {
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> apps = pm.getInstalledApplications(0);
            final LinkedBlockingQueue<PackageStats> results = new LinkedBlockingQueue<>();
            IPackageStatsObserver.Stub observer = new IPackageStatsObserver.Stub() {
                @Override
                public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
                    // An app without stats still answers, so the scan knows it is done with it.
                    results.add(stats != null && succeeded ? stats : new PackageStats(""));
                }
            };
            Method sizeMethod = pm.getClass().getMethod("getPackageSizeInfo", String.class,
                    IPackageStatsObserver.class);
            int asked = 0;
            for (ApplicationInfo app : apps) {
                if (!app.packageName.equals(context.getPackageName())) {
                    sizeMethod.invoke(pm, app.packageName, observer);
                    asked++;
                }
            }

            long deadline = System.currentTimeMillis() + STATS_TIMEOUT;
            for (int answered = 0; answered < asked; ) {
                PackageStats stats = results.poll(Math.max(1, deadline - System.currentTimeMillis()),
                        TimeUnit.MILLISECONDS);
                if (stats == null) {
                    return;
                }
                answered++;
                long cacheSize = stats.cacheSize + stats.externalCacheSize;
                if (stats.packageName.length() > 0 && cacheSize > 0
                        && !cacheListener.onCacheFound(stats.packageName, cacheSize, answered * 100 / asked)) {
                    return;
                }
            }
        } catch (Exception e) {
            // no size info on this system: the scan ends with what was found
            e.printStackTrace();
        }
    }
}
