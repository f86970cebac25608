// Stand-in for Google Mobile Ads' AdListener (the ads SDK is not served here): AdLoader and AdView
// stand-ins call onAdFailedToLoad on it for every load.
package com.google.android.gms.ads;

/**
 * The SDK's AdListener also declares onAdLoaded.
 */
public abstract class AdListener {

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
