// Stand-in for Google Mobile Ads' banner AdView (the ads SDK is not served here): an empty
// FrameLayout inflatable from XML; loadAd only logs that no ad came.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Nothing is checked here; the SDK requires an ad size and unit ID first.
     */
    public void loadAd(AdRequest request) {
        Log.d("AdsStandIn", "AdView.loadAd: no fill");
    }

    /** Pause, resume and destroy have nothing to act on: no ad is ever shown in this view. */
    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
    }
}
