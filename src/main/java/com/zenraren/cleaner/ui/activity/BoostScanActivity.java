/*
 * Runs a memory-boost scan screen. A count-up and header colour animation plays while a background
 * thread collects running processes, and a handler message brings the result back to the UI
 * thread. Whichever of the two finishes last calls onScanFinish. That hides the loading view,
 * lists the processes and flips the header from a percentage to the selected size in MB. Every
 * scanned process starts selected, and list check changes adjust the selected total. The clean
 * button saves boost stats, plays its animation, then opens the result screen and finishes.
 */
package com.zenraren.cleaner.ui.activity;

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
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import unnamed.Analytics;
import com.zenraren.cleaner.ui.activity.adapter.BoostScanRecyclerAdapter;
import com.zenraren.cleaner.ui.view.LoadingLayout;
import unnamed.AppUtil;
import unnamed.PrefsHelper;
import unnamed.CustomItemAnimator;
import unnamed.Logger;
import com.zenraren.cleaner.utils.memory.AppProcessInfo;
import com.zenraren.cleaner.utils.memory.MemoryFormatter;
import com.zenraren.cleaner.utils.memory.MemoryUtils;
import com.zenraren.cleaner.widget.FloatShadowButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Shared state is touched only on the UI thread, except scannedProcesses, which the scan thread
 * writes before posting its completion message.
 */
public class BoostScanActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "BoostScanActivity";

    private RecyclerView recyclerView;
    private LinearLayout headLayout;
    private LinearLayout centerDescLayout;
    private TextView memoryUseText;
    private TextView memorySizeText;
    private TextView unitText;
    private TextView actionText;
    private TextView recycleHeadText;
    private LoadingLayout loadingLayout;
    private FloatShadowButton cleanButton;
    /**
     * Second and third stops of the header background colour animation; the first stop is
     * statusBarColor.
     */
    private int startColor;
    private int endColor;

    private AnimatorSet animatorSet;
    /**
     * After onScanComplete, allProcesses refers to the same list object as scannedProcesses.
     */
    private List<AppProcessInfo> allProcesses;
    private List<AppProcessInfo> scannedProcesses;

    /**
     * Starts as a copy of every scanned process; selectedMemory holds the sum of their memory
     * values and is shown in memorySizeText.
     */
    private List<AppProcessInfo> selectedProcesses;
    private long selectedMemory = 0;
    private BoostScanRecyclerAdapter adapter;
    private CustomItemAnimator itemAnimator = new CustomItemAnimator();
    /**
     * The two flags let the scan and the intro animation finish in either order; each completion
     * path checks the other flag before calling onScanFinish.
     */
    private boolean scanFinished = false;
    private boolean animationFinished = false;
    /**
     * Holds the used-memory percentage from MemoryUtils, not a size, and is also passed to
     * calcRemainingPercent on clean.
     */
    private int totalMemory = 0;
    private ScanHandler scanHandler;

    @Override
    public int getLayoutId() {
        // statusBarColor must be set here because startAnimations uses it as the starting colour
        // of the header fade.
        statusBarColor = getResources().getColor(R.color.main_color_start);
        return R.layout.activity_boost_scan;
    }

    @Override
    public void initViews() {
        recyclerView = findViewById(R.id.run_app_recycler_view);
        headLayout = findViewById(R.id.boost_scan_head);
        findViewById(R.id.ignore_add_fl).setOnClickListener(this);
        centerDescLayout = findViewById(R.id.center_boost_desc_ll);
        unitText = findViewById(R.id.boost_head_unit);
        actionText = findViewById(R.id.boost_head_action);
        memoryUseText = findViewById(R.id.head_memory_use);
        memorySizeText = findViewById(R.id.head_memory_size);
        cleanButton = findViewById(R.id.boost_clean_btn);
        cleanButton.setCleanButtonDrawable(getResources().getDrawable(R.drawable.ic_clean_rocket));
        cleanButton.setOnClickListener(this);
        recycleHeadText = findViewById(R.id.recycle_head);
        loadingLayout = findViewById(R.id.loading_layout);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(itemAnimator);
        applyFonts();
        // The adapter starts with no items; showProcessList supplies them once the scan and the
        // animation are both done.
        adapter = new BoostScanRecyclerAdapter(this, null);
        recyclerView.setAdapter(adapter);
        // The clean button stays hidden until the item animator reports that the list's item
        // animations have ended.
        itemAnimator.setAnimFinishListener(new CustomItemAnimator.AnimFinishListener() {
            @Override
            public void onAnimFinished() {
                cleanButton.show();
            }
        });

        findViewById(R.id.title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initData must run first: it creates scanHandler, which the scan thread posts to, and
        // starts the intro animation.
        initData();
        startBackgroundScan();
    }

    /**
     * Plays a Y-axis flip of the header description, turning the percentage display into the
     * selected memory size.
     */
    private void showRotationAnim(final long memorySize) {
        Logger.debug(TAG, "showRotationAnim: ---->" + memorySize);
        ObjectAnimator rotationYUp = ObjectAnimator.ofFloat(centerDescLayout, "rotationY", 0f, 90f);
        rotationYUp.setDuration(600);
        rotationYUp.setInterpolator(new AccelerateInterpolator(0.8f));
        rotationYUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                memoryUseText.setVisibility(View.VISIBLE);
                String s = MemoryUtils.getMemoryUsageText(getApplicationContext());
                memoryUseText.setText(s);
            }
        });
        ObjectAnimator rotationYDown = ObjectAnimator.ofFloat(centerDescLayout, "rotationY", 90f, 0f);
        rotationYDown.setDuration(600);
        rotationYDown.setInterpolator(new DecelerateInterpolator(0.8f));
        rotationYDown.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Divides the byte count by 1024 twice and truncates, e.g. 314572800 becomes 300,
                // shown with the MB unit.
                memorySizeText.setText("" + (int) (memorySize / 1024 / 1024));
                unitText.setText("MB");
                actionText.setText(R.string.head_memory_desc_clean);
            }
        });
        // This local set shadows the field and is never stored in it, so onClick's
        // running-animation guard only covers the scan animation.
        AnimatorSet animatorSet = new AnimatorSet();
        // before() runs the halves one after the other, each lasting 600 ms. The number, unit and
        // text are set when the second half starts, and the usage text becomes visible when the
        // first half ends.
        animatorSet.play(rotationYUp).before(rotationYDown);

        // Ends the scan animation if it is still running before the flip starts.
        if (this.animatorSet != null && this.animatorSet.isRunning()) {
            this.animatorSet.end();
        }
        animatorSet.start();
    }

    /**
     * Does nothing unless the loading view is showing, so a second call after it is hidden has no
     * effect. The list and the flip wait for the loading view's end callback.
     */
    private void onScanFinish(final long selectedMemory, final List<AppProcessInfo> appProcessInfos) {
        Logger.debug(TAG, "scanFinish: ---->");
        if (loadingLayout != null && loadingLayout.isShown()) {
            loadingLayout.setOnLoadingEndListener(new LoadingLayout.OnLoadingEndListener() {
                @Override
                public void onLoadingEnd() {
                    showProcessList(appProcessInfos);
                    showRotationAnim(selectedMemory);
                }
            });
            loadingLayout.hide();
        }
    }

    /**
     * Opens the scan screen, or the result screen directly when PrefsHelper reports a recent
     * boost. NEW_TASK lets a non-activity context start it.
     */
    public static void start(Context context, String string, String string2) {
        Intent intent;
        boolean isInBoostWhiteList = PrefsHelper.wasRecentlyBoosted(context);
        int anim = 1;
        if (!isInBoostWhiteList) {
            intent = new Intent(context, BoostScanActivity.class);
        } else {
            intent = new Intent(context, BoostResultActivity.class);
            anim = 0;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra is added only when a key is given; string2 is its value.
        if (string != null) {
            intent.putExtra(string, string2);
        }
        try {
            context.startActivity(intent);
            // The cast assumes an Activity context. A ClassCastException from another context, or
            // any launch failure, is swallowed by the catch below.
            if (context instanceof NewSimpleLockActivity || anim == 0) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } catch (Exception ex) {
        }


    }

    /**
     * contains() prevents duplicate entries, but the process's memory is added to the total on
     * every call.
     */
    private void addSelected(AppProcessInfo appProcessInfo) {
        if (!selectedProcesses.contains(appProcessInfo)) {
            selectedProcesses.add(appProcessInfo);
        }
        long selectedMemory = appProcessInfo.memory;
        this.selectedMemory += selectedMemory;
        MemoryFormatter.setMemoryText(this.selectedMemory, memorySizeText);
    }

    private void showProcessList(List<AppProcessInfo> appProcessInfos) {
        recycleHeadText.setVisibility(View.VISIBLE);
        adapter.setItems(appProcessInfos);
        // A false flag adds the process and a true flag removes it. Any change to how the adapter
        // reports the flag must keep this mapping in step.
        adapter.setListener(new BoostScanRecyclerAdapter.ScanCheckListener() {
            @Override
            public void onCheckChanged(AppProcessInfo appProcessInfo, boolean isChecked) {
                if (!isChecked) {
                    addSelected(appProcessInfo);
                } else {
                    removeSelected(appProcessInfo);
                }
            }
        });
    }

    /**
     * Removes by package name. The loop stops right after removing, so the list is not iterated
     * after it has changed.
     */
    private void removeSelected(AppProcessInfo appProcessInfo) {
        try {
            for (AppProcessInfo info : selectedProcesses) {
                if (info != null && info.packageName != null) {
                    String packageName = info.packageName;
                    if (packageName.equals(appProcessInfo.packageName)) {
                        selectedProcesses.remove(appProcessInfo);
                        break;
                    }
                }
            }
            // The memory is subtracted whether or not a matching entry was found; any exception
            // skips it, but the text is still refreshed.
            selectedMemory -= appProcessInfo.memory;
        } catch (Exception ex) {

        }
        MemoryFormatter.setMemoryText(selectedMemory, memorySizeText);
    }

    /**
     * Runs on the UI thread through ScanHandler. A null result becomes an empty list, so the
     * screen still finishes with nothing to clean.
     */
    public void onScanComplete() {
        if (scannedProcesses == null) {
            scannedProcesses = new ArrayList<>();
        }
        allProcesses = scannedProcesses;
        resetState();
        selectedProcesses = new ArrayList<>();
        selectedProcesses.addAll(scannedProcesses);
        selectedMemory = 0;
        // Example: three processes with memory 10, 20 and 30 give a selected total of 60.
        for (AppProcessInfo info : scannedProcesses) {
            selectedMemory += info.memory;
        }
        scanFinished = true;
        if (animationFinished && recyclerView != null && adapter != null) {
            onScanFinish(selectedMemory, scannedProcesses);
        }
    }


    private void resetState() {

    }


    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Clicks are ignored while the intro animation runs, so cleaning cannot start before the
        // scan result is shown.
        if (animatorSet != null && animatorSet.isRunning()) {
            return;
        }
        switch (id) {
            case R.id.boost_clean_btn:
                // Stats are stored before the clean animation, so they are saved even if the
                // activity closes during it.
                int percent = MemoryUtils.calcRemainingPercent(selectedMemory, totalMemory);
                PrefsHelper.setLastBoostTime(getApplicationContext(), System.currentTimeMillis());
                PrefsHelper.setCleanedMemoryPercent(getApplicationContext(), percent);
                cleanButton.startCleanAnim(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        BoostResultActivity.start(getApplicationContext(),
                                selectedMemory, selectedProcesses);
                        overridePendingTransition(0, 0);
                        cleanButton.setVisibility(View.GONE);
                        // Finishes 300 ms later through scanHandler. onDestroy clears that
                        // handler's callbacks, so the delayed finish is dropped if the activity is
                        // already destroyed.
                        scanHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 300);
                    }

                });
                break;
            case R.id.ignore_add_fl:
                startActivity(new Intent(this, IgnoreListActivity.class));
                break;
            case R.id.title_back_btn:
                finish();
                break;
            default:
                break;
        }

    }

    /**
     * Tries CPU-based process info first and falls back to top memory users when it is null or
     * empty. Message 100 is sent on success, fallback and exception alike, so the UI never waits
     * forever.
     */
    private void startBackgroundScan() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    scannedProcesses = AppUtil.getCpuProcesses(getApplicationContext());
                    if (scannedProcesses != null && scannedProcesses.size() != 0) {
                        scanHandler.sendEmptyMessage(100);
                    } else {
                        scannedProcesses = AppUtil.getTopMemoryProcesses(getApplicationContext());
                        scanHandler.sendEmptyMessage(100);
                    }
                } catch (Exception ex) {
                    scanHandler.sendEmptyMessage(100);
                }

            }
        }).start();
    }

    private void initData() {
        startColor = getResources().getColor(R.color.anim_center_color);
        endColor = getResources().getColor(R.color.anim_end_color);
        animationFinished = false;
        // Shows the initial total, 0, before any scan result exists.
        MemoryFormatter.setMemoryText(selectedMemory, memorySizeText);

        scanHandler = new ScanHandler(this);
        startScan();
    }


    private void startScan() {
        Logger.debug(TAG, "startScan: -->");
        loadingLayout.setVisibility(View.VISIBLE);
        startAnimations();
    }

    private void startAnimations() {
        // Three colour stops: roughly the first half of the 4000 ms blends statusBarColor to
        // startColor and the second half blends startColor to endColor.
        ValueAnimator backgroundChangeAnim = ValueAnimator.ofObject(new ArgbEvaluator(),
                statusBarColor, startColor, endColor);
        final ColorDrawable background = new ColorDrawable(statusBarColor);

        backgroundChangeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (Integer) animation.getAnimatedValue();
                background.setColor(color);
                setStatusBarColor(color);
                headLayout.setBackgroundDrawable(background);
            }
        });
        backgroundChangeAnim.setDuration(4000);

        // Read before the animations start so the count-up below has its target.
        totalMemory = MemoryUtils.getUsedMemoryPercent(getApplicationContext());

        ValueAnimator memoryMoveAnim = ValueAnimator.ofFloat(0, 1.00f);
        memoryMoveAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                Logger.debug(TAG, "onAnimationUpdate: value" + value);

                // Counts from 0 to the used percentage, e.g. value 0.5 with totalMemory 68 shows
                // "34".
                String memory = (int) (value * totalMemory) + "";
                memorySizeText.setText(memory);
            }
        });

        memoryMoveAnim.setDuration(2 * 1000);
        memoryMoveAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        animatorSet = new AnimatorSet();
        // Both run together, so the set ends after the longer 4000 ms colour animation; the number
        // stops changing at 2000 ms.
        animatorSet.play(memoryMoveAnim).with(backgroundChangeAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animationFinished = true;
                if (scanFinished) {
                    Logger.debug(TAG, "onAnimationEnd: -------》" + selectedMemory);
                    // allProcesses is passed because the scan already finished; if the scan is
                    // still running, onScanComplete makes this call later.
                    onScanFinish(selectedMemory, allProcesses);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                unitText.setText("%");
                actionText.setText(R.string.head_memory_desc_percent);
            }
        });

        animatorSet.start();
    }

    /**
     * 设置字体
     */
    private void applyFonts() {
        // A missing or unreadable font asset is caught and logged, so the texts keep their default
        // typefaces.
        try {
            Typeface percentFont = Typeface.createFromAsset(getAssets(), "fonts/percent_font.ttf");
            Typeface unitFont = Typeface.createFromAsset(getAssets(), "fonts/unit.ttf");
            memorySizeText.setTypeface(percentFont);
            unitText.setTypeface(unitFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are removed before cancel because cancel fires onAnimationEnd, which would
        // otherwise call onScanFinish on a closing activity.
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        // Drops a pending scan-complete message and the delayed finish, so neither runs after
        // destruction.
        if (scanHandler != null) {
            scanHandler.removeCallbacksAndMessages(null);
        }
        adapter.clear();
        // This also empties scannedProcesses, since allProcesses is the same list once the scan
        // has completed.
        if (allProcesses != null) {
            allProcesses.clear();
        }
        if (selectedProcesses != null) {
            selectedProcesses.clear();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreen("boost_scan_page");
    }

    /**
     * Created on the UI thread in initData, so messages from the scan thread are handled there.
     * The weak reference skips handling once the activity has been collected.
     */
    private class ScanHandler extends Handler {
        private WeakReference<BoostScanActivity> activityRef;

        public ScanHandler(BoostScanActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BoostScanActivity obj = activityRef.get();
            if (obj != null) {
                switch (msg.what) {
                    // 100 is the single code the scan thread sends, meaning process collection has
                    // ended.
                    case 100:
                        obj.onScanComplete();
                        break;
                }
            }
        }
    }
}
