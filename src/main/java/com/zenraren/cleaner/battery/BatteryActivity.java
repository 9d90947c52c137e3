/*
 * Runs a battery-saving screen that lists running, non-system apps and plays a staged result
 * animation. On each resume it either shows the finished result and an ad at once, if
 * UserStatus.isOptimized says so, or wires the clean button, starts a background scan and loops a
 * pulse animation until the scan ends. The shared processes list is filled off the main thread,
 * sorted by score on the main thread and handed to the adapter; scanFinished ends the pulse loop.
 * A clean tap runs moveIconToCorner, then prepareBatteryAnimation(true), then animateResultReveal,
 * then moveIconBack, which ends in resultView.showResult. Clicks from the result view reach
 * onClick, which opens another screen and closes this one.
 */
package com.zenraren.cleaner.battery;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.zenraren.cleaner.CustomApplication;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.battery.view.BatteryOuterCircleView;
import com.zenraren.cleaner.battery.view.BatteryResultView;
import com.zenraren.cleaner.boost.activity.BoostScanActivity_Revolution;
import com.zenraren.cleaner.cpu.CpuActivity;
import com.zenraren.cleaner.cpu.DividerDecoration;
import com.zenraren.cleaner.cpu.view.CpuCoolerHeadRecyclerView;
import com.zenraren.cleaner.junkclean.activity.JunkFilesScanActivity_Rx_Test;
import com.zenraren.cleaner.notification.NotificationCleanerActivity;
import com.zenraren.cleaner.notification.NotificationGuideActivity;
import com.zenraren.cleaner.notification.NotificationMonitorService;
import com.zenraren.cleaner.notification.NotificationSettingsActivity;
import com.zenraren.cleaner.service.ControlService;
import com.zenraren.cleaner.ui.view.MyLinearLayoutManager;
import com.zenraren.cleaner.widget.MaterialRippleLayoutNowShrink;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import com.jaeger.library.StatusBarUtil;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.zenraren.cleaner.utils.memory.AppProcessInfo;
import unnamed.BatteryUtil;
import unnamed.BatteryProcessor;
import unnamed.CustomItemAnimator;
import unnamed.JunkScanner;
import unnamed.Analytics;
import unnamed.FacebookLogger;
import unnamed.DisplayTimeUtil;
import unnamed.ClickThrottle;
import unnamed.UserStatus;
import unnamed.NavigationBarUtil;
import unnamed.AdLoader;
import unnamed.PrefsStore2;
import unnamed.AdCallback;
import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Acts as the removal-animation listener for the list's item animator and as the click listener
 * for the result view's buttons.
 */
public class BatteryActivity extends AppCompatActivity implements CustomItemAnimator.RemoveAnimationListener,View.OnClickListener{

    private PackageManager packageManager;
    private TextView actionButton;
    private MaterialRippleLayoutNowShrink rippleButton;
    private BatteryAdapter processAdapter;
    private FrameLayout circleContainer;
    private FrameLayout overlayLayout;
    private FrameLayout waveContainer;
    private ImageView batteryIcon;
    private View pulseDotOne;
    private View pulseDotTwo;
    private View pulseDotThree;
    private TextView timeText;
    private TextView statusText;
    private LinearLayout scanLayout;
    private TextView secondaryTimeText;
    private TextView secondaryStatusText;
    private LinearLayout summaryLayout;
    /**
     * Counts pulse repeats started from the wave animation's end listener; it is never reset, so
     * the count carries over between onResume calls.
     */
    private int pulseCount = 0;
    private View pulseDotFour;
    private View pulseDotFive;
    /**
     * Becomes true once a sorted list has been handed to the adapter, in either loadBatteryInfo or
     * loadAppSizes; the pulse loop reads it to decide whether to stop.
     */
    private boolean scanFinished = false;

    private FrameLayout dynamicContainer;
    private FrameLayout adContainer;
    private BatteryProcessor batteryProcessor;
    private int progress = 0;
    /**
     * Its "rediuO" property is driven from 0 to 420 by animateResultReveal; ObjectAnimator reaches
     * it through the matching setter by reflection.
     */
    private BatteryOuterCircleView outerCircleView;
    private BatteryResultView resultView;
    /**
     * Maps the ad slot key "ad_battery_result" to the current AdCallback; built fresh on each
     * loadAdBanner call and cleared in onDestroy.
     */
    private WeakHashMap adParams;
    private AdCallback adListener;
    private boolean adLoaded;

    /**
     * Hides the scan, button, list and overlay views before the result reveal; animated is true
     * after the clean-tap icon move and false when the device is already marked optimized.
     */
    private void prepareBatteryAnimation(boolean animated){
        scanLayout.setVisibility(View.GONE);
        rippleButton.setVisibility(View.GONE);
        processList.setVisibility(View.GONE);
        overlayLayout.setVisibility(View.GONE);

        // Without the tap animation the icon has not moved yet, so it is placed directly at the
        // corner pose that moveIconToCorner would animate to. For example, a 1920px screen minus
        // 168px for 56dp and a 144px navigation bar gives 1608; half is 804 (integer division),
        // minus 300px for 100dp gives a translationY of 504.
        if(!animated){
            int contentHeight = DisplayTimeUtil.getScreenHeight(BatteryActivity.this)
                    -DisplayTimeUtil.dpToPx(56f)
                    -NavigationBarUtil.getHeight(getApplicationContext());

            batteryIcon.setTranslationX(DisplayTimeUtil.dpToPx(100f));
            batteryIcon.setTranslationY(contentHeight/2-DisplayTimeUtil.dpToPx(100f));
            batteryIcon.setScaleX(1.5f);
            batteryIcon.setScaleY(1.5f);

            // Both branches start the same reveal; they differ only in whether the icon pose is
            // set first.
            animateResultReveal(animated);
        }else {
            animateResultReveal(animated);
        }

    }

    /**
     * Shared by the scan pipelines and the adapter; replaced wholesale by the BatteryProcessor
     * scan and appended to by collectRunningProcesses on background threads.
     */
    private ArrayList<AppProcessInfo> processes = new ArrayList<>();
    private CpuCoolerHeadRecyclerView processList;
    private Disposable clickSubscription;
    private Disposable loadSubscription;
    private Disposable appScanSubscription;

    /**
     * Must run from onCreate before onResume, because every later method dereferences the views
     * looked up here.
     */
    private void initViews(){
        // A failure to tint the status bar is swallowed so the screen still opens.
        try{
            StatusBarUtil.setColor(this,getResources().getColor(R.color.vf));
        }catch (Exception e){
        }
        findViewById(R.id.e0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        circleContainer = (FrameLayout) findViewById(R.id.et);
        overlayLayout = (FrameLayout)findViewById(R.id.em);
        actionButton = (TextView) findViewById(R.id.ew);
        batteryIcon = (ImageView) findViewById(R.id.ey);
        rippleButton = (MaterialRippleLayoutNowShrink)
                findViewById(R.id.ev);
        timeText = (TextView) findViewById(R.id.f1);
        statusText = (TextView) findViewById(R.id.f0);
        secondaryTimeText = (TextView) findViewById(R.id.f4);
        secondaryStatusText = (TextView) findViewById(R.id.f3);
        scanLayout = (LinearLayout) findViewById(R.id.ez);
        summaryLayout = (LinearLayout) findViewById(R.id.f2);
        pulseDotOne = findViewById(R.id.eo);
        pulseDotTwo = findViewById(R.id.ep);
        pulseDotThree = findViewById(R.id.eq);
        pulseDotFour = findViewById(R.id.er);
        pulseDotFive = findViewById(R.id.es);
        waveContainer =(FrameLayout)findViewById(R.id.en);
        outerCircleView = (BatteryOuterCircleView) findViewById(R.id.ex);
        processList = (CpuCoolerHeadRecyclerView) findViewById(R.id.eu);

        processAdapter = new BatteryAdapter(this,processes);
        processList.setAdapter(processAdapter);
        // Two decorations are stacked: a divider line and SpaceItemDecoration's top gap on every
        // row after the first.
        processList.addItemDecoration(new DividerDecoration(
                getResources(), R.color.ua, R.dimen.gj, 1));
        processList.setLayoutManager(new MyLinearLayoutManager(this));
        processList.setItemAnimator(new CustomItemAnimator(this));
        processList.addItemDecoration(new SpaceItemDecoration(getResources().getDimensionPixelSize(R.dimen.bw)));
        dynamicContainer = (FrameLayout) findViewById(R.id.g0);
        processList.setDynamicView(dynamicContainer);
        resultView = (BatteryResultView) findViewById(R.id.f5);
        adContainer = (FrameLayout)findViewById(R.id.gr);
        // Hands this activity, as a View.OnClickListener, to the result view, so onClick below
        // receives the clicks from its buttons.
        resultView.setStartExtraListener(this);
    }


    /**
     * Grows the outer circle over one second, shows the summary text while it runs, and on
     * completion hides both and starts moveIconBack. The animated flag is captured by the
     * listener, so it must be effectively final.
     */
    public void animateResultReveal(boolean animated) {
        final ObjectAnimator revealAnim = ObjectAnimator
                .ofFloat(outerCircleView, "rediuO", 0.0F, 420.0F)
                .setDuration(1000);
        revealAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                outerCircleView.setVisibility(View.VISIBLE);
                summaryLayout.setVisibility(View.VISIBLE);

                if(animated){
                    // nextInt(10) yields 0 to 9, so the shown figure lies between 10 and 19
                    // minutes and is the same on both time views.
                    int randomTimeMinutes = new Random().nextInt(10)+10;
                    timeText.setText(getResources()
                            .getString(
                                    R.string.c9,
                                    randomTimeMinutes));
                    secondaryTimeText.setText(getResources()
                            .getString(
                                    R.string.c9,
                                    randomTimeMinutes));
                    statusText.setText(getResources()
                            .getString(
                                    R.string.cc)
                    );
                    secondaryStatusText.setText(getResources()
                            .getString(R.string.cc)
                    );

                }else {
                    // On the non-animated path no minutes figure is written, so both time views
                    // are hidden instead.
                    timeText.setVisibility(View.GONE);
                    secondaryTimeText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                outerCircleView.setVisibility(View.GONE);
                summaryLayout.setVisibility(View.GONE);
                moveIconBack();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        revealAnim.start();
    }

    /**
     * Plays one pulse: five dots fade from 0.1 to 0.9 in turn while the wave container's height
     * rises to 800dp and falls back over two seconds. The wave's end listener starts the next
     * pulse.
     */
    private void startPulseAnimation(){
        // Resetting every dot first makes each repeat restart from dim, since the previous pulse
        // left them at 0.9.
        pulseDotOne.setAlpha(0.1f);
        pulseDotTwo.setAlpha(0.1f);
        pulseDotThree.setAlpha(0.1f);
        pulseDotFour.setAlpha(0.1f);
        pulseDotFive.setAlpha(0.1f);

        ObjectAnimator firstAnim = ObjectAnimator
                .ofFloat(pulseDotOne, "Alpha",0.1f,0.9f)
                .setDuration(200);
        ObjectAnimator secondAnim = ObjectAnimator
                .ofFloat(pulseDotTwo, "Alpha",0.1f,0.9f)
                .setDuration(200);
        ObjectAnimator thirdAnim = ObjectAnimator
                .ofFloat(pulseDotThree, "Alpha",0.1f,0.9f)
                .setDuration(200);
        ObjectAnimator forthAnim = ObjectAnimator
                .ofFloat(pulseDotFour, "Alpha",0.1f,0.9f)
                .setDuration(200);
        // The fifth dot leads the chain and fades for 400ms; the others take 200ms each, so the
        // dot chain lasts 1200ms and the wave's 2000ms decides when a pulse ends.
        ObjectAnimator fifthAnim = ObjectAnimator
                .ofFloat(pulseDotFive, "Alpha",0.1f,0.9f)
                .setDuration(400);

        ValueAnimator waveAnim = new ValueAnimator();
        waveAnim.setFloatValues(0, DisplayTimeUtil.dpToPx(800),0);
        waveAnim.setDuration(2000);
        waveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The value is applied as the container's layout height on every frame, so the
                // wave grows and shrinks by relayout rather than by scaling.
                float value = (Float) valueAnimator.getAnimatedValue();
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)waveContainer.getLayoutParams();
                params.height = (int)value;
                waveContainer.setLayoutParams(params);
            }
        });
        waveAnim.setInterpolator(new AccelerateInterpolator(0.5f));
        waveAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                waveContainer.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Repeat the pulse until the scan is done, at most 15 times
                if(pulseCount < 1){
                    startPulseAnimation();
                    pulseCount++;
                }else if(!scanFinished){
                    if(pulseCount < 15 ){
                        startPulseAnimation();
                        pulseCount++;
                    }else{
                        overlayLayout.setVisibility(View.GONE);
                    }
                }else {
                    overlayLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        AnimatorSet mainAnimSet = new AnimatorSet();
        // Both calls build dependencies in the same set: the wave starts together with the fifth
        // dot, and the dots then run five, four, three, two, one.
        mainAnimSet.playTogether(fifthAnim,waveAnim);
        mainAnimSet.playSequentially(fifthAnim,forthAnim,thirdAnim,secondAnim,firstAnim);
        mainAnimSet.start();
    }

    /**
     * Sets up the clean button. ClickThrottle filters repeated taps on the same view id.
     * The press time is stored under "last_battery_time".
     */
    private void setupCleanButton(){
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickThrottle.isCalledTooFrequently(view.getId())) {
                    PrefsStore2.getInstance().putLong("last_battery_time", System.currentTimeMillis());
                    // The size is read once before the loop, because each remove(0) shrinks the
                    // list. For 3 rows, three removals leave it empty and a single
                    // notifyItemRangeRemoved(0, 3) lets the item animator play the removal.
                    final int size = processes.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            processes.remove(0);
                        }
                        processAdapter.notifyItemRangeRemoved(0, size);
                    }
                    JunkScanner junkScanner = new JunkScanner();
                    junkScanner.clean((ArrayList) null);
                    // Fires once after 200ms with an empty consumer; the handle is kept only so
                    // onDestroy can dispose it.
                    clickSubscription = Flowable.timer(200, TimeUnit.MILLISECONDS)
                            .onBackpressureDrop()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) {
                                }
                            });
                    moveIconToCorner();
                    loadAdBanner();
                    // moveIconToCorner has just shown scanLayout, so hiding it here keeps it
                    // hidden until moveIconBack's end listener shows it again.
                    scanLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the estimated time left, then scans in the background and fills the list on the main
     * thread. When BatteryProcessor finds nothing, it falls back to loadAppSizes.
     */
    private void loadBatteryInfo() {
        batteryProcessor = new BatteryProcessor(this);
        // The estimate is in minutes, derived from the battery level that ControlService holds.
        long batteryLeftMinute = BatteryUtil.getRemainingMinutes(getApplicationContext(),ControlService.batteryLevel);

        String timeRemain =
                BatteryUtil.getHours(batteryLeftMinute)+" H "+ BatteryUtil.getMinutes(batteryLeftMinute)+" M";

        SpannableString timeSpanString = new SpannableString(timeRemain);
        // Only the unit letters get the 15sp span. If getHours and getMinutes gave 2 and 5, the
        // text would be "2 H 5 M", the H span would cover index 2 to 3 and the M span index 6 to
        // 7; the digits never contain H or M, so indexOf finds the unit letters.
        timeSpanString.setSpan(
                new AbsoluteSizeSpan(DisplayTimeUtil.spToPx(15)),
                timeRemain.indexOf("H"),
                timeRemain.indexOf("H")+1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeSpanString.setSpan(
                new AbsoluteSizeSpan(DisplayTimeUtil.spToPx(15)),
                timeRemain.indexOf("M"),
                timeRemain.indexOf("M")+1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        timeText.setText(timeSpanString);
        statusText.setText(getResources().getString(R.string.c8));

        // onResume can call this again while an earlier scan or fallback is still running;
        // disposing both stops a stale result from being delivered.
        if(loadSubscription != null && !loadSubscription.isDisposed()){
            loadSubscription.dispose();
        }
        if(appScanSubscription != null && !appScanSubscription.isDisposed()){
            appScanSubscription.dispose();
        }
        loadSubscription = Flowable.create(new FlowableOnSubscribe<Object>() {
            @Override
            public void subscribe(final FlowableEmitter<Object> emitter) {
                try{
                    processes.clear();
                    batteryProcessor.reset();
                    // The list reference is replaced, not filled in place, so later code reads the
                    // scan's list through the field.
                    processes = (ArrayList<AppProcessInfo>) batteryProcessor.scan(getApplicationContext(),false);
                    progress = batteryProcessor.progress;
                }catch (Exception e){
                    // A failed scan still emits once, so the main-thread consumer always runs;
                    // with an empty list it then takes the fallback path.
                    emitter.onNext(1);
                    return;
                }
                emitter.onNext(1);
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object result){
                        if(processes.size() == 0){
                            loadAppSizes();
                        }else{
                            // Sorts by descending score: scores 5 and 9 come out as 9 then 5.
                            // Collections.sort is stable, so equal scores keep scan order.
                            Collections.sort(processes, new Comparator<AppProcessInfo>() {
                                @Override
                                public int compare(AppProcessInfo o1, AppProcessInfo o2) {
                                    return o1.score > o2.score ? -1 : (o1.score == o2.score ? 0 : 1);
                                }
                            });
                            scanFinished = true;
                            // Clearing the recycled view pool keeps old row views from being
                            // rebound to the new data.
                            processList.getRecycledViewPool().clear();
                            processAdapter.setData(processes);
                        }
                    }
                });
    }

    /**
     * Fallback scan: it gathers running apps through collectRunningProcesses, then fills each
     * one's size from its installed APK file, and finally shows the list sorted as in
     * loadBatteryInfo.
     */
    private void loadAppSizes() {
        packageManager = getApplicationContext().getPackageManager();
        appScanSubscription = Flowable.create(new FlowableOnSubscribe<Object>() {
            @Override
            public void subscribe(FlowableEmitter<Object> emitter) {
                try{
                    collectRunningProcesses();

                    List<PackageInfo> packList = packageManager.getInstalledPackages(0);
                    for (int i=0; i < packList.size(); i++)
                    {
                        PackageInfo packInfo = packList.get(i);
                        // Only packages without FLAG_SYSTEM, and other than this app's own
                        // package, are matched.
                        if (  (packInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 &&
                                    !packInfo.packageName.equals(CustomApplication.getInstance().getPackageName()) )
                        {
                            String appName = packInfo.applicationInfo.loadLabel(packageManager).toString();
                            AppProcessInfo appProcess = new AppProcessInfo();
                            appProcess.label = appName;
                            // Every list entry whose processName equals the package name gets that
                            // APK's file length in bytes.
                            for(int j=0;j<processes.size();j++){
                                if(processes.get(j).processName.equals(packInfo.packageName)){
                                    File file = new File(packInfo.applicationInfo.publicSourceDir);
                                    processes.get(j).size = file.length();
                                }
                            }
                        }
                    }
                }catch (Exception e){
                }
                emitter.onNext(1);
            }
        }, BackpressureStrategy.LATEST)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        scanFinished = true;
                        Collections.sort(processes, new Comparator<AppProcessInfo>() {
                            @Override
                            public int compare(AppProcessInfo o1, AppProcessInfo o2) {
                                return o1.score > o2.score ? -1 : (o1.score == o2.score ? 0 : 1);
                            }
                        });
                        processList.getRecycledViewPool().clear();
                        processAdapter.setData(processes);
                    }
                });
    }

    /**
     * Appends up to 15 non-system apps, other than this one, to processes, using one of three APIs
     * chosen by SDK level. Starting from the empty list that leads loadBatteryInfo to the
     * fallback, it holds at most 15 entries.
     */
    private void collectRunningProcesses(){
        if(processes == null){
            processes = new ArrayList<>();
        }

        // From API 24 up it reads running services and treats each service's process name as a
        // package name; lookups that fail, such as for a process name carrying a suffix, are
        // swallowed.
        if(Build.VERSION.SDK_INT > 23 ){
            ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningServiceInfo> procList = am.getRunningServices(Integer.MAX_VALUE);

            if(procList == null || procList.size() == 0){
            }else {
                for(ActivityManager.RunningServiceInfo info : procList){
                    AppProcessInfo appProcess = new AppProcessInfo();
                    try {
                        ApplicationInfo app = getPackageManager()
                                .getApplicationInfo(info.process, 0);
                        // The contains test also drops any package whose name includes this app's
                        // package name, not only an exact match.
                        if(!app.packageName.contains(getPackageName())){
                            appProcess.label = app.loadLabel(getPackageManager()).toString();
                            appProcess.processName = info.process;

                            if((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                                // Only this branch removes duplicates, since several services can
                                // share one process.
                                if(processes.size()<15 && !containsProcess(info.process)){
                                    processes.add(appProcess);
                                }
                            }
                        }
                    }catch (Exception e){
                    }
                }
            }
        }else if (Build.VERSION.SDK_INT >= 21 ){
            List<AndroidAppProcess> procList = AndroidProcesses.getRunningAppProcesses();
            for(int i = 0; i < procList.size(); i++){
                AppProcessInfo appProcess = new AppProcessInfo();
                try {
                    ApplicationInfo app = getPackageManager()
                            .getApplicationInfo(procList.get(i).getPackageName(), 0);
                    if(!app.packageName.contains(getPackageName())){
                        appProcess.label = app.loadLabel(getPackageManager()).toString();
                        appProcess.processName = procList.get(i).getPackageName();
                        if((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0){
                            if(processes.size()<15){
                                processes.add(appProcess);
                            }
                        }
                    }
                }catch (Exception e){
                    FirebaseCrash.report(
                            new Exception("BatteryActivity bug 616 line")
                    );
                }
            }
        }else{
            // Below API 21, each running process can list several packages, and each is looked up
            // on its own.
            ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
            for(ActivityManager.RunningAppProcessInfo procInfo : procList){
                String[] packageNameList = procInfo.pkgList;
                for(String packageName : packageNameList){
                    AppProcessInfo appProcess = new AppProcessInfo();
                    try {
                        ApplicationInfo app = getPackageManager().getApplicationInfo(packageName, 0);
                        if(!app.packageName.contains(getPackageName())){
                            appProcess.label = app.loadLabel(getPackageManager()).toString();
                            appProcess.processName = packageName;
                            if((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0){
                                if(processes.size()<15){
                                    processes.add(appProcess);
                                }
                            }
                        }
                    } catch (Exception e) {
                        FirebaseCrash.report(e);
                    }
                }
            }
        }
    }

    /**
     * Linear scan over at most 15 entries; matches on exact processName equality.
     */
    private boolean containsProcess(String processName){
        for(AppProcessInfo p : processes){
            if(processName.equals(p.processName)){
                return true;
            }
        }
        return false;
    }

    /**
     * Hides the button and list, then moves the icon over 700ms from its origin to 100dp right and
     * half the container height less 100dp down, scaling it to 1.5x. Its end starts
     * prepareBatteryAnimation(true) and the reveal.
     */
    public void moveIconToCorner(){
        rippleButton.setVisibility(View.GONE);
        scanLayout.setVisibility(View.VISIBLE);
        processList.setVisibility(View.GONE);
        // Read at call time, so the target depends on the container's current laid-out height.
        int contentHeight = circleContainer.getHeight();

        ObjectAnimator moveYAnimator =
                ObjectAnimator.ofFloat(
                        batteryIcon,
                        "translationY",
                        0,
                        contentHeight/2-DisplayTimeUtil.dpToPx(100f)
                );
        ObjectAnimator moveXAnimator =
                ObjectAnimator.ofFloat(
                        batteryIcon,
                        "translationX",
                        0,
                        DisplayTimeUtil.dpToPx(100f)
                );
        ObjectAnimator scaleXAnimator =
                ObjectAnimator.ofFloat(
                        batteryIcon,
                        "ScaleX",
                        1f,
                        1.5f
                );

        ObjectAnimator scaleYAnimator =
                ObjectAnimator.ofFloat(
                        batteryIcon,
                        "ScaleY",
                        1f,
                        1.5f
                );

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(moveYAnimator,moveXAnimator,scaleXAnimator,scaleYAnimator);
        animatorSet.setDuration(700);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                prepareBatteryAnimation(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();

    }

    /**
     * Mirrors moveIconToCorner: it starts from the corner pose and returns the icon to its origin
     * at 1x scale, then shows the result and scanLayout.
     */
    public void moveIconBack(){
        int contentHeight = circleContainer.getHeight();

        ObjectAnimator moveYAnimator =
                ObjectAnimator.ofFloat(
                        batteryIcon,
                        "translationY",
                        contentHeight/2-DisplayTimeUtil.dpToPx(100f),
                        0f
                );
        ObjectAnimator moveXAnimator =
                ObjectAnimator.ofFloat(
                        batteryIcon,
                        "translationX",
                        DisplayTimeUtil.dpToPx(100f),
                        0f
                );
        ObjectAnimator scaleXAnimator =
                ObjectAnimator.ofFloat(
                        batteryIcon,
                        "ScaleX",
                        1.5f,
                        1f
                );

        ObjectAnimator scaleYAnimator =
                ObjectAnimator.ofFloat(
                        batteryIcon,
                        "ScaleY",
                        1.5f,
                        1f
                );

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(moveYAnimator,moveXAnimator,scaleXAnimator,scaleYAnimator);
        animatorSet.setDuration(700);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                resultView.showResult();
                scanLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animatorSet.start();

    }

    /**
     * Clears the ad slot and requests a new ad under the "ad_battery_result" key; a loaded view is
     * added to adContainer.
     */
    private void loadAdBanner() {
        if(!adLoaded){
            adLoaded = true;
        }
        adContainer.removeAllViews();
        adListener = new AdCallback() {
            @Override
            public void onAdLoaded(View ad) {
                adContainer.addView(ad);
            }

            @Override
            public void onAdClosed(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onAdFailed(String adSource) {
                Log.d("BatteryActivity", "onError: 1234");
                // Only a failure reported with source "fb" triggers the backup request, which
                // reuses the same params map and listener.
                if (adSource.equals("fb")) {
                    AdLoader.loadBackupAd(adParams, "ca-app-pub-0000000000000000/0000000000", getWindowManager().getDefaultDisplay());
                }
            }
        };
        // A new map is built on each call, so the most recent request's listener is the one
        // registered.
        adParams = new WeakHashMap();
        adParams.put("ad_battery_result", adListener);
        AdLoader.load(adParams, AdLoader.getAdConfig("ad_battery_result"));
    }

    /**
     * Nothing happens after the list's removal animation ends.
     */
    @Override
    public void onFinished() {

    }

    /**
     * Each target is guarded by ClickThrottle and closes this screen after opening the
     * next one.
     */
    @Override
    public void onClick(View view){
        Intent i = null;
        // Each case first checks ClickThrottle for that view id.
        switch (view.getId()){
            case R.id.qj:
                if (!ClickThrottle.isCalledTooFrequently(view.getId())){
                    CpuActivity.launch(this);
                    finish();
                }
                break;
            case R.id.qk:
                if(!ClickThrottle.isCalledTooFrequently(view.getId()))
                {
                    JunkFilesScanActivity_Rx_Test.start(this);
                    finish();

                    FacebookLogger junkEventTracker = FacebookLogger.INSTANCE;
                    junkEventTracker.logEvent("btn_click_clean");
                    Analytics.trackEvent("junk_category", "btn_click_clean");
                }
                break;
            case R.id.m5:
                if(!ClickThrottle.isCalledTooFrequently(view.getId()))
                {
                    BoostScanActivity_Revolution.start3(this,null,null);
                    finish();

                    FacebookLogger junkEventTracker = FacebookLogger.INSTANCE;
                    junkEventTracker.logEvent("btn_click_boost");
                    Analytics.trackEvent("boost_category", "btn_click_boost");
                }
                break;
            // With the notification cleaner switch on (it defaults to true), the target depends on
            // the monitor service: notifications held open the cleaner, none held open settings,
            // and no service instance opens the guide.
            case R.id.vc:
                if(!ClickThrottle.isCalledTooFrequently(view.getId())){
                    if(PrefsStore2.getInstance().getBooleanWithDefault("notification_cleaner_switch_key",true)){
                        try {
                            if (NotificationMonitorService.getInstance() != null) {
                                if(NotificationMonitorService.getInstance().getNotifications().size() > 0){
                                    startActivity(new Intent(getApplicationContext(),NotificationCleanerActivity.class));
                                }else{
                                    startActivity(new Intent(getApplicationContext(),NotificationSettingsActivity.class));
                                }
                            } else {
                                startActivity(new Intent(getApplicationContext(),NotificationGuideActivity.class));
                            }
                        }catch (Exception e){
                            FirebaseCrash.report(e);
                        }
                    }else{
                        // With the switch off, the guide intent is only built here; it is started
                        // after the switch, tagged with from=menu_notification.
                        i = new Intent(getApplicationContext(), NotificationGuideActivity.class);
                        i.putExtra("from","menu_notification");

                    }
                }
                // This finish() sits outside the throttle check, so a vc click closes the screen
                // either way.
                finish();
                break;
        }
        // Only the switch-off branch sets i, so this launch happens only for that case.
        if(i != null ){
            finish();
            startActivity(i);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a6);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adParams is null when no ad was ever requested.
        if(adParams != null){
            adParams.clear();
        }
        adContainer.removeAllViews();
        // Disposing stops pending main-thread callbacks from touching views after the activity is
        // gone.
        if(loadSubscription != null && !loadSubscription.isDisposed()){
            loadSubscription.dispose();
        }

        if(clickSubscription != null && !clickSubscription.isDisposed()){
            clickSubscription.dispose();
        }

        if(appScanSubscription != null && !appScanSubscription.isDisposed()){
            appScanSubscription.dispose();
        }
        // Gives the result view its own cleanup step, then drops the ad callback reference held by
        // this activity.
        resultView.release();
        adListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An optimized device skips scanning and pulsing and goes straight to the static result
        // with an ad. Otherwise the scan and the pulse start together, and the pulse loop watches
        // scanFinished to stop.
        if(UserStatus.isOptimized(this)){
            loadAdBanner();
            prepareBatteryAnimation(false);
        }else{
            setupCleanButton();
            loadBatteryInfo();
            startPulseAnimation();
        }
    }

    /**
     * Nothing is written to the bundle and super is not called, so the framework's saved view
     * state is not recorded for this activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Adds a top gap of the given pixel size to each item, except where parent.getChildAdapterPosition(view) returns 0.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Gap in pixels, read from R.dimen.bw when the list is set up.
         */
        private int spacing;

        public SpaceItemDecoration(int space) {
            this.spacing = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view being
            // removed, which is not 0, so such a view also keeps the gap.
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = spacing;
            }
        }
    }

}
