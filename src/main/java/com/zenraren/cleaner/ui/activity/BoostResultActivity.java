/*
 * Shows the outcome of a memory boost. start packs the freed amount and the processes to kill into
 * an Intent; initViews reads them back, requests an ad and plays a color-expansion animation that
 * triggers the result animation, during which a background thread kills the listed processes
 * before resultView animates in. A Facebook native ad is requested at once and, after a delay
 * chosen from a stored counter, an AdMob ad is requested if none has loaded yet. The adLoaded flag
 * lets only the first ad to load be shown. A Facebook success raises the counter and an AdMob
 * success lowers it, which changes the delay used on the next visit.
 */
package com.zenraren.cleaner.ui.activity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.View;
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
import unnamed.DisplayTimeUtil;
import unnamed.Logger;
import unnamed.PrefsStore2;
import com.zenraren.cleaner.utils.memory.AppProcessInfo;
import com.zenraren.cleaner.utils.memory.MemoryUtils;
import com.zenraren.cleaner.boost.view.BoostResultAnimView_Revolution;
import com.zenraren.cleaner.widget.CropCircleTransformation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Activity for displaying result of a cleaning operation.
 */
public class BoostResultActivity extends BaseActivity implements View.OnClickListener {

    private FrameLayout mainLayout;
    private View expandView;
    private BoostResultAnimView_Revolution animView;
    /**
     * Amount freed, read from the "memory" extra; 0 selects the default-result animation and skips
     * killing processes.
     */
    private long memorySize;
    private Thread cleanThread;
    private String cleanFrom;

    List<AppProcessInfo> processList;
    private CleanResultView resultView;

    private NativeExpressAdView adView;

    /**
     * Set by whichever ad listener succeeds first; every ad listener checks it before showing an
     * ad.
     */
    private boolean adLoaded = false;

    private boolean stopped = false;
    /**
     * Overwritten by scheduleAd before use.
     */
    private int scheduleDelay = 800;
    /**
     * Preferences key for adRequestTimes.
     */
    private String succeedTimesKey = "succeed_times";

    private TextView adActionText;
    private ImageView adImage;
    private ImageView adIcon;
    private TextView adTitle;
    private LinearLayout adMainLayout;
    private TextView adSummary;
    private LinearLayout adWrapper;

    NativeAd nativeAd;
    /**
     * Counter kept between 1 and 22 by the two ad listeners; it picks the fallback delay.
     */
    private int adRequestTimes;
    /**
     * Kept so onDestroy can cancel a pending AdMob fallback.
     */
    private io.reactivex.disposables.Disposable adDisposable;

    /**
     * Fades the animation view out over 400 ms after the given delay, and only once the fade ends
     * hands memorySize and cleanFrom to resultView to animate in.
     */
    private void showResult(long delay) {
        Logger.debug("BoostResultActivity", "showResultView: " + adLoaded + stopped);
            animView.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    resultView.animateIn(memorySize, cleanFrom);
                }
            }).setStartDelay(delay).setDuration(400).start();
    }

    public static void start(Context context, long memorySize, List<AppProcessInfo> makeKillProcessList) {
        Intent intent = new Intent(context, BoostResultActivity.class);
        // Needed because callers may pass a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("clean_from", "from_phone_boost");

        // Without a list or with zero memory no extras are added, so the screen reads memory as 0
        // and takes the default-result path.
        if(makeKillProcessList != null && memorySize != 0) {
            Bundle bundle = new Bundle();
            // The list must be an ArrayList at runtime, or this cast throws ClassCastException.
            bundle.putParcelableArrayList("boost_kill_list", (ArrayList<? extends Parcelable>) makeKillProcessList);
            intent.putExtras(bundle);
            intent.putExtra("memory", memorySize);
        }

        context.startActivity(intent);
    }

    private void scheduleAd() {
        // With no stored value the default 12 gives a 1200 ms delay.
        adRequestTimes = PrefsStore2.getInstance(this).getInt(succeedTimesKey, 12);
        // Worked tiers: 3 gives 0 ms, 7 gives 800 ms, 15 gives 1200 ms and 22 gives 1800 ms.
        if (adRequestTimes < 5) {
            scheduleDelay = 0;
        } else if (adRequestTimes <= 10) {
            scheduleDelay = 800;
        } else if (adRequestTimes <= 20) {
            scheduleDelay = 1200;
        } else {
            scheduleDelay = 1800;
        }

        // loadFacebookAd runs at subscribe time, and only the completion is delayed, so the
        // Facebook request gets scheduleDelay ms alone before the AdMob fallback is considered.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override public void subscribe(ObservableEmitter<Object> e) {
                loadFacebookAd();
                e.onComplete();
            }
        }).delay(scheduleDelay, TimeUnit.MILLISECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Observer<Object>() {
                @Override public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    adDisposable = d;
                }

                @Override public void onNext(Object value) {

                }

                @Override public void onError(Throwable e) {

                }

                @Override public void onComplete() {
                    // The AdMob request is made only if the Facebook ad has not loaded within the
                    // delay.
                    if (!adLoaded) loadAdmobAd();
                }
            });
    }

    private void loadAdmobAd() {
        if (adLoaded) return;

        adView = new NativeExpressAdView(getApplicationContext());
        int screenWidth = (int) this.getWindowManager().getDefaultDisplay().getWidth();
        // Width is the screen width converted by DisplayTimeUtil.pxToDp, less 16, and the height
        // is fixed at 290.
        adView.setAdSize(new AdSize(DisplayTimeUtil.pxToDp(this, screenWidth) - 16, 290));
        adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                Log.d("BoostResultActivity", "onAdFailedToLoad: ");
            }

            @Override
            public void onAdLoaded() {
                // Ignores this load if the Facebook ad was already shown.
                if (adLoaded) return;
                adLoaded = true;

                super.onAdLoaded();
                // The AdMob view goes into resultView, while a Facebook ad fills the adWrapper
                // views instead.
                resultView.addAdView(adView);

                // Lowering the counter after an AdMob win shortens the wait next time, but never
                // below 1.
                if(adRequestTimes > 1) {
                    adRequestTimes--;
                    PrefsStore2.getInstance(BoostResultActivity.this).putInt(succeedTimesKey, adRequestTimes);
                }
            }
        });
        adView.loadAd(adRequest);
    }

    /**
     * Scales expandView from 1x to 20x over 600 ms; the result animation starts together with it,
     * and at the end the layout and status bar take color_main and the now redundant overlay is
     * hidden.
     */
    private void playExpandAnimation() {
        ObjectAnimator expandAnim = ObjectAnimator.ofPropertyValuesHolder(expandView, PropertyValuesHolder.ofFloat
                ("scaleX", 1.0f, 20.0f), PropertyValuesHolder.ofFloat("scaleY", 1.0f, 20.0f));
        expandAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setStatusBarColor(getResources().getColor(R.color.color_main));
                ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.color_main));
                if (Build.VERSION.SDK_INT < 16) {
                    mainLayout.setBackgroundDrawable(colorDrawable);
                } else {
                    mainLayout.setBackground(colorDrawable);
                }
                expandView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                expandView.setVisibility(View.VISIBLE);
                playResultAnimation();
            }
        });

        expandAnim.setDuration(600).start();
    }

    /**
     * With memory freed, the count-up animation starts the kill thread and the fade follows with
     * no delay; otherwise the default result stays visible for 2000 ms before fading.
     */
    private void playResultAnimation() {
        if (memorySize != 0) {
            animView.showResult(memorySize, 400, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Killing is done on its own thread so the animation is not blocked.
                    if(memorySize != 0) {
                        cleanThread = new KillProcessThread();
                        cleanThread.start();
                    }
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    showResult(0);
                }
            });
        } else {
            animView.showDefaultResult(400, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    animView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    showResult(2000);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        // Sets the inherited status bar color along with returning the layout.
        statusBarColor = getResources().getColor(R.color.color_main);
        return R.layout.activity_boost_result;
    }

    /**
     * If reading the list throws, memorySize keeps its default 0 and the default-result path is
     * taken.
     */
    private void readIntentExtras() {
        try {
            processList = getIntent().getParcelableArrayListExtra("boost_kill_list");
            memorySize = getIntent().getLongExtra("memory", 0l);
            cleanFrom = getIntent().getStringExtra("clean_from");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These views must be bound before scheduleAd, because the Facebook listener writes into them.
     */
    private void bindAdViews() {
        adWrapper = (LinearLayout) findViewById(R.id.ad_wrapper);
        adMainLayout = (LinearLayout) findViewById(R.id.ad_main_ll);
        adImage = (ImageView) findViewById(R.id.ad_iv);
        adIcon = (ImageView) findViewById(R.id.simple_locker_ad_icon);
        adTitle = (TextView) findViewById(R.id.simple_locker_ad_title);
        adActionText = (TextView) findViewById(R.id.ad_action_tv);
        adSummary = (TextView) findViewById(R.id.ad_summary);
    }

    private void loadFacebookAd() {
        nativeAd = new NativeAd(getApplicationContext(), "YOUR_FACEBOOK_PLACEMENT_ID");
        nativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores this load if the AdMob ad was already shown.
                if (adLoaded) return;
                adLoaded = true;

                adWrapper.setVisibility(View.VISIBLE);
                adTitle.setText(nativeAd.getAdTitle());
                adActionText.setText(nativeAd.getAdBody());
                adSummary.setText(nativeAd.getAdCallToAction());
                Glide.with(getApplicationContext()).load(nativeAd.getAdIcon().getUrl())
                        .bitmapTransform(new com.bumptech.glide.load.Transformation[]{new CropCircleTransformation(getApplicationContext())})
                        .into(adIcon);
                Glide.with(getApplicationContext()).load(nativeAd.getAdCoverImage().getUrl())
                        .into(adImage);
                // Registers the wrapper so that taps on the card are handled as ad clicks.
                nativeAd.registerViewForInteraction(adWrapper);
                // The counter rises at most to 22, which keeps the delay at the 1800 ms tier.
                if (adRequestTimes <= 21) {
                    adRequestTimes++;
                    PrefsStore2.getInstance(BoostResultActivity.this).putInt(succeedTimesKey, adRequestTimes);
                }
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {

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

    /**
     * The order matters: extras are read before playExpandAnimation because playResultAnimation
     * branches on memorySize, and the ad views are bound before scheduleAd.
     */
    @Override
    public void initViews() {
        cleanFrom = getIntent().getStringExtra("clean_from");
        findViewById(R.id.title_back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        expandView = findViewById(R.id.anim_color_expand_view);

        animView = (BoostResultAnimView_Revolution) findViewById(R.id.result_anim_view);
        animView.setBoostText(getResources().getString(R.string.free_memory));
        mainLayout = (FrameLayout) findViewById(R.id.boost_result_main_layout);

        resultView = (CleanResultView) findViewById(R.id.clean_result_admobie);
        // Buttons inside resultView report to onClick below.
        resultView.setStartExtraListener(this);
        readIntentExtras();
        bindAdViews();
        scheduleAd();
        playExpandAnimation();
    }

    /**
     * Routes the result screen's buttons; only the notification-guide and ignore-list cases set
     * intent for the shared start at the end, while the other cases start their screens directly.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
        case R.id.title_back_btn:
            finish();
            break;
        case R.id.u5:
            // With the notification cleaner switched off, the guide opens with a "from" extra;
            // otherwise the guide, cleaner or settings screen is chosen by whether the monitor
            // service is running and whether it holds notifications.
            if(PrefsStore2.getInstance(getApplicationContext()).getBooleanWithDefault("notification_cleaner_switch_key", true) == false) {
                intent = new Intent(getApplicationContext(), NotificationGuideActivity.class);
                intent.putExtra("from", "menu_notification");
            } else if (NotificationMonitorService.getInstance() == null) {
                startActivity(new Intent(getApplicationContext(), NotificationGuideActivity.class));
            } else if (NotificationMonitorService.getInstance().getNotifications().size() > 0) {
                startActivity(new Intent(getApplicationContext(), NotificationCleanerActivity.class));
            } else {
                startActivity(new Intent(getApplicationContext(), NotificationSettingsActivity.class));
            }
            break;
        case R.id.k_:
            // Starts a new boost scan and closes this result screen.
            BoostScanActivity.start(getApplicationContext(), null, null);
            finish();
            FacebookLogger.INSTANCE.logEvent("btn_click_boost");
            Analytics.trackEvent("boost_category", "btn_click_boost");
            break;
        case R.id.pe:
            JunkFilesScanActivity.start(BoostResultActivity.this);
            finish();
            FacebookLogger.INSTANCE.logEvent("btn_click_clean");
            Analytics.trackEvent("junk_category", "btn_click_clean");
            break;
        case R.id.open_func_ignorelist:
            intent = new Intent(BoostResultActivity.this, IgnoreListActivity.class);
            FacebookLogger.INSTANCE.logEvent("btn_click_ignore");
            Analytics.trackEvent("btn_click_ignore", "btn_click_ignore");
            break;
        }
        if(intent != null)
            startActivity(intent);
    }

    /**
     * Kills each listed package, then clears the list so a second run does nothing; an empty or
     * null list returns at once.
     */
    class KillProcessThread extends Thread {
        public void run() {
            if(processList == null || processList.size() == 0) {
                return;
            }
            for(AppProcessInfo process : processList) {
                MemoryUtils.killBackgroundApp(process.packageName, BoostResultActivity.this);
            }
            processList.clear();
        }
    }

    @Override
    protected void onDestroy() {
        cleanThread = null;
        // Disposing cancels the delayed completion, so no AdMob request is made after the screen
        // is gone.
        if (adDisposable != null) adDisposable.dispose();
        resultView.resetListeners();
        // Failures while destroying either ad are ignored so that super.onDestroy still runs.
        try {
            if(adView != null) adView.destroy();
            if (nativeAd != null) nativeAd.destroy();
        } catch (Exception e) {
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the AdMob view with the activity; resume mirrors this, and a null view means the
        // AdMob ad was never requested.
        if (adView != null) {
            try {
                adView.pause();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            try {
                adView.resume();
            } catch (Exception e) {
            }
        }
        Analytics.trackScreen("boost_result_page");

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Set in onStop; the only read shown is the debug log in showResult.
        stopped = true;
    }
}
