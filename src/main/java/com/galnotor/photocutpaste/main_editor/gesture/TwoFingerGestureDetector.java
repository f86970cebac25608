/*
 * Adds to the base state the vector from the first pointer to the second, for both the previous
 * and the current event, so subclasses can compare how the fingers are oriented or spread.
 */
package com.galnotor.photocutpaste.main_editor.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public abstract class TwoFingerGestureDetector extends BaseGestureDetector {
    protected float currFingerDiffX;
    protected float currFingerDiffY;
    protected float prevFingerDiffX;
    protected float prevFingerDiffY;
    public TwoFingerGestureDetector(Context context) {
        super(context);

        ViewConfiguration config = ViewConfiguration.get(context);
        config.getScaledEdgeSlop();
    }
    @Override
    protected void updateStateByEvent(MotionEvent event) {
        super.updateStateByEvent(event);

        // Both prevEvent and the new event must hold at least two pointers, or index 1 is out of
        // range.
        final MotionEvent prev = prevEvent;

        // Previous
        final float px0 = prev.getX(0);
        final float py0 = prev.getY(0);
        final float px1 = prev.getX(1);
        final float py1 =prev.getY(1);

        // Example: pointers at (100,200) and (160,280) give a difference of (60,80).
        prevFingerDiffX = px1 - px0;
        prevFingerDiffY = py1 - py0;
        final MotionEvent curr = event;

        // Current
        final float cx0 = curr.getX(0);
        final float cy0 = curr.getY(0);
        final float cx1 = curr.getX(1);
        final float cy1 = curr.getY(1);

        currFingerDiffX = cx1 - cx0;
        currFingerDiffY = cy1 - cy0;
    }
    protected boolean isSloppyGesture(MotionEvent event) {
        return false;
    }
}
