/*
 * Runs an animated result screen chosen by the "animAction" extra. It fills up to four icons from
 * the "appName" package list and spins a snowflake together with its outer circle. When the spin
 * starts, the icons and snow views drop one by one. When it ends, the loading layout gives way to
 * CoolResultLayout and CoolResultHandler drives a once-per-second countdown; action 0 saves
 * "cool_start" so that a later action 99 can resume it. A Facebook native ad is requested, with
 * AdMob tried if it fails, and clicks lead to boost, junk scan, notification screens, feedback or
 * a rating dialog.
 */
package com.zenraren.cleaner.cpu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.boost.activity.BoostScanActivity_Revolution;
import com.zenraren.cleaner.cpu.view.SnowOuterCircleView;
import com.zenraren.cleaner.cpu.view.SnowViewOne;
import com.zenraren.cleaner.junkclean.activity.JunkFilesScanActivity_Revolution;
import com.zenraren.cleaner.notification.NotificationCleanerActivity;
import com.zenraren.cleaner.notification.NotificationGuideActivity;
import com.zenraren.cleaner.notification.NotificationMonitorService;
import com.zenraren.cleaner.notification.NotificationSettingsActivity;
import com.zenraren.cleaner.widget.MaterialRippleLayout;
import com.zenraren.cleaner.widget.CropCircleTransformation;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.concurrent.TimeUnit;

import unnamed.Analytics;
import unnamed.AdUnitIds;
import unnamed.AppUtil;
import unnamed.DisplayTimeUtil;
import unnamed.FacebookLogger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import unnamed.PrefsStore2;
import unnamed.RateUsDialog;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.SimpleObserver;
import unnamed.SwipeBackActivity;
import io.reactivex.Flowable;

public class CoolResultActivity_New extends SwipeBackActivity implements View.OnClickListener {
  @BindView(R.id.r4)
  ImageView mDownSnowIv;
  @BindView(R.id.r_)
  TextView mDesRestTx;

  /**
   * Seconds left on the result countdown, 20 by default; each message 2 shows the value and then
   * lowers it by one. Action 99 replaces it in handleAnimAction before the animation starts.
   */
  private long countdownSeconds = 20;
  private CoolResultHandler handler;
  private CoolResultLayout coolResultLayout;
  private SnowViewOne snowView1;
  private SnowViewOne snowView2;
  private SnowViewOne snowView3;
  private SnowViewOne snowView4;
  private ImageView appIcon1;
  private ImageView appIcon2;
  private ImageView appIcon3;
  private ImageView appIcon4;
  private NativeExpressAdView admobAdView;
  FrameLayout redPointLayout;
  LinearLayout lockLayout;

  private SnowViewOne rotatingSnowView;
  com.zenraren.cleaner.widget.MaterialRippleLayout rippleLayout;
  private ImageView adImage;
  private ImageView adIcon;
  private TextView adTitle;
  private TextView adBody;
  private TextView adCallToAction;
  private LinearLayout adLayout;
  NativeAd facebookAd;

  private TextView titleText;
  private SnowOuterCircleView outerCircleView;
  private FrameLayout loadingLayout;

    NativeExpressAdView admobView;

  /**
   * Runs the countdown ticks on the main thread, holding the activity only weakly so ticks are
   * ignored once it has been collected.
   */
  private class CoolResultHandler extends Handler {
    private WeakReference<Context> contextRef;

    public CoolResultHandler(Context context) {
      contextRef = new WeakReference<>(context);
    }

    @Override
    public void handleMessage(Message msg) {
      CoolResultActivity_New activity = (CoolResultActivity_New) contextRef.get();
      if (activity != null) {
        switch (msg.what) {
          case 2:
            // Count down once per second until the timer runs out.
            coolResultLayout.setSecond(countdownSeconds + " s");
            // Trace from 20: it shows "20 s", drops to 19 and reschedules, and so on until it
            // shows "1 s" and drops to 0. It then calls onCountdownEnd and showFinishedState, for
            // 20 ticks in all.
            countdownSeconds--;
            if (countdownSeconds > 0) {
              // Each tick schedules the next, so removing the handler's messages in onDestroy
              // stops the chain.
              handler.sendEmptyMessageDelayed(2, 1000);
            } else {
              coolResultLayout.onCountdownEnd();
              coolResultLayout.showFinishedState();
            }
            break;

          default:
            break;
        }
      }
    }
  }

  /**
   * Icon slots in screen order; showAppIcons and onFinished both index this list by position 0 to
   * 3.
   */
  private ArrayList<ImageView> iconViews = new ArrayList<ImageView>();

  /**
   * Paired by index with iconViews; startSnowAnimations plays them in the same order and for the
   * same count.
   */
  private ArrayList<SnowViewOne> snowViews = new ArrayList<>();

  /**
   * Makes the icon visible as the animation begins. Over 1100 ms it moves 500 px down, turns half
   * a turn and fades from 0.6 alpha to fully transparent, and it stays faded afterwards.
   */
  private void playIconAnimation(final ImageView view) {
    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator transYAnim = ObjectAnimator.ofFloat(view, "translationY", 0, 500);
    ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(view, "rotation", 0, 180);
    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0.6f, 0f);
    animatorSet.playTogether(transYAnim, rotationAnim, alphaAnim);
    animatorSet.addListener(new Animator.AnimatorListener() {

      @Override
      public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {

      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }
    });
    animatorSet.setDuration(1100);
    animatorSet.start();
  }

  /**
   * The same fall as playIconAnimation but with a 300 px drop, used for the snow views.
   */
  private void playSnowAnimation(final SnowViewOne view) {
    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator transYAnim = ObjectAnimator.ofFloat(view, "translationY", 0, 300);
    ObjectAnimator rotationAnim = ObjectAnimator.ofFloat(view, "rotation", 0, 180);
    ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0.6f, 0f);
    animatorSet.playTogether(transYAnim, rotationAnim, alphaAnim);
    animatorSet.addListener(new Animator.AnimatorListener() {

      @Override
      public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }

      @Override
      public void onAnimationEnd(Animator animation) {

      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }
    });
    animatorSet.setDuration(1100);
    animatorSet.start();
  }

  /**
   * Spins rotatingSnowView one full turn and animates the outer circle's "rediuO" property from 0
   * to 360, both over SnowOuterCircleView.DURATION. ObjectAnimator reaches that property through a
   * matching setter, so the name must match a setter on the view.
   */
  private void startCoolAnimation(final int action) {
    AnimatorSet animatorSet = new AnimatorSet();
    ObjectAnimator ra = ObjectAnimator.ofFloat(rotatingSnowView, "rotation", 0, 360);
    ra.setDuration(SnowOuterCircleView.DURATION);
    ObjectAnimator oca = ObjectAnimator.ofFloat(outerCircleView, "rediuO", 0, 360);
    oca.setDuration(SnowOuterCircleView.DURATION);
    animatorSet.playTogether(ra, oca);
    animatorSet.addListener(new Animator.AnimatorListener() {

      @Override
      public void onAnimationStart(Animator animation) {
        // Case 100 of handleAnimAction calls this with 98 and skips showAppIcons, so
        // shownIconCount is 0 and both staggered runs emit nothing.
        if (action != 100) {
          onFinished();
          startSnowAnimations();
        }
      }

      @Override
      public void onAnimationRepeat(Animator animation) {

      }

      // When the spin ends, the loading layout is hidden, the result for this action is shown and
      // the countdown begins.
      @Override
      public void onAnimationEnd(Animator animation) {
        loadingLayout.setVisibility(View.GONE);
        coolResultLayout.setVisibility(View.VISIBLE);
        coolResultLayout.showResult(action);
        // Only a fresh run (action 0) records its start time; action 99 reads it back to resume
        // the countdown.
        if (action == 0) {
          PrefsStore2.getInstance(getApplicationContext()).putLong("cool_start",
                  System.currentTimeMillis());
        }
        // This "60" label lasts only until the first queued message 2 replaces it with
        // countdownSeconds.
        coolResultLayout.setSecond(String.valueOf(60));
        // Relies on the handler that initViews creates before handleAnimAction runs.
        handler.sendEmptyMessage(2);
      }

      @Override
      public void onAnimationCancel(Animator animation) {

      }
    });
    animatorSet.start();
  }

  @Override
  public int getLayoutId() {
    return R.layout.ae;
  }

  /**
   * Looks up the native ad views. It must run before loadFacebookAd, whose onAdLoaded callback
   * writes into them.
   */
  private void bindViews() {
    adLayout = (LinearLayout) findViewById(R.id.k5);
    adIcon = (ImageView) findViewById(R.id.p0);
    adImage = (ImageView) findViewById(R.id.lj);
    adTitle = (TextView) findViewById(R.id.lk);
    adBody = (TextView) findViewById(R.id.oz);
    adCallToAction = (TextView) findViewById(R.id.p1);
    rippleLayout = (MaterialRippleLayout) findViewById(R.id.ow);
  }

  /**
   * Requests a Facebook native ad for the placement keyed "ad_cooler_result", and a load error
   * falls back to loadAdmobAd. A successful load fills the text views, fetches the images,
   * registers adLayout for clicks, starts the ripple and logs a purchase event.
   */
  private void loadFacebookAd() {
    facebookAd = new NativeAd(this.getApplicationContext(),
            AdUnitIds.getFacebookPlacementId(getApplicationContext(), "ad_cooler_result"));
    // Set an AdListener
    facebookAd.setAdListener(new com.facebook.ads.AdListener() {
      @Override
      public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
        Log.d("CoolResultActivity_New", "onError: 1234" + adError.getErrorMessage());
        loadAdmobAd();
      }

      @Override
      public void onAdLoaded(com.facebook.ads.Ad ad) {
        Log.d("CoolResultActivity_New", "onError: 12345");
        adLayout.setVisibility(View.VISIBLE);
        adTitle.setText(facebookAd.getAdTitle());
        adBody.setText(facebookAd.getAdBody());
        adCallToAction.setText(facebookAd.getAdCallToAction());

        // Download and display the ad images.
        Glide.with(getApplicationContext()).load(facebookAd.getAdIcon().getUrl())
          .bitmapTransform(new Transformation[] {
            new CropCircleTransformation(getApplicationContext())
          })
          .into(adImage);
        Glide.with(getApplicationContext()).load(facebookAd.getAdCoverImage().getUrl()).into(adIcon);

        facebookAd.registerViewForInteraction(adLayout);

        rippleLayout.startRipple();
        com.facebook.appevents.AppEventsLogger.newLogger(CoolResultActivity_New.this).logPurchase(BigDecimal.valueOf(0.001113),
          Currency.getInstance("USD"));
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
   * Builds a NativeExpressAdView 290 high whose width is the screen width converted by pxToDp,
   * less 16, then loads it. A failure here is only logged and no further ad is tried.
   */
  private void loadAdmobAd() {
    admobAdView = new NativeExpressAdView(getApplicationContext());
    int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    admobAdView.setAdSize(
      new com.google.android.gms.ads.AdSize(DisplayTimeUtil.pxToDp(this, screenWidth) - 16, 290));
    admobAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
    com.google.android.gms.ads.AdRequest adRequest 
            = new com.google.android.gms.ads.AdRequest.Builder().build();
    admobAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
      @Override
      public void onAdFailedToLoad(int errorCode) {
        super.onAdFailedToLoad(errorCode);
        Log.d("CoolResultActivity_New", "onError onAdFailedToLoad: ");
      }

      @Override
      public void onAdLoaded() {
        Log.d("CoolResultActivity_New", "onError onAdLoaded: ");
        super.onAdLoaded();
        // Both branches end with only the AdMob view in the k4 container, because any earlier
        // children are removed first.
        LinearLayout adContainer = (LinearLayout) findViewById(R.id.k4);
        if (adContainer.getChildCount() != 0) {
          adContainer.removeAllViews();
          adContainer.addView(admobAdView);
          adContainer.setVisibility(View.VISIBLE);
        } else {
          adContainer.addView(admobAdView);
          adContainer.setVisibility(View.VISIBLE);
        }
        com.facebook.appevents.AppEventsLogger.newLogger(CoolResultActivity_New.this).logPurchase(BigDecimal.valueOf(0.001113),
          Currency.getInstance("USD"));
      }

      @Override
      public void onAdOpened() {
        super.onAdOpened();
      }
    });
    admobAdView.loadAd(adRequest);
  }

  /**
   * Order matters here. ButterKnife.bind fills mDownSnowIv, and the handler and both view lists
   * are ready before handleAnimAction uses them. bindViews also runs before loadFacebookAd.
   */
  @Override
  public void initViews() {
    rotatingSnowView = (SnowViewOne) findViewById(R.id.rg);
    titleText = (TextView) findViewById(R.id.ri);
    outerCircleView = (SnowOuterCircleView) findViewById(R.id.rh);
    loadingLayout = (FrameLayout) findViewById(R.id.rb);
    ButterKnife.bind(this);
    handler = new CoolResultHandler(this);
    coolResultLayout = (CoolResultLayout) findViewById(R.id.r1);
    snowView1 = (SnowViewOne) findViewById(R.id.rc);
    snowView2 = (SnowViewOne) findViewById(R.id.rd);
    snowView3 = (SnowViewOne) findViewById(R.id.re);
    snowView4 = (SnowViewOne) findViewById(R.id.rf);
    snowViews.add(snowView1);
    snowViews.add(snowView2);
    snowViews.add(snowView3);
    snowViews.add(snowView4);

    appIcon1 = (ImageView) findViewById(R.id.f1);
    appIcon2 = (ImageView) findViewById(R.id.f2);
    appIcon3 = (ImageView) findViewById(R.id.f3);
    appIcon4 = (ImageView) findViewById(R.id.f4);

    iconViews.add(appIcon1);
    iconViews.add(appIcon2);
    iconViews.add(appIcon3);
    iconViews.add(appIcon4);

    // The du view closes the screen.
    findViewById(R.id.du).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    lockLayout = (LinearLayout) findViewById(R.id.k9);
    findViewById(R.id.k_).setOnClickListener(this);
    findViewById(R.id.pe).setOnClickListener(this);
    findViewById(R.id.u5).setOnClickListener(this);
    handleAnimAction();
    // The feedback prompt keeps appearing until "red_point_twice" is set, which only the qz button
    // does.
    if (!PrefsStore2.getInstance(this).getBooleanWithDefault("red_point_twice", false)) {
      redPointLayout = (FrameLayout) findViewById(R.id.k3);
      redPointLayout.setVisibility(View.VISIBLE);
      ImageView redCloseBtn = (ImageView) redPointLayout.findViewById(R.id.qx);
      Button goFeedbackBtn = (Button) redPointLayout.findViewById(R.id.r0);
      Button dontShowAgain = (Button) redPointLayout.findViewById(R.id.qz);
      redCloseBtn.setOnClickListener(this);
      goFeedbackBtn.setOnClickListener(this);
      dontShowAgain.setOnClickListener(this);
    }
    // The lock prompt needs API 18 or later, the "open_lock" preference on, and notification
    // listener access not yet granted.
    if (Build.VERSION.SDK_INT >= 18) {
      if (PrefsStore2.getInstance(this).getBoolean("open_lock")) {
        if (!NotificationMonitorService.isListenerEnabled(getApplicationContext())) {
          lockLayout.setVisibility(View.VISIBLE);
        }
      }
    }
    bindViews();
    loadFacebookAd();
  }

  /**
   * Fills at most the first four package icons and counts them in shownIconCount, which limits
   * both staggered animations. Six packages fill all four slots, while two fill slots 0 and 1 and
   * leave the others as laid out.
   */
  private void showAppIcons() {
    ArrayList<String> packages = getIntent().getStringArrayListExtra("appName");
    if (packages.size() > 4) {

      for (int i = 0; i < 4; i++) {
        Drawable icon = AppUtil.getAppIcon(packages.get(i));
        iconViews.get(i).setImageDrawable(icon);
        shownIconCount++;
      }
    } else {
      for (int i = 0; i < packages.size(); i++) {
        Drawable icon = AppUtil.getAppIcon(packages.get(i));
        iconViews.get(i).setImageDrawable(icon);
        shownIconCount++;
      }
    }
  }

  /**
   * Number of icons filled by showAppIcons, from 0 to 4; it stays 0 for action 100.
   */
  private int shownIconCount;

  /**
   * The action comes from the "animAction" extra, 0 if absent: 0 is a fresh run, 99 resumes the
   * saved countdown, and 98 and 100 hide mDownSnowIv. Action 100 also runs as 98 without icons and
   * changes the title. Any other value starts no animation, so the loading layout stays.
   */
  private void handleAnimAction() {
    int action = getIntent().getIntExtra("animAction", 0);
    if (action != 100) {
      showAppIcons();
    }
    switch (action) {
      case 0:
        startCoolAnimation(0);
        break;
      case 99:
        long startTime = PrefsStore2.getInstance(this).getLong("cool_start", 0);
        // Integer division truncates to whole seconds, so a start 8.9 s ago gives 25 - 8 = 17. A
        // start 25 s or more ago gives zero or less, which the first tick shows before ending the
        // countdown.
        countdownSeconds = 25 - (System.currentTimeMillis() - startTime) / 1000;
        startCoolAnimation(99);
        break;
      case 98:
        mDownSnowIv.setVisibility(View.GONE);
        startCoolAnimation(98);
        break;
      case 97:
        startCoolAnimation(97);
        break;
      case 100:
        mDownSnowIv.setVisibility(View.GONE);
        startCoolAnimation(98);
        titleText.setText(getResources().getString(R.string.cy));
        break;
      default:
        break;
    }
  }

  /**
   * Drops one icon every 800 ms, the first 800 ms after the call, for shownIconCount ticks. The
   * one-element array lets the callback advance its index, which stays within 0 to 3 because the
   * count is at most 4.
   */
  public void onFinished() {
    final int[] counter = {0};
    Flowable.interval(800L, TimeUnit.MILLISECONDS)
      .take(shownIconCount)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new SimpleObserver<Long>() {
        @Override
        public void onNext(Long aLong) {
          playIconAnimation(iconViews.get(counter[0]));
          counter[0]++;
        }
      });
  }

  /**
   * Same pattern as onFinished at 900 ms per tick, so snow view i falls 100 × (i + 1) ms after its
   * paired icon.
   */
  public void startSnowAnimations() {
    final int[] counter = {0};
    Flowable.interval(900L, TimeUnit.MILLISECONDS)
      .take(shownIconCount)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(new SimpleObserver<Long>() {
        @Override
        public void onNext(Long aLong) {
          playSnowAnimation(snowViews.get(counter[0]));
          counter[0]++;
        }
      });
  }

  /**
   * k_ and pe launch boost or junk scan, log the click to both analytics and close this screen; u5
   * opens a notification screen and keeps this one open.
   */
  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.k_:
        BoostScanActivity_Revolution.start3(this, null, null);
        FacebookLogger.INSTANCE.logEvent("btn_click_boost");
        Analytics.trackEvent("boost_category", "btn_click_boost");
        finish();
        break;
      case R.id.pe:
        JunkFilesScanActivity_Revolution.launchFrom(this);
        FacebookLogger.INSTANCE.logEvent("btn_click_clean");
        Analytics.trackEvent("junk_category", "btn_click_clean");
        finish();
        break;
      case R.id.u5:
        // The notification cleaner when the switch (on by default) is on and notifications are
        // held, its settings when none are, and the guide when the service is not running or the
        // switch is off.
        Intent next;
        if (!PrefsStore2.getInstance(getApplicationContext()).getBooleanWithDefault("notification_cleaner_switch_key", true)) {
          next = new Intent(getApplicationContext(), NotificationGuideActivity.class);
          next.putExtra("from", "menu_notification");
        } else if (NotificationMonitorService.getInstance() == null) {
          next = new Intent(getApplicationContext(), NotificationGuideActivity.class);
        } else if (NotificationMonitorService.getInstance().getNotifications().size() > 0) {
          next = new Intent(getApplicationContext(), NotificationCleanerActivity.class);
        } else {
          next = new Intent(getApplicationContext(), NotificationSettingsActivity.class);
        }
        startActivity(next);
        break;
      // qx only hides the prompt, so it returns on the next visit.
      case R.id.qx:
        redPointLayout.setVisibility(View.GONE);
        break;
      // qz marks the prompt as done for good and sends feedback.
      case R.id.qz:
        PrefsStore2.getInstance(this).putBoolean("red_point_twice", true);
        AppUtil.sendFeedback(this);
        redPointLayout.setVisibility(View.GONE);
        break;
      // r0 opens the rating dialog; any exception from showing it is dropped, so the click cannot
      // crash the screen.
      case R.id.r0:
        FacebookLogger.INSTANCE.logEvent("btn_click_rate_us");
        Analytics.trackEvent("rate_us_category", "btn_click_rate_us");
        try {
          new RateUsDialog(CoolResultActivity_New.this).show();
        } catch (Exception e) {
        }
        break;
    }
  }

  /**
   * Destroys the AdMob view if one was made and drops pending countdown messages so no tick
   * reaches the layout. It then releases the result layout before the base class finishes.
   */
  @Override
  protected void onDestroy() {
    if (admobAdView != null) {
      admobAdView.destroy();
    }
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    if (coolResultLayout != null) {
      coolResultLayout.release();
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

}
