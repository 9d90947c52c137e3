/*
 * Runs a CPU cooling screen. A receiver keeps the battery temperature in whole degrees, and
 * CpuView drives a countdown that lowers the shown temperature by a random 2 to 4 degrees. A
 * result panel then slides in with an ad. initViews picks the path: if the last cooling ended
 * under three minutes ago it calls showCooledResult at once, otherwise it waits for CpuView to
 * finish. Either way, mainAnimator's end stores the time and calls startResultAnimation, which
 * binds the ad views and calls scheduleAdLoad. The Facebook native ad and the AdMob fallback share
 * adLoaded, so only the first one to load is shown.
 */
package com.zenraren.cleaner.cpu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.boost.activity.BoostScanActivity_Revolution;
import com.zenraren.cleaner.junkclean.activity.JunkFilesScanActivity_Revolution;
import com.zenraren.cleaner.notification.NotificationCleanerActivity;
import com.zenraren.cleaner.notification.NotificationGuideActivity;
import com.zenraren.cleaner.notification.NotificationMonitorService;
import com.zenraren.cleaner.notification.NotificationSettingsActivity;
import com.zenraren.cleaner.ui.activity.BaseActivity;
import com.zenraren.cleaner.ui.view.CleanResultView;
import com.zenraren.cleaner.widget.CropCircleTransformation;
import com.zenraren.cleaner.widget.MaterialRippleLayout;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import unnamed.Analytics;
import unnamed.AppLogger;
import unnamed.PrefsStore2;
import io.reactivex.BackpressureStrategy;
import unnamed.DisplayTimeUtil;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import unnamed.FacebookLogger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import unnamed.PrefsStore;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.SimpleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;

/**
 * Description: CPU 降温详情界面
 */

public class NewCpuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Handle for the delayed ad fallback started in scheduleAdLoad; onDestroy disposes it so the
     * fallback cannot fire after the screen is gone.
     */
    private Disposable disposable;
    /**
     * Fan pulse animation; its end listener records the cooling time and starts the result
     * transition, so both paths reach the result through it.
     */
    private AnimatorSet mainAnimator;
    private AnimatorSet transitionAnimator;
    private RelativeLayout coolingLayout;
    private LinearLayout resultContainer, doneLayout, resultPanel;
    private CleanResultView resultView;
    private CpuView cpuView;
    private RelativeLayout progressLayout;
    private TextView temperatureView, statusText;
    private LinearLayout nativeAdContainer;
    private TextView adTitleView, adBodyView, adActionView;
    private LinearLayout adLayout;
    private ImageView adIconView, adCoverView;
    /**
     * Persisted under succeedTimesKey. A Facebook ad load raises it, an AdMob load lowers it, and
     * scheduleAdLoad reads it to choose the fallback delay.
     */
    private int adShowCount;
    private int adDelayMillis = 800;
    private String succeedTimesKey = "succeed_times";
    /**
     * Shared by both ad listeners and the fallback check; the first ad to load sets it, and every
     * later load or check sees it and does nothing.
     */
    private boolean adLoaded = false;

    /**
     * batteryTemperature is in whole degrees Celsius from the receiver; reducedTemperature is the
     * drop handed to resultView.showResult.
     */
    int batteryTemperature, reducedTemperature;

    BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case Intent.ACTION_BATTERY_CHANGED:
                    // EXTRA_TEMPERATURE is in tenths of a degree, so a reading of 315 becomes 31;
                    // integer division drops the fraction.
                    final int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0) / 10;
                    // A zero reading, which is also the default when the extra is absent, leaves
                    // the last known value in place.
                    if (temperature != 0) {
                        batteryTemperature = temperature;
                    }
                    break;
                default:
                    break;
            }
        }
    };

    NativeAd nativeAd;
    NativeExpressAdView adMobBanner;
    MaterialRippleLayout adRippleLayout;

    @Override
    public int getLayoutId() {
        return R.layout.af;
    }

    @Override
    public void initViews() {
        setStatusBarColor(getResources().getColor(R.color.c_));
        // nextInt(3) gives 0 to 2, so the countdown lowers the shown temperature by 2, 3 or 4
        // degrees.
        final int drop = new Random().nextInt(3) + 2;

        findViewById(R.id.du).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state soon after registering instead of waiting for a change.
        registerReceiver(batteryReceiver, intentFilter);

        coolingLayout = (RelativeLayout) findViewById(R.id.fm);
        resultPanel = (LinearLayout) findViewById(R.id.fn);
        resultContainer = (LinearLayout) findViewById(R.id.fo);
        doneLayout = (LinearLayout) findViewById(R.id.l0);
        resultView = (CleanResultView) findViewById(R.id.el);
        resultView.setStartExtraListener(this);
        temperatureView = (TextView) findViewById(R.id.mb);
        statusText = (TextView) findViewById(R.id.on);
        mainAnimator = new AnimatorSet();
        progressLayout = (RelativeLayout) coolingLayout.findViewById(R.id.m9);
        cpuView = (CpuView) findViewById(R.id.m_);
        cpuView.setOnFansListener(new CpuView.ProgressListener() {
            @Override
            public void onFinished() {
                Log.d("NewCpuActivity", "end: ");
                // Passing drop minus the temperature makes showCooledResult store exactly drop;
                // mainAnimator goes along so the fan pulse plays after the countdown.
                showCooledResult(drop - batteryTemperature, mainAnimator);
            }

            @Override
            public void onProgress(float percent) {
                // Readings under 25, including 0 before any broadcast arrives, are raised to 28
                // and kept in the field.
                if (batteryTemperature < 25) {
                    batteryTemperature = 28;
                }
                // The truncated share of drop is subtracted. With 30 degrees, drop 3 and percent
                // 0.5, 3 * 0.5 = 1.5 truncates to 1, so 29 is shown; at percent 1 it reaches 27.
                temperatureView.setText((batteryTemperature - (int) (drop * percent)) + "\u02daC");
            }
        });

        ImageView fanView = (ImageView) findViewById(R.id.om);

        // Both axes use the same keyframes, duration and interpolator, so the fan scales evenly
        // over 2 seconds on an anticipate-overshoot curve.
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(fanView, "scaleX", 0.5f, 0.8f, 1f, 0.7f, 0.5f, 0.8f);
        animatorX.setDuration(2000);
        animatorX.setInterpolator(new AnticipateOvershootInterpolator());
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(fanView, "scaleY", 0.5f, 0.8f, 1f, 0.7f, 0.5f, 0.8f);
        animatorY.setDuration(2000);
        animatorY.setInterpolator(new AnticipateOvershootInterpolator());
        animatorY.setInterpolator(new AnticipateOvershootInterpolator());

        mainAnimator.playTogether(animatorX, animatorY);
        mainAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Written on both paths, so reopening within three minutes takes the direct-result
                // branch below.
                PrefsStore2.getInstance(NewCpuActivity.this).putLong("clear_time", System.currentTimeMillis());
                startResultAnimation(700);
            }
        });

        final long lastTime = PrefsStore2.getInstance(this).getLong("clear_time", 0);
        // 1000 * 60 * 3 is 180000 ms. With no stored time, lastTime is 0 and the difference is
        // huge, so a first visit always runs the countdown.
        boolean shouldCool = System.currentTimeMillis() - lastTime > 1000 * 60 * 3;
        if (shouldCool) {
            cpuView.startAnimation();
            // Adds a random 1 to 3 to the running "cool_save" total in PrefsStore; only the
            // animated path adds to it.
            int saveTotalSize = new Random().nextInt(3) + 1;
            AppLogger.logInfo("saveTotalSize", "" + saveTotalSize);
            saveTotalSize += PrefsStore.getInstance().getLong("cool_save", 0);
            PrefsStore.getInstance().putLong("cool_save", (long) saveTotalSize);
        } else {
            //直接出结果
            showCooledResult(-batteryTemperature, mainAnimator);
        }
    }

    /****
     * 降温进度更新完毕后回调这里
     */
    private void showCooledResult(int extracted, AnimatorSet animatorSet) {
        progressLayout.setVisibility(View.GONE);
        doneLayout.setVisibility(View.VISIBLE);
        // On the direct-result path extracted is -batteryTemperature, so this is 0. On the
        // animated path extracted is drop - batteryTemperature, so this is drop.
        reducedTemperature = batteryTemperature + extracted;
        String statusTexts = getResources().getString(R.string.gi);
        statusText.setText(statusTexts);
        if (animatorSet != null) {
            animatorSet.start();
        }
    }

    /***
     * 展示降温结果动画
     */
    private void startResultAnimation(long delay) {
        // The height is read once here. The cooling layout slides up by this full distance while
        // the result panel rises by the same amount from below.
        final float transitionY = coolingLayout.getHeight();
        // One 0-to-1 fraction moves both views: at 0.25 with an 800 px height, the cooling layout
        // sits at -200 and the panel at 600.
        final ValueAnimator translateAnimator = ValueAnimator.ofFloat(0, 1);
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                coolingLayout.setTranslationY(-alpha * transitionY);
                resultPanel.setTranslationY((1 - alpha) * transitionY);
            }
        });
        translateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                coolingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                resultContainer.setVisibility(View.VISIBLE);
                // The panel is placed a full height down before it is made visible, so its first
                // frame is off screen rather than at its resting place.
                resultPanel.setTranslationY(transitionY);
                resultPanel.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.VISIBLE);
                resultView.showResult(reducedTemperature, "from_cpu_down");
            }
        });

        // Fades the status bar from statusBarColor to color dp alongside the slide, passing each
        // blended ARGB value to setStatusBarColor.
        final ValueAnimator colorAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                statusBarColor,
                getResources().getColor(R.color.dp));
        colorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int color = (int) animator.getAnimatedValue();
                setStatusBarColor(color);
            }
        });
        colorAnimator.setDuration(500);
        translateAnimator.setDuration(500);
        transitionAnimator = new AnimatorSet();
        // The caller's delay, 700 ms after the fan pulse ends, applies to both children, which
        // then run together for 500 ms.
        transitionAnimator.setStartDelay(delay);
        transitionAnimator.playTogether(colorAnimator, translateAnimator);
        transitionAnimator.start();

        // These run immediately rather than after the transition, so ad loading overlaps the
        // delay. bindViews must come first because the ad listeners use the views it finds.
        bindViews();
        scheduleAdLoad();
    }

    private void scheduleAdLoad() {
        // A missing count defaults to 12, which falls in the 1200 ms band.
        adShowCount = PrefsStore2.getInstance(this).getInt(succeedTimesKey, 12);
        // Under 5 gives 0 ms, 5 to 10 gives 800, 11 to 20 gives 1200, and anything above 20 gives
        // 1800.
        if (adShowCount < 5) {
            adDelayMillis = 0;
        } else if (adShowCount <= 10) {
            adDelayMillis = 800;
        } else if (adShowCount <= 20) {
            adDelayMillis = 1200;
        } else {
            adDelayMillis = 1800;
        }

        // With no subscribeOn, subscribing runs loadFacebookAd on the calling thread and emits
        // once. After the delay, the main thread checks whether the Facebook ad has loaded, and if
        // not, AdMob is tried.
        disposable = Flowable.create(new FlowableOnSubscribe<Object>() {
            @Override
            public void subscribe(FlowableEmitter<Object> emitter) {
                loadFacebookAd();
                emitter.onNext(1);
            }
        }, BackpressureStrategy.LATEST)
                .delay(adDelayMillis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (!adLoaded) {
                            loadAdMobBanner();
                        }
                    }
                });
    }

    /***
     * 加载脸书广告
     */
    private void loadFacebookAd() {
        nativeAd = new NativeAd(getApplicationContext(), "YOUR_FACEBOOK_PLACEMENT_ID");
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                //title,icon,adbody,cover come.
                Log.d("NewCpuActivity", "mNativeAd onAdLoaded: ");
                // A Facebook load that arrives after the AdMob banner has filled the slot is
                // ignored here.
                if (!adLoaded) {
                    adLoaded = true;
                    nativeAdContainer.setVisibility(View.VISIBLE);
                    adTitleView.setText(nativeAd.getAdTitle());
                    adBodyView.setText(nativeAd.getAdBody());
                    adActionView.setText(nativeAd.getAdCallToAction());
                    // The icon URL is cropped to a circle by CropCircleTransformation before
                    // display.
                    Glide.with(getApplicationContext()).load(nativeAd.getAdIcon().getUrl())
                            .bitmapTransform(new Transformation[]{
                                    new CropCircleTransformation(getApplicationContext())
                            }).into(adCoverView);
                    Glide.with(getApplicationContext()).load(nativeAd.getAdCoverImage().getUrl()).into(adIconView);
                    // Lets the SDK treat taps anywhere in the container as ad clicks.
                    nativeAd.registerViewForInteraction(nativeAdContainer);

                    // Counts up to at most 22: 21 becomes 22, and 22 is left as is, so the
                    // fallback delay stays in the 1800 ms band.
                    if (adShowCount <= 21) {
                        adShowCount++;
                        PrefsStore2.getInstance(NewCpuActivity.this).putInt(succeedTimesKey, adShowCount);
                    }
                    adRippleLayout.startRipple();
                    //广告率更新
                    com.facebook.appevents.AppEventsLogger.newLogger(NewCpuActivity.this).logPurchase(BigDecimal.valueOf(1.113e-3), Currency.getInstance("USD"));
                }
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                Log.d("NewCpuActivity", "mNativeAd onError: ");
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }
        });
        nativeAd.loadAd();
    }

    /***
     * 加载admob 广告
     */
    private void loadAdMobBanner() {
        // Checked again, even though the fallback already checked, so a Facebook ad that loads in
        // between prevents a second ad.
        if (!adLoaded) {
            adMobBanner = new NativeExpressAdView(getApplicationContext());
            int width = getWindowManager().getDefaultDisplay().getWidth();
            // The width is converted to dp and shrunk by 16: a 1080 px screen at density 3 gives
            // 360 dp, so the ad is 344 by 290 dp.
            adMobBanner.setAdSize(new com.google.android.gms.ads.AdSize(DisplayTimeUtil.pxToDp(this, width) - 16, 290));
            adMobBanner.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            adMobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    AppLogger.logInfo("NewCpuActivity", "onAdFailedToLoad");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdLoaded() {
                    if (!adLoaded) {
                        adLoaded = true;
                        super.onAdLoaded();
                        Log.d("NewCpuActivity", "onAdLoaded: ");
                        resultView.addAdView(adMobBanner);
                        // Counts down to a floor of 1, so each AdMob load shortens later delays;
                        // at 5 it becomes 4, and the next visit uses 0 ms.
                        if (adShowCount > 1) {
                            adShowCount--;
                            PrefsStore2.getInstance(NewCpuActivity.this).putInt(succeedTimesKey, adShowCount);
                        }
                        //广告率更新
                        com.facebook.appevents.AppEventsLogger.newLogger(NewCpuActivity.this).logPurchase(BigDecimal.valueOf(1.113e-3), Currency.getInstance("USD"));
                    }
                }
            });
            adMobBanner.loadAd(adRequest);
        }
    }

    private void bindViews() {
        nativeAdContainer = (LinearLayout) findViewById(R.id.k5);
        adLayout = (LinearLayout) findViewById(R.id.oy);
        adIconView = (ImageView) findViewById(R.id.p0);
        adCoverView = (ImageView) findViewById(R.id.lj);
        adTitleView = (TextView) findViewById(R.id.lk);
        adBodyView = (TextView) findViewById(R.id.oz);
        adActionView = (TextView) findViewById(R.id.p1);
        adRippleLayout = (MaterialRippleLayout) findViewById(R.id.ow);
    }


    @Override
    public void onClick(View v) {
        // Only the notification branch with its switch off sets this; the intent is started after
        // finish, at the end of the method.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.gx:
                finish();
                break;
            //清理
            case R.id.pe:
                JunkFilesScanActivity_Revolution.launchFrom(this);
                FacebookLogger.INSTANCE.logEvent("btn_click_clean");
                Analytics.trackEvent("junk_category", "btn_click_clean");
                break;
            //通知栏
            case R.id.u5:
                // The switch defaults to on when never set. With it on, a running monitor with
                // notifications opens the cleaner, one with none opens settings, and no monitor
                // instance opens the guide.
                if (PrefsStore2.getInstance(getApplicationContext()).getBooleanWithDefault("notification_cleaner_switch_key", true)) {
                    if (NotificationMonitorService.getInstance() != null) {
                        if (NotificationMonitorService.getInstance().getNotifications().size() > 0) {
                            startActivity(new Intent(getApplicationContext(), NotificationCleanerActivity.class));
                        } else {
                            startActivity(new Intent(getApplicationContext(), NotificationSettingsActivity.class));
                        }
                    } else {
                        startActivity(new Intent(getApplicationContext(), NotificationGuideActivity.class));
                    }
                } else {
                    intent = new Intent(getApplicationContext(), NotificationGuideActivity.class);
                    intent.putExtra("from", "menu_notification");
                }
                break;
            //加速
            case R.id.k_:
                BoostScanActivity_Revolution.start3(this, null, null);
                FacebookLogger.INSTANCE.logEvent("btn_click_boost");
                Analytics.trackEvent("boost_category", "btn_click_boost");
                finish();
                break;
            default:
                break;
        }
        if (intent != null) {
            finish();
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops a pending fallback from calling loadAdMobBanner on a destroyed
        // activity.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        unregisterReceiver(batteryReceiver);
        super.onDestroy();
        if (mainAnimator != null && mainAnimator.isRunning()) {
            // Listeners are removed before cancel because cancel reports an end, which would
            // otherwise store clear_time and start the result transition.
            mainAnimator.removeAllListeners();
            mainAnimator.cancel();
        }
        mainAnimator = null;
        if (transitionAnimator != null && transitionAnimator.isRunning()) {
            transitionAnimator.cancel();
        }
        transitionAnimator = null;
        try {
            if (adMobBanner != null) {
                adMobBanner.destroy();
            }
            if (nativeAd != null)
                nativeAd.destroy();
        } catch (Exception e) {
        }
    }
}
