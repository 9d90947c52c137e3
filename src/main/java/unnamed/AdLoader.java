package unnamed;

import android.content.Context;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.zenraren.cleaner.CustomApplication;

import java.util.ArrayList;
import java.util.Map;

/**
 * Loads an ad for the AdCallbacks in a map (the values; the keys are the placement names): a
 * Facebook native ad first, and an AdMob native ad when the caller asks for the backup.
 */
public class AdLoader {

    /**
     * The Facebook placement id of a placement, e.g. "ad_shortcut_result".
     */
    public static String getAdConfig(String placement) {
        return AdUnitIds.getFacebookPlacementId(CustomApplication.getInstance(), placement);
    }

    /**
     * Requests a Facebook native ad. When it loads, the callbacks get a view with its title, text
     * and action; when it fails, they get onAdFailed("fb").
     */
    public static void load(final Map<?, ?> callbacks, String placementId) {
        final Context context = CustomApplication.getInstance();
        final NativeAd nativeAd = new NativeAd(context, placementId);
        nativeAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                LinearLayout adView = new LinearLayout(context);
                adView.setOrientation(LinearLayout.VERTICAL);
                addText(adView, nativeAd.getAdTitle());
                addText(adView, nativeAd.getAdBody());
                addText(adView, nativeAd.getAdCallToAction());
                nativeAd.registerViewForInteraction(adView);
                for (AdCallback callback : callbacksOf(callbacks)) {
                    callback.onAdLoaded(adView);
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                for (AdCallback callback : callbacksOf(callbacks)) {
                    callback.onAdFailed("fb");
                }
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
     * Requests an AdMob native ad as wide as the display less 16 dp. The callbacks get the ad view
     * when it loads, onAdFailed("admob") when it fails.
     */
    public static void loadBackupAd(final Map<?, ?> callbacks, String adUnitId, Display display) {
        Context context = CustomApplication.getInstance();
        final NativeExpressAdView adView = new NativeExpressAdView(context);
        adView.setAdSize(new AdSize(DisplayTimeUtil.pxToDp(context, display.getWidth()) - 16, 250));
        adView.setAdUnitId(adUnitId);
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                for (AdCallback callback : callbacksOf(callbacks)) {
                    callback.onAdLoaded(adView);
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                for (AdCallback callback : callbacksOf(callbacks)) {
                    callback.onAdFailed("admob");
                }
            }
        });
        adView.loadAd(new AdRequest.Builder().build());
    }

    private static void addText(LinearLayout layout, String text) {
        if (text != null) {
            TextView textView = new TextView(layout.getContext());
            textView.setText(text);
            layout.addView(textView);
        }
    }

    /**
     * The callbacks still in the map, taken out first so a callback may change the map.
     */
    private static ArrayList<AdCallback> callbacksOf(Map<?, ?> callbacks) {
        ArrayList<AdCallback> result = new ArrayList<>();
        for (Object value : callbacks.values()) {
            if (value instanceof AdCallback) {
                result.add((AdCallback) value);
            }
        }
        return result;
    }
}
