/*
 * Adds nothing to View but a refresh that queues a redraw, so any thread can ask the layer to draw
 * again.
 */
package com.galnotor.photocutpaste.main_editor.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The plain layer between the editor's background canvas and its item canvas. It draws only its
 * own background colour (transparent unless set), so the background canvas shows through it.
 */
public class BackgroundView extends View {
    /**
     * Both constructors exist so the view can be created in code or inflated from layout XML.
     */
    public BackgroundView(Context context) {
        super(context);
    }

    public BackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Redraws the layer; safe to call off the UI thread. */
    public void refresh() {
        // postInvalidate queues the redraw on the UI thread instead of drawing at once.
        postInvalidate();
    }
}
