/*
 * Lets the user choose a rectangular region of a bitmap and cut it out as a new bitmap. A single
 * matrix draws the bitmap centered and fitted inside the view, with optional mirror flips and
 * quarter-turn rotation about the view center. imageLeft, imageTop and the display size record
 * where the image lands on screen. The crop edges are kept in view pixels and changed by onTouch,
 * which either moves the whole rect or drags one corner. Corner drags and rect rebuilds take their
 * proportions from PosterSizes.selectedSize. getCroppedBitmap replays the flips and rotation on
 * the full bitmap, divides the rect by the display scale, cuts out that area and records it in
 * cropInfo.
 */
package com.galnotor.photocutpaste.main_editor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.main_editor.model.ImageCropInfo;
import com.galnotor.photocutpaste.main_editor.model.PosterSize;
import com.galnotor.photocutpaste.main_editor.model.PosterSizes;

/**
 * Shows the bitmap fitted inside the view with a movable crop rectangle that has four corner
 * handles. Flips and quarter-turn rotations rebuild the display matrix and reset the crop
 * rectangle. getCroppedBitmap applies the same transform to the bitmap and cuts out the selected area.
 */
public class CropView extends View implements View.OnTouchListener {

    /**
     * Decoded once here and drawn at all four corners in onDraw.
     */
    private Bitmap handleBitmap;
    /**
     * getCroppedBitmap fills the crop geometry in bitmap pixels, and getCroppedImageInfo adds the
     * flips and rotation.
     */
    ImageCropInfo cropInfo = new ImageCropInfo();
    private Bitmap bitmap;
    /**
     * Smallest crop side in view pixels, and also the base length from which updateCropRect and
     * refreshCropRect size the rect.
     */
    private float minCropSize;
    private float scaleX;
    private float scaleY;
    private float bitmapWidth;
    private float bitmapHeight;
    /**
     * Top-left corner of the displayed image in view pixels. Together with imageDisplayWidth and
     * imageDisplayHeight it bounds every move and resize.
     */
    private float imageLeft;
    private float imageTop;
    private boolean isTouchInside;
    private float touchDownX;
    private float touchDownY;
    /**
     * Crop edges in view pixels while editing. getCroppedBitmap overwrites them in place, so after
     * it runs they no longer match the screen until updateCropRect runs again.
     */
    private float cropLeft;
    private float cropTop;
    private float cropRight;
    private float cropBottom;
    private boolean canResizeFromLeftTop;
    private boolean canResizeFromRightTop;
    private boolean canResizeFromRightBottom;
    private boolean canResizeFromLeftBottom;
    private float imageDisplayWidth;
    private float imageDisplayHeight;
    /**
     * Half the side of the square hit zone around each corner, and also the margin a move touch
     * must keep from the left, right and top edges.
     */
    private float touchSlop;
    private Paint paint = new Paint();
    private RectF cropRect;
    private Matrix matrix = new Matrix();
    private boolean flipVertical = false;
    private boolean flipHorizontal = false;
    /**
     * In degrees. rotateLeft and rotateRight keep it to 0, 90, 180, 270 or 360, and 0, 180 and 360
     * all use the upright layout.
     */
    private float rotation;


    public CropView(Context context, Bitmap bitmap) {
        super(context);

        this.bitmap = bitmap;
        paint.setColor(0x00FFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();
        // Capped at a third of the bitmap's shorter side. For example, a 600x900 bitmap caps it at
        // 200, so 100dp at density 3 (300px) drops to 200.
        minCropSize = AppUtils.dpToPxFloat(100, context);
        float minDim = Math.min(bitmapHeight, bitmapWidth);
        float maxCrop = minDim / 3;
        if (minCropSize > maxCrop) {
            minCropSize = maxCrop;
        }
        touchSlop = AppUtils.dpToPxFloat(30, context);

        handleBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.crop_circle);
    }


    /**
     * Centers a new crop rect in the view and sizes it from minCropSize and the selected poster
     * ratios, first shrinking minCropSize if needed. Every matrix rebuild and every measure pass
     * calls it, so each of them discards the user's current selection.
     */
    private void updateCropRect() {

        cropLeft = (getMeasuredWidth() / 2) - (minCropSize / 2);
        cropTop = (getMeasuredHeight() / 2) - (minCropSize / 2);

        PosterSize selectedSize = PosterSizes.selectedSize;
        float sizeHeightRatio = selectedSize.heightRatio;
        float sizeWidthRatio = selectedSize.widthRatio;
        // These two clamps keep the rect at most half the view wide and half the view tall. The
        // view halves use integer division because getMeasuredWidth returns an int.
        if (minCropSize / sizeHeightRatio > getMeasuredWidth() / 2) {
            minCropSize = sizeHeightRatio * (getMeasuredWidth() / 2);
        }
        if (minCropSize / sizeWidthRatio > getMeasuredHeight() / 2) {
            minCropSize = sizeWidthRatio * (getMeasuredHeight() / 2);
        }

        // Width is minCropSize / heightRatio and height is minCropSize / widthRatio. With
        // minCropSize 200, heightRatio 1 and widthRatio 2, the rect is 200 wide and 100 tall.
        cropRight = cropLeft + minCropSize / sizeHeightRatio;
        cropBottom = cropTop + minCropSize / sizeWidthRatio;

        cropRect = new RectF(cropLeft, cropTop, cropRight, cropBottom);
    }

    /**
     * Drags the bottom-left corner. One signed delta moves the left edge by delta*widthRatio and
     * the bottom edge the opposite way by delta*heightRatio, which keeps the rect's proportions.
     * For example, a drag mostly down by 10 gives difX = -10: the left edge moves out by
     * 10*widthRatio and the bottom moves down by 10*heightRatio.
     */
    private void resizeFromBottomLeft(float x, float y) {

        // The cast truncates toward zero, and onTouch resets the down point after every move, so
        // motion under one pixel per event is dropped.
        int difX = (int) (x - touchDownX);
        int difY = (int) (y - touchDownY);
        PosterSize selectedSize = PosterSizes.selectedSize;
        float sizeHeightRatio = selectedSize.heightRatio;
        float sizeWidthRatio = selectedSize.widthRatio;

        // Dragging down on this corner grows the rect, so the vertical delta is inverted
        difX = (Math.abs(difX) > Math.abs(difY) ? difX : -difY);
        Log.d("PHOTO_CUT", "resizeFromBottomLeft: " + difX);

        // A change is applied only if the new left edge stays inside the image and the rect keeps
        // minCropSize, and the new bottom stays above the image's lower edge and keeps
        // minCropSize.
        if ((cropLeft + difX >= imageLeft) && (cropLeft + difX <= cropRight - minCropSize)) {
            if ((cropBottom + (-difX) >= cropTop + minCropSize) && (cropBottom + (-difX) < (imageTop + imageDisplayHeight))) {
                cropLeft += (difX * sizeWidthRatio);
                cropBottom += (-difX) * sizeHeightRatio;
            }
        }
    }

    /**
     * Drags the bottom-right corner. The dominant axis gives one delta, and a positive value
     * pushes the right edge by delta*widthRatio and the bottom by delta*heightRatio. For example,
     * dragging right by 12 with both ratios at 1 grows the rect by 12 on each axis.
     */
    private void resizeFromBottomRight(float x, float y) {

        int difX = (int) (x - touchDownX);
        int difY = (int) (y - touchDownY);
        PosterSize selectedSize = PosterSizes.selectedSize;
        float sizeHeightRatio = selectedSize.heightRatio;
        float sizeWidthRatio = selectedSize.widthRatio;

        difX = (Math.abs(difX) > Math.abs(difY) ? difX : difY);
        float widthCal = cropRight + (difX * sizeWidthRatio);
        float heightCal = cropBottom + (difX * sizeHeightRatio);
        Log.d("PHOTO_CUT", "resizeFromBottomRight: " + difX);
        Log.d("PHOTO_CUT", "Width calculation: " + "If -> " + widthCal + " > " + (cropLeft + minCropSize) + "   &&  < " + (imageLeft + imageDisplayWidth));
        Log.d("PHOTO_CUT", "Height calculation: " + "If -> " + heightCal + " < " + (cropTop + minCropSize) + "   &&  < " + (imageTop + imageDisplayHeight));
        // The right edge must stay within minCropSize of cropLeft or beyond, and inside the
        // image's right edge. The bottom check below does the same vertically, and both must pass.
        if ((cropRight + (difX * sizeWidthRatio) >= (cropLeft + minCropSize)) && (cropRight + (difX * sizeWidthRatio) <= imageLeft + imageDisplayWidth)) {
            Log.d("PHOTO_CUT", "resizeFromBottomRight: X calculation is true");
            if ((cropBottom + (difX * sizeHeightRatio) >= ((cropTop + minCropSize))) && (cropBottom + (difX * sizeHeightRatio) < (imageTop + imageDisplayHeight))) {
                Log.d("PHOTO_CUT", "resizeFromBottomRight: Y calculation is true so applying the changes to crop Rect....");
                cropRight += (difX * sizeWidthRatio);
                cropBottom += (difX * sizeHeightRatio);
            }
        }
    }

    /**
     * Drags the top-left corner. The same signed delta shifts the left and top edges, so a
     * negative delta, such as an up-left drag of -8, moves both outward and grows the rect. Both
     * edges must stay inside the image and keep minCropSize to the opposite edge.
     */
    private void resizeFromTopLeft(float x, float y) {

        int difX = (int) (x - touchDownX);
        int difY = (int) (y - touchDownY);
        PosterSize selectedSize = PosterSizes.selectedSize;
        float sizeHeightRatio = selectedSize.heightRatio;
        float sizeWidthRatio = selectedSize.widthRatio;

        difX = (Math.abs(difX) > Math.abs(difY) ? difX : difY);
        Log.d("PHOTO_CUT", "resizeFromTopLeftCorner: " + difX);

        if ((cropLeft + difX >= imageLeft) && (cropLeft + difX <= cropRight - minCropSize)) {
            if ((cropTop + difX >= imageTop) && (cropTop + difX <= cropBottom - minCropSize)) {
                cropLeft += (difX * sizeWidthRatio);
                cropTop += (difX * sizeHeightRatio);
            }
        }
    }

    /**
     * Drags the top-right corner. A positive delta moves the right edge out by delta*widthRatio
     * and the top edge up by delta*heightRatio. Both bounds below must hold before either edge
     * moves.
     */
    private void resizeFromTopRight(float x, float y) {
        Log.d("PHOTO_CUT", "resizeFromTopRightCorner: ");

        int difX = (int) (x - touchDownX);
        int difY = (int) (y - touchDownY);
        PosterSize selectedSize = PosterSizes.selectedSize;
        float sizeHeightRatio = selectedSize.heightRatio;
        float sizeWidthRatio = selectedSize.widthRatio;

        // Dragging up on this corner grows the rect, so the vertical delta is inverted
        difX = (Math.abs(difX) > Math.abs(difY) ? difX : -difY);

        if ((cropRight + difX >= cropLeft + minCropSize) && (cropRight + difX <= imageLeft + imageDisplayWidth)) {
            if ((cropTop + (-difX) >= imageTop) && (cropTop + (-difX) <= cropBottom - minCropSize)) {
                cropRight += (difX * sizeWidthRatio);
                cropTop += (-difX) * sizeHeightRatio;
            }
        }
    }

    /**
     * Rebuilds the display matrix for the current flips and rotation, then resets the crop rect
     * and redraws. flipHorizontal, flipVertical, rotateLeft and rotateRight all end here.
     */
    private void updateMatrix() {

        matrix.reset();
        // Fit scale for a quarter-turned image, with the bitmap's height and width swapped against
        // the view. For a 1000x800 view and a 600x400 bitmap, this gives min(1000/400, 800/600) =
        // 1.333.
        float scale = Math.min((float) getMeasuredWidth() / bitmap.getHeight(), (float) getMeasuredHeight() / bitmap.getWidth());

        // Upright layouts (0, 180, 360) reuse fitImageToView. The 180 turn then comes only from
        // postRotate below, which keeps the image in the same centered footprint.
        if (Math.abs(rotation) != 90 && Math.abs(rotation) != 270) {

            fitImageToView();
            imageLeft = (getMeasuredWidth() / 2) - (imageDisplayWidth / 2);
            imageTop = (getMeasuredHeight() / 2) - (imageDisplayHeight / 2);


        } else {

            // On screen the turned image is bitmapHeight*scale wide and bitmapWidth*scale tall. In
            // the example above that is 533 by 800, so imageLeft is about 233 and imageTop is 0.
            imageDisplayHeight = bitmap.getWidth() * scale;
            imageDisplayWidth = bitmap.getHeight() * scale;
            imageLeft = (getMeasuredWidth() - imageDisplayWidth) / 2;
            imageTop = (getMeasuredHeight() - imageDisplayHeight) / 2;

            float dstX, dstY;
            // The matrix first places the image unrotated, centered with its unturned footprint
            // (800x533 in the example, at 100,133). The rotation about the view center then turns
            // that footprint into the on-screen one.
            dstX = (getMeasuredWidth() - imageDisplayHeight) / 2;
            dstY = (getMeasuredHeight() - imageDisplayWidth) / 2;


            // Each flip moves the origin to the far edge and scales negatively about that point,
            // so the mirrored image covers the same area as the unflipped one.
            if (flipHorizontal) {
                if (!flipVertical) {
                    matrix.preTranslate(dstX + (imageDisplayHeight), dstY);
                    matrix.postScale(-scale, scale, dstX + (imageDisplayHeight), dstY);
                } else {
                    matrix.preTranslate(dstX + (imageDisplayHeight), dstY + (imageDisplayWidth));
                    matrix.postScale(-scale, -scale, dstX + (imageDisplayHeight), dstY + (imageDisplayWidth));
                }
            } else {
                if (flipVertical) {
                    matrix.preTranslate(dstX, dstY + (imageDisplayWidth));
                    matrix.postScale(scale, -scale, dstX, dstY + (imageDisplayWidth));
                } else {
                    matrix.preTranslate(dstX, dstY);
                    matrix.postScale(scale, scale, dstX, dstY);
                }
            }
        }
        // Post-applied, so the rotation acts on the already placed and flipped image, pivoting on
        // the view center.
        matrix.postRotate(rotation, getMeasuredWidth() / 2, getMeasuredHeight() / 2);
        updateCropRect();
        invalidate();
    }

    /**
     * Computes the fit scale (the smaller of view/bitmap per axis) and centers the image. For a
     * 1000x800 view and a 2000x1000 bitmap, scale is 0.5, the image is shown at 1000x500, and it
     * sits at (0,150). It then writes a flip-only matrix with no rotation.
     */
    private void fitImageToView() {

        scaleX = getMeasuredWidth() / bitmapWidth;
        scaleY = getMeasuredHeight() / bitmapHeight;
        float scale = Math.min(scaleX, scaleY);
        imageDisplayHeight = bitmapHeight * scale;
        imageDisplayWidth = bitmapWidth * scale;
        imageLeft = (getMeasuredWidth() - imageDisplayWidth) / 2;
        imageTop = (getMeasuredHeight() - imageDisplayHeight) / 2;

        matrix.reset();
        if (flipHorizontal) {
            if (!flipVertical) {
                matrix.preTranslate(imageLeft + imageDisplayWidth, imageTop);
                matrix.postScale(-scale, scale, imageLeft + imageDisplayWidth, imageTop);
            } else {
                matrix.preTranslate(imageLeft + imageDisplayWidth, imageTop + imageDisplayHeight);
                matrix.postScale(-scale, -scale, imageLeft + imageDisplayWidth, imageTop + imageDisplayHeight);
            }
        } else {
            if (flipVertical) {
                matrix.preTranslate(imageLeft, imageTop + imageDisplayHeight);
                matrix.postScale(scale, -scale, imageLeft, imageTop + imageDisplayHeight);
            } else {
                matrix.preTranslate(imageLeft, imageTop);
                matrix.postScale(scale, scale, imageLeft, imageTop);
            }
        }
        // Compares minCropSize with the display height passed through dpToPxFloat. When it is not
        // smaller, minCropSize falls to 20dp.
        if (minCropSize >= AppUtils.dpToPxFloat(imageDisplayHeight, getContext())) {
            minCropSize = AppUtils.dpToPxFloat(20, getContext());
        }
    }

    /**
     * Maps 0 to 360 before subtracting, so rotation cycles 0, 270, 180, 90, 0 and never goes
     * negative.
     */
    public void rotateLeft() {

        if (Math.abs(rotation) == 0) {
            rotation = 360f;
        }
        rotation -= 90;
        updateMatrix();
    }

    /**
     * Builds the cropped output. It first shifts the crop fields to image-relative view pixels,
     * then converts left and top to bitmap pixels. These writes stay in the fields after return,
     * and cropInfo is updated as a side effect.
     */
    public Bitmap getCroppedBitmap() {

        // Make the crop rect relative to the displayed image
        cropTop -= imageTop;
        cropBottom -= imageTop;

        cropLeft -= imageLeft;
        cropRight -= imageLeft;


        // Replays the display flips on unscaled bitmap pixels.
        Matrix transform = new Matrix();
        if (flipHorizontal) {
            if (flipVertical) {
                transform.preTranslate(bitmap.getWidth(), bitmap.getHeight());
                transform.postScale(-1, -1);
            } else {
                transform.preTranslate(bitmap.getWidth(), 0);
                transform.postScale(-1, 1);
            }
        } else {
            if (flipVertical) {
                transform.preTranslate(0, bitmap.getHeight());
                transform.postScale(1, -1);
            }
        }

        transform.postRotate(rotation, getMeasuredWidth() >> 1, getMeasuredHeight() >> 1);
        // createBitmap sizes its result to the transformed bounds and places it at the origin.
        // Because of that, the rotation pivot and the flip translations affect only orientation,
        // not where the pixels land.
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), transform, true);

        float scale;

        // The same fit scale the display used, so dividing by it maps view pixels to pixels of the
        // transformed bitmap. For example, a 200px-wide selection at scale 0.5 becomes 400 bitmap
        // pixels.
        if (Math.abs(rotation) != 90 && Math.abs(rotation) != 270) {
            scale = Math.min((float) getMeasuredWidth() / bitmap.getWidth(), (float) getMeasuredHeight() / bitmap.getHeight());
        } else {
            scale = Math.min((float) getMeasuredWidth() / bitmap.getHeight(), (float) getMeasuredHeight() / bitmap.getWidth());
        }

        // Convert the crop rect from view pixels to bitmap pixels
        float width = (cropRight - cropLeft) / scale;
        float height = (cropBottom - cropTop) / scale;

        cropLeft = (cropLeft / scale);
        cropTop = (cropTop / scale);

        cropInfo.cropX = cropLeft;
        cropInfo.cropY = cropTop;
        cropInfo.cropWidth = width;
        cropInfo.cropHeight = height;
        cropInfo.scale = scale;

        // Crops only when the whole region lies inside the transformed bitmap. Otherwise the full
        // flipped and rotated bitmap is returned, though cropInfo still holds the computed values.
        // The int casts truncate the fractions.
        if (cropLeft >= 0 && cropTop >= 0 && width <= result.getWidth() - cropLeft && height <= result.getHeight() - cropTop) {
            result = Bitmap.createBitmap(result, (int) cropLeft, (int) cropTop, (int) width, (int) height);
        }

        return result;

    }

    /**
     * Adds the current flips and rotation to cropInfo. The crop geometry in it is whatever the
     * last getCroppedBitmap call stored.
     */
    public ImageCropInfo getCroppedImageInfo() {
        cropInfo.flippedHorizontal = flipHorizontal;
        cropInfo.flippedVertical = flipVertical;
        cropInfo.rotation = rotation;
        return cropInfo;
    }

    /**
     * Maps 360 to 0 before adding, so rotation cycles 90, 180, 270, 360, 90.
     */
    public void rotateRight() {

        if (Math.abs(rotation) == 360) {
            rotation = 0f;
        }
        rotation += 90;
        updateMatrix();
    }

    /**
     * Keeps the current top-left corner and resizes the rect from minCropSize and the current
     * PosterSizes.selectedSize ratios, without moving the matrix or clamping minCropSize.
     */
    public void refreshCropRect() {
        PosterSize selectedSize = PosterSizes.selectedSize;
        float sizeHeightRatio = selectedSize.heightRatio;
        float sizeWidthRatio = selectedSize.widthRatio;

        cropRight = cropLeft + minCropSize / sizeHeightRatio;
        cropBottom = cropTop + minCropSize / sizeWidthRatio;

        cropRect = new RectF(cropLeft, cropTop, cropRight, cropBottom);
        invalidate();
    }

    /**
     * Toggles the flag and rebuilds through updateMatrix, which also recenters the crop rect.
     */
    public void flipHorizontal() {

        flipHorizontal = !flipHorizontal;
        updateMatrix();
    }

    public void flipVertical() {

        flipVertical = !flipVertical;
        updateMatrix();
    }

    @Override
    protected void onAttachedToWindow() {
        setOnTouchListener(this);
        super.onAttachedToWindow();
    }

    /**
     * Recycles the bitmap when the view detaches, so this view cannot draw or crop it after that.
     * onDraw checks for that state.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.setOnTouchListener(null);
        bitmap.recycle();
        bitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, null);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(5);
            paint.setColor(0xFFB0B0B0);
            canvas.drawRect(cropRect, paint);

            // Lines at one third and two thirds of each side draw a three-by-three grid inside the
            // rect.
            float h = (cropBottom - cropTop) / 3;
            float w = (cropRight - cropLeft) / 3;

            paint.setStrokeWidth(2);

            canvas.drawLine(cropLeft, cropTop + (h), cropRight, cropTop + (h), paint);
            canvas.drawLine(cropLeft, cropTop + (h * 2), cropRight, cropTop + (h * 2), paint);

            canvas.drawLine(cropLeft + (w), cropTop, cropLeft + (w), cropBottom, paint);
            canvas.drawLine(cropLeft + (w * 2), cropTop, cropLeft + (w * 2), cropBottom, paint);

            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x66000000);
            paint.setStrokeWidth(0);

            // Four rects shade everything outside the crop without overlapping: a full-width band
            // above it, a column on the left down to the bottom, a band below right of that
            // column, and a strip on the right between cropTop and cropBottom.
            canvas.drawRect(0, 0, getMeasuredWidth(), cropTop, paint);
            canvas.drawRect(0, cropTop, cropLeft, getMeasuredHeight(), paint);
            canvas.drawRect(cropLeft, cropBottom, getMeasuredWidth(), getMeasuredHeight(), paint);
            canvas.drawRect(cropRight, cropTop, getMeasuredWidth(), cropBottom, paint);

            // Handles are offset 40% of their width outward on left/top edges and 60% on
            // right/bottom edges, so they straddle each corner. A 50px handle is offset by 20 and
            // 30.
            canvas.drawBitmap(handleBitmap, cropLeft - ((int) (handleBitmap.getWidth() * 0.4)), cropTop - ((int) (handleBitmap.getWidth() * 0.4)), null);
            canvas.drawBitmap(handleBitmap, cropRight - ((int) (handleBitmap.getWidth() * 0.6)), cropTop - ((int) (handleBitmap.getWidth() * 0.4)), null);
            canvas.drawBitmap(handleBitmap, cropLeft - ((int) (handleBitmap.getWidth() * 0.4)), cropBottom - ((int) (handleBitmap.getWidth() * 0.6)), null);
            canvas.drawBitmap(handleBitmap, cropRight - ((int) (handleBitmap.getWidth() * 0.6)), cropBottom - ((int) (handleBitmap.getWidth() * 0.6)), null);

        }
    }

    /**
     * After setting its size, each measure pass refits the image and recenters a fresh crop rect.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int resolveWidth = View.MeasureSpec.makeMeasureSpec(widthMeasureSpec, View.MeasureSpec.AT_MOST);
        int resolveHeight = View.MeasureSpec.makeMeasureSpec(heightMeasureSpec, View.MeasureSpec.AT_MOST);
        setMeasuredDimension(resolveWidth, resolveHeight);
        fitImageToView();
        updateCropRect();
    }

    /**
     * Handles gestures on the crop rect. DOWN decides whether this gesture moves the rect or drags
     * one corner. MOVE applies incremental deltas. UP clears all modes.
     */
    @Override
    public boolean onTouch(View view, MotionEvent ev) {

        float touchX = ev.getX();
        float touchY = ev.getY();


        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A touch starts a move only when it is more than touchSlop inside the left, right and
            // top edges. Because of this it can never also fall in a corner zone.
            isTouchInside = touchX > cropLeft + touchSlop && touchX < cropRight - touchSlop
                    && touchY > cropTop + touchSlop && touchY < cropBottom + touchSlop;

            if (isTouchInside) {
                touchDownX = ev.getX();
                touchDownY = ev.getY();
            }

            Log.d("PHOTO_CUT", "onTouch: isInside : " + isTouchInside);

            // Each corner has a square zone of side 2*touchSlop centered on it. For example, with
            // touchSlop 90px, a touch at (cropLeft+50, cropTop-30) arms top-left. On a small rect
            // more than one zone can be armed at once.
            if (touchX >= cropLeft - touchSlop && touchX <= cropLeft + touchSlop) {
                if (touchY >= cropTop - touchSlop && touchY <= cropTop + touchSlop) {
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                    canResizeFromLeftTop = true;
                } else {
                    canResizeFromLeftTop = false;
                }
            } else {
                canResizeFromLeftTop = false;
            }
            Log.d("PHOTO_CUT", "onTouch: canResizeFromLeftTop : " + canResizeFromLeftTop);


            if (touchX >= cropRight - touchSlop && touchX <= cropRight + touchSlop) {
                if (touchY >= cropTop - touchSlop && touchY <= cropTop + touchSlop) {
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                    canResizeFromRightTop = true;
                } else {
                    canResizeFromRightTop = false;
                }
            } else {
                canResizeFromRightTop = false;
            }
            Log.d("PHOTO_CUT", "onTouch: canResizeFromRightTop : " + canResizeFromRightTop);


            if (touchX >= cropRight - touchSlop && touchX <= cropRight + touchSlop) {
                if (touchY >= cropBottom - touchSlop && touchY <= cropBottom + touchSlop) {
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                    canResizeFromRightBottom = true;
                } else {
                    canResizeFromRightBottom = false;
                }
            } else {
                canResizeFromRightBottom = false;
            }
            Log.d("PHOTO_CUT", "onTouch: canResizeFromRightBottom : " + canResizeFromRightBottom);

            if (touchX >= cropLeft - touchSlop && touchX <= cropLeft + touchSlop) {
                if (touchY >= cropBottom - touchSlop && touchY <= cropBottom + touchSlop) {
                    touchDownX = ev.getX();
                    touchDownY = ev.getY();
                    canResizeFromLeftBottom = true;
                } else {
                    canResizeFromLeftBottom = false;
                }
            } else {
                canResizeFromLeftBottom = false;
            }
            Log.d("PHOTO_CUT", "onTouch: canResizeFromLeftBottom : " + canResizeFromLeftBottom);
        }

        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // Each axis moves only if both of its edges stay inside the displayed image, so a
            // diagonal drag against one side still slides along the other.
            if (isTouchInside) {
                float dX = touchX - touchDownX;
                float dY = touchY - touchDownY;

                if (cropLeft + dX >= imageLeft && (cropRight + dX <= imageLeft + imageDisplayWidth)) {
                    cropLeft += dX;
                    cropRight += dX;
                }
                if (cropTop + dY >= imageTop && (cropBottom + dY <= imageTop + imageDisplayHeight)) {
                    cropTop += dY;
                    cropBottom += dY;
                }
            }
            // If several corners were armed, only the first in this order is used: top-left,
            // bottom-right, top-right, bottom-left.
            if (canResizeFromLeftTop) {
                resizeFromTopLeft(touchX, touchY);
            } else if (canResizeFromRightBottom) {
                resizeFromBottomRight(touchX, touchY);
            } else if (canResizeFromRightTop) {
                resizeFromTopRight(touchX, touchY);
            } else if (canResizeFromLeftBottom) {
                resizeFromBottomLeft(touchX, touchY);
            }
            // The reference point advances on every MOVE, so each resize and move uses just the
            // delta since the previous event.
            touchDownX = touchX;
            touchDownY = touchY;

            cropRect = new RectF(cropLeft, cropTop, cropRight, cropBottom);
        }
        // Clears every mode so the next gesture must arm itself again on DOWN.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            isTouchInside = false;
            canResizeFromRightBottom = false;
            canResizeFromLeftBottom = false;
            canResizeFromRightTop = false;
            canResizeFromLeftTop = false;
        }
        // Redraws after every event and consumes all touches, so no other listener sees them.
        invalidate();
        return true;
    }

}
