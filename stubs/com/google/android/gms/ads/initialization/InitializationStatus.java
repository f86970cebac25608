// Stand-in for Google Mobile Ads' InitializationStatus (the ads SDK is not served here): handed to
// OnInitializationCompleteListener; carries nothing, as no ad adapters exist.
package com.google.android.gms.ads.initialization;

/**
 * The SDK's version declares getAdapterStatusMap.
 */
public interface InitializationStatus {
}
