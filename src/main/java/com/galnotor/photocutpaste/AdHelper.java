/*
 * Fills a native ad layout from a loaded NativeAd and builds the ad request the activities send.
 * populateNativeAdView copies each optional asset into its view, hides views whose asset is null,
 * then hands the ad to the NativeAdView. Every view ID it looks up must exist in the layout it is
 * given.
 */
package com.galnotor.photocutpaste;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

public class AdHelper {

    /**
     * Builds a request with no extras; each call returns a new request, used for both interstitial
     * and native loads.
     */
    public static AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        // Headline, body and call to action are set only when present; when one is null its view
        // keeps the layout's text and stays visible.
        if (nativeAd.getHeadline() != null) {
            ((TextView) adView.findViewById(R.id.ad_headline)).setText(nativeAd.getHeadline());
        }
        if (nativeAd.getBody() != null) {
            ((TextView) adView.findViewById(R.id.ad_body)).setText(nativeAd.getBody());
        }
        if (nativeAd.getCallToAction() != null) {
            ((Button) adView.findViewById(R.id.ad_call_to_action)).setText(nativeAd.getCallToAction());
        }
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        // The SDK adds the media content as a child of MediaView; when that child is an ImageView,
        // adjustViewBounds lets its height follow the image's aspect ratio instead of stretching
        // it.
        mediaView.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (child instanceof ImageView) {
                    ((ImageView) child).setAdjustViewBounds(true);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {

            }
        });
        // The media view is registered before setNativeAd so the ad's main media can be placed
        // into it.
        adView.setMediaView(mediaView);
        NativeAd.Image icon = nativeAd.getIcon();
        if (icon == null) {
            adView.findViewById(R.id.ad_icon).setVisibility(View.GONE);
        } else {
            ((ImageView) adView.findViewById(R.id.ad_icon)).setImageDrawable(icon.getDrawable());
            adView.findViewById(R.id.ad_icon).setVisibility(View.VISIBLE);
        }
        Log.d("PHOTO_CUT", "populateNativeAdView: nativeAd.getPrice()---" + nativeAd.getPrice());
        if (nativeAd.getPrice() == null) {
            // Price uses INVISIBLE rather than GONE, so its space in the layout is kept even when
            // there is no price; store, stars and advertiser below collapse with GONE.
            adView.findViewById(R.id.ad_price).setVisibility(View.INVISIBLE);
        } else {
            adView.findViewById(R.id.ad_price).setVisibility(View.VISIBLE);
            ((TextView) adView.findViewById(R.id.ad_price)).setText(nativeAd.getPrice());
        }
        Log.d("PHOTO_CUT", "populateNativeAdView: nativeAd.getStore()---" + nativeAd.getStore());
        if (nativeAd.getStore() == null) {
            adView.findViewById(R.id.ad_store).setVisibility(View.GONE);
        } else {
            adView.findViewById(R.id.ad_store).setVisibility(View.VISIBLE);
            ((TextView) adView.findViewById(R.id.ad_store)).setText(nativeAd.getStore());
        }
        Log.d("PHOTO_CUT", "populateNativeAdView: nativeAd.getStarRating()---" + nativeAd.getStarRating());
        if (nativeAd.getStarRating() == null) {
            adView.findViewById(R.id.ad_stars).setVisibility(View.GONE);
        } else {
            ((RatingBar) adView.findViewById(R.id.ad_stars)).setRating(nativeAd.getStarRating().floatValue());
            adView.findViewById(R.id.ad_stars).setVisibility(View.VISIBLE);
        }
        Log.d("PHOTO_CUT", "populateNativeAdView: nativeAd.getAdvertiser()---" + nativeAd.getAdvertiser());
        if (nativeAd.getAdvertiser() == null) {
            adView.findViewById(R.id.ad_advertiser).setVisibility(View.GONE);
        } else {
            ((TextView) adView.findViewById(R.id.ad_advertiser)).setText(nativeAd.getAdvertiser());
            adView.findViewById(R.id.ad_advertiser).setVisibility(View.VISIBLE);
        }
        // Called only after every asset view is filled, so the NativeAdView is bound to this ad
        // with its final views and content.
        adView.setNativeAd(nativeAd);
    }
}
