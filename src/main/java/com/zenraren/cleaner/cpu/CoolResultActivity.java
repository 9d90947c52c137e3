/*
 * Result screen for a cool-down: it plays a snow animation chosen by the "animAction" intent
 * extra, then reveals the result layout and, for actions 0 and 99, runs a one-second countdown
 * through a Handler. Meanwhile it requests a Facebook native ad. After a delay derived from a
 * persisted "succeed_times" counter, it falls back to an AdMob express ad if no ad has loaded and
 * the activity is not destroyed. The adLoaded flag lets only the first ad to arrive be shown. A
 * Facebook success raises the counter and an AdMob success lowers it, which changes the delay on
 * later visits.
 */
package com.zenraren.cleaner.cpu;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.base.BaseActivity;
import unnamed.PrefsStore2;
import com.zenraren.cleaner.widget.FlickerButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.DisplayTimeUtil;

public class CoolResultActivity extends BaseActivity{

    @BindView(R.id.lv_down_snow)
    ImageView mDownSnowIv;

    @BindView(R.id.tv_rest_des)
    TextView mDesRestTx;

    @BindView(R.id.native_ad_call_to_action)
    FlickerButton mAdInstallTv;

    @BindView(R.id.ad_layout)
    LinearLayout mAdLayout;

    @BindView(R.id.native_ad_unit)
    PercentRelativeLayout mAdFbLayout;

    @BindView(R.id.result_introduction)
    CardView mResultIntroduction;

    @BindView(R.id.cool_result_relative)
    RelativeLayout mCoolResultRelative;

    @BindString(R.string.cool_result_ad_action)
    String mAbcAdAction;

    NativeAd nativeAd;
    NativeExpressAdView adView;
    int adHeight;

    private SnowAnimLayout snowLayout;
    private CoolResultLayout resultLayout;
    private TextView coolDownText;

    private CoolResultActivity.ResultHandler handler;
    /**
     * Seconds left; stays 20 unless action 99 recomputes it from the stored start time.
     */
    private long countdown = 20;
    private boolean destroyed;

    /**
     * Milliseconds to wait before deciding on the AdMob fallback; set by scheduleAdLoading.
     */
    private int adDelay = 800;

    private TextView adTitleView;
    private TextView adSocialView;
    private TextView adBodyView;
    private ImageView adIconView;
    private ImageView adImageView;
    private MediaView adMediaView;

    private int succeedTimes;
    private String succeedTimesKey = "succeed_times";

    /**
     * Set by whichever ad network loads first. Both listeners and the fallback check it, so only
     * one ad is shown.
     */
    private boolean adLoaded = false;

    private io.reactivex.disposables.Disposable adDelayDisposable;

    /**
     * Does nothing if the layout has no animation set. When the animation ends it stops the snow
     * and shows the result for the given action. Only actions 0 and 99 start the countdown, and
     * action 0 also records the current time as "cool_start" for a later visit with action 99.
     */
    private void playSnowAnimation(final int action) {
        AnimatorSet set = snowLayout.getSnowAnimSet();
        if (set != null) {
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    snowLayout.stopSnow();
                    resultLayout.setVisibility(View.VISIBLE);

                    resultLayout.showResult(action);

                    if (action == 0) {
                        PrefsStore2.getInstance(getApplicationContext()).putLong("cool_start", System.currentTimeMillis());
                        // The "60" text is replaced on the first tick, which runs as soon as
                        // message 2 is handled.
                        resultLayout.setSecond(String.valueOf(60));
                        handler.sendEmptyMessage(2);
                    }

                    if (action == 99) {
                        resultLayout.setSecond(String.valueOf(60));
                        handler.sendEmptyMessage(2);
                    }
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    snowLayout.startSnow();
                }
            });
            set.start();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_cool_result;
    }

    @Override
    public void initData() {
        // ButterKnife must bind first. The handler and coolDownText must exist before
        // handleIntentAction, because the animation end listener posts to the handler and action
        // 97 writes into coolDownText.
        ButterKnife.bind(this);
        handler = new CoolResultActivity.ResultHandler(this);
        destroyed = false;

        snowLayout = (SnowAnimLayout) findViewById(R.id.layout_snow_anim);
        resultLayout = (CoolResultLayout) findViewById(R.id.cool_down_result);
        coolDownText = (TextView) snowLayout.findViewById(R.id.tv_cool_down);

        //facebook ad
        adImageView = (ImageView) findViewById(R.id.native_ad_imges);
        adIconView = (ImageView) findViewById(R.id.native_ad_icon);
        adTitleView = (TextView) findViewById(R.id.native_ad_title);
        adMediaView = (MediaView) findViewById(R.id.native_ad_media);
        adSocialView = (TextView) findViewById(R.id.native_ad_social_context);
        adBodyView = (TextView) findViewById(R.id.native_ad_body);

        MainTitle mainTitle = (MainTitle) resultLayout.findViewById(R.id.main_title);
        mainTitle.setLeftButtonOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        handleIntentAction();
        scheduleAdLoading();
    }

    @Override
    protected void onDestroy() {
        // Setting destroyed stops the delayed fallback from loading AdMob, and clearing the
        // handler drops any pending countdown tick.
        destroyed = true;
        destroyed = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (adDelayDisposable != null) {
            // Disposing cancels the delayed completion, so onComplete does not run after
            // destruction.
            adDelayDisposable.dispose();
        }
        if (adView != null) {
            adView.destroy();
        }
        if (resultLayout != null) {
            resultLayout.release();
        }
        if (mAdInstallTv != null) {
            mAdInstallTv.stopFlicker();
        }
        if (snowLayout != null) {
            snowLayout.release();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Message 2 is one countdown tick: it shows the current value, decrements it and reschedules
     * itself one second later while the value stays positive. With countdown 20 the text goes from
     * "20 s" down to "1 s" over 20 ticks, then the layout switches to its finished state. Returns
     * early once the weak reference is cleared.
     */
    private class ResultHandler extends Handler {
        private WeakReference<Context> contextRef;

        public ResultHandler(Context context) {
            contextRef = new WeakReference<Context>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            CoolResultActivity activity = (CoolResultActivity) contextRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 2:
                    resultLayout.setSecond(String.valueOf(countdown) + " s");
                    countdown--;
                    if (countdown > 0) {
                        handler.sendEmptyMessageDelayed(2, 1000);
                    } else {
                        resultLayout.onCountdownEnd();
                        resultLayout.showFinishedState();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The stored counter defaults to 12 and picks the fallback delay: below 5 gives 0 ms, 5–10
     * gives 800, 11–20 gives 1200, and above 20 gives 1800. The default of 12 therefore waits 1200
     * ms.
     */
    private void scheduleAdLoading() {
        succeedTimes = PrefsStore2.getInstance(this).getInt(succeedTimesKey, 12);

        if (succeedTimes < 5) {
            adDelay = 0;
        } else if (succeedTimes <= 10) {
            adDelay = 800;
        } else if (succeedTimes <= 20) {
            adDelay = 1200;
        } else {
            adDelay = 1800;
        }

        // loadFacebookAd runs on subscribe with no subscribeOn, so the Facebook request starts
        // immediately. delay only postpones the completion signal, and onComplete then runs on the
        // main thread after adDelay ms to decide on the AdMob fallback.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                loadFacebookAd();
                emitter.onComplete();
            }
        }).delay(adDelay, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable d) {
                adDelayDisposable = d;
            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                if (!adLoaded && !destroyed) {
                    loadAdmobAd();
                }
            }
        });

    }

    /**
     * The listener fills the native ad views only if no ad is shown yet. Errors, clicks and
     * impressions are ignored, so a failure leaves the slot to the AdMob fallback.
     */
    private void loadFacebookAd() {
        nativeAd = new NativeAd(this, "YOUR_FACEBOOK_PLACEMENT_ID");
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                if (!adLoaded) {
                    adLoaded = true;

                    mAdFbLayout.setVisibility(View.VISIBLE);
                    mResultIntroduction.setVisibility(View.GONE);
                    adMediaView.setVisibility(View.GONE);
                    adTitleView.setText(nativeAd.getAdTitle());
                    adImageView.setVisibility(View.VISIBLE);
                    adBodyView.setText(nativeAd.getAdCallToAction());
                    mAdInstallTv.setText(nativeAd.getAdTitle());
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(adTitleView);
                    clickableViews.add(mAdInstallTv);
                    clickableViews.add(adImageView);
                    // Only the title, the call-to-action button and the cover image are registered
                    // as clickable inside the native ad container.
                    nativeAd.registerViewForInteraction(mAdFbLayout, clickableViews);

                    Glide.with(getApplicationContext()).load(nativeAd.getAdCoverImage().getUrl()).into(adImageView);

                    Glide.with(getApplicationContext()).load(nativeAd.getAdIcon().getUrl()).into(adIconView);

                    // The counter grows by one per Facebook success while it is 21 or less, so it
                    // tops out at 22, which keeps the next fallback delay at 1800 ms.
                    if (succeedTimes <= 21) {
                        succeedTimes++;
                        PrefsStore2.getInstance(CoolResultActivity.this).putInt(succeedTimesKey, succeedTimes);
                    }
                }
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    /**
     * Sizes the express ad to the screen height in dp, minus 300 dp, minus the status bar, never
     * below 250 dp. For a 1920 px screen at density 3 with a 72 px status bar: 640 - 300 - 24 =
     * 316 dp.
     */
    private void loadAdmobAd() {
        if (!adLoaded) {
            try {
                // compute the ad height in dp
                Display display = CoolResultActivity.this.getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                float statusDp = DisplayTimeUtil.getStatusBarHeight(this) / displayMetrics.density;
                // A status bar height of 0 is treated as 10 dp.
                if (statusDp == 0) {
                    statusDp = 10;
                }
                adHeight = (int) ((size.y / displayMetrics.density) - 300 - statusDp);
                if (adHeight < 250) {
                    adHeight = 250;
                }
            } catch (Exception e) {
                // Any failure while measuring falls back to the 250 dp minimum.
                adHeight = 250;
            }

            adView = new NativeExpressAdView(this.getApplicationContext());

            AdSize adSize = new AdSize(AdSize.FULL_WIDTH, adHeight);
            adView.setAdSize(adSize);
            adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLoaded() {
                    // Ignored if the Facebook ad already won. Otherwise it hides the Facebook
                    // container and the intro card and adds the ad view to the ad layout.
                    if (!adLoaded) {
                        adLoaded = true;

                        super.onAdLoaded();
                        mAdFbLayout.setVisibility(View.GONE);
                        mResultIntroduction.setVisibility(View.GONE);
                        mAdLayout.addView(adView);
                        adView.setVisibility(View.VISIBLE);

                        // The counter drops by one per AdMob success but never below 1, which
                        // shortens the next fallback delay toward 0 ms once it is under 5.
                        if (succeedTimes > 1) {
                            succeedTimes--;
                            PrefsStore2.getInstance(CoolResultActivity.this).putInt(succeedTimesKey, succeedTimes);
                        }
                    }
                }
            });
        }
    }

    /**
     * Reads "animAction" with a default of 0. Values other than 0, 97, 98 and 99 play no animation
     * and start no countdown.
     */
    private void handleIntentAction() {
        //接收来自外部的信息
        Intent intent = getIntent();
        int action = intent.getIntExtra("animAction", 0);

        switch (action) {
            case 0:
                playSnowAnimation(0);
                break;

            case 97:
                coolDownText.setText(R.string.no_process_optimized_result_msg);
                playSnowAnimation(97);
                break;

            case 98:
                mDownSnowIv.setVisibility(View.GONE);
                playSnowAnimation(98);
                break;

            // countdown is what remains of 25 seconds since the stored "cool_start" time
            case 99:
                PrefsStore2 prefs = PrefsStore2.getInstance(this);
                long coolStart = prefs.getLong("cool_start", 0L);
                // Elapsed whole seconds are subtracted from 25, so a start 10 s ago gives 15. The
                // first tick shows this value even if it is zero or negative, and then the
                // countdown ends.
                countdown = 25 - (System.currentTimeMillis() - coolStart) / 1000;
                playSnowAnimation(99);
                break;
        }
    }
}
