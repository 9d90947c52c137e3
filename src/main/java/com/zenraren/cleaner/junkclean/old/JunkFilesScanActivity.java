/*
 * Drives a junk scan screen: it binds to CleanerService, which runs its tasks and reports back
 * through CleanerCallback, while a worker thread loads running processes and sticky JunkScanEvents
 * arrive on EventBus. Results from these sources are forwarded as numbered messages to uiHandler,
 * so the views and the running totalJunkSize change only on the main thread. Three flags,
 * categoriesReady, mediaScanDone and systemScanDone, gate checkScanComplete, which then shows the
 * sizes, expands the first category and reveals the clean button. Pressing it records history,
 * plays a color and count-down animation while visible rows slide out, stores the adapter's
 * categories in JunkDataManager, asks the service to clean and opens the result screen.
 */
package com.zenraren.cleaner.junkclean.old;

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
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenraren.cleaner.R;
import com.zenraren.cleaner.service.CleanerService;
import com.zenraren.cleaner.ui.activity.BaseActivity;
import com.zenraren.cleaner.utils.memory.AppProcessInfo;
import com.zenraren.cleaner.widget.FloatShadowButton;

import eu.davidea.flexibleadapter.common.SmoothScrollLinearLayoutManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.jaeger.library.StatusBarUtil;
import unnamed.PrefsStore;
import unnamed.JunkScanEvent;
import unnamed.ExpandableHeaderItem;
import unnamed.SubItem;
import unnamed.Analytics;
import unnamed.FacebookLogger;
import com.zenraren.cleaner.ui.anim.SlideInRightAnimator;
import unnamed.AppUtil;
import unnamed.JunkSizeCalculator;
import unnamed.JunkDataManager;
import unnamed.PrefsHelper;
import unnamed.FormattedSize;

/**
 * Acts as the adapter's check-box listener and the service's callback, so both report into this
 * activity's size totals.
 */
public class JunkFilesScanActivity extends BaseActivity implements View.OnClickListener, JunkListAdapter.ScanListener, CleanerService.CleanerCallback {

    public TextView sizeView;
    public TextView unitView;
    public TextView scanPathView;
    public TextView selectedView;
    public int themeColor;
    /**
     * Built in initViews on the main thread; every message code posted from worker threads, the
     * timer and the service is handled by its callback.
     */
    private Handler uiHandler;
    private RelativeLayout headerLayout;

    private FloatShadowButton cleanButton;
    private RecyclerView recyclerView;
    private FrameLayout closeButton;
    private FrameLayout contentLayout;
    private TextView titleText;
    private LinearLayout selectedPanel;
    private JunkListAdapter adapter;
    private JunkDataManager junkManager;
    /**
     * Keyed by category type and filled by resetScanState; the handlers read category sizes back
     * through it, for example categoryMap.get(4) for the process category.
     */
    private LinkedHashMap<Integer, ExpandableHeaderItem> categoryMap = null;
    private CleanerService cleanerService;
    private LinearLayout rootBackground, bottomLayout;
    /**
     * totalJunkSize is a running sum grown by messages 4098, 4130 and 4115; selectedJunkSize is
     * set by refreshSelectedSize and handed to the result screen; cleanedSize holds the last total
     * and is added to the stored history on clean.
     */
    private long totalJunkSize, selectedJunkSize, cleanedSize;
    private ArrayList<ExpandableHeaderItem> categoryList;
    private List<AppProcessInfo> processList;
    private Timer scanTimer;
    private int defaultColor, warningColor, alertColor;
    private ValueAnimator colorAnimator;
    /**
     * Cleared together in resetScanState; checkScanComplete reads only categoriesReady,
     * mediaScanDone and systemScanDone.
     */
    private boolean categoriesReady = false, junkScanDone = false, systemScanDone = false, mediaScanDone = false, cacheScanDone = false, logScanDone = false;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires the bound service to return a CleanerService.CleanerBinder.
            CleanerService.CleanerBinder binder = (CleanerService.CleanerBinder) service;
            cleanerService = binder.getService();
            // The listener is set before runAllTasks so that callbacks from the first task already
            // reach this activity.
            cleanerService.setListener(JunkFilesScanActivity.this);
            cleanerService.runAllTasks();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            cleanerService.setListener(null);
            cleanerService = null;
        }
    };

    /**
     * Play finish animation, and then open clean result activity
     *
     * @param from     Source color
     * @param finished Target color
     */
    private void playFinishAnimation(int from, int vaule, int finished) {
        // The ArgbEvaluator blends through three stops, from to vaule to finished, over the same
        // time as the size count-down.
        ValueAnimator colorAnima = ValueAnimator.ofObject(new ArgbEvaluator(), from, vaule, finished);
        final ColorDrawable colorDrawable = new ColorDrawable(from);
        // The duration grows by 120 ms per visible row beyond two: with 6 visible rows it is 1200
        // + 120 * 4 = 1680 ms, and with one row it drops to 1080 ms.
        final long time = 1200 + 120 * (adapter.getVisibleItemCount() - 2);

        colorAnima.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int colorVal = (int) animation.getAnimatedValue();
                colorDrawable.setColor(colorVal);
                setStatusBarColor(colorVal);
                rootBackground.setBackgroundDrawable(colorDrawable);

            }
        });
        ValueAnimator sizeAnim = ValueAnimator.ofFloat(0, 1);
        sizeAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentPlayTime = (Float) animation.getAnimatedValue();
                // Counts the shown size linearly down from totalJunkSize to zero; at fraction 0.25
                // a total of 800 shows 600.
                long tempJunk = (long) (totalJunkSize * (1 - currentPlayTime));
                FormattedSize size = JunkSizeCalculator.formatSize(getApplicationContext(), tempJunk);
                sizeView.setText(size.number + "");
                unitView.setText(size.unit);
            }
        });

        colorAnima.setDuration(time);
        colorAnima.setInterpolator(new LinearInterpolator());
        sizeAnim.setDuration(time);
        sizeAnim.setInterpolator(new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(sizeAnim, colorAnima);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The result screen opens first; finish runs 500 ms later, so this screen stays
                // behind it during the transition.
                JunkCleanResultActivity.launch(JunkFilesScanActivity.this, selectedJunkSize);
                overridePendingTransition(0, 0);
                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 500);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Starting the row slide-out here keeps it in step with the color and size
                // animations.
                startScanAnimation();
            }
        });
        set.start();
    }

    private void animateThemeColor(int from, int vaule, int finished, long startDelay, long animTime) {
        // Kept in colorAnimator so initViews can tell whether the opening color shift has already
        // been started.
        colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), from, vaule, finished);
        final ColorDrawable colorDrawable = new ColorDrawable(from);

        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int colorVal = (int) animation.getAnimatedValue();
                colorDrawable.setColor(colorVal);
                setStatusBarColor(colorVal);
                rootBackground.setBackgroundDrawable(colorDrawable);
            }
        });
        colorAnimator.setStartDelay(startDelay);
        colorAnimator.setDuration(animTime);

        colorAnimator.start();


    }

    /**
     * Pushes the category's selected state down to each child; a null or empty child list is left
     * alone.
     */
    private void syncChildChecked(ExpandableHeaderItem categoryItem) {
        List<SubItem> childItems = categoryItem.subItems;
        if (childItems != null && childItems.size() > 0) {
            for (int i = 0; i < childItems.size(); i++) {
                SubItem child = childItems.get(i);
                child.selected = categoryItem.selected;
            }
        }
    }

    /**
     * After a recent full clean, the scan is skipped and the result screen opens with a size of 0;
     * otherwise this scan screen starts.
     */
    public static void start5(Activity context) {
        boolean isRecentFull = PrefsHelper.wasRecentlyCleanedFull(context.getApplicationContext());
        if (isRecentFull) {
            JunkCleanResultActivity.launch(context.getApplicationContext(), 0);
            context.overridePendingTransition(0, 0);
        } else {
            Intent scanIntent = new Intent(context, JunkFilesScanActivity.class);
            context.startActivity(scanIntent);
        }

    }

    /**
     * For each requested type, every adapter header with that type is made visible (visibilityMode
     * 1) and takes its size from categoryMap; a null or empty list changes nothing.
     */
    private void selectCategories(ArrayList<Integer> categoryIds) {
        if (categoryIds == null || categoryIds.size() <= 0) {
            return;
        }
        for (Integer id : categoryIds) {
            List<ExpandableHeaderItem> currentCategoryList = adapter.getHeaderItems();
            for (ExpandableHeaderItem category : currentCategoryList) {
                if (category.type == id.intValue()) {
                    category.visibilityMode = 1;
                    // Assumes categoryMap holds an entry for every id that matches a header type.
                    category.size = categoryMap.get(id).size;
                }
            }
        }
    }


    /**
     * Check a category all checked, if true, check the category
     */
    private void updateCategoryChecked(ExpandableHeaderItem categoryItem) {
        if (categoryItem == null) {
            return;
        }

        // A header counts as selected only if every child is; a header with no children counts as
        // selected, so the loop and the check below agree on the empty case.
        boolean allChecked = true;

        List<SubItem> childItems = categoryItem.subItems;
        if (childItems != null && childItems.size() > 0) {

            for (int i = 0; i < childItems.size(); i++) {
                SubItem child = childItems.get(i);
                if (!child.selected) {
                    allChecked = false;
                    break;
                }
            }
        }

        if (childItems == null || childItems.size() <= 0) {
            allChecked = true;
        }
        categoryItem.selected = allChecked;
    }


    /**
     * Try to Load process list
     */
    private void loadJunkData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs off the main thread; when the first list is null or empty, the second
                    // process list is tried.
                    processList = AppUtil.getCpuProcesses(getApplicationContext());
                    if (processList == null || processList.size() == 0) {
                        processList = AppUtil.getTopMemoryProcesses(getApplicationContext());
                        onProcessesLoaded(processList);
                    } else {
                        onProcessesLoaded(processList);
                    }
                } catch (Exception e) {
                    // Any exception here, including one thrown inside onProcessesLoaded, still
                    // posts 4115 so systemScanDone is set and the scan can complete.
                    uiHandler.obtainMessage(4115).sendToTarget();
                }

            }
        }).start();
    }

    private void startScanAnimation() {
        // Removed rows slide out to the right with an accelerating interpolator.
        recyclerView.setItemAnimator(new SlideInRightAnimator(new AccelerateInterpolator()));
        scanTimer = new Timer();
        final int[] times = {0};
        // Removes the first batch of visible child rows at once; the timer below then removes the
        // top row three more times.
        adapter.selectVisibleItems();
        // Ticks at 200, 600 and 1000 ms: the first two post 8209 to remove row 0, the third posts
        // 8210, which also refreshes all rows, and cancels the timer. The timer thread never
        // touches views itself; it only posts to uiHandler.
        scanTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                times[0]++;
                if (times[0] == 3) {
                    uiHandler.obtainMessage(8210).sendToTarget();
                    scanTimer.cancel();
                } else {
                    uiHandler.obtainMessage(8209).sendToTarget();
                }
            }
        }, 200, 400);
    }


    /**
     * Check all items are selected
     */
    private boolean isAllChecked() {
        // A null header list counts as all checked, and so does an empty one, because the loop
        // never clears the flag.
        List<ExpandableHeaderItem> categoryList = adapter.getHeaderItems();
        if (categoryList != null) {
            boolean allItemsChecked = true;
            for (ExpandableHeaderItem category : categoryList) {
                if (!category.selected) {
                    allItemsChecked = false;
                    break;
                }

            }
            return allItemsChecked;
        }
        return true;
    }

    private void resetScanState() {
        categoriesReady = false;
        junkScanDone = false;
        mediaScanDone = false;
        logScanDone = false;
        systemScanDone = false;
        cacheScanDone = false;
        // Resetting the shared groups must come before reading the map and the list so that both
        // reflect the reset state.
        junkManager.resetJunkGroups();


        categoryMap = junkManager.getJunkGroupMap();
        // initViews passes this list to the adapter, so resetScanState must run before the adapter
        // is built.
        categoryList = junkManager.copyJunkGroups();
    }

    /**
     * Refresh total/selected size
     */
    private void refreshSelectedSize() {
        // A selected header adds its whole size; an unselected one adds only its selected
        // children. Header A of 100 selected plus header B of 50 with children 20 selected and 30
        // not gives total 150 and selected 120.
        long selectedSize = 0, totalSize = 0;
        List<ExpandableHeaderItem> categoryList = adapter.getHeaderItems();
        for (ExpandableHeaderItem category : categoryList) {
            totalSize += category.size;
            if (category.selected) {
                selectedSize += category.size;
            } else {
                List<SubItem> junkFiles = category.subItems;
                if (junkFiles != null && junkFiles.size() > 0) {
                    for (SubItem junk : junkFiles) {
                        if (junk.selected) {
                            selectedSize += junk.size;
                        }
                    }
                }
            }

        }

        FormattedSize selectedJunkFile = JunkSizeCalculator.formatSize(this, selectedSize);
        FormattedSize allJunkFile = JunkSizeCalculator.formatSize(this, totalSize);

        // cleanedSize takes the total, not the selected size; onClick adds it to the stored
        // history.
        cleanedSize = totalSize;

        sizeView.setText(allJunkFile.number + "");
        unitView.setText(allJunkFile.unit);
        selectedJunkSize = selectedSize;

        // Once sizes are final, the scan path line is replaced by the selected-size line.
        scanPathView.setVisibility(View.GONE);
        selectedView.setText("Selected: " + selectedJunkFile);
        selectedView.setVisibility(View.VISIBLE);


    }

    /**
     * Check scan is complete
     */
    private void checkScanComplete() {
        // Only these three flags gate completion; every arriving message still refreshes the list
        // through the else branch.
        if (categoriesReady && mediaScanDone && systemScanDone) {
            refreshSelectedSize();
            // A zero-duration animation moves selectedView to selectedPanel's x position at once.
            selectedView.animate().translationX(selectedPanel.getX()).setDuration(0).start();

            PrefsHelper.setLastJunkScanTime(JunkFilesScanActivity.this, System.currentTimeMillis());

            // Change animations are switched off before the final refresh so the rows redraw
            // without a fade.
            recyclerView.getItemAnimator().setChangeDuration(0);
            cleanButton.show();
            adapter.notifyDataSetChanged();

            // Opens the first category and scrolls to the top once scanning is done.
            adapter.expand(0);
            adapter.smoothScrollToPosition(0);

        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadFonts() {
        try {
            // If a font asset is missing, the stack trace is printed and both views keep their
            // current typeface.
            Typeface numTypeface = Typeface.createFromAsset(getAssets(), "fonts/percent_font.ttf");
            Typeface unitTypeface = Typeface.createFromAsset(getAssets(), "fonts/unit.ttf");
            sizeView.setTypeface(numTypeface);
            unitView.setTypeface(unitTypeface);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCategoryChecked(int categoryId, int position, boolean selected) {
        List<ExpandableHeaderItem> categories = adapter.getHeaderItems();
        ExpandableHeaderItem category = null;
        // Without a break the last header whose type matches wins; if none matches, category stays
        // null and updateCategoryChecked returns at once.
        for (ExpandableHeaderItem cate : categories) {
            if (cate.type == categoryId) {
                category = cate;
            }
        }

        // Recomputes the header's state from its children before sizes are summed, so
        // refreshSelectedSize sees the new state.
        updateCategoryChecked(category);
        refreshSelectedSize();
        adapter.notifyDataSetChanged();

    }

    @Override
    public void onChildChecked(int categoryId, boolean selected) {

        try {
            // categoryId is used as an index into categoryList; an out-of-range index or any other
            // exception is caught and ignored, leaving sizes unchanged.
            ExpandableHeaderItem categoryItem = categoryList.get(categoryId);
            syncChildChecked(categoryItem);
            refreshSelectedSize();
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }

    }

    @Override
    public void onItemScanned(SubItem junkFile, int junkType) {

    }


    public void onProcessesLoaded(List<AppProcessInfo> processes) {
        List<SubItem> junks = new ArrayList<SubItem>();
        long totalSize = 0;
        for (AppProcessInfo info : processes) {
            // Each process becomes a child of type 4, named after the app, sized by its memory
            // value.
            SubItem item = new SubItem(4, info.packageName);
            item.name = info.appName;
            item.size = info.memory;
            totalSize += item.size;
            junks.add(item);
        }
        // Fetches group index 4 from the JunkDataManager singleton; the 4115 handler reads the
        // same category back through categoryMap.get(4) to add its size.
        ExpandableHeaderItem category = (ExpandableHeaderItem) JunkDataManager.getInstance(this).getJunkGroups().get(4);
        category.visibilityMode = 1;
        category.subItems.addAll(junks);
        // Sizes of 300 and 200 give a category size of 500; the children are appended to any
        // already present.
        category.size = totalSize;
        // Called from the loader's worker thread, so the UI part is left to the 4115 handler.
        uiHandler.obtainMessage(4115).sendToTarget();

    }

    @Override
    public void onItemCleaned(SubItem junkFile, int junkType) {
        // Service callbacks are moved to the main thread through message 4130, which adds the
        // item's size to totalJunkSize.
        Message msg = uiHandler.obtainMessage(4130);
        msg.obj = junkFile;
        msg.sendToTarget();
    }


    @Override
    public void setStatusBarColor(int color) {
        StatusBarUtil.setColor(this, color);
    }

    @Override
    public int getLayoutId() {
        return R.layout.at;
    }

    @Override
    public void initViews() {
        themeColor = getResources().getColor(R.color.en);
        setStatusBarColor(themeColor);
        // Created before EventBus registration because sticky events may be delivered during
        // register and onMessageEvent posts through uiHandler.
        uiHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case 4098:
                        // The progress value is read from the bundle that onMessageEvent attaches
                        // under this key.
                        final int progress = msg.getData().getInt("system_can_scan_progress", 0);
                        SubItem item = (SubItem) msg.obj;
                        scanPathView.setText(item.packageName);

                        // Each scanned item grows the running total shown at the top; the values
                        // are formatted into a number and a unit.
                        totalJunkSize += item.size;

                        FormattedSize formattedFile = JunkSizeCalculator.formatSize(JunkFilesScanActivity.this, totalJunkSize);
                        sizeView.setText(formattedFile.number + "");
                        unitView.setText(formattedFile.unit);
                        break;
                    case 4114:
                        SubItem appCacheItem = (SubItem) msg.obj;
                        scanPathView.setText(appCacheItem.packageName);
                        break;
                    case 8209:
                        adapter.removeItem(0);
                        break;
                    case 8210:
                        adapter.removeItem(0);
                        // Follows the last removal with a change notice over all remaining rows.
                        adapter.refreshAll();
                        break;
                    case 4130:
                        SubItem largeFile = (SubItem) msg.obj;
                        totalJunkSize += largeFile.size;
                        scanPathView.setText(largeFile.extra);

                        FormattedSize formattedLargeFile = JunkSizeCalculator.formatSize(JunkFilesScanActivity.this, totalJunkSize);
                        sizeView.setText(formattedLargeFile.number + "");
                        unitView.setText(formattedLargeFile.unit);
                        break;
                    case 4099:
                        // Sent from EventBus type 2 when the cache scan is done. This is the only
                        // place categoriesReady becomes true.
                        ArrayList<Integer> categories = new ArrayList<>();
                        categories.add(0);
                        selectCategories(categories);
                        categoriesReady = true;
                        checkScanComplete();

                        break;
                    case 4131:
                        // Marks categories 2, 3 and 1 as visible with their sizes before the
                        // completion check.
                        mediaScanDone = true;
                        ArrayList<Integer> mediaCategories = new ArrayList<>();
                        mediaCategories.add(2);
                        mediaCategories.add(3);
                        mediaCategories.add(1);
                        selectCategories(mediaCategories);
                        checkScanComplete();
                        break;
                    case 4115:
                        // Reached after process loading, whether it succeeded or failed; an empty
                        // process list adds a size of 0.
                        systemScanDone = true;

                        //Finish real time update
                        ArrayList<Integer> systemCategories = new ArrayList<>();
                        ExpandableHeaderItem category = categoryMap.get(4);
                        totalJunkSize += category.size;

                        FormattedSize file = JunkSizeCalculator.formatSize(JunkFilesScanActivity.this, totalJunkSize);
                        sizeView.setText(file.number + "");
                        unitView.setText(file.unit);


                        systemCategories.add(4);
                        selectCategories(systemCategories);
                        checkScanComplete();
                        break;
                }
                return false;
            }
        });
        // A sticky type-2 event delivered here finds categoryMap still null, because
        // resetScanState runs below, and so posts nothing.
        EventBus.getDefault().register(this);

        rootBackground = (LinearLayout) findViewById(R.id.gv);
        bottomLayout = (LinearLayout) findViewById(R.id.gw);
        headerLayout = (RelativeLayout) findViewById(R.id.gu);
        selectedPanel = (LinearLayout) findViewById(R.id.h0);

        titleText = (TextView) findViewById(R.id.h3);
        contentLayout = (FrameLayout) findViewById(R.id.gz);

        closeButton = (FrameLayout) findViewById(R.id.gx);
        closeButton.setOnClickListener(this);

        junkManager = JunkDataManager.getInstance(this);
        // Must precede the adapter construction, which takes categoryList.
        resetScanState();

        adapter = new JunkListAdapter(categoryList);
        recyclerView = (RecyclerView) findViewById(R.id.h6);
        recyclerView.setLayoutManager(new SmoothScrollLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // No scroll animation; expanding one category collapses the others and scrolls to it.
        adapter.setAnimationOnScrolling(false).setAutoCollapseOnExpand(true).setAutoScrollOnExpand(true);
        adapter.setListener(this);
        sizeView = (TextView) findViewById(R.id.h1);
        unitView = (TextView) findViewById(R.id.h2);
        scanPathView = (TextView) findViewById(R.id.h4);
        selectedView = (TextView) findViewById(R.id.h5);
        loadFonts();

        cleanButton = (FloatShadowButton) findViewById(R.id.h7);
        cleanButton.setOnClickListener(this);

        // colorAnimator is only set by animateThemeColor, so the three-stop color shift over 3000
        // ms starts on the first initViews call.
        if (colorAnimator == null) {
            defaultColor = getResources().getColor(R.color.en);
            warningColor = getResources().getColor(R.color.z);
            alertColor = getResources().getColor(R.color.a0);
            animateThemeColor(themeColor, warningColor, alertColor, 0, 3000);
        }
        Intent intent = new Intent(this, CleanerService.class);
        // Binding triggers onServiceConnected, which starts all service tasks; process loading
        // runs alongside on its own thread.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        loadJunkData();
    }

    @Override
    public void onScanFinished() {

    }


    /**
     * Clean finished
     */
    @Override
    public void onCleanFinished() {
        // Posts 4131 to the main thread, which sets mediaScanDone and shows categories 2, 3 and 1.
        uiHandler.obtainMessage(4131).sendToTarget();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gx:
                finish();
                break;
            case R.id.h7:
                //update history recorder
                cleanedSize += PrefsStore.getInstance().getLong("junk_save", 0);
                PrefsStore.getInstance().putLong("junk_save",
                        cleanedSize);
                cleanButton.setVisibility(View.GONE);
                FacebookLogger.INSTANCE.logEvent("btn_click_clean");
                Analytics.trackEvent("junk_category", "btn_click_clean");
                // Read before the animation and hand-off so the stored full-clean flag reflects
                // the selection at the moment of the click.
                boolean fullClean = isAllChecked();
                PrefsHelper.setLastCleanedTime(this, System.currentTimeMillis());
                PrefsHelper.setJunkFullClean(this, fullClean);
                // Plays the opening colors in reverse, from alert back to default.
                playFinishAnimation(alertColor, warningColor, defaultColor);

                // The cast requires getHeaderItems to return an ArrayList at runtime, or a
                // ClassCastException is thrown.
                ArrayList<ExpandableHeaderItem> categoryList = (ArrayList<ExpandableHeaderItem>) adapter.getHeaderItems();
                junkManager.setJunkGroups(categoryList);
                // The categories are stored in JunkDataManager first, so the service can read them
                // from there when it cleans.
                cleanerService.cleanCategories(null);

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        if (cleanerService != null) {
            // The listener is cleared before unbinding so late service callbacks do not reach a
            // destroyed activity.
            cleanerService.setListener((CleanerService.CleanerCallback) null);
        }
        unbindService(serviceConnection);
        EventBus.getDefault().unregister(this);

        if (scanTimer != null) {
            scanTimer.cancel();
        }
        if (uiHandler != null) {
            // Drops pending messages and the delayed finish posted by the end of
            // playFinishAnimation.
            uiHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Sticky delivery replays the last event of this type on registration; POSTING runs the method
     * on the sender's thread, which is why each case only posts to uiHandler.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, sticky = true )
    public void onMessageEvent(JunkScanEvent event) {
        switch (event.getType()) {
            case 1:
                SubItem item4 = event.getSubItem();
                final int progress = event.getProgress();
                // Hands the item and its progress to the main thread as message 4098, which adds
                // the item's size to the total.
                Message sysncMsg = uiHandler.obtainMessage(4098);
                Bundle syncBundle = new Bundle();
                syncBundle.putInt("system_can_scan_progress", progress);
                sysncMsg.setData(syncBundle);
                sysncMsg.obj = item4;
                sysncMsg.sendToTarget();
                break;
            case 2:
                // Guards against events arriving before resetScanState has filled categoryMap.
                if (categoryMap != null) {
                    ExpandableHeaderItem category = categoryMap.get(0);
                    category.visibilityMode = 1;
                    // Message 4099 ends the cache part of the scan, an empty category 0 included.
                    uiHandler.obtainMessage(4099).sendToTarget();
                }
                break;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Analytics.trackScreen("JunkFilesScan");
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        try {
            // Any exception thrown while saving state is caught and ignored.
            super.onSaveInstanceState(outState);
        } catch (Exception e) {
        }
    }


}
