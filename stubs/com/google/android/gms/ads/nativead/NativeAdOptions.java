// Stand-in for Google Mobile Ads' NativeAdOptions (the ads SDK is not served here): default options,
// accepted and unused by the AdLoader stand-in.
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {

    /**
     * No settings, unlike the SDK's builder.
     */
    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
