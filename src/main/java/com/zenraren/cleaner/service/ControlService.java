package com.zenraren.cleaner.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.zenraren.cleaner.CustomApplication;
import com.zenraren.cleaner.applock.module.lock.GestureSelfUnlockActivity;
import com.zenraren.cleaner.ui.activity.NewSimpleLockActivity;

import unnamed.LockRecordStore;
import unnamed.PrefsStore;

/**
 * Background service that runs for the app's life. It keeps the battery level, opens the smart
 * locker when the screen goes off, and runs the app-lock loop: while the lock is on, it watches
 * the app in front and puts the unlock screen over a locked one.
 */
public class ControlService extends Service {
    /**
     * How often the lock loop looks at the app in front.
     */
    private static final long LOOP_INTERVAL = 500;
    /**
     * How far back the loop reads usage events on its first look.
     */
    private static final long EVENT_WINDOW = 60 * 1000;

    /**
     * Battery charge in percent (0..100), from the last battery broadcast; 0 until the first.
     */
    public static int batteryLevel = 0;

    private static ControlService instance;

    private HandlerThread loopThread;
    private Handler loopHandler;
    private boolean looping = false;
    private LockRecordStore lockStore;
    /**
     * The package last seen in front, and the time of the last usage event read.
     */
    private String foregroundPackage;
    /**
     * The last app in front other than this one.
     */
    private String lastApp;
    private long lastEventTime = 0;

    /**
     * Starts the service; any failure to start (e.g. a start from the background that the system
     * refuses) is ignored.
     */
    public static void startService(Context context) {
        try {
            context.startService(new Intent(context, ControlService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts watching the app in front. If the service is not running yet, it is started, and it
     * starts the loop itself once "app_lock_state" is on.
     */
    public static void startLockLoop() {
        if (instance != null) {
            instance.beginLoop();
        } else if (CustomApplication.getInstance() != null) {
            startService(CustomApplication.getInstance());
        }
    }

    public static void stopLockLoop() {
        if (instance != null) {
            instance.endLoop();
        }
    }

    private final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (scale > 0) {
                batteryLevel = level * 100 / scale;
            }
        }
    };

    /**
     * Screen off locks every app again and brings up the smart locker (which checks its own
     * setting and the call state).
     */
    private final BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                loopHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        lockStore.relockAll();
                        foregroundPackage = null;
                    }
                });
                NewSimpleLockActivity.startLockScreen(context);
            }
        }
    };

    private final Runnable loopTask = new Runnable() {
        @Override
        public void run() {
            if (!looping) {
                return;
            }
            checkForeground();
            loopHandler.postDelayed(this, LOOP_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        lockStore = new LockRecordStore(this);
        loopThread = new HandlerThread("lock-loop");
        loopThread.start();
        loopHandler = new Handler(loopThread.getLooper());
        registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Screen events reach only receivers registered at runtime.
        registerReceiver(screenReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (PrefsStore.getInstance().getBoolean("app_lock_state")) {
            beginLoop();
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        endLoop();
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(screenReceiver);
        loopThread.quit();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void beginLoop() {
        if (looping) {
            return;
        }
        looping = true;
        foregroundPackage = null;
        lastEventTime = 0;
        loopHandler.post(loopTask);
    }

    private void endLoop() {
        looping = false;
        loopHandler.removeCallbacks(loopTask);
    }

    /**
     * Runs on the loop thread. When the app in front changes, the app left behind is locked again,
     * and a locked app that was not unlocked gets the unlock screen.
     */
    private void checkForeground() {
        if (!PrefsStore.getInstance().getBoolean("app_lock_state")
                || TextUtils.isEmpty(PrefsStore.getInstance().getString("applock_ped", ""))) {
            return;
        }
        String top = readForegroundPackage();
        if (top == null || top.equals(foregroundPackage)) {
            return;
        }
        foregroundPackage = top;
        // This app's own screens (the unlock screen among them) leave the app behind as it is: it
        // counts as left (and is locked again) once another app comes to the front.
        if (top.equals(getPackageName())) {
            return;
        }
        if (lastApp != null && !lastApp.equals(top)) {
            lockStore.relock(lastApp);
        }
        lastApp = top;
        if (lockStore.isLocked(top)) {
            Intent intent = new Intent(this, GestureSelfUnlockActivity.class);
            intent.putExtra("lock_package_name", top);
            intent.putExtra("lock_from", "lock_from_finish");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
        }
    }

    /**
     * The package of the last activity moved to the front, from the usage events since the last
     * look; null when there is none new (or before Android 5, which has no usage events).
     */
    private String readForegroundPackage() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return null;
        }
        UsageStatsManager manager = (UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        long begin = lastEventTime > 0 ? lastEventTime : now - EVENT_WINDOW;
        UsageEvents events = manager.queryEvents(begin, now + 1);
        if (events == null) {
            return null;
        }
        String top = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                top = event.getPackageName();
            }
            if (event.getTimeStamp() > lastEventTime) {
                lastEventTime = event.getTimeStamp();
            }
        }
        return top;
    }
}
