/*
 * Shows the result screen after a junk clean. A result animation is chosen by the memory amount
 * passed in the launch intent. When it ends, the result view slides up while the status bar colour
 * fades, and then a native Facebook ad is requested for an ad card, with an AdMob native express
 * ad as the fallback if that request fails. The lifecycle methods resume, pause and destroy the ad
 * objects, and clicks forwarded by the result view route to boost, notification cleaning or a new
 * junk scan.
 */
package com.zenraren.cleaner.junkclean.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.firebase.crash.FirebaseCrash;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.boost.activity.BoostScanActivity_Revolution;
import com.zenraren.cleaner.boost.view.BoostResultAnimView_Revolution;
import com.zenraren.cleaner.notification.NotificationCleanerActivity;
import com.zenraren.cleaner.notification.NotificationGuideActivity;
import com.zenraren.cleaner.notification.NotificationMonitorService;
import com.zenraren.cleaner.notification.NotificationSettingsActivity;
import com.zenraren.cleaner.ui.activity.BaseActivity;
import com.zenraren.cleaner.ui.view.CleanResultView;
import com.zenraren.cleaner.widget.MaterialRippleLayout;

import java.math.BigDecimal;
import java.util.Currency;

import unnamed.Analytics;
import unnamed.AdUnitIds;
import unnamed.DisplayTimeUtil;
import unnamed.FacebookLogger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import unnamed.PrefsStore2;
import unnamed.PendingTask;

public class JunkCleanResultActivity_Revolution extends BaseActivity implements View.OnClickListener {

    private CleanResultView resultView;
    private BoostResultAnimView_Revolution boostAnimView;
    private FrameLayout animContainer;
    private long memorySize;
    private NativeExpressAdView adView;

    private LinearLayout adContainer;
    private TextView adTitleText, adBodyText, adActionText;
    private ImageView adIconImage, adCoverImage;
    MaterialRippleLayout rippleLayout;

    private PendingTask pendingTask;

    private NativeAd facebookAd;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context launch this screen. The memory extra is
     * added only when it is nonzero, and readMemoryExtra reads a missing extra as 0, so passing 0
     * leads to the default-result branch in onResume.
     */
    public static void start(Context context, long memorySize) {
        Intent intent = new Intent(context, JunkCleanResultActivity_Revolution.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (memorySize != 0) {
            intent.putExtra("memory", memorySize);
        }
        context.startActivity(intent);
    }

    /**
     * Sets statusBarColor as a side effect before returning the layout, and playEntranceAnimation
     * later uses that value as the start colour of its status bar fade.
     */
    @Override
    public int getLayoutId() {
        statusBarColor = getResources().getColor(R.color.cn);
        return R.layout.aw;
    }

    /**
     * Registers this activity as the result view's extra-action listener, so the result view's
     * buttons arrive in onClick below. It also reads the memory extra that onResume uses to pick
     * the result animation.
     */
    @Override
    public void initViews() {
        findViewById(R.id.du).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        boostAnimView = (BoostResultAnimView_Revolution) findViewById(R.id.ek);
        animContainer = (FrameLayout) findViewById(R.id.fp);
        resultView = (CleanResultView) findViewById(R.id.el);
        resultView.setStartExtraListener(this);

        readMemoryExtra();
    }

    private boolean animating = false;

    private int animDelay = 800;

    private String succeedTimesKey = "succeed_times";


    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so the result animation repeats each time the screen returns.
        // The entrance sequence after it repeats too, including the view binding; the Facebook
        // ad is requested only once.
        if (memorySize != 0) {
            // A nonzero memory amount picks the animation that shows that amount. Either branch
            // calls playEntranceAnimation when its animator ends.
            boostAnimView.showResult(memorySize, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    playEntranceAnimation();

                }
            });
        } else {
            boostAnimView.showDefaultResult(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    playEntranceAnimation();

                }
            });
        }

        // adView is only created by the AdMob fallback after a Facebook failure, so it is usually
        // null here. Exceptions from resume are swallowed.
        if (adView != null) {
            try {
                adView.resume();
            } catch (Exception ee) {
            }
        }
        Analytics.trackScreen("JunkCleanResult");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            try {
                adView.pause();
            } catch (Exception ee) {
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The task is cancelled only while it is still unfinished.
        if (pendingTask != null && !pendingTask.isFinished()) {
            pendingTask.cancel();
        }
        super.onDestroy();
        // One try block covers both ad objects, so an exception from adView.destroy skips
        // facebookAd.destroy.
        try {
            if (adView != null) {
                adView.destroy();
            }
            if (facebookAd != null) {
                facebookAd.destroy();

            }
        } catch (Exception ee) {
        }
    }

    @Override
    public void onClick(View v) {
        // intent holds a target that needs this screen finished before the target starts. The
        // notification branch starts its activity directly and resets intent to null, so this
        // screen stays open in that case.
        Intent intent = null;

        switch (v.getId()) {
            // The boost branch finishes the screen itself right after starting the scan, then logs
            // the click to both analytics back ends.
            case R.id.k_:
                BoostScanActivity_Revolution.start3(this, null, null);
                finish();
                FacebookLogger.INSTANCE.logEvent("btn_click_boost");
                Analytics.trackEvent("boost_category", "btn_click_boost");
                break;
            // With the switch on (true when unset) and the monitor service running, a nonempty
            // notification list opens the cleaner and an empty list opens settings. A null service
            // instance opens the guide. With the switch off, the guide opens with the from extra
            // set to menu_notification.
            case R.id.u5:
                if (PrefsStore2.getInstance(getApplicationContext()).getBooleanWithDefault("notification_cleaner_switch_key", true)) {
                    if (NotificationMonitorService.getInstance() != null) {
                        int notificationNumber = NotificationMonitorService.getInstance().getNotifications().size();
                        if (notificationNumber > 0) {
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
                    startActivity(intent);
                    intent = null;
                }
                break;

            // The junk scan is started by the shared code below, which finishes this screen first.
            case R.id.pe:
                intent = new Intent(this, JunkFilesScanActivity_Revolution.class);
                FacebookLogger.INSTANCE.logEvent("btn_click_clean");
                Analytics.trackEvent("junk_category", "btn_click_clean");
                break;
        }

        if (intent != null) {
            finish();
            startActivity(intent);
        }
    }

    /**
     * A missing extra yields 0, and an exception leaves memorySize at its field default of 0 as
     * well.
     */
    private void readMemoryExtra() {
        try {
            Intent intent = getIntent();
            memorySize = intent.getLongExtra("memory", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only from the Facebook onError callback. The ad width is the screen width passed
     * through DisplayTimeUtil.pxToDp, minus 16, and the height is fixed at 290; for example, if
     * the conversion gives 360, the ad is 344 by 290.
     */
    private void loadAdmobBanner() {
        try {
            adView = new NativeExpressAdView(getApplicationContext());

            WindowManager window = getWindowManager();
            int widthPixels = window.getDefaultDisplay().getWidth();

            AdSize adSize = new AdSize(
                    DisplayTimeUtil.pxToDp(this, widthPixels) - 16, 290);

            adView.setAdSize(adSize);
            adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
            AdRequest request = new AdRequest.Builder()
                    .build();

            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                // The ad view is added to the result view only after it loads, so a failed load
                // leaves the screen without an ad. Errors while adding it are logged to
                // FirebaseCrash instead of thrown.
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    try {
                        resultView.addAdView(adView);
                    } catch (Exception e) {
                        FirebaseCrash.log("JunkCleanResultActivity_Revolution 237line bug");
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });

            adView.loadAd(request);
        } catch (Exception ee) {
        }

    }

    /**
     * The placement id is looked up under the key ad_junk_result. The listener fills the views
     * found by bindViews, which playEntranceAnimation calls just before this.
     */
    private void loadFacebookAd() {

        facebookAd = new NativeAd(getApplicationContext(), AdUnitIds.getFacebookPlacementId(getApplicationContext(), "ad_junk_result"));
        facebookAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                try {
                    // On load the card becomes visible and gets the ad's title, body and
                    // call-to-action text.
                    JunkCleanResultActivity_Revolution.this.adContainer.setVisibility(View.VISIBLE);
                    JunkCleanResultActivity_Revolution.this.adTitleText.setText(facebookAd.getAdTitle());
                    adBodyText.setText(facebookAd.getAdBody());
                    adActionText.setText(facebookAd.getAdCallToAction());

                    Glide.with(getApplicationContext()).load(facebookAd.getAdIcon().getUrl())
                            .bitmapTransform(new Transformation[]{new com.zenraren.cleaner.widget.CropCircleTransformation(getApplicationContext())})
                            .into(adCoverImage);
                    Glide.with(getApplicationContext()).load(facebookAd.getAdCoverImage().getUrl()).into(adIconImage);

                    // Registering the container makes the whole card the ad's click target, and
                    // the ripple layout then starts its ripple.
                    facebookAd.registerViewForInteraction(adContainer);
                    rippleLayout.startRipple();

                    // Each successful load also logs a purchase of 0.001113 USD through
                    // AppEventsLogger.
                    AppEventsLogger logger = AppEventsLogger.newLogger(JunkCleanResultActivity_Revolution.this);
                    logger.logPurchase(BigDecimal.valueOf(0.001113), Currency.getInstance("USD"));
                } catch (Exception e) {
                    FirebaseCrash.log("JunkCleanResultActivity_Revolution 285line bug");
                }
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                // Fall back to the AdMob ad when the Facebook ad fails
                loadAdmobBanner();
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });

        facebookAd.loadAd();
    }

    /**
     * Looks up the ad card views that the Facebook listener fills. It runs on every entrance
     * animation, which looks up the same views again.
     */
    private void bindViews() {

        adContainer = (LinearLayout) findViewById(R.id.k5);
        adIconImage = (ImageView) findViewById(R.id.p0);
        adCoverImage = (ImageView) findViewById(R.id.lj);
        adTitleText = (TextView) findViewById(R.id.lk);
        adBodyText = (TextView) findViewById(R.id.oz);
        adActionText = (TextView) findViewById(R.id.p1);
        rippleLayout = (MaterialRippleLayout) findViewById(R.id.ow);

    }

    /**
     * Called when a result animation ends. Over 500 ms the fraction goes from 0 to 1: the result
     * animation view moves up by its own height while the container moves from that height down to
     * 0. With a height of 600 at fraction 0.5, one view is offset 300 up and the other 300 down.
     * The status bar fade runs alongside.
     */
    private void playEntranceAnimation() {

        // The height is read once per call and used as the slide distance for both views.
        final float height = boostAnimView.getHeight();

        ValueAnimator translateAnim = ValueAnimator.ofFloat(0, 1f);
        translateAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float fraction = (Float) animation.getAnimatedValue();
                boostAnimView.setTranslationY(-fraction * height);
                animContainer.setTranslationY((1f - fraction) * height);
            }
        });
        translateAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The result animation view is hidden once it has slid fully away.
                boostAnimView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {

                // The container is first placed a full height below before it is shown, so it
                // starts out of its resting place. The result view is then shown and filled with
                // the memory amount.
                animContainer.setTranslationY(height);
                animContainer.setVisibility(View.VISIBLE);
                resultView.setVisibility(View.VISIBLE);
                resultView.showResult(memorySize, "from_junk_clean");
            }
        });

        // The fade goes from the colour set in getLayoutId to colour f8, applied through
        // setStatusBarColor on each frame.
        ValueAnimator bgColorfulAnimator = ValueAnimator.ofObject(new ArgbEvaluator(),
                statusBarColor, getResources().getColor(R.color.f8));

        bgColorfulAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int color = (Integer) animation.getAnimatedValue();
                setStatusBarColor(color);
            }
        });
        bgColorfulAnimator.setDuration(500);
        translateAnim.setDuration(500);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(bgColorfulAnimator, translateAnim);
        set.start();

        // The ad card views are bound after the animation starts. The Facebook ad is requested
        // only while no NativeAd exists, so later resumes keep the first request.
        bindViews();
        if (facebookAd == null) {
            loadFacebookAd();
        }
    }

}
