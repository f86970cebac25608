/*
 * Drives a touch gesture for subclasses: onTouchEvent masks the action and routes it to the start
 * handler until inProgress is set, then to the in-progress handler. The detector owns copies of
 * the previous and current events. updateStateByEvent replaces the current copy and reads both
 * pressures, and resetTouchState recycles both copies and clears inProgress.
 */
package com.galnotor.photocutpaste.main_editor.gesture;

import android.content.Context;
import android.view.MotionEvent;

public abstract class BaseGestureDetector {
    protected boolean inProgress;
    protected MotionEvent prevEvent;
    protected MotionEvent currEvent;
    protected float prevPressure;
    protected float currPressure;

    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so a pointer going down or up at any index matches
        // ACTION_POINTER_DOWN or ACTION_POINTER_UP.
        final int actionCode = event.getAction() & MotionEvent.ACTION_MASK;
        if (!inProgress) {
            handleStartProgressEvent(actionCode, event);
        } else {
            handleInProgressEvent(actionCode, event);
        }
        return true;
    }

    protected abstract void handleInProgressEvent(int actionCode, MotionEvent event);

    protected abstract void handleStartProgressEvent(int actionCode, MotionEvent event);

    protected void resetTouchState() {
        if (prevEvent != null) {
            prevEvent.recycle();
            prevEvent = null;
        }

        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        inProgress = false;
    }
    /**
     * Precondition: prevEvent must already be set, because it is read without a check.
     */
    protected void updateStateByEvent(MotionEvent event) {
        final MotionEvent prev = prevEvent;

        // Reset currEvent
        if (currEvent != null) {
            currEvent.recycle();
            currEvent = null;
        }
        // A copy is kept because the event passed in may be reused after dispatch; the old copy is
        // recycled first so it is not leaked.
        currEvent = MotionEvent.obtain(event);

        // Delta time between the previous event and currEvent
        final long timeDelta = event.getEventTime() - prev.getEventTime();

        // Pressure after moving
        currPressure = event.getPressure(event.getActionIndex());

        // Pressure before moving
        prevPressure = prev.getPressure(prev.getActionIndex());
    }
    public BaseGestureDetector(Context context) {
    }
}
