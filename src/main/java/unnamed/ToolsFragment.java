/*
 * Shows the tools screen: six rows that open feature screens, a badge whose visibility follows a
 * stored preference, and native ad slots. The framework calls onAttach first, storing the Context
 * that the click listeners later use, then onCreateView, which inflates the layout and runs
 * initViews. initViews wires each row, sets the badge and ends by calling initFacebookAd. The
 * Facebook ad fills its own container when it loads; on error, loadAdmobAd requests an AdMob
 * native ad that is appended to a second container.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.google.android.gms.ads.NativeExpressAdView;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.applock.module.lock.GestureSelfUnlockActivity;
import com.zenraren.cleaner.applock.module.main.ApplockMainActivity;
import com.zenraren.cleaner.applock.service.LoadAppListService;
import com.zenraren.cleaner.appmanager_new.AppManagerActivity_New;
import com.zenraren.cleaner.cpu.CpuActivity;
import com.zenraren.cleaner.deviceinfo.DeviceInfoActivity;
import com.zenraren.cleaner.deviceinfo.WifiSpeedActivity;
import com.zenraren.cleaner.notification.NotificationCleanerActivity;
import com.zenraren.cleaner.notification.NotificationGuideActivity;
import com.zenraren.cleaner.notification.NotificationMonitorService;
import com.zenraren.cleaner.notification.NotificationSettingsActivity;
import com.zenraren.cleaner.storage.activity.BigFilesPickActivity;
import com.zenraren.cleaner.ui.view.CustomFontTextView;
import com.zenraren.cleaner.widget.CropCircleTransformation;
import com.zenraren.cleaner.widget.MaterialRippleLayout;

public class ToolsFragment extends android.support.v4.app.Fragment {


    /**
     * Created in loadAdmobAd and added to adContainer at most once.
     */
    NativeExpressAdView adView;
    com.facebook.ads.NativeAd facebookAd;
    private Context context;
    private LinearLayout cleanerRow;
    private LinearLayout cpuRow;
    private LinearLayout appManagerRow;
    private LinearLayout appLockRow;
    private LinearLayout bigFilesRow;
    private LinearLayout wifiRow;
    private ImageView coolerBadge;
    private CustomFontTextView titleText;
    private TextView subtitleText;
    private LinearLayout adContainer;
    /**
     * Set on the first successful AdMob load, so the ad view is added only once per fragment
     * instance.
     */
    private boolean adAdded;
    LinearLayout fbAdContainer;
    LinearLayout fbAdLayout;
    ImageView fbCoverImage;
    ImageView fbIconImage;
    TextView fbBodyText;
    TextView fbTitleText;
    TextView fbCallToAction;
    MaterialRippleLayout rippleLayout;

    /**
     * Public no-argument constructor, which the framework uses when it recreates the fragment.
     */
    public ToolsFragment() {
    }

    /**
     * The ad width is the display width converted by pxToDp, minus 16: if the conversion gives
     * 360, the ad is 344 wide and 290 tall. Any exception while building or requesting the ad is
     * swallowed, leaving the slot empty.
     */
    private void loadAdmobAd() {
        try {
            adView = new NativeExpressAdView(com.facebook.FacebookSdk.getApplicationContext());
            int width = getActivity().getWindowManager().getDefaultDisplay().getWidth();

            adView.setAdSize(new com.google.android.gms.ads.AdSize(DisplayTimeUtil.pxToDp(getContext(), width) - 16, 290));
            adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            com.google.android.gms.ads.AdRequest build = new com.google.android.gms.ads.AdRequest.Builder().build();
            // Only onAdLoaded acts; the failure and opened callbacks just call super.
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();

                    Log.d("ToolsFragment", "onAdLoaded: ");
                    // add the ad view only once, after the existing children
                    if (!adAdded) {
                        adAdded = true;
                        int index = adContainer.getChildCount();
                        adContainer.addView(adView, index);
                    }

                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            // Starts the request. The listener's onAdLoaded() callback, which logs onAdLoaded, attaches the
            // view.
            adView.loadAd(build);
        } catch (Exception ee) {
        }
    }


    /**
     * Chooses the notification screen. Without listener access, or when the service instance is
     * missing, it opens the guide. With the cleaner switch off, it opens the guide marked from
     * menu_notification. Otherwise it opens the cleaner when notifications are held and the
     * settings screen when there are none. Exceptions are swallowed, so a failure opens nothing.
     */
    private void openNotificationCleaner() {
        try {


            if (NotificationMonitorService.isListenerEnabled(getContext().getApplicationContext())) {

                // The switch counts as on when the preference was never written.
                boolean isNotificationCleanerOn = PrefsStore2.getInstance(getContext().getApplicationContext()).getBooleanWithDefault("notification_cleaner_switch_key", true);
                if (isNotificationCleanerOn) {
                    if (NotificationMonitorService.getInstance() != null) {
                        if (NotificationMonitorService.getInstance().getNotifications().size() > 0) {
                            Intent intent = new Intent(getContext().getApplicationContext(), NotificationCleanerActivity.class);
                            getContext().startActivity(intent);

                        } else {
                            Intent intent = new Intent(getContext().getApplicationContext(), NotificationSettingsActivity.class);
                            getContext().startActivity(intent);
                        }

                    } else {
                        Intent intent = new Intent(getContext().getApplicationContext(), NotificationGuideActivity.class);
                        getContext().startActivity(intent);
                    }
                } else {
                    Intent intent = new Intent(getContext().getApplicationContext(), NotificationGuideActivity.class);
                    intent.putExtra("from", "menu_notification");
                    getContext().startActivity(intent);
                }
            } else {
                Intent intent = new Intent(getContext().getApplicationContext(), NotificationGuideActivity.class);
                getContext().startActivity(intent);
            }
        } catch (Exception ee) {
        }

    }

    /**
     * Looks up the six rows and the header texts, then sets listeners. coolerBadge is looked up
     * after the listeners are set, which still works because the cleaner row reads that field only
     * when clicked.
     */
    private void initViews(View root) {

        cleanerRow = (LinearLayout) root.findViewById(R.id.o7);
        cpuRow = (LinearLayout) root.findViewById(R.id.oe);
        appManagerRow = (LinearLayout) root.findViewById(R.id.oa);
        appLockRow = (LinearLayout) root.findViewById(R.id.o_);
        wifiRow = (LinearLayout) root.findViewById(R.id.od);
        bigFilesRow = (LinearLayout) root.findViewById(R.id.o9);

        titleText = (CustomFontTextView) root.findViewById(R.id.ob);
        subtitleText = (TextView) root.findViewById(R.id.oc);

        // Below API 18 the title and subtitle texts are replaced. This matches the app manager
        // row, which on those versions opens the app manager instead of the notification flow.
        if (android.os.Build.VERSION.SDK_INT < 18) {
            titleText.setText(context.getResources().getString(R.string.h7));
            subtitleText.setText(context.getResources().getString(R.string.bl));
        }


        // Starts LoadAppListService on every accepted click. It then opens the app lock home when
        // is_lock is true or missing, and otherwise the gesture unlock screen with the lock
        // package and origin extras.
        appLockRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isCalledTooFrequently()) {
                    return;
                }
                FacebookLogger.INSTANCE.logEvent("main_page_btn_click_applock");

                boolean isLocked = PrefsStore.getInstance().getBooleanWithDefault("is_lock", true);
                Intent serviceIntent = new Intent(context, LoadAppListService.class);
                context.startService(serviceIntent);
                if (isLocked) {
                    Intent intentForPassword = new Intent(context, ApplockMainActivity.class);
                    startActivity(intentForPassword);
                } else {
                    Intent intentForPassword;
                    intentForPassword = new Intent(context, GestureSelfUnlockActivity.class);
                    intentForPassword.putExtra("lock_package_name", "com.example.cleaner.applock");
                    intentForPassword.putExtra("lock_from", "lock_from_lock_main_activity");
                    startActivity(intentForPassword);
                }
            }
        });
        bigFilesRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isCalledTooFrequently()) {
                    return;
                }
                // Calls ExternalStorageScanner.initIfNeeded before the big files screen opens.
                ExternalStorageScanner.initIfNeeded();
                Intent intent = new Intent(context, BigFilesPickActivity.class);
                startActivity(intent);
            }
        });

        cleanerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isCalledTooFrequently()) {
                    return;
                }
                Intent intent = new Intent(context, DeviceInfoActivity.class);
                // Hides the badge for this view only; it shows again when the view is rebuilt
                // unless the CPU row has stored coolerred.
                coolerBadge.setVisibility(View.GONE);

                startActivity(intent);
            }
        });
        cpuRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isCalledTooFrequently()) {
                    return;
                }

                // Stores coolerred, which initViews reads to keep the badge hidden from then on.
                PrefsStore.getInstance().putBoolean("coolerred", true);

                // Passes the attached Context as an Activity; the cast fails if the host is not an
                // Activity.
                CpuActivity.launch((Activity)ToolsFragment.this.context);
            }
        });
        wifiRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isCalledTooFrequently()) {
                    return;
                }
                Intent intent = new Intent(context, WifiSpeedActivity.class);

                startActivity(intent);
            }
        });
        appManagerRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isCalledTooFrequently()) {
                    return;
                }

                if (android.os.Build.VERSION.SDK_INT < 18) {
                    Intent intent = new Intent(context, AppManagerActivity_New.class);
                    startActivity(intent);
                } else {
                    openNotificationCleaner();
                }
            }
        });
        coolerBadge = (ImageView) root.findViewById(R.id.o8);

        // The badge shows until coolerred has been stored as true.
        if (!PrefsStore.getInstance().getBoolean("coolerred"))
            coolerBadge.setVisibility(View.VISIBLE);
        else
            coolerBadge.setVisibility(View.GONE);

        // The slot the AdMob view is appended to on load.
        adContainer = (LinearLayout) root.findViewById(R.id.o6);

        initFacebookAd(root);

    }

    /**
     * Binds the Facebook ad views and starts loading the ad; the container is made visible only
     * from onAdLoaded.
     */
    private void initFacebookAd(View view) {

        fbAdContainer = (LinearLayout) view.findViewById(R.id.k5);
        fbAdLayout = (LinearLayout) view.findViewById(R.id.oy);
        fbCoverImage = (ImageView) view.findViewById(R.id.p0);
        fbIconImage = (ImageView) view.findViewById(R.id.lj);
        fbTitleText = (TextView) view.findViewById(R.id.lk);
        fbBodyText = (TextView) view.findViewById(R.id.oz);
        fbCallToAction = (TextView) view.findViewById(R.id.p1);
        rippleLayout = (MaterialRippleLayout) view.findViewById(R.id.ow);

        {
            // A new NativeAd is created on each call, so each view creation starts a fresh
            // request.
            facebookAd = new com.facebook.ads.NativeAd(getContext().getApplicationContext(), "YOUR_FACEBOOK_PLACEMENT_ID");
            facebookAd.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    // Exceptions while filling the views are swallowed, so the container can
                    // already be visible with only part of the ad shown.
                    try {

                        Log.d("ToolsFragment", "onAdLoaded: fb");

                        fbAdContainer.setVisibility(View.VISIBLE);

                        fbTitleText.setText(facebookAd.getAdTitle());
                        fbBodyText.setText(facebookAd.getAdBody());
                        fbCallToAction.setText(facebookAd.getAdCallToAction());

                        // The icon is cropped to a circle through CropCircleTransformation, while
                        // the cover image loads untransformed.
                        Glide.with(com.facebook.FacebookSdk.getApplicationContext())
                                .load(facebookAd.getAdIcon().getUrl())
                                .bitmapTransform(new Transformation[]{new CropCircleTransformation(com.facebook.FacebookSdk.getApplicationContext())}).into(fbIconImage);

                        Glide.with(com.facebook.FacebookSdk.getApplicationContext())
                                .load(facebookAd.getAdCoverImage().getUrl())
                                .into(fbCoverImage);

                        // Registering the container makes the whole block clickable for the ad.
                        facebookAd.registerViewForInteraction(fbAdContainer);
                        rippleLayout.startRipple();
                    } catch (Exception e) {

                    }
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError error) {
                    // On any Facebook error the AdMob request runs, and loadAdmobAd already
                    // catches its own exceptions.
                    Log.d("ToolsFragment", "onError: ");
                    // fall back to the AdMob native ad
                    try {
                        loadAdmobAd();
                    } catch (Exception e) {

                    }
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
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.cc, container, false);
        initViews(root);

        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for initViews and the click listeners, so onCreateView relies on attach having run
        // first, which the fragment lifecycle guarantees.
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
