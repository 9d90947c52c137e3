package com.zenraren.cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import unnamed.Analytics;
import com.zenraren.cleaner.appmanager.AppManagerActivity;
import com.zenraren.cleaner.cpu.NewCpuActivity;
import com.zenraren.cleaner.model.JunkInfo;
import unnamed.ClickThrottle;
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
import com.zenraren.cleaner.utils.AppSettings;
import unnamed.JunkSizeCalculator;
import com.zenraren.cleaner.utils.CleanScoreHelper;
import unnamed.FormattedSize;
import unnamed.DisplayTimeUtil;
import unnamed.Logger;
import unnamed.PrefsStore2;
import unnamed.StorageStats;
import com.zenraren.cleaner.utils.memory.AppProcessInfo;
import com.zenraren.cleaner.utils.memory.MemoryFormatter;
import com.zenraren.cleaner.utils.memory.MemoryUtils;
import com.zenraren.cleaner.widget.NumberAnimTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MainActivity";

    private boolean isLoaded = false;

    private OptimizeListContainer optimizeContainer;

    private NumberAnimTextView ramPercentText;
    private TextView ramUseText;

    private LinearLayout mainPage;

    private MainTitle mainTitle;

    private LinearLayout mainEntryLayout;

    private ShrinkImageView rockView;

    private TextView storageUseText;
    private NumberAnimTextView storagePercentText;

    private ImageView cardboxImage;

    private ImageView cdImage;

    private ImageView photoImage;

    private ShrinkPercentRelativeLayout memoryUpLayout;
    private ShrinkPercentRelativeLayout fileSizeLayout;
    private ShrinkPercentFrameLayout fileImageLayout;

    private LinearLayout appEntryLayout;

    private LinearLayout cpuEntryLayout;

    private LinearLayout cleanEntryLayout;

    private LinearLayout storageUpLayout;

    private FrameLayout freeUpLayout;

    private LinearLayout boostEntryLayout;

    private ImageView cleanEntryImage;

    private TextView cleanEntryText;

    private SettingMenuView settingMenuView;

    private TriangularMainView triangularView;

    private long lastScanTime = 0;

    private MainHandler uiHandler;

    private List<AppProcessInfo> processList;

    /**
     * pageState is set back to NORMAL by resetMainPage.
     */
    private enum PageState {
        NORMAL, AD, RESULT;
    }

    private PageState pageState = PageState.NORMAL;

    private int ramPercent;
    private int storagePercent;

    private int score;

    private int junkCount = 0;
    private ArrayList<JunkInfo> junkList;
    private long junkSize;

    private static class MainHandler extends Handler {

        // Ends the running animator set
        private static final int MSG_END_ANIMATORS = 119;

        /**
         * Held weakly so queued messages do not keep a destroyed activity alive. Messages that
         * arrive after it has been collected are dropped.
         */
        private WeakReference<MainActivity> activityRef;

        public MainHandler(MainActivity activity) {
            activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final MainActivity mainActivity = activityRef.get();
            Object object = msg.obj;
            if (mainActivity != null) {
                switch (msg.what) {
                    case MSG_END_ANIMATORS:
                        mainActivity.endAnimators();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main_new;
    }

    /**
     * Opens the junk scan with a plain intent, without going through JunkFilesScanActivity.start.
     */
    private void openJunkScan() {
        startActivity(new Intent(MainActivity.this, JunkFilesScanActivity.class));
    }

    /**
     * Starts the scan from the application context, then returns the main page to its normal
     * state.
     */
    private void openBoostScan() {
        BoostScanActivity.start(getApplicationContext(),
                null,null);
        resetMainPage();
    }

    private void bindClickListeners() {
        cleanEntryLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickThrottle.isCalledTooFrequently()) {
                    JunkFilesScanActivity.start(MainActivity.this);
                }
            }
        });
        storageUpLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickThrottle.isCalledTooFrequently()) {
                    JunkFilesScanActivity.start(MainActivity.this);
                }
            }
        });
        freeUpLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickThrottle.isCalledTooFrequently()) {
                    Logger.debug(TAG, "onClick: " +
                            AppSettings.getBoostState(MainActivity.this.getApplicationContext()));
                    BoostScanActivity.start(MainActivity.this,
                            null,null);
                }
            }
        });
        triangularView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickThrottle.isCalledTooFrequently()) {
                    JunkFilesScanActivity.start(MainActivity.this);
                }
            }
        });
    }

    private AnimatorSet animatorSet;

    private void fadeOutEntries() {
        // Ends a running entry animation first so its final values are applied before the fade
        // starts.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.end();
        }
        mainEntryLayout.animate().alpha(0f).setDuration(400).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Alpha is restored after hiding, so the layout is fully opaque the next time it
                // is made visible.
                mainEntryLayout.setAlpha(1f);
                mainEntryLayout.setVisibility(View.GONE);

                startCleaning();
            }
        });
    }

    /**
     * Called once the entry layout has faded out and been hidden.
     */
    private void startCleaning() {
        boolean skipOnce = true;
        // The full animated sequence runs only when an optimize is due and the score is below 100;
        // in every other case the reveal is skipped and the finish path runs directly.
        if (AppSettings.isOptimizeDue(getApplicationContext()) && score != 100) {
            skipOnce = false;
        }
        optimizeContainer.reveal(skipOnce);
        final boolean byPass = skipOnce;

        // Waits 1500 ms so the container reveal can play before either path continues.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (byPass) {
                    onCleanFinished();
                } else {
                    runCleanAnimations();
                }
            }
        }, 1500);
    }

    private void showOptimizeTitle() {
        mainTitle.setTitle(R.string.optimize_all);
        mainTitle.hideRightButton();
    }

    /**
     * Plans the clean amount from junkSize and animates it, with the optimize title shown as that
     * animation starts.
     */
    private void runCleanAnimations() {
        FormattedSize summary = JunkSizeCalculator
                .formatSize(MainActivity.this, junkSize);
        optimizeContainer.animateCleanValue(Float.parseFloat(summary.number), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                showOptimizeTitle();
            }
        });

        // The three counters are staggered: the clean value starts at once, the boost value at
        // 1000 ms and the auto-start value at 2000 ms. Only the last one's end leads to
        // onCleanFinished.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                optimizeContainer.animateBoostValue(junkCount, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // The last optimize time is recorded only when junk was found. junkCount
                        // is reset to 0 on every resume.
                        if (junkCount != 0) {
                            AppSettings.setLastOptimizeTime(getApplicationContext(), System.currentTimeMillis());
                        }
                    }
                });
            }
        }, 1000);

        // Fallback of 10 to 19 when there is no process list or it is empty; otherwise it is
        // replaced by the number of entries flagged isAutoStart.
        int count = ((int) (Math.random() * 10)) + 10;

        if (this.processList != null && this.processList.size() > 0) {
            count = 0;
            for (AppProcessInfo info : this.processList) {
                if (info.isAutoStart) {
                    count++;
                }
            }
        }
        final int finalCount = count;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                optimizeContainer.animateAutoStartValue(finalCount, new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        onCleanFinished();
                    }
                });
            }
        }, 2000);
    }

    /**
     * Returns every piece of state that the boost flow changes to its starting values: page state,
     * container visibility, the isBoosting flag, entry alpha and the title bar.
     */
    private void resetMainPage() {
        pageState = PageState.NORMAL;
        optimizeContainer.setVisibility(View.GONE);
        optimizeContainer.hide();

        isBoosting = false;
        mainPage.setVisibility(View.VISIBLE);
        mainEntryLayout.setVisibility(View.VISIBLE);
        mainEntryLayout.setAlpha(1f);
        mainTitle.showRightButton();
        mainTitle.hideLeftButton();
        mainTitle.setTitle(R.string.app_name);
    }

    private void onCleanFinished() {
        if (!isBoosting) {
        }
    }

    @Override
    public void initViews() {
        Logger.debug(TAG, "initViews: ");
        mainTitle = findViewById(R.id.main_toolbar_layout);
        settingMenuView = findViewById(R.id.setting_menu_view);
        mainTitle.setRightButtonOnclickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickThrottle.isCalledTooFrequently()) {
                    settingMenuView.setVisibility(View.VISIBLE);
                }
            }
        });
        cleanEntryLayout = findViewById(R.id.clean_entry_layout);

        cleanEntryImage = findViewById(R.id.clean_entry_imageview);
        cleanEntryText = findViewById(R.id.clean_entry_textview);

        boostEntryLayout = findViewById(R.id.boost_entry_layout);
        boostEntryLayout.setOnClickListener(this);

        appEntryLayout = findViewById(R.id.app_entry_layout);
        appEntryLayout.setOnClickListener(this);

        cpuEntryLayout = findViewById(R.id.cpu_entry_layout);
        cpuEntryLayout.setOnClickListener(this);

        mainEntryLayout = findViewById(R.id.main_entry_layout);
        optimizeContainer = findViewById(R.id.optimize_list_container);
        mainPage = findViewById(R.id.main_page);

        memoryUpLayout = findViewById(R.id.prl_memory_up);
        memoryUpLayout.setShrinkOnClick(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickThrottle.isCalledTooFrequently()) {
                    openBoostScan();
                }
            }
        });

        rockView = findViewById(R.id.rock_view);
        rockView.setShrinkOnClick(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickThrottle.isCalledTooFrequently()) {
                    openBoostScan();
                }
            }
        });

        fileSizeLayout = findViewById(R.id.spr_file_size_text);
        fileSizeLayout.setShrinkOnClick(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickThrottle.isCalledTooFrequently()) {
                    openJunkScan();
                }
            }
        });

        fileImageLayout = findViewById(R.id.spf_file_image);
        fileImageLayout.setShrinkOnClick(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!ClickThrottle.isCalledTooFrequently()) {
                    openJunkScan();
                }
            }
        });

        ramPercentText = findViewById(R.id.ram_percent);
        ramUseText = findViewById(R.id.ram_use);
        storagePercentText = findViewById(R.id.storage_percent);
        storageUseText = findViewById(R.id.storage_use);

        // Created before any code that posts delayed work through uiHandler.
        uiHandler = new MainHandler(this);

        // Must run before calculateScore, which reads the ramPercent and storagePercent it sets.
        refreshUsageStats();

        score = CleanScoreHelper.calculateScore(this.getApplicationContext(), ramPercent,
                storagePercent);

        CleanScoreHelper.update(this);

        cardboxImage = findViewById(R.id.imageview_cardbox);

        cdImage = findViewById(R.id.imageview_cd);

        photoImage = findViewById(R.id.imageview_photo);

        storageUpLayout = findViewById(R.id.ll_storage_up);

        freeUpLayout = findViewById(R.id.fl_free_up);

        triangularView = findViewById(R.id.triangular_main_view);

        // Must come after all findViewById calls above, because it dereferences the layouts found
        // there.
        bindClickListeners();

        // The first install time is written only while the stored value is still 0, so later
        // launches keep the original time.
        if (PrefsStore2.getInstance(this).getLong("installation_time", 0L) == 0) {
            PrefsStore2.getInstance(this).putLong("installation_time",
                    System.currentTimeMillis());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // These entries are ignored while a boost is running. The anonymous listeners in
        // bindClickListeners check only ClickThrottle, not isBoosting.
        if (isBoosting || ClickThrottle.isCalledTooFrequently()) {
            return;
        }

        switch (v.getId()) {
            case R.id.clean_entry_layout:
                startActivity(new Intent(this, JunkFilesScanActivity.class));
                break;
            case R.id.boost_entry_layout:
                BoostScanActivity.start(this,
                        null,null);
                break;
            case R.id.cpu_entry_layout:
                this.startActivity(new Intent(this, NewCpuActivity.class));
                break;
            case R.id.app_entry_layout:
                this.startActivity(new Intent(this, AppManagerActivity.class));
                break;
            case R.id.boost_button:
                // The fade runs asynchronously, so isBoosting is set before the fade ends. Further
                // clicks here are ignored until resetMainPage clears it.
                fadeOutEntries();
                isBoosting = true;
                break;
            default:
                break;
        }
    }

    private void refreshUsageStats() {
        StorageStats stats = new StorageStats();
        long total = stats.getTotalBytes();
        long used = stats.getUsedBytes();

        ramPercent = MemoryUtils.getUsedMemoryPercent(
                this.getApplicationContext());
        // Truncates toward zero, e.g. 24 GB used of 64 GB gives 37.5, stored as 37. If total is 0,
        // the double division yields NaN, which casts to 0, or Infinity, which casts to
        // Integer.MAX_VALUE; it does not throw.
        storagePercent = (int) (1.0 * used / total * 100);

        Logger.debug(TAG, "getUseStatus: " + ramPercent + " ,disk: " + storagePercent);
    }

    private void updateUsageViews() {
        StorageStats stats = new StorageStats();
        long total = stats.getTotalBytes();
        long used = stats.getUsedBytes();

        // The text below uses the used and total values read above, while the percent comes from a
        // second read inside refreshUsageStats. The two can come from different snapshots.
        refreshUsageStats();

        String displayStoragePercent = "";
        String displayStorageUse = "";
        String displayRamPercent = "";
        String displayRamUse = "";

        displayStoragePercent = storagePercent + "%";
        displayStorageUse = MemoryFormatter
                .formatSize(used) + " / " + MemoryFormatter
                .formatSize(total);
        displayRamPercent = ramPercent + "%";
        displayRamUse = MemoryUtils.getMemoryUsageText(
                this.getApplicationContext());

        this.storageUseText.setText(displayStorageUse);
        this.ramUseText.setText(displayRamUse);
        this.storagePercentText.setText(displayStoragePercent);

        // The suffix is set before the number so the text is shown with the percent sign.
        this.ramPercentText.setPostfixString("%");
        this.ramPercentText.setNumberString(ramPercent + "");

    }

    @Override
    protected void onDestroy() {
        // Stops a set that is still running before the activity is destroyed. The reference is
        // then cleared.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }

        animatorSet = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Scan counters are cleared on each resume, so counts from an earlier visit are not shown
        // again.
        this.lastScanTime = 0;
        this.junkCount = 0;

        Analytics.trackScreen("main_page");

        refreshUsageStats();

        updateUsageViews();

        AppEventsLogger.activateApp(this);

        // Runs on every resume. The rock slides up from 300 dp below while the card box drops from
        // 100 dp above.
        playEntryAnimations();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // These images are hidden so their fade-in replays when playEntryAnimations runs on the
        // next resume.
        this.cdImage.setVisibility(View.GONE);
        this.photoImage.setVisibility(View.GONE);
        if (this.junkList != null) {
            this.junkList.clear();
        }

        AppEventsLogger.deactivateApp(this);

        // The once_install flag is written on every pause.
        PrefsStore2.getInstance(this).putBoolean("once_install",
                true);

    }

    private void playEntryAnimations() {

        animatorSet = new AnimatorSet();
        ObjectAnimator rockAnimator = ObjectAnimator.ofFloat(rockView, "translationY",
                DisplayTimeUtil.dpToPx(this, 300), 0).setDuration(1000);

        float cardboxYOffset = - DisplayTimeUtil.dpToPx(this, 100);
        ObjectAnimator cardboxAnimator = ObjectAnimator.ofFloat(
                cardboxImage, "translationY", cardboxYOffset, 0).setDuration(500);

        cardboxAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // The cd and photo images become visible and fade in over 1000 ms only after the
                // 500 ms card box drop finishes.
                Logger.debug("dddddddd", "ddeeeeee");
                cdImage.setVisibility(View.VISIBLE);
                photoImage.setVisibility(View.VISIBLE);

                ObjectAnimator cdAnimator = ObjectAnimator.ofFloat(
                        cdImage, "alpha", 0, 1).setDuration(1000);

                ObjectAnimator photoAnimator = ObjectAnimator.ofFloat(
                        photoImage, "alpha", 0, 1).setDuration(1000);

                AnimatorSet photoCdSet = new AnimatorSet();
                photoCdSet.playTogether(cdAnimator, photoAnimator);
                photoCdSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        animatorSet.playTogether(rockAnimator, cardboxAnimator);
        animatorSet.start();
    }

    private boolean isBoosting = false;

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void endAnimators() {
        if (animatorSet != null) {
            animatorSet.end();
        }
    }
}
