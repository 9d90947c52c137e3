package com.zenraren.cleaner.applock.bean;

import org.litepal.crud.DataSupport;

/**
 * One launcher app in the app-lock list, stored by LitePal as a table row. isLocked is the user's
 * choice; isSetUnLock is set while the app has been unlocked with the pattern and not yet left.
 */
public class CommLockInfo extends DataSupport {
    private String packageName;
    private String appName;
    private boolean isLocked;
    private boolean isSetUnLock;

    public String getPackageName() {
        return packageName;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public boolean isSetUnLock() {
        return isSetUnLock;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void setSetUnLock(boolean setUnLock) {
        isSetUnLock = setUnLock;
    }
}
