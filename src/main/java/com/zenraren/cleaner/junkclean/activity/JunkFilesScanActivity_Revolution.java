/*
 * Runs a junk scan screen and then the clean step. Three sources report results: the bound
 * CleanerService through its callbacks, sticky EventBus scan events, and a worker thread that
 * reads running processes. Each of them posts a Message to messageHandler, which is built on the
 * main thread, and the handler keeps a running size total and reveals category headers. When the
 * cache, system and app flags are all set, checkScanComplete shows the final totals and the clean
 * button. A click on that button saves the size, runs a color and countdown animation while rows
 * slide away, starts cleaning, and then opens the result screen.
 */
package com.zenraren.cleaner.junkclean.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.junkclean.old.JunkListAdapter;
import com.zenraren.cleaner.junkclean.view.ZoomHeadRecyclerView_Junk;
import com.zenraren.cleaner.service.CleanerService;
import com.zenraren.cleaner.ui.activity.BaseActivity;
import com.zenraren.cleaner.utils.memory.AppProcessInfo;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.jaeger.library.StatusBarUtil;
import unnamed.AppUtil;
import unnamed.Analytics;
import unnamed.ExpandableHeaderItem;
import unnamed.FacebookLogger;
import unnamed.FormattedSize;
import unnamed.JunkDataManager;
import com.zenraren.cleaner.ui.anim.SlideInRightAnimator;
import unnamed.JunkScanEvent;
import unnamed.JunkSizeCalculator;
import unnamed.PrefsHelper;
import unnamed.PrefsStore;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.SimpleObserver;
import unnamed.SubItem;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

/**
 * Acts as the list adapter's ScanListener and as the service's CleanerCallback, so the adapter and
 * the service both call back into this activity.
 */
public class JunkFilesScanActivity_Revolution extends BaseActivity implements View.OnClickListener,
        JunkListAdapter.ScanListener, CleanerService.CleanerCallback {
    private JunkListAdapter junkAdapter;
    private LinearLayout rootLayout;
    /**
     * Keyed by group type and taken from the data manager in resetState; updateCategories copies
     * sizes from these entries onto the adapter's headers with the same type.
     */
    private LinkedHashMap<Integer, ExpandableHeaderItem> categoryMap = null;
    /**
     * A copy of the data manager's groups, built in resetState, which becomes the adapter's data.
     */
    private ArrayList<ExpandableHeaderItem> categoryList = null;
    /**
     * Running sum shown while scanning; messages 4098, 4115 and 4130 each add to it, and the exit
     * countdown starts from it.
     */
    private long totalSize;
    /**
     * Bytes in selected headers or children, computed by refreshTotals and handed to the result
     * screen when the exit animation ends.
     */
    private long selectedSize;
    private TextView cleanButton;
    private LinearLayout headLayout;
    private ValueAnimator colorAnimator;
    /**
     * Sum of every header's size, selected or not, set by refreshTotals; onClick adds it to the
     * stored "junk_save" value.
     */
    private long totalJunkSize;
    /**
     * colorStart, colorMid and colorEnd feed the exit animation; colorEnd is read from the same
     * color resource as statusColor, so the exit fade ends on the color the screen opened with.
     */
    private int colorMid;
    private int colorStart;
    private int colorEnd;
    /**
     * The scan starts only once the bind completes: on connect this activity registers as the
     * service's listener before runAllTasks, so no early callback is lost.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            cleanerService = ((CleanerService.CleanerBinder) binder).getService();
            cleanerService.setListener(JunkFilesScanActivity_Revolution.this);
            cleanerService.runAllTasks();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Clears the listener before the reference is dropped, so the service keeps no pointer
            // to this activity.
            cleanerService.setListener((CleanerService.CleanerCallback) null);
            cleanerService = null;
        }
    };
    private JunkDataManager dataManager;
    /**
     * checkScanComplete reads only cacheLoaded, systemScanDone and appScanDone; resetState clears
     * all six flags.
     */
    private boolean cacheLoaded = false;
    private boolean junkScanDone = false;
    private boolean appScanDone = false;
    private boolean cacheScanDone = false;
    private boolean systemScanDone = false;
    private boolean residualScanDone = false;
    private LinearLayout bottomLayout;
    public LinearLayout scanLayout;
    /**
     * Null until onServiceConnected and again after a disconnect.
     */
    private CleanerService cleanerService;
    public TextView numberText;
    public TextView unitText;
    private ZoomHeadRecyclerView_Junk recyclerView;
    /**
     * One-shot 30 second timer from initViews, disposed in onDestroy if it is still pending.
     */
    private Disposable subscription;
    public int statusColor;

    /**
     * If the prefs report a recent full clean, the scan is skipped: the result screen opens with 0
     * bytes and no transition, started from the application context. Otherwise the scan activity
     * starts normally.
     */
    public static void launchFrom(Activity activity) {
        if (PrefsHelper.wasRecentlyCleanedFull(activity.getApplicationContext())) {
            JunkCleanResultActivity_Revolution.start(activity.getApplicationContext(), 0L);
            activity.overridePendingTransition(0, 0);
            return;
        }
        Intent intent = new Intent(activity, JunkFilesScanActivity_Revolution.class);
        activity.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the caller may pass a non-Activity context; the
     * extra tags where the launch came from.
     */
    public static void launchFromJunkClean(Context context) {
        Intent intent = new Intent(context, JunkFilesScanActivity_Revolution.class);
        intent.putExtra("clean_from", "from_junk_clean");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Loads the number and unit typefaces from assets. Any failure, such as a missing font file,
     * is printed and both views keep their default font. It must run after numberText and unitText
     * are assigned.
     */
    private void applyFonts() {
        try {
            Typeface createFromAsset = Typeface.createFromAsset(getAssets(), "fonts/percent_font.ttf");
            Typeface fontFromAsset = Typeface.createFromAsset(getAssets(), "fonts/unit.ttf");
            this.numberText.setTypeface(createFromAsset);
            this.unitText.setTypeface(fontFromAsset);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Pushes the header's selected flag down to every child; a null or empty child list leaves
     * nothing to change.
     */
    private void propagateSelection(ExpandableHeaderItem header) {
        if (header.subItems != null && header.subItems.size() > 0) {
            for (SubItem subItem : header.subItems) {
                subItem.selected = header.selected;
            }
        }
    }

    /**
     * Recomputes the header flag from its children: it is true only if every child is selected.
     * For example, children [true, false] give false. A header with no children becomes selected,
     * and a null header is left alone.
     */
    private void updateParentSelection(ExpandableHeaderItem header) {
        boolean check = true;
        if (header != null) {
            if (header.subItems != null && header.subItems.size() > 0) {
                Iterator<SubItem> it = header.subItems.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    } else if (!it.next().selected) {
                        check = false;
                        break;
                    }
                }
            }
            header.selected = check;
        }
    }

    /**
     * Scanned items reach the screen through EventBus events and messageHandler, not through this
     * callback, which only writes a log line.
     */
    @Override
    public void onItemScanned(SubItem subItem, int i) {
        Log.d("", "");
    }

    /**
     * Forwards the cleaned item to messageHandler as message 4130, so the size update and the text
     * change happen on the handler's thread.
     */
    @Override
    public void onItemCleaned(SubItem subItem, int i) {
        Message obtainMessage = this.messageHandler.obtainMessage(4130);
        obtainMessage.obj = subItem;
        obtainMessage.sendToTarget();
    }

    /**
     * Both color animators call this on every frame, so the status bar follows the background.
     */
    @Override
    public void setStatusBarColor(int i) {
        StatusBarUtil.setColor(this, i);
    }

    /**
     * Copies the header state at this position in categoryList down to its children, then
     * recounts. Any exception, such as a position outside categoryList, is caught and ignored, and
     * then the list is not refreshed.
     */
    @Override
    public void onChildChecked(int position, boolean check) {
        try {
            propagateSelection(categoryList.get(position));
            refreshTotals();
            junkAdapter.notifyDataSetChanged();
        } catch (Exception unused) {
        }
    }

    /**
     * Finds the adapter header whose type matches; if several match, the last one wins. Its flag
     * is then rebuilt from its children. If none match, parent stays null, updateParentSelection
     * does nothing, and totals are still recounted.
     */
    @Override
    public void onCategoryChecked(int type, int position, boolean check) {
        ExpandableHeaderItem parent = null;
        for (ExpandableHeaderItem header : (List<ExpandableHeaderItem>) junkAdapter.getHeaderItems()) {
            if (header.type == type) {
                parent = header;
            }
        }
        updateParentSelection(parent);
        refreshTotals();
        junkAdapter.notifyDataSetChanged();
    }

    /**
     * A selected header counts its whole size; an unselected one counts only its selected
     * children. Example: header A of 100 selected, and header B of 50 unselected with children of
     * 20 (selected) and 30, give total 150 and selected 120. The method also swaps the scan layout
     * for the clean button and shows the selected size.
     */
    private void refreshTotals() {
        long total = 0;
        long selected = 0;
        Iterator<ExpandableHeaderItem> it = junkAdapter.getHeaderItems().iterator();

        while (it.hasNext()) {
            ExpandableHeaderItem next2 = it.next();
            total += next2.size;
            if (next2.selected) {
                selected += next2.size;
            } else if (next2.subItems != null && next2.subItems.size() > 0) {
                Iterator<SubItem> it2 = next2.subItems.iterator();
                while (it2.hasNext()) {
                    SubItem next3 = it2.next();
                    if (next3.selected) {
                        selected += next3.size;
                    }
                }
            }
        }
        JunkSizeCalculator.formatSize(this, total);
        this.totalJunkSize = total;
        this.selectedSize = selected;
        this.scanLayout.setVisibility(View.GONE);
        this.cleanButton.setVisibility(View.VISIBLE);
        FormattedSize formatScanSize2 = JunkSizeCalculator.formatSize(this, selected);
        this.unitText.setText(formatScanSize2.unit);
        this.numberText.setText(formatScanSize2.number);
        this.numberText.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the loadAppList worker thread. Each process becomes a type 4 child sized by its
     * memory. The group at index 4 of the data manager's list gets these children and a size equal
     * to their sum, which replaces the old size: 30 MB and 20 MB give 50 MB. Message 4115 then
     * hands the rest of the work to the main thread.
     */
    public void addAppProcesses(List<AppProcessInfo> list) {
        List arrayList = new ArrayList();
        long j = 0;
        for (AppProcessInfo appProcessInfo : list) {
            SubItem subItem = new SubItem(4, appProcessInfo.packageName);
            subItem.name = appProcessInfo.appName;
            subItem.size = appProcessInfo.memory;
            j += subItem.size;
            arrayList.add(subItem);
        }
        ExpandableHeaderItem a = (ExpandableHeaderItem) JunkDataManager.getInstance(this).getJunkGroups().get(4);
        a.visibilityMode = 1;
        a.subItems.addAll(arrayList);
        a.size = j;
        this.messageHandler.obtainMessage(4115).sendToTarget();
    }

    /**
     * Written from the loadAppList worker thread.
     */
    private List<AppProcessInfo> processInfos;

    /**
     * Reads processes off the main thread. If the CPU list is null or empty it falls back to the
     * top-memory list. Any exception, including a null fallback list hitting the loop, still posts
     * 4115, so appScanDone is always set and the scan can complete.
     */
    private void loadAppList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    processInfos = AppUtil.getCpuProcesses(getApplicationContext());
                    if (processInfos == null || processInfos.size() == 0) {
                        processInfos = AppUtil.getTopMemoryProcesses(getApplicationContext());
                        addAppProcesses(processInfos);
                        return;
                    }
                    addAppProcesses(processInfos);
                } catch (Exception unused) {
                    messageHandler.obtainMessage(4115).sendToTarget();
                }
            }
        }).start();
    }

    /**
     * For each type, every adapter header with that type becomes visible (visibilityMode 1) and
     * takes the size of the categoryMap entry with the same key. A null or empty list changes
     * nothing.
     */
    private void updateCategories(ArrayList<Integer> arrayList) {
        if (arrayList != null && arrayList.size() > 0) {
            Iterator<Integer> it = arrayList.iterator();
            while (it.hasNext()) {
                Integer next = it.next();
                for (ExpandableHeaderItem header : (List<ExpandableHeaderItem>) junkAdapter.getHeaderItems()) {
                    if (header.type == next.intValue()) {
                        header.visibilityMode = 1;
                        header.size = categoryMap.get(next).size;
                    }
                }
            }
        }
    }

    /**
     * Built during field setup on the main thread, so every case below runs there. The worker
     * thread, the Timer, EventBus posters and service callbacks post here instead of touching
     * views themselves.
     */
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            FormattedSize formatScanSize;
            switch (message.what) {
                // Messages 8209 and 8210 come from startProgressTimer; each one removes the first
                // row, and 8210, the last one, also refreshes the whole list.
                case 8209:
                    junkAdapter.removeItem(0);
                    break;
                case 8210:
                    junkAdapter.removeItem(0);
                    junkAdapter.refreshAll();
                    break;
                // Sent once per scanned item from onMessageEvent; the item's size goes into the
                // running total shown on screen.
                case 4098:
                    SubItem obj = (SubItem) message.obj;
                    totalSize += obj.size;
                    formatScanSize = JunkSizeCalculator.formatSize(JunkFilesScanActivity_Revolution.this, totalSize);
                    numberText.setText(formatScanSize.number);
                    unitText.setText(formatScanSize.unit);
                    message.getData().getInt("system_can_scan_progress");
                    break;
                case 4114:
                    SubItem obj2 = (SubItem) message.obj;
                    break;
                default:
                    switch (message.what) {
                        // Ends the cache part of the scan: group 0 becomes visible with its size
                        // from categoryMap, and completion is checked.
                        case 4099:
                            ArrayList arrayList = new ArrayList();
                            arrayList.add(Integer.valueOf(0));
                            updateCategories(arrayList);
                            cacheLoaded = true;
                            checkScanComplete();
                            break;
                        // Ends the app part: the size of categoryMap's group 4 is added to the
                        // running total before that group is revealed and completion is checked.
                        case 4115:
                            appScanDone = true;
                            ArrayList arrayList2 = new ArrayList();
                            ExpandableHeaderItem header = categoryMap.get(4);
                            totalSize += header.size;
                            formatScanSize = JunkSizeCalculator.formatSize(JunkFilesScanActivity_Revolution.this, totalSize);
                            numberText.setText(formatScanSize.number + "");
                            unitText.setText(formatScanSize.unit);
                            arrayList2.add(Integer.valueOf(4));
                            updateCategories(arrayList2);
                            checkScanComplete();
                            break;
                        // Cleaned items add to the same totalSize as scanned items, so the number
                        // shown keeps growing during cleaning.
                        case 4130:
                            SubItem obj3 = (SubItem) message.obj;
                            totalSize += obj3.size;
                            formatScanSize = JunkSizeCalculator.formatSize(JunkFilesScanActivity_Revolution.this, totalSize);
                            numberText.setText(formatScanSize.number + "");
                            unitText.setText(formatScanSize.unit);
                            break;
                        // Posted by onCleanFinished; groups 2, 3 and 1 are revealed and
                        // systemScanDone is set.
                        case 4131:
                            systemScanDone = true;
                            ArrayList arrayList3 = new ArrayList();
                            arrayList3.add(Integer.valueOf(2));
                            arrayList3.add(Integer.valueOf(3));
                            arrayList3.add(Integer.valueOf(1));
                            updateCategories(arrayList3);
                            checkScanComplete();
                            break;
                    }
            }
            return false;
        }
    });

    private Timer animTimer;

    /**
     * Starts with the exit animation. The Timer runs on its own thread, so it only posts messages.
     * It first fires after 200 ms and then every 400 ms: ticks 1 and 2 post 8209, and tick 3 posts
     * 8210 and cancels, so rows are removed at about 200, 600 and 1000 ms. tickCount is a
     * one-element array so the anonymous task can change it.
     */
    private void startProgressTimer() {
        recyclerView.setItemAnimator(new SlideInRightAnimator(new AccelerateInterpolator()));
        animTimer = new Timer();
        final int[] tickCount = {0};
        junkAdapter.selectVisibleItems();
        animTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                tickCount[0]++;
                if (tickCount[0] == 3) {
                    messageHandler.obtainMessage(8210).sendToTarget();
                    animTimer.cancel();
                    return;
                }
                messageHandler.obtainMessage(8209).sendToTarget();
            }
        }, 200L, 400L);
    }

    /**
     * True only if every header is selected; a null or empty header list also gives true. onClick
     * stores the result through setJunkFullClean.
     */
    private boolean isAllSelected() {
        List<ExpandableHeaderItem> headers = junkAdapter.getHeaderItems();
        if (headers != null) {
            for (ExpandableHeaderItem next : headers) {
                if (!next.selected) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Both animators run linearly for the same time: (visible items − 2) × 120 + 1200 ms, so 7
     * visible items give 5 × 120 + 1200 = 1800 ms. The background moves through the three colors
     * while the number counts totalSize down to zero. Starting the animation starts the row timer;
     * at the end the result screen opens with selectedSize, and finish follows 500 ms later
     * through messageHandler.
     */
    private void playExitAnimation(int i, int i2, int i3) {
        ValueAnimator ofObject = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[]{Integer.valueOf(i), Integer.valueOf(i2), Integer.valueOf(i3)});
        final ColorDrawable colorDrawable = new ColorDrawable(i);
        final long todo = (junkAdapter.getVisibleItemCount() - 2) * 120 + 1200;
        ofObject.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int color = (Integer) valueAnimator.getAnimatedValue();
                colorDrawable.setColor(color);
                setStatusBarColor(color);
                rootLayout.setBackgroundDrawable(colorDrawable);
            }
        });
        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
        ofFloat.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float fraction = (Float) valueAnimator.getAnimatedValue();
                FormattedSize formatScanSize = JunkSizeCalculator.formatSize(getApplicationContext(), (long) ((1.0f - fraction) * totalSize));
                numberText.setText(formatScanSize.number + "");
                unitText.setText(formatScanSize.unit);
            }
        });
        ofObject.setDuration(todo);
        ofObject.setInterpolator(new LinearInterpolator());
        ofFloat.setDuration(todo);
        ofFloat.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ofFloat, ofObject);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                JunkCleanResultActivity_Revolution.start(JunkFilesScanActivity_Revolution.this, JunkFilesScanActivity_Revolution.this.selectedSize);
                JunkFilesScanActivity_Revolution.this.overridePendingTransition(0, 0);
                // The delayed finish goes through messageHandler, so onDestroy's
                // removeCallbacksAndMessages also drops it if the activity is destroyed first.
                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }

            @Override
            public void onAnimationStart(Animator animator) {
                startProgressTimer();
            }
        });
        animatorSet.start();
    }

    /**
     * Fades the background and status bar over the given time. It is kept in colorAnimator so
     * initViews can tell that it has already started. initViews ends it on colorStart, which is
     * where the exit animation begins.
     */
    private void startColorAnimation(int startColor, int midColor, int endColor, long startDelay, long duration) {
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[]{Integer.valueOf(startColor),
                Integer.valueOf(midColor), Integer.valueOf(endColor)});
        final ColorDrawable colorDrawable = new ColorDrawable(startColor);
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int color = (Integer) valueAnimator.getAnimatedValue();
                colorDrawable.setColor(color);
                setStatusBarColor(color);
                rootLayout.setBackgroundDrawable(colorDrawable);
            }
        });
        colorAnimator.setStartDelay(startDelay);
        colorAnimator.setDuration(duration);
        colorAnimator.start();
    }

    /**
     * Called after each of the three completion messages, so the order in which they finish does
     * not matter. Only when all three flags are set does it recount, save the scan time, set the
     * change duration to zero so the refreshes are not animated, show the button and expand the
     * first group. Before that it only refreshes the list so newly revealed groups appear.
     * Exceptions are swallowed.
     */
    private void checkScanComplete() {
        try {
            if (cacheLoaded && systemScanDone && appScanDone) {
                refreshTotals();
                PrefsHelper.setLastJunkScanTime(this, System.currentTimeMillis());
                recyclerView.getItemAnimator().setChangeDuration(0L);
                cleanButton.setVisibility(View.VISIBLE);
                junkAdapter.notifyDataSetChanged();
                junkAdapter.notifyItemChanged(0);
                junkAdapter.expand(0);
                return;
            }
            junkAdapter.notifyDataSetChanged();
        } catch (Exception unused) {
        }
    }

    /**
     * Only marks the system part as done through message 4131; the UI work happens on the handler.
     */
    @Override
    public void onCleanFinished() {
        messageHandler.obtainMessage(4131).sendToTarget();
    }

    /**
     * The only view given this listener is cleanButton, found by the id matched below.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.er:
                // Adds the size of every header, not only the selected ones, to the stored
                // lifetime total: a stored 200 MB plus 50 MB found gives 250 MB.
                long saved = PrefsStore.getInstance().getLong("junk_save", 0);
                totalJunkSize += saved;
                PrefsStore.getInstance().putLong("junk_save", totalJunkSize);
                cleanButton.setVisibility(View.GONE);
                FacebookLogger.INSTANCE.logEvent("btn_click_clean");
                Analytics.trackEvent("junk_category", "btn_click_clean");
                // The clean time and the full-clean flag are saved before the animation starts;
                // the adapter's headers then go back to the data manager, and the service is asked
                // to clean with a null category list.
                boolean all_selected = isAllSelected();
                PrefsHelper.setLastCleanedTime(this, System.currentTimeMillis());
                PrefsHelper.setJunkFullClean(this, all_selected);
                playExitAnimation(colorStart, colorMid, colorEnd);
                ArrayList arrayList = (ArrayList) junkAdapter.getHeaderItems();
                dataManager.setJunkGroups(arrayList);
                cleanerService.cleanCategories((ArrayList) null);
                return;
            default:
                return;
        }
    }

    @Override
    public void onScanFinished() {

    }

    /**
     * Clears every progress flag and resets the shared groups, then takes a fresh map and list
     * copy. It must run before the adapter is built, because the adapter receives categoryList.
     */
    private void resetState() {
        this.cacheLoaded = false;
        this.junkScanDone = false;
        this.systemScanDone = false;
        this.residualScanDone = false;
        this.appScanDone = false;
        this.cacheScanDone = false;
        this.dataManager.resetJunkGroups();
        this.categoryMap = this.dataManager.getJunkGroupMap();
        this.categoryList = this.dataManager.copyJunkGroups();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.au;
    }

    /**
     * The order matters: resetState runs before the adapter is built, the text views are found
     * before applyFonts, and the service is bound and the app list loaded last, so callbacks
     * arrive after the views and the adapter exist.
     */
    @Override
    public void initViews() {
        // Show the clean button if the scan is still running after 30 seconds
        this.subscription =
                Flowable.timer(30000L, TimeUnit.MILLISECONDS).take(1L).observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SimpleObserver<Long>() {
                            // Runs on the main thread once, after 30 seconds, even if the scan
                            // flags are not all set.
                            @Override
                            public void onNext(Long l) {
                                JunkFilesScanActivity_Revolution.this.scanLayout.setVisibility(View.GONE);
                                JunkFilesScanActivity_Revolution.this.cleanButton.setVisibility(View.VISIBLE);
                            }
                        });
        findViewById(R.id.du).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        statusColor = getResources().getColor(R.color.en);
        setStatusBarColor(this.statusColor);
        // With sticky subscriptions, EventBus can deliver the last sticky event during register(),
        // before resetState sets categoryMap; this is why onMessageEvent checks categoryMap for
        // null. Messages it posts are handled only after initViews returns.
        EventBus.getDefault().register(this);
        this.rootLayout = findViewById(R.id.gv);
        this.headLayout = findViewById(R.id.f5);
        this.scanLayout = (LinearLayout) findViewById(R.id.eq);
        this.bottomLayout = findViewById(R.id.h0);
        this.dataManager = JunkDataManager.getInstance(this);
        resetState();
        this.junkAdapter = new JunkListAdapter(this.categoryList);
        this.recyclerView = (ZoomHeadRecyclerView_Junk) findViewById(R.id.h6);
        this.recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        this.recyclerView.setAdapter(this.junkAdapter);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setDynamicView(this.headLayout);
        this.junkAdapter.setAnimationOnScrolling(false).setAnimationOnReverseScrolling(true).setOnlyEntryAnimation(true);
        this.junkAdapter.setListener(this);
        this.numberText = (TextView) findViewById(R.id.h1);
        this.unitText = (TextView) findViewById(R.id.h2);
        applyFonts();
        this.cleanButton = findViewById(R.id.er);
        this.cleanButton.setOnClickListener(this);
        // Only the first call to initViews starts the opening fade.
        if (this.colorAnimator == null) {
            this.colorEnd = getResources().getColor(R.color.en);
            this.colorMid = getResources().getColor(R.color.z);
            this.colorStart = getResources().getColor(R.color.a0);
            startColorAnimation(this.statusColor, this.colorMid, this.colorStart, 0, 3000);
        }
        // Binding leads to onServiceConnected, which starts all of the service's tasks.
        bindService(new Intent(this, CleanerService.class), this.serviceConnection, 1);
        loadAppList();
    }

    /**
     * The listener is cleared and the service unbound; EventBus, the row timer, pending messages
     * (queued updates and the delayed finish) and the 30 second timer are all released, so nothing
     * runs against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        if (cleanerService != null) {
            cleanerService.setListener((CleanerService.CleanerCallback) null);
        }
        unbindService(this.serviceConnection);
        EventBus.getDefault().unregister(this);
        if (this.animTimer != null) {
            this.animTimer.cancel();
        }
        if (this.messageHandler != null) {
            this.messageHandler.removeCallbacksAndMessages(null);
        }
        if (this.subscription != null && !this.subscription.isDisposed()) {
            this.subscription.dispose();
        }
        super.onDestroy();
    }


    /**
     * POSTING mode runs this on the poster's thread, so it only builds messages. Type 1 forwards
     * the item and its progress as message 4098; type 2 marks cache group 0 visible and posts
     * 4099. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true)
    public void onMessageEvent(JunkScanEvent junkScanEvent) {
        switch (junkScanEvent.getType()) {
            case 1:
                SubItem item = junkScanEvent.getItem();
                int progress = junkScanEvent.getProgress();
                Message obtainMessage = this.messageHandler.obtainMessage(4098);
                Bundle bundle = new Bundle();
                bundle.putInt("system_can_scan_progress", progress);
                obtainMessage.setData(bundle);
                obtainMessage.obj = item;
                obtainMessage.sendToTarget();
                return;
            case 2:
                if (this.categoryMap != null) {
                    ExpandableHeaderItem header = this.categoryMap.get(0);
                    header.visibilityMode = 1;
                    // Message 4099 ends the cache part of the scan, an empty cache group included.
                    this.messageHandler.obtainMessage(4099).sendToTarget();
                    return;
                }
                return;
            default:
                return;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Records a screen view on every resume, not only the first.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreen("JunkFilesScan");
    }

    /**
     * Any exception from saving the state is caught and ignored, so a failed save does not crash
     * the activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        try {
            super.onSaveInstanceState(bundle);
        } catch (Exception unused) {
        }
    }

}
