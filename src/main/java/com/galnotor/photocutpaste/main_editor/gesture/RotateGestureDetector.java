/*
 * Detects a two-finger rotation and reports it to a RotateListener. When a second finger goes
 * down, the detector copies that event as the baseline, fixes the pivot at the midpoint of the two
 * fingers and asks the listener to begin. Each move recomputes the finger vectors, and the
 * baseline advances only when the listener accepts the step. A lifted finger or a cancel ends the
 * gesture and resets the touch state.
 */
package com.galnotor.photocutpaste.main_editor.gesture;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;

public class RotateGestureDetector extends TwoFingerGestureDetector{
    private float pivotX;
    private float pivotY;
    private final RotateListener listener;
    private boolean sloppyGesture;
    public RotateGestureDetector(Context context, RotateListener listener) {
        super(context);
        this.listener=listener;
    }

    @Override
    protected void handleInProgressEvent(int actionCode, MotionEvent event) {
        switch(actionCode){
            case MotionEvent.ACTION_POINTER_UP:
                updateStateByEvent(event);
                if(!sloppyGesture){
                    listener.onRotateEnd(this);
                }
                resetTouchState();
                break;
            case MotionEvent.ACTION_MOVE:
                updateStateByEvent(event);
                // Example: a previous pressure of 0.9 and a current one of 0.6 give a ratio of
                // about 0.667, so the step is skipped and the baseline stays. When onRotate
                // returns false the baseline also stays, so the next reported angle spans both
                // moves.
                if (currPressure / prevPressure > 0.67f && listener.onRotate(this)) {
                    prevEvent.recycle();
                    prevEvent = MotionEvent.obtain(event);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if(!sloppyGesture){
                    listener.onRotateEnd(this);
                }
                resetTouchState();
                break;
        }
    }

    @Override
    protected void handleStartProgressEvent(int actionCode, MotionEvent event) {
        switch(actionCode){
            case MotionEvent.ACTION_POINTER_DOWN:
                resetTouchState();
                // prevEvent must be set before updateStateByEvent reads it; since both events
                // match here, the angle seen in onRotateBegin is 0.
                prevEvent = MotionEvent.obtain(event);
                pivotX=(event.getX(1)+event.getX(0))/2f;
                pivotY=(event.getY(0)+event.getY(1))/2f;
                Log.d("DEBUG","handleStartProgressEvent Pivot Calculated : "+pivotX+"   "+pivotY);
                updateStateByEvent(event);
                // isSloppyGesture returns false in the shown code, so the listener is asked to
                // begin at once.
                sloppyGesture = isSloppyGesture(event);
                if (!sloppyGesture) {
                    inProgress = listener.onRotateBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:

                if (!sloppyGesture) {
                    return;
                }

                sloppyGesture = isSloppyGesture(event);
                if (!sloppyGesture) {
                    inProgress = listener.onRotateBegin(this);
                }
                break;
        }

    }
    @Override
    protected void resetTouchState() {
        super.resetTouchState();
        sloppyGesture = false;
    }
    public float getRotationDegrees() {
        // Angle of the finger vector before minus after, in degrees: the vector (10,0) turning to
        // (0,10) gives 0 - 90 = -90.
        return (float)((Math.atan2(prevFingerDiffY, prevFingerDiffX) -
                Math.atan2(currFingerDiffY, currFingerDiffX)) * 180 / Math.PI);
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }
    public interface RotateListener {
        boolean onRotate(RotateGestureDetector detector);
        boolean onRotateBegin(RotateGestureDetector detector);

        void onRotateEnd(RotateGestureDetector detector);
    }
}
