/*
 * Home screen of the cleaner app: it shows RAM and storage usage, plays an entry animation, and
 * sends taps on its tiles to the junk scan, boost scan, space analysis, app manager and CPU
 * screens. initViews finds the views, wires the click listeners and calls JunkScanner.startScan
 * once. Each onResume recomputes the usage percentages, writes them into the text views and
 * replays the animation. refreshUsageStatus fills memoryUsePercent and diskUsePercent, and
 * updateUsageViews reads them. The AnimatorSet from startEntryAnimation is kept in a field, so
 * onDestroy can cancel it and MainHandler can finish it early.
 */
package com.zenraren.cleaner.main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.zenraren.cleaner.R;
import unnamed.Analytics;
import com.zenraren.cleaner.appmanager.AppManagerActivity;
import com.zenraren.cleaner.cpu.CpuActivity;
import com.zenraren.cleaner.model.JunkInfo;
import com.zenraren.cleaner.notification.NotificationCleanerActivity;
import unnamed.JunkScanner;
import com.zenraren.cleaner.storage.activity.SpaceAnlysisActivity;
import com.zenraren.cleaner.ui.activity.BaseActivity;
import com.zenraren.cleaner.ui.activity.BoostScanActivity;
import com.zenraren.cleaner.ui.activity.JunkFilesScanActivity;
import com.zenraren.cleaner.ui.view.MainTitle;
import com.zenraren.cleaner.ui.view.OptimizeListContainer;
import com.zenraren.cleaner.ui.view.SettingMenuView;
import com.zenraren.cleaner.ui.view.ShrinkImageView;
import com.zenraren.cleaner.ui.view.ShrinkPercentFrameLayout;
import com.zenraren.cleaner.ui.view.ShrinkPercentRelativeLayout;
import com.zenraren.cleaner.ui.view.TriangularMainView;
import unnamed.DisplayTimeUtil;
import unnamed.NavigationBarUtil;
import unnamed.Logger;
import unnamed.PrefsStore2;
import unnamed.StorageStats;
import com.zenraren.cleaner.utils.memory.MemoryFormatter;
import com.zenraren.cleaner.utils.memory.MemoryUtils;
import com.zenraren.cleaner.widget.NumberAnimTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MainActivity_NewOrange extends BaseActivity implements View.OnClickListener {

    private MainTitle mainTitle;
    private SettingMenuView settingMenuView;

    private LinearLayout cleanEntryLayout;
    private LinearLayout boostEntryLayout;
    private LinearLayout appEntryLayout;
    private LinearLayout cpuEntryLayout;
    private ImageView cleanEntryImageView;
    private TextView cleanEntryTextView;
    private LinearLayout mainEntryLayout;

    private OptimizeListContainer optimizeListContainer;

    /**
     * Rebuilt on every onResume, so it holds only the latest entry animation. Null before the
     * first resume and again after onDestroy.
     */
    private AnimatorSet animatorSet;

    private long lastResumeTime;

    /**
     * Reset to 0 on every resume.
     */
    private int pageState;

    private LinearLayout mainPageLayout;

    private MainHandler handler;

    private ArrayList<JunkInfo> junkInfoList;
    private ShrinkPercentRelativeLayout memoryUpLayout;
    private ShrinkImageView rockImageView;
    private ShrinkPercentRelativeLayout sprFileSizeLayout;
    private ShrinkPercentFrameLayout spfFileImageLayout;
    private NumberAnimTextView ramPercentText;
    private TextView ramUseText;
    private NumberAnimTextView storagePercentText;
    private TextView storageUseText;
    private ImageView cardboxImageView;
    private ImageView cdImageView;
    private ImageView photoImageView;

    private LinearLayout storageUpLayout;
    private FrameLayout freeUpLayout;
    private TriangularMainView triangularMainView;

    /**
     * Both percentages are whole numbers from 0 to 100, written by refreshUsageStatus and shown by
     * updateUsageViews.
     */
    private int memoryUsePercent;
    private int diskUsePercent;

    private boolean isAdLoading = false;

    /**
     * When true, onClick returns at once, so the boost, app and CPU tiles stop opening screens.
     */
    private boolean isClickLocked = false;

    private void openSpaceAnalysis(){
        startActivity(new Intent(this, SpaceAnlysisActivity.class));
    }

    /**
     * Uses the application context rather than the activity.
     */
    private void openBoostScan(){
        BoostScanActivity.start(getApplicationContext(),null,null);
    }

    /**
     * Must run after initViews has found storageUpLayout, freeUpLayout and triangularMainView, or
     * these calls would hit null fields. The clean tile gets its own listener here, so its taps do
     * not go through onClick.
     */
    private void bindEntryClicks(){
        cleanEntryLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JunkFilesScanActivity.start(MainActivity_NewOrange.this);
            }
        });

        storageUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentStorageUp = new Intent(MainActivity_NewOrange.this, SpaceAnlysisActivity.class);
                startActivity(intentStorageUp);
            }
        });

        freeUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BoostScanActivity.start(MainActivity_NewOrange.this,null,null);
            }
        });

        // Goes to the same space analysis screen as the storage tile.
        triangularMainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intentStorageUp = new Intent(MainActivity_NewOrange.this, SpaceAnlysisActivity.class);
                startActivity(intentStorageUp);
            }
        });
    }

    /**
     * Disk use is used bytes over total bytes, truncated to an int. For example, 48 GB used of 64
     * GB gives 48 * 1.0 / 64 * 100 = 75.0, so 75. The 1.0 makes the division floating point;
     * integer division would give 0 whenever used is less than total.
     */
    private void refreshUsageStatus() {

        long totalSize, availableSize;

        StorageStats storageStats = new StorageStats();
        totalSize = storageStats.getTotalBytes();
        // Despite the variable's name, this holds used bytes, and it is the numerator of the disk
        // percentage.
        availableSize = storageStats.getUsedBytes();

        //内存占用比例
        memoryUsePercent = MemoryUtils.getUsedMemoryPercent(getApplicationContext());

        //磁盘使用占比
        diskUsePercent = (int) (availableSize * 1.0 / totalSize * 100);
        Logger.debug("MainActivity", "getUseStatus: " + memoryUsePercent + " ,disk: " + diskUsePercent);
    }

    /**
     * Reads fresh storage numbers and calls refreshUsageStatus itself, so the text it shows
     * matches the percentages computed in the same call.
     */
    private void updateUsageViews() {

        long totalSize, availableSize;
        StorageStats storageStats = new StorageStats();
        totalSize = storageStats.getTotalBytes();
        availableSize = storageStats.getUsedBytes();

        refreshUsageStatus();

        // The storage percent is set as plain text, while the RAM percent goes through the
        // animated number view with a separate "%" postfix.
        String percent = diskUsePercent + "%";

        // Shows used size over total size, such as "48 GB / 64 GB", using the same two values the
        // percentage came from.
        String diskUseString = MemoryFormatter.formatSize(availableSize) + " / " + MemoryFormatter.formatSize(totalSize);

        String ramString = MemoryUtils.getMemoryUsageText(getApplicationContext());

        storageUseText.setText(diskUseString);
        ramUseText.setText(ramString);

        storagePercentText.setText(percent);
        // The postfix is set before the number, so it is in place when the number view shows the
        // new value.
        ramPercentText.setPostfixString("%");
        ramPercentText.setNumberString(memoryUsePercent + "");
    }

    /**
     * Builds a new AnimatorSet on every call and keeps it in the animatorSet field. It
     * runs from onResume, so the rock and cardbox replay each time the page comes back.
     */
    private void startEntryAnimation() {
        animatorSet = new AnimatorSet();
        // The usable height h is the screen height minus the status bar, a 56dp bar and the
        // navigation bar. The rock moves from h/2 down to h/4 minus 160dp. For example, with h =
        // 1600px at density 2, it goes from 800px to 400 - 320 = 80px over one second.
        float soverTY= ((float) (DisplayTimeUtil.getScreenHeight(this) - DisplayTimeUtil.getStatusBarHeight(this) - DisplayTimeUtil.dpToPx(this, 56f) - NavigationBarUtil.getHeight(MainActivity_NewOrange.this)) / 2);
        float eoverTY = ((float) (DisplayTimeUtil.getScreenHeight(this) - DisplayTimeUtil.getStatusBarHeight(this) - DisplayTimeUtil.dpToPx(this, 56f) - NavigationBarUtil.getHeight(MainActivity_NewOrange.this)) / 4 - DisplayTimeUtil.dpToPx(this, 160f));
        ObjectAnimator rockObjectAnimator =
                ObjectAnimator.ofFloat(rockImageView, "translationY",soverTY,eoverTY).setDuration(1000);

        // The cardbox starts above its place, at -(20dp + h/8), and drops to 0 in half a second.
        // With h = 1600px at density 2, that is -(40 + 200) = -240px.
        float cardboxSTY = -DisplayTimeUtil.dpToPx(MainActivity_NewOrange.this,20f)-((float) (DisplayTimeUtil.getScreenHeight(this) - DisplayTimeUtil.getStatusBarHeight(this) - DisplayTimeUtil.dpToPx(this, 56f) - NavigationBarUtil.getHeight(MainActivity_NewOrange.this)) / 8);
        float cardboxETY = 0f;
        ObjectAnimator cardboxObjectAnimator =
                ObjectAnimator.ofFloat(cardboxImageView, "translationY",cardboxSTY,cardboxETY).setDuration(500);


        cardboxObjectAnimator.addListener(new Animator.AnimatorListener() {
            // Each call to startEntryAnimation makes a new listener, so this flag covers only one
            // run.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cancelling an Animator calls onAnimationCancel and then onAnimationEnd. Without
                // this flag, cancelling in onDestroy would still start the fade-in on the CD and
                // photo views.
                if (cancelled) {
                    return;
                }
                Logger.debug("dddddddd","ddeeeeee");
                // The two views are made visible before fading from alpha 0 to 1, and both fades
                // take one second.
                cdImageView.setVisibility(View.VISIBLE);
                photoImageView.setVisibility(View.VISIBLE);
                ObjectAnimator cdObjectAnimator =
                        ObjectAnimator.ofFloat(cdImageView, "alpha",0f,1f).setDuration(1000);
                ObjectAnimator photoObjectAnimator =
                        ObjectAnimator.ofFloat(photoImageView, "alpha",0f,1f).setDuration(1000);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(cdObjectAnimator,photoObjectAnimator);
                set.start();

            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The rock and the cardbox start together. The CD and photo fade-in is not part of this
        // set, so ending or cancelling the set does not stop a fade that has already begun.
        animatorSet.playTogether(rockObjectAnimator,cardboxObjectAnimator);
        animatorSet.start();
    }

    /**
     * Jumps both animations to their end values. Unlike cancel, this lets the cardbox listener
     * start the fade-in. It needs startEntryAnimation to have run first.
     */
    private void endEntryAnimation() {
        animatorSet.end();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_new;
    }

    @Override
    public void initViews() {

        mainTitle = (MainTitle) findViewById(R.id.main_toolbar_layout);
        settingMenuView = (SettingMenuView) findViewById(R.id.setting_menu_view);

        // The settings button only makes the menu view visible.
        mainTitle.setRightButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingMenuView.setVisibility(View.VISIBLE);
            }
        });

        cleanEntryLayout = (LinearLayout) findViewById(R.id.clean_entry_layout);
        cleanEntryImageView = (ImageView) findViewById(R.id.clean_entry_imageview);
        cleanEntryTextView = (TextView) findViewById(R.id.clean_entry_textview);

        boostEntryLayout = (LinearLayout) findViewById(R.id.boost_entry_layout);
        boostEntryLayout.setOnClickListener(this);
        appEntryLayout = (LinearLayout) findViewById(R.id.app_entry_layout);
        appEntryLayout.setOnClickListener(this);
        cpuEntryLayout = (LinearLayout) findViewById(R.id.cpu_entry_layout);
        cpuEntryLayout.setOnClickListener(this);
        mainEntryLayout = (LinearLayout) findViewById(R.id.main_entry_layout);
        optimizeListContainer = (OptimizeListContainer) findViewById(R.id.optimize_list_container);

        mainPageLayout = (LinearLayout) findViewById(R.id.main_page);

        memoryUpLayout = (ShrinkPercentRelativeLayout)findViewById(R.id.prl_memory_up);
        memoryUpLayout.setShrinkOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBoostScan();
            }
        });

        rockImageView = (ShrinkImageView)findViewById(R.id.rock_view);
        rockImageView.setShrinkOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openBoostScan();
            }
        });

        sprFileSizeLayout = (ShrinkPercentRelativeLayout)findViewById(R.id.spr_file_size_text);
        sprFileSizeLayout.setShrinkOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSpaceAnalysis();
            }
        });

        spfFileImageLayout = (ShrinkPercentFrameLayout)findViewById(R.id.spf_file_image);
        spfFileImageLayout.setShrinkOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openSpaceAnalysis();
            }
        });

        ramPercentText = (NumberAnimTextView)findViewById(R.id.ram_percent);
        ramUseText = (TextView)findViewById(R.id.ram_use);
        storagePercentText = (NumberAnimTextView)findViewById(R.id.storage_percent);
        storageUseText =  (TextView)findViewById(R.id.storage_use);

        // The handler holds the activity through a WeakReference, so a queued message finds null
        // once the activity has been collected.
        handler = new MainHandler(this);

        // Computes the percentages once at setup. onResume computes them again before they are
        // shown.
        refreshUsageStatus();

        cardboxImageView = (ImageView)findViewById(R.id.imageview_cardbox);
        cdImageView = (ImageView)findViewById(R.id.imageview_cd);
        photoImageView = (ImageView)findViewById(R.id.imageview_photo);

        storageUpLayout = (LinearLayout)findViewById(R.id.ll_storage_up);
        freeUpLayout = (FrameLayout) findViewById(R.id.fl_free_up);
        triangularMainView = (TriangularMainView) findViewById(R.id.triangular_main_view);

        bindEntryClicks();

        // Called once per activity creation, after all views and listeners are in place.
        JunkScanner.startScan();
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Receives taps only from the views registered with this listener in initViews: the boost, app
     * and CPU tiles. It picks the screen to open by view id.
     */
    @Override
    public void onClick(View v) {

        if(isClickLocked){
            return;
        }

        switch (v.getId()) {
            case R.id.boost_entry_layout:
                BoostScanActivity.start(MainActivity_NewOrange.this,null,null);
                break;
            case R.id.clean_entry_layout:

                Intent intent1 = new Intent(MainActivity_NewOrange.this, JunkFilesScanActivity.class);


                startActivity(intent1);
                break;
            case R.id.app_entry_layout:
                startActivity(new Intent(this, AppManagerActivity.class));
                break;
            case R.id.cpu_entry_layout:
                startActivity(new Intent(this, CpuActivity.class));
                break;
        }
    }

    /**
     * Cancels only a running set; an animation that has finished needs nothing. The cancel goes
     * through the cardbox listener's flag, so no fade-in starts afterwards.
     */
    @Override
    protected void onDestroy() {
        if (null != animatorSet && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        animatorSet = null;

        super.onDestroy();
    }

    /**
     * Handles an intent that reaches an already running instance of this activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Logger.debug("MainActivity", "onNewIntent");

        if (intent == null) {
            return;
        }

        String s = intent.getStringExtra("start");

        // TextUtils.equals treats null as a value, so an intent without a "start" extra matches
        // nothing and opens no screen.
        if (TextUtils.equals("notification_clean", s)) {
            startActivity(new Intent(getApplicationContext(), NotificationCleanerActivity.class));
        }
    }


    /**
     * Sets "once_install" to true on every pause. The value never goes back to false here.
     */
    @Override
    protected void onPause() {
        super.onPause();

        // The list may be null because nothing in this class assigns it.
        if (junkInfoList != null) {
            junkInfoList.clear();
        }

        // Paired with activateApp in onResume, so the Facebook app-events session follows the time
        // this screen is in the foreground.
        AppEventsLogger.deactivateApp(this);

        PrefsStore2.getInstance(this).putBoolean("once_install", true);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // These two values start at zero on every return to the page.
        lastResumeTime = 0;
        pageState = 0;
        Analytics.trackScreen("main_page");
        refreshUsageStatus();
        updateUsageViews();

        AppEventsLogger.activateApp(this);



        // Started last, after updateUsageViews, so the animation plays over text that already
        // shows the new numbers.
        startEntryAnimation();
    }

    private enum MainState {
        NORMAL,
        AD,
        RESULT
    }

    private MainState state = MainState.NORMAL;

    /**
     * The message code MainHandler checks for before it ends the entry animation early.
     */
    private static final int END_ENTRY_ANIMATION = 119;

    private class MainHandler extends Handler {
        private WeakReference<MainActivity_NewOrange> activityRef;

        public MainHandler(MainActivity_NewOrange paramMainActivity) {
            this.activityRef = new WeakReference<>(paramMainActivity);
        }

        @Override
        public void handleMessage(Message paramMessage) {
            // The activity may already have been collected. In that case the message is dropped
            // without acting on it.
            MainActivity_NewOrange activityNewOrange = this.activityRef.get();
            Object localObject = paramMessage.obj;
            if (activityNewOrange == null)
                return;
            switch (paramMessage.what) {
                case END_ENTRY_ANIMATION:
                    activityNewOrange.endEntryAnimation();
                    break;
            }
        }
    }
}
