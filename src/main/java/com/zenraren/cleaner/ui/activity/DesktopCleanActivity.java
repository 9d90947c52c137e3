/*
 * Runs a full-screen cleaning sequence with an ad underneath. initViews binds the views, registers
 * a battery receiver and reads a stored counter that sets a delay and starts a native ad load. It
 * then plays the intro animation and, when usage access is granted, scans processes on a
 * background thread. The intro's end sets introDone and the scan's posted callback sets scanDone;
 * whichever comes second sets resultShown and starts the flying-icon animations, so they start
 * once. The last icon triggers animateScanComplete, which ends in showResult. A native ad is tried
 * first and an AdMob banner is loaded only if it fails; adLoaded lets just the first ad that loads
 * fill the screen.
 */
package com.zenraren.cleaner.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.cpu.AppProcessInfo;
import com.zenraren.cleaner.cpu.CpuDataUtils;
import com.zenraren.cleaner.widget.CropCircleTransformation;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Random;

import unnamed.AppUtil;
import unnamed.BlurUtils;
import unnamed.AppLogger;
import unnamed.ViewUtils;
import unnamed.PrefsStore2;
import unnamed.AdUnitIds;
import com.bumptech.glide.Glide;

/**
 * Most fields are read and written on the main thread. runningApps and progressPercent are filled
 * on the scan thread and read on the main thread after that thread posts its completion callback.
 */
public class DesktopCleanActivity extends BaseActivity {

    /**
     * These ButterKnife-bound views make up the native ad layout and are filled only in the native
     * ad's onAdLoaded.
     */
    @BindView(R.id.le)
    FrameLayout mAdCoordinatorLayout;

    @BindView(R.id.lf)
    LinearLayout mAdMainLl;

    @BindView(R.id.lm)
    TextView mAdActionTv;

    @BindView(R.id.ll)
    TextView mAdBodyIv;

    @BindView(R.id.lk)
    TextView mAdTitleIv;

    @BindView(R.id.lj)
    ImageView mAdIconIv;

    @BindView(R.id.lg)
    ImageView mAdCoverIv;

    private NativeExpressAdView adView;
    private FrameLayout container;
    private View burstView;
    private View pulseView;
    private View outerRing;
    private View innerRing;
    private AnimatorSet animatorSet;
    /**
     * Starts at 800 and is overwritten in configureAdDelay from the stored counter before any ad
     * loads.
     */
    private int adDelayMillis = 800;
    private float density;
    private View scanCircle;
    private View spinView;
    private View resultView;
    private View doneView;
    private View anchorView;
    /**
     * introDone is set when the burst animation ends, and scanDone when the scan thread posts
     * back. resultShown makes sure startIconAnimations runs from only one of those two places.
     */
    private boolean introDone;
    private boolean scanDone;
    private boolean resultShown;
    private int screenWidth;
    private int screenHeight;
    private View glowView;
    private View fadeView;
    private int iconSize;
    private ObjectAnimator innerRingAnimator;
    private ObjectAnimator outerRingAnimator;
    /**
     * Decides whether processes are collected at all, and whether showResult can show a percentage
     * instead of the empty panel.
     */
    private boolean hasUsageAccess;
    /**
     * The latest battery percentage from BatteryReceiver, used as the weight for each scanned
     * process in progressPercent; it stays 0 until a broadcast arrives.
     */
    private int batteryLevel;
    private BatteryReceiver batteryReceiver;
    /**
     * Shared by the native ad and banner listeners, so whichever ad reports loaded first wins and
     * the later one returns early.
     */
    private boolean adLoaded = false;
    private Random random;
    /**
     * centerLocation holds the anchor's screen position, read once per startIconAnimations. Each
     * slot array holds the screen centre of the icon most recently placed in that slot; flyAppIcon
     * reads it right after placing, so each icon uses its own values.
     */
    private int[] centerLocation = new int[2];
    private int[] slot0Location = new int[2];
    private int[] slot1Location = new int[2];
    private int[] slot2Location = new int[2];
    private int[] slot3Location = new int[2];
    /**
     * Checked by the delayed icon runnables so none of them run after onDestroy.
     */
    private boolean destroyed;
    private Handler handler = new Handler();
    /**
     * Holds at most 30 entries, because the scan callback stops adding once the size reaches 30.
     */
    private ArrayList<AppProcessInfo> runningApps = new ArrayList<>();
    /**
     * Sum of per-process weights; showResult truncates it to an int for display.
     */
    private float progressPercent;
    private View emptyPanel;
    private View resultsPanel;
    private TextView percentText;
    private View resultIcon;
    private NativeAd nativeAd;
    private ObjectAnimator resultAnimator;
    /**
     * Mirrors the stored succeed_times value: native loads raise it and banner loads lower it.
     */
    private int adShowCount;
    private String successTimesKey = "succeed_times";

    @Override
    public int getLayoutId() {
        return R.layout.aj;
    }

    @Override
    public void initViews() {
        // Must run before configureAdDelay, because loadNativeAd sets a click listener on the
        // bound mAdMainLl.
        ButterKnife.bind(this);

        // Density turns the dp-based margins in placeIconAtSlot into pixels, and the screen size
        // is used to work out each icon's centre from its bottom and right margins.
        density = this.getResources().getDisplayMetrics().density;
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;

        adView = (NativeExpressAdView) findViewById(R.id.ga);
        container = (FrameLayout) findViewById(R.id.fu);
        scanCircle = findViewById(R.id.fv);
        fadeView = findViewById(R.id.g3);
        resultView = findViewById(R.id.fw);
        spinView = findViewById(R.id.g4);
        doneView = findViewById(R.id.fx);
        pulseView = findViewById(R.id.fy);
        outerRing = findViewById(R.id.fz);
        innerRing = findViewById(R.id.g0);
        glowView = findViewById(R.id.g1);
        burstView = findViewById(R.id.g2);
        anchorView = findViewById(R.id.au);
        resultIcon = findViewById(R.id.g5);
        percentText = (TextView) findViewById(R.id.g9);
        resultsPanel = findViewById(R.id.g7);
        emptyPanel = findViewById(R.id.g_);
        // This view's click closes the activity.
        findViewById(R.id.g6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Width and height in pixels of every flying icon; half of it is used to find an icon's
        // centre.
        iconSize = (int) getResources().getDimension(R.dimen.bv);

        // Registered here and unregistered in onDestroy. The two calls must stay paired, or
        // unregisterReceiver throws IllegalArgumentException.
        registerBatteryReceiver();

        // Stored once; the scan callback and showResult read this value later.
        hasUsageAccess = BlurUtils.hasUsageAccess(getApplicationContext());

        // Matches the first keyframe of the intro scale animation, so there is no jump when it
        // starts.
        pulseView.setScaleX(0.5f);
        pulseView.setScaleY(0.5f);

        outerRing.setScaleY(0.5f);
        outerRing.setScaleX(0.5f);

        // Also starts the native ad request, so ad loading runs alongside the intro.
        configureAdDelay();

        // The intro plays in both cases. Without access, scanDone never becomes true, so no icons
        // fly and the burst animation's end listener schedules animateScanComplete itself.
        if (hasUsageAccess) {
            startIntroAnimations();
            scanRunningApps();
        } else {
            startIntroAnimations();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The ring animators repeat forever, so they are ended here; end() jumps each one to its
        // final value and fires its end listeners.
        if (innerRingAnimator != null && innerRingAnimator.isRunning())
            innerRingAnimator.end();

        if (outerRingAnimator != null && outerRingAnimator.isRunning())
            outerRingAnimator.end();

        if (resultAnimator != null && resultAnimator.isRunning())
            resultAnimator.end();

        // The flag and the cleared handler together stop pending icon runnables and the 800 ms
        // fallback from touching views after destruction.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        // Matches registerBatteryReceiver in initViews.
        unregisterReceiver(this.batteryReceiver);

        if (nativeAd != null)
            nativeAd.destroy();

        if (adView != null)
            adView.destroy();
    }

    /**
     * Builds one icon for runningApps[appIndex] and adds it at the given slot. It then animates it
     * to the anchor centre while it turns 270 to 449 degrees (270 plus nextInt(180)), fades out
     * and shrinks to 0.6 over 900 ms. random must already exist; startIconAnimations creates it
     * before scheduling any call here.
     */
    private void flyAppIcon(int index, final int appIndex) {
        final ImageView icon = new ImageView(getApplicationContext());
        icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        icon.setImageDrawable(AppUtil.getAppIcon(runningApps.get(appIndex).uniqueKey));

        // Placement must happen before the offsets are computed, because horizontalOffset and
        // verticalOffset read the slot array written here.
        placeIconAtSlot(icon, index);

        ObjectAnimator iconAnim = ObjectAnimator.ofPropertyValuesHolder(icon,
                PropertyValuesHolder.ofFloat(View.ROTATION, 0, 270 + random.nextInt(180)),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1, 0),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1, 0.6f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1, 0.6f),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, horizontalOffset(index)),
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, verticalOffset(index)));
        iconAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                container.removeView(icon);

                // Icons start 400 ms apart and all last 900 ms, so the last index ends last. With
                // three apps, index 2 starts at 800 ms and ends at 1700 ms, and its end starts the
                // completion animation.
                if (appIndex == runningApps.size() - 1) {
                    animateScanComplete();
                }
            }
        });

        AppLogger.logInfo("DesktopCleanActivity", "startAppsAnim: ");

        iconAnim.setDuration(900);
        iconAnim.setInterpolator(new LinearInterpolator());
        iconAnim.start();
    }

    /**
     * Slots 0 and 1 anchor at the bottom left, and slots 2 and 3 at the bottom right. Each slot
     * gets random dp margins, and the chosen centre is stored in that slot's array. At density 2,
     * slot 0 gets bottomMargin 160 plus nextInt(128), which is 160 to 287 px, and leftMargin -32
     * plus nextInt(160), which is -32 to 127 px. Its centre y is screenHeight minus bottomMargin
     * minus iconSize/2. An index outside 0 to 3 adds nothing.
     */
    private void placeIconAtSlot(ImageView icon, int slot) {
        switch (slot) {
            case 0: {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iconSize, iconSize);
                lp.gravity = Gravity.BOTTOM;
                lp.bottomMargin = (int) (density * 80) + random.nextInt((int) (64 * density));
                lp.leftMargin = (int) (density * -16 + random.nextInt((int) (density * 80)));
                icon.setLayoutParams(lp);
                container.addView(icon);
                icon.getLocationOnScreen(slot0Location);
                // The x from getLocationOnScreen is used as the base, and the left margin and half
                // the icon width are added to reach the centre.
                slot0Location[0] = slot0Location[0] + iconSize / 2 + lp.leftMargin;
                slot0Location[1] = screenHeight - lp.bottomMargin - iconSize / 2;
            }
            break;
            case 1: {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iconSize, iconSize);
                lp.gravity = Gravity.BOTTOM;
                lp.bottomMargin = (int) (density * -16 + random.nextInt((int) (density * 80)));
                lp.leftMargin = (int) (density * 40) + random.nextInt((int) (density * 80));
                icon.setLayoutParams(lp);
                container.addView(icon);
                icon.getLocationOnScreen(slot1Location);
                slot1Location[0] = slot1Location[0] + iconSize / 2 + lp.leftMargin;
                slot1Location[1] = screenHeight - lp.bottomMargin - iconSize / 2;
            }
            break;
            case 2: {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iconSize, iconSize);
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                lp.bottomMargin = (int) (density * -16 + random.nextInt((int) (density * 40)));
                lp.rightMargin = (int) (density * 40) + random.nextInt((int) (density * 80));
                icon.setLayoutParams(lp);
                container.addView(icon);
                icon.getLocationOnScreen(slot2Location);
                // For right-gravity slots, the centre x comes from the screen width minus the
                // right margin and half the icon, not from the measured location.
                slot2Location[0] = screenWidth - lp.rightMargin - iconSize / 2;
                slot2Location[1] = screenHeight - lp.bottomMargin - iconSize / 2;
            }
            break;
            case 3: {
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(iconSize, iconSize);
                lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                lp.bottomMargin = (int) (density * 80) + random.nextInt((int) (64 * density));
                lp.rightMargin = (int) (density * -16 + random.nextInt((int) (density * 40)));
                icon.setLayoutParams(lp);
                container.addView(icon);
                icon.getLocationOnScreen(slot3Location);
                slot3Location[0] = screenWidth - lp.rightMargin - iconSize / 2;
                slot3Location[1] = screenHeight - lp.bottomMargin - iconSize / 2;
            }
            break;
        }
    }

    /**
     * Returns the x distance from the slot's stored centre to the anchor, used as the final
     * TRANSLATION_X. With the anchor at 540 and a slot 2 centre at 900, it returns -360, moving
     * the icon 360 px left. Callers pass random.nextInt(4), so only cases 0 to 3 occur; any other
     * index returns 0.
     */
    private float horizontalOffset(int index) {
        switch (index) {
            case 0: {
                return centerLocation[0] - slot0Location[0];
            }
            case 1: {
                return centerLocation[0] - slot1Location[0];
            }
            case 2: {
                return centerLocation[0] - slot2Location[0];
            }
            case 3: {
                return centerLocation[0] - slot3Location[0];
            }
        }

        return 0;
    }

    /**
     * Same as horizontalOffset but for y. With the anchor at 800 and a slot centre at 1700, it
     * returns -900, moving the icon up.
     */
    private float verticalOffset(int index) {
        switch (index) {
            case 0: {
                return centerLocation[1] - slot0Location[1];
            }
            case 1: {
                return centerLocation[1] - slot1Location[1];
            }
            case 2: {
                return centerLocation[1] - slot2Location[1];
            }
            case 3: {
                return centerLocation[1] - slot3Location[1];
            }
        }

        return 0;
    }

    /**
     * Reached only from the native ad's onError and skipped if an ad already loaded. On success it
     * shows the banner, lowers the stored counter by one without going below 1, and logs a
     * fixed-value purchase event.
     */
    private void loadAdMobBanner() {

        if (adLoaded)
            return;

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {

                // Checked again here because the native listener may have set adLoaded while this
                // request was pending.
                if (adLoaded)
                    return;

                adLoaded = true;

                AppLogger.logInfo("DesktopCleanActivity", "onAdLoaded: ");

                adView.setVisibility(View.VISIBLE);

                // With the counter at 12 this stores 11. At 1 it is left unchanged.
                if (adShowCount > 1) {
                    adShowCount--;
                    PrefsStore2.getInstance(DesktopCleanActivity.this).
                            putInt(successTimesKey, adShowCount);
                }

                super.onAdLoaded();

                AppEventsLogger.newLogger(DesktopCleanActivity.this).logPurchase(BigDecimal.valueOf(0.001113), Currency.getInstance("USD"));
            }
        });
        adView.loadAd(adRequest);
    }

    /**
     * The counter defaults to 12 when nothing is stored. Below 5 it maps to 0 ms, 5 to 10 to 800
     * ms, 11 to 20 to 1200 ms, and above 20 to 1800 ms; the default of 12 gives 1200. It then
     * starts the native ad load.
     */
    private void configureAdDelay() {
        adShowCount = PrefsStore2.getInstance(this).getInt(successTimesKey, 12);

        if (adShowCount < 5)
            adDelayMillis = 0;
        else if (adShowCount <= 10)
            adDelayMillis = 800;
        else if (adShowCount <= 20)
            adDelayMillis = 1200;
        else adDelayMillis = 1800;

        loadNativeAd();
    }

    /**
     * Clicks on the container are forwarded to the cover image with performClick. The placement id
     * comes from AdUnitIds under the key ad_shortcut_result.
     */
    private void loadNativeAd() {

        mAdMainLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAdCoverIv.performClick();
            }
        });

        nativeAd = new NativeAd(getApplicationContext(), AdUnitIds.getFacebookPlacementId(getApplicationContext(), "ad_shortcut_result"));

        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {

                // The return inside try leaves the whole callback, so a second load changes
                // neither the counter nor the event log. Any exception while filling the views is
                // swallowed, and the counter update below still runs.
                try {
                    if (adLoaded)
                        return;

                    adLoaded = true;

                    AppLogger.logInfo("DesktopCleanActivity", "onAdLoaded: ");

                    mAdMainLl.setVisibility(View.VISIBLE);

                    mAdTitleIv.setText(nativeAd.getAdTitle());
                    mAdActionTv.setText(nativeAd.getAdCallToAction());
                    mAdBodyIv.setText(nativeAd.getAdBody());

                    //加载Icon图标
                    Glide.with(getApplicationContext())
                            .load(nativeAd.getAdIcon().getUrl())
                            .bitmapTransform(new CropCircleTransformation(getApplicationContext()))
                            .into(mAdIconIv);

                    //加载Cover图片
                    Glide.with(getApplicationContext())
                            .load(nativeAd.getAdCoverImage().getUrl())
                            .into(mAdCoverIv);

                    nativeAd.registerViewForInteraction(mAdMainLl);

                } catch (Exception e) {
                }


                // Raises the counter by one per native load while it is at most 21, so it stops at
                // 22. With the default 12 it becomes 13, which later still falls in the 1200 ms
                // band of configureAdDelay.
                if (adShowCount <= 21) {
                    adShowCount++;
                    PrefsStore2.getInstance(DesktopCleanActivity.this).
                            putInt(successTimesKey, adShowCount);
                }

                AppEventsLogger.newLogger(DesktopCleanActivity.this).logPurchase(BigDecimal.valueOf(0.001113), Currency.getInstance("USD"));
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {

                // A native ad failure falls back to the AdMob banner, which itself returns early
                // if something already loaded.
                AppLogger.logInfo("DesktopCleanActivity", "onError: " + error.getErrorMessage());

                loadAdMobBanner();
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                // Clicking the ad destroys it and closes the activity.
                ad.destroy();
                finish();
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }

        });
        nativeAd.loadAd();
    }

    /**
     * ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver is given the last battery
     * state soon after registration, not only on the next change.
     */
    private void registerBatteryReceiver() {
        batteryReceiver = new BatteryReceiver();
        IntentFilter batFilter = new IntentFilter();
        batFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        registerReceiver(batteryReceiver, batFilter);
    }

    public class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras default to 0 when missing. ViewUtils.percentOf combines level and scale,
            // and the result becomes batteryLevel.
            int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);

            batteryLevel = ViewUtils.percentOf(current, total);
        }
    }

    /**
     * Clears the list and scans on a new thread. Each reported process, up to 30, adds
     * batteryLevel*2/100 if it is a system process and batteryLevel*3/100 otherwise. With
     * batteryLevel 80, five system and ten other processes, the total is 5*1.6 + 10*2.4 = 32,
     * shown as 32.
     */
    private void scanRunningApps() {

        runningApps.clear();

        new Thread(new Runnable() {
            @Override
            public void run() {
                CpuDataUtils.scanProcesses(getApplicationContext(), new CpuDataUtils.ScanListener() {
                    @Override
                    public void onProcessScanned(AppProcessInfo processInfo) {
                        if (runningApps.size() < 30) {
                            AppLogger.logInfo("DesktopCleanActivity", "scanApp: percent-->" + batteryLevel);
                            if (hasUsageAccess) {
                                if (processInfo.system) {
                                    progressPercent = progressPercent + ((float) batteryLevel * 2 / 100);
                                } else {
                                    progressPercent = progressPercent + ((float) batteryLevel * 3 / 100);
                                }
                                runningApps.add(processInfo);
                            }
                        }
                    }
                });

                // Posted to the main thread once scanProcesses returns. If the intro already
                // finished, this callback starts the icons; otherwise the intro's end listener
                // will.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        scanDone = true;
                        if (introDone && !resultShown) {
                            resultShown = true;
                            startIconAnimations();
                        }
                    }
                });

                //Scan complete, start kill
                for (AppProcessInfo appProcessInfo : runningApps) {
                    // Runs on the scan thread after the post is queued, over the same list the
                    // main thread reads for the icon animations.
                    killAppProcess(appProcessInfo.uniqueKey);
                }
            }
        }).start();
    }

    /**
     * Does nothing for a null name. Otherwise it calls killBackgroundProcesses, then
     * forceStopPackage by reflection. Any exception is swallowed, so if the reflective call fails,
     * only the first call's effect remains.
     */
    public void killAppProcess(String packageName) {

        if (packageName != null) {
            try {
                ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                mActivityManager.killBackgroundProcesses(packageName);
                // forceStopPackage is a hidden API, so it is reached by reflection
                Method forceStopPackage = mActivityManager.getClass().getDeclaredMethod("forceStopPackage", String.class);
                forceStopPackage.setAccessible(true);
                forceStopPackage.invoke(mActivityManager, packageName);
            } catch (Exception e) {
            }
        }
    }

    /**
     * All five animators start together after a 300 ms set delay. scanAnim and bounceAnim use
     * keyframes 0.5, 0.5, 1 (or 0.2, 0.2, 1) over 1600 ms, so they hold still for the first 800 ms
     * and then grow. The outer ring turns once every 600 ms and the inner ring once every 1200 ms
     * after 300 ms, both forever. bounceAnim ends about 1900 ms after this call, and that is the
     * only place introDone is set.
     */
    private void startIntroAnimations() {
        ObjectAnimator scanAnim = ObjectAnimator.ofPropertyValuesHolder(pulseView,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.5f, 0.5f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f, 0.5f, 1f));
        scanAnim.setDuration(1600);
        scanAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                outerRing.setVisibility(View.VISIBLE);
            }
        });
        scanAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The first holder is SCALE_X, so its value drives the rings and glow in step with
                // the pulse view.
                String name = animation.getValues()[0].getPropertyName();
                AppLogger.logInfo("DesktopCleanActivity", "onAnimationUpdate: " + name);
                float factor = (float) animation.getAnimatedValue(name);
                outerRing.setScaleX(factor);
                outerRing.setScaleY(factor);

                innerRing.setScaleX(factor);
                innerRing.setScaleY(factor);

                glowView.setScaleY(factor);
                glowView.setScaleX(factor);
            }
        });
        scanAnim.setInterpolator(new LinearInterpolator());
        ObjectAnimator fadeAnim = ObjectAnimator.ofPropertyValuesHolder(glowView,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f));
        fadeAnim.setDuration(550);
        // A delay of 1050 ms plus 550 ms ends the fade at 1600 ms, together with scanAnim and
        // bounceAnim.
        fadeAnim.setStartDelay(350 * 3);
        fadeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                innerRing.setVisibility(View.VISIBLE);
                glowView.setVisibility(View.VISIBLE);
            }
        });

        outerRingAnimator = ObjectAnimator.ofPropertyValuesHolder(outerRing,
                PropertyValuesHolder.ofFloat(View.ROTATION, 0f, -360f));
        outerRingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                outerRing.setVisibility(View.VISIBLE);
            }
        });

        outerRingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
            }
        });
        outerRingAnimator.setDuration(600);
        outerRingAnimator.setInterpolator(new LinearInterpolator());
        // Runs until onDestroy ends it; no other code stops this animator.
        outerRingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        outerRingAnimator.setRepeatMode(ValueAnimator.RESTART);


        ObjectAnimator bounceAnim = ObjectAnimator.ofPropertyValuesHolder(burstView,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 0f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.2f, 0.2f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.2f, 0.2f, 1f));
        bounceAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                // Sets the flag first, so the scan's posted callback sees it. Then it shows the
                // done view, starts the looping fade and, if the scan already finished, starts the
                // icons.
                introDone = true;
                doneView.setVisibility(View.VISIBLE);
                fadeInResult();
                if (scanDone && !resultShown) {
                    resultShown = true;
                    startIconAnimations();
                }

                // Without usage access there are no icons to end the sequence, so completion is
                // scheduled 800 ms later, and onDestroy can cancel it.
                if (!hasUsageAccess) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateScanComplete();
                        }
                    }, 800);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Resets the burst view to its first keyframe before making it visible, so it does
                // not flash at full size.
                burstView.setAlpha(0f);
                burstView.setScaleX(0.2f);
                burstView.setScaleY(0.2f);
                burstView.setVisibility(View.VISIBLE);
            }
        });
        bounceAnim.setDuration(1600);

        innerRingAnimator = ObjectAnimator.ofPropertyValuesHolder(innerRing,
                PropertyValuesHolder.ofFloat(View.ROTATION, 0f, -360f));
        innerRingAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                AppLogger.logInfo("DesktopCleanActivity", "onAnimationRepeat: ");
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        innerRingAnimator.setDuration(1200);
        innerRingAnimator.setStartDelay(300);
        innerRingAnimator.setInterpolator(new LinearInterpolator());
        innerRingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        innerRingAnimator.setRepeatMode(ValueAnimator.RESTART);


        animatorSet = new AnimatorSet();
        animatorSet.playTogether(scanAnim, fadeAnim, outerRingAnimator, bounceAnim, innerRingAnimator);
        animatorSet.setStartDelay(300);
        animatorSet.start();
    }

    /**
     * With no apps it skips straight to the completion animation. Otherwise it reads the anchor
     * position once and schedules one icon every 400 ms in a random slot, so slots can repeat.
     * With 30 apps, the last icon starts at 11600 ms and ends at 12500 ms.
     */
    private void startIconAnimations() {
        if (runningApps.size() == 0) {
            animateScanComplete();
            return;
        }


        if (random == null)
            random = new Random();

        anchorView.getLocationOnScreen(centerLocation);
        for (int i = 0; i < runningApps.size(); i++) {
            final int number = i;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (destroyed)
                        return;
                    flyAppIcon(random.nextInt(4), number);
                }
            }, i * 400);
        }

    }

    /**
     * Plays two 600 ms steps in order. First the scan circle shrinks from 1 to 0.15 and is hidden.
     * Then the spin view turns 180 degrees while shrinking from 0.5 to 0. The second step's end
     * clears the container background and calls showResult, about 1200 ms after this call.
     */
    private void animateScanComplete() {
        ObjectAnimator scanAnim = ObjectAnimator.ofPropertyValuesHolder(scanCircle,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.15f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.15f));
        scanAnim.setDuration(600);
        scanAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                scanCircle.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });
        scanAnim.setInterpolator(new LinearInterpolator());

        ObjectAnimator spinAnim = ObjectAnimator.ofPropertyValuesHolder(spinView,
                PropertyValuesHolder.ofFloat(View.ROTATION, 0f, 180f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.5f, 0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f, 0f));
        spinAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                container.setBackgroundColor(Color.TRANSPARENT);
                showResult();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                spinView.setScaleY(0.5f);
                spinView.setScaleX(0.5f);
                spinView.setVisibility(View.VISIBLE);
            }
        });
        spinAnim.setDuration(600);
        spinAnim.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(scanAnim, spinAnim);
        animatorSet.start();
    }

    private void showResult() {
        // The empty panel shows when usage access is missing, nothing was collected, or the sum is
        // exactly 0. Otherwise the sum is truncated, so 32.7 displays as 32.
        if (!hasUsageAccess || runningApps.size() == 0 || progressPercent == 0) {
            resultsPanel.setVisibility(View.GONE);
            emptyPanel.setVisibility(View.VISIBLE);
        } else {
            emptyPanel.setVisibility(View.GONE);
            percentText.setText("" + (int) progressPercent);
        }

        // The result icon grows from 0.8 to 1 and fades in over 200 ms; its start listener applies
        // the first values before it becomes visible.
        ObjectAnimator resultAnim = ObjectAnimator.ofPropertyValuesHolder(resultIcon,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.8f, 1f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.8f, 1f),
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f));
        resultAnim.setDuration(200);
        resultAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                resultIcon.setScaleX(0.8f);
                resultIcon.setScaleY(0.8f);
                resultIcon.setAlpha(0f);
                resultIcon.setVisibility(View.VISIBLE);
            }
        });
        resultAnim.start();
    }

    /**
     * Fades fadeView from 0 to 1 over 600 ms and copies each value onto resultView's alpha. After
     * a 100 ms delay it reverses forever, so both views pulse 0 to 1 to 0 every 1200 ms. The
     * animator is kept in resultAnimator so onDestroy can end it.
     */
    private void fadeInResult() {
        resultAnimator = ObjectAnimator.ofPropertyValuesHolder(fadeView,
                PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f));
        resultAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                fadeView.setAlpha(0f);
                fadeView.setVisibility(View.VISIBLE);
                resultView.setAlpha(0f);
                resultView.setVisibility(View.VISIBLE);
            }
        });
        resultAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                String name = animation.getValues()[0].getPropertyName();
                float val = (float) animation.getAnimatedValue(name);
                resultView.setAlpha(val);
            }
        });
        resultAnimator.setDuration(600);
        resultAnimator.setInterpolator(new LinearInterpolator());
        resultAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        resultAnimator.setRepeatCount(ValueAnimator.INFINITE);
        resultAnimator.setStartDelay(100);
        resultAnimator.start();
    }

}
