// Stand-in for the ads SDK's FullScreenContentCallback (the ad service is not served here): no-op
// callbacks that a screen overrides.
package com.google.android.gms.ads;

/**
 * The SDK's class also has onAdClicked and onAdImpression, which this stub lacks.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
