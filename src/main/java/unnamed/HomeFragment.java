/*
 * Drives the home screen: it inflates the layout, wires tiles that open the boost, junk, app
 * manager, storage analysis and CPU screens, and refreshes memory and storage figures on each
 * resume. Creating the view starts a water-level wave animation, and the end of that animation
 * slides the icons in; later resumes replay the slide after onPause has hidden the icons. Tapping
 * the scan animation starts a 60-second stream of balloons. On the twentieth tick a Facebook
 * native ad is requested, with an AdMob express ad as fallback and a plain image if that fails,
 * and a loaded ad or a final failure hides the balloons early. The back key closes the balloons
 * first, then the ad container, then the fallback image.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.crash.FirebaseCrash;
import com.zenraren.cleaner.CustomApplication;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.appmanager_new.AppManagerActivity_New;
import com.zenraren.cleaner.boost.activity.BoostScanActivity_Revolution;
import com.zenraren.cleaner.cpu.CpuActivity;
import com.zenraren.cleaner.junkclean.activity.JunkFilesScanActivity_Revolution;
import com.zenraren.cleaner.main_new.view.BalloonRelativeLayout;
import com.zenraren.cleaner.storage.activity.SpaceAnlysisActivity;
import com.zenraren.cleaner.ui.view.ShrinkImageView;
import com.zenraren.cleaner.ui.view.ShrinkPercentFrameLayout;
import com.zenraren.cleaner.ui.view.ShrinkPercentRelativeLayout;
import com.zenraren.cleaner.ui.view.WaveView2;
import com.zenraren.cleaner.widget.MaterialRippleLayout;
import com.zenraren.cleaner.widget.NumberAnimTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class HomeFragment extends android.support.v4.app.Fragment implements View.OnClickListener {

    private ShrinkPercentRelativeLayout storageLayout;
    private ShrinkPercentFrameLayout storageFrame;

    private LinearLayout cpuLayout;

    private LinearLayout appManagerLayout;

    private LinearLayout junkLayout;
    private LinearLayout boostLayout;

    private NumberAnimTextView memoryScoreText;
    private TextView memoryStatusText;
    private NumberAnimTextView memoryPercentText;
    private TextView memoryDetailText;

    /**
     * Used-memory percent from MemoryUtils, refreshed by updateMemoryInfo() on each resume and
     * shown in memoryScoreText.
     */
    private int memoryScore;

    private ShrinkImageView boostIcon;
    private LinearLayout spaceLayout;
    private FrameLayout boostFrame;

    private LottieAnimationView scanAnimView;

    private ImageView statusIcon;
    private TextView statusText;

    private BalloonRelativeLayout balloonLayout;
    private ShrinkPercentRelativeLayout boostRelative;

    private ImageView topIcon;
    private ImageView middleIcon;
    private ImageView bottomIcon;

    private ImageView adImage;

    private WaveView2 waveView;
    private AnimatorSet waveAnimator;

    /**
     * Kept so hideBalloon() and onDestroyView() can stop the tick stream before all tickLimit ticks have
     * arrived.
     */
    private Disposable timerSubscription;
    /**
     * Ticks handled in the current balloon run, reset to 0 by startBalloonTimer(); it reaches
     * tickLimit only after the final tick.
     */
    private int tickCount;
    /**
     * Set to 300 on each run, so at 200 ms per tick a full run lasts 60 seconds.
     */
    private int tickLimit;
    /**
     * Set by hideBalloon() so ticks already queued on the main thread after a dispose add no more
     * balloons.
     */
    private boolean timerStopped;

    /**
     * The Context given to onAttach; onClick launches screens and logs events with it.
     */
    private Context appContext;

    /**
     * True until the first onResume, whose entrance animation comes from the wave animation
     * instead.
     */
    private boolean firstResume = true;
    private boolean clickLocked = false;

    /**
     * These ad views are looked up inside nativeAdContainer by loadFacebookAd(), not during
     * initViews().
     */
    LinearLayout adContainer;
    LinearLayout nativeAdContainer;
    ImageView adIconImage;
    ImageView adCoverImage;
    TextView adBodyText;
    TextView adTitleText;
    TextView adCallToActionText;
    MaterialRippleLayout adRippleButton;

    /**
     * Replaced on every AdMob request and added to nativeAdContainer only after it loads.
     */
    NativeExpressAdView nativeAdView;
    /**
     * Hidden when the AdMob ad loads and made visible when the Facebook ad loads.
     */
    private View adPlaceholder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        View root = inflater.inflate(R.layout.cb, container, false);
        initViews(root);
        return root;
    }

    /**
     * Each run resets the counters and shows an empty balloon layer before subscribing, so a
     * restarted run starts again from tick 0.
     */
    public void startBalloonTimer() {
        tickCount = 0;
        timerStopped = false;

        balloonLayout.setVisibility(View.VISIBLE);
        // Clears any balloons left from an earlier run.
        balloonLayout.reset();

        tickLimit = 300;

        // Interval emits its first value after one 200 ms period, so the twentieth tick, which
        // requests the ad, arrives about 4 seconds in.
        timerSubscription = Flowable.interval(200, TimeUnit.MILLISECONDS)
                .take(tickLimit)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleObserver<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        if (timerStopped) {
                            return;
                        }

                        // the native ad starts loading while the balloons are still running
                        if (tickCount == 19) {
                            loadFacebookAd();
                        }

                        // Incremented before the balloon is added, so the listener of the 300th
                        // balloon sees tickCount equal to tickLimit.
                        tickCount++;
                        balloonLayout.addBalloon(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Any balloon that ends after the final tick closes the layer, so
                                // the run ends when the balloons still on screen finish, not when
                                // the last tick arrives.
                                if (tickCount == tickLimit) {
                                    hideBalloon();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });

                    }
                });
    }


    /**
     * Slides the boost icon up from 200 dp and the top and bottom icons in from 20 dp. The icons
     * are made visible first because onPause() hides them.
     */
    private void playEntranceAnimation() {
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(boostIcon, "translationY", DisplayTimeUtil.dpToPx(200), 0).setDuration(500),
                ObjectAnimator.ofFloat(topIcon, "translationY", -DisplayTimeUtil.dpToPx(20), 0).setDuration(500),
                ObjectAnimator.ofFloat(bottomIcon, "translationY", DisplayTimeUtil.dpToPx(20), 0).setDuration(500));
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The middle icon is shown but not moved; only the other three icons slide.
        boostIcon.setVisibility(View.VISIBLE);
        topIcon.setVisibility(View.VISIBLE);
        middleIcon.setVisibility(View.VISIBLE);
        bottomIcon.setVisibility(View.VISIBLE);
        animatorSet.start();
    }

    /**
     * Runs once per created view. The wave shift loops forever until onDestroyView or onDestroy
     * cancels waveAnimator.
     */
    private void startWaveAnimation() {
        Log.d("initAnimation", "111");

        List<Animator> animators = new ArrayList<Animator>();
        ObjectAnimator objectAnimatorRatioWave = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0, 1);
        // With INFINITE repeats the shift animation never ends on its own, so the set never ends
        // either.
        objectAnimatorRatioWave.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimatorRatioWave.setDuration(2 * 1000L);
        objectAnimatorRatioWave.setInterpolator(new LinearInterpolator());
        animators.add(objectAnimatorRatioWave);

        float startRatio = 0;
        float endRatio = (float) 0.41;
        long waterLevelAnimDuration = 1000;


        // The water level rises once, from 0 to 0.41 of the view height, over 1 second and slowing
        // at the end.
        ObjectAnimator objectAnimatorRatioLevel = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", startRatio, endRatio);
        objectAnimatorRatioLevel.setDuration(waterLevelAnimDuration);
        objectAnimatorRatioLevel.setInterpolator(new DecelerateInterpolator());

        objectAnimatorRatioLevel.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This is the first entrance animation. onResume() skips its own call on the first pass
                // so the icons do not animate twice.
                playEntranceAnimation();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animators.add(objectAnimatorRatioLevel);
        // Kept in a field so that the lifecycle methods can cancel the looping animation.
        waveAnimator = new AnimatorSet();
        waveAnimator.playTogether(animators);
        waveView.setShowWave(true);
        waveAnimator.start();
    }

    /**
     * The scan view is disabled before the visibility check, so a tap during a run also leaves it
     * disabled until hideBalloon() enables it again.
     */
    private void onScanButtonClick() {
        scanAnimView.setEnabled(false);
        if (balloonLayout.getVisibility() == View.VISIBLE) {
            return;
        }
        startBalloonTimer();
    }

    /**
     * Closes the balloon layer and stops the tick stream. It is called on the last balloon, on any
     * ad result and on the back key, and a repeated call only repeats the same settings.
     */
    private void hideBalloon() {
        scanAnimView.setEnabled(true);
        balloonLayout.setVisibility(View.GONE);
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
        }
        // Set even when the subscription was already disposed, so any tick still queued is
        // ignored.
        timerStopped = true;
    }

    /**
     * Fallback reached only from the Facebook ad's onError. The new view joins nativeAdContainer
     * only in onAdLoaded, so a failed request leaves the container empty.
     */
    private void loadAdmobAd() {
        if (nativeAdView != null) {
            nativeAdContainer.removeView(nativeAdView);
        }
        nativeAdView = new NativeExpressAdView(com.facebook.FacebookSdk.getApplicationContext());
        // The screen width is converted from pixels to dp, and 16 dp are taken off; a screen 360
        // dp wide gives an ad of 344 by 290 dp.
        int dpWidth = DisplayTimeUtil.pxToDp(getContext(), getActivity().getWindowManager().getDefaultDisplay().getWidth());
        nativeAdView.setAdSize(new com.google.android.gms.ads.AdSize(dpWidth - 16, 290));
        nativeAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                .build();
        nativeAdView.setAdListener(new com.google.android.gms.ads.AdListener() {

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d("MainActivity", "onAdFailedToLoad: onAdLoaded");
                // When both ad sources fail, the fallback image is shown in place of an ad, and
                // the back key can close it.
                adImage.setVisibility(View.VISIBLE);
                hideBalloon();
            }

            @Override
            public void onAdLoaded() {
                Log.d("MainActivity", "onAdLoaded: ");
                super.onAdLoaded();
                // The balloons are hidden before the ad is shown, so the ad does not appear under
                // the balloon layer.
                hideBalloon();
                nativeAdContainer.setVisibility(View.VISIBLE);
                adPlaceholder.setVisibility(View.GONE);
                // A new NativeExpressAdView is built on every call; the previous one was removed
                // from this container before the request.
                nativeAdContainer.addView(nativeAdView);

            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        });
        nativeAdView.loadAd(adRequest);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for onClick, which casts it to Activity for some launches.
        appContext = context;
    }

    /**
     * Kept in a field because onAdLoaded reads its title, body, call to action and images after
     * the load completes.
     */
    com.facebook.ads.NativeAd nativeAd;

    /**
     * Called from the balloon timer on tick 19. nativeAdContainer must already be set by
     * initViews(), since all ad views are found inside it.
     */
    public void loadFacebookAd() {
        adContainer = (LinearLayout) nativeAdContainer.findViewById(R.id.oy);
        adIconImage = (ImageView) nativeAdContainer.findViewById(R.id.p0);
        adCoverImage = (ImageView) nativeAdContainer.findViewById(R.id.lj);
        adTitleText = (TextView) nativeAdContainer.findViewById(R.id.lk);
        adBodyText = (TextView) nativeAdContainer.findViewById(R.id.oz);
        adCallToActionText = (TextView) nativeAdContainer.findViewById(R.id.p1);
        adRippleButton = (MaterialRippleLayout) nativeAdContainer.findViewById(R.id.ow);

        // A new NativeAd replaces the field on each call, so only the latest request fills the
        // views.
        nativeAd = new com.facebook.ads.NativeAd(getContext().getApplicationContext(), "FACEBOOK_PLACEMENT_ID");
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Log.d("MainActivity", "onAdLoaded: fb");
                // Any exception while filling the views is caught here, and the views may then be
                // left only partly filled.
                try {
                    hideBalloon();
                    nativeAdContainer.setVisibility(View.VISIBLE);
                    adPlaceholder.setVisibility(View.VISIBLE);
                    adContainer.setBackgroundColor(getActivity().getResources().getColor(R.color.w_));
                    adTitleText.setText(nativeAd.getAdTitle());
                    adBodyText.setText(nativeAd.getAdBody());
                    adCallToActionText.setText(nativeAd.getAdCallToAction());
                    // The ad icon URL is drawn circle-cropped into adCoverImage, and the cover
                    // image URL is drawn into adIconImage.
                    Glide.with(com.facebook.FacebookSdk.getApplicationContext())
                            .load(nativeAd.getAdIcon().getUrl())
                            .bitmapTransform(new Transformation[]{new com.zenraren.cleaner.widget.CropCircleTransformation(com.facebook.FacebookSdk.getApplicationContext())})
                            .into(adCoverImage);
                    Glide.with(com.facebook.FacebookSdk.getApplicationContext())
                            .load(nativeAd.getAdCoverImage().getUrl()).into(adIconImage);
                    List<View> adViews = new ArrayList<View>();
                    adViews.add(adRippleButton);
                    // Only adRippleButton is in the clickable list, so the SDK handles taps on
                    // that button inside the registered container.
                    nativeAd.registerViewForInteraction(nativeAdContainer, adViews);

                    adRippleButton.startRipple();
                } catch (Exception e) {
                    // Errors are sent to Firebase crash logging with a fixed message and are not
                    // rethrown.
                    FirebaseCrash.log("HomeFragment 558 line bug");
                }
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {


                try{
                    Log.d("MainActivity", "onError: " + adError.getErrorMessage());
                    // A Facebook failure hands over to AdMob; if that call throws, the exception
                    // is swallowed and the balloons keep running until their own end.
                    loadAdmobAd();
                }catch (Exception e){

                }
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
     * Must run after the fragment is attached, since it reads resources and the context; if not
     * added, it returns and leaves every view field null.
     */
    public void initViews(View rootView) {
        if (!isAdded()) {
            return;
        }

        junkLayout = (LinearLayout) rootView.findViewById(R.id.nu);
        junkLayout.setOnClickListener(this);

        boostLayout = (LinearLayout) rootView.findViewById(R.id.nt);
        boostLayout.setOnClickListener(this);

        cpuLayout = (LinearLayout) rootView.findViewById(R.id.o0);
        cpuLayout.setOnClickListener(this);

        appManagerLayout = (LinearLayout) rootView.findViewById(R.id.nx);
        appManagerLayout.setOnClickListener(this);

        boostRelative = (ShrinkPercentRelativeLayout) rootView.findViewById(R.id.nh);
        // The shrink layouts and the boost icon take this fragment as their listener, so their ids
        // also reach the onClick switch.
        boostRelative.setShrinkOnClick(this);

        boostFrame = (FrameLayout) rootView.findViewById(R.id.nf);
        boostFrame.setOnClickListener(this);

        boostIcon = (ShrinkImageView) rootView.findViewById(R.id.ng);
        boostIcon.setShrinkOnClick(this);

        storageLayout = (ShrinkPercentRelativeLayout) rootView.findViewById(R.id.nl);
        storageLayout.setShrinkOnClick(this);

        storageFrame = (ShrinkPercentFrameLayout) rootView.findViewById(R.id.no);
        storageFrame.setShrinkOnClick(this);

        scanAnimView = (LottieAnimationView) rootView.findViewById(R.id.nd);
        scanAnimView.setOnClickListener(this);

        spaceLayout = (LinearLayout) rootView.findViewById(R.id.nk);
        spaceLayout.setOnClickListener(this);

        memoryScoreText = (NumberAnimTextView) rootView.findViewById(R.id.ni);
        memoryStatusText = (TextView) rootView.findViewById(R.id.nj);

        memoryPercentText = (NumberAnimTextView) rootView.findViewById(R.id.nm);
        memoryDetailText = (TextView) rootView.findViewById(R.id.nn);

        statusIcon = (ImageView) rootView.findViewById(R.id.o1);
        statusText = (TextView) rootView.findViewById(R.id.o2);

        balloonLayout = (BalloonRelativeLayout) rootView.findViewById(R.id.o4);
        // An empty listener makes the balloon layer clickable, so taps on it are consumed instead
        // of reaching the tiles beneath.
        balloonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        topIcon = (ImageView) rootView.findViewById(R.id.nr);
        middleIcon = (ImageView) rootView.findViewById(R.id.nq);
        bottomIcon = (ImageView) rootView.findViewById(R.id.np);

        adImage = (ImageView) rootView.findViewById(R.id.o3);

        waveView = (WaveView2) rootView.findViewById(R.id.ne);
        waveView.setBorder(0, android.graphics.Color.WHITE);
        waveView.setWaveColor(getResources().getColor(R.color.ez), getResources().getColor(R.color.ey));
        waveView.setShapeType(WaveView2.ShapeType.SQUARE);
        waveView.setAmplitudeRatio(0.01f);
        // Any exception from the wave animation is ignored, so the view is still built without it.
        try {
            startWaveAnimation();
        } catch (Exception ignored) {

        }

        AppUtil.saveDevelopedCountryFlag(getContext().getApplicationContext());

        // A stored value of 0 means no install time yet, so the first run records the current time
        // and later runs keep it.
        if (PrefsStore2.getInstance().getLong("installation_time", 0) == 0) {
            PrefsStore2.getInstance().putLong("installation_time", System.currentTimeMillis());
        }

        // The setting defaults to true, so the notification is shown unless it was turned off.
        if (SettingsHelper.getBooleanSettingApp("notification", true))
            com.zenraren.cleaner.notification_new.NotificationHelper.showNotification(CustomApplication.getInstance());

        // Looked up last; loadFacebookAd() and the back-key handler read these two fields.
        nativeAdContainer = (LinearLayout) rootView.findViewById(R.id.k5);
        adPlaceholder = rootView.findViewById(R.id.o5);
    }


    /**
     * memoryScore comes from MemoryUtils, while the percent shown beside it is storage used over
     * storage total.
     */
    private void updateMemoryInfo() {
        StorageStats storageStats = new StorageStats();
        long zongRom = storageStats.getTotalBytes();
        long useFullSize = storageStats.getUsedBytes();

        String useRoom = com.zenraren.cleaner.utils.memory.MemoryFormatter.formatSize(useFullSize);
        String zongRoom = com.zenraren.cleaner.utils.memory.MemoryFormatter.formatSize(zongRom);
        memoryScore = com.zenraren.cleaner.utils.memory.MemoryUtils.getUsedMemoryPercent(com.facebook.FacebookSdk.getApplicationContext());
        // The used share is truncated, not rounded: 12 GB used of 32 GB gives 0.375, times 100 is
        // 37.5, shown as "37%".
        String percent = (int) (useFullSize * 1.0 / zongRom * 100) + "%";

        String detail = useRoom + " / " + zongRoom;
        String status = com.zenraren.cleaner.utils.memory.MemoryUtils.getMemoryUsageText(com.facebook.FacebookSdk.getApplicationContext());

        memoryDetailText.setText(detail);
        memoryStatusText.setText(status);
        memoryPercentText.setText(percent);

        memoryScoreText.setPostfixString("%");
        // The suffix is set before the number, so the score is shown with "%" after it.
        memoryScoreText.setNumberString("" + memoryScore);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the balloon ticks so that none reach the views of a destroyed layout.
        if (timerSubscription != null && !timerSubscription.isDisposed()) {
            timerSubscription.dispose();
        }
        // The wave shift repeats forever; a new one starts when the view is recreated.
        if (waveAnimator != null && waveAnimator.isRunning())
            waveAnimator.cancel();
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped when ClickThrottle reports calls that come too often, which stops
        // double launches.
        if (clickLocked || ClickThrottle.isCalledTooFrequently()) {
            return;
        }
        switch (v.getId()) {
            // The scan animation starts the balloon run.
            case R.id.nd:
                onScanButtonClick();
                break;
            // Four views open the boost scan: the boost tile, the boost icon, its frame and the
            // shrink layout around it.
            case R.id.nt:
            case R.id.ng:
            case R.id.nf:
            case R.id.nh:
                FacebookLogger.INSTANCE.logEvent("main_page_btn_click_boost");
                BoostScanActivity_Revolution.start3(appContext, null, null);
                break;
            case R.id.nu:
                FacebookLogger.INSTANCE.logEvent("main_page_btn_click_clean");
                // The cast requires the context stored in onAttach(Context) to be an Activity, or a
                // ClassCastException is thrown.
                JunkFilesScanActivity_Revolution.launchFrom((Activity) appContext);
                break;
            case R.id.nx:
                FacebookLogger.INSTANCE.logEvent("main_page_btn_click_appmanager");
                startActivity(new Intent(appContext, AppManagerActivity_New.class));
                break;
            // Three views open the storage analysis screen.
            case R.id.no:
            case R.id.nk:
            case R.id.nl:
                FacebookLogger.INSTANCE.logEvent("main_page_btn_click_spaceanly");
                startActivity(new Intent(appContext, SpaceAnlysisActivity.class));
                break;
            case R.id.o0:
                FacebookLogger.INSTANCE.logEvent("main_page_btn_click_cpu_cooler");
                // This cast needs the same Activity context as the junk case.
                CpuActivity.launch((Activity) appContext);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreen("MainActivity");
        // Refreshed on every resume, so the figures change after returning from a cleaning screen.
        updateMemoryInfo();

        com.facebook.appevents.AppEventsLogger.activateApp(appContext);
        // The first resume skips the entrance animation because the wave animation's end plays it.
        if (firstResume) {
            firstResume = false;
        } else {
            playEntranceAnimation();
        }

        // The root view must be focusable and focused to receive the back key; a new listener
        // replaces the old one on each resume.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key release is handled, so each back press closes just one layer.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {

                    if (balloonLayout.getVisibility() == View.VISIBLE) {
                        hideBalloon();
                        return true;
                    } else if (nativeAdContainer.getVisibility() == View.VISIBLE) {
                        nativeAdContainer.setVisibility(View.GONE);
                        return true;
                    } else if (adImage.getVisibility() == View.VISIBLE) {
                        adImage.setVisibility(View.GONE);
                        return true;
                    } else {
                        // Returning false lets the activity handle back when no layer is open.
                        return false;
                    }
                }

                return false;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with activateApp in onResume for app-event session tracking.
        com.facebook.appevents.AppEventsLogger.deactivateApp(appContext);
        PrefsStore2.getInstance(appContext).putBoolean("once_install", true);
        // The icons are hidden so that the next onResume slides them in from hidden.
        boostIcon.setVisibility(View.GONE);
        topIcon.setVisibility(View.GONE);
        middleIcon.setVisibility(View.GONE);
        bottomIcon.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // The animator may already have been cancelled in onDestroyView; isRunning() keeps the
        // cancel from running twice.
        if (waveAnimator != null && waveAnimator.isRunning())
            waveAnimator.cancel();

        // Clears Glide's in-memory cache, which held the ad images loaded with the application
        // context.
        Glide.get(com.facebook.FacebookSdk.getApplicationContext()).clearMemory();

        waveAnimator = null;
        super.onDestroy();
    }
}
