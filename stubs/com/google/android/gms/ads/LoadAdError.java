// Stand-in for Google Mobile Ads' LoadAdError (the ads SDK is not served here): the error every ad
// load stand-in reports.
package com.google.android.gms.ads;

/**
 * It neither extends AdError nor has getters, unlike the SDK's class.
 */
public class LoadAdError {

    private final int code;
    private final String message;
    private final String domain;

    public LoadAdError(int code, String message, String domain) {
        this.code = code;
        this.message = message;
        this.domain = domain;
    }

    @Override
    public String toString() {
        return "LoadAdError(" + code + ", " + message + ", " + domain + ")";
    }
}
