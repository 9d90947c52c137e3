package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zenraren.cleaner.applock.bean.CommLockInfo;
import com.zenraren.cleaner.applock.service.LoadAppListService;

import org.litepal.crud.DataSupport;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Reads the CommLockInfo rows off the main thread, one request after another (one thread for all
 * loaders), and hands the result to the callback on the main thread. Locked apps come first, then
 * by name.
 */
public class AppInfoLoader implements AppLoadContract {
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    private final LoadCallback view;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The view's callback gets the results of calls made without one of their own.
     */
    public AppInfoLoader(LoadCallback view, Context context) {
        this.view = view;
        this.context = context.getApplicationContext();
    }

    /**
     * All apps. When LoadAppListService has not filled the table yet, it is filled here first.
     */
    @Override
    public void loadApps(final LoadCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<CommLockInfo> list = DataSupport.findAll(CommLockInfo.class);
                if (list.isEmpty()) {
                    LoadAppListService.loadAppList(context);
                    list = DataSupport.findAll(CommLockInfo.class);
                }
                deliver(sort(list), callback);
            }
        });
    }

    /**
     * The apps whose name contains the query, in any case.
     */
    @Override
    public void loadPackageInfo(final String query, final LoadCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                List<CommLockInfo> list = DataSupport.where("appName like ?", "%" + query + "%")
                        .find(CommLockInfo.class);
                deliver(sort(list), callback);
            }
        });
    }

    private List<CommLockInfo> sort(List<CommLockInfo> list) {
        Collections.sort(list, new Comparator<CommLockInfo>() {
            @Override
            public int compare(CommLockInfo a, CommLockInfo b) {
                if (a.isLocked() != b.isLocked()) {
                    return a.isLocked() ? -1 : 1;
                }
                return String.valueOf(a.getAppName()).compareToIgnoreCase(String.valueOf(b.getAppName()));
            }
        });
        return list;
    }

    private void deliver(final List<CommLockInfo> list, final LoadCallback callback) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                LoadCallback target = callback != null ? callback : view;
                if (target != null) {
                    target.onLoaded(list);
                }
            }
        });
    }
}
