/*
 * Both methods only schedule a redraw; the view keeps neither the image size nor the flip flag and
 * draws nothing beyond a plain View.
 */
package com.galnotor.photocutpaste.mlutil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The view laid over the image for the detector's graphics. The background cut draws none on it:
 * it is cleared before each image and told the size of the image the detector sees.
 */
public class GraphicOverlay extends View {

    /**
     * Only the XML constructor exists, so the view can be inflated from a layout but not made with
     * a context alone.
     */
    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        postInvalidate();
    }

    public void setImageSourceInfo(int imageWidth, int imageHeight, boolean isFlipped) {
        postInvalidate();
    }
}
