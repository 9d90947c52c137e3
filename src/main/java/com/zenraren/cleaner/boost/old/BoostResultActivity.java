/*
 * Shows the outcome of a memory boost after a background flash, then an ad. initViews reads the
 * intent extras and starts animateBackground, whose flash start triggers showResultAnimation; when
 * that ends, hideAnimAndShowResult fades the animation out, animates the result view in, binds the
 * ad card and runs computeAdDelay, which loads a Facebook native ad with an AdMob native express
 * ad as the error fallback. The adShown flag lets only the first ad to load be shown. A counter
 * stored under succeed_times is read in computeAdDelay, raised when a Facebook ad fills and
 * lowered when an AdMob ad fills.
 */
package com.zenraren.cleaner.boost.old;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.junkclean.old.JunkFilesScanActivity;
import com.zenraren.cleaner.notification.NotificationCleanerActivity;
import com.zenraren.cleaner.notification.NotificationGuideActivity;
import com.zenraren.cleaner.notification.NotificationMonitorService;
import com.zenraren.cleaner.notification.NotificationSettingsActivity;
import com.zenraren.cleaner.ui.activity.BoostScanActivity;
import com.zenraren.cleaner.ui.activity.BaseActivity;
import com.zenraren.cleaner.ui.view.CleanResultView;
import com.zenraren.cleaner.utils.memory.AppProcessInfo;
import com.zenraren.cleaner.utils.memory.MemoryUtils;
import com.zenraren.cleaner.boost.view.BoostResultAnimView_Revolution;
import com.zenraren.cleaner.widget.CropCircleTransformation;
import com.zenraren.cleaner.widget.MaterialRippleLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.Analytics;
import unnamed.AppLogger;
import unnamed.AdUnitIds;
import unnamed.DisplayTimeUtil;
import unnamed.FacebookLogger;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import unnamed.PrefsStore2;

public class BoostResultActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set by whichever ad listener fills first; both listeners and loadAdmobBanner check it, so a
     * second ad is never added.
     */
    private boolean adShown = false;
    /**
     * Set in onStop and read only by the log line in hideAnimAndShowResult.
     */
    private boolean stopped = false;

    /**
     * Cached copy of the succeed_times preference, loaded in computeAdDelay (default 12) and
     * written back after each fill; the listeners raise it only up to 22 and lower it only down to
     * 1.
     */
    private int successCount;
    /**
     * Chosen from successCount in computeAdDelay; 800 until that runs.
     */
    private int adDelay = 800;

    private TextView titleView;
    private TextView bodyView;
    private TextView actionView;
    private ImageView topImage;
    private ImageView iconImage;
    private CleanResultView resultView;

    private LinearLayout adFrame;
    private LinearLayout adContainer;

    //ad
    private NativeExpressAdView adView;// admob
    NativeAd fbNativeAd;// facebook
    MaterialRippleLayout rippleLayout;


    /**
     * Faded to alpha 0 before the result view animates in.
     */
    private BoostResultAnimView_Revolution animView;
    /**
     * Receives the solid background colour when the flash ends.
     */
    private FrameLayout backgroundFrame;
    /**
     * Scaled from 1 to 20 on both axes during the flash, visible only while it runs.
     */
    private View flashView;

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
    private String succeedKey = "succeed_times";


    /**
     * delay is the start delay of the 400 ms fade: 0 after the real result, 2000 after the
     * default. The ad views are bound before computeAdDelay because the ad callbacks write into
     * them.
     */
    private void hideAnimAndShowResult(long delay) {
        AppLogger.logInfo("BoostResultActivity", "showResultView: " + adShown + stopped);

        animView.animate().alpha(0)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        resultView.animateIn(freedMemory, cleanFrom);
                    }
                })
                .setStartDelay(delay)
                .setDuration(400L)
                .start();

        bindViews();

        computeAdDelay();
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context. The list and amount go in
     * together or not at all, so start(ctx, 0, list) sends only clean_from and the page plays the
     * default animation.
     */
    public static void start(Context context, long freed, List<AppProcessInfo> killList){
        Intent intent = new Intent(context, BoostResultActivity.class);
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
     * Reads the counter (12 when unset) and buckets it: below 5 gives 0 ms, 5 to 10 gives 800, 11
     * to 20 gives 1200 and above 20 gives 1800. With the default 12, adDelay becomes 1200.
     */
    private void computeAdDelay() {
        successCount = PrefsStore2.getInstance(this).getInt(succeedKey, 12);
        if (successCount < 5) {
            adDelay = 0;
        } else if (successCount <= 10) {
            adDelay = 800;
        } else if (successCount <= 20) {
            adDelay = 1200;
        } else {
            adDelay = 1800;
        }

        // The ad request always follows the counter read, so successCount is current when a fill
        // adjusts it.
        loadFacebookAd();
    }

    /**
     * Skipped entirely once an ad is shown. Width is the screen width passed through
     * DisplayTimeUtil.pxToDp, less 16, by 290 tall; the view joins the result card only when it
     * loads.
     */
    private void loadAdmobBanner() {
        if (!adShown) {
            adView = new NativeExpressAdView(getApplicationContext());
            int w = getWindowManager().getDefaultDisplay().getWidth();
            adView.setAdSize(new AdSize(DisplayTimeUtil.pxToDp(BoostResultActivity.this, w) - 16, 290));
            adView.setAdUnitId("YOUR_ADMOB_AD_UNIT_ID");
            AdRequest request = new AdRequest.Builder().build();
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // Only logged, so the page shows no ad when both networks fail.
                    Log.d("BoostResultActivity", "onAdFailedToLoad: ");
                }

                @Override
                public void onAdLoaded() {
                    // Rechecked here because the flag may have been set while this request was in
                    // flight; the first fill wins.
                    if (!adShown) {
                        adShown = true;
                        super.onAdLoaded();
                        resultView.addAdView(adView);
                        // An AdMob fill lowers the counter by one but never below 1: 5 becomes 4,
                        // 1 stays 1.
                        if (successCount > 1) {
                            successCount--;
                            PrefsStore2.getInstance(BoostResultActivity.this).putInt(succeedKey, successCount);
                        }
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            adView.loadAd(request);
        }
    }

    /**
     * The flash scales flashView from 1 to 20 on both axes over 600 ms. Its start makes the view
     * visible and begins the result animation, so both run together; its end sets the status bar
     * and backgroundFrame to the colour getLayoutId uses and hides the flash.
     */
    private void animateBackground() {
        ObjectAnimator flash = ObjectAnimator.ofPropertyValuesHolder(flashView,
                PropertyValuesHolder.ofFloat("scaleX", 1, 20),
                PropertyValuesHolder.ofFloat("scaleY", 1, 20));
        flash.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setStatusBarColor(getResources().getColor(R.color.bb));
                ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.bb));
                // setBackground exists only from API 16, so older devices use
                // setBackgroundDrawable.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    backgroundFrame.setBackgroundDrawable(colorDrawable);
                } else {
                    backgroundFrame.setBackground(colorDrawable);
                }
                flashView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                flashView.setVisibility(View.VISIBLE);

                // Started here rather than after the flash, so the result animation overlaps the
                // flash.
                showResultAnimation();
            }
        });
        flash.setDuration(600).start();
    }

    /**
     * A nonzero freedMemory plays showResult and starts the kill thread as it begins, fading out
     * with no delay; zero plays showDefaultResult, makes the view visible as it starts and holds
     * 2000 ms before fading. Both branches pass 400 to the animation view.
     */
    private void showResultAnimation() {
        if(freedMemory != 0) {
            animView.showResult(freedMemory, 400, new AnimatorListenerAdapter() {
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
            animView.showDefaultResult(400, new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    hideAnimAndShowResult(2000);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    animView.setVisibility(View.VISIBLE);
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

    /**
     * Binds the ad card's views; only called from hideAnimAndShowResult, before any ad callback
     * can fire.
     */
    private void bindViews() {
        adContainer = (LinearLayout) findViewById(R.id.k5);
        adFrame = (LinearLayout) findViewById(R.id.oy);

        topImage = (ImageView) findViewById(R.id.p0);
        iconImage = (ImageView) findViewById(R.id.lj);
        titleView = (TextView) findViewById(R.id.lk);
        bodyView = (TextView) findViewById(R.id.oz);
        actionView = (TextView) findViewById(R.id.p1);

        rippleLayout = (MaterialRippleLayout) findViewById(R.id.ow);
    }


    /**
     * Requests a native ad for the placement AdUnitIds gives for ad_boost_result; on load it fills
     * and reveals the card unless an ad is already shown, and on error it tries AdMob.
     */
    private void loadFacebookAd() {
        fbNativeAd = new NativeAd(getApplicationContext(), AdUnitIds.getFacebookPlacementId(
                getApplicationContext(), "ad_boost_result"));
        fbNativeAd.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Log.d("BoostResultActivity", "onError: 12345");
                // An ad that loads after another is already shown is ignored, leaving the card
                // unchanged.
                if (!adShown) {
                    adShown = true;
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

                    // A Facebook fill raises the counter by one only while it is at most 21, so it
                    // tops out at 22: 12 becomes 13, 22 stays 22.
                    if (successCount <= 21) {
                        successCount++;
                        PrefsStore2.getInstance(BoostResultActivity.this).putInt(succeedKey, successCount);
                    }

                    rippleLayout.startRipple();
                }
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                Log.d("BoostResultActivity", "onError: 1234" + error.getErrorMessage());
                // AdMob is only tried after Facebook fails, and only if nothing is shown yet.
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


    @Override
    public int getLayoutId() {
        // Sets statusBarColor as a side effect, so the colour is set whenever the layout is
        // requested.
        statusBarColor = getResources().getColor(R.color.bb);
        return R.layout.a7;
    }

    /**
     * Views are bound and the boost text set before animateBackground starts them; extras are read
     * first because showResultAnimation branches on freedMemory.
     */
    @Override
    public void initViews() {

        cleanFrom = getIntent().getStringExtra("clean_from");
        findViewById(R.id.gx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        flashView = findViewById(R.id.ej);
        animView = (BoostResultAnimView_Revolution) findViewById(R.id.ek);
        animView.setBoostText(getResources().getString(R.string.e_));
        backgroundFrame = (FrameLayout) findViewById(R.id.ei);
        resultView = (CleanResultView) findViewById(R.id.el);
        resultView.setStartExtraListener(this);

        readIntentExtras();

        animateBackground(); // this shows result too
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
                BoostScanActivity.start(getApplicationContext(), null, null);
                finish();

                FacebookLogger.INSTANCE.logEvent("btn_click_boost");
                Analytics.trackEvent("boost_category", "btn_click_boost");
                break;

            case R.id.pe: // start junk clean
                JunkFilesScanActivity.start5(this);
                finish();

                FacebookLogger.INSTANCE.logEvent("btn_click_clean");
                Analytics.trackEvent("junk_category", "btn_click_clean");
                break;
            case R.id.u5: {  // start notification cleaner
                // With the switch on (default true), no running NotificationMonitorService opens
                // the guide, any held notifications open the cleaner and none opens settings; with
                // it off, the guide opens tagged from=menu_notification.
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
     * Kills each listed package in turn, then clears the list so a later run finds nothing to
     * kill.
     */
    class KillProcessThread extends Thread {
        @Override
        public void run() {
            if(killList != null && killList.size() != 0) {
                Iterator<AppProcessInfo> appProcessInfoIterator = killList.iterator();
                while (appProcessInfoIterator.hasNext()) {
                    AppProcessInfo appProcessInfo = appProcessInfoIterator.next();
                    MemoryUtils.killBackgroundApp(appProcessInfo.packageName, BoostResultActivity.this);
                }
                killList.clear();
            }
        }
    }
}
