/*
 * Shows a junk-cleaning animation, then slides in a result screen that can carry an ad. launch
 * passes the cleaned amount as the "memory" extra; initViews reads it, binds views, starts ad
 * loading and, after 300 ms, runs either the full JunkAnimView sequence (count-up, then clean
 * animation) or only the clean animation. playCleanAnimation ends by calling showResultView, which
 * swaps the process layout for the result container and fades the status bar colour. Ads load in
 * parallel: a Facebook native ad is requested first and AdMob is tried after a delay. The adLoaded
 * flag lets only the first ad to load be shown, and a persisted success counter sets the next
 * delay.
 */
package com.zenraren.cleaner.ui.activity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.NativeAd;
import com.facebook.ads.Ad;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.zenraren.cleaner.R;
import unnamed.FacebookLogger;
import unnamed.Analytics;
import com.zenraren.cleaner.notification.NotificationCleanerActivity;
import com.zenraren.cleaner.notification.NotificationGuideActivity;
import com.zenraren.cleaner.notification.NotificationMonitorService;
import com.zenraren.cleaner.notification.NotificationSettingsActivity;
import com.zenraren.cleaner.ui.view.CleanResultView;
import com.zenraren.cleaner.ui.view.junkprocess.JunkAnimView;
import unnamed.DisplayTimeUtil;
import unnamed.Logger;
import unnamed.PrefsStore2;
import com.zenraren.cleaner.utils.memory.MemoryFormatter;
import com.zenraren.cleaner.widget.CropCircleTransformation;

import java.util.concurrent.TimeUnit;

public class JunkCleanResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "memory" extra and left at 0 when it is absent; 0 selects the short animation
     * path in initViews, and the value is what the count-up and the result view display.
     */
    private long memorySize;
    /**
     * The colour the status bar fades from when the result shows.
     */
    private int startColor;

    private LinearLayout junkProcessLayout;
    private CleanResultView cleanResultView;
    private FrameLayout resultContainer;
    private ImageView okImage;
    private ImageView cabImage;
    private ImageView binImage;
    private JunkAnimView junkAnimView;
    private TextView titleText;
    private LinearLayout toolBar;
    private NativeExpressAdView adView;
    /**
     * Shared by both ad listeners and the fallback check, so whichever ad finishes loading first
     * is the only one shown.
     */
    private boolean adLoaded = false;
    private boolean resultShown = false;
    private Handler handler = new Handler();
    private JunkAnimView.AnimationListener animListener;
    /**
     * Overwritten in scheduleAdLoad before any use.
     */
    private int adDelay = 800;
    /**
     * Disposed in onDestroy so the delayed AdMob fallback cannot run after the activity is gone.
     */
    private io.reactivex.disposables.Disposable adDelayDisposable;

    private TextView adActionText;
    private TextView adTitleText;
    private ImageView adIconImage;
    private ImageView adImage;
    private TextView adSummaryText;
    private LinearLayout adWrapper;
    private NativeAd nativeAd;

    private LinearLayout adMainLayout;
    /**
     * Persisted under succeedTimesKey; Facebook successes raise it and AdMob successes lower it,
     * which changes adDelay on the next visit.
     */
    private int succeedTimes;
    private String succeedTimesKey = "succeed_times";

    /**
     * Waits delay ms, then runs two 500 ms animators together: the junk process layout slides up
     * out of view while the result container rises into its place.
     */
    private void showResultView(long delay) {
        Logger.debug("JunkCleanResultActivity", "showResultView: " + adLoaded);
        // Both views move by the process layout's height; for example, with a height of 1000 px at
        // value 0.5, the process layout sits at -500 and the container at +500.
        final float distance = junkProcessLayout.getHeight();
        ValueAnimator resultAnim = ValueAnimator.ofFloat(0, 1.0f);
        resultAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                JunkCleanResultActivity.this.junkProcessLayout.setTranslationY(-value * distance);
                JunkCleanResultActivity.this.resultContainer.setTranslationY((1 - value) * distance);
            }
        });
        resultAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                toolBar.setVisibility(View.VISIBLE);
                // The container is pushed down a full height before being made visible, so it
                // never flashes at its final position.
                JunkCleanResultActivity.this.resultContainer.setTranslationY(distance);
                JunkCleanResultActivity.this.resultContainer.setVisibility(View.VISIBLE);
                cleanResultView.setVisibility(View.VISIBLE);
                cleanResultView.showResult(memorySize, "from_junk_clean");

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hidden once fully off screen so it no longer takes part in layout or touches.
                JunkCleanResultActivity.this.junkProcessLayout.setVisibility(View.GONE);
            }

        });

        // Fades from startColor, which getLayoutId records, to the main page background colour, in
        // step with the slide.
        ValueAnimator bgAnim = ValueAnimator.ofObject(new ArgbEvaluator(), startColor, getResources().getColor(R.color.main_page_bg));
        bgAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                int color = (int) animator.getAnimatedValue();
                setStatusBarColor(color);
            }
        });
        bgAnim.setDuration(500);

        resultAnim.setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(delay);
        animatorSet.playTogether(bgAnim, resultAnim);
        animatorSet.start();
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context; a memory of 0 is not
     * stored, which readMemoryExtra treats the same as an explicit 0.
     */
    public static void launch(Context context, long memory) {
        Intent intent = new Intent(context, JunkCleanResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (memory != 0) {
            intent.putExtra("memory", memory);
        }
        context.startActivity(intent);

    }

    /**
     * With playFirst, the cab image first rotates from -125° back to 0°, undoing
     * playCountUpAnimation; then junkAnimView shrinks toward the bin while flipping edge-on, and
     * grows back with the ok image visible. The result view follows 700 ms after the set ends.
     */
    private void playCleanAnimation(boolean playFirst) {
        ObjectAnimator cabRotateAnimator = ObjectAnimator.ofFloat(cabImage, "rotation", -125f, 0f);
        cabRotateAnimator.setDuration(1000);
        cabRotateAnimator.setInterpolator(new LinearInterpolator());
        cabRotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Rotating about the bottom-left corner makes the cab swing like a hinged lid.
                cabImage.setPivotX(0);
                cabImage.setPivotY(cabImage.getHeight());
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores a centre pivot after the swing.
                cabImage.setPivotX(cabImage.getWidth() / 2);
                cabImage.setPivotY(cabImage.getHeight() / 2);
            }
        });

        // The view shrinks to the bin's width and to the height below the bin's top; for example,
        // a 200 px bin in an 800 px view gives 0.25, and a bin at y=600 in a 1000 px view gives
        // 0.4. Before layout these sizes are 0, which is why initViews posts with a delay.
        float scaleX = binImage.getWidth() * 1.0f / junkAnimView.getWidth();
        float scaleY = (junkAnimView.getHeight() - binImage.getY()) * 1.0f / junkAnimView.getHeight();


        PropertyValuesHolder xHolder = PropertyValuesHolder.ofFloat("scaleX", 1f, scaleX);
        PropertyValuesHolder yHolder = PropertyValuesHolder.ofFloat("scaleY", 1f, scaleY);
        PropertyValuesHolder zHolder = PropertyValuesHolder.ofFloat("rotationX", 0f, 90f);
        ObjectAnimator junkAnimatorUp = ObjectAnimator.ofPropertyValuesHolder(junkAnimView, xHolder, yHolder, zHolder);
        junkAnimatorUp.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Pivot sits halfway between the cab's top and the view's bottom; with the cab at
                // y=500 and a height of 1000, that is 750.
                junkAnimView.setPivotY(cabImage.getY() + ((junkAnimView.getHeight() - cabImage.getY()) / 2f));
                junkAnimView.setPivotX(junkAnimView.getWidth() / 2);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The images are swapped while the view is at 90° and edge-on, so the change is
                // not seen.
                binImage.setVisibility(View.INVISIBLE);
                cabImage.setVisibility(View.INVISIBLE);
                okImage.setVisibility(View.VISIBLE);
            }
        });
        junkAnimatorUp.setDuration(700);
        junkAnimatorUp.setInterpolator(new LinearInterpolator());

        PropertyValuesHolder xHolderDown = PropertyValuesHolder.ofFloat("scaleX", scaleX, 1f);
        PropertyValuesHolder yHolderDown = PropertyValuesHolder.ofFloat("scaleY", scaleY, 1f);
        // Resuming at 270° rather than 90° finishes the turn with the view facing forward,
        // completing a full 360° spin.
        PropertyValuesHolder zHolderDown = PropertyValuesHolder.ofFloat("rotationX", 270f, 360f);

        ObjectAnimator junkAnimatorDown = ObjectAnimator.ofPropertyValuesHolder(junkAnimView, xHolderDown, yHolderDown, zHolderDown);
        junkAnimatorDown.setDuration(700);
        junkAnimatorDown.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        if (playFirst) {
            animatorSet.playSequentially(cabRotateAnimator, junkAnimatorUp, junkAnimatorDown);
        } else {
            animatorSet.playSequentially(junkAnimatorUp, junkAnimatorDown);
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                showResultView(700);
            }
        });
        animatorSet.start();
    }


    private void bindAdViews() {

        adWrapper = (LinearLayout) findViewById(R.id.ad_wrapper);
        adMainLayout = (LinearLayout) findViewById(R.id.ad_main_ll);
        adImage = (ImageView) findViewById(R.id.ad_iv);
        adIconImage = (ImageView) findViewById(R.id.simple_locker_ad_icon);
        adTitleText = (TextView) findViewById(R.id.simple_locker_ad_title);
        adActionText = (TextView) findViewById(R.id.ad_action_tv);
        adSummaryText = (TextView) findViewById(R.id.ad_summary);
    }

    @Override
    public int getLayoutId() {
        // Records startColor as a side effect; showResultView later fades the status bar from it.
        startColor = getResources().getColor(R.color.dark_progress_bg);
        return R.layout.activity_junk_result;
    }


    /**
     * Used when no memory amount was passed: the tip is hidden and the title shows completion text
     * instead of a counted size.
     */
    private void showCleanComplete() {
        findViewById(R.id.junk_clean_tips).setVisibility(View.GONE);
        titleText.setText(R.string.junk_clean_complete);
    }

    /**
     * Opens the cab lid to -125° over 1 s while the title counts from 0 up to memorySize over 3 s;
     * for memorySize 3000000, the halfway frame shows formatSize(1500000).
     */
    private void playCountUpAnimation() {
        ObjectAnimator cabRotateAnimator = ObjectAnimator.ofFloat(cabImage, "rotation", 0f, -125f);
        cabRotateAnimator.setDuration(1000);
        cabRotateAnimator.setInterpolator(new LinearInterpolator());
        cabRotateAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                cabImage.setPivotX(0);
                cabImage.setPivotY(cabImage.getHeight());
            }

        });

        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                titleText.setText(MemoryFormatter.formatSize((long) (value * memorySize * 1.0)));
            }
        });
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.setDuration(3000);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(cabRotateAnimator, valueAnimator);
        animatorSet.start();
    }


    /**
     * If reading the extra throws, memorySize keeps its default of 0 and the short path runs.
     */
    private void readMemoryExtra() {
        try {
            memorySize = getIntent().getLongExtra("memory", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void scheduleAdLoad() {
        // The more often ads loaded before, the longer the native ad gets before falling back to AdMob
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

        // The Facebook request starts as soon as this is subscribed; delay only postpones the
        // completion signal, so adDelay is how long that ad gets before the AdMob fallback is
        // checked on the main thread.
        Observable.create(new ObservableOnSubscribe<Object>() {

            @Override
            public void subscribe(ObservableEmitter<Object> subscriber) {
                loadFacebookAd();
                subscriber.onComplete();
            }
        }).delay(adDelay, TimeUnit.MILLISECONDS).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<Object>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                adDelayDisposable = disposable;
            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onComplete() {
                // Skipped when the Facebook ad loaded within the delay.
                if (!adLoaded) {
                    loadAdMobBanner();
                }
            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * Builds a native express ad sized to the screen width in dp minus 16, with a height of 290,
     * and adds it to cleanResultView once it loads.
     */
    private void loadAdMobBanner() {
        if (!adLoaded) {
            adView = new NativeExpressAdView(getApplicationContext());
            int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
            adView.setAdSize(new AdSize(DisplayTimeUtil.pxToDp(this, screenWidth) - 16, 290));

            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

            AdRequest request = new AdRequest.Builder()
                    .build();
            adView.setAdListener(new AdListener() {

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // Checked again because the Facebook ad can still finish while this request is
                    // pending.
                    if (!adLoaded) {
                        adLoaded = true;
                        super.onAdLoaded();
                        cleanResultView.addAdView(adView);
                        // Decrements down to a floor of 1, so repeated AdMob wins move the counter
                        // toward the shorter delay tiers.
                        if (succeedTimes > 1) {
                            succeedTimes--;
                            PrefsStore2.getInstance(JunkCleanResultActivity.this).putInt(succeedTimesKey, succeedTimes);
                        }
                    }
                }
            });
            adView.loadAd(request);
        }
    }


    /**
     * Requests the native ad; on success it fills and shows adWrapper, loads the icon
     * (circle-cropped) and cover image with Glide, and registers the wrapper for clicks.
     */
    private void loadFacebookAd() {

        nativeAd = new NativeAd(getApplicationContext(), "YOUR_PLACEMENT_ID");
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Only the first ad to load is shown; a later load leaves the screen unchanged.
                if (!adLoaded) {
                    adLoaded = true;
                    adWrapper.setVisibility(View.VISIBLE);
                    adTitleText.setText(nativeAd.getAdTitle());
                    adActionText.setText(nativeAd.getAdBody());
                    adSummaryText.setText(nativeAd.getAdCallToAction());

                    Glide.with(getApplicationContext()).load(nativeAd.getAdIcon().getUrl())
                            .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CropCircleTransformation(getApplicationContext())})
                            .into(adIconImage);

                    Glide.with(getApplicationContext()).load(nativeAd.getAdCoverImage().getUrl()).into(adImage);

                    nativeAd.registerViewForInteraction(adWrapper);

                    // Increments while the counter is at most 21, so it stops at 22, which keeps
                    // adDelay in the 1800 ms tier.
                    if (succeedTimes <= 21) {
                        succeedTimes++;
                        PrefsStore2.getInstance(JunkCleanResultActivity.this).putInt(succeedTimesKey, succeedTimes);
                    }
                }
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError error) {
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }


    @Override
    public void initViews() {
        Logger.debug("JunkCleanResultActivity", "initViews: ----------->");

        findViewById(R.id.title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.enter_title_tv)).setText(getString(R.string.page_title_junk_files));

        resultContainer = (FrameLayout) findViewById(R.id.junk_result_ll);
        cleanResultView = (CleanResultView) findViewById(R.id.clean_result_admobie);
        cleanResultView = (CleanResultView) findViewById(R.id.clean_result_admobie);
        // Routes clicks from the result view's buttons to this activity's onClick.
        cleanResultView.setStartExtraListener(this);
        toolBar = (LinearLayout) findViewById(R.id.title_tool_bar);
        junkProcessLayout = (LinearLayout) findViewById(R.id.junk_process_anim_ll);
        okImage = (ImageView) findViewById(R.id.junk_ok);
        junkAnimView = (JunkAnimView) findViewById(R.id.progress);
        binImage = (ImageView) findViewById(R.id.bin);
        cabImage = (ImageView) findViewById(R.id.cab);
        titleText = (TextView) findViewById(R.id.junk_clean_title);
        readMemoryExtra();
        bindAdViews();
        // Ad loading starts before the animations so an ad can be ready by the time the result
        // view appears.
        scheduleAdLoad();
        Runnable runnable;
        // A nonzero amount plays the progress animation, whose start and end drive the count-up
        // and the clean animation; otherwise only the clean animation plays.
        if (memorySize != 0) {
            animListener = new JunkAnimView.AnimationListener() {
                @Override
                public void onAnimationStart() {
                    playCountUpAnimation();
                }

                @Override
                public void onAnimationEnd() {
                    playCleanAnimation(true);
                }
            };
            junkAnimView.setAnimatorListener(animListener);
            runnable = new Runnable() {
                @Override
                public void run() {
                    junkAnimView.startAnimation();
                }
            };
        } else {
            showCleanComplete();
            runnable = new Runnable() {
                @Override
                public void run() {
                    Logger.debug("JunkCleanResultActivity", "run: start Clean end Anim");
                    playCleanAnimation(false);
                }
            };
        }

        // playCleanAnimation divides by junkAnimView's width and height, which are 0 before
        // layout, so the start is posted with a 300 ms delay.
        handler.postDelayed(runnable, 300);
    }

    @Override
    public void onClick(View view) {
        // Cases that set intent are started at the end, after this activity finishes; the other
        // cases start their screens themselves.
        Intent intent = null;
        switch (view.getId()) {
            case R.id.title_back_btn:
                finish();
                break;

            case R.id.pe:
                intent = new Intent(this, JunkFilesScanActivity.class);
                FacebookLogger.INSTANCE.logEvent("btn_click_clean");
                Analytics.trackEvent("junk_category", "btn_click_clean");
                break;

            case R.id.k_:
                BoostScanActivity.start(this, null, null);
                finish();
                FacebookLogger.INSTANCE.logEvent("btn_click_boost");
                Analytics.trackEvent("boost_category", "btn_click_boost");
                break;

            case R.id.open_func_ignorelist:
                intent = new Intent(this, IgnoreListActivity.class);
                FacebookLogger.INSTANCE.logEvent("btn_click_ignore");
                Analytics.trackEvent("ignore_category", "btn_click_ignore");
                break;

            // If the switch is on (default true): with a running monitor service, pending
            // notifications open the cleaner and none open the settings, and with no service
            // instance, the guide opens. If the switch is off, the guide opens with a "from"
            // extra.
            case R.id.u5:
                if (PrefsStore2.getInstance(getApplicationContext()).getBooleanWithDefault(
                        "notification_cleaner_switch_key", true)) {
                    if (NotificationMonitorService.getInstance() != null) {
                        if (NotificationMonitorService.getInstance().getNotifications().size() > 0) {
                            startActivity(new Intent(getApplicationContext(),
                                    NotificationCleanerActivity.class));
                        } else {
                            startActivity(new Intent(getApplicationContext(),
                                    NotificationSettingsActivity.class));
                        }
                    } else {
                        startActivity(new Intent(getApplicationContext(),
                                NotificationGuideActivity.class));
                    }
                } else {
                    intent = new Intent(getApplicationContext(), NotificationGuideActivity.class);
                    intent.putExtra("from", "menu_notification");
                    startActivity(intent);
                    // Cleared so the shared block below neither starts the guide a second time nor
                    // finishes this activity.
                    intent = null;
                }
                break;
        }

        // Only reached with a non-null intent from the pe and open_func_ignorelist cases.
        if (intent != null) {
            finish();
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending 300 ms start runnable if the activity is destroyed before it runs.
        handler.removeCallbacksAndMessages(null);
        if (adDelayDisposable != null) {
            adDelayDisposable.dispose();
        }
        // Exceptions from releasing either ad are swallowed so teardown continues.
        try {
            if (adView != null) {
                adView.destroy();
            }

            if (nativeAd != null) {
                nativeAd.destroy();
            }

        } catch (Exception e) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Null until loadAdMobBanner has run.
            if (adView != null) {
                adView.pause();
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onResume() {
        Logger.debug("JunkCleanResultActivity", "onResume: -------------->");
        super.onResume();
        try {
            if (adView != null) {
                adView.resume();
            }
        } catch (Exception e) {

        }
        // Recorded on every resume, not only the first display.
        Analytics.trackScreen("junk_result_page");
    }

}
