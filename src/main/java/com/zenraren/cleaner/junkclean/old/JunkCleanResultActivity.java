/*
 * Shows the result of a junk clean. With a non-zero byte count it counts the total up in the title
 * while the junk view animates, then plays a flip-and-shrink clean animation. Without a count it
 * plays only the flip. Either path ends by sliding the header away to reveal CleanResultView and
 * loading a native ad. Control runs initViews → delayed runnable → startMemoryCountAnimation
 * and/or playCleanAnimation → showResultView(700) → bindViews, updateAdDelay → loadFacebookAd,
 * which falls back to loadAdMobAd on error. The shared adLoaded flag means only the first ad that
 * loads is shown. The stored "succeed_times" counter rises on a Facebook load, falls on an AdMob
 * load, and picks animDelay.
 */
package com.zenraren.cleaner.junkclean.old;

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
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.boost.activity.BoostScanActivity_Revolution;
import com.zenraren.cleaner.notification.NotificationCleanerActivity;
import com.zenraren.cleaner.notification.NotificationGuideActivity;
import com.zenraren.cleaner.notification.NotificationMonitorService;
import com.zenraren.cleaner.notification.NotificationSettingsActivity;
import com.zenraren.cleaner.ui.activity.BaseActivity;
import com.zenraren.cleaner.ui.view.CleanResultView;
import com.zenraren.cleaner.ui.view.junkprocess.JunkAnimView;
import com.zenraren.cleaner.utils.memory.MemoryFormatter;
import com.zenraren.cleaner.widget.CropCircleTransformation;
import com.zenraren.cleaner.widget.MaterialRippleLayout;

import unnamed.Analytics;
import unnamed.AppLogger;
import unnamed.DisplayTimeUtil;
import unnamed.FacebookLogger;
import com.bumptech.glide.Glide;
import unnamed.PrefsStore2;
import unnamed.AdUnitIds;
import io.reactivex.disposables.Disposable;

public class JunkCleanResultActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "JunkCleanResultActivity";
    /**
     * Intent extra key for the cleaned byte count. launch omits it when the count is zero, so
     * readMemoryExtra's default of 0 selects the no-count path.
     */
    private static final String memoryExtra = "memory";
    private JunkAnimView junkAnimView;
    private TextView titleText;
    private ImageView doneIcon;
    /**
     * Bound to the looper of the thread that builds the activity. It carries only the initial
     * delayed runnable, and onDestroy clears every pending callback on it.
     */
    private android.os.Handler handler = new Handler();
    private LinearLayout topPanel;
    private ImageView rotatingIcon;
    private ImageView iconTarget;
    private FrameLayout bottomPanel;
    private NativeExpressAdView adView;
    private JunkAnimView.AnimationListener animatorListener;
    private CleanResultView cleanResultView;
    private LinearLayout adContainer;
    private ImageView adIconImage;
    private ImageView adCoverImage;
    private TextView adTitleText;
    private TextView adBodyText;
    private Disposable scanTask;
    private long memorySize;
    private LinearLayout resultContainer;
    private NativeAd facebookNativeAd;
    private LinearLayout headerLayout;
    private TextView adSubtitleText;
    /**
     * Starts at 800 and is reassigned by updateAdDelay from the stored counter.
     */
    private int animDelay = 800;
    /**
     * Counter read from preferences, defaulting to 12. loadFacebookAd raises it and the AdMob
     * listener lowers it.
     */
    private int succeedTimes;
    private String succeedTimesKey = "succeed_times";
    /**
     * Shared by both ad listeners so that whichever ad loads first while this is false is the one
     * displayed.
     */
    private boolean adLoaded = false;
    private boolean adShown = false;
    /**
     * Kept so onDestroy can cancel the clean animation still running.
     */
    private AnimatorSet cleanAnimatorSet;
    /**
     * Set in onDestroy and checked by the clean animation's end listener so no result view is
     * shown after teardown.
     */
    private boolean destroyed = false;
    MaterialRippleLayout rippleLayout;

    @Override
    public int getLayoutId() {
        // Recorded before the layout id is returned; showResultView later fades the status bar
        // from this value to R.color.f8.
        statusBarColor = getResources().getColor(R.color.cn);
        return R.layout.av;
    }

    @Override
    public void initViews() {
        AppLogger.logInfo(TAG, "initViews: ----------->");
        // The close button only finishes the activity; onClick handles the same id the same way.
        findViewById(R.id.gx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JunkCleanResultActivity.this.finish();
            }
        });
        ((TextView) findViewById(R.id.gy)).setText(getString(R.string.fd));
        bottomPanel = (FrameLayout) findViewById(R.id.fp);

        cleanResultView = (CleanResultView) findViewById(R.id.el);
        // CleanResultView forwards its extra action buttons to this activity's onClick.
        cleanResultView.setStartExtraListener(this);

        cleanResultView = (CleanResultView) findViewById(R.id.el);


        resultContainer = (LinearLayout) findViewById(R.id.em);
        topPanel = (LinearLayout) findViewById(R.id.h8);
        doneIcon = (ImageView) findViewById(R.id.qs);
        junkAnimView = (JunkAnimView) findViewById(R.id.l2);
        iconTarget = (ImageView) findViewById(R.id.qt);
        rotatingIcon = (ImageView) findViewById(R.id.qr);
        titleText = (TextView) findViewById(R.id.qu);
        // Must run before the branch below, because memorySize decides which animation path is
        // taken.
        readMemoryExtra();
        Runnable r;
        // Non-zero count: the junk view's own animation drives the sequence. Its start triggers
        // the rotation and count-up, and its end triggers the clean animation with the rotate-back
        // step.
        if (memorySize != 0) {
            animatorListener = new JunkAnimView.AnimationListener() {
                @Override
                public void onAnimationStart() {
                    startMemoryCountAnimation();
                }

                @Override
                public void onAnimationEnd() {
                    playCleanAnimation(true);
                }
            };
            junkAnimView.setAnimatorListener(animatorListener);
            r = new Runnable() {
                @Override
                public void run() {
                    junkAnimView.startAnimation();
                }
            };
        } else {
            // With nothing counted, the title gets fixed text and the sequence skips straight to
            // the clean animation without the rotation, since the icon was never turned.
            showCleanedTitle();
            r = new

                    Runnable() {
                        @Override
                        public void run() {
                            AppLogger.logInfo(TAG, "run: start Clean end Anim");
                            playCleanAnimation(false);
                        }
                    }

            ;
        }
        // playCleanAnimation divides by junkAnimView's width and height, which are zero until
        // layout. The 300 ms delay gives layout time to measure first.
        handler.postDelayed(r, 300);

    }

    /**
     * delayed is the start delay in ms for the slide and colour change. The ad binding and loading
     * at the end start immediately, not after that delay.
     */
    private void showResultView(long delayed) {
        AppLogger.logInfo(TAG, "showResultView: " + adLoaded);

        // Read once, so both panels move by the same distance. With a 400 px header at v = 0.5,
        // the header sits at -200 and the bottom panel at +200. At v = 1 the header is fully off
        // screen and the bottom panel is back at 0.
        final float headerHeight = topPanel.getHeight();
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float v = (Float) animation.getAnimatedValue();
                topPanel.setTranslationY(-v * headerHeight);
                bottomPanel.setTranslationY((1 - v) * headerHeight);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                // The header is removed only after it has slid fully away, so it never vanishes
                // mid-slide.
                topPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {

                resultContainer.setVisibility(View.VISIBLE);
                // The bottom panel is offset before it is made visible, so it appears below the
                // screen edge instead of flashing at its resting place for one frame.
                bottomPanel.setTranslationY(headerHeight);
                bottomPanel.setVisibility(View.VISIBLE);
                cleanResultView.setVisibility(View.VISIBLE);
                // Fills the result view with the count and a fixed source tag just as it becomes
                // visible.
                cleanResultView.showResult(memorySize, "from_junk_clean");
            }
        });

        // The ArgbEvaluator blends from the colour set in getLayoutId to R.color.f8 over the same
        // 500 ms as the slide, so both finish together.
        ValueAnimator changeColor = ValueAnimator.ofObject(new ArgbEvaluator(),
                statusBarColor, getResources().getColor(R.color.f8));
        changeColor.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int color = (Integer) animation.getAnimatedValue();
                setStatusBarColor(color);
            }
        });

        changeColor.setDuration(500);
        valueAnimator.setDuration(500);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setStartDelay(delayed);//delay this animator
        animatorSet.playTogether(changeColor, valueAnimator);
        animatorSet.start();

        // bindViews must come first, because the Facebook ad callback writes into the views it
        // looks up.
        bindViews();
        updateAdDelay();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a caller holding a non-activity context start this screen. A
     * zero count is not put in the intent at all.
     */
    public static void launch(Context context, long memory) {
        Intent intent = new Intent(context, JunkCleanResultActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (memory != 0) {
            intent.putExtra(memoryExtra, memory);
        }
        context.startActivity(intent);
    }

    /**
     * withRotate is true only on the count path, where startMemoryCountAnimation left the icon at
     * -125 degrees. Total run time is 1000+700+700 = 2400 ms with the rotation and 1400 ms
     * without.
     */
    private void playCleanAnimation(boolean withRotate) {
        //rotating icon back to 0 degree
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(rotatingIcon, "rotation", -125f, 0);
        rotationAnimator.setDuration(1000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // After swinging back around its bottom-left corner, the icon's pivot is reset to
                // its centre so later transforms act about the middle.
                rotatingIcon.setPivotX(rotatingIcon.getWidth() / 2);
                rotatingIcon.setPivotY(rotatingIcon.getHeight() / 2);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Pivot at (0, height) is the bottom-left corner, the same pivot
                // startMemoryCountAnimation used, so this reverses that swing exactly.
                rotatingIcon.setPivotX(0);
                rotatingIcon.setPivotY(rotatingIcon.getHeight());
            }
        });
        //cleaned icon scale to target size, rotate to 90 degree
        float scaleX = iconTarget.getWidth() * 1.0f / junkAnimView.getWidth();
        // Keeps the part of the view below the target's top: height 800 and target y 200 give (800
        // - 200) / 800 = 0.75.
        float scaleY = (junkAnimView.getHeight() - iconTarget.getY()) * 1.0f / junkAnimView.getHeight();
        PropertyValuesHolder scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", 1.0f, scaleX);
        PropertyValuesHolder scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", 1.0f, scaleY);
        // 0 to 90 degrees turns the view edge-on, hiding its face at the midpoint of the flip.
        PropertyValuesHolder rotationXHolder = PropertyValuesHolder
                .ofFloat("rotationX", 0, 90);
        ObjectAnimator junkScaleAnimator = ObjectAnimator
                .ofPropertyValuesHolder(junkAnimView, scaleXHolder, scaleYHolder, rotationXHolder);
        junkScaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The icons are swapped while the view is edge-on and invisible, so the second
                // half of the flip reveals the done icon.
                iconTarget.setVisibility(View.INVISIBLE);
                rotatingIcon.setVisibility(View.INVISIBLE);
                doneIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Pivot halfway between the rotating icon's top and the junk view's bottom, so the
                // flip turns about the middle of that region.
                junkAnimView.setPivotY(rotatingIcon.getY() +
                        (junkAnimView.getHeight() - rotatingIcon.getY()) / 2.0f);
                junkAnimView.setPivotX(junkAnimView.getWidth() / 2);
            }
        });

        junkScaleAnimator.setDuration(700);
        junkScaleAnimator.setInterpolator(new LinearInterpolator());


        //cleaned icon scale to normal size, rotate to 0 degree
        rotationXHolder = PropertyValuesHolder.ofFloat("rotationX", 270, 360);
        scaleXHolder = PropertyValuesHolder.ofFloat("scaleX", scaleX, 1.0f);
        scaleYHolder = PropertyValuesHolder.ofFloat("scaleY", scaleY, 1.0f);
        ObjectAnimator junkScaleAnimator2 = ObjectAnimator
                .ofPropertyValuesHolder(junkAnimView, scaleXHolder, scaleYHolder, rotationXHolder);
        junkScaleAnimator2.setDuration(700);
        junkScaleAnimator2.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        // Stored before starting so onDestroy can cancel it at any point in the sequence.
        cleanAnimatorSet = animatorSet;
        if (withRotate) {
            animatorSet.playSequentially(rotationAnimator, junkScaleAnimator, junkScaleAnimator2);
        } else {
            animatorSet.playSequentially((junkScaleAnimator), junkScaleAnimator2);
        }
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d(TAG, "onAnimationEnd: ");
                // Cancelling an AnimatorSet also calls onAnimationEnd. Without this check,
                // onDestroy's cancel would still schedule the result view.
                if (destroyed) {
                    return;
                }
                showResultView(700);
            }
        });
        animatorSet.start();

    }

    /**
     * The ad views are looked up here, not in initViews. loadFacebookAd relies on them, so it must
     * run after this.
     */
    private void bindViews() {
        adContainer = (LinearLayout) findViewById(R.id.k5);
        headerLayout = (LinearLayout) findViewById(R.id.oy);
        adIconImage = (ImageView) findViewById(R.id.p0);
        adCoverImage = (ImageView) findViewById(R.id.lj);
        adTitleText = (TextView) findViewById(R.id.lk);
        adBodyText = (TextView) findViewById(R.id.oz);
        adSubtitleText = (TextView) findViewById(R.id.p1);
        rippleLayout = (MaterialRippleLayout) findViewById(R.id.ow);
    }

    private void showCleanedTitle() {
        // Hides the R.id.qv view and puts fixed text in place of a count.
        findViewById(R.id.qv).setVisibility(View.GONE);
        titleText.setText(R.string.ef);
    }

    /**
     * Runs when the junk view's animation starts. The rotation lasts 1 s and the count-up lasts 3
     * s, both started together.
     */
    private void startMemoryCountAnimation() {
        //rotate icon to -125 degree
        ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(rotatingIcon, "rotation", 0, -125f);
        rotationAnimator.setDuration(1000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        // There is no end listener, so the bottom-left pivot stays until playCleanAnimation's
        // start listener sets it again.
        rotationAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                rotatingIcon.setPivotX(0);
                rotatingIcon.setPivotY(rotatingIcon.getHeight());
            }
        });

        //memory count animation
        ValueAnimator countAnimator = ValueAnimator.ofFloat(0f, 1f);
        countAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // Linear progress over memorySize: 50,000,000 bytes at value 0.4 shows 20,000,000,
                // formatted compactly. The final frame at 1.0 shows the full count.
                long memory = (long) (value * memorySize * 1.0);
                titleText.setText(MemoryFormatter.formatSizeCompact(memory));
            }
        });
        countAnimator.setInterpolator(new LinearInterpolator());
        countAnimator.setDuration(3000);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(rotationAnimator, countAnimator);
        animatorSet.start();
    }

    private void readMemoryExtra() {
        try {
            Intent i = getIntent();
            // A missing extra gives 0. If getIntent throws, memorySize keeps its field default of
            // 0, which also selects the no-count path.
            memorySize = i.getLongExtra(memoryExtra, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAdDelay() {
        succeedTimes = PrefsStore2.getInstance(this).getInt(succeedTimesKey, 12);
        // Counter bands: below 5 gives 0 ms, 5–10 gives 800, 11–20 gives 1200, above 20 gives
        // 1800. The default 12 gives 1200.
        if (succeedTimes < 5)
            animDelay = 0;
        else if (succeedTimes <= 10)
            animDelay = 800;
        else if (succeedTimes <= 20)
            animDelay = 1200;
        else
            animDelay = 1800;
        // The Facebook ad is tried first; AdMob is only requested from its onError.
        loadFacebookAd();
    }

    private void loadAdMobAd() {
        // Skipped if an ad has already been placed, so a late error cannot add a second ad.
        if (!adLoaded) {
            adView = new NativeExpressAdView(getApplicationContext());
            int adWidth = getWindowManager().getDefaultDisplay().getWidth();

            // The screen width in px is converted by DisplayTimeUtil.pxToDp and reduced by 16,
            // with a fixed height of 290.
            adView.setAdSize(new AdSize(DisplayTimeUtil.pxToDp(this, adWidth) - 16, 290));
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    // A second onAdLoaded call after the first placed ad changes nothing.
                    if (!adLoaded) {
                        adLoaded = true;
                        super.onAdLoaded();
                        cleanResultView.addAdView(adView);
                        // The decrement stops at 1: 2 becomes 1, and 1 stays 1.
                        if (succeedTimes > 1) {
                            succeedTimes--;
                            PrefsStore2.getInstance(JunkCleanResultActivity.this).putInt(succeedTimesKey, succeedTimes);
                        }
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            adView.loadAd(adRequest);
        }
    }


    private void loadFacebookAd() {
        // The placement id is resolved by AdUnitIds from the "ad_junk_result" key.
        facebookNativeAd = new NativeAd(getApplicationContext(), AdUnitIds.getFacebookPlacementId(getApplicationContext(), "ad_junk_result"));
        facebookNativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Only the first successful load fills the card. It shows the container, then sets
                // title, body and call-to-action text.
                if (!adLoaded) {
                    adLoaded = true;
                    adContainer.setVisibility(View.VISIBLE);
                    adTitleText.setText(facebookNativeAd.getAdTitle());
                    adBodyText.setText(facebookNativeAd.getAdBody());
                    adSubtitleText.setText(facebookNativeAd.getAdCallToAction());
                    // Download and display the cover image.
                    Glide.with(getApplicationContext())
                            .load(facebookNativeAd.getAdIcon().getUrl())
                            .bitmapTransform(new CropCircleTransformation(getApplicationContext()))
                            .into(adCoverImage);
                    Glide.with(getApplicationContext())
                            .load(facebookNativeAd.getAdCoverImage().getUrl())
                            .into(adIconImage);

                    // Register the ad container with the native ad.
                    facebookNativeAd.registerViewForInteraction(adContainer);
                    // Raises the counter while it is 21 or less, so it peaks at 22: 21 becomes 22,
                    // and 22 stays.
                    if (succeedTimes <= 21) {
                        succeedTimes++;
                        PrefsStore2.getInstance(JunkCleanResultActivity.this).putInt(succeedTimesKey, succeedTimes);
                    }
                    // The ripple starts only after the card is filled and registered.
                    rippleLayout.startRipple();

                }
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
                // fall back to the AdMob ad
                loadAdMobAd();
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
        facebookNativeAd.loadAd();
    }

    @Override
    public void onClick(View v) {
        // Only the scan button sets intent. Every other case starts its own screen or finishes
        // inline.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.gx:
                finish();
                break;
            case R.id.pe:
                // The scan screen is opened after this activity finishes, at the end of the
                // method.
                intent = new Intent(this, JunkFilesScanActivity.class);
                FacebookLogger.INSTANCE.logEvent("btn_click_clean");
                Analytics.trackEvent("junk_category", "btn_click_clean");
                break;
            case R.id.k_:
                // The boost screen is started before finish, so it is launched from this
                // still-live activity.
                BoostScanActivity_Revolution.start3(this, null, null);
                finish();
                FacebookLogger.INSTANCE.logEvent("btn_click_boost");
                Analytics.trackEvent("boost_category", "btn_click_boost");
                break;
            case R.id.u5:
                // With the notification switch on (default true), the user goes to the cleaner
                // when the running service holds notifications, to settings when it holds none,
                // and to the guide when no service instance exists. With the switch off, the user
                // goes to the guide tagged with a "from" extra.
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
                    Intent guideIntent = new Intent(getApplicationContext(), NotificationGuideActivity.class);
                    guideIntent.putExtra("from", "menu_notification");
                    startActivity(guideIntent);
                }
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
        // Disposes a still-live subscription so it cannot deliver after the activity is gone.
        if (scanTask != null && !scanTask.isDisposed()) {
            scanTask.dispose();
        }

        super.onDestroy();
        // Drops the delayed start runnable in case the activity dies within the first 300 ms.
        handler.removeCallbacksAndMessages(null);
        // Set before cancelling, so the end callback that cancel fires sees it and returns.
        destroyed = true;
        if (cleanAnimatorSet != null) {
            cleanAnimatorSet.cancel();
        }
        // Ad cleanup exceptions are swallowed so teardown finishes even if an ad object fails to
        // destroy.
        try {
            if (adView != null) {
                adView.destroy();
            }
            if (facebookNativeAd != null) {
                facebookNativeAd.destroy();
            }
        } catch (Exception e) {

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // adView exists only if the AdMob fallback ran, so the null check covers the common
        // Facebook path.
        if (adView != null) {
            try {
                adView.pause();
            } catch (Exception e) {

            }
        }

    }

    @Override
    protected void onResume() {
        AppLogger.logInfo(TAG, "onResume: -------------->");
        super.onResume();
        // Resumes the AdMob view paused in onPause, if one was created.
        if (adView != null) {
            try {
                adView.resume();
            } catch (Exception e) {

            }

        }
        // Logs a screen view on every resume, including returns from other screens.
        Analytics.trackScreen("JunkCleanResult");
    }

}
