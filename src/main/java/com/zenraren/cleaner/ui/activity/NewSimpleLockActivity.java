/*
 * Shows a full-screen locker with time and date text, charging time, two circular usage gauges, a
 * shimmer hint and an ad, plus shortcuts to the junk scan and boost screens. The swipe base class
 * inflates the layout and calls initViews. That method sets the window flags, enables left-edge
 * swipe-to-dismiss, finds the views, creates a SystemEventReceiver that reports back through the
 * StatusListener methods, starts the shimmer, picks an ad path and fills both gauges. onPause,
 * onResume and onDestroy pause, resume and release the ad, animators, shimmer and receiver.
 */
package com.zenraren.cleaner.ui.activity;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.crash.FirebaseCrash;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.boost.activity.BoostScanActivity_Revolution;
import com.zenraren.cleaner.junkclean.activity.JunkFilesScanActivity_Revolution;
import com.zenraren.cleaner.receiver.PhoneCallReceiver;
import com.zenraren.cleaner.receiver.StatusListener;
import com.zenraren.cleaner.receiver.SystemEventReceiver;
import com.zenraren.cleaner.ui.activity.settings.SmartLockerSettingsActivity;
import com.zenraren.cleaner.ui.view.CircularProgress;
import com.zenraren.cleaner.ui.view.SwipeBackLayout;
import com.zenraren.cleaner.utils.memory.MemoryFormatter;
import com.zenraren.cleaner.utils.memory.MemoryUtils;
import com.zenraren.cleaner.widget.LightShimmerTextView;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Random;

import unnamed.AdUnitIds;
import unnamed.Analytics;
import unnamed.AppLogger;
import unnamed.DisplayTimeUtil;
import unnamed.FacebookLogger;
import com.bumptech.glide.Glide;
import unnamed.PrefsStore2;
import unnamed.SettingsHelper;
import unnamed.ShimmerController;
import unnamed.StorageStats;

public class NewSimpleLockActivity extends SwipeBackActivity implements StatusListener {

    private TextView topText;
    private TextView bottomText;
    private ImageView settingsButton;
    private CircularProgress ramProgress;
    private CircularProgress storageProgress;
    private TextView ramPercentText;
    private TextView storagePercentText;
    private FrameLayout adContainer;
    private LinearLayout container;
    private ImageView headerIcon;
    private ImageView iconView;
    private TextView titleView;
    private TextView titleTextView;
    private TextView descView;
    private ScrollView adScrollView;
    private NativeExpressAdView adView;
    private LightShimmerTextView shimmerText;
    private String shimmerString;
    private TextView ramInfoView;
    private TextView storageInfoView;
    private TextView batteryStatusView;

    /**
     * Created in initViews with this activity as its listener, then detached and unregistered in
     * onDestroy.
     */
    private SystemEventReceiver batteryReceiver;

    /**
     * Does nothing when the locker setting is off or when PhoneCallReceiver.inCall is set.
     * FLAG_ACTIVITY_NEW_TASK is added because callers may pass a non-Activity context, and
     * starting an activity from such a context needs a new task.
     */
    public static void startLockScreen(Context context) {
        AppLogger.logInfo("NewSimpleLockActivity","start: ------->"+SettingsHelper.isSimpleLockerOpen(context));
        if (!SettingsHelper.isSimpleLockerOpen(context)) {
            return;
        }
        if (PhoneCallReceiver.inCall) {
            return;
        }
        Intent intent = new Intent(context, NewSimpleLockActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Pulses a gauge by scaling it 1.0 to 0.8 to 1.0 over 500 ms. A repeat count of 2 plays the
     * cycle three times, 1.5 s in all. The argument is the cached field for that gauge. When it is
     * null, a new animator is built and stored in ramAnimator for ramProgress, or in animator for
     * any other view, so later calls reuse it. A running animator is ended first so that start()
     * plays again from the beginning.
     */
    private void animateProgress(CircularProgress progressView, ObjectAnimator animator) {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        if (animator == null) {
            animator = ObjectAnimator.ofPropertyValuesHolder(
                    progressView, PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.8f, 1.0f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.8f, 1.0f));
            animator.setDuration(500);
            animator.setRepeatCount(2);
            animator.setInterpolator(new LinearInterpolator());
            if (progressView == ramProgress) {
                ramAnimator = animator;
            } else {
                this.animator = animator;
            }
        }
        animator.start();
    }

    /**
     * Finds the views that later methods write to, and wires three click handlers. The settings
     * icon opens SmartLockerSettingsActivity. The two gauge buttons log the same event name to the
     * Facebook logger and to Analytics, then open the junk scan or the boost scan with no
     * transition animation.
     */
    private void createRootView(){
        settingsButton = (ImageView) findViewById(R.id.q2);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SmartLockerSettingsActivity.start(NewSimpleLockActivity.this);
            }
        });
        topText = (TextView) findViewById(R.id.q0);
        bottomText = (TextView) findViewById(R.id.q1);
        ramPercentText = (TextView) findViewById(R.id.px);
        storageProgress = (CircularProgress) findViewById(R.id.pw);
        ramProgress = (CircularProgress) findViewById(R.id.ps);
        storagePercentText = (TextView) findViewById(R.id.pt);
        ramInfoView = (TextView) findViewById(R.id.pu);
        storageInfoView = (TextView) findViewById(R.id.py);
        findViewById(R.id.pr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookLogger.INSTANCE.logEvent("locker_page_battery_btn_click");
                Analytics.trackEvent("boost_category","locker_page_battery_btn_click");
                JunkFilesScanActivity_Revolution.launchFrom(NewSimpleLockActivity.this);
                NewSimpleLockActivity.this.overridePendingTransition(0,0);
            }
        });
        findViewById(R.id.pv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookLogger.INSTANCE.logEvent("locker_page_boost_btn_click");
                Analytics.trackEvent("boost_category","locker_page_boost_btn_click");
                BoostScanActivity_Revolution.start3(NewSimpleLockActivity.this, "from","newsimplelock");
                NewSimpleLockActivity.this.overridePendingTransition(0,0);
            }
        });
        adContainer = (FrameLayout) findViewById(R.id.hr);
        shimmerText = (LightShimmerTextView) findViewById(R.id.pz);
        shimmerString = this.getResources().getString(R.string.ei);
        batteryStatusView = (TextView) findViewById(R.id.hq);
        container = (LinearLayout) findViewById(R.id.oy);
        headerIcon = (ImageView) findViewById(R.id.p0);
        iconView = (ImageView) findViewById(R.id.lj);
        titleView = (TextView) findViewById(R.id.lk);
        titleTextView = (TextView) findViewById(R.id.oz);
        descView = (TextView) findViewById(R.id.p1);
    }

    private ShimmerController shimmerHelper;

    private boolean adShown = false;

    /**
     * Chooses the ad path. Within four days (345,600,000 ms) of the stored installation_time, the
     * native ad is used. A missing installation_time defaults to 0, which makes the elapsed time
     * large, so the random branch runs. There, nextInt(10) gives 0 to 9, and the banner wins when
     * the result exceeds the stored random value. With its default of 3, that means results 4 to
     * 9, six chances in ten.
     */
    private void loadAd() {
        final PrefsStore2 store = PrefsStore2.getInstance(getApplicationContext());
        long installTime = store.getLong("installation_time", 0);
        long current = System.currentTimeMillis();
        long duration = current - installTime;
        if (duration < 1000 * 60 * 60 * 24 * 4) {
            loadNativeAd();
        } else {
            Random random = new Random();
            int range = random.nextInt(10);
            if (range > PrefsStore2.getInstance(this).getLong("random", 3)) {
                loadBannerAd();
            } else {
                loadNativeAd();
            }
        }
    }

    MoPubView bannerAd;
    /**
     * Binds the banner from the layout, sets its unit id, starts loading and attaches a listener.
     * The banner is made visible only in onBannerLoaded, which also logs a fixed purchase amount
     * in USD to the Facebook event logger. An exception anywhere in this setup goes to Firebase
     * crash logging instead of propagating.
     */
    private void loadBannerAd() {
        try {
            bannerAd = (MoPubView) findViewById(R.id.pk);
            bannerAd.setAdUnitId("YOUR_MOPUB_AD_UNIT_ID");
            bannerAd.loadAd();
            bannerAd.setBannerAdListener(new MoPubView.BannerAdListener() {
                @Override
                public void onBannerLoaded(MoPubView banner) {
                    AppLogger.logInfo("NewSimpleLockActivity","onBannerLoaded: ");
                    try {
                        bannerAd.setVisibility(View.VISIBLE);
                        BigDecimal logmount = BigDecimal.valueOf(0.001113d);
                        AppEventsLogger.newLogger(NewSimpleLockActivity.this).logPurchase(logmount, Currency.getInstance("USD"));
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                    AppLogger.logInfo("NewSimpleLockActivity","onBannerFailed: "+errorCode.toString());
                }

                @Override
                public void onBannerClicked(MoPubView banner) {
                }

                @Override
                public void onBannerExpanded(MoPubView banner) {
                }

                @Override
                public void onBannerCollapsed(MoPubView banner) {
                }
            });
        } catch (Exception e) {
            FirebaseCrash.log("MoPubView 262 line bug");
        }
    }

    /**
     * FLAG_SHOW_WHEN_LOCKED lets the window appear over the keyguard, and FLAG_DISMISS_KEYGUARD
     * dismisses a non-secure keyguard. On API 21 and later the window draws its own system bar
     * backgrounds; earlier versions get a translucent status bar instead.
     */
    private void setupWindowFlags() {
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        );
        //去掉状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= 21) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * Builds a 300x250 AdMob native express view using the unit id looked up for ad_smart_locker
     * and requests an ad. The view is put into the scroll view only after it has loaded.
     */
    private void loadNativeAd() {
        adScrollView = (ScrollView) findViewById(R.id.pj);
        adView = new NativeExpressAdView(getApplication());
        adView.setAdUnitId(AdUnitIds.getAdUnitId(getApplicationContext(), "ad_smart_locker"));
        AdSize adSize = new AdSize(300, 250);
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();

        // The onAdFailedToLoad override switches to the MoPub banner, so an error on the native path still
        // leads to an ad attempt.
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                loadBannerAd();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A ScrollView accepts just one direct child, so any earlier child is removed
                // before adView is added. Both branches leave adView as the only child.
                if(adScrollView.getChildCount()!=0){
                    adScrollView.removeAllViews();
                    adScrollView.addView(adView);
                }else{
                    adScrollView.addView(adView);
                }
                BigDecimal logmount = BigDecimal.valueOf(0.001113d);
                AppEventsLogger.newLogger(NewSimpleLockActivity.this).logPurchase(logmount, Currency.getInstance("USD"));
            }
        });

        adView.loadAd(adRequest);
    }

    /**
     * Reads total and used bytes from StorageStats and draws the usage on ramProgress, writing the
     * percent into storagePercentText. Example: 3 GB used of 4 GB gives 0.75, which is 75 and not
     * above 75, so the normal color is used and no pulse starts. 3.2 GB gives 80, the warning
     * color and a pulse. The cast truncates, so 75.9 percent shows as 75. A totalBytes of 0 makes
     * the division NaN or Infinity, which casts to 0 or Integer.MAX_VALUE.
     */
    private void updateRamProgress() {
        StorageStats stats = new StorageStats();
        long totalBytes = stats.getTotalBytes();
        long usedBytes = stats.getUsedBytes();
        String usedString = MemoryFormatter.formatSize(usedBytes);
        double usedPercent = (usedBytes * 1.0)/totalBytes;
        int usedPercentInt = (int)(100 * usedPercent);
        ramInfoView.setText(usedString+getString(R.string.eb));
        ramProgress.setCircularProgress(usedPercentInt);
        int highTemColor = 0;
        if (usedPercentInt > 75) {
            highTemColor = this.getResources().getColor(R.color.cm);
        } else {
            highTemColor = this.getResources().getColor(R.color.w_);
        }
        // getColor returns 0 only for fully transparent black, and in that case the current colors
        // are left as they are.
        if (highTemColor != 0) {
            ramProgress.setProgressColor(highTemColor);
            storagePercentText.setTextColor(highTemColor);
        }
        storagePercentText.setText(usedPercentInt + "%");
        if (usedPercentInt > 75) {
            animateProgress(ramProgress, ramAnimator);
        }
    }

    /**
     * Cached pulse animators, created lazily by animateProgress and cancelled in onDestroy:
     * animator belongs to storageProgress and ramAnimator to ramProgress.
     */
    private ObjectAnimator animator;
    private ObjectAnimator ramAnimator;
    /**
     * Same rendering as updateRamProgress, but for memory from MemoryUtils. The used amount is
     * total minus available, formatted into storageInfoView. The percent comes from
     * getUsedMemoryPercent rather than from these two values, and it is drawn on storageProgress
     * and written into ramPercentText with the same 75 percent threshold.
     */
    private void updateStorageProgress() {
        long total = MemoryUtils.getTotalMemory();
        long available = MemoryUtils.getAvailableMemory(getApplicationContext());
        long used = total - available;
        String usedString = MemoryFormatter.formatSize(used);
        int usedPercentInt = MemoryUtils.getUsedMemoryPercent(getApplicationContext());
        storageInfoView.setText(usedString+getString(R.string.eb));
        storageProgress.setCircularProgress(usedPercentInt);
        int highTemColor = 0;
        if (usedPercentInt > 75) {
            highTemColor = this.getResources().getColor(R.color.cm);
        } else {
            highTemColor = this.getResources().getColor(R.color.w_);
        }
        if (highTemColor != 0) {
            storageProgress.setProgressColor(highTemColor);
            ramPercentText.setTextColor(highTemColor);
        }
        ramPercentText.setText(usedPercentInt+"%");
        if (usedPercentInt > 75) {
            animateProgress(storageProgress, animator);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.az;
    }

    /**
     * Runs from the base onCreate after setContentView, so findViewById already works.
     * Pull-to-back is switched on here, overriding the false set by the base class, with drags
     * from the left edge. The receiver is created after createRootView so that its callbacks find
     * the text views set. The shimmer cycles every 2800 ms.
     */
    @Override
    public void initViews() {
        setupWindowFlags();
        getSwipeLayout().setEnablePullToBack(true);
        setDragEdge(SwipeBackLayout.DragEdge.LEFT);
        createRootView();
        batteryReceiver = new SystemEventReceiver(getApplicationContext(), this);
        shimmerText.setText(shimmerString);
        shimmerHelper = new ShimmerController();
        shimmerHelper.setDuration(2800);
        shimmerHelper.attach(shimmerText);
        loadAd();
        updateStorageProgress();
        updateRamProgress();
    }

    @Override
    protected void onDestroy() {
        // Glide's memory cache is cleared first, and then the shimmer, banner, receiver, animators
        // and native ad are released. batteryReceiver is used without a null check because
        // initViews sets it during onCreate.
        Glide.get(this).clearMemory();
        super.onDestroy();
        if (shimmerHelper != null) {
            shimmerHelper.release();
        }
        if (bannerAd != null) {
            bannerAd.destroy();
        }
        batteryReceiver.detachListener();
        batteryReceiver.unregister(getApplicationContext());
        // Exceptions from cancelling the animator or from adView.destroy() are printed, not rethrown.
        try {
            if(animator != null){
                animator.cancel();
            }
            if(ramAnimator != null){
                ramAnimator.cancel();
            }
            if (adView != null) {
                adView.destroy();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The native ad is paused along with the activity; any exception here is dropped.
        try {
            if (adView != null) {
                adView.pause();
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.trackScreen("SimpleLockerActivity");
        // Resumes the native ad when the screen returns; exceptions are dropped as in onPause.
        try {
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {

        }
    }

    /**
     * A home key press reported through StatusListener closes the locker.
     */
    @Override
    public void onHomeKeyPressed() {
        finish();
    }

    /**
     * Reads level, scale and status from the battery intent, each defaulting to 0 when the extra
     * is absent. A full battery counts as charging. The charge-time text appears only while
     * charging and only when it is non-empty. Otherwise the view is made INVISIBLE, which keeps
     * its layout space, unlike GONE.
     */
    @Override
    public void onBatteryChanged(Intent intent) {
        AppLogger.logInfo("NewSimpleLockActivity","receiveBatteryData: ------------->");
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int maxLevel = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 0);
        int percent = DisplayTimeUtil.getPercent(level, maxLevel);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        String remainStr = DisplayTimeUtil.getChargeTimeText(getApplicationContext(),
                intent, percent);
        if (isCharging) {
            batteryStatusView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(remainStr)) {
                batteryStatusView.setVisibility(View.INVISIBLE);
            } else {
                batteryStatusView.setText(remainStr);
            }
        } else {
            batteryStatusView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The listener's time text goes to the top view and its date text to the bottom view.
     */
    @Override
    public void setTimeText(String timeText) {
        topText.setText(timeText);
    }

    @Override
    public void setDateText(String dateText) {
        bottomText.setText(dateText);
    }
}
