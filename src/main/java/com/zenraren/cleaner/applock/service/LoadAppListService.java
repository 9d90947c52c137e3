package com.zenraren.cleaner.applock.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.zenraren.cleaner.applock.bean.CommLockInfo;

import org.litepal.crud.DataSupport;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AppUtil;
import unnamed.TextPair;

/**
 * Fills the CommLockInfo table from the launcher apps, off the main thread: new apps are added
 * unlocked, names are brought up to date, and apps no longer installed are dropped. The lock
 * choices of the apps kept stay as they are.
 */
public class LoadAppListService extends IntentService {

    public LoadAppListService() {
        super("LoadAppListService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        loadAppList(this);
    }

    /**
     * Synchronized, so the service and AppInfoLoader never add the same app twice.
     */
    public static synchronized void loadAppList(Context context) {
        HashMap<String, TextPair> apps = AppUtil.getLaunchableAppMap(context);
        // This app is left out: it cannot be locked by itself.
        apps.remove(context.getPackageName());
        Set<String> stored = new HashSet<>();
        List<CommLockInfo> rows = DataSupport.findAll(CommLockInfo.class);
        for (CommLockInfo info : rows) {
            TextPair app = apps.get(info.getPackageName());
            if (app == null || !stored.add(info.getPackageName())) {
                info.delete();
            } else if (app.first != null && !app.first.equals(info.getAppName())) {
                info.setAppName(app.first);
                info.save();
            }
        }
        for (TextPair app : apps.values()) {
            if (!stored.contains(app.second)) {
                CommLockInfo info = new CommLockInfo();
                info.setPackageName(app.second);
                info.setAppName(app.first);
                info.setLocked(false);
                info.setSetUnLock(false);
                info.save();
            }
        }
    }
}
