/*
 * Displays a bitmap fitted and centred in the view with a movable, resizable crop box, and cuts
 * the boxed region out as PNG bytes. Each measure pass runs updateMatrix, which sets the draw
 * matrix and the on-screen image bounds (imageLeft, imageTop, imageWidth, imageHeight) and resets
 * the crop box. onTouch then moves the box or one corner, clamped to those bounds. onTouch and the
 * corner handlers share lastTouchX/lastTouchY: onTouch sets them on ACTION_DOWN and after every
 * ACTION_MOVE, so each move applies only the step since the previous event. rotation and
 * aspectMode are stored state that updateMatrix, setAspectRatio, the drag handlers and
 * getCroppedPng all read.
 */
package com.galnotor.photocutpaste.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.util.AppUtils;

import java.io.ByteArrayOutputStream;

/**
 * Shows the bitmap scaled to fit and centred, with a crop box in view pixels that can be moved
 * whole or resized by its four corners. getCroppedPng returns the boxed region as PNG bytes.
 */
public class CropView extends View implements View.OnTouchListener {

    /**
     * Replaced by flip with a mirrored copy and set to null on detach; onDraw draws nothing over
     * the background while it is null.
     */
    private Bitmap bitmap;
    /**
     * Drawn centred on each of the four crop corners.
     */
    private Bitmap handleBitmap;
    /**
     * Captured once in the constructor and used by computeLayout, while updateMatrix and
     * getCroppedPng read the live bitmap size.
     */
    private float bitmapWidth;
    private float bitmapHeight;

    private Paint paint = new Paint();
    /**
     * Maps bitmap pixels to view pixels for onDraw; updateMatrix and computeLayout reset it before
     * building it again.
     */
    private Matrix drawMatrix;

    /**
     * Smallest crop edge length in pixels, starting at 25dp; computeLayout drops it to 20dp when
     * the fitted image is no taller than minSize, and setAspectRatio uses it as the width of a
     * reset box.
     */
    private float minSize;
    /**
     * Degrees in steps of 90. The rotate methods fold ±360 back to 0 before stepping, so the value
     * stays within -360..360, and 0 and ±360 both mean unrotated.
     */
    private float rotation = 0f;
    /**
     * View height divided by view width, refreshed only when computeLayout runs; updateCropRect
     * scales the starting box height by it.
     */
    private float viewRatio;

    /**
     * Per-axis fit factors from the last computeLayout; the smaller one is used so the whole image
     * fits inside the view.
     */
    private float scaleX;
    private float scaleY;
    /**
     * Fitted image bounds in view pixels: every drag keeps the crop box inside them, and
     * getCroppedPng subtracts this origin.
     */
    private float imageLeft;
    private float imageTop;
    private float imageHeight;
    private float imageWidth;

    // 0 = free, 1 = 1:1, 2 = 2:3, 3 = 3:4 (width:height)
    private int aspectMode = 0;

    /**
     * Crop edges are in view coordinates until getCroppedPng converts them. The drag handlers keep each
     * edge at least minSize from the opposite one.
     */
    private float cropLeft;
    private float cropTop;
    private float cropRight;
    private float cropBottom;



    /**
     * Set on ACTION_DOWN by hit-testing, cleared on ACTION_UP; a whole-box drag can run in the
     * same move as a corner drag.
     */
    private boolean dragCropRect;
    private boolean dragTopLeft;
    private boolean dragBottomRight;
    private boolean dragTopRight;
    private boolean dragBottomLeft;

    /**
     * Position of the previous touch event; each handler works from the difference to it.
     */
    private float lastTouchX;
    private float lastTouchY;
    /**
     * Half-side in pixels (20dp) of the square hit zone around each corner; the interior zone is
     * inset by the same amount, so it never overlaps a corner zone.
     */
    private float touchRadius;

    /**
     * Reads the bitmap size and converts the dp sizes up front; values that depend on the layout
     * wait for onMeasure.
     */
    public CropView(Context context,Bitmap bitmap) {
        super(context);
        drawMatrix = new Matrix();
        this.bitmap = bitmap;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();
        minSize = AppUtils.dpToPxFloat(25,context);
        touchRadius = AppUtils.dpToPxFloat(20,context);
        handleBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.crop_edge_circle);
    }

    /**
     * Places a starting box near the view centre: left and top sit minSize/2 before the centre,
     * width is 2*minSize and height 2*minSize*viewRatio. With minSize 50 on a 1000x2000 view
     * (ratio 2), the box spans x 475..575 and y 975..1175. Unless aspectMode is 0, the
     * setAspectRatio call that follows in updateMatrix replaces the right and bottom edges.
     */
    private void updateCropRect() {
        cropLeft = getMeasuredWidth()/2 - minSize/2;
        cropTop = getMeasuredHeight()/2 - minSize/2;
        cropRight = cropLeft + 2*minSize;
        cropBottom = cropTop + 2*minSize* viewRatio;
    }


    /**
     * Moves the left and bottom edges. In free mode each edge follows its own delta. In a fixed
     * ratio the larger of dx and dy drives both edges so the shape holds; in mode 2, dx = -10
     * moves cropLeft by -10 and cropBottom by +15, widening the box down-left.
     */
    private void dragBottomLeft(float eventX, float eventY) {
        // Deltas are truncated to whole pixels. Since onTouch advances lastTouch after every move,
        // a step under one pixel is dropped.
        int dx = (int) (eventX - lastTouchX);
        int dy = (int) (eventY - lastTouchY);
        if (aspectMode == 1) {
            // Horizontal motion leads when |dx| > |dy|; on a tie dy leads.
            if (Math.abs(dx) > Math.abs(dy)) {
                // All or nothing: if either edge would leave the image or come within minSize of
                // its opposite edge, neither edge moves, so the ratio is kept.
                if (cropLeft+dx >= imageLeft && cropLeft+dx <= cropRight - minSize && cropBottom - dx >= cropTop + minSize && cropBottom - dx < imageTop + imageHeight) {
                    cropLeft+=dx;
                    cropBottom-=dx;
                }
            } else {
                // A downward dy enlarges the box, so the left edge moves out by dy while the
                // bottom moves down by dy.
                if (cropLeft-dy >= imageLeft && cropLeft-dy <= cropRight - minSize && cropBottom+dy >= cropTop + minSize && cropBottom + dy < imageTop + imageHeight) {
                    cropLeft-=dy;
                    cropBottom+=dy;
                }
            }
        } else if (aspectMode == 2) {
            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropLeft+dx >= imageLeft && cropLeft+dx <= cropRight - minSize && cropBottom - 1.5f*dx >= cropTop + minSize && cropBottom - 1.5f*dx < imageTop + imageHeight) {
                    cropLeft+=dx;
                    cropBottom-=1.5f*dx;
                }
            } else {
                if (cropLeft-dy >= imageLeft && cropLeft-dy <= cropRight - minSize && cropBottom+1.5f*dy >= cropTop + minSize && cropBottom + 1.5f*dy < imageTop + imageHeight) {
                    cropLeft-=dy;
                    cropBottom+=1.5f*dy;
                }
            }
        } else if (aspectMode == 3) {
            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropLeft+dx >= imageLeft && cropLeft+dx <= cropRight - minSize && cropBottom - 1.3333334f*dx >= cropTop + minSize && cropBottom - 1.3333334f*dx < imageTop + imageHeight) {
                    cropLeft+=dx;
                    cropBottom-=1.3333334f*dx;
                }
            } else {
                if (cropLeft-dy >= imageLeft && cropLeft-dy <= cropRight - minSize && cropBottom+1.3333334f*dy >= cropTop + minSize && cropBottom + 1.3333334f*dy < imageTop + imageHeight) {
                    cropLeft-=dy;
                    cropBottom+=1.3333334f*dy;
                }
            }
        } else if (aspectMode == 0) {
            // Each edge is checked on its own here, so one edge can stop at a bound while the
            // other keeps moving.
            if (cropLeft+dx >= imageLeft && cropLeft+dx <= cropRight - minSize) {
                cropLeft+=dx;
            }
            if (cropBottom+dy >= cropTop + minSize && cropBottom+dy <= imageTop + imageHeight) {
                cropBottom+=dy;
            }
        }
    }

    /**
     * Both edges grow in the same screen direction, so one signed val (the delta with the larger
     * magnitude) drives them. In mode 3, dx = 6 and dy = 2 give val 6: cropRight +6 and cropBottom
     * about +8.
     */
    private void dragBottomRight(float eventX, float eventY) {
        int dx = (int) (eventX - lastTouchX);
        int dy = (int) (eventY - lastTouchY);
        if (aspectMode == 1) {
            int val = Math.abs(dx)>Math.abs(dy)?dx:dy;
            if (cropRight+val >= cropLeft + minSize && cropRight+val <= imageLeft + imageWidth && cropBottom+val >= cropTop + minSize && cropBottom+val < imageTop + imageHeight) {
                cropRight+=val;
                cropBottom+=val;
            }
        } else if (aspectMode == 2) {
            int val = Math.abs(dx)>Math.abs(dy)?dx:dy;
            if (cropRight+val >= cropLeft + minSize && cropRight+val <= imageLeft + imageWidth && cropBottom+1.5f*val >= cropTop + minSize && cropBottom+1.5f*val < imageTop + imageHeight) {
                cropRight+=val;
                cropBottom+=1.5f*val;
            }
        } else if (aspectMode == 3) {
            int val = Math.abs(dx)>Math.abs(dy)?dx:dy;
            if (cropRight+val >= cropLeft + minSize && cropRight+val <= imageLeft + imageWidth && cropBottom+1.3333334f*val >= cropTop + minSize && cropBottom+1.3333334f*val < imageTop + imageHeight) {
                cropRight+=val;
                cropBottom+=1.3333334f*val;
            }
        } else if (aspectMode == 0) {
            if (cropRight+dx >= cropLeft + minSize && cropRight+dx <= imageLeft + imageWidth) {
                cropRight+=dx;
            }
            if (cropBottom+dy >= cropTop + minSize && cropBottom+dy <= imageTop + imageHeight) {
                cropBottom+=dy;
            }
        }
    }

    /**
     * Mirror of dragBottomRight: val is added to both left and top, so a negative val grows the
     * box up-left, and the top moves by val times the ratio.
     */
    private void dragTopLeft(float eventX, float eventY) {
        int dx = (int) (eventX - lastTouchX);
        int dy = (int) (eventY - lastTouchY);
        if (aspectMode == 1) {
            int val = Math.abs(dx)>Math.abs(dy)?dx:dy;
            if (cropLeft+val>= imageLeft && cropLeft+val <= cropRight - minSize && cropTop+val>= imageTop && cropTop+val <= cropBottom - minSize) {
                cropLeft+=val;
                cropTop+=val;
            }
        } else if (aspectMode == 2) {
            int val = Math.abs(dx)>Math.abs(dy)?dx:dy;
            if (cropLeft+val >= imageLeft && cropLeft+val <= cropRight - minSize && cropTop+1.5f*val>= imageTop && cropTop+1.5f*val <= cropBottom - minSize) {
                cropLeft+=val;
                cropTop+=1.5f*val;
            }
        } else if (aspectMode == 3) {
            int val = Math.abs(dx)>Math.abs(dy)?dx:dy;
            if (cropLeft+val>= imageLeft && cropLeft+val <= cropRight - minSize && cropTop+1.3333334f*val>= imageTop && cropTop+1.3333334f*val <= cropBottom - minSize) {
                cropLeft+=val;
                cropTop+=1.3333334f*val;
            }
        } else if (aspectMode == 0) {
            if (cropLeft+dx >= imageLeft && cropLeft+dx <= cropRight - minSize) {
                cropLeft+=dx;
            }
            if (cropTop+dy >= imageTop && cropTop+dy <= cropBottom - minSize) {
                cropTop+=dy;
            }
        }
    }

    /**
     * Right and top grow in opposite screen directions, so the horizontal branch subtracts dx from
     * the top and the vertical branch subtracts dy from the right. In mode 1, dx = 8 moves the
     * right edge +8 and the top -8, keeping the square.
     */
    private void dragTopRight(float eventX, float eventY) {
        int dx = (int) (eventX - lastTouchX);
        int dy = (int) (eventY - lastTouchY);
        if (aspectMode == 1) {
            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropRight+dx >= cropLeft + minSize && cropRight+dx <= imageLeft + imageWidth && cropTop - dx >= imageTop && cropTop - dx <= cropBottom - minSize) {
                    cropRight+=dx;
                    cropTop-=dx;
                }
            } else {
                if (cropRight-dy >= cropLeft + minSize && cropRight-dy <= imageLeft + imageWidth && cropTop+dy >= imageTop && cropTop + dy <= cropBottom - minSize) {
                    cropRight-=dy;
                    cropTop+=dy;
                }
            }
        } else if (aspectMode == 2) {
            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropRight+dx >= cropLeft + minSize && cropRight+dx <= imageLeft + imageWidth && cropTop - 1.5f*dx >= imageTop && cropTop - 1.5f*dx <= cropBottom - minSize) {
                    cropRight+=dx;
                    cropTop-=1.5f*dx;
                }
            } else {
                if (cropRight-dy >= cropLeft + minSize && cropRight-dy <= imageLeft + imageWidth && cropTop+1.5f*dy >= imageTop && cropTop + 1.5f*dy <= cropBottom - minSize) {
                    cropRight-=dy;
                    cropTop+=1.5f*dy;
                }
            }
        } else if (aspectMode == 3) {
            if (Math.abs(dx) > Math.abs(dy)) {
                if (cropRight+dx >= cropLeft + minSize && cropRight+dx <= imageLeft + imageWidth && cropTop - 1.3333334f*dx >= imageTop && cropTop - 1.3333334f*dx <= cropBottom - minSize) {
                    cropRight+=dx;
                    cropTop-=1.3333334f*dx;
                }
            } else {
                if (cropRight-dy >= cropLeft + minSize && cropRight-dy <= imageLeft + imageWidth && cropTop+1.3333334f*dy >= imageTop && cropTop + 1.3333334f*dy <= cropBottom - minSize) {
                    cropRight-=dy;
                    cropTop+=1.3333334f*dy;
                }
            }
        } else if (aspectMode == 0) {
            if (cropRight+dx >= cropLeft + minSize && cropRight+dx <= imageLeft + imageWidth) {
                cropRight+=dx;
            }
            if (cropTop+dy >= imageTop && cropTop+dy <= cropBottom - minSize) {
                cropTop+=dy;
            }
        }
    }

    /**
     * Rebuilds the whole matrix for the current rotation. The rotation goes on last, about the
     * view centre, after the fit and position steps, and the crop box is reset in the chosen ratio.
     */
    private void updateMatrix() {
        drawMatrix.reset();

        // These factors swap width and height for a quarter turn; the unrotated branch below does
        // not use them and gets its scale from computeLayout.
        float xScale = ((float) getMeasuredWidth()) / bitmap.getHeight();
        float yScale = ((float) getMeasuredHeight()) / bitmap.getWidth();

        float scale = Math.min(xScale, yScale);

        // At a quarter turn the on-screen width is the bitmap height times scale. dstX/dstY centre
        // the unrotated footprint, whose width is imageHeight. Turning a centred rectangle about
        // the view centre keeps it centred, so it lands on imageLeft/imageTop.
        if (Math.abs(rotation) == 90 || Math.abs(rotation) == 270) {
            imageHeight = bitmap.getWidth() * scale;
            imageWidth = bitmap.getHeight() * scale;
            imageLeft = (getMeasuredWidth() - imageWidth) / 2;
            imageTop = (getMeasuredHeight() - imageHeight) / 2;
            float dstX = (getMeasuredWidth() - imageHeight) / 2;
            float dstY = (getMeasuredHeight() - imageWidth) / 2;
            drawMatrix.preTranslate(dstX, dstY);
            drawMatrix.postScale(scale, scale, dstX, dstY);
        }
        else {
            // For 0, ±180 or ±360, computeLayout sets the bounds and matrix, and the next two
            // lines repeat its left/top arithmetic.
            computeLayout();
            imageLeft = getMeasuredWidth() / 2 - imageWidth / 2;
            imageTop = getMeasuredHeight() / 2 - imageHeight / 2;
        }

        // Applied after the translate and scale, so the placed image turns about the view centre;
        // at 180 the bounds stay the same.
        drawMatrix.postRotate(rotation, getMeasuredWidth() / 2, getMeasuredHeight() / 2);

        // The box is reset on every rebuild, so a rotation or re-measure discards the user's box.
        updateCropRect();
        setAspectRatio(aspectMode);
        invalidate();
    }

    /**
     * Fits the bitmap inside the view, keeping its proportions, and centres it. A 2000x1000 bitmap
     * in a 1000x1500 view gives scale min(0.5, 1.5) = 0.5, so the image is 1000x500 at left 0, top
     * 500.
     */
    private void computeLayout() {
        scaleX = getMeasuredWidth() / bitmapWidth;
        scaleY = getMeasuredHeight() / bitmapHeight;
        float scale = Math.min(scaleX, scaleY);
        imageHeight = bitmapHeight * scale;
        imageWidth = bitmapWidth * scale;
        float left = getMeasuredWidth() / 2 - imageWidth / 2;
        float top = getMeasuredHeight() / 2 - imageHeight / 2;
        imageLeft = left;
        imageTop = top;
        drawMatrix.reset();
        drawMatrix.preTranslate(left, top);
        drawMatrix.postScale(scale, scale, left, top);
        // For very flat images, minSize falls back to 20dp once it is no smaller than the image
        // height.
        if (minSize >= imageHeight)
            minSize = AppUtils.dpToPxFloat(20,getContext());
        viewRatio = (float) getMeasuredHeight() / (float) getMeasuredWidth();
        Log.d("DEBUG", "Ratio : " + viewRatio);
    }

    /**
     * For modes 1 to 3, resets the box to width minSize anchored at its current top-left, with
     * height minSize times 1, 1.5 or 4/3. Mode 0 keeps the box. Any other value is stored too, but
     * no drag-handler branch matches it, so corner drags then do nothing.
     */
    public void setAspectRatio(int mode){
        if (mode == 1) {
            cropRight = cropLeft + minSize;
            cropBottom = cropTop + minSize;
        }else
        if (mode == 2) {
            cropRight = cropLeft + minSize;
            cropBottom = cropTop + 1.5f*minSize;
        } else
        if (mode == 3) {
            cropRight = cropLeft + minSize;
            cropBottom = cropTop + 1.3333334f*minSize;
        }
        aspectMode = mode;
        invalidate();
    }

    /**
     * Steps by -90 and rebuilds the layout; from 360 the value is first folded to 0, so the result
     * is -90.
     */
    public void rotateLeft(){
        if (Math.abs(rotation) == 360)
            rotation = 0f;
        rotation-=90f;
        updateMatrix();
    }

    public void rotateRight(){
        if (Math.abs(rotation) == 360)
            rotation = 0f;
        rotation+=90f;
        updateMatrix();
    }

    /** Mirrors the image (sx or sy -1); its size, the layout and the crop box stay. */
    public void flip(float sx, float sy) {
        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy);
        // The mirrored copy replaces the field, so later draws, rotations and crops use it;
        // drawMatrix needs no change because mirroring keeps the size.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        invalidate();
    }

    /**
     * Converts the box from view pixels to bitmap pixels and cuts it from a rotated copy. After
     * the shift below, the box is relative to the image's top-left, and dividing by the same fit
     * scale as updateMatrix gives bitmap pixels. With scale 0.5, a box at 100..300 relative to the
     * image becomes x 200, width 400.
     */
    public byte[] getCroppedPng() {
        // Move the crop rectangle into the image's own coordinates
        cropTop-=imageTop;
        cropBottom-=imageTop;
        cropLeft-=imageLeft;
        cropRight-=imageLeft;
        Matrix matrix = new Matrix();
        // createBitmap sizes the rotated copy to the rotated bounds, so its axes match the image
        // as drawn on screen.
        matrix.postRotate(rotation,getMeasuredWidth()>>1,getMeasuredHeight());
        Bitmap rotatedBitmap = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                matrix,
                true
        );

        // Same fit scale as updateMatrix: at a quarter turn the view width is matched against the
        // bitmap height.
        float xScale;
        float yScale;
        if (Math.abs(rotation) == 90 || Math.abs(rotation) == 270) {
            xScale = ((float) getMeasuredWidth()) / bitmap.getHeight();
            yScale = ((float) getMeasuredHeight()) / bitmap.getWidth();
        } else {
            xScale = ((float) getMeasuredWidth()) / bitmap.getWidth();
            yScale = ((float) getMeasuredHeight()) / bitmap.getHeight();
        }
        float scale = Math.min(xScale, yScale);
        // Width and height come from the box before cropLeft/cropTop are rescaled, and are
        // truncated to whole pixels.
        int cropWidth = (int) ((cropRight - cropLeft)/scale);
        int cropHeight = (int) ((cropBottom - cropTop)/scale);
        cropLeft = cropLeft/scale;
        cropTop = cropTop/scale;

        // The region must lie inside rotatedBitmap or createBitmap throws
        // IllegalArgumentException; the drag clamps are what keep the box within the fitted image.
        Bitmap cropBitmap = Bitmap.createBitmap(
                rotatedBitmap,
                (int) cropLeft,
                (int) cropTop,
                cropWidth,
                cropHeight
        );

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect.
        cropBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        byte[] result = out.toByteArray();
        // At rotation 0 or 360 createBitmap can hand back the view's own bitmap, which it still draws.
        if (rotatedBitmap != bitmap)
            rotatedBitmap.recycle();
        if (cropBitmap != bitmap)
            cropBitmap.recycle();
        // The crop fields now hold bitmap-pixel values, and onDraw shows the box there until the
        // next measure resets it.
        return result;
    }


    @Override
    protected void onAttachedToWindow() {
        // The view is its own touch listener while attached; detach removes it again.
        setOnTouchListener(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        setOnTouchListener(null);
        // The view owns the bitmap passed to the constructor and recycles it on detach, so
        // getCroppedPng has to run before detach.
        bitmap.recycle();
        bitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Drawing order: background, image through drawMatrix, box outline with a thirds grid,
        // dimming outside the box, then the corner handles on top.
        canvas.drawColor(0xffa99395);
        if (bitmap == null) return;

        canvas.drawBitmap(bitmap, drawMatrix, null);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(0xffb0b0b0);
        canvas.drawRect(new RectF(cropLeft, cropTop, cropRight, cropBottom), paint);


        // Thirds of the current box give the 3x3 guide grid.
        float thirdHeight = (cropBottom - cropTop)/3;
        float thirdWidth = (cropRight - cropLeft)/3;
        paint.setStrokeWidth(2);
        canvas.drawLine(cropLeft, cropTop+thirdHeight, cropRight, cropTop+thirdHeight, paint);
        canvas.drawLine(cropLeft, cropTop+2*thirdHeight, cropRight, cropTop+2*thirdHeight, paint);
        canvas.drawLine(cropLeft+thirdWidth, cropTop, cropLeft+thirdWidth, cropBottom, paint);
        canvas.drawLine(cropLeft+2*thirdWidth, cropTop, cropLeft+2*thirdWidth, cropBottom, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x66000000);
        paint.setStrokeWidth(0);

        // Four strips dim the outside without overlapping, so the translucent fill looks even: a
        // full-width top strip, a left strip, a bottom strip from the left edge, and a right strip
        // between top and bottom.
        canvas.drawRect(new RectF(0,0, getMeasuredWidth(), cropTop), paint);
        canvas.drawRect(new RectF(0,cropTop, cropLeft, getMeasuredHeight()), paint);
        canvas.drawRect(new RectF(cropLeft,cropBottom, getMeasuredWidth(), getMeasuredHeight()), paint);
        canvas.drawRect(new RectF(cropRight,cropTop,  getMeasuredWidth(), cropBottom), paint);

        // Each handle is offset by half its size so it sits centred on a corner.
        canvas.drawBitmap(handleBitmap,cropLeft - handleBitmap.getWidth()/2,cropTop - handleBitmap.getHeight()/2,null);
        canvas.drawBitmap(handleBitmap,cropRight - handleBitmap.getWidth()/2,cropTop - handleBitmap.getHeight()/2,null);
        canvas.drawBitmap(handleBitmap,cropLeft - handleBitmap.getWidth()/2,cropBottom - handleBitmap.getHeight()/2,null);
        canvas.drawBitmap(handleBitmap,cropRight - handleBitmap.getWidth()/2,cropBottom - handleBitmap.getHeight()/2,null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super stores the measured size first; updateMatrix reads it through
        // getMeasuredWidth/Height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Every measure pass rebuilds the matrix for the current rotation and re-centres the crop box.
        updateMatrix();
    }

    /**
     * Consumes every event so the whole gesture comes here, and redraws after each one.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        float eventX = motionEvent.getX();
        float eventY = motionEvent.getY();

        // Each target is tested on its own. Corner zones overlap when the box is narrower than
        // 2*touchRadius, so several corner flags can be set at once.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            if (eventX > cropLeft + touchRadius && eventX < cropRight - touchRadius &&
                    eventY > cropTop + touchRadius && eventY < cropBottom - touchRadius) {
                dragCropRect = true;
                lastTouchX = motionEvent.getX();
                lastTouchY = motionEvent.getY();
            } else {
                dragCropRect = false;
            }
            if (eventX >= cropLeft - touchRadius && eventX <= cropLeft + touchRadius && eventY >= cropTop - touchRadius && eventY <= cropTop + touchRadius) {
                lastTouchX = motionEvent.getX();
                lastTouchY = motionEvent.getY();
                dragTopLeft = true;
            } else {
                dragTopLeft = false;
            }
            if (eventX >= cropRight - touchRadius && eventX <= cropRight + touchRadius && eventY >= cropTop - touchRadius && eventY <= cropTop + touchRadius) {
                lastTouchX = motionEvent.getX();
                lastTouchY = motionEvent.getY();
                dragTopRight = true;
            } else {
                dragTopRight = false;
            }
            if (eventX >= cropRight - touchRadius && eventX <= cropRight + touchRadius && eventY >= cropBottom - touchRadius && eventY <= cropBottom + touchRadius) {
                lastTouchX = motionEvent.getX();
                lastTouchY = motionEvent.getY();
                dragBottomRight = true;
            } else {
                dragBottomRight = false;
            }
            if (eventX >= cropLeft - touchRadius && eventX <= cropLeft + touchRadius && eventY >= cropBottom - touchRadius && eventY <= cropBottom + touchRadius) {
                lastTouchX = motionEvent.getX();
                lastTouchY = motionEvent.getY();
                dragBottomLeft = true;
            } else {
                dragBottomLeft = false;
            }
        }
        // A whole-box move uses the float delta and clamps each axis separately, so the box slides
        // along an image edge rather than stopping.
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (dragCropRect) {
                float dx = eventX - lastTouchX;
                float dy = eventY - lastTouchY;
                if (cropLeft + dx >= imageLeft && cropRight + dx <= imageLeft + imageWidth) {
                    cropLeft += dx;
                    cropRight += dx;
                }
                if (cropTop + dy >= imageTop && cropBottom + dy <= imageTop + imageHeight) {
                    cropTop += dy;
                    cropBottom += dy;
                }
            }
            // Only the first set corner flag is applied, in this order.
            if (dragTopLeft) {
                dragTopLeft(eventX, eventY);
            }
            else if (dragBottomRight) {
                dragBottomRight(eventX, eventY);
            } else if (dragTopRight) {
                dragTopRight(eventX, eventY);
            } else if (dragBottomLeft) {
                dragBottomLeft(eventX, eventY);
            }
            // Stored after every move so the next delta counts only the new step.
            lastTouchX = eventX;
            lastTouchY = eventY;
        }
        // Clearing the flags ends the gesture; the next ACTION_DOWN sets them afresh.
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            dragCropRect = false;
            dragBottomRight = false;
            dragBottomLeft = false;
            dragTopRight = false;
            dragTopLeft = false;
        }
        invalidate();
        return true;
    }

}
