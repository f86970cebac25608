/*
 * Keeps a touch-transformable item's position, size, rotation and display settings in a
 * StickerInfo and turns multi-touch gestures into rotation and scaling. handleTouch marks when a
 * second finger lands, passes each event to a rotation detector and then a ScaleGestureDetector,
 * and on the final lift or cancel calls onTransformEnd. The two detectors share pivotLocked, so
 * whichever gesture begins first sets the pivot through beginPivot, and the other leaves it alone
 * until one of them ends. Subclasses supply applyScale and may override beginPivot and
 * onTransformEnd.
 */
package com.galnotor.photocutpaste.main_editor;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.galnotor.photocutpaste.main_editor.gesture.RotateGestureDetector;
import com.galnotor.photocutpaste.main_editor.model.GradientInfo;
import com.galnotor.photocutpaste.main_editor.model.StickerInfo;

import java.io.Serializable;

/**
 * Base for items moved, scaled and rotated by touch. Most values live in state, and some under
 * unrelated field names: lock and visibility, alpha, colour effect mode, font index, height and tilt angles
 * all map onto other StickerInfo fields, so getters and setters must stay paired.
 */
public abstract class TransformableView implements Serializable {

    protected RectF bounds;
    /**
     * Backing store for nearly every getter and setter below, so replacing this object changes all
     * of them at once.
     */
    public StickerInfo state = new StickerInfo();
    protected float scaleX = 1;
    protected float scaleY = 1;
    protected float currentScaleX = 1;
    /**
     * Floor for setHeight; this class never assigns it, so it stays 0 here and only negative
     * heights are refused.
     */
    protected float minHeight;
    protected float currentScaleY = 1;
    protected float pivotX = 0;
    protected float pivotY = 0;
    /**
     * Floor for setWidth; this class also leaves it at 0.
     */
    protected float minWidth;
    /**
     * Set when a pointer-down action arrives and cleared on ACTION_UP or ACTION_CANCEL. While it
     * is set, setX and setY ignore moves and both begin callbacks accept their gesture.
     */
    public boolean twoFingerTouch;
    public boolean locked;
    public boolean interactive;
    /**
     * Shared by both detector listeners so one gesture cannot replace the other's pivot; whichever
     * gesture ends clears it.
     */
    public boolean pivotLocked = false;
    protected RotateGestureDetector rotationDetector;
    protected ScaleGestureDetector scaleDetector;
    /**
     * Corner coordinates returned by the getters and logged by printCoordinates; this class only
     * reads them.
     */
    protected float leftTopX;
    protected float leftTopY;
    protected float topRightX;
    protected float topRightY;
    protected float bottomRightX;
    protected float bottomRightY;
    protected float leftBottomX;
    protected float leftBottomY;

    /**
     * Both detectors get anonymous listeners that call back into this instance, and alpha starts
     * at 255 through setAlpha.
     */
    public TransformableView(Context context) {
        this.bounds = new RectF();
        this.rotationDetector = new RotateGestureDetector(context, new RotateGestureDetector.RotateListener() {
            // Angle from the previous callback, so each onRotate applies only the change since
            // then.
            float previousAngle = 0;

            @Override
            public boolean onRotate(RotateGestureDetector detector) {
                // Applies the negated change since the last callback: going from 10 to 15 degrees
                // calls adjustRotation(-5), so the stored rotation drops by 5.
                TransformableView.this.adjustRotation(-(detector.getRotationDegrees() - previousAngle));
                previousAngle = detector.getRotationDegrees();
                return false;
            }

            @Override
            public boolean onRotateBegin(RotateGestureDetector detector) {
                previousAngle = detector.getRotationDegrees();
                // Only the first gesture to begin sets the pivot. Unlike the scale listener,
                // rotation claims it even when twoFingerTouch is false.
                if (!pivotLocked) {
                    TransformableView.this.beginPivot(detector.getPivotX(), detector.getPivotY());
                    pivotLocked = true;
                }

                Log.d("PHOTO_CUT", "onRotateBegin ");
                // Accepting depends on handleTouch having set twoFingerTouch before the event
                // reached this detector.
                return twoFingerTouch;
            }

            @Override
            public void onRotateEnd(RotateGestureDetector detector) {
                previousAngle = 0;

                if (pivotLocked)
                    pivotLocked = false;

                Log.d("DEBUG", "onRotateEnd");

            }
        });

        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Each intermediate factor goes to the subclass, which decides how the size
                // changes.
                TransformableView.this.applyScale(detector.getScaleFactor());
                return false;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // A scale refused below never gets onScaleEnd, so only an accepted one locks the
                // pivot.
                if (!pivotLocked && twoFingerTouch) {
                    pivotLocked = true;
                    TransformableView.this.beginPivot(detector.getFocusX(), detector.getFocusY());
                }
                Log.d("PHOTO_CUT", "onScaleBegin Scale Pivot Points : "+detector.getFocusX() + "  " + detector.getFocusY());

                return twoFingerTouch;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // Multiplies the cumulative scale by the factor reported at the end. For example,
                // scaleX 1.2 with a final factor of 1.1 leaves 1.32.
                scaleX *= (detector.getScaleFactor());
                scaleY *= (detector.getScaleFactor());

                // Frees the pivot so the next gesture, of either kind, can set it again.
                if (pivotLocked)
                    pivotLocked = false;
            }
        });
        this.setAlpha(255);
    }

    abstract void applyScale(float scaleFactor);

    protected void beginPivot(float x, float y) {
    }

    public boolean isInteractive() {
        return this.interactive;
    }

    public boolean isLayerLocked() {
        return this.state.locked;
    }

    public boolean isLayerVisible() {
        return this.state.visible;
    }

    public void handleTouch(MotionEvent event) {
        // An event whose meta state equals this exact value only turns interactive off. The
        // detectors never see it, and twoFingerTouch stays as it was.
        if (event.getMetaState() == 8745632) {//My Custom Touch Event
            this.interactive = false;
            Log.d("DEBUG", "Handling My custom Action");
            return;
        }

        // Set before the event reaches the detectors, so a begin callback on this same event
        // already sees it.
        if ((event.getAction() & MotionEvent.ACTION_POINTER_DOWN) == MotionEvent.ACTION_POINTER_DOWN) {
            twoFingerTouch = true;
            Log.d("DEBUG", "onTouch Gesture Handler Handling Two Finger Touch now..");
        }

        // Rotation is fed first, so when both gestures begin on the same event, the rotation pivot
        // is the one kept.
        rotationDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);

        // Only the last finger lifting, or the system cancelling the gesture, ends the transform.
        // Lifting one of two fingers is ACTION_POINTER_UP and does not match.
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Runs after both detectors have seen the lift or cancel, and before twoFingerTouch is
            // cleared.
            onTransformEnd();
            twoFingerTouch = false;
            Log.d("DEBUG", "onTouch Gesture Handler Done with two scaling and rotating..");
        }
    }

    /*print coordinates of stickers on screen*/
    public void printCoordinates() {
        Log.d("PHOTO_CUT", "printCordinates: " + "Left Top - " + leftTopX + " x " + leftTopY);
        Log.d("PHOTO_CUT", "printCordinates: " + "Top Right - " + topRightX + " x " + topRightY);
        Log.d("PHOTO_CUT", "printCordinates: " + "Bottom Right - " + bottomRightX + " x " + bottomRightY);
        Log.d("PHOTO_CUT", "printCordinates: " + "Left Bottom - " + leftBottomX + " x " + leftBottomY);
    }

    protected void onTransformEnd() {
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    public void setColorEffectMode(int mode) {
        this.state.shadowLayer = mode;
    }

    public void setFontIndex(int index) {
        this.state.textAlign = index;
    }

    public void setHeight(float height) {
        // Heights below minHeight are ignored, and the previous value stays in state.scaleY.
        if (height >= this.minHeight) {
            this.state.scaleY = (height);
        }
    }

    public void setLayerLocked(boolean locked) {
        this.state.locked = locked;
    }

    public void setLayerVisible(boolean visible) {
        this.state.visible = visible;
    }

    public void setAlpha(int value) {
        this.state.shadowRadius = (value);
    }

    public void setRotationRaw(float rotation) {
        this.state.rotation = (rotation);
    }

    public void setRotation(float rotation) {
        this.setRotationRaw(rotation);
    }

    public void setRotationY(int degrees) {
        state.startColor = (degrees);
    }

    public void setRotationX(int degrees) {
        state.endColor = (degrees);
    }

    public void setWidth(float width) {
        // Values below minWidth are ignored, and state.scaleX keeps its previous value.
        if (width >= minWidth)
            state.scaleX = (width);
    }


    /**
     * Drops position changes while two fingers are down, so a pinch or twist does not also drag
     * the item; setY does the same.
     */
    public void setX(float xPos) {
        if (!twoFingerTouch)
            state.posX = (xPos);
    }

    public void setY(float yPos) {
        Log.d("PHOTO_CUT", "setyPos: Going up or Down");
        if (!twoFingerTouch)
            state.posY = (yPos);
    }

    /**
     * Adds to the stored angle with no wrapping: 350 plus 20 stores 370.
     */
    public void adjustRotation(float angle) {
        this.setRotationRaw(this.getRotation() + angle);
    }

    /**
     * Goes through the setter, so an override of setLayerLocked also applies here.
     */
    public void toggleLayerLocked() {
        this.setLayerLocked(!this.isLayerLocked());
    }

    public void toggleLayerVisible() {
        this.setLayerVisible(!this.isLayerVisible());
    }

    public GradientInfo getGradient() {
        return this.state.gradient;
    }


    public int getColorEffectMode() {
        return this.state.shadowLayer;
    }

    public int getFontIndex() {
        return this.state.textAlign;
    }

    public String getFontName() {
        return this.state.fontPath;
    }

    public float getHeight() {
        return this.state.scaleY;
    }

    public float getHeightValue() {
        return this.getHeight();
    }

    public int getAlpha() {
        return this.state.shadowRadius;
    }

    public float getRotationAngle() {
        return this.getRotation();
    }

    public float getRotation() {
        return this.state.rotation;
    }

    public int getRotationY() {
        return this.state.startColor;
    }

    public int getRotationX() {
        return this.state.endColor;
    }

    public float getWidthValue() {
        return this.getWidth();
    }

    public float getWidth() {
        return this.state.scaleX;
    }

    public float getLeftBottomX() {
        return leftBottomX;
    }

    public float getLeftTopX() {
        return leftTopX;
    }

    public float getX() {
        return this.state.posX;
    }

    public float getBottomRightX() {
        return bottomRightX;
    }

    public float getTopRightX() {
        return topRightX;
    }

    public float getLeftBottomY() {
        return leftBottomY;
    }

    public float getLeftTopY() {
        return leftTopY;
    }

    public float getY() {
        return this.state.posY;
    }

    public float getBottomRightY() {
        return bottomRightY;
    }

    public float getTopRightY() {
        return topRightY;
    }
}
