/*
 * Scans running apps, shows the heaviest ones in a list and lets the user stop the checked ones,
 * then opens CoolResultActivity_New with the collected package names. On creation a background
 * thread parses top output into AppProcessInfo entries. If that yields nothing, or the animation
 * reaches step 6 first, a platform API scan runs instead, and both paths reach updateProcessList
 * through handler message 1. The repeating scan animation keeps restarting until hasProcesses is
 * set or the activity finishes, while battery broadcasts update the temperature label. Clearing
 * the list leads through onFinished to handler message 2, which closes this screen and shows the
 * result.
 */
package com.zenraren.cleaner.cpu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.cpu.view.CpuCoolerHeadRecyclerView;
import com.zenraren.cleaner.cpu.view.MyCpuScanView;
import com.zenraren.cleaner.deviceinfo.WifiSpeedActivity;
import com.zenraren.cleaner.ui.view.MyLinearLayoutManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.android.processes.AndroidProcesses;
import unnamed.CustomItemAnimator;
import unnamed.DisplayTimeUtil;
import unnamed.Logger;
import unnamed.PrefsHelper;
import unnamed.PrefsStore2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.SimpleObserver;
import unnamed.SwipeBackActivity;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

/**
 * Acts as both the adapter's selection listener and the item animator's removal listener, so list
 * changes drive the action button and the move to the result screen.
 */
public class CpuActivity extends SwipeBackActivity implements CustomItemAnimator.RemoveAnimationListener,
        CpuProcessAdapter.SelectionListener {

    private final static String TAG = "CpuActivity";
    private final static int MESSAGE_WAIT_FINISHED = 1;
    /**
     * Package names gathered during scanning, passed to the result screen under the "appName"
     * extra; parseTopProcesses and the API 24+ branch of loadRunningProcesses both add to it.
     */
    ArrayList<String> packageNames = new ArrayList<>();
    private TextView actionButton;
    private FrameLayout dynamicContainer;
    @BindView(R.id.fc)
    CpuCoolerHeadRecyclerView mRecyclerView;
    PackageManager packageManager = null;
    ActivityManager activityManager = null;
    private final int maxSteps = 3;
    /**
     * Runs on the main thread: 1 shows runningProcesses in the list, 2 closes this screen and
     * opens the result screen, and 3 steps through runningProcesses one entry per message.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    updateProcessList(runningProcesses);
                    break;
                case 2:
                    finish();
                    Intent in = new Intent(CpuActivity.this, CoolResultActivity_New.class);
                    in.putExtra("appName", packageNames);
                    startActivity(new Intent(in));
                    overridePendingTransition(0, 0);
                    break;
                case 3:
                    // processIndex is bumped after the next message is queued, but that message
                    // only runs after this call returns, so it sees the new index; after the last
                    // entry clearApps runs.
                    if (processIndex < runningProcesses.size()) {
                        // Entries matching these prefixes, the app's own package or a system flag
                        // are skipped after 10 ms; any other entry opens its settings page and
                        // waits 2000 ms before the next.
                        if (runningProcesses.get(processIndex).processName.contains("com.google.") || runningProcesses.get(processIndex).processName.contains("com.facebook.") ||
                                runningProcesses.get(processIndex).system || runningProcesses.get(processIndex).processName.contains("com.zenraren.cleaner")) {
                            handler.sendEmptyMessageDelayed(3, 10);
                        } else {
                            openAppSettings(runningProcesses.get(processIndex).processName);
                            handler.sendEmptyMessageDelayed(3, 2000);
                        }
                        ++processIndex;
                    } else {
                        clearApps();
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });
    private List<AppProcessInfo> runningProcesses;
    private FrameLayout scanContainer;
    List<AppProcessInfo> cachedProcesses = null;
    List<String[]> topOutputRows = null;
    private boolean processesLoaded;
    private CpuProcessAdapter processAdapter;
    private Disposable scanTimer;
    private MyCpuScanView scanView;
    private FrameLayout resultContainer;
    private AnimatorSet animatorSet;
    private ValueAnimator progressAnimator;
    private ImageView iconView;
    /**
     * Temperature in the unit currently shown, reset by updateTemperature to 38 °C or its
     * Fahrenheit value.
     */
    private float temperatureThreshold = 38f;
    private boolean hasProcesses;
    private boolean finishing = false;
    private boolean useFahrenheit;


    /**
     * The "temperature_unit" preference defaults to true, meaning Celsius; a reading of 0 is shown
     * as 37 degrees. For example, a battery extra of 365 arrives as 36.5 and is shown as "36.5˚C
     * ".
     */
    private void updateTemperature(float temp) {

        useFahrenheit = !PrefsStore2.getInstance(this).getBooleanWithDefault("temperature_unit", true);
        String temperature;
        if (useFahrenheit) {
            temperatureThreshold = CpuDataUtils.toFahrenheit(38);
            temp = temp == 0 ? CpuDataUtils.toFahrenheit(37) : CpuDataUtils.toFahrenheit(temp);
            temperature = temp + "˚F  ";

        } else {
            temperatureThreshold = 38;
            temp = temp == 0 ? 37 : temp;
            temperature = temp + "˚C  ";
        }
        ((TextView) findViewById(R.id.ff)).setText(temperature);


        String temp_str = "" + temp;


    }

    /**
     * Skips the scan if PrefsHelper reports a recent cool-down and goes straight to the result
     * screen with animAction 100; otherwise this screen opens normally.
     */
    public static void launch(Activity activity) {
        if (PrefsHelper.wasRecentlyCooled(activity.getApplicationContext())) {
            Intent intent = new Intent(activity, CoolResultActivity_New.class);
            intent.putExtra("animAction", 100);
            activity.startActivity(intent);
            activity.overridePendingTransition(0, 0);
        } else {
            activity.startActivity(new Intent(activity, CpuActivity.class));
        }
    }

    /**
     * Opens the system app-details page for the package, built as a "package:" URI.
     */
    private void openAppSettings(String packageName) {
        Logger.debug(TAG, "showPackageDetail: ");
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Fallback scan used when parsing top output gives nothing. The branch depends on the API
     * level, and each branch keeps at most 15 non-system entries. Entries whose package can't be
     * resolved throw and are skipped one by one. It may run on the loader thread or, via the
     * animation's step 6, on the main thread.
     */
    private void loadRunningProcesses() {
        if (runningProcesses == null) {
            runningProcesses = new ArrayList<>();
        }
        // Above API 23 the scan lists running services; their state is a random value from 0 to 14
        // rather than a measured load. Here every resolved service name goes into packageNames,
        // system ones included.
        if (Build.VERSION.SDK_INT > 23) {

            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> processes = activityManager.getRunningServices(Integer.MAX_VALUE);
            if (processes != null && processes.size() != 0) {
                Random random = new Random();
                for (ActivityManager.RunningServiceInfo process : processes) {
                    AppProcessInfo entry = new AppProcessInfo();
                    try {

                        ApplicationInfo appInfo = getPackageManager().getApplicationInfo(process.process, 0);
                        entry.appName = appInfo.loadLabel(getPackageManager()).toString();
                        entry.processName = process.process;
                        entry.state = random.nextInt(15);
                        packageNames.add(entry.processName);
                        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            entry.system = true;
                        } else {
                            // Include process only if it's not a system process.
                            if (runningProcesses.size() < 15) {
                                runningProcesses.add(entry);
                            }
                        }
                    } catch (Exception e) {
                        // Ignore. We don't want we crash.
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {

            // From Lollipop through API 23 the state is the number before the first colon of the
            // process's "cpu" cgroup entry; a parse failure skips that process.
            List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
            for (int i = 0; i < processes.size(); i++) {
                AppProcessInfo entry = new AppProcessInfo();
                try {

                    ApplicationInfo appInfo = getPackageManager().getApplicationInfo(processes.get(i).getPackageName(), 0);
                    entry.appName = appInfo.loadLabel(getPackageManager()).toString();
                    entry.processName = processes.get(i).getPackageName();
                    entry.state = Integer.parseInt(processes.get(i).cgroup().getGroup("cpu").toString().split(":")[0].toString());
                    if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        entry.system = true;
                    } else {
                        // Include process only if it's not a system process.
                        if (runningProcesses.size() < 15) {
                            runningProcesses.add(entry);
                        }
                    }
                } catch (Exception e) {
                    // Ignore. We don't want we crash.
                }
            }

        } else {
            ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
            Random random = new Random();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                for (String packageName : process.pkgList) {
                    AppProcessInfo entry = new AppProcessInfo();
                    try {

                        ApplicationInfo appInfo = getPackageManager().getApplicationInfo(packageName, 0);
                        entry.appName = appInfo.loadLabel(getPackageManager()).toString();
                        entry.processName = packageName;
                        // Below Lollipop each package of each running process is tried, so a
                        // process sharing several packages yields several entries.
                        entry.state = random.nextInt(15);
                        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                            entry.system = true;
                        } else {
                            // Include process only if it's not a system process.
                            if (runningProcesses.size() < 15) {
                                runningProcesses.add(entry);
                            }
                        }
                    } catch (Exception e) {
                        // Ignore. We don't want we crash.
                    }
                }
            }
        }
        // The list is shown one second later through message 1, on the main thread.
        handler.sendEmptyMessageDelayed(MESSAGE_WAIT_FINISHED, 1000);
    }

    /**
     * Rebuilds cachedProcesses from top rows. Columns used: 0 is pid, 2 is CPU percent, 3 and 4
     * fill packageName and versionName, 6 is memory with a unit suffix, 8 is user and 9 is name.
     * It reads packageManager, so initViews must have set it first.
     */
    private List<AppProcessInfo> parseTopProcesses() {

        cachedProcesses = new ArrayList<>();

        topOutputRows = WifiSpeedActivity.parseProcessLines(WifiSpeedActivity.readTopOutput());

        int topSize = topOutputRows.size();


        for (int i = 0; i < topSize; i++) {
            String[] cols = topOutputRows.get(i);
            if (cols[0] != null) {
                ApplicationInfo localObject = null;
                String uid = cols[8];
                // Rows owned by these system users are dropped before any lookup.
                if ((uid.equals("root")) || (uid.equals("radio")) || (uid.equals("system")) || (uid.equals("shell")))
                    continue;
                String str = cols[9];
                localObject = null;
                try {
                    PackageManager pm = packageManager;
                    localObject = pm.getApplicationInfo(str, 0);

                    if (localObject == null) {
                        continue;
                    }

                } catch (PackageManager.NameNotFoundException e) {
                    // Not an installed package: add its CPU usage to a cached entry with the same user or name
                    int cacheSize = cachedProcesses.size();
                    for (int m = 0; m < cacheSize; m++) {
                        if ((cachedProcesses.get(m).uid.equals(cols[8])) ||
                                (cachedProcesses.get(m).processName.equals(cols[9]))) {

                            if (cols[2].replace("%", "").equals("0")) {
                                cachedProcesses.get(m).state = (2 + cachedProcesses.get(m).state);
                            } else {
                                cachedProcesses.get(m).state
                                        = cachedProcesses.get(m).state + Integer.valueOf(cols[2].replace("%", "")).intValue();
                            }
                            break;

                        }

                    }

                    continue;
                }

                if ((localObject.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    AppProcessInfo info = new AppProcessInfo();
                    info.system = true;

                } else {
                    AppProcessInfo entry = new AppProcessInfo();
                    entry.processName = cols[9];
                    // The app's own processes are left out, so it never lists itself.
                    if (!localObject.processName.contains("com.zenraren.")) {
                        entry.pid = Integer.parseInt(cols[0]);
                        entry.state = Integer.valueOf(cols[2].replace("%", ""));
                        entry.packageName = cols[3];
                        entry.versionName = cols[4];
                        long memory = 0;
                        // Suffixes scale by 1000 and 1024 as written, so "12M" becomes 12 × 1000 ×
                        // 1024 = 12,288,000 and "300K" becomes 300,000; a value with no known
                        // suffix stays 0.
                        if (cols[6].indexOf("M") != -1) {
                            memory = Long.parseLong(cols[6].replace("M", "")) * 1000 * 1024;
                        } else if (cols[6].indexOf("K") != -1) {
                            memory = Long.parseLong(cols[6].replace("K", "")) * 1000;
                        } else if (cols[6].indexOf("G") != -1) {
                            memory = Long.parseLong(cols[6].replace("G", "")) * 1000 * 1024 * 1024;
                        }
                        entry.memory = memory;
                        entry.uid = cols[8];
                        localObject.loadIcon(packageManager);
                        entry.appName = localObject.loadLabel(packageManager).toString();
                        packageNames.add(localObject.processName);
                        cachedProcesses.add(entry);
                    }
                }

            }

        }


        return cachedProcesses;
    }

    /**
     * Drops a ":suffix" from the name, so "com.example:remote" becomes "com.example". It then
     * tries three ways to stop the package in order. One catch block covers all of them, so the
     * first failure skips the rest silently.
     */
    public void killProcess(String name) {
        if (name.indexOf(":") != -1)
            name = name.split(":")[0];

        try {

            activityManager.killBackgroundProcesses(name);
            Runtime.getRuntime().exec("am force-stop " + name);
            Method forceStopPackage = activityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
            forceStopPackage.setAccessible(true);
            forceStopPackage.invoke(activityManager, name);
        } catch (Exception e) {
        }
    }

    /**
     * Rebuilds displayedProcesses with at most 15 entries outside the app's own prefix. If none
     * remain, the scan ends at the result screen with animAction 97. Otherwise the entries are
     * sorted by descending state and hasProcesses is set, which ends the scan animation loop.
     */
    public void updateProcessList(List<AppProcessInfo> runningProcesses) {
        displayedProcesses.clear();

        for (AppProcessInfo entry : runningProcesses) {
            if (!entry.processName.contains("com.zenraren.") && (displayedProcesses.size() < 15)) {
                displayedProcesses.add(entry);
            }
        }
        if (displayedProcesses.size() == 0) {
            finish();
            Intent in = new Intent(CpuActivity.this, CoolResultActivity_New.class);
            in.putExtra("appName", packageNames);
            in.putExtra("animAction", 97);
            startActivity(new Intent(in));
            overridePendingTransition(0, 0);
        } else {
            hasProcesses = true;
            Collections.sort(displayedProcesses, new CpuUsageComparator());
            processAdapter.addProcesses(displayedProcesses);
        }
    }


    @Override
    public void onSelectionChanged(boolean hasCheckedItems) {
        // The action button is enabled only while at least one list item is checked.
        if (hasCheckedItems) {
            actionButton.setEnabled(true);
        } else {
            actionButton.setEnabled(false);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.ad;
    }

    @Override
    public void initViews() {

        findViewById(R.id.du).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        try {
            StatusBarUtil.setColor(this, getResources().getColor(R.color.eu));
        } catch (Exception e) {
        }
        // Binding must come before mRecyclerView is used below.
        ButterKnife.bind(this);
        // Both managers are set before loadProcesses, because its thread reads packageManager
        // straight away.
        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        packageManager = getApplicationContext().getPackageManager();
        processAdapter = new CpuProcessAdapter(new ArrayList<AppProcessInfo>(), this, this);
        mRecyclerView.setAdapter(processAdapter);
        mRecyclerView.addItemDecoration(new DividerDecoration(getResources(), R.color.ue, R.dimen.gk, 1));
        mRecyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new CustomItemAnimator(this));
        mRecyclerView.addItemDecoration(new TopSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.bw)));
        actionButton = (TextView) findViewById(R.id.fd);
        dynamicContainer = (FrameLayout) findViewById(R.id.fb);
        mRecyclerView.setDynamicView(dynamicContainer);
        // Cleared before the loader starts; whichever of the loader thread or animation step 6
        // sets it first runs the scan, and the other skips it.
        processesLoaded = false;
        loadProcesses();
        actionButton.setOnClickListener(new ThrottledClickListener() {
            @Override
            protected void onSingleClick(View v) {
                PrefsHelper.recordCoolTime(CpuActivity.this);
                clearApps();
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current reading
        // as soon as it registers; onDestroy unregisters it.
        registerReceiver(batteryReceiver, intentFilter);
        // Views that startScanTimer and startAnimations use from onResume.
        scanView = (MyCpuScanView) findViewById(R.id.fl);
        scanContainer = (FrameLayout) findViewById(R.id.fi);
        iconView = (ImageView) findViewById(R.id.fg);
        resultContainer = (FrameLayout) findViewById(R.id.fe);

    }

    @Override
    public void onFinished() {
        // The flag lets only the first call queue message 2, so the result screen opens once even
        // if several callers reach here.
        if (!finishing) {
            finishing = true;
            handler.sendEmptyMessageDelayed(2, 300);

        }

    }

    public void loadProcesses() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                // Parsing runs off the main thread; results reach the UI only through handler
                // messages.
                runningProcesses = parseTopProcesses();

                if (!processesLoaded) {
                    processesLoaded = true;
                    // With nothing parsed, the platform API scan is tried; it also posts message 1
                    // once done.
                    if (runningProcesses == null || runningProcesses.size() == 0) {
                        loadRunningProcesses();
                    } else {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }).start();
    }


    @Override
    protected void onDestroy() {
        // Removes every pending message so no delayed list update, screen switch or settings step
        // runs after destruction.
        handler.removeCallbacksAndMessages(null);
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        unregisterReceiver(batteryReceiver);
        super.onDestroy();
        Logger.debug(TAG, "onDestroy: ");
        if (scanTimer != null && !scanTimer.isDisposed()) {
            scanTimer.dispose();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startScanTimer();
        startAnimations();
    }

    /**
     * Disposes any earlier timer first, so each resume keeps only one subscription. It flickers
     * the scan view every 200 ms on the main thread and buffers up to 500 ticks if delivery falls
     * behind.
     */
    public void startScanTimer() {
        if (scanTimer != null && !scanTimer.isDisposed()) {
            scanTimer.dispose();
        }
        scanTimer = Flowable.interval(200, TimeUnit.MILLISECONDS).onBackpressureBuffer(500)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        scanView.randomizeAlpha();
                    }
                });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Rows currently shown in the list, rebuilt by updateProcessList and read by clearApps.
     */
    List<AppProcessInfo> displayedProcesses = new ArrayList<>();

    /**
     * Stores the clear time. With an empty list it goes straight to onFinished. Otherwise it stops
     * each checked entry, but only on API 23 and below, then empties the adapter.
     */
    void clearApps() {
        Logger.debug(TAG, "clearApp: ");
        PrefsStore2.getInstance(this).putLong("clear_time", System.currentTimeMillis());

        if (displayedProcesses.size() == 0) {
            onFinished();
        }
        // Walks the list from the end; the list itself isn't changed in the loop.
        for (int i = displayedProcesses.size() - 1; i >= 0; i--) {
            if (displayedProcesses.get(i).checked && Build.VERSION.SDK_INT <= 23) {
                killProcess(displayedProcesses.get(i).processName);
            }
        }
        processAdapter.clear();
    }

    /**
     * Counts scan animation steps; step 6 starts the fallback scan and step maxSteps * 4 = 12 ends
     * the scan.
     */
    int animationStep = 1;
    /**
     * Next position in runningProcesses for handler message 3.
     */
    int processIndex = 0;

    public void startAnimations() {
        // 播放进度条动画到最大值,然后在监听器里面检查是否检测完成,完成则显示界面,否则再次播放.
        progressAnimator = new ValueAnimator();
        // Grows the scan area from 0 to 660 dp and shrinks it back over 3000 ms; the fixed width
        // of 4000 px spans any screen width.
        progressAnimator.setFloatValues(0, DisplayTimeUtil.dpToPx(660), 0);
        progressAnimator.setDuration(3000);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) scanContainer.getLayoutParams();
                layoutParams.height = (int) value;
                layoutParams.width = 4000;
                scanContainer.setLayoutParams(layoutParams);
            }
        });
        progressAnimator.setInterpolator(new AccelerateInterpolator(0.5f));
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                scanContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each end builds a new animator by calling this method again, which also starts a
                // new icon animation, until the screen is left.
                if (!hasProcesses && !isFinishing()) {
                    startAnimations();

                } else {

                    resultContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // After 12 steps the scan gives up and opens the result screen with animAction 97,
                // the same extra as the empty-list case.
                if (animationStep == maxSteps * 4) {
                    AppEventsLogger.newLogger(getApplicationContext()).logEvent("clean_over_time_ 12s" + Build.VERSION.SDK_INT);

                    finish();
                    Intent in = new Intent(CpuActivity.this, CoolResultActivity_New.class);
                    in.putExtra("appName", packageNames);
                    in.putExtra("animAction", 97);
                    startActivity(new Intent(in));
                    overridePendingTransition(0, 0);
                } else if (animationStep == 6) {
                    // At step 6 the platform API scan starts if the loader thread hasn't claimed
                    // the flag yet.
                    if (!processesLoaded) {
                        processesLoaded = true;
                        loadRunningProcesses();
                    }
                }
                ++animationStep;
            }
        });
        progressAnimator.start();
        float dp = getResources().getDisplayMetrics().density;
        ValueAnimator iconAnimator = new ValueAnimator();
        // As the value falls from 60 dp to 0, the icon height rises from 20 dp to 80 dp and its
        // top margin falls from 135 dp to 75 dp. With density 2 it starts at 40 px high with a 270
        // px margin.
        iconAnimator.setFloatValues(60 * dp, 0);
        iconAnimator.setDuration(3000);
        iconAnimator.setInterpolator(new AccelerateInterpolator(0.5f));
        iconAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
                layoutParams.height = (int) (dp * 80 - value);
                layoutParams.topMargin = (int) (dp * 75 + value);
                iconView.setLayoutParams(layoutParams);
            }
        });
        iconAnimator.start();
    }

    /**
     * EXTRA_TEMPERATURE is in tenths of a degree Celsius, so dividing by 10f gives degrees; a
     * missing extra gives 0, which updateTemperature shows as 37.
     */
    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case Intent.ACTION_BATTERY_CHANGED:
                    float temp = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10f;
                    Logger.debug(TAG, "onReceive: temp" + temp);
                    updateTemperature(temp);
                    break;
            }

        }
    };

    /**
     * Adds topPadding above every item for which parent.getChildAdapterPosition(view) is not 0.
     */
    public class TopSpacingDecoration extends RecyclerView.ItemDecoration {

        /**
         * Pixel gap from the bw dimension, added above each row except the first.
         */
        private int topPadding;

        public TopSpacingDecoration(int topPadding) {
            this.topPadding = topPadding;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = topPadding;
            }
        }
    }

    /**
     * Sorts by state in descending order. For example, comparing states 5 and 9 returns 1, so the
     * entry with 9 comes first, and equal states keep their order.
     */
    private class CpuUsageComparator implements Comparator {
        @Override
        public int compare(Object arg0, Object arg1) {
            AppProcessInfo object1 = (AppProcessInfo) arg0;
            AppProcessInfo object2 = (AppProcessInfo) arg1;
            return object1.state < object2.state ? 1 : object1.state == object2.state ? 0 : -1;
        }
    }
}
