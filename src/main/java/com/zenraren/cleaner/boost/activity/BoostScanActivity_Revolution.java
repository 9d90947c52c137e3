/*
 * Scans running processes on a background thread while an opening color and percent animation
 * plays, then shows the found apps, their memory total and a checkable list. Loading and the
 * opening animation can finish in either order: both sides check the scanFinished and
 * animationEnded flags, and whichever completes second calls scanFinish. The done button, or the
 * accessibility walk driven by ScanHandler messages and the overlay's onAnimEnd callback, leads to
 * saveResults, which stores totals and plays looping icon waves timed against an icon slideshow.
 * When the slideshow sets animationDone, the current wave hands over to playFinishAnimation, which
 * opens the result screen and finishes this activity. Apart from the loader thread, which writes
 * scanResult and then posts a message, every callback that touches shared fields runs on the main
 * thread.
 */
package com.zenraren.cleaner.boost.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.boost.view.CircleProgress;
import com.zenraren.cleaner.boost.view.ZoomHeadRecyclerView;
import com.zenraren.cleaner.service.SettingAbService;
import com.zenraren.cleaner.ui.activity.BaseActivity;
import com.zenraren.cleaner.ui.activity.IgnoreListActivity;
import com.zenraren.cleaner.ui.activity.NewSimpleLockActivity;
import com.zenraren.cleaner.ui.view.MyLinearLayoutManager;
import com.zenraren.cleaner.utils.memory.AppProcessInfo;
import com.zenraren.cleaner.utils.memory.MemoryFormatter;
import com.zenraren.cleaner.utils.memory.MemoryUtils;
import com.zenraren.cleaner.utils.windowmanager.FloatWindowManager;
import com.zenraren.cleaner.utils.windowmanager.KeyWatcherBroadcastReceiver;
import com.zenraren.cleaner.widget.NumberAnimTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AppLogger;
import unnamed.AppProcessAdapter;
import unnamed.AppUtil;
import unnamed.Analytics;
import unnamed.CustomItemAnimator;
import unnamed.PrefsHelper;
import unnamed.AccessibilityChecker;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import unnamed.PrefsStore;

public class BoostScanActivity_Revolution extends BaseActivity
        implements View.OnClickListener , FloatWindowManager.AnimEndListener {

    /**
     * Color stops for the opening background animation, read from resources in initScan; the
     * animation runs statusBarColor, then startColor, then endColor.
     */
    private int startColor;
    private int endColor;
    /**
     * Written by the loader thread in loadProcesses and read on the main thread only after the
     * loaded message arrives; the accessibility walk indexes it with scanIndex.
     */
    private List<AppProcessInfo> scanResult;
    private ImageView radarIcon;
    /**
     * Subscription of the icon slideshow from startAppIconAnimation; playSecondWave checks whether
     * it is disposed, and onDestroy disposes it.
     */
    private Disposable scanSubscription;
    private CircleProgress circleProgress;
    private TextView memoryText;
    private TextView hintText;
    private TextView doneView;
    private TextView unitText;
    private ImageView scanIcon;
    private ZoomHeadRecyclerView recyclerView;
    private ImageView appIcon;
    private LinearLayout rotatingLayout;
    private LinearLayout dynamicLayout;
    private AppProcessAdapter adapter;
    /**
     * Main-thread handler created in initScan; the loader thread posts to it, so it must exist
     * before loadProcesses runs.
     */
    private BoostScanActivity_Revolution.ScanHandler handler;
    private LinearLayout scanningLayout;
    private LinearLayout rootLayout;
    /**
     * Overlay shown during the accessibility walk; after each image animation it calls back
     * onAnimEnd on this activity.
     */
    private FloatWindowManager accessibilityHelper;
    /**
     * Created once, then registered each time startAccessibilityScan runs with the service
     * enabled.
     */
    private KeyWatcherBroadcastReceiver floatWindowManager;
    /**
     * Set when the user is sent to accessibility settings; onResume rechecks the service and
     * starts the walk once it is enabled.
     */
    private boolean pendingAccessibility;
    /**
     * Holds the used-memory percent from MemoryUtils, not a byte count; it drives the opening
     * count-up and is the second argument to calcRemainingPercent.
     */
    private int totalMemory;
    private LinearLayout resultLayout;
    private NumberAnimTextView memoryCounter;
    private ImageView leftIcon;
    private ImageView centerIcon;
    private ImageView rightIcon;
    private List<AppProcessInfo> appList;
    /**
     * Sum of memory of the selected processes; reset and summed in onProcessesLoaded, then raised
     * and lowered as list items are checked.
     */
    private long totalJunkSize = 0L;
    private CustomItemAnimator itemAnimator = new CustomItemAnimator();
    /**
     * Rendezvous flags: scanFinished is set when loading ends and animationEnded when the opening
     * AnimatorSet ends. Each side checks the other, so only the one finishing second calls
     * scanFinish.
     */
    private boolean scanFinished = false;
    private boolean animationEnded = false;
    /**
     * The opening animation; onClick ignores every click while it is running.
     */
    private AnimatorSet animatorSet;
    /**
     * Set by the last tick of the icon slideshow; each wave checks it on entry and switches to
     * playFinishAnimation.
     */
    private boolean animationDone;
    /**
     * One-shot 30 second fallback that reveals the done button; disposed in onDestroy.
     */
    private Disposable timeoutSubscription;

    /**
     * 播放最后几个图标消逝的动画
     */
    private void playFinishAnimation() {
        // The radar flies 1500 px up while the three icons, placed as in the third wave, drop to
        // 500 px, all in 700 ms.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator obj = ObjectAnimator.ofFloat(radarIcon, "translationY", 0, -1500).setDuration(700);
        leftIcon.setScaleX(0.7f);
        centerIcon.setScaleX(1f);
        rightIcon.setScaleX(0.5f);
        leftIcon.setTranslationX(300);
        centerIcon.setTranslationX(20);
        rightIcon.setTranslationX(0);
        ObjectAnimator obj1 = ObjectAnimator.ofFloat(leftIcon, "translationY", 50, 500).setDuration(700);
        ObjectAnimator obj2 = ObjectAnimator.ofFloat(centerIcon, "translationY", -50, 500).setDuration(700);
        ObjectAnimator obj3 = ObjectAnimator.ofFloat(rightIcon, "translationY", -50, 500).setDuration(700);
        // Only the left icon's drop carries a listener; the steps share one duration, so its end
        // marks the end of the sequence and opens the result screen.
        obj1.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {
            }

            @Override public void onAnimationEnd(Animator animation) {
                goToResult();
            }

            @Override public void onAnimationCancel(Animator animation) {
            }

            @Override public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSet.playTogether(obj, obj1, obj2, obj3);
        animatorSet.start();
    }

    /**
     * Passes the total and the selected list on, suppresses the transition, and hides doneView so
     * saveResults cannot be triggered again. The finish is posted 300 ms later through the
     * handler.
     */
    private void goToResult() {
        BoostResultActivity_Revolution.start(getApplicationContext(), totalJunkSize, selectedList);
        overridePendingTransition(0, 0);
        doneView.setVisibility(View.GONE);
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                finish();
            }
        }, 300);
    }

    /**
     * Cursor into scanResult for the accessibility walk, advanced either by the skip branch in
     * ScanHandler or by onAnimEnd.
     */
    int scanIndex = 0;

    /**
     * ICON数组
     */
    private void startAppIconAnimation() {

        // Picks how many icons to show and the gap between them, so the run lasts about as long as
        // memoryCounter's 4000 ms: 5×800, 4×1000, 3×1400 (4200), 2×2000, 1×4000. With no apps both
        // stay 0.
        long delay = 0;
        int count = appList.size();
        int num = 0;
        if (count >= 5) {
            num = 5;
            delay = 800;
        } else if (count == 4) {
            num = 4;
            delay = 1000;
        } else if (count == 3) {
            num = 3;
            delay = 1400;
        } else if (count == 2) {
            num = 2;
            delay = 2000;
        } else if (count == 1) {
            num = 1;
            delay = 4000;
        }
        final int finalNum1 = num;
        try {
            // intervalRange emits 0..num, the first at once and the rest delay apart. Values below
            // num show that app's icon, and the last sets animationDone. Example: with 2 apps it
            // emits 0 at 0 ms, 1 at 2000 ms and 2 at 4000 ms. With no apps the single value 0
            // equals num and ends the run at once. observeOn keeps the view update and the flag on
            // the main thread.
            scanSubscription = Flowable.intervalRange(0L, num + 1, 0L, delay, TimeUnit.MILLISECONDS).observeOn(
                    AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override public void accept(Long integer) {
                    if (integer == finalNum1) {
                        animationDone = true;
                    } else {
                        try {
                            // The Long becomes an int index through a string; if the icon lookup
                            // fails, the previous icon stays.
                            Drawable icon =
                                    AppUtil.getAppIcon(appList.get(Integer.valueOf(integer + "")).packageName);
                            appIcon.setImageDrawable(icon);
                        } catch (Exception e) {

                        }
                        FirebaseCrash.log("BoostScanActivity_Revolution startAppAnimation 858 line bug");
                    }
                }
            });
        } catch (Exception e) {
            FirebaseCrash.log("BoostScanActivity_Revolution startAppAnimation");
        }

    }
    /**
     * 展现旋转动画，并更新数值
     */

    private void showRotation(final long memory) {
        // Flips rotatingLayout edge-on and back, 600 ms each way; both text changes happen while
        // the layout is edge-on at 90 degrees, so they are not seen mid-swap.
        AppLogger.logInfo("BoostScanActivity", "showRotationAnim: ---->" + memory);
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(rotatingLayout, "rotationY", 0f, 90f);
        objectAnimator1.setDuration(600);
        objectAnimator1.setInterpolator(new AccelerateInterpolator(0.8f));

        objectAnimator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                hintText.setVisibility(View.VISIBLE);
                String s =
                        getResources().getString(R.string.ci, MemoryUtils.getUsedMemoryPercent(getApplicationContext()) + "");
                hintText.setText(s);
            }
        });
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(rotatingLayout, "rotationY", 90f, 0f);
        objectAnimator2.setDuration(600);
        objectAnimator2.setInterpolator(new DecelerateInterpolator(0.8f));
        objectAnimator2.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Bytes to MB by integer division: 524288000 / 1024 / 1024 = 500. The value is
                // kept for refreshMemoryNumber.
                scannedMemory = memory / 1024 / 1024;
                memoryText.setText(scannedMemory + "");
                unitText.setText("MB");
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        // before() runs the halves one after the other. The first half's end shows the used-memory
        // hint, and the second half's start switches the display to the MB value.
        animatorSet.play(objectAnimator1).before(objectAnimator2);
        animatorSet.start();
    }

    /**
     * 扫描结束
     */
    private void scanFinish(long totalscanmemory, List<AppProcessInfo> list) {
        // Called once, after both loading and the opening animation have ended: hides the scanning
        // view, shows the done button, fills the list and flips the display from percent to MB.
        AppLogger.logInfo("BoostScanActivity", "scanFinish: ---->");
        //只管更新数目和大小就行了
        scanningLayout.setVisibility(View.GONE);
        doneView.setVisibility(View.VISIBLE);
        if (list != null) {
            showResults(list);
        }
        showRotation(totalscanmemory);
    }

    private long scannedMemory;

    /**
     * Static launcher: goes to the scan screen, or straight to the result screen without a
     * transition when PrefsHelper reports a recent boost. NEW_TASK lets a non-activity context
     * start it.
     */
    public static void start3(Context context, String from, String fileName) {
        boolean noTransition = false;
        Intent intent;
        if (!PrefsHelper.wasRecentlyBoosted(context)) {
            intent = new Intent(context, BoostScanActivity_Revolution.class);
        } else {
            intent = new Intent(context, BoostResultActivity_Revolution.class);
            // 加速清理完成不需要过渡动画
            noTransition = true;
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The extra uses from as its key and fileName as its value, and is added only when from is
        // non-null.
        if (from != null) {
            intent.putExtra(from, fileName);
        }

        // Any exception from the launch or from overriding the transition is swallowed, so the
        // caller sees no error.
        try {
            context.startActivity(intent);
            if (context instanceof NewSimpleLockActivity || noTransition) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Adds the item unless an equal one is already in selectedList, raises totalJunkSize by its
     * memory and redraws the total.
     */
    private void accumulateProcess(AppProcessInfo processInfo) {
        if (!selectedList.contains(processInfo)) {
            selectedList.add(processInfo);
        }
        totalJunkSize += processInfo.memory;
        MemoryFormatter.setMemoryText(totalJunkSize, memoryText);
    }

    /**
     * 打开
     *
     * @param packageName 包名
     */

    private void openAppDetails(String packageName) {
        // Opens one app's system settings page through a package: URI; onAnimEnd uses it during
        // the accessibility walk.
        AppLogger.logInfo("BoostScanActivity", "showPackageDetail: ");
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", packageName, null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * 展现列表信息
     *
     * @param apps 进程信息列表
     */
    private void showResults(List<AppProcessInfo> apps) {
        // A list of more than six entries gets a blank item with selected=true appended as a
        // footer. A second call on the same list sees a selected last item and adds no second
        // footer. The list passed in is scanResult itself, so the footer is also in scanResult.
        if (apps.size() > 6) {
            AppProcessInfo lastItem = apps.get(apps.size() - 1);
            if (!lastItem.selected) {
                AppProcessInfo footerItem = new AppProcessInfo();
                footerItem.selected = true;
                apps.add(footerItem);
            }
        }
        adapter.setData(apps);
        // Keeps selectedList and totalJunkSize in step with the list: a false flag routes to
        // accumulateProcess, a true one to removeProcess.
        adapter.setOnItemCheckedListener(new AppProcessAdapter.OnItemCheckedListener() {
            @Override
            public void onItemChecked(AppProcessInfo model, boolean checked) {
                if (!checked) {
                    accumulateProcess(model);
                } else {
                    removeProcess(model);
                }
            }
        });
    }

    private List<AppProcessInfo> selectedList;

    private void removeProcess(AppProcessInfo processInfo) {
        try {
            // Matches on packageName and removes at most one item. Breaking right after remove
            // stops the for-each iterator from stepping over a changed list, which would throw
            // ConcurrentModificationException.
            for (AppProcessInfo info : selectedList) {
                if (info != null && info.packageName != null
                        && info.packageName.equals(processInfo.packageName)) {
                    selectedList.remove(processInfo);
                    break;
                }
            }
            totalJunkSize -= processInfo.memory;
        } catch (Exception e) {
        }

        // Redrawn even when the try block threw and skipped the subtraction.
        MemoryFormatter.setMemoryText(totalJunkSize, memoryText);
    }

    private void loadProcesses() {

        // The query runs off the main thread. CPU processes are tried first, and a null or empty
        // result falls back to the top-memory processes. Every path, including an exception, sends
        // message 100, so onProcessesLoaded runs and the rendezvous can complete even when the
        // query fails.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    scanResult = AppUtil.getCpuProcesses(getApplicationContext());
                    if (scanResult == null || (scanResult != null && scanResult.size() == 0)) {
                        scanResult = AppUtil.getTopMemoryProcesses(getApplicationContext());
                        handler.sendEmptyMessage(100);
                    } else {
                        handler.sendEmptyMessage(100);
                    }
                } catch (Exception e) {
                    handler.sendEmptyMessage(100);
                }
            }
        }).start();
    }

    @Override public int getLayoutId() {
        // Set before any view exists; startColorAnimation later starts the background fade from
        // this value.
        statusBarColor = getResources().getColor(R.color.en);
        return R.layout.ac;
    }

    /**
     * Binds views, then starts the opening animation through initScan, then the background load,
     * then the 30 second fallback. memoryText and unitText are bound before loadFonts, which sets
     * their typefaces.
     */
    @Override public void initViews() {
        findViewById(R.id.du).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        recyclerView = (ZoomHeadRecyclerView) findViewById(R.id.ep);
        rootLayout = (LinearLayout) findViewById(R.id.en);

        findViewById(R.id.es).setOnClickListener(this);
        rotatingLayout = (LinearLayout) findViewById(R.id.f6);
        unitText = (TextView) findViewById(R.id.f8);
        hintText = (TextView) findViewById(R.id.f_);
        memoryText = (TextView) findViewById(R.id.f7);
        doneView = (TextView) findViewById(R.id.er);
        doneView.setOnClickListener(this);
        scanningLayout = (LinearLayout) findViewById(R.id.eq);
        dynamicLayout = (LinearLayout) findViewById(R.id.f5);

        recyclerView.setDynamicView(dynamicLayout);
        recyclerView.setLayoutManager(new MyLinearLayoutManager(this));
        recyclerView.setItemAnimator(itemAnimator);
        loadFonts();
        adapter = new AppProcessAdapter(this, null);
        recyclerView.setAdapter(adapter);

        scanIcon = (ImageView) findViewById(R.id.fa);
        radarIcon = (ImageView) findViewById(R.id.ex);
        leftIcon = (ImageView) findViewById(R.id.eu);
        centerIcon = (ImageView) findViewById(R.id.ev);
        rightIcon = (ImageView) findViewById(R.id.ew);
        appIcon = (ImageView) findViewById(R.id.ez);

        memoryCounter = (NumberAnimTextView) findViewById(R.id.ey);
        resultLayout = (LinearLayout) findViewById(R.id.et);
        //result

        circleProgress = (CircleProgress) findViewById(R.id.f0);

        // Shows the done button once the list's item animation has finished.
        itemAnimator.setAnimFinishListener(new CustomItemAnimator.AnimFinishListener() {
            @Override
            public void onAnimFinished() {
                AppLogger.logInfo("mCustomItemAnimator", "mCustomItemAnimator");
                doneView.setVisibility(View.VISIBLE);
            }
        });
        findViewById(R.id.du).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        // initScan must come before loadProcesses because it creates the handler the loader thread
        // posts to.
        initScan();
        loadProcesses();
        // Fires once after 30 s and shows the done button whatever the progress, so the user can
        // continue even if the rendezvous has not completed.
        timeoutSubscription = Flowable.interval(30000L, TimeUnit.MILLISECONDS).take(1L).observeOn(
                AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            @Override public void accept(Long aLong) {
                scanningLayout.setVisibility(View.GONE);
                doneView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * With the service enabled: shows the overlay if it is hidden, registers this activity as its
     * animation-end listener, and starts the walk with a SCAN_ACCESSIBILITY message after 50 ms.
     * Otherwise it opens accessibility settings and marks pendingAccessibility so that onResume
     * can retry.
     */
    void startAccessibilityScan() {
        if (AccessibilityChecker.isServiceEnabled(
                getApplicationContext())) {
            // 已经获取了权限
            SettingAbService.disabled = false;
            accessibilityHelper = FloatWindowManager.getInstance();
            if (floatWindowManager == null) {
                floatWindowManager = new KeyWatcherBroadcastReceiver();
            }
            floatWindowManager.register(getApplicationContext());
            try {
                if (accessibilityHelper != null && !accessibilityHelper.isShowing()) {
                    accessibilityHelper.show(getApplicationContext());
                    accessibilityHelper.setAnimEndListener(this);
                }
                handler.sendEmptyMessageDelayed(3, 50);
            } catch (Exception e) {
            }
        } else {
            pendingAccessibility = true;
            Intent mIntent = new Intent("android.settings.ACCESSIBILITY_SETTINGS");
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
        }
    }

    /**
     * 加载ProcessList
     */
    public void onProcessesLoaded() {
        // Reached on the main thread through message 100. A null result becomes an empty list, so
        // the sum and scanFinish work on zero items. selectedList starts as a copy with every
        // process selected, and totalJunkSize starts as their memory sum.
        if (scanResult == null) {
            scanResult = new ArrayList<>();
        }
        appList = scanResult;
        selectedList = new ArrayList<>();
        try {
            selectedList.addAll(scanResult);
        } catch (Exception e) {
        }
        totalJunkSize = 0;
        for (AppProcessInfo processInfo : scanResult) {
            totalJunkSize += processInfo.memory;
        }

        scanFinished = true;
        // Calls scanFinish only if the opening animation has already ended; otherwise that
        // animation's end listener makes the call.
        if (animationEnded && recyclerView != null && adapter != null) {
            scanFinish(totalJunkSize, scanResult);
        }
    }

    /**
     * Called when the overlay finishes the current app's icon animation: opens that app's settings
     * page, advances scanIndex and schedules the next step after 1500 ms. Does nothing once
     * SettingAbService.disabled is set. An out-of-range index throws, and the exception is
     * swallowed.
     */
    @Override public void onAnimEnd() {
        try {
            if (handler != null && !SettingAbService.disabled) {
                String packageName = scanResult.get(scanIndex).packageName;
                openAppDetails(packageName);
                scanIndex++;
                handler.sendEmptyMessageDelayed(3, 1500);
            }
        } catch (Exception e) {
        }
    }
    /**
     * Main-thread dispatcher for three message codes. The WeakReference lets it drop messages
     * after the activity has been collected.
     */
    private class ScanHandler extends Handler {
        private WeakReference<BoostScanActivity_Revolution> activityRef;

        public ScanHandler(BoostScanActivity_Revolution activity) {
            activityRef = new WeakReference<>(activity);
        }

        private static final int NOTIFY_PROCESSES_LOADED = 100;

        private static final int SCAN_ACCESSIBILITY = 3;
        private static final int DISMISS_ACCESSIBILITY = 4;

        @Override public void handleMessage(Message msg) {
            BoostScanActivity_Revolution activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case NOTIFY_PROCESSES_LOADED:
                        activity.onProcessesLoaded();
                        break;
                    case SCAN_ACCESSIBILITY:
                        try {
                            Log.d("BoostScanActivity", "handleMessage: d");
                            // A skipped entry only advances scanIndex and reposts after 10 ms. A
                            // kept entry puts its icon on the overlay and waits for onAnimEnd,
                            // which opens the app and advances. Past the end of the list, or on
                            // any exception, the overlay is dismissed one second later.
                            if (scanIndex < scanResult.size()) {
                                // 跳过系统应用、不可见应用及指定包名
                                if (scanResult.get(scanIndex).packageName.contains("com.google.")
                                        || scanResult.get(scanIndex).packageName.contains("com.facebook.")
                                        || scanResult.get(scanIndex).packageName.contains("com.android.")
                                        || scanResult.get(scanIndex).system
                                        || scanResult.get(scanIndex).packageName.contains("com.zenraren.cleaner")
                                        || !scanResult.get(scanIndex).visible) {
                                    if (handler != null) {
                                        handler.sendEmptyMessageDelayed(SCAN_ACCESSIBILITY, 10);
                                    }
                                    scanIndex++;
                                } else {
                                    if (accessibilityHelper != null) {
                                        accessibilityHelper.setImage(
                                                AppUtil.getAppIcon(scanResult.get(scanIndex).packageName));
                                    }
                                    // 将逻辑处理放入到AnimEnd中
                                }
                            } else {
                                handler.sendEmptyMessageDelayed(DISMISS_ACCESSIBILITY, 1000);
                            }
                        } catch (Exception e) {
                            handler.sendEmptyMessageDelayed(DISMISS_ACCESSIBILITY, 1000);
                        }
                        break;
                    // Hides the overlay if it is still showing, then saves, which also starts the
                    // result sequence.
                    case DISMISS_ACCESSIBILITY:
                        if (accessibilityHelper != null && accessibilityHelper.isShowing()) {
                            accessibilityHelper.hide();
                        }
                        saveResults();
                        break;
                }
            }
        }
    }

    @Override public void onClick(View v) {
        int id = v.getId();
        // Every click is ignored while the opening AnimatorSet runs.
        if ((animatorSet != null && animatorSet.isRunning())) {
            return;
        }
        switch (id) {
            case R.id.es:
                startActivity(new Intent(this, IgnoreListActivity.class));
                break;
            case R.id.gx:
                finish();
                break;
            // The done button stores the results and starts the result sequence.
            case R.id.er:
                saveResults();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the service after the user returns from settings; the flag stays set until the
        // service is enabled, and only then does the walk start.
        if (pendingAccessibility) {
            pendingAccessibility = !AccessibilityChecker.isServiceEnabled(getApplicationContext());
            if (!pendingAccessibility) {
                startAccessibilityScan();
            }
        }
        Analytics.trackScreen("BoostScan");
    }

    /**
     * Counts up to scannedMemory MB over 4000 ms, the length of the icon slideshow. scannedMemory
     * is set only in showRotation, so it still reads 0 if results are saved before the scan
     * finished.
     */
    public void refreshMemoryNumber() {
        memoryCounter.setPostfixString("MB");
        memoryCounter.setDuration(4000);
        memoryCounter.setNumberString(scannedMemory + "");
    }

    private void saveResults() {

        Log.d("mTotalScanMemory", totalJunkSize + "");
        // 累加加速清理的垃圾
        long boostSave = PrefsStore.getInstance().getLong("boost_save", 0);
        boostSave += totalJunkSize;
        PrefsStore.getInstance().putLong("boost_save", boostSave);
        // Combines this boost's bytes with totalMemory, which holds the used-memory percent.
        int percentValue = MemoryUtils.calcRemainingPercent(totalJunkSize, totalMemory);
        PrefsHelper.setLastBoostTime(getApplicationContext(), System.currentTimeMillis());
        PrefsHelper.setCleanedMemoryPercent(getApplicationContext(), percentValue);

        // Hiding the done button stops it from being pressed again during the result sequence.
        doneView.setVisibility(View.GONE);
        showResultLayout();
    }

    /**
     * Swaps to the result layout and starts the wave loop, the ring, the MB count-up and, last,
     * the icon slideshow. playSecondWave reads scanSubscription when the first 700 ms drop ends,
     * by which time startAppIconAnimation has assigned it.
     */
    private void showResultLayout() {

        scanIcon.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        rootLayout.setBackgroundColor(getResources().getColor(R.color.bb));
        setStatusBarColor(getResources().getColor(R.color.bb));
        playFirstWave();
        circleProgress.startAnimation();
        refreshMemoryNumber();
        startAppIconAnimation();
    }

    /**
     * 摇晃+上移
     */
    private void playFirstWave() {
        // Waves loop first, second, third, then first again, each started when the left icon's 700
        // ms drop ends. Each checks animationDone on entry, so the finish sequence begins at the
        // first wave boundary after the slideshow's last tick.
        if (animationDone) {
            playFinishAnimation();
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // The radar shakes by ±5 px. repeatCount 3 means four plays of 300 ms, 1200 ms in all,
        // which outlasts the 700 ms drop that starts the next wave.
        ObjectAnimator objctX =
                ObjectAnimator.ofFloat(radarIcon, "translationX", -5, 0, 5, -5, 0).setDuration(300);
        ObjectAnimator objctY =
                ObjectAnimator.ofFloat(radarIcon, "translationY", -5, 0, 5, -5, 0).setDuration(300);
        objctX.setRepeatCount(3);
        objctY.setRepeatCount(3);
        // Each wave gives the three icons its own scale and horizontal offset before they drop
        // from ±50 px to 500 px.
        leftIcon.setScaleX(1f);
        centerIcon.setScaleX(0.3f);
        rightIcon.setScaleX(0.5f);
        leftIcon.setTranslationX(0);
        centerIcon.setTranslationX(-400);
        rightIcon.setTranslationX(-300);

        ObjectAnimator obj1 = ObjectAnimator.ofFloat(leftIcon, "translationY", 50, 500).setDuration(700);
        ObjectAnimator obj2 =
                ObjectAnimator.ofFloat(centerIcon, "translationY", -50, 500).setDuration(700);
        ObjectAnimator obj3 =
                ObjectAnimator.ofFloat(rightIcon, "translationY", -50, 500).setDuration(700);
        obj1.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }

            @Override public void onAnimationEnd(Animator animation) {
                playSecondWave();
            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.playTogether(objctX, objctY, obj1, obj2, obj3);
        animatorSet.start();
    }

    private void playSecondWave() {
        if (animationDone) {
            playFinishAnimation();
            return;
        }
        // onDestroy stops the icon run before it sets animationDone, and the ring ends with it.
        if (scanSubscription.isDisposed()) {
            return;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objctX =
                ObjectAnimator.ofFloat(radarIcon, "translationX", -5, 0, 5, -5, 0).setDuration(300);
        ObjectAnimator objctY =
                ObjectAnimator.ofFloat(radarIcon, "translationY", -5, 0, 5, -5, 0).setDuration(300);
        objctX.setRepeatCount(3);
        objctY.setRepeatCount(3);
        leftIcon.setScaleX(0.5f);
        centerIcon.setScaleX(0.6f);
        rightIcon.setScaleX(1f);
        leftIcon.setTranslationX(0);
        centerIcon.setTranslationX(20);
        rightIcon.setTranslationX(0);

        ObjectAnimator obj1 = ObjectAnimator.ofFloat(leftIcon, "translationY", 50, 500).setDuration(700);
        ObjectAnimator obj2 =
                ObjectAnimator.ofFloat(centerIcon, "translationY", -50, 500).setDuration(700);
        ObjectAnimator obj3 =
                ObjectAnimator.ofFloat(rightIcon, "translationY", -50, 500).setDuration(700);
        obj1.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }

            @Override public void onAnimationEnd(Animator animation) {
                playThirdWave();
            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.playTogether(objctX, objctY, obj1, obj2, obj3);
        animatorSet.start();
    }

    private void playThirdWave() {
        if (animationDone) {
            playFinishAnimation();
            return;
        }
        // Uses the same icon placement as playFinishAnimation, and its end starts the first wave
        // again.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator objctX =
                ObjectAnimator.ofFloat(radarIcon, "translationX", -5, 0, 5, -5, 0).setDuration(300);
        ObjectAnimator objctY =
                ObjectAnimator.ofFloat(radarIcon, "translationY", -5, 0, 5, -5, 0).setDuration(300);
        objctX.setRepeatCount(3);
        objctY.setRepeatCount(3);
        leftIcon.setScaleX(0.7f);
        centerIcon.setScaleX(1f);
        rightIcon.setScaleX(0.5f);
        leftIcon.setTranslationX(300);
        centerIcon.setTranslationX(20);
        rightIcon.setTranslationX(0);

        ObjectAnimator obj1 = ObjectAnimator.ofFloat(leftIcon, "translationY", 50, 500).setDuration(700);
        ObjectAnimator obj2 =
                ObjectAnimator.ofFloat(centerIcon, "translationY", -50, 500).setDuration(700);
        ObjectAnimator obj3 =
                ObjectAnimator.ofFloat(rightIcon, "translationY", -50, 500).setDuration(700);
        obj1.addListener(new Animator.AnimatorListener() {
            @Override public void onAnimationStart(Animator animation) {

            }

            @Override public void onAnimationEnd(Animator animation) {
                playFirstWave();
            }

            @Override public void onAnimationCancel(Animator animation) {

            }

            @Override public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.playTogether(objctX, objctY, obj1, obj2, obj3);
        animatorSet.start();
    }

    /**
     * 开始扫描
     */
    private void startScan() {

        AppLogger.logInfo("BoostScanActivity", "startScan: -->");

        //为了颜色统一更加平滑，都开启一个动画
        startColorAnimation();
    }

    /**
     * Resets animationEnded, shows the starting total (still 0 here) and creates the handler
     * before the opening animation starts.
     */
    private void initScan() {

        startColor = getResources().getColor(R.color.z);
        endColor = getResources().getColor(R.color.a0);
        animationEnded = false;
        MemoryFormatter.setMemoryText(totalJunkSize, memoryText);
        handler = new BoostScanActivity_Revolution.ScanHandler(this);
        startScan();
    }

    /**
     * 开启颜色动画
     */
    private void startColorAnimation() {

        // The background fades statusBarColor, then startColor, then endColor over 4000 ms,
        // applied to the status bar and to the root layout through one reused ColorDrawable.
        ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), statusBarColor,
                startColor, endColor);
        final ColorDrawable colorDrawable = new ColorDrawable(statusBarColor);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                colorDrawable.setColor(color);
                setStatusBarColor(color);
                rootLayout.setBackgroundDrawable(colorDrawable);
            }
        });
        colorAnimator.setDuration(4000);

        //开启统计数值动画
        totalMemory = MemoryUtils.getUsedMemoryPercent(getApplicationContext());
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                AppLogger.logInfo("BoostScanActivity", "onAnimationUpdate: value" + value);
                int showNum = (int) (value * totalMemory);
                String showStr = "" + showNum;
                memoryText.setText(showStr);
            }
        });
        valueAnimator.setDuration(2000);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet = new AnimatorSet();

        animatorSet.play(valueAnimator).with(colorAnimator);

        // The end of the set is this side of the rendezvous with onProcessesLoaded; its start
        // switches the unit to percent.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationEnded = true;
                if (scanFinished) {
                    AppLogger.logInfo("BoostScanActivity", "onAnimationEnd: -------》" + totalJunkSize);
                    scanFinish(totalJunkSize, appList);
                }
            }

            @Override public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                unitText.setText("%");
            }
        });
        animatorSet.start();
    }

    /**
     * If either asset fails to load, both views keep their default typefaces.
     */
    private void loadFonts() {
        try {
            final Typeface percentFont = Typeface.createFromAsset(getAssets(), "fonts/percent_font.ttf");
            final Typeface unitFont = Typeface.createFromAsset(getAssets(), "fonts/unit.ttf");
            memoryText.setTypeface(percentFont);
            unitText.setTypeface(unitFont);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stops the slideshow and the timeout and drops every pending handler message, so no walk
     * step, dismiss or delayed finish runs after destruction.
     */
    @Override protected void onDestroy() {
        adapter.clear();
        if (selectedList != null) {
            selectedList.clear();
        }
        if (scanSubscription != null && !scanSubscription.isDisposed()) {
            scanSubscription.dispose();
        }
        if (timeoutSubscription != null && !timeoutSubscription.isDisposed()) {
            timeoutSubscription.dispose();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
}
