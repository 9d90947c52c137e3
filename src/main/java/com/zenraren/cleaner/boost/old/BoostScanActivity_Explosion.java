/*
 * Runs a memory-boost scan screen. A background thread collects running processes while a count-up
 * and color animation plays. Whichever of the two finishes second hides the loading view, fills
 * the list and flips the header to show the reclaimable size. The loader thread hands its result
 * to the main thread through ScanHandler, and the flags scanDone and animDone record which side
 * has finished. Checking or unchecking rows keeps selectedApps and totalSize in step. The clean
 * button saves boost stats, then plays ball and icon-explosion animations on a timer whose last
 * tick opens the result page and finishes this screen.
 */
package com.zenraren.cleaner.boost.old;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.ui.activity.BaseActivity;
import com.zenraren.cleaner.ui.activity.IgnoreListActivity;
import com.zenraren.cleaner.ui.view.LoadingLayout;
import com.zenraren.cleaner.ui.view.MyLinearLayoutManager;
import com.zenraren.cleaner.utils.memory.AppProcessInfo;
import com.zenraren.cleaner.utils.memory.MemoryFormatter;
import com.zenraren.cleaner.utils.memory.MemoryUtils;
import com.zenraren.cleaner.widget.FloatShadowButton;
import com.zenraren.cleaner.widget.NumberAnimTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import unnamed.Analytics;
import unnamed.AppLogger;
import unnamed.AppUtil;
import unnamed.ExplosionHelper;
import unnamed.CustomItemAnimator;
import unnamed.PrefsHelper;
import unnamed.ProcessListAdapter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.SimpleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

public class BoostScanActivity_Explosion extends BaseActivity implements View.OnClickListener
{

    private TextView sizeValueText;
    private FloatShadowButton cleanButton;
    private LoadingLayout loadingLayout;
    /**
     * Written by the loader thread and read on the main thread after message 100; onAppsLoaded
     * replaces null with an empty list.
     */
    private List<AppProcessInfo> loadedApps;
    /**
     * Becomes the same list object as loadedApps in onAppsLoaded; startIconReveal indexes into it
     * for icons.
     */
    private List<AppProcessInfo> scannedApps;
    /**
     * Starts as a copy of every loaded app, so all are preselected, then changes as rows are
     * checked or unchecked.
     */
    private List<AppProcessInfo> selectedApps;
    private ProcessListAdapter adapter;
    private RecyclerView appList;
    /**
     * Sum of memory of the selected apps. It is recomputed from all loaded apps in onAppsLoaded,
     * adjusted on each check event and passed to the result page.
     */
    private long totalSize = 0;
    private TextView listTitleText;
    private CustomItemAnimator itemAnimator = new CustomItemAnimator();
    private BoostScanActivity_Explosion.ScanHandler handler;
    /**
     * Set when the process list arrives; together with animDone it makes onScanFinish wait until
     * both the load and the count animation are over.
     */
    private boolean scanDone = false;
    private boolean animDone = false;
    /**
     * Holds the used-memory percent read in startCountAnim; the count-up ends on this number and
     * the clean button passes it to calcRemainingPercent.
     */
    private int memoryTotal = 0;
    private TextView unitText;
    private TextView captionText;
    /**
     * Kept so clicks can be ignored while it runs and so showRotationAnim can end it early.
     */
    private AnimatorSet countAnimSet;

    private ImageView ball1View;
    private ImageView ball2View;
    private ImageView ball3View;
    private ImageView ball4View;
    private LinearLayout rotationLayout;
    private TextView resultValueText;
    private NumberAnimTextView numberText;
    private LinearLayout contentLayout;
    private int startColor;
    private int endColor;
    private LinearLayout cleanLayout;
    private ExplosionHelper explosionHelper;
    private ImageView iconView1;
    private ImageView iconView2;
    private ImageView iconView3;
    private ImageView iconView4;
    /**
     * Filled in initViews from the four icon image views; startIconReveal picks a slot from it at
     * random.
     */
    private ImageView[] iconViews = new ImageView[4];
    /**
     * The icon shown on the latest even tick, which the following odd tick explodes.
     */
    private ImageView lastIcon;
    /**
     * Disposed in onDestroy so no tick opens the result page after the screen is gone.
     */
    private Disposable timerSubscription;

    /**
     * Flips the header edge-on and back. The first 600 ms half turns it to 90 degrees, where the
     * texts are swapped while it cannot be seen, and the second half turns it back. size is shown
     * as size / 1024 / 1024 in whole MB, so 52,428,800 shows as "50".
     */
    private void showRotationAnim(final long size) {
        AppLogger.logInfo("BoostScanActivity", "showRotationAnim: ---->" + size);
        ObjectAnimator outAnim = ObjectAnimator.ofFloat(rotationLayout, "rotationY", 0f, 90f);
        outAnim.setDuration(600);
        outAnim.setInterpolator(new AccelerateInterpolator(0.8f));
        outAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                resultValueText.setVisibility(View.VISIBLE);
                String resultMb = MemoryUtils.getMemoryUsageText(getApplicationContext());
                resultValueText.setText(resultMb);
            }
        });
        ObjectAnimator inAnim = ObjectAnimator.ofFloat(rotationLayout, "rotationY", 90f, 0f);
        inAnim.setDuration(600);
        inAnim.setInterpolator(new DecelerateInterpolator(0.8f));
        inAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                sizeValueText.setText((int) (size / 1024 / 1024) + "");
                unitText.setText("MB");
                captionText.setText(R.string.ea);
            }
        });
        AnimatorSet inOut = new AnimatorSet();
        // The in half starts after the out half ends.
        inOut.playSequentially(outAnim, inAnim);
        // Ending the count set jumps it to its final values, so its listeners stop writing the
        // size text and status bar before the MB text is set.
        if (countAnimSet != null && countAnimSet.isRunning()) {
            countAnimSet.end();
        }
        inOut.start();
    }

    /**
     * Does nothing unless the loading view is still shown. Otherwise it hides it and, only once
     * the hide finishes, fills the list and starts the flip with the total.
     */
    private void onScanFinish(final long totalSize, final List<AppProcessInfo> appList) {
        AppLogger.logInfo("BoostScanActivity", "scanFinish: ---->");
        if (loadingLayout != null && loadingLayout.isShown()) {
            loadingLayout.setOnLoadingEndListener(new LoadingLayout.OnLoadingEndListener() {
                @Override
                public void onLoadingEnd() {
                    showAppList(appList);
                    showRotationAnim(totalSize);
                }
            });
            loadingLayout.hide();
        }
    }

    /**
     * Each check adds the app's memory to totalSize and refreshes the size text; the contains test
     * only keeps the app from being listed twice.
     */
    private void addSelectedApp(AppProcessInfo app) {
        if (!selectedApps.contains(app)) {
            selectedApps.add(app);
        }
        totalSize += app.memory;
        MemoryFormatter.setMemoryText(totalSize, sizeValueText);
    }

    /**
     * Every row check event goes through the listener set here; isUncheck true means the row was
     * just cleared.
     */
    private void showAppList(List<AppProcessInfo> appsList) {
        listTitleText.setVisibility(View.VISIBLE);
        adapter.setItems(appsList);
        adapter.setOnItemCheckListener(new ProcessListAdapter.OnItemCheckListener() {
            @Override
            public void onItemChecked(AppProcessInfo process, boolean isUncheck) {
                if (!isUncheck) {
                    addSelectedApp(process);
                } else {
                    removeSelectedApp(process);
                }
            }
        });
    }

    /**
     * Matches by package name but removes by the given object, and breaks at the first match so
     * iteration stops right after the list changes. totalSize drops by the app's memory whether or
     * not a match was found, and the text is refreshed even when an exception is swallowed.
     */
    private void removeSelectedApp(AppProcessInfo app) {
        try {
            for (AppProcessInfo p : selectedApps) {
                if (p != null && p.packageName != null && p.packageName.equals(app.packageName)) {
                    selectedApps.remove(app);
                    break;
                }
            }
            totalSize -= app.memory;
        } catch (Exception e) {
        }
        MemoryFormatter.setMemoryText(totalSize, sizeValueText);
    }

    /**
     * Process lookup runs off the main thread. Message 100 is posted on every path, including an
     * exception, so onAppsLoaded runs on the handler's thread. The top-memory list is used when
     * the CPU list is null or empty.
     */
    private void loadInstalledApps() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loadedApps = AppUtil.getCpuProcesses(BoostScanActivity_Explosion.this.getApplicationContext());
                    if (loadedApps == null || loadedApps.size() == 0) {
                        loadedApps = AppUtil.getTopMemoryProcesses(BoostScanActivity_Explosion.this.getApplicationContext());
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

    /**
     * Sets statusBarColor as a side effect; startCountAnim later fades from that color.
     */
    @Override
    public int getLayoutId() {
        statusBarColor = getResources().getColor(R.color.en);
        return R.layout.a_;
    }

    @Override
    public void initViews() {
        explosionHelper = ExplosionHelper.attach(this);
        appList = (RecyclerView) findViewById(R.id.ep);
        contentLayout = (LinearLayout) findViewById(R.id.en);
        findViewById(R.id.es).setOnClickListener(this);
        rotationLayout = (LinearLayout) findViewById(R.id.f6);
        unitText = (TextView) findViewById(R.id.f8);
        captionText = (TextView) findViewById(R.id.f9);
        resultValueText = (TextView) findViewById(R.id.f_);
        sizeValueText = (TextView) findViewById(R.id.f7);
        cleanButton = (FloatShadowButton) findViewById(R.id.er);
        cleanButton.setCleanButtonDrawable(getResources().getDrawable(R.drawable.kr));
        cleanButton.setOnClickListener(this);
        listTitleText = (TextView) findViewById(R.id.eo);
        loadingLayout = (LoadingLayout) findViewById(R.id.eq);
        appList.setLayoutManager(new MyLinearLayoutManager(this));
        appList.setItemAnimator(itemAnimator);
        findViewById(R.id.gx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Needs sizeValueText and unitText, so it comes after their lookups.
        applyFonts();
        adapter = new ProcessListAdapter(this, null);
        appList.setAdapter(adapter);
        ball1View = (ImageView) findViewById(R.id.ex);
        ball2View = (ImageView) findViewById(R.id.eu);
        ball3View = (ImageView) findViewById(R.id.ev);
        ball4View = (ImageView) findViewById(R.id.ew);
        iconView1 = (ImageView) findViewById(R.id.f1);
        iconView2 = (ImageView) findViewById(R.id.f2);
        iconView3 = (ImageView) findViewById(R.id.f3);
        iconView4 = (ImageView) findViewById(R.id.f4);
        iconViews[0] = iconView1;
        iconViews[1] = iconView2;
        iconViews[2] = iconView3;
        iconViews[3] = iconView4;
        numberText = (NumberAnimTextView) findViewById(R.id.ey);
        cleanLayout = (LinearLayout) findViewById(R.id.et);
        // The clean button is shown only once the list's item animation finishes.
        itemAnimator.setAnimFinishListener(new CustomItemAnimator.AnimFinishListener()
        {
            @Override
            public void onAnimFinished() {
                cleanButton.show();
            }
        });
        // Must come before loadInstalledApps because it creates the handler that the loader thread
        // posts to; it also starts the count animation.
        initState();
        loadInstalledApps();
    }

    /**
     * Runs on the main thread from ScanHandler. It selects every loaded app and sums their memory,
     * e.g. apps of 30 MB and 20 MB give a 50 MB totalSize. If the count animation is already over,
     * the scan finishes here; otherwise the animation's end listener does it.
     */
    public void onAppsLoaded() {
        if (loadedApps == null) {
            loadedApps = new ArrayList<>();
        }
        scannedApps = loadedApps;
        resetScanState();
        selectedApps = new ArrayList<>();
        selectedApps.addAll(loadedApps);
        totalSize = 0;
        for (AppProcessInfo p : loadedApps) {
            totalSize += p.memory;
        }

        scanDone = true;
        if (animDone && appList != null && adapter != null) {
            onScanFinish(totalSize, loadedApps);
        }
    }

    /**
     * Shows used memory as total memory times used percent divided by 100, then divides by 1024
     * once for KB, twice for MB and three times for GB. For example, 5,242,880 gives 5120 KB, so
     * it shows "5.0 MB"; 3,221,225,472 gives 3072 MB, so the GB branch shows "3.00 GB". From 10 MB
     * up the value goes straight to GB, and below zero or at 1024 GB and more the number stays
     * "0".
     */
    public void updateTotalSize() {
        long memorySurplus = MemoryUtils.getTotalMemory() * MemoryUtils.getUsedMemoryPercent(this);
        long memoryValue = memorySurplus / 100;

        float result = (memoryValue * 1.0f / 1024f);
        float resultMb = (result / 1024f);
        float resultGb = resultMb / 1024f;
        String text = "MB";
        String numberStr = "0";
        if (result < 0) {
            text = "KB";
        } else if (result < 1024) {
            text = "KB";
            numberStr = String.format(Locale.US, "%.1f", result);
        } else if (resultMb < 10) {
            text = "MB";
            numberStr = String.format(Locale.US, "%.1f", resultMb);
        } else if (resultGb < 1024) {
            text = "GB";
            numberStr = String.format(Locale.US, "%.2f", resultGb);
        }
        numberText.setPostfixString(text);
        // The 4000 ms run matches the length of the icon timer in startIconReveal for five or more
        // apps.
        numberText.setDuration(4000);
        if (numberStr.contains(",")) {
            numberStr = numberStr.replace(",", "");
        }
        numberText.setNumberString(numberStr);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are ignored while the scan count animation runs
        if (countAnimSet != null && countAnimSet.isRunning()) {
            return;
        }
        switch (id) {
            case R.id.es: {
                Intent intent = new Intent(this, IgnoreListActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.gx: {
                finish();
                break;
            }
            case R.id.er: {
                // memoryTotal here is the used-memory percent captured in startCountAnim. The
                // result is stored with the boost time before the button's own animation, whose
                // end starts the cleaning scene.
                int cleanedPercent = MemoryUtils.calcRemainingPercent(totalSize, memoryTotal);
                PrefsHelper.setLastBoostTime(getApplicationContext(), System.currentTimeMillis());
                PrefsHelper.setCleanedMemoryPercent(getApplicationContext(), cleanedPercent);
                cleanButton.startCleanAnim(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        showCleanAnimation();
                    }
                });
                break;
            }
        }
    }

    /**
     * The result page starts from the application context with no transition. This screen finishes
     * 300 ms later through the handler, and the clean button is hidden until then.
     */
    private void openResultPage() {
        BoostResultActivity.start(this.getApplicationContext(), totalSize, selectedApps);
        overridePendingTransition(0, 0);
        cleanButton.setVisibility(View.GONE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BoostScanActivity_Explosion.this.finish();
            }
        }, 300);
    }

    private void showCleanAnimation() {
        cleanLayout.setVisibility(View.VISIBLE);
        playIconAnimation();
        updateTotalSize();
        startIconReveal();
    }

    /**
     * Picks a tick period and count from the number of scanned apps so the run lasts about 4 s:
     * five or more apps give 10 ticks at 400 ms, and one app gives 2 ticks at 2000 ms.
     * intervalRange emits 0 through tickCount; even ticks show app tick/2, odd ticks explode it,
     * and the last tick opens the result page. With five or more apps only the first five icons
     * appear. With no apps, tickCount and period are 0, so the single tick 0 is the last one and
     * opens the result page at once.
     */
    private void startIconReveal() {
        int tickCount = 0;
        int period = 0;
        int size = scannedApps.size();
        if (size >= 5) {
            period = 400;
            tickCount = 10;
        } else if (size == 4) {
            period = 500;
            tickCount = 8;
        } else if (size == 3) {
            period = 700;
            tickCount = 6;
        } else if (size == 2) {
            period = 1000;
            tickCount = 4;
        } else if (size == 1) {
            period = 2000;
            tickCount = 2;
        }
        final int lastTick = tickCount;
        timerSubscription = Flowable.intervalRange(0, tickCount + 1, 0, period, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver<Long>()
        {
            @Override
            public void onNext(Long aLong) {

                if (aLong == lastTick) {
                    openResultPage();
                } else {
                    // Even ticks show the next app icon, odd ticks explode it
                    if (aLong % 2 == 0) {
                        // Math.random() is below 1, so seed is 0, 1 or 2 and the fourth icon view
                        // is never picked here.
                        int seed = (int) (Math.random() * 3);
                        long index = aLong / 2;
                        // The index is turned into an int via a string for List.get; even ticks
                        // stay below tickCount, so it never exceeds the last scanned app.
                        Drawable icon = AppUtil.getAppIcon(scannedApps.get(Integer.valueOf(index + "")).packageName);
                        iconViews[seed].setVisibility(View.VISIBLE);
                        iconViews[seed].setImageDrawable(icon);
                        lastIcon = iconViews[seed];
                    } else {
                        // Clears earlier particles before exploding the icon shown on the
                        // preceding even tick.
                        explosionHelper.clear();
                        explosionHelper.explode(lastIcon);
                    }
                }
            }
        });

    }

    /**
     * Switches the background and status bar color, then starts endless loops. Ball one traces a
     * 15 px jitter every 300 ms, and the other three fall from -50 to 500 px every 700 ms.
     */
    private void playIconAnimation() {
        contentLayout.setBackgroundColor(getResources().getColor(R.color.bb));
        setStatusBarColor(getResources().getColor(R.color.bb));
        AnimatorSet animSet = new AnimatorSet();
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(ball1View, "translationX", -15f, 0f, 15f, -15f, 0f).setDuration(300);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(ball1View, "translationY", -15f, 0f, 15f, -15f, 0f).setDuration(300);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(ball2View, "translationY", -50f, 500f).setDuration(700);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(ball3View, "translationY", -50f, 500f).setDuration(700);
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(ball4View, "translationY", -50f, 500f).setDuration(700);

        anim1.setRepeatCount(ValueAnimator.INFINITE);
        anim2.setRepeatCount(ValueAnimator.INFINITE);
        anim3.setRepeatCount(ValueAnimator.INFINITE);
        anim4.setRepeatCount(ValueAnimator.INFINITE);
        anim5.setRepeatCount(ValueAnimator.INFINITE);

        animSet.playTogether(anim1, anim2, anim3, anim4, anim5);
        animSet.start();
    }

    private void resetScanState() {

    }

    private void initState() {

        startColor = getResources().getColor(R.color.z);
        endColor = getResources().getColor(R.color.a0);
        animDone = false;
        // Shows the initial totalSize of 0 before the count animation takes over this text.
        MemoryFormatter.setMemoryText(totalSize, sizeValueText);
        handler = new BoostScanActivity_Explosion.ScanHandler(this);
        startScan();
    }

    private void startScan() {
        AppLogger.logInfo("BoostScanActivity", "startScan: -->");
        loadingLayout.setVisibility(View.VISIBLE);
        startCountAnim();
    }

    /**
     * Two animators run together. The color fades over 4000 ms from the current status-bar color
     * through startColor to endColor, while the number counts from 0 to memoryTotal over 2000 ms.
     * The set ends only when the longer color fade ends, so animDone is set about 4 s after start.
     */
    private void startCountAnim() {
        ValueAnimator colorAnim = ValueAnimator.ofObject(new ArgbEvaluator(), statusBarColor, startColor, endColor);
        final ColorDrawable background = new ColorDrawable(statusBarColor);
        colorAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (int) animation.getAnimatedValue();
                background.setColor(color);
                setStatusBarColor(color);
                contentLayout.setBackgroundDrawable(background);
            }
        });
        colorAnim.setDuration(4000);
        // Must be read before the set starts because the number listener multiplies by it on each
        // frame; for example, 63 percent at value 0.5 shows "31".
        memoryTotal = MemoryUtils.getUsedMemoryPercent(this.getApplicationContext());
        ValueAnimator numberAnim = ValueAnimator.ofFloat(0f, 1f);
        numberAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                AppLogger.logInfo("BoostScanActivity", "onAnimationUpdate: value" + value);
                String numberStr = (int) (value * memoryTotal) + "";
                sizeValueText.setText(numberStr);
            }
        });
        numberAnim.setDuration(2000);
        numberAnim.setInterpolator(new AccelerateDecelerateInterpolator());
        countAnimSet = new AnimatorSet();
        countAnimSet.play(numberAnim).with(colorAnim);
        countAnimSet.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animDone = true;
                // If the scan already finished, this end listener completes it; otherwise
                // onAppsLoaded will.
                if (scanDone) {
                    AppLogger.logInfo("BoostScanActivity", "onAnimationEnd: -------\u300b" + totalSize);
                    onScanFinish(totalSize, scannedApps);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The "%" unit applies during counting and is replaced by "MB" in
                // showRotationAnim.
                unitText.setText("%");
                captionText.setText(R.string.eb);
            }
        });
        countAnimSet.start();
    }

    /**
     * If either font asset fails to load, the error is printed and both views keep their default
     * typefaces.
     */
    private void applyFonts() {
        try {
            Typeface sizeFont = Typeface.createFromAsset(getAssets(), "fonts/percent_font.ttf");
            Typeface unitFont = Typeface.createFromAsset(getAssets(), "fonts/unit.ttf");
            sizeValueText.setTypeface(sizeFont);
            unitText.setTypeface(unitFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        adapter.clearItems();
        if (scannedApps != null) {
            scannedApps.clear();
        }
        if (selectedApps != null) {
            selectedApps.clear();
        }
        // Disposing stops further ticks, so openResultPage cannot run after destroy.
        if (timerSubscription != null && !timerSubscription.isDisposed())
            timerSubscription.dispose();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreen("BoostScan");
    }

    /**
     * Holds the activity only through a weak reference and drops messages once it is collected.
     * Code 100, sent by the loader thread, is the only one handled.
     */
    private class ScanHandler extends Handler
    {
        private WeakReference<BoostScanActivity_Explosion> activityRef;

        public ScanHandler(BoostScanActivity_Explosion activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BoostScanActivity_Explosion activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 100:
                    activity.onAppsLoaded();
                    break;
            }
        }
    }
}
