/*
 * Sets up process-wide services at application start. Multidex is installed in attachBaseContext.
 * onCreate then stores the singleton, initialises preferences and the activity list, starts the
 * control service, and initialises the Facebook, ads and analytics SDKs. Builds without the
 * debuggable flag turn logging off and install a handler that reports any uncaught exception,
 * relaunches the main tab screen and kills the process. Debuggable builds hand the application to
 * DebugHelper instead.
 */
package com.zenraren.cleaner;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Process;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.crash.FirebaseCrash;
import com.zenraren.cleaner.service.ControlService;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePalApplication;

import unnamed.Analytics;
import unnamed.AppLogger;
import unnamed.BaseActivity;
import android.support.multidex.MultiDex;
import unnamed.DebugHelper;
import unnamed.PrefsStore;

public class CustomApplication extends LitePalApplication {
    private static CustomApplication instance;
    private static List<BaseActivity> activityList;
    /**
     * The report is sent before the restart because restartToMainActivity ends by killing the
     * process.
     */
    private Thread.UncaughtExceptionHandler uncaughtHandler = new Thread.UncaughtExceptionHandler() {
        @Override
        public void uncaughtException(Thread t, Throwable e) {
            FirebaseCrash.report(e);
            restartToMainActivity();
        }
    };

    public static Application getInstance() {
        return instance;
    }

    public static boolean isDebuggable(Context context) {
        try {
            // Non-zero when FLAG_DEBUGGABLE is set in the application flags. Any exception while
            // reading the flags counts as not debuggable.
            return 0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE);
        } catch (Exception e) {
            return false;
        }
    }

    private void restartToMainActivity() {
        Intent intent = new Intent();
        intent.setClassName(getPackageName(), "com.zenraren.cleaner.main_new.MainActivity_Tab");
        // NEW_TASK is required because the activity is started from the Application context, not
        // from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // Ends the crashed process after the launch of the main screen has been requested.
        Process.killProcess(Process.myPid());
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(newBase);
        // Must run here, before onCreate, so that classes in secondary dex files can be loaded.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this assignment has run.
        instance = this;
        PrefsStore.getInstance().init(this);
        activityList = new ArrayList<BaseActivity>();
        ControlService.startService(getApplicationContext());

        // Initialize Facebook
        FacebookSdk.sdkInitialize(getApplicationContext());
        // Set up Facebook app event logging
        AppEventsLogger.activateApp(this);

        // Ad Mob - initialize with the app ID
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        Analytics.initialize(getApplicationContext());
        // Only non-debuggable builds get the restarting crash handler; debuggable builds keep the
        // default handler.
        if (!isDebuggable(this)) {
            AppLogger.loggingEnabled = false;
            Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
        } else {
            DebugHelper.provideLockManager(this);
        }
    }
}
