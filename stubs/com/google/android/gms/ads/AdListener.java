// Stand-in for the ads SDK's AdListener (the ad service is not served here): no-op callbacks that
// a screen overrides.
package com.google.android.gms.ads;

/**
 * Only two callbacks are defined here; the SDK's AdListener also has onAdOpened, onAdClosed,
 * onAdClicked and onAdImpression.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
