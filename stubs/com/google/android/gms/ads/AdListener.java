// Stand-in for AdMob's com.google.android.gms.ads.AdListener (not served here): every callback is
// empty; callers override the ones they need.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
