// Stand-in for Google Mobile Ads' AdError (the ads SDK is not served here): the error handed to
// FullScreenContentCallback.onAdFailedToShowFullScreenContent, which nothing here ever calls.
package com.google.android.gms.ads;

/**
 * The SDK's AdError exposes getCode, getMessage and getDomain.
 */
public class AdError {
}
