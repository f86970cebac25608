// Stand-in for Google Mobile Ads' FullScreenContentCallback (the ads SDK is not served here): never
// called, since no interstitial ever loads.
package com.google.android.gms.ads;

/**
 * It lacks the SDK's onAdClicked and onAdImpression.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
