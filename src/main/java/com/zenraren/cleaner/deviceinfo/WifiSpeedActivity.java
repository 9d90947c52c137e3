/*
 * Shows live network throughput per app. A background load builds a list of apps, then a
 * one-second timer reads each app's cumulative byte counters and turns the change since the last
 * reading into a speed. It then sorts the list by speed and refreshes the list and the total
 * labels. The counters come from TrafficStats below API 23 and from /proc/uid_stat files
 * otherwise. appList is shared by the loader, the timer and the adapter. Tapping an item arrives
 * as an ItemClickEvent and opens that app's system details page, going through accessibility
 * settings first when the checker reports the service off.
 */
package com.zenraren.cleaner.deviceinfo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.zenraren.cleaner.CustomApplication;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.service.SettingAbService;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.android.processes.AndroidProcesses;
import unnamed.SimpleItemAdapter;
import unnamed.SearchItem;
import unnamed.ItemClickEvent;
import unnamed.AccessibilityChecker;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import unnamed.SimpleObserver;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Lifecycle order: onCreate binds the views and starts loading, the sampling timer starts only
 * after the load emits, and onDestroy stops both streams.
 */
public class WifiSpeedActivity extends Activity {
    private TextView ssidView, rxSpeedView, txSpeedView;
    private RecyclerView recyclerView;
    /**
     * Sum of every listed app's speed for the current tick; it is reset to zero at the start of
     * each tick and added to by both update methods, whose compound additions narrow each double
     * to long.
     */
    public long totalRxSpeed, totalTxSpeed;
    /**
     * The loader clears and refills this list on an io thread, while the timer reads and reorders
     * it and hands it to the adapter.
     */
    private ArrayList<SearchItem> appList = new ArrayList<>();
    /**
     * Kept so onDestroy can dispose the load stream and the one-second sampling stream.
     */
    private Disposable loadSubscription, speedSubscription;
    /**
     * True until the first timer tick, which shows the list but leaves the total speed labels
     * unchanged.
     */
    private boolean firstRun = true;
    private DecimalFormat format = new DecimalFormat("0.00");
    private SimpleItemAdapter adapter;
    private long lastRxBytes = 0, lastTxBytes = 0, lastSampleTime = 0;
    /**
     * With 1000 here, delta times 1000 divided by this equals the byte delta itself, which reads
     * as a per-second rate because ticks are one second apart.
     */
    double millisPerSecond = 1000;
    private PackageManager packageManager;
    private LinearLayout loadingLayout;
    /**
     * Set when a tap had to go through accessibility settings; onResume then opens
     * pendingPackage's details once the service is reported enabled.
     */
    private boolean pendingResume;
    private String pendingPackage;

    // Formats a bytes-per-second value as MB/s, KB/s or B/s.
    private String formatSpeed(double speed) {
        // Example: 1536 gives "1.50KB/s" and 3145728 gives "3.00MB/s". Exactly 1024 fails the
        // strict > 1024 test and prints "1024B/s", and the int cast truncates fractions in the
        // byte case.
        return (speed >= 1024 * 1024) ? format.format(speed / (1024 * 1024)) + "MB/s" : (speed < 1024 * 1024) && (speed > 1024) ? format.format(speed / 1024) + "KB/s" : (int) speed + "B/s";
    }

    /**
     * Accepts null, since a reader may never have been opened, and drops any IOException raised by
     * close.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b9);
        // Registered here and unregistered in onDestroy, so stopapp receives ItemClickEvent only
        // while the activity exists.
        EventBus.getDefault().register(this);
        // bindViews must run before initList, which uses recyclerView and ssidView and starts the
        // load.
        bindViews();
        initList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the one-second interval, so no tick updates views after destruction.
        if (speedSubscription != null && !speedSubscription.isDisposed()) {
            speedSubscription.dispose();
        }

        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
        }

        EventBus.getDefault().unregister(this);
        // Restores the flag that stopapp and onResume set to false before opening an app's details
        // page.
        SettingAbService.disabled = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acts only when stopapp deferred a tap and the service is now enabled; otherwise the
        // request stays pending for the next resume.
        if (pendingResume&& AccessibilityChecker.isServiceEnabled(getApplicationContext())){
            Log.d("WifiSpeedActivity", "onResume: ");
            pendingResume=false;
            // An empty package name opens nothing, although the pending flag has already been
            // cleared.
            if (!pendingPackage.isEmpty()){
                SettingAbService.disabled = false;
                openAppSettings(pendingPackage);
            }
        }
    }

    private void initList() {
        packageManager = getApplicationContext().getPackageManager();
        // The adapter is built on appList; each tick passes the same list back through setItems.
        adapter = new SimpleItemAdapter(this, appList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        recyclerView.setAdapter(adapter);
        // Loading is asynchronous, and the speed timer is started from the load's result, not from
        // here.
        reloadAppList();
        ssidView.setText(getWifiSsid());
        StatusBarUtil.setColor((Activity) this, this.getResources().getColor(R.color.ey));
    }

    private void bindViews() {
        // Back button closes the activity.
        findViewById(R.id.du).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        this.recyclerView = (RecyclerView) findViewById(R.id.jx);
        this.ssidView = (TextView) findViewById(R.id.ju);
        this.rxSpeedView = (TextView) findViewById(R.id.jv);
        this.txSpeedView= (TextView) findViewById(R.id.jw);
        this.loadingLayout = (LinearLayout) findViewById(R.id.ef);
    }

    /**
     * Orders appList by getSpeed() descending, so speeds 5, 20, 0 become 20, 5, 0, and equal
     * speeds compare as 0. Any exception from sorting is swallowed so loading and ticks carry on.
     */
    private void sortAppList() {
        try {
            Collections.sort(this.appList, new Comparator() {
                public int compareSearchItems(SearchItem first, SearchItem second) {
                    return first.getSpeed() > second.getSpeed() ? -1 : (first.getSpeed() == second.getSpeed() ? 0 : 1);
                }

                @Override
                public int compare(Object first, Object second) {
                    return this.compareSearchItems((SearchItem) first, (SearchItem) second);
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Uses the application context's WifiManager; any exception, such as a null manager or
     * connection info, keeps the default "wifi".
     */
    private String getWifiSsid() {
        String ssidMessage = "wifi";

        try {
            WifiManager wifiManager = (WifiManager) CustomApplication.getInstance().getApplicationContext().getSystemService(WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            Log.d("wifiInfo", wifiInfo.toString());
            Log.d("SSID", wifiInfo.getSSID());
            // getSSID normally returns the network name wrapped in double quotes, and it is shown
            // as returned.
            ssidMessage = wifiInfo.getSSID();

        } catch (Exception e) {

        }
        return ssidMessage;
    }

    public void reloadAppList() {
        // Builds the list on an io thread and emits exactly one item, without completing; the
        // subscriber then starts the sampling timer on the main thread. Every path, including the
        // exception path, sorts and emits, so the timer starts even with a partial or empty list.
        loadSubscription = Flowable.create(new FlowableOnSubscribe<Object>() {
            @Override
            public void subscribe(FlowableEmitter<Object> emitter) {
                try {
                    if (appList != null) {
                        appList.clear();
                    } else {
                        appList = new ArrayList<>();
                    }
                    // The top-based collection runs first; the running-process fallback is used
                    // only when it adds nothing, for example when top output cannot be read and
                    // parses to an empty list.
                    collectTopProcesses();
                    if (appList == null || appList.size() == 0) {
                        collectRunningProcesses();
                        sortAppList();
                        emitter.onNext(1);
                    } else {
                        sortAppList();
                        emitter.onNext(1);

                    }
                } catch (Exception e) {
                    sortAppList();
                    emitter.onNext(1);
                }
            }
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Object>() {
            @Override
            public void accept(Object s) {
                startSpeedTimer();
            }
        });
    }

    /**
     * Used below API 23. It reads the uid's cumulative received and sent bytes, subtracts the
     * item's previous reading and stores the new reading as the next baseline. Example: a previous
     * reading of 5000 and a current one of 8072 give 3072, shown as "3.00KB/s", and 3072 is added
     * to totalRxSpeed.
     */
    public void updateTrafficFromTrafficStats(SearchItem item) {
        long mobileRxBytes = TrafficStats.getUidRxBytes(item.getUid());
        long mobileTxBytes = TrafficStats.getUidTxBytes(item.getUid());

        long currentRxBytes = mobileRxBytes - item.getLastRxBytes();
        long currentTxBytes = mobileTxBytes - item.getLastTxBytes();
        double rxSpeed = currentRxBytes * 1000 / (millisPerSecond);
        double txSpeed = currentTxBytes * 1000 / (millisPerSecond);
        item.setLastRxBytes(mobileRxBytes);
        item.setLastTxBytes(mobileTxBytes);
        totalRxSpeed += rxSpeed;
        totalTxSpeed += txSpeed;
        item.setRxSpeed(rxSpeed);
        item.setTxSpeed(txSpeed);
        item.setRxSpeedText(formatSpeed(rxSpeed));
        item.setTxSpeedText(formatSpeed(txSpeed));
    }

    // Reads the per-uid TCP byte counters from /proc/uid_stat.
    private void updateTrafficFromProc(SearchItem item) {
        int uid = item.getUid();
        String[] uidList = new File("/proc/uid_stat/").list();
        StringBuffer buffer = new StringBuffer();
        if (uidList != null) {
            for (int i = 0; i < uidList.length; i++) {
                buffer.append(uidList[i]);
                buffer.append("   ");
            }
        }
        // Reads /proc/uid_stat/<uid>/tcp_rcv and tcp_snd, using only the first line of each.
        File uidFileDir = new File("/proc/uid_stat/" + String.valueOf(uid));
        File uidActualRcvFileDir = new File(uidFileDir, "tcp_rcv");
        File uidActualSndFileDir = new File(uidFileDir, "tcp_snd");
        String rcv = "0";
        String snd = "0";
        BufferedReader rcvBufferedReader = null;
        BufferedReader sndBufferedReader = null;
        // Both files are opened before either is read, so if either cannot be opened both counts
        // stay "0".
        try {
            rcvBufferedReader = new BufferedReader(new FileReader(uidActualRcvFileDir));
            sndBufferedReader = new BufferedReader(new FileReader(uidActualSndFileDir));
            String rcvTmp = rcvBufferedReader.readLine();
            // An empty file also counts as 0.
            rcv = rcvTmp != null ? rcvTmp : "0";
            String sndTmp = sndBufferedReader.readLine();
            snd = sndTmp != null ? sndTmp : "0";
        } catch (IOException exception) {
            exception.printStackTrace();
        } finally {
            closeQuietly(rcvBufferedReader);
            closeQuietly(sndBufferedReader);
        }
        // Long.valueOf needs the line to hold digits only; other content throws
        // NumberFormatException.
        long currentRcv = Long.valueOf(rcv);
        long currentSnd = Long.valueOf(snd);
        long rxSpeed1 = currentRcv - item.getLastRxBytes();
        long txSpeed1 = currentSnd - item.getLastTxBytes();
        Log.d("updateViewData6",txSpeed1+"<<<<<<");
        Log.d("updateViewData6",rxSpeed1+"<<<");
        double rxSpeed = rxSpeed1 * 1000 / (millisPerSecond);
        double txSpeed = txSpeed1 * 1000 / (millisPerSecond);
        // The delta arithmetic matches updateTrafficFromTrafficStats, and the current counters
        // become the next tick's baseline.
        item.setLastRxBytes(currentRcv);
        item.setLastTxBytes(currentSnd);
        item.setRxSpeed(rxSpeed);
        item.setTxSpeed(txSpeed);
        item.setRxSpeedText(formatSpeed(rxSpeed));
        item.setTxSpeedText(formatSpeed(txSpeed));
        totalRxSpeed += rxSpeed;
        totalTxSpeed += txSpeed;
        Log.d("updateViewData6",item.getRxSpeedText()+"{{{{{{");
        Log.d("updateViewData6",item.getTxSpeedText()+"{{{");
    }

    public void startSpeedTimer() {
        // The interval emits every 1000 ms on the main-thread scheduler, and subscribeOn does not
        // move its emissions, so the sampling in map also runs on the main thread. Each tick
        // zeroes the totals, refreshes every item, sorts, and passes an array with no content to
        // updateViewData.
        speedSubscription = Flowable.interval(1000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).map(new Function<Long, String[]>() {
            @Override
            public String[] apply(Long tick) {
                totalRxSpeed = 0;
                totalTxSpeed = 0;

                for (int i = 0; i < appList.size(); i++) {
                    // The counter source follows the same API-level choice used when the item was
                    // collected, so each delta compares readings from the same source.
                    if (Build.VERSION.SDK_INT < 23) {
                        updateTrafficFromTrafficStats(appList.get(i));
                    }else {
                        updateTrafficFromProc(appList.get(i));
                    }

                }
                // Re-sorted on every tick so the list follows the current speeds.
                sortAppList();
                return new String[1];
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<String[]>() {
            @Override
            public void accept(String[] result) {
                WifiSpeedActivity.this.updateViewData(result);
            }
        });
    }

    private void updateViewData(String[] result) {
        if (this.firstRun) {
            this.firstRun = false;
        } else {
            rxSpeedView.setText(formatSpeed(totalRxSpeed));
            txSpeedView.setText(formatSpeed(totalTxSpeed));
        }
        // Runs on every tick: it hides the loading view, shows the list and hands the re-sorted
        // appList to the adapter.
        loadingLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setItems(appList);
    }

    /**
     * Parses one run of top and skips rows whose user column (index 8) is root, radio, system or
     * shell, treating column 9 as a package name. It also skips names PackageManager does not
     * know, packages whose process name contains "com.zenraren." and system apps. Each remaining
     * app gets a SearchItem whose first counter read sets its baseline.
     */
    public void collectTopProcesses() {
        PackageManager pm = getPackageManager();
        List<String[]> localList = parseProcessLines(readTopOutput());
        String packageName = null;
        int appLength = localList.size();
        for (int i = 0; i < appLength; i++) {
            String[] temp = localList.get(i);

            if (temp[0] != null) {
                String shortName = temp[8];
                if (shortName.equals("root") || shortName.equals("radio") || shortName.equals("system")
                        || shortName.equals("shell")) {
                    continue;
                }
                packageName = temp[9];
                ApplicationInfo appInfo = null;
                try {
                    appInfo = pm.getApplicationInfo(packageName, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }

                if (appInfo != null) {
                    if (appInfo.processName.contains("com.zenraren.")
                            || (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                        continue;
                    }
                }

                if (appInfo != null && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    SearchItem item = new SearchItem();
                    item.setPackageName(appInfo.packageName);
                    item.setUid(appInfo.uid);
                    item.setLabel(appInfo.loadLabel(pm).toString());
                    // This first read stores the baseline that the timer's first tick subtracts.
                    if (Build.VERSION.SDK_INT < 23) {
                        updateTrafficFromTrafficStats(item);
                    } else {
                        updateTrafficFromProc(item);
                    }
                    appList.add(item);
                }
            }
        }
    }

    /**
     * Fallback when top yields no apps, with a source chosen by API level: running services above
     * 23, the AndroidProcesses library from 21 to 23, and each running process's pkgList below 21.
     * There is no duplicate check, so a package seen several times gets several items.
     */
    public void collectRunningProcesses() {
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        PackageManager pm = getPackageManager();
        ApplicationInfo appInfo = null;

        if (Build.VERSION.SDK_INT > 23) {
            List<ActivityManager.RunningServiceInfo> runningService = am.getRunningServices(Integer.MAX_VALUE);
            if (runningService != null && runningService.size() != 0) {
                Iterator<ActivityManager.RunningServiceInfo> serviceIterator = runningService.iterator();

                while (serviceIterator.hasNext()) {
                    SearchItem appBean = new SearchItem();
                    try {
                        ActivityManager.RunningServiceInfo service = serviceIterator.next();
                        // Skips this app's own processes; the service's process name is then
                        // looked up as a package, and a name that is not one throws and is skipped
                        // by the catch.
                        if (!service.process.contains(getPackageName())) {
                            appInfo = pm.getApplicationInfo(service.process, 0);
                            appBean.packageName = appInfo.packageName;
                            appBean.setLabel(appInfo.loadLabel(pm).toString());
                            appBean.setUid(appInfo.uid);
                            appBean.setLabel(appInfo.loadLabel(pm).toString());
                            if (Build.VERSION.SDK_INT < 23) {
                                updateTrafficFromTrafficStats(appBean);
                            } else {
                                updateTrafficFromProc(appBean);
                            }
                            appList.add(appBean);
                        }
                    } catch (Exception e) {
                    }
                }
            }
        } else if (Build.VERSION.SDK_INT >= 21) {
            List<AndroidAppProcess> mAndroidAppProcesses = AndroidProcesses.getRunningAppProcesses();

            for (int i = 0; i < mAndroidAppProcesses.size(); ++i) {
                SearchItem appBean = new SearchItem();
                try {
                    appInfo = pm.getApplicationInfo(mAndroidAppProcesses.get(i).getPackageName(), 0);
                    // The package lookup runs before the own-package check, so an unknown name is
                    // skipped through the catch.
                    if (!mAndroidAppProcesses.get(i).getPackageName().contains(getPackageName())) {
                        appBean.label = appInfo.loadLabel(pm).toString();
                        appBean.packageName = mAndroidAppProcesses.get(i).getPackageName();
                        appBean.setUid(appInfo.uid);
                        appBean.setLabel(appInfo.loadLabel(pm).toString());
                        if (Build.VERSION.SDK_INT < 23) {
                            updateTrafficFromTrafficStats(appBean);
                        } else {
                            updateTrafficFromProc(appBean);
                        }
                        appList.add(appBean);
                    }
                } catch (Exception e) {
                }
            }
        } else {
            Iterator<ActivityManager.RunningAppProcessInfo> processIterator = am.getRunningAppProcesses().iterator();

            while (processIterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo rapi = processIterator.next();
                String[] arrays = rapi.pkgList;
                int count = arrays.length;

                for (int index = 0; index < count; ++index) {
                    String pkg = arrays[index];
                    // Excludes this app's packages by substring match on the literal name.
                    if (!pkg.contains("com.zenraren.cleaner")) {
                        SearchItem appBean = new SearchItem();
                        try {
                            appInfo = pm.getApplicationInfo(pkg, 0);
                            appBean.label = appInfo.loadLabel(pm).toString();
                            appBean.packageName = appInfo.packageName;
                            appBean.setUid(appInfo.uid);
                            appBean.setLabel(appInfo.loadLabel(pm).toString());
                            if (Build.VERSION.SDK_INT < 23) {
                                updateTrafficFromTrafficStats(appBean);
                            } else {
                                updateTrafficFromProc(appBean);
                            }
                            appList.add(appBean);
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

    }

    // Splits `top` output into columns, keeping only rows after the header line that contains "PID".
    public static List<String[]> parseProcessLines(String ps) {
        ArrayList list = new ArrayList();
        // Splits on runs of newlines, so blank lines produce no rows; an empty input yields one
        // empty line and therefore an empty list.
        String[] split = ps.split("[\n]+");
        boolean flag = false;

        for (int i = 0; i < split.length; ++i) {
            String line = split[i];
            // Lines before the first header containing "PID" are ignored, and every line
            // containing "PID" is itself dropped.
            if (line.indexOf("PID") == -1) {
                if (flag) {
                    String[] fields = line.trim().split("[ ]+");
                    // Only rows with exactly ten space-separated fields are kept, so a row with
                    // eleven fields is dropped; rows whose last field starts with /system/bin/ are
                    // excluded too.
                    if (fields.length == 10 && !fields[9].startsWith("/system/bin/")) {
                        list.add(fields);
                    }
                }
            } else {
                flag = true;
            }
        }
        return list;
    }

    /**
     * Opens the system details page of the given package through the application-details settings
     * action with a package: URI.
     */
    private void openAppSettings(String pkg) {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", pkg, (String) null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Runs on the main thread for each ItemClickEvent. It stores the package so onResume can
     * retry, opens the details page at once when the accessibility service is enabled, and
     * otherwise sends the user to accessibility settings and sets pendingResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void stopapp(ItemClickEvent event) {
        pendingPackage=event.packageName;
        if (AccessibilityChecker.isServiceEnabled(getApplicationContext())) {
            SettingAbService.disabled = false;
            this.openAppSettings(event.packageName);
        } else {
            pendingResume=true;
            Intent intentAcc = new Intent(
                    "android.settings.ACCESSIBILITY_SETTINGS");
            intentAcc.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intentAcc);
        }
    }

    /**
     * Runs "/system/bin/top -n 1" once and returns its whole standard output, with " \n" after
     * each line. Any failure yields an empty string, and the reader is closed and the process
     * destroyed in every case.
     */
    public static String readTopOutput() {
        String ps = "";
        Process process = null;
        BufferedReader br = null;

        try {
            process = Runtime.getRuntime().exec("/system/bin/top -n 1");
            StringBuilder builder = new StringBuilder();
            br = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);

            String line;
            while ((line = br.readLine()) != null) {
                // The extra space before each newline is removed later by trim in
                // parseProcessLines.
                builder.append(line + " \n");
            }

            ps = builder.toString();
        } catch (Exception e) {
        } finally {
            closeQuietly(br);
            if (process != null) {
                process.destroy();
            }
        }

        return ps;
    }
}
