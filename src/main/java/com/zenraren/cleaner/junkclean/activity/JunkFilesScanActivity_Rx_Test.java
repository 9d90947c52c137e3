/*
 * Scans for junk along three concurrent paths: a cache scan task, an other-junk scan task and a
 * process list read off the main thread. Each reports to the main thread, adds its new bytes to a
 * running total and copies status and size for its item ids from the data manager's map into the
 * adapter's items. When all three done flags are set, tryShowResult shows the checked total and
 * opens the first group, and check changes in the list then recompute that total. The clean button
 * records the save, starts a JunkScanner and a timer whose ticks reach the handler and end in
 * startCleanAnimation. That animation counts the figure down and opens the result screen unless
 * the user has left, and onDestroy tears all of this down.
 */
package com.zenraren.cleaner.junkclean.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.crash.FirebaseCrash;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.junkclean.view.JunkClenProgress;
import com.zenraren.cleaner.junkclean.view.ZoomHeadRecyclerView_Junk;
import com.zenraren.cleaner.utils.memory.AppProcessInfo;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import io.reactivex.BackpressureStrategy;
import unnamed.CacheScanTask;
import io.reactivex.functions.Consumer;
import unnamed.Logger;
import io.reactivex.FlowableEmitter;
import io.reactivex.schedulers.Schedulers;
import com.zenraren.cleaner.ui.anim.SlideInRightAnimator;
import unnamed.JunkAdapter;
import unnamed.JunkChild;
import com.zenraren.cleaner.junkclean.rx.JunkDataManager;
import unnamed.FacebookLogger;
import com.zenraren.cleaner.junkclean.rx.JunkItem;
import com.zenraren.cleaner.junkclean.rx.JunkScanner;
import unnamed.Analytics;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import unnamed.OtherJunkScanTask;
import io.reactivex.functions.Predicate;
import unnamed.PrefsHelper;
import unnamed.PrefsStore2;
import unnamed.AppUtil;
import unnamed.JunkSizeCalculator;
import unnamed.FormattedSize;
import com.jaeger.library.StatusBarUtil;
import io.reactivex.disposables.Disposable;

/**
 * One activity serves as the adapter's check listener and as the click listener for the clean
 * button, so list toggles and the clean action share the size fields below.
 */
public class JunkFilesScanActivity_Rx_Test extends AppCompatActivity implements JunkAdapter.OnCheckListener, View.OnClickListener {

    public TextView sizeNumber;
    public TextView sizeUnit;
    public TextView statusText;
    public ImageView iconView;
    public LinearLayout scanLayout;
    public FrameLayout scanningFrame;
    public LinearLayout resultLayout;
    public FrameLayout resultFrame;
    /**
     * Read from R.color.ej in initViews; it is the first color of the background fade and the
     * first status bar color.
     */
    public int themeColor;
    private JunkAdapter adapter;
    /**
     * These three flags are set by the last emission of their streams, cleared by resetState, and
     * tryShowResult finishes the scan only once all three are true.
     */
    private boolean cacheDone = false;
    private boolean processDone = false;
    private boolean otherDone = false;
    /**
     * Comes from dataManager.getItemMap() in resetState; refreshItems reads it by id, with id 0
     * updated by the cache scan, ids 1 to 3 by the other-junk scan and id 4 by the process scan.
     */
    private LinkedHashMap<Integer, JunkItem> itemMap = null;
    /**
     * The same list is handed to the adapter's constructor, and onGroupToggled indexes it by
     * adapter position.
     */
    private ArrayList<JunkItem> itemList = null;
    /**
     * Running byte total shown in the large size label while scanning; every stream callback adds
     * to it on the main thread, so the three streams never update it at the same time.
     */
    private long accumulatedSize = 0L;
    // 8209: scan tick, 8210: last scan tick, 8211: start the clean animation
    private Handler handler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 8209:
                    adapter.setScanStep(0);
                    break;
                case 8210:
                    adapter.setScanStep(0);
                    adapter.notifyDataChanged();
                    // The clean animation starts one second after the final tick's refresh, so the
                    // last state stays visible briefly.
                    handler.sendEmptyMessageDelayed(8211, 1000L);
                    break;
                case 8211:
                    startCleanAnimation();
                    break;
            }
            return false;
        }
    });
    /**
     * totalSize covers every item's size and cleanedSize only the checked part; both are set only
     * by updateSizeDisplay.
     */
    private long totalSize;
    private long cleanedSize;
    /**
     * Created by startScanAnimation; it cancels itself on its third run and onDestroy cancels it
     * as well.
     */
    private Timer timer;
    /**
     * Every subscription here is disposed in onDestroy if it is still live.
     */
    private Disposable processSubscription;
    private Disposable cacheSubscription;
    private Disposable otherSubscription;
    private Disposable subscriptionTimed;
    private TextView sizeLabel;
    private List<AppProcessInfo> processList;
    private JunkClenProgress progressView;
    private AnimatorSet animatorSet;
    private ValueAnimator colorAnimator;
    private int activeColor;
    private int midColor;
    private int endColor;
    /**
     * Stays null until the first clean click; once it is set, onClick ignores further clean
     * clicks.
     */
    private JunkScanner scanner;
    private LinearLayout headerLayout;
    private LinearLayout backgroundLayout;
    private TextView cleanButton;
    private ZoomHeadRecyclerView_Junk recyclerView;
    private JunkDataManager dataManager;
    /**
     * Set by the back key or by the R.id.e0 click listener; when true, the shake animation's end
     * does not open the result screen.
     */
    private boolean exited;

    /**
     * ArgbEvaluator blends through the three colors as the fraction runs from 0 to 1, reaching
     * midColor at fraction 0.5. Each frame sets the status bar to the blended color and sets that
     * color on one shared ColorDrawable, which then goes onto backgroundLayout.
     */
    private void startColorAnimation(int startColor, int midColor, int endColor, long startDelay, long duration) {

        this.colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), new Object[]{Integer.valueOf(startColor), Integer.valueOf(midColor), Integer.valueOf(endColor)});
        final ColorDrawable background = new ColorDrawable(startColor);
        this.colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animatorc) {
                int color = ((Integer) animatorc.getAnimatedValue()).intValue();
                background.setColor(color);
                setStatusBarColor(color);
                backgroundLayout.setBackgroundDrawable(background);
            }
        });
        this.colorAnimator.setStartDelay(startDelay);
        this.colorAnimator.setDuration(duration);
        this.colorAnimator.start();
    }

    /**
     * Copies the group's checked state to every child; a null or empty child list leaves nothing
     * to change.
     */
    private void syncChildrenChecked(JunkItem item) {
        if (item.children != null && item.children.size() > 0) {
            for (JunkChild child : item.children) {
                child.checked = item.checked;
            }
        }

    }

    @Override
    public void onChildCheckChanged(int mainId, int childId, boolean checked) {
        List<JunkItem> junks = (List<JunkItem>) adapter.getItems();
        JunkItem mainGroup = null;
        for (JunkItem item : junks) {
            if (item.id == mainId) {
                mainGroup = item;
            }
        }
        updateParentChecked(mainGroup);
        updateSizeDisplay();
        adapter.updateItems();
    }

    @Override
    public void onGroupToggled(int position, boolean checked) {
        try {
            JunkItem item = itemList.get(position);
            syncChildrenChecked(item);
            updateSizeDisplay();

            adapter.updateItems();
        } catch (Exception e) {
        }
    }

    /**
     * When PrefsHelper reports a recent full clean, the scan is skipped: the result screen opens
     * with 0 bytes and no transition animation. A failure to launch is sent to FirebaseCrash
     * instead of being thrown.
     */
    public static void start(Activity activity) {
        try {
            if (!PrefsHelper.wasRecentlyCleanedFull(activity.getApplicationContext())) {
                activity.startActivity(new Intent(activity, JunkFilesScanActivity_Rx_Test.class));
            } else {
                JunkCleanResultActivity_Revolution.start(activity, 0L);
                activity.overridePendingTransition(0, 0);
            }
        } catch (Exception e) {
            FirebaseCrash.report(e);
        }
    }

    /**
     * For each requested id, every adapter item with that id gets the status and size of the
     * itemMap entry with the same id. Ids not below the map's size are passed over; with five
     * entries, only ids 0 to 4 are copied.
     */
    private void refreshItems(ArrayList<Integer> ids) {
        if (ids != null && ids.size() > 0) {
            for (Integer id : ids) {
                List<JunkItem> items = (List<JunkItem>) adapter.getItems();
                for (JunkItem item : items) {
                    if (item.id == id && id.intValue() < itemMap.size()) {
                        JunkItem v = itemMap.get(id);
                        item.status = v.status;
                        item.size = v.size;
                    }
                }
            }
        }
    }

    /**
     * The group is checked only if no child is unchecked; with children checked, unchecked,
     * checked, the loop stops at the second child and sets false. A group without children always
     * ends up checked.
     */
    private void updateParentChecked(JunkItem item) {
        if (item != null) {
            boolean allChecked = true;
            if (item.children != null && item.children.size() > 0) {
                Iterator<JunkChild> it = item.children.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    JunkChild child = it.next();
                    if (!child.checked) {
                        allChecked = false;
                        break;
                    }
                }
            }
            item.checked = allChecked;
        }
    }

    /**
     * All three calls return at once and their work continues in parallel; they depend on
     * initViews having already set the views, adapter and itemMap.
     */
    private void initData() {
        loadCache();
        loadProcesses();
        loadOtherJunk();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ao);
        dataManager = new JunkDataManager();
        // initViews must run before initData, because the scan callbacks write to views, the
        // adapter and itemMap, which are set up there.
        initViews();
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * The timer first runs after 200 ms and then every 400 ms. The runs at 200 ms and 600 ms post
     * 8209, and the run at 1000 ms posts 8210 and cancels the timer, so 8211 follows about 2000 ms
     * after the start. The counter sits in a one-element array because the anonymous task has to
     * change it.
     */
    private void startScanAnimation() {
        recyclerView.setItemAnimator(new SlideInRightAnimator(new AccelerateInterpolator()));
        timer = new Timer();
        final int[] tryTime = {0};
        adapter.startScan();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                tryTime[0] += 1;
                if (tryTime[0] == 3) {
                    handler.obtainMessage(8210).sendToTarget();
                    timer.cancel();
                } else {
                    handler.obtainMessage(8209).sendToTarget();
                }
            }
        }, 200L, 400L);
    }

    /**
     * Returns false at the first unchecked group, and true for an empty or null list.
     */
    private boolean allItemsChecked() {
        List<JunkItem> junks = (List<JunkItem>) adapter.getItems();
        if (junks != null) {
            for (JunkItem item : junks) {
                if (!item.checked) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Must run before the adapter is built in initViews, since the adapter takes the itemList
     * fetched here.
     */
    private void resetState() {
        cacheDone = false;
        otherDone = false;
        processDone = false;
        dataManager.reset();
        itemMap = dataManager.getItemMap();
        itemList = dataManager.getItemList();
    }

    /**
     * A checked group adds its full size to the checked sum, while an unchecked group adds only
     * its checked children. For example, an unchecked 300-byte group with a checked 100-byte child
     * and an unchecked 200-byte child adds 300 to the total and 100 to the checked sum. The label
     * then shows only the checked sum.
     */
    private void updateSizeDisplay() {
        long checkedSum = 0L;
        long totalSum = 0L;
        List<JunkItem> junks = (List<JunkItem>) adapter.getItems();

        Iterator<JunkItem> iterator = junks.iterator();

        while (iterator.hasNext()) {
            JunkItem item = iterator.next();
            totalSum += item.size;
            if (item.checked) {
                checkedSum += item.size;
            } else if (item.children != null && item.children.size() > 0) {
                Iterator<JunkChild> iter = item.children.iterator();

                while (iter.hasNext()) {
                    JunkChild child = iter.next();
                    if (child.checked) {
                        checkedSum += child.size;
                    }
                }
            }
        }
        this.totalSize = totalSum;
        this.cleanedSize = checkedSum;
        scanLayout.setVisibility(View.GONE);
        cleanButton.setVisibility(View.VISIBLE);
        FormattedSize sizeText = JunkSizeCalculator.formatSize(getApplicationContext(), checkedSum);
        sizeUnit.setText(sizeText.unit);
        sizeNumber.setText(sizeText.number);
        sizeNumber.setVisibility(View.VISIBLE);
    }

    /**
     * Until all three flags are true, it only refreshes the list. The call made when the last
     * stream reports done switches to the result view: sizes are totalled, change animations are
     * set to zero duration, the first group is expanded and scrolled to, and the status text is
     * hidden. Exceptions are swallowed.
     */
    private void tryShowResult() {
        try {
            if (cacheDone && processDone && otherDone) {
                updateSizeDisplay();
                recyclerView.getItemAnimator().setChangeDuration(0L);
                cleanButton.setVisibility(View.VISIBLE);
                adapter.updateItems();
                adapter.expandGroup(0);
                adapter.scrollToPosition(0);
                statusText.setVisibility(View.INVISIBLE);
            } else {
                adapter.updateItems();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads both fonts from assets; if either fails, the stack trace is printed and the labels
     * keep their default typeface.
     */
    private void setupFonts() {
        try {
            Typeface percentFont = Typeface.createFromAsset(this.getAssets(), "fonts/percent_font.ttf");
            Typeface unitFont = Typeface.createFromAsset(this.getAssets(), "fonts/unit.ttf");
            sizeNumber.setTypeface(percentFont);
            sizeUnit.setTypeface(unitFont);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads CPU processes on an io thread and, if that list is null or empty, falls back to the
     * top memory processes. collectProcessJunk emits a single value, so the consumer adds item 4's
     * size to the total just once and marks the process path done.
     */
    private void loadProcesses() {
        processSubscription = Flowable.create(new FlowableOnSubscribe<Long>() {
            public void subscribe(FlowableEmitter<Long> emitter) {
                processList = AppUtil.getCpuProcesses(getApplicationContext());
                if (processList != null && processList.size() != 0) {
                    collectProcessJunk(processList, emitter);
                } else {
                    processList = AppUtil.getTopMemoryProcesses(getApplicationContext());
                    collectProcessJunk(processList, emitter);
                }
            }
        }, BackpressureStrategy.LATEST).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    public void accept(Long t) {
                        Logger.debug("testtest", "cunappDis");

                        processDone = true;
                        ArrayList<Integer> ids = new ArrayList<>();
                        JunkItem item = itemMap.get(4);
                        // Item 4 is the process group filled in by collectProcessJunk, so its
                        // whole size is added in one step, unlike the cache and other-junk deltas.
                        accumulatedSize += item.size;
                        FormattedSize sizeText = JunkSizeCalculator.formatSize(getApplicationContext(), accumulatedSize);

                        sizeNumber.setText("" + sizeText.number);
                        sizeUnit.setText(sizeText.unit);

                        ids.add(Integer.valueOf(4));
                        refreshItems(ids);
                        tryShowResult();
                    }
                });
    }

    private void loadCache() {
        final CacheScanTask task = new CacheScanTask(dataManager);
        task.start();

        // polls the scan task every 50 ms until it has finished, adding the size found since the last tick
        final long[] lastSize = {0L};
        // The interval only polls: CacheScanTask does its own work after start(). takeUntil still
        // passes on the tick whose predicate is true, so the consumer sees finished and sets
        // cacheDone. Dropped ticks lose no bytes, because each tick reads the task's cumulative
        // size.
        cacheSubscription = Flowable.interval(50L, TimeUnit.MILLISECONDS).onBackpressureDrop().subscribeOn(Schedulers.io()).takeUntil(
                new Predicate<Long>() {
                    public boolean test(Long t) {
                        Logger.debug("testtest", "cacheDis");
                        return task.finished;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            public void accept(Long t) {
                if (task.finished) {
                    cacheDone = true;
                }

                // If the task reported 2 MB on the last tick and 5 MB now, 3 MB is added and 5 MB
                // becomes the new baseline.
                long increment = task.size - lastSize[0];
                lastSize[0] = task.size;
                accumulatedSize += increment;
                FormattedSize sizeText = JunkSizeCalculator.formatSize(getApplicationContext(), accumulatedSize);

                sizeNumber.setText(sizeText.number);
                sizeUnit.setText(sizeText.unit);

                ArrayList<Integer> updateIds = new ArrayList<>();
                updateIds.add(Integer.valueOf(0));
                refreshItems(updateIds);
                tryShowResult();

                // Shows a string resource followed by the task's current count.
                statusText.setText(getResources().getString(R.string.ej) + task.count);
            }
        });
    }

    /**
     * Works the same way as loadCache, with its own baseline array, and refreshes items 2, 3 and 1
     * on each tick.
     */
    private void loadOtherJunk() {
        final OtherJunkScanTask task = new OtherJunkScanTask(dataManager);
        task.start();
        final long[] lastSize = {0L};

        otherSubscription = Flowable.interval(50L, TimeUnit.MILLISECONDS).onBackpressureDrop().subscribeOn(Schedulers.io()).takeUntil(new Predicate<Long>() {
            public boolean test(Long t) {

                Logger.debug("testtest", "otherDis");
                return task.finished;
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
            public void accept(Long t) {
                if (task.finished) {
                    otherDone = true;
                }

                statusText.setText(getResources().getString(R.string.ej) + task.count);
                long increment = task.size - lastSize[0];
                lastSize[0] = task.size;

                accumulatedSize += increment;
                FormattedSize sizeText = JunkSizeCalculator.formatSize(getApplicationContext(), accumulatedSize);
                sizeNumber.setText(sizeText.number);
                sizeUnit.setText(sizeText.unit);

                ArrayList<Integer> ids = new ArrayList<>();
                ids.add(Integer.valueOf(2));
                ids.add(Integer.valueOf(3));
                ids.add(Integer.valueOf(1));
                refreshItems(ids);
                tryShowResult();
            }
        });
    }

    /**
     * Turns each process into a child with group id 4 and the process pid, named after the app and
     * sized by its memory; two processes of 40 and 60 bytes give a group size of 100. Group 4 then
     * gets status 1, the children are appended and its size is replaced. A value is emitted only
     * when getItems() returns a list, so without one processDone is never set.
     */
    public void collectProcessJunk(List<AppProcessInfo> accumulator, FlowableEmitter<Long> emitter) {
        List<JunkChild> appChilds = new ArrayList<>();
        long size = 0;

        for (AppProcessInfo runningAppProcessInfo : accumulator) {
            JunkChild uitem = new JunkChild(4, runningAppProcessInfo.pid);
            uitem.name = runningAppProcessInfo.appName;
            uitem.size = runningAppProcessInfo.memory;
            size = uitem.size + size;
            appChilds.add(uitem);
        }
        List<JunkItem> items = this.dataManager.getItems();
        if (items != null) {
            JunkItem item = items.get(4);
            item.status = 1;
            item.children.addAll(appChilds);
            item.size = size;
            emitter.onNext(Long.valueOf(1L));
        }
    }

    public void setStatusBarColor(int color) {
        StatusBarUtil.setColor(this, color);
    }

    /**
     * The 30-second timer shows the clean button and hides the scan layout whether or not all
     * scans have finished. resetState must come before the adapter is built, and the background
     * fade from the theme color runs for 3000 ms only if no fade animator exists yet.
     */
    public void initViews() {
        subscriptionTimed = Flowable.timer(30000L, TimeUnit.MILLISECONDS).onBackpressureDrop()
                .take(1L).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long l) {
                        scanLayout.setVisibility(View.GONE);
                        cleanButton.setVisibility(View.VISIBLE);
                    }
                });

        findViewById(R.id.e0).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Marks the exit before finishing, so a clean animation that is still running will
                // not open the result screen.
                JunkFilesScanActivity_Rx_Test.this.exited = true;
                finish();
            }
        });
        themeColor = getResources().getColor(R.color.ej);
        setStatusBarColor(themeColor);
        backgroundLayout = (LinearLayout) findViewById(R.id.ha);
        headerLayout = (LinearLayout) findViewById(R.id.fl);
        sizeLabel = (TextView) findViewById(R.id.hl);
        progressView = (JunkClenProgress) findViewById(R.id.hj);
        scanLayout = (LinearLayout) findViewById(R.id.fr);
        resetState();
        adapter = new JunkAdapter(itemList);
        recyclerView = (ZoomHeadRecyclerView_Junk) findViewById(R.id.hf);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        recyclerView.setDynamicView(headerLayout);
        // Configures the adapter with chained calls: headers hidden, sticky headers on and swiping
        // enabled.
        adapter.setHeadersShown(false).setStickyHeaders(true).setSwipeEnabled(true);
        adapter.setListener(this);
        sizeNumber = (TextView) findViewById(R.id.hc);
        sizeUnit = (TextView) findViewById(R.id.hd);
        statusText = (TextView) findViewById(R.id.he);
        iconView = (ImageView) findViewById(R.id.hk);
        scanningFrame = (FrameLayout) findViewById(R.id.h_);
        resultLayout = (LinearLayout) findViewById(R.id.hg);
        resultFrame = (FrameLayout) findViewById(R.id.hi);
        setupFonts();
        cleanButton = (TextView) findViewById(R.id.fx);
        cleanButton.setOnClickListener(this);
        if (colorAnimator == null) {
            activeColor = getResources().getColor(R.color.ej);
            midColor = getResources().getColor(R.color.z);
            endColor = getResources().getColor(R.color.a0);
            startColorAnimation(themeColor, midColor, endColor, 0L, 3000L);
        }
    }

    /**
     * Swaps the scanning frame for the result views and then runs the progress angle from 360 to 0
     * together with the countdown label. When that set ends, the icon shakes, progressView is
     * hidden as the shake starts, and when the shake ends the result screen opens with cleanedSize
     * unless the user has left.
     */
    public void startCleanAnimation() {
        try {
            // If setting the status bar color fails, the error is ignored and the rest of the
            // animation still runs.
            StatusBarUtil.setColor(this, getResources().getColor(R.color.vf));
        } catch (Exception e) {
        }
        scanningFrame.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);
        resultFrame.setVisibility(View.VISIBLE);
        // ObjectAnimator drives the view's "angle" property through its setter, from a full circle
        // down to zero.
        ObjectAnimator progress = ObjectAnimator.ofFloat(progressView, "angle", 360.0F, 0.0F);
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();

                // The label counts down from the checked total as the animation runs. For example,
                // with cleanedSize at 800 MB and value at 0.25, it shows 600 MB. The result
                // screen receives the same cleanedSize.
                long size = (long) ((1.0F - value) * cleanedSize);

                FormattedSize sizeText = JunkSizeCalculator.formatSize(getApplicationContext(), size);

                sizeLabel.setText(sizeText.number + sizeText.unit);
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        animatorSet = new AnimatorSet();
        animatorSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
            }

            public void onAnimationEnd(Animator jwaSet) {

                // Seventeen keyframes swing the icon between +10 and -10 degrees four times over
                // one second, ending at 0.
                ObjectAnimator tada = ObjectAnimator.ofFloat(iconView, "Rotation", 0.0F, 10.0F, 0.0F, -10.0F, 0.0F, 10.0F,
                        0.0F, -10.0F, 0.0F, 10.0F, 0.0F, -10.0F, 0.0F, 10.0F, 0.0F, -10.0F, 0.0F).setDuration(1000L);
                tada.addListener(new Animator.AnimatorListener() {
                    public void onAnimationStart(Animator animation) {
                        progressView.setVisibility(View.GONE);
                    }

                    public void onAnimationEnd(Animator animation) {
                        if (!exited) {
                            JunkCleanResultActivity_Revolution.start(JunkFilesScanActivity_Rx_Test.this, cleanedSize);
                            overridePendingTransition(0, 0);
                            // finish is posted 500 ms later instead of being called at once;
                            // onDestroy's removeCallbacksAndMessages drops it if the activity is
                            // destroyed first.
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    finish();
                                }
                            }, 500L);
                        }
                    }

                    public void onAnimationCancel(Animator animation) {
                    }

                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                tada.start();
            }

            public void onAnimationCancel(Animator animation) {
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        // The set's duration overrides each child's duration, so the angle and the countdown both
        // run for 3000 ms and end together.
        animatorSet.setDuration(3000L);
        animatorSet.playTogether(progress, valueAnimator);
        animatorSet.start();
    }

    /**
     * Only R.id.fx is handled. The stored "junk_save" grows by totalSize, which counts every item
     * whether checked or not; 1 GB already stored plus a 200 MB total writes 1.2 GB.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fx:
                if (this.scanner != null) {
                    break;
                }
                this.totalSize += PrefsStore2.getInstance().getLong("junk_save", 0L);
                PrefsStore2.getInstance().putLong("junk_save", this.totalSize);
                this.cleanButton.setVisibility(View.GONE);
                FacebookLogger.INSTANCE.logEvent("btn_click_clean");
                Analytics.trackEvent("junk_category", "btn_click_clean");
                // The full-clean flag is true only when every group is checked. PrefsHelper saves
                // it together with the current time.
                boolean fullClean = this.allItemsChecked();
                PrefsHelper.setLastCleanedTime(this, System.currentTimeMillis());
                PrefsHelper.setJunkFullClean(this, fullClean);
                // The visual tick sequence starts first, and the scanner is then started on the
                // same data manager the list shows.
                this.startScanAnimation();
                this.scanner = new JunkScanner();
                this.scanner.start(this.dataManager);
                break;
            default:
                break;
        }
    }

    /**
     * Stops every source of callbacks before the data manager is closed. The animator set, timer,
     * pending handler messages (including the delayed finish), the subscriptions and the scanner
     * are all stopped first, so none of them reaches closed data.
     */
    @Override
    protected void onDestroy() {
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
        }
        if (this.timer != null) {
            this.timer.cancel();
        }
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.subscriptionTimed != null && !this.subscriptionTimed.isDisposed()) {
            this.subscriptionTimed.dispose();
        }
        if (this.otherSubscription != null && !this.otherSubscription.isDisposed()) {
            this.otherSubscription.dispose();
        }
        if (this.cacheSubscription != null && !this.cacheSubscription.isDisposed()) {
            this.cacheSubscription.dispose();
        }
        if (this.processSubscription != null && !this.processSubscription.isDisposed()) {
            this.processSubscription.dispose();
        }
        if (this.scanner != null) {
            this.scanner.stop();
        }
        this.dataManager.close();
        super.onDestroy();
    }

    /**
     * Key code 4 is KEYCODE_BACK. It marks the exit and finishes; every key, back included,
     * returns false.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            this.exited = true;
            finish();
        }
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Reports the screen to Analytics on every resume, not only when the activity is first
     * created.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreen("JunkFilesScan");
    }
}
