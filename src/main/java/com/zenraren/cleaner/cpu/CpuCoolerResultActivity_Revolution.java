/*
 * Shows the result screen after a cooling run and then offers follow-up actions and an ad.
 * initViews reads a "memory" amount from the launching intent. onResume plays the boost animation
 * view's result for that amount, or its default result when the amount is zero. When that
 * animation ends, startResultAnimation slides the animation view up, slides the result panel in
 * and fades the status bar colour. It then requests a Facebook native ad and falls back to a
 * Google express ad if that request fails. Clicks on the result panel's buttons come back to
 * onClick, which routes to the boost scan, the junk scan or the notification cleaner flow.
 */
package com.zenraren.cleaner.cpu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.crash.FirebaseCrash;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.boost.activity.BoostScanActivity_Revolution;
import com.zenraren.cleaner.boost.view.BoostResultAnimView_Revolution;
import com.zenraren.cleaner.junkclean.activity.JunkFilesScanActivity_Revolution;
import com.zenraren.cleaner.notification.NotificationCleanerActivity;
import com.zenraren.cleaner.notification.NotificationGuideActivity;
import com.zenraren.cleaner.notification.NotificationMonitorService;
import com.zenraren.cleaner.notification.NotificationSettingsActivity;
import com.zenraren.cleaner.ui.activity.BaseActivity;
import com.zenraren.cleaner.ui.view.CleanResultView;
import com.zenraren.cleaner.widget.CropCircleTransformation;

import java.math.BigDecimal;
import java.util.Currency;

import unnamed.Analytics;
import unnamed.AdUnitIds;
import unnamed.DisplayTimeUtil;
import unnamed.FacebookLogger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import unnamed.PrefsStore2;
import io.reactivex.disposables.Disposable;

public class CpuCoolerResultActivity_Revolution extends BaseActivity implements View.OnClickListener {
	private BoostResultAnimView_Revolution boostAnimView;
	private FrameLayout animContainer;
	private CleanResultView cleanResultView;
	/**
	 * The Facebook native ad. Each load replaces it after destroying the previous one, and
	 * onDestroy destroys it.
	 */
	private NativeAd adView;
	/**
	 * Disposed in onDestroy while still active.
	 */
	private Disposable pendingTask;

	private boolean hasScanned = false;
	private int scanDuration = 800;
	private String succeedTimesKey = "succeed_times";

	/**
	 * Fallback ad, created only after the native ad reports an error, so it may stay null and
	 * every use checks for that.
	 */
	private NativeExpressAdView adExpressView;
	com.zenraren.cleaner.widget.MaterialRippleLayout rippleLayout;

	private LinearLayout adLayout;
	private ImageView coverImage, iconImage;
	private TextView titleText, subtitleText, actionText;

	/**
	 * Read from the "memory" intent extra in initViews. Zero, whether passed or defaulted, selects
	 * the default result animation.
	 */
	private long memorySize;

	@Override
	protected void onDestroy() {
		// Disposing before teardown stops the subscription from delivering work to an activity
		// that is being destroyed.
		if (pendingTask != null && !pendingTask.isDisposed()) {
			pendingTask.dispose();
		}
		super.onDestroy();
		// Errors from destroying either ad are swallowed so teardown always completes.
		try {
			if (adExpressView != null) {
				adExpressView.destroy();
			}

			if (adView != null) {
				adView.destroy();
			}
		} catch (Exception ignore) {
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adExpressView != null) {
			try {
				adExpressView.pause();
			} catch (Exception ignore) {
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Both branches start startResultAnimation once the animation view's own result animation
		// ends. Because onResume runs on every return to this screen, the whole sequence,
		// including a new ad request, runs again each time.
		if (memorySize != 0) {
			boostAnimView.showResult(memorySize, new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);

					startResultAnimation();
				}
			});
		} else {
			boostAnimView.showDefaultResult(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);

					startResultAnimation();
				}
			});
		}

		if (adExpressView != null) {
			try {
				adExpressView.resume();
			} catch (Exception ignore) {
			}
		}

		Analytics.trackScreen("JunkCleanResult");
	}

	@Override
	public void onClick(View view) {

		Intent intent = null;

		// The boost case finishes and returns itself, skipping the shared launch below. The junk
		// case only sets intent and leaves the launch to the end. The notification case starts its
		// own screen and leaves intent null, so this screen stays open.
		switch (view.getId()) {
			case R.id.k_:    // boost
				BoostScanActivity_Revolution.start3(this,null,null);

				finish();
				FacebookLogger.INSTANCE.logEvent("btn_click_boost");
				Analytics.trackEvent("boost_category", "btn_click_boost");

				return;
			case R.id.pe:    // junk clean
				intent = new Intent(CpuCoolerResultActivity_Revolution.this, JunkFilesScanActivity_Revolution.class);

				FacebookLogger.INSTANCE.logEvent("btn_click_clean");
				Analytics.trackEvent("junk_category", "btn_click_clean");
				break;
			case R.id.u5 : { // notification clean
				PrefsStore2 preference = PrefsStore2.getInstance(getApplicationContext());
				// The switch counts as on when it was never saved. If it is off, the guide opens.
				// If it is on, a missing service instance also leads to the guide, any collected
				// notifications lead to the cleaner, and an empty list leads to the settings
				// screen.
				boolean isNotifyCleanerOpen = preference.getBooleanWithDefault("notification_cleaner_switch_key", true);
				if (!isNotifyCleanerOpen) {
					intent = new Intent(getApplicationContext(), NotificationGuideActivity.class);
					intent.putExtra("from", "menu_notification");
					startActivity(intent);
					// Clearing intent keeps the shared block below from starting the guide a
					// second time and finishing this screen.
					intent = null;
				} else {
					if (NotificationMonitorService.getInstance() != null) {
						if (NotificationMonitorService.getInstance().getNotifications().size() > 0) {
							startActivity(new Intent(getApplicationContext(), NotificationCleanerActivity.class));
						} else {
							startActivity(new Intent(getApplicationContext(), NotificationSettingsActivity.class));
						}
					} else {
						startActivity(new Intent(getApplicationContext(), NotificationGuideActivity.class));
					}
				}
			}
			break;
		}

		// Finishing before starting replaces this screen, so back does not return to it.
		if (intent != null) {
			finish();
			startActivity(intent);
		}
	}

	@Override
	public int getLayoutId() {
		// Sets statusBarColor as a side effect; startResultAnimation later uses it as the starting
		// colour of the fade.
		statusBarColor = getResources().getColor(R.color.cn);
		return R.layout.ah;
	}

	@Override
	public void initViews() {

		findViewById(R.id.du).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		boostAnimView = (BoostResultAnimView_Revolution) findViewById(R.id.ek);
		animContainer = (FrameLayout) findViewById(R.id.fp);

		cleanResultView = (CleanResultView) findViewById(R.id.el);
		// The result panel's buttons report to this activity, and onClick dispatches them by view
		// id.
		cleanResultView.setStartExtraListener(this);

		// Must run here, before onResume, because onResume picks its animation from memorySize.
		readMemoryExtra();
	}

	// Reads the memory amount passed in the intent
	private void readMemoryExtra() {
		try {
			memorySize = getIntent().getLongExtra("memory", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * ArgbEvaluator yields a packed Integer colour on each frame, which is applied straight to the
	 * status bar.
	 */
	private ValueAnimator.AnimatorUpdateListener colorAnimUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animator) {
			int colorValue = (Integer) animator.getAnimatedValue();
			setStatusBarColor(colorValue);
		}
	};

	private void startResultAnimation() {
		// The animation view's height is measured once at start. For a height of 600 px at value
		// 0.5, the animation view sits at -300 and the container at +300; at 1 the animation view
		// is fully above and the container sits at 0.
		final float translationDelta = boostAnimView.getHeight();
		ValueAnimator boostAnimation = ValueAnimator.ofFloat(0, 1.0f);
		boostAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (float) animation.getAnimatedValue();
				boostAnimView.setTranslationY(-value * translationDelta);
				animContainer.setTranslationY((1 - value) * translationDelta);
			}
		});
		boostAnimation.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				// The container is pushed down by the full height before it becomes visible, so it
				// never appears at its final position before sliding.
				animContainer.setTranslationY(translationDelta);
				animContainer.setVisibility(View.VISIBLE);
				cleanResultView.setVisibility(View.VISIBLE);
				cleanResultView.showResult(memorySize, "from_junk_clean");
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Hides the animation view once it has slid out of sight.
				boostAnimView.setVisibility(View.GONE);
			}
		});

		// The fade runs from the colour set in getLayoutId to R.color.f8. Both animators last 500
		// ms and run together in the set.
		ValueAnimator statusAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), statusBarColor, getResources().getColor(R.color.f8));
		statusAnimation.addUpdateListener(colorAnimUpdateListener);
		statusAnimation.setDuration(500);
		boostAnimation.setDuration(500);

		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.playTogether(statusAnimation, boostAnimation);
		animatorSet.start();

		// The ad views are bound before the ad request starts, because onAdLoaded fills them.
		findViews();
		loadFacebookAd();
	}

	private void findViews() {
		adLayout = (LinearLayout) findViewById(R.id.k5);
		coverImage = (ImageView) findViewById(R.id.p0);
		iconImage = (ImageView) findViewById(R.id.lj);
		titleText = (TextView) findViewById(R.id.lk);
		subtitleText = (TextView) findViewById(R.id.oz);
		actionText = (TextView) findViewById(R.id.p1);
		rippleLayout = (com.zenraren.cleaner.widget.MaterialRippleLayout) findViewById(R.id.ow);
	}

	private void loadFacebookAd() {
		// startResultAnimation can run again on each resume, so the previous ad is destroyed
		// before it is replaced.
		if (adView != null) {
			adView.destroy();
		}
		adView = new NativeAd(getApplicationContext(), AdUnitIds.getFacebookPlacementId(getApplicationContext(), "ad_junk_result"));
		adView.setAdListener(new com.facebook.ads.AdListener() {
			@Override public void onAdClicked(com.facebook.ads.Ad ad) {
			}

			@Override public void onLoggingImpression(com.facebook.ads.Ad ad) {
			}

			// Falls back to the express ad when the native ad fails
			@Override public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {
				// Native failure is the only path that creates the express ad.
				loadExpressAd();
			}

			@Override public void onAdLoaded(com.facebook.ads.Ad ad) {

				// A failure anywhere below is logged to FirebaseCrash and skips the remaining
				// steps; the layout may already be visible by then.
				try {
					adLayout.setVisibility(View.VISIBLE);

					titleText.setText(adView.getAdTitle());
					subtitleText.setText(adView.getAdBody());
					actionText.setText(adView.getAdCallToAction());

					// The icon is cropped to a circle; the cover image loads unchanged.
					Glide.with(getApplicationContext())
					                 .load(adView.getAdIcon().getUrl())
					                 .bitmapTransform(new Transformation[] { new CropCircleTransformation(getApplicationContext()) })
					                 .into(iconImage);

					Glide.with(getApplicationContext())
					                 .load(adView.getAdCoverImage().getUrl())
					                 .into(coverImage);

					// The whole ad layout becomes the ad's clickable area.
					adView.registerViewForInteraction(adLayout);
					rippleLayout.startRipple();

					com.facebook.appevents.AppEventsLogger facebookLogger = com.facebook.appevents.AppEventsLogger.newLogger(CpuCoolerResultActivity_Revolution.this);
					// Logs a fixed purchase value in USD for each loaded native ad.
					facebookLogger.logPurchase(BigDecimal.valueOf(0.001113), Currency.getInstance("USD"));
				} catch (Exception e) {
					FirebaseCrash.log("JunkCleanResultActivity_Revolution 285line bug");
				}
			}
		});
		adView.loadAd();
	}

	private void loadExpressAd() {
		try {
			if (adExpressView != null) {
				adExpressView.destroy();
			}
			adExpressView = new NativeExpressAdView(getApplicationContext());

			int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
			// The width is the screen width converted with DisplayTimeUtil.pxToDp minus 16, and
			// the height is 290; AdSize takes dp.
			adExpressView.setAdSize(new com.google.android.gms.ads.AdSize(DisplayTimeUtil.pxToDp(this, screenWidth) - 16, 290));
			adExpressView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

			com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
			adExpressView.setAdListener(new com.google.android.gms.ads.AdListener() {
				// A failure here is not retried and has no further fallback, so no ad is shown.
				@Override public void onAdFailedToLoad(int i) {
					super.onAdFailedToLoad(i);
				}

				@Override public void onAdLoaded() {
					super.onAdLoaded();

					try {
						// The express ad view is added to the result panel only after it has
						// loaded.
						cleanResultView.addAdView(adExpressView);
					} catch (Exception e) {
						FirebaseCrash.log("JunkCleanResultActivity_Revolution 237line bug");
					}
				}

				@Override public void onAdOpened() {
					super.onAdOpened();
				}
			});
			adExpressView.loadAd(adRequest);
		} catch (Exception ignore) {
		}
	}
}
