/*
 * Shows the outcome of a memory boost, then an ad. start packs the freed amount and kill list into
 * the intent; initViews reads them and plays an intro animation whose end calls
 * hideAnimAndShowResult, which fades the animation out, animates the result view in, binds the ad
 * card and requests a Facebook native ad, falling back to an AdMob native express ad only on a
 * Facebook error. When memory was freed, a KillProcessThread kills the listed packages as the
 * animation starts. Result-view buttons route through onClick to the next screen, and the
 * lifecycle methods pause, resume and destroy whichever ads exist.
 */
package com.zenraren.cleaner.boost.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import com.zenraren.cleaner.boost.view.BoostResultAnimView_Revolution;
import com.zenraren.cleaner.junkclean.activity.JunkFilesScanActivity_Revolution;
import com.zenraren.cleaner.notification.NotificationCleanerActivity;
import com.zenraren.cleaner.notification.NotificationGuideActivity;
import com.zenraren.cleaner.notification.NotificationMonitorService;
import com.zenraren.cleaner.notification.NotificationSettingsActivity;
import com.zenraren.cleaner.ui.activity.BaseActivity;
import com.zenraren.cleaner.ui.view.CleanResultView;
import com.zenraren.cleaner.utils.memory.AppProcessInfo;
import com.zenraren.cleaner.utils.memory.MemoryUtils;
import com.zenraren.cleaner.widget.CropCircleTransformation;
import com.zenraren.cleaner.widget.MaterialRippleLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;

import unnamed.Analytics;
import unnamed.AdUnitIds;
import unnamed.DisplayTimeUtil;
import unnamed.FacebookLogger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import unnamed.PrefsStore2;

/**
 * Description:加速结果页面
 */
public class BoostResultActivity_Revolution extends BaseActivity  implements View.OnClickListener {

    /**
     * Faded to alpha 0 before the result view animates in.
     */
    private BoostResultAnimView_Revolution animView;

    private TextView titleView;
    private TextView bodyView;
    private TextView actionView;
    private ImageView topImage;
    private ImageView iconImage;
    /**
     * Its buttons call onClick through setStartExtraListener, and it receives the AdMob view once
     * that ad loads.
     */
    private CleanResultView resultView;

    /**
     * Bound only in bindViews, so it is null until the intro ends; it stays hidden until a
     * Facebook ad loads.
     */
    private LinearLayout adContainer;


    //ad
    private NativeExpressAdView adView;// admob
    NativeAd fbNativeAd;// facebook
    MaterialRippleLayout rippleLayout;


    private boolean stopped = false;
    /**
     * Set only when the real-result animation starts; onDestroy merely drops the reference, and a
     * running thread finishes on its own.
     */
    private Thread killThread;
    /**
     * Read from the intent; null when start got a null list or a freed amount of 0, and emptied
     * after KillProcessThread runs.
     */
    List<AppProcessInfo> killList;
    /**
     * 0 when the extra is absent, which selects the default animation and skips killing.
     */
    private long freedMemory;
    private String cleanFrom;
    private boolean initialized = false;
    private String succeedKey = "succeed_times";


    /**
     * delay is the start delay of the 400 ms fade: 0 after the real result, 2000 after the default
     * one. The result view animates in only when the fade ends, while the ad request goes out at
     * once.
     */
    private void hideAnimAndShowResult(long delay) {

        animView.animate().alpha(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        resultView.animateIn(freedMemory, cleanFrom);
                    }
                })
                .setStartDelay(delay).setDuration(400L).start();

        // Must precede loadFacebookAd: its onAdLoaded writes into these views, which are null
        // until bound here.
        bindViews();

        loadFacebookAd();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context. The list and amount go in
     * together or not at all: start(ctx, 0, list) or start(ctx, n, null) sends only clean_from, so
     * the page sees 0 freed and plays the default animation.
     */
    public static void start(Context context, long freed, List<AppProcessInfo> killList){
        Intent intent = new Intent(context, BoostResultActivity_Revolution.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("clean_from", "from_phone_boost");

        if(killList != null && freed != 0) {
            Bundle b = new Bundle();
            // The cast throws ClassCastException unless the list is an ArrayList at runtime.
            b.putParcelableArrayList("boost_kill_list", (ArrayList)killList);
            intent.putExtras(b);
            intent.putExtra("memory", freed);
        }
        context.startActivity(intent);
    }

    /**
     * Width is the screen width passed through DisplayTimeUtil.pxToDp, less 16, and the height is
     * 290: if pxToDp gives 360, the ad is 344 by 290. The view joins the page only once it loads.
     */
    private void loadAdmobBanner() {
        adView = new NativeExpressAdView(getApplicationContext());
        int w = getWindowManager().getDefaultDisplay().getWidth();
        adView.setAdSize(new AdSize(DisplayTimeUtil.pxToDp(BoostResultActivity_Revolution.this, w) - 16, 290));
        adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
        AdRequest request = new AdRequest.Builder().build();
        adView.setAdListener(new com.google.android.gms.ads.AdListener(){

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Only logged, so the page shows no ad when both networks fail.
                Log.d("BoostResultActivity", "onError onAdFailedToLoad: ");
            }

            @Override
            public void onAdLoaded() {
                Log.d("BoostResultActivity", "onError onAdLoaded: ");
                super.onAdLoaded();
                // Adding the view on load rather than on creation keeps an empty slot out of the
                // result card.
                resultView.addAdView(adView);
                // Each filled AdMob ad logs a purchase event of a fixed USD amount through
                // Facebook app events.
                AppEventsLogger logger = AppEventsLogger.newLogger(BoostResultActivity_Revolution.this);
                double purchaseAmount = (0.001113);
                Currency currency = Currency.getInstance("USD");
                logger.logPurchase(BigDecimal.valueOf(purchaseAmount), currency);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }


        });
        adView.loadAd(request);
    }

    /**
     * A nonzero freedMemory plays showResult, starts the kill thread as it begins and fades out
     * with no delay; zero plays showDefaultResult and holds it 2000 ms before fading. The view is
     * made visible first in both branches.
     */
    private void playIntroAnimation() {

        if(freedMemory != 0) {

            animView.setVisibility(View.VISIBLE);
            animView.showResult(freedMemory, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    hideAnimAndShowResult(0);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    if(freedMemory!=0) {
                        // Killing runs off the main thread so it doesn't stall the animation that
                        // just began.
                        killThread = new KillProcessThread();
                        killThread.start();
                    }
                }
            });
        } else {
            animView.setVisibility(View.VISIBLE);
            animView.showDefaultResult(new AnimatorListenerAdapter() {
              @Override
             public void onAnimationEnd(Animator animation) {
                    hideAnimAndShowResult(2000);
            }

            @Override
          public void onAnimationStart(Animator animation) {
            }
            });
        }

    }

    /**
     * Exceptions are printed and swallowed; fields not yet read keep their defaults, so a bad
     * extra ends on the default animation with nothing killed.
     */
    private void readIntentExtras() {

        try {
            killList = getIntent().getParcelableArrayListExtra("boost_kill_list");
            freedMemory = getIntent().getLongExtra("memory", 0);
            cleanFrom = getIntent().getStringExtra("clean_from");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {

            adContainer = (LinearLayout) findViewById(R.id.k5);
            topImage = (ImageView) findViewById(R.id.p0);
            iconImage = (ImageView) findViewById(R.id.lj);
            titleView = (TextView) findViewById(R.id.lk);
            bodyView = (TextView) findViewById(R.id.oz);
            actionView = (TextView) findViewById(R.id.p1);
            rippleLayout = (MaterialRippleLayout) findViewById(R.id.ow);

    }

    /**
     * Requests a native ad for the placement AdUnitIds gives for ad_boost_result; on load it fills
     * the card and reveals it, and on error it requests the AdMob fallback.
     */
    private void loadFacebookAd() {

        Log.d("BoostResultActivity", "onError loadFbAd: ");

        fbNativeAd = new NativeAd(getApplicationContext(), AdUnitIds.getFacebookPlacementId(
                getApplicationContext(), "ad_boost_result"));
        fbNativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Log.d("BoostResultActivity", "onError: 12345");
                // The container is revealed only once there is content to put in it.
                adContainer.setVisibility(View.VISIBLE);
                titleView.setText(fbNativeAd.getAdTitle());
                bodyView.setText(fbNativeAd.getAdBody());
                actionView.setText(fbNativeAd.getAdCallToAction());

                //downloading and setting the ad icon.
                Glide.with(getApplicationContext()).load(fbNativeAd.getAdIcon().getUrl()).bitmapTransform(new Transformation[]{
                        new CropCircleTransformation(getApplicationContext())}).into(iconImage);

                //download and setting the cover image.
                Glide.with(getApplicationContext()).load(fbNativeAd.getAdCoverImage().getUrl()).into(topImage);

                // Registers the whole container, so a tap anywhere on the card goes to the ad.
                fbNativeAd.registerViewForInteraction(adContainer);

                rippleLayout.startRipple();

                //facebook revenue report
                AppEventsLogger logger = AppEventsLogger.newLogger(BoostResultActivity_Revolution.this);
                // As on the AdMob path, each filled ad logs a purchase of a fixed USD amount.
                double purchaseAmount = 0.001113;
                Currency currency = Currency.getInstance("USD");
                logger.logPurchase(BigDecimal.valueOf(purchaseAmount), currency);

            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                Log.d("BoostResultActivity", "onError: 1234" + error.getErrorMessage());
                // AdMob is only tried after Facebook fails.
                loadAdmobBanner();
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {

            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {

            }
        });
        fbNativeAd.loadAd();
    }


    /**
     * Sets statusBarColor as a side effect, so the colour is set whenever the layout is requested.
     */
    @Override
    public int getLayoutId() {
        statusBarColor = getResources().getColor(R.color.bb);
        return R.layout.a8;
    }

    /**
     * Extras are read before playIntroAnimation because it branches on freedMemory and leads on to
     * the ad loading.
     */
    @Override
    public void initViews() {

        findViewById(R.id.du).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cleanFrom = getIntent().getStringExtra("clean_from");
        animView = (BoostResultAnimView_Revolution) findViewById(R.id.ek);

        resultView = (CleanResultView) findViewById(R.id.el);
        resultView.setStartExtraListener(this);

        readIntentExtras();

        playIntroAnimation(); // this shows result too
    }

    /**
     * Boost and clean open their scan screen, finish this page and log the click to FacebookLogger
     * and Analytics; the notification button only picks a screen and keeps this page. Other ids
     * leave next null, so nothing starts.
     */
    @Override
    public void onClick(View view) {
        Intent next = null;
        switch (view.getId()) {
            case R.id.gx: {
                finish();
                break;
            }
            case R.id.k_:  // start another boost
                BoostScanActivity_Revolution.start3(getApplicationContext(), null, null);
                finish();

                FacebookLogger.INSTANCE.logEvent("btn_click_boost");
                Analytics.trackEvent("boost_category", "btn_click_boost");

                break;

            case R.id.pe: // start clean
                JunkFilesScanActivity_Revolution.launchFrom(this);
                finish();

                FacebookLogger.INSTANCE.logEvent("btn_click_clean");
                Analytics.trackEvent("junk_category", "btn_click_clean");
                break;
            case R.id.u5: {  // start notification cleaner
                // With the switch on (default true), no running NotificationMonitorService opens
                // the guide, any held notifications open the cleaner and none opens settings; with
                // it off, the guide opens tagged from=menu_notification. Example: switch on,
                // service running, 3 notifications gives NotificationCleanerActivity.
                if (PrefsStore2.getInstance(getApplicationContext()).getBooleanWithDefault("notification_cleaner_switch_key", true)) {
                    if (NotificationMonitorService.getInstance() != null) {
                        if (NotificationMonitorService.getInstance().getNotifications().size() > 0) {
                            next = new Intent(getApplicationContext(), NotificationCleanerActivity.class);
                        } else {
                            next = new Intent(getApplicationContext(), NotificationSettingsActivity.class);
                        }
                    } else {
                        next = new Intent(getApplicationContext(), NotificationGuideActivity.class);
                    }
                } else {
                    next = new Intent(getApplicationContext(), NotificationGuideActivity.class);
                    next.putExtra("from", "menu_notification");
                }
                break;
            }
        }
        if (next != null) {
            startActivity(next);
        }
    }

    /**
     * Exceptions from destroying the ads are swallowed so super.onDestroy still runs.
     */
    @Override
    protected void onDestroy() {
        killThread = null;
        resultView.resetListeners();
        try {
            if (adView != null) {
                adView.destroy();
            }
            if (fbNativeAd != null) {
                fbNativeAd.destroy();
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // adView exists only after the Facebook request failed; pause errors are ignored.
        if(adView != null) {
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

        // Recorded on each resume, not only when the page is created.
        Analytics.trackScreen("BoostResult");
    }


    @Override
    protected void onStop(){
        super.onStop();
        stopped = true;
    }

    /**
     * Kills each listed package in turn, then clears the list so a second run does nothing. An
     * exception ends the loop, leaving later packages unkilled and the list uncleared, and is only
     * noted through FirebaseCrash.log.
     */
    class KillProcessThread extends Thread {
        @Override
        public void run() {
            try {
                if(killList != null && killList.size() != 0) {
                    Iterator<AppProcessInfo> appProcessInfoIterator = killList.iterator();
                    while (appProcessInfoIterator.hasNext()) {
                        AppProcessInfo appProcessInfo = appProcessInfoIterator.next();
                        MemoryUtils.killBackgroundApp(appProcessInfo.packageName, BoostResultActivity_Revolution.this);
                    }
                    killList.clear();
                }
            } catch (Exception e) {
                FirebaseCrash.log("BoostResultActivity_Revolution 386 line bug");
            }
        }
    }
}
