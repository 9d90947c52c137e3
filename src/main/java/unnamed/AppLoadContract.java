package unnamed;

import com.zenraren.cleaner.applock.bean.CommLockInfo;

import java.util.List;

/**
 * Loading the app-lock list: all apps, or those whose name holds a search text. Results are
 * handed to a LoadCallback on the main thread.
 */
public interface AppLoadContract {

    void loadApps(LoadCallback callback);

    void loadPackageInfo(String query, LoadCallback callback);

    interface LoadCallback {
        void onLoaded(List<CommLockInfo> list);
    }
}
