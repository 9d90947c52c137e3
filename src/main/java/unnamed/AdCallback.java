package unnamed;

import android.view.View;

import com.facebook.ads.Ad;

/**
 * Told by AdLoader what became of an ad request. The methods do nothing unless overridden.
 */
public abstract class AdCallback {

    /**
     * An ad was loaded; adView shows it and is ready to be added to a layout.
     */
    public void onAdLoaded(View adView) {
    }

    /**
     * The user closed the ad.
     */
    public void onAdClosed(Ad ad) {
    }

    /**
     * The request failed; provider is "fb" for Facebook Audience Network, "admob" for AdMob.
     */
    public void onAdFailed(String provider) {
    }
}
