package unnamed;

import android.content.ContentValues;
import android.content.Context;

import com.zenraren.cleaner.applock.bean.CommLockInfo;

import org.litepal.crud.DataSupport;

import java.util.List;

/**
 * The lock state of each app in the CommLockInfo table, and the record of the app unlocked last.
 * The unlock screen writes it; ControlService's lock loop reads it to decide whether to lock.
 */
public class LockRecordStore {
    private static final String KEY_LAST_UNLOCKED = "last_unlock_package";

    private final Context context;

    public LockRecordStore(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Records that the pattern opened this app: it stays open until it leaves the front or the
     * screen goes off.
     */
    public void onUnlocked(String packageName) {
        if (packageName == null) {
            return;
        }
        PrefsStore2.getInstance(context).putString(KEY_LAST_UNLOCKED, packageName);
    }

    /**
     * Stores whether the app is unlocked (true) or locked again (false).
     */
    public void updateLockState(String packageName, boolean isSetUnLock) {
        if (packageName == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("isSetUnLock", isSetUnLock);
        DataSupport.updateAll(CommLockInfo.class, values, "packageName = ?", packageName);
    }

    /**
     * True when the user locked the app and it has not been unlocked since it came to the front.
     */
    public boolean isLocked(String packageName) {
        if (packageName.equals(PrefsStore2.getInstance(context).getString(KEY_LAST_UNLOCKED, ""))) {
            return false;
        }
        List<CommLockInfo> rows = DataSupport.where("packageName = ?", packageName).find(CommLockInfo.class);
        for (CommLockInfo info : rows) {
            if (info.isLocked() && !info.isSetUnLock()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Locks an app again once it has left the front.
     */
    public void relock(String packageName) {
        updateLockState(packageName, false);
        if (packageName.equals(PrefsStore2.getInstance(context).getString(KEY_LAST_UNLOCKED, ""))) {
            PrefsStore2.getInstance(context).putString(KEY_LAST_UNLOCKED, "");
        }
    }

    /**
     * Locks every app again, e.g. when the screen goes off.
     */
    public void relockAll() {
        ContentValues values = new ContentValues();
        values.put("isSetUnLock", false);
        DataSupport.updateAll(CommLockInfo.class, values);
        PrefsStore2.getInstance(context).putString(KEY_LAST_UNLOCKED, "");
    }
}
