// Stand-in for Google Mobile Ads' AdRequest (the ads SDK is not served here): an empty request that
// the ad stand-ins accept and answer with "no ad".
package com.google.android.gms.ads;

public class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * This builder holds no settings, unlike the SDK's.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
