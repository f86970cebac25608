/*
 * Draws one bitmap as a mirrored composition inside a custom View. The view is cut into two halves
 * along a vertical or horizontal seam, into two triangles along a diagonal, or into four quadrants
 * around a center point. Each region redraws the whole bitmap, clipped to that region, either
 * upright or flipped. A drawable resource id passed to setCurrentMirrorType picks the layout and
 * the flips for each region, and switching into a new layout family fits scale, center and offset
 * to the view. onDraw and getBitmap both go through drawMirror, so the exported bitmap matches the
 * screen. One-finger drags move offset and pinches change scale, and every pane reads these fields
 * again on each draw.
 */
package com.galnotor.photocutpaste.photomirror;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.galnotor.photocutpaste.R;

/**
 * Shared state: bitmap is the source image, offset is where its scaled top-left sits in view
 * coordinates, scale is its zoom, and center is the seam or crossing point. Every pane's placement
 * is recomputed from these on each draw, so mirrored copies follow a drag or pinch without extra
 * bookkeeping.
 */
public class MirrorView extends View implements ScaleGestureDetector.OnScaleGestureListener, MirrorPreviewIds {
    /**
     * A single Matrix is reused by both clipped-draw helpers and reset before each use, so no
     * transform carries over from one pane to the next.
     */
    private Matrix matrix = new Matrix();
    private Bitmap bitmap;
    private Paint paint;
    /**
     * Both stay null until setCurrentMirrorType assigns them for a known family. The touch handler
     * skips all work while mirrorType is 0, so offset is never moved before it exists.
     */
    private PointF center, offset;
    /**
     * scale is a uniform zoom for every pane. The constructor sets it to 1, the family fit
     * replaces it, and each pinch multiplies it.
     */
    private float lastTouchX, lastTouchY, scale;
    private ScaleGestureDetector scaleDetector;
    /**
     * dragging gates offset updates to a single-finger gesture. centerPressed only changes the
     * colour of the split lines, and drawGrid decides whether they are drawn at all.
     */
    private boolean dragging, drawGrid = false, centerPressed;
    /**
     * 0 means no mirror type. It matches no case in drawMirror or setCurrentMirrorType, so nothing
     * is drawn and touches are ignored.
     */
    private int mirrorType = 0;
    /**
     * Field initialisers run after the super constructor, so getResources() is already usable
     * here. The same colour fills the view behind the panes and draws the split lines when they
     * are not pressed.
     */
    private int backgroundColor = getResources().getColor(R.color.undo_redo_count_color);
    private int highlightColor = getResources().getColor(R.color.blue);

    /**
     * Sets up the paint used only for split lines, a placeholder bitmap and the pinch detector. No
     * family is chosen yet, so center and offset remain null.
     */
    public MirrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        matrix = new Matrix();
        paint = new Paint();
        scale = 1;
        // An 8-pixel stroke so the seam stays visible over the image; the STROKE style makes
        // drawLine paint a line of this width.
        paint.setStrokeWidth(8);
        paint.setAlpha(180);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeMiter(3);
        // mirrorType is still 0 here, so setBitmap only stores the bitmap and requests a redraw;
        // the refit inside it matches no case.
        setBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
        // The detector reports pinches to onScale on this view; onTouchEvent feeds it every event.
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    /**
     * Draws the full bitmap into one rectangular pane. The canvas is moved to the pane's origin
     * and clipped to a rectangle measured from there. The matrix rotates and flips the bitmap
     * about its own middle, so a flipped copy still covers (0,0) to (width,height). It then scales
     * it by the shared zoom and moves its top-left to the image translation, all in the pane's
     * local coordinates.
     */
    private void drawClippedRect(Canvas canvas, float canvasTranslateX, float canvasTranslateY, int clippingStartX, int clippingStartY, int clippingEndX, int clippingEndY, float imageTranslateX, float imageTranslateY, float scaleX, float scaleY, float rotationDegree) {
        // save/restore brackets the translate and clip so the next pane starts from the
        // untranslated, unclipped canvas.
        canvas.save();
        canvas.translate(canvasTranslateX, canvasTranslateY);
        // The clip is applied after the translate, so its rectangle is in pane coordinates. For a
        // right half this is 0..(width - center.x), which covers view x from center.x to width.
        canvas.clipRect(clippingStartX, clippingStartY, clippingEndX, clippingEndY);
        matrix.reset();
        // With the pivot at the bitmap's middle, a scale of -1 maps column x to width - x. The
        // flipped bitmap keeps its footprint instead of jumping left of the origin, which lets
        // callers place it with the same top-left formula as an upright copy.
        matrix.preScale(scaleX, scaleY, bitmap.getWidth() >> 1, bitmap.getHeight() >> 1);
        // Pre-concatenation makes the rotation act on points before the flip. Every caller in this
        // class passes 0.
        matrix.preRotate(rotationDegree, bitmap.getWidth() >> 1, bitmap.getHeight() >> 1);
        // The zoom is post-applied about the origin, after the flip. The scaled footprint is
        // therefore (0,0) to (bitmap width * scale, bitmap height * scale), which is why callers
        // subtract bitmap.getWidth() * scale when placing mirrored copies.
        matrix.postScale(scale, scale);
        // Applied last, so the scaled image's top-left lands exactly at (imageTranslateX,
        // imageTranslateY) in pane coordinates.
        matrix.postTranslate(imageTranslateX, imageTranslateY);
        canvas.drawBitmap(bitmap, matrix, null);
        canvas.restore();
    }

    /**
     * Same transform as drawClippedRect, but the pane is bounded by an arbitrary path, here the
     * diagonal triangles. The path is read in the translated coordinates; all callers pass a zero
     * canvas translation, so paths are in view coordinates.
     */
    private void drawClippedPath(Canvas canvas, float canvasTranslateX, float canvasTranslateY, Path clippingPath, float imageTranslateX, float imageTranslateY, float scaleX, float scaleY, float rotationDegree) {
        canvas.save();
        canvas.translate(canvasTranslateX, canvasTranslateY);
        // The path clip must come before drawBitmap. Without it each triangle's draw would cover
        // the whole view and the second pane would hide the first.
        canvas.clipPath(clippingPath);
        matrix.reset();
        matrix.preScale(scaleX, scaleY, bitmap.getWidth() >> 1, bitmap.getHeight() >> 1);
        matrix.preRotate(rotationDegree, bitmap.getWidth() >> 1, bitmap.getHeight() >> 1);
        matrix.postScale(scale, scale);
        matrix.postTranslate(imageTranslateX, imageTranslateY);
        canvas.drawBitmap(bitmap, matrix, null);
        canvas.restore();
    }

    /**
     * Flip applied to one pane: none, horizontal (scale x -1), vertical (scale y -1) or both, the
     * last being a 180-degree rotation in place.
     */
    enum FlipMode {
        ORIGINAL, H_FLIPPED, V_FLIPPED, H_V_FLIPPED
    }

    // Left half is clipped to [0, center.x), right half is drawn translated by center.x
    private void drawVerticalMirror(Canvas canvas, FlipMode primaryFlipMode, FlipMode secondaryFlipMode) {
        // The background is painted first, so any part of a pane the scaled bitmap does not reach
        // shows this colour rather than the previous frame.
        canvas.drawColor(backgroundColor);

        switch (primaryFlipMode) {
            case ORIGINAL:
                switch (secondaryFlipMode) {
                    case ORIGINAL:
                        // Both panes use the same image translation, but the right pane's canvas
                        // is shifted by center.x. The right half therefore repeats the image's
                        // left part. With center.x 500 and offset.x 0, view x 600 shows scaled
                        // column 100.
                        drawClippedRect(canvas, 0, 0, 0, 0, ((int) center.x), getHeight(), offset.x, offset.y, 1, 1, 0);
                        drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), getHeight(), offset.x, offset.y, 1, 1, 0);
                        break;

                    case H_FLIPPED:
                        drawClippedRect(canvas, 0, 0, 0, 0, ((int) center.x), getHeight(), offset.x, offset.y, 1, 1, 0);
                        // Mirrors the left pane across the seam. In right-pane coordinates the
                        // reflected footprint starts at center.x - (offset.x + width*scale).
                        // Example: center.x 500, offset.x -100, width*scale 1200 gives a
                        // translation of -600. Scaled column 500 appears at view 400 on the left,
                        // and at local -600 + (1200 - 500) = 100, view 600, on the right: 100
                        // either side of the seam.
                        drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), getHeight(), center.x - (offset.x + bitmap.getWidth() * scale), offset.y, -1, 1, 0);
                        break;

                    case V_FLIPPED:
                        drawClippedRect(canvas, 0, 0, 0, 0, ((int) center.x), getHeight(), offset.x, offset.y, 1, 1, 0);
                        // Only y is reflected, about the view's horizontal middle rather than the
                        // seam. The footprint offset.y..offset.y+h*scale becomes
                        // getHeight()-offset.y-h*scale..getHeight()-offset.y, and the right pane's
                        // x stays a plain repeat.
                        drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), getHeight(), offset.x, getHeight() - (offset.y + bitmap.getHeight() * scale), 1, -1, 0);
                        break;

                    case H_V_FLIPPED:
                        drawClippedRect(canvas, 0, 0, 0, 0, ((int) center.x), getHeight(), offset.x, offset.y, 1, 1, 0);
                        // Combines the seam reflection in x with the reflection about the view's
                        // horizontal middle in y, drawing the right copy rotated by 180 degrees.
                        drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), getHeight(), center.x - (offset.x + bitmap.getWidth() * scale), getHeight() - (offset.y + bitmap.getHeight() * scale), -1, -1, 0);
                        break;
                }
                break;

            case H_FLIPPED:
                switch (secondaryFlipMode) {
                    case ORIGINAL:
                        // The left pane shows the bitmap flipped within its own footprint. The
                        // right pane draws it upright at the footprint reflected across the seam,
                        // so the right half is still the mirror image of the left half.
                        drawClippedRect(canvas, 0, 0, 0, 0, ((int) center.x), getHeight(), offset.x, offset.y, -1, 1, 0);
                        drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), getHeight(), center.x - (offset.x + bitmap.getWidth() * scale), offset.y, 1, 1, 0);
                        break;

                    case H_FLIPPED:
                        drawClippedRect(canvas, 0, 0, 0, 0, ((int) center.x), getHeight(), offset.x, offset.y, -1, 1, 0);
                        // Both panes are flipped in place with the same translation, so the right
                        // half repeats the flipped left half rather than reflecting it.
                        drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), getHeight(), offset.x, offset.y, -1, 1, 0);
                        break;

                    case V_FLIPPED:
                        drawClippedRect(canvas, 0, 0, 0, 0, ((int) center.x), getHeight(), offset.x, offset.y, 1, 1, 0);
                        drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), getHeight(), offset.x, getHeight() - (offset.y + bitmap.getHeight() * scale), 1, -1, 0);
                        break;

                    case H_V_FLIPPED:
                        drawClippedRect(canvas, 0, 0, 0, 0, ((int) center.x), getHeight(), offset.x, offset.y, 1, 1, 0);
                        drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), getHeight(), center.x - (offset.x + bitmap.getWidth() * scale), getHeight() - (offset.y + bitmap.getHeight() * scale), -1, -1, 0);
                        break;
                }
                break;

            case V_FLIPPED:
                switch (secondaryFlipMode) {
                    case ORIGINAL:
                        // The left pane is flipped upside down in place. The right pane draws the
                        // bitmap upright at the footprint reflected about the view's horizontal
                        // middle, and its x position is a repeat.
                        drawClippedRect(canvas, 0, 0, 0, 0, ((int) center.x), getHeight(), offset.x, offset.y, 1, -1, 0);
                        drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), getHeight(), offset.x, getHeight() - (offset.y + bitmap.getHeight() * scale), 1, 1, 0);
                        break;

                    case H_FLIPPED:
                        drawClippedRect(canvas, 0, 0, 0, 0, ((int) center.x), getHeight(), offset.x, offset.y, 1, -1, 0);
                        drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), getHeight(), center.x - (offset.x + bitmap.getWidth() * scale), getHeight() - (offset.y + bitmap.getHeight() * scale), -1, 1, 0);
                        break;

                    case V_FLIPPED:
                        // Both panes are flipped vertically in place at the same translation, a
                        // shifted repeat of the upside-down image.
                        drawClippedRect(canvas, 0, 0, 0, 0, ((int) center.x), getHeight(), offset.x, offset.y, 1, -1, 0);
                        drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), getHeight(), offset.x, offset.y, 1, -1, 0);
                        break;

                    case H_V_FLIPPED:
                        drawClippedRect(canvas, 0, 0, 0, 0, ((int) center.x), getHeight(), offset.x, offset.y, 1, -1, 0);
                        drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), getHeight(), center.x - (offset.x + bitmap.getWidth() * scale), offset.y, -1, -1, 0);
                        break;
                }
                break;

            case H_V_FLIPPED:
                switch (secondaryFlipMode) {
                    case ORIGINAL:
                        // The left pane is rotated 180 degrees in place. The right pane is upright
                        // at the footprint reflected across the seam in x and about the view's
                        // middle in y.
                        drawClippedRect(canvas, 0, 0, 0, 0, ((int) center.x), getHeight(), offset.x, offset.y, -1, -1, 0);
                        drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), getHeight(), center.x - (offset.x + bitmap.getWidth() * scale), getHeight() - (offset.y + bitmap.getHeight() * scale), 1, 1, 0);
                        break;

                    case H_FLIPPED:
                        drawClippedRect(canvas, 0, 0, 0, 0, ((int) center.x), getHeight(), offset.x, offset.y, -1, -1, 0);
                        drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), getHeight(), offset.x, getHeight() - (offset.y + bitmap.getHeight() * scale), -1, 1, 0);
                        break;

                    case V_FLIPPED:
                        drawClippedRect(canvas, 0, 0, 0, 0, ((int) center.x), getHeight(), offset.x, offset.y, -1, -1, 0);
                        drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), getHeight(), center.x - (offset.x + bitmap.getWidth() * scale), offset.y, 1, -1, 0);
                        break;

                    case H_V_FLIPPED:
                        // Both panes are rotated 180 degrees in place with identical translations,
                        // so the right repeats the left.
                        drawClippedRect(canvas, 0, 0, 0, 0, ((int) center.x), getHeight(), offset.x, offset.y, -1, -1, 0);
                        drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), getHeight(), offset.x, offset.y, -1, -1, 0);
                        break;
                }
                break;
        }

        // The seam line is drawn after both panes so it sits on top. It uses the highlight colour
        // while a touch that began near center is held down.
        if (drawGrid) {
            paint.setColor(centerPressed ? highlightColor : backgroundColor);
            canvas.drawLine(center.x, 0, center.x, getHeight(), paint);
        }
    }

    // Top half is clipped to [0, center.y), bottom half is drawn translated by center.y
    private void drawHorizontalMirror(Canvas canvas, FlipMode primaryFlipMode, FlipMode secondaryFlipMode) {
        // Same layout as the vertical mirror turned a quarter turn: the top pane is clipped to
        // 0..center.y and the bottom pane's canvas is shifted down by center.y.
        canvas.drawColor(backgroundColor);

        switch (primaryFlipMode) {
            case ORIGINAL:
                switch (secondaryFlipMode) {
                    case ORIGINAL:
                        // Same translation in both panes, so the bottom half repeats the image's
                        // top part, shifted by center.y.
                        drawClippedRect(canvas, 0, 0, 0, 0, getWidth(), ((int) center.y), offset.x, offset.y, 1, 1, 0);
                        drawClippedRect(canvas, 0, center.y, 0, 0, getWidth(), getHeight() - ((int) center.y), offset.x, offset.y, 1, 1, 0);
                        break;

                    case H_FLIPPED:
                        drawClippedRect(canvas, 0, 0, 0, 0, getWidth(), ((int) center.y), offset.x, offset.y, 1, 1, 0);
                        // Reflects x about the view's vertical middle, giving the bottom copy the
                        // footprint getWidth()-offset.x-w*scale..getWidth()-offset.x, flipped left
                        // to right.
                        drawClippedRect(canvas, 0, center.y, 0, 0, getWidth(), (int) (getHeight() - center.y), getWidth() - (offset.x + bitmap.getWidth() * scale), offset.y, -1, 1, 0);
                        break;

                    case V_FLIPPED:
                        drawClippedRect(canvas, 0, 0, 0, 0, getWidth(), ((int) center.y), offset.x, offset.y, 1, 1, 0);
                        // Mirrors the top pane across the horizontal seam. Example: height 2000,
                        // center.y 1000, offset.y -200, height*scale 2400 gives a translation of
                        // -1200. Scaled row 1100 sits at view 900 above the seam, and at local
                        // -1200 + (2400 - 1100) = 100, view 1100, below it.
                        drawClippedRect(canvas, 0, center.y, 0, 0, getWidth(), (int) (getHeight() - center.y), offset.x, center.y - (offset.y + bitmap.getHeight() * scale), 1, -1, 0);
                        break;

                    case H_V_FLIPPED:
                        drawClippedRect(canvas, 0, 0, 0, 0, getWidth(), ((int) center.y), offset.x, offset.y, 1, 1, 0);
                        // Combines the reflection about the view's vertical middle with the
                        // reflection across the seam, so the bottom pane is the top content
                        // rotated 180 degrees.
                        drawClippedRect(canvas, 0, center.y, 0, 0, getWidth(), (int) (getHeight() - center.y), getWidth() - (offset.x + bitmap.getWidth() * scale), center.y - (offset.y + bitmap.getHeight() * scale), -1, -1, 0);
                        break;
                }
                break;

            case H_FLIPPED:
                switch (secondaryFlipMode) {
                    case ORIGINAL:
                        // The top pane is flipped left to right in place. The bottom pane is
                        // upright at the footprint reflected about the view's vertical middle, so
                        // the two halves are mirror images left to right.
                        drawClippedRect(canvas, 0, 0, 0, 0, getWidth(), ((int) center.y), offset.x, offset.y, -1, 1, 0);
                        drawClippedRect(canvas, 0, center.y, 0, 0, getWidth(), getHeight() - ((int) center.y), getWidth() - (offset.x + bitmap.getWidth() * scale), offset.y, 1, 1, 0);
                        break;

                    case H_FLIPPED:
                        drawClippedRect(canvas, 0, 0, 0, 0, getWidth(), ((int) center.y), offset.x, offset.y, -1, 1, 0);
                        // Both panes are flipped left to right in place with one translation; the
                        // bottom half repeats the top.
                        drawClippedRect(canvas, 0, center.y, 0, 0, getWidth(), getHeight() - ((int) center.y), offset.x, offset.y, -1, 1, 0);
                        break;

                    case V_FLIPPED:
                        drawClippedRect(canvas, 0, 0, 0, 0, getWidth(), ((int) center.y), offset.x, offset.y, 1, 1, 0);
                        drawClippedRect(canvas, 0, center.y, 0, 0, getWidth(), (int) (getHeight() - center.y), offset.x, center.y - (offset.y + bitmap.getHeight() * scale), 1, -1, 0);
                        break;

                    case H_V_FLIPPED:
                        drawClippedRect(canvas, 0, 0, 0, 0, getWidth(), ((int) center.y), offset.x, offset.y, 1, 1, 0);
                        drawClippedRect(canvas, 0, center.y, 0, 0, getWidth(), (int) (getHeight() - center.y), getWidth() - (offset.x + bitmap.getWidth() * scale), center.y - (offset.y + bitmap.getHeight() * scale), -1, -1, 0);
                        break;
                }
                break;

            case V_FLIPPED:
                switch (secondaryFlipMode) {
                    case ORIGINAL:
                        // The top pane is upside down in place. The bottom pane is upright at the
                        // footprint reflected across the seam, so the bottom half mirrors the top
                        // half vertically.
                        drawClippedRect(canvas, 0, 0, 0, 0, getWidth(), ((int) center.y), offset.x, offset.y, 1, -1, 0);
                        drawClippedRect(canvas, 0, center.y, 0, 0, getWidth(), (int) (getHeight() - center.y), offset.x, center.y - (offset.y + bitmap.getHeight() * scale), 1, 1, 0);
                        break;

                    case H_FLIPPED:
                        drawClippedRect(canvas, 0, 0, 0, 0, getWidth(), ((int) center.y), offset.x, offset.y, 1, -1, 0);
                        drawClippedRect(canvas, 0, center.y, 0, 0, getWidth(), (int) (getHeight() - center.y), getWidth() - (offset.x + bitmap.getWidth() * scale), center.y - (offset.y + bitmap.getHeight() * scale), -1, 1, 0);
                        break;

                    case V_FLIPPED:
                        drawClippedRect(canvas, 0, 0, 0, 0, getWidth(), ((int) center.y), offset.x, offset.y, 1, -1, 0);
                        // Both panes are upside down in place with one translation; the bottom
                        // repeats the top.
                        drawClippedRect(canvas, 0, center.y, 0, 0, getWidth(), (int) (getHeight() - center.y), offset.x, offset.y, 1, -1, 0);
                        break;

                    case H_V_FLIPPED:
                        drawClippedRect(canvas, 0, 0, 0, 0, getWidth(), ((int) center.y), offset.x, offset.y, 1, -1, 0);
                        drawClippedRect(canvas, 0, center.y, 0, 0, getWidth(), (int) (getHeight() - center.y), getWidth() - (offset.x + bitmap.getWidth() * scale), offset.y, -1, -1, 0);
                        break;
                }
                break;

            case H_V_FLIPPED:
                switch (secondaryFlipMode) {
                    case ORIGINAL:
                        // The top pane is rotated 180 degrees in place. The bottom pane is upright
                        // at the footprint reflected in both axes.
                        drawClippedRect(canvas, 0, 0, 0, 0, getWidth(), ((int) center.y), offset.x, offset.y, -1, -1, 0);
                        drawClippedRect(canvas, 0, center.y, 0, 0, getWidth(), (int) (getHeight() - center.y), getWidth() - (offset.x + bitmap.getWidth() * scale), center.y - (offset.y + bitmap.getHeight() * scale), 1, 1, 0);
                        break;

                    case H_FLIPPED:
                        drawClippedRect(canvas, 0, 0, 0, 0, getWidth(), ((int) center.y), offset.x, offset.y, -1, -1, 0);
                        drawClippedRect(canvas, 0, center.y, 0, 0, getWidth(), (int) (getHeight() - center.y), offset.x, center.y - (offset.y + bitmap.getHeight() * scale), -1, 1, 0);
                        break;

                    case V_FLIPPED:
                        drawClippedRect(canvas, 0, 0, 0, 0, getWidth(), ((int) center.y), offset.x, offset.y, -1, -1, 0);
                        drawClippedRect(canvas, 0, center.y, 0, 0, getWidth(), (int) (getHeight() - center.y), getWidth() - (offset.x + bitmap.getWidth() * scale), offset.y, 1, -1, 0);
                        break;

                    case H_V_FLIPPED:
                        drawClippedRect(canvas, 0, 0, 0, 0, getWidth(), ((int) center.y), offset.x, offset.y, -1, -1, 0);
                        // Both panes are rotated 180 degrees in place at one translation, a
                        // repeat.
                        drawClippedRect(canvas, 0, center.y, 0, 0, getWidth(), (int) (getHeight() - center.y), offset.x, offset.y, -1, -1, 0);
                        break;
                }
                break;
        }
        // The horizontal seam line is drawn across the full width at center.y, above both panes.
        if (drawGrid) {
            paint.setColor(centerPressed ? highlightColor : backgroundColor);
            canvas.drawLine(0, center.y, getWidth(), center.y, paint);
        }
    }

    /**
     * Builds a closed triangle from three integer corners. A new Path is made on every call, so
     * each frame of a diagonal layout allocates two paths.
     */
    private Path createTrianglePath(int x1, int y1, int x2, int y2, int x3, int y3) {
        Path path = new Path();
        path.moveTo(x1, y1);
        path.lineTo(x2, y2);
        path.lineTo(x3, y3);
        path.close();
        return path;
    }

    private void drawDiagonalSplitRight(Canvas canvas, FlipMode firstFlipMode, FlipMode secondFlipMode) {
        canvas.drawColor(backgroundColor);
        // The triangle below and left of the top-left to bottom-right diagonal.
        Path leftPath = createTrianglePath(0, 0, getWidth(), getHeight(), 0, getHeight());
        // The triangle above and right of the same diagonal. Together with the first it covers the
        // view, and they share only the diagonal edge.
        Path rightPath = createTrianglePath(0, 0, getWidth(), getHeight(), getWidth(), 0);
        switch (firstFlipMode) {
            case ORIGINAL:
                switch (secondFlipMode) {
                    case ORIGINAL:
                        // Both triangles draw the bitmap identically, so the diagonal only splits
                        // the clip and the picture looks continuous.
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, 1, 1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, offset.x, offset.y, 1, 1, 0);
                        break;

                    case H_FLIPPED:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, 1, 1, 0);
                        // The right triangle's copy is flipped left to right only, but its
                        // footprint is moved to the spot reflected through the view's middle in
                        // both axes.
                        drawClippedPath(canvas, 0, 0, rightPath, getWidth() - (offset.x + bitmap.getWidth() * scale), getHeight() - (offset.y + bitmap.getHeight() * scale), -1, 1, 0);
                        break;

                    case V_FLIPPED:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, 1, 1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, offset.x + (getWidth() >> 1), getHeight() - (offset.y + bitmap.getHeight() * scale), 1, -1, 0);
                        break;

                    case H_V_FLIPPED:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, 1, 1, 0);
                        // The footprint is reflected through the view's middle and the content is
                        // flipped in both axes, a 180-degree rotation about the view's middle.
                        // That rotation maps the lower-left triangle onto the upper-right one, so
                        // the two halves are point-symmetric.
                        drawClippedPath(canvas, 0, 0, rightPath, getWidth() - (offset.x + bitmap.getWidth() * scale), getHeight() - (offset.y + bitmap.getHeight() * scale), -1, -1, 0);
                        break;
                }
                break;

            case H_FLIPPED:
                switch (secondFlipMode) {
                    case ORIGINAL:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, -1, 1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, getWidth() - (offset.x + bitmap.getWidth() * scale), getHeight() - (offset.y + bitmap.getHeight() * scale), 1, 1, 0);
                        break;

                    case H_FLIPPED:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, -1, 1, 0);
                        // Both triangles are flipped left to right in place at one translation,
                        // which reads as one continuous flipped image.
                        drawClippedPath(canvas, 0, 0, rightPath, offset.x, offset.y, -1, 1, 0);
                        break;

                    case V_FLIPPED:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, 1, 1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, center.x + offset.x, getHeight() - (offset.y + bitmap.getHeight() * scale), 1, -1, 0);
                        break;

                    case H_V_FLIPPED:
                        // Left triangle upright; the right one is its 180-degree rotation about
                        // the view's middle, as in the point-symmetric case above.
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, 1, 1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, getWidth() - (offset.x + bitmap.getWidth() * scale), getHeight() - (offset.y + bitmap.getHeight() * scale), -1, -1, 0);
                        break;
                }
                break;

            case V_FLIPPED:
                switch (secondFlipMode) {
                    case ORIGINAL:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, 1, -1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, offset.x + (getWidth() >> 1), getHeight() - (offset.y + bitmap.getHeight() * scale), 1, 1, 0);
                        break;

                    case H_FLIPPED:
                        // The left copy is upside down in place. Rotating it 180 degrees about the
                        // view's middle gives a left-to-right flip at the reflected footprint,
                        // which is what the right triangle draws, so the halves are
                        // point-symmetric.
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, 1, -1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, getWidth() - (offset.x + bitmap.getWidth() * scale), getHeight() - (offset.y + bitmap.getHeight() * scale), -1, 1, 0);
                        break;

                    case V_FLIPPED:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, 1, -1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, offset.x, offset.y, 1, -1, 0);
                        break;

                    case H_V_FLIPPED:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, 1, -1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, center.x - (offset.x + bitmap.getWidth() * scale), offset.y, -1, -1, 0);
                        break;
                }
                break;

            case H_V_FLIPPED:
                switch (secondFlipMode) {
                    case ORIGINAL:
                        // The left copy is rotated 180 degrees in place. Rotating it again about
                        // the view's middle yields an upright bitmap at the reflected footprint,
                        // as the right triangle draws it.
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, -1, -1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, getWidth() - (offset.x + bitmap.getWidth() * scale), getHeight() - (offset.y + bitmap.getHeight() * scale), 1, 1, 0);
                        break;

                    case H_FLIPPED:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, -1, -1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, offset.x + (getWidth() >> 1), getHeight() - (offset.y + bitmap.getHeight() * scale), -1, 1, 0);
                        break;

                    case V_FLIPPED:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, -1, -1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, center.x - (offset.x + bitmap.getWidth() * scale), offset.y, 1, -1, 0);
                        break;

                    case H_V_FLIPPED:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, -1, -1, 0);
                        // Both triangles are rotated 180 degrees in place at one translation, a
                        // continuous rotated image.
                        drawClippedPath(canvas, 0, 0, rightPath, offset.x, offset.y, -1, -1, 0);
                        break;
                }
                break;
        }
        // The split line follows the same top-left to bottom-right diagonal as the shared triangle
        // edge.
        if (drawGrid) {
            paint.setColor(centerPressed ? highlightColor : backgroundColor);
            canvas.drawLine(0, 0, getWidth(), getHeight(), paint);
        }
    }

    private void drawDiagonalSplitLeft(Canvas canvas, FlipMode firstFlipMode, FlipMode secondFlipMode) {
        canvas.drawColor(backgroundColor);
        // The top-left triangle, above the bottom-left to top-right diagonal.
        Path leftPath = createTrianglePath(0, 0, getWidth(), 0, 0, getHeight());
        // The bottom-right triangle below that diagonal; the pair covers the view.
        Path rightPath = createTrianglePath(0, getHeight(), getWidth(), 0, getWidth(), getHeight());
        switch (firstFlipMode) {
            case ORIGINAL:
                switch (secondFlipMode) {
                    case ORIGINAL:
                        // Both triangles draw identically, so the picture is continuous across the
                        // diagonal.
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, 1, 1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, offset.x, offset.y, 1, 1, 0);
                        break;

                    case H_FLIPPED:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, 1, 1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, getWidth() - (offset.x + bitmap.getWidth() * scale), center.y / 2 + getHeight() - (offset.y + bitmap.getHeight() * scale), -1, 1, 0);
                        break;

                    case V_FLIPPED:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, 1, 1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, offset.x + (getWidth() >> 1), getHeight() - (offset.y + bitmap.getHeight() * scale), 1, -1, 0);
                        break;

                    case H_V_FLIPPED:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, 1, 1, 0);
                        // Footprint reflected through the view's middle and content flipped in
                        // both axes: a 180-degree rotation about the view's middle that maps the
                        // top-left triangle onto the bottom-right one.
                        drawClippedPath(canvas, 0, 0, rightPath, getWidth() - (offset.x + bitmap.getWidth() * scale), getHeight() - (offset.y + bitmap.getHeight() * scale), -1, -1, 0);
                        break;
                }
                break;

            case H_FLIPPED:
                switch (secondFlipMode) {
                    case ORIGINAL:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, -1, 1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, getWidth() - (offset.x + bitmap.getWidth() * scale), getHeight() - (offset.y + bitmap.getHeight() * scale), 1, 1, 0);
                        break;

                    case H_FLIPPED:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, -1, 1, 0);
                        // Both triangles are flipped left to right in place at one translation.
                        drawClippedPath(canvas, 0, 0, rightPath, offset.x, offset.y, -1, 1, 0);
                        break;

                    case V_FLIPPED:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, 1, 1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, center.x + offset.x, getHeight() - (offset.y + bitmap.getHeight() * scale), 1, -1, 0);
                        break;

                    case H_V_FLIPPED:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, 1, 1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, getWidth() - (offset.x + bitmap.getWidth() * scale), getHeight() - (offset.y + bitmap.getHeight() * scale), -1, -1, 0);
                        break;
                }
                break;

            case V_FLIPPED:
                switch (secondFlipMode) {
                    case ORIGINAL:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, 1, -1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, offset.x + (getWidth() >> 1), getHeight() - (offset.y + bitmap.getHeight() * scale), 1, 1, 0);
                        break;

                    case H_FLIPPED:
                        // The upside-down left copy, rotated 180 degrees about the view's middle,
                        // becomes the left-to-right flip at the reflected footprint drawn here, so
                        // the halves are point-symmetric.
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, 1, -1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, getWidth() - (offset.x + bitmap.getWidth() * scale), getHeight() - (offset.y + bitmap.getHeight() * scale), -1, 1, 0);
                        break;

                    case V_FLIPPED:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, 1, -1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, offset.x, offset.y, 1, -1, 0);
                        break;

                    case H_V_FLIPPED:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, 1, -1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, center.x - (offset.x + bitmap.getWidth() * scale), offset.y, -1, -1, 0);
                        break;
                }
                break;

            case H_V_FLIPPED:
                switch (secondFlipMode) {
                    case ORIGINAL:
                        // The left copy is rotated 180 degrees in place, and the right draws the
                        // upright bitmap at the footprint reflected through the view's middle, its
                        // 180-degree rotation about that point.
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, -1, -1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, getWidth() - (offset.x + bitmap.getWidth() * scale), getHeight() - (offset.y + bitmap.getHeight() * scale), 1, 1, 0);
                        break;

                    case H_FLIPPED:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, -1, -1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, offset.x + (getWidth() >> 1), getHeight() - (offset.y + bitmap.getHeight() * scale), -1, 1, 0);
                        break;

                    case V_FLIPPED:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, -1, -1, 0);
                        drawClippedPath(canvas, 0, 0, rightPath, center.x - (offset.x + bitmap.getWidth() * scale), offset.y, 1, -1, 0);
                        break;

                    case H_V_FLIPPED:
                        drawClippedPath(canvas, 0, 0, leftPath, offset.x, offset.y, -1, -1, 0);
                        // Both triangles are rotated 180 degrees in place with one translation.
                        drawClippedPath(canvas, 0, 0, rightPath, offset.x, offset.y, -1, -1, 0);
                        break;
                }
                break;
        }

        // The line runs from the bottom-left to the top-right corner, the edge the two triangles
        // share.
        if (drawGrid) {
            paint.setColor(centerPressed ? highlightColor : backgroundColor);
            canvas.drawLine(0, getHeight(), getWidth(), 0, paint);
        }
    }

    // Four quadrants split at center: top-left, top-right, bottom-left, bottom-right
    private void drawMixedMirror(Canvas canvas, int mode) {
        // Each of the four panes moves the canvas to its quadrant origin and clips to that
        // quadrant's size. A translation of offset therefore repeats the image relative to each
        // quadrant, and center.x - (...) or center.y - (...) reflects it across a seam.
        canvas.drawColor(backgroundColor);

        switch (mode) {
            // Four repeats. With center (500,1000) and offset (0,0), view point (600,1100) in the
            // bottom-right quadrant shows scaled image point (100,100), the same as view
            // (100,100).
            case R.drawable.mirror_preview_25:
                drawClippedRect(canvas, 0, 0, 0, 0, (int) center.x, (int) center.y, offset.x, offset.y, 1, 1, 0);
                drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), (int) center.y, offset.x, offset.y, 1, 1, 0);
                drawClippedRect(canvas, 0, center.y, 0, 0, (int) center.x, (int) (getHeight() - center.y), offset.x, offset.y, 1, 1, 0);
                drawClippedRect(canvas, center.x, center.y, 0, 0, (int) (getWidth() - center.x), getHeight() - (int) center.y, offset.x, offset.y, 1, 1, 0);
                break;
            case R.drawable.mirror_preview_26:
                drawClippedRect(canvas, 0, 0, 0, 0, (int) center.x, (int) center.y, offset.x, offset.y, 1, 1, 0);
                // The top-right quadrant reflects the top-left across the vertical seam. The
                // bottom row repeats the top row shifted down by center.y.
                drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), (int) center.y, center.x - (offset.x + bitmap.getWidth() * scale), offset.y, -1, 1, 0);
                drawClippedRect(canvas, 0, center.y, 0, 0, (int) center.x, (int) (getHeight() - center.y), offset.x, offset.y, 1, 1, 0);
                drawClippedRect(canvas, center.x, center.y, 0, 0, (int) (getWidth() - center.x), getHeight() - (int) center.y, center.x - (offset.x + bitmap.getWidth() * scale), offset.y, -1, 1, 0);
                break;
            case R.drawable.mirror_preview_27:
                drawClippedRect(canvas, 0, 0, 0, 0, (int) center.x, (int) center.y, offset.x, offset.y, 1, 1, 0);
                drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), (int) center.y, center.x - (offset.x + bitmap.getWidth() * scale), offset.y, -1, 1, 0);
                // The top-right quadrant reflects across the vertical seam and the bottom-left
                // across the horizontal seam. For the bottom-left, local y in
                // [center.y-offset.y-h*scale, center.y-offset.y] plus the center.y shift gives the
                // reflection about center.y.
                drawClippedRect(canvas, 0, center.y, 0, 0, (int) center.x, (int) (getHeight() - center.y), offset.x, center.y - (offset.y + bitmap.getHeight() * scale), 1, -1, 0);
                // Reflected across both seams, so the four quadrants form a four-way reflection
                // about the center point.
                drawClippedRect(canvas, center.x, center.y, 0, 0, (int) (getWidth() - center.x), getHeight() - (int) center.y, center.x - (offset.x + bitmap.getWidth() * scale), center.y - (offset.y + bitmap.getHeight() * scale), -1, -1, 0);
                break;
            case R.drawable.mirror_preview_28:
                drawClippedRect(canvas, 0, 0, 0, 0, (int) center.x, (int) center.y, offset.x, offset.y, 1, 1, 0);
                drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), (int) center.y, center.x - (offset.x + bitmap.getWidth() * scale), offset.y, -1, 1, 0);
                // The bottom-left quadrant is reflected across both seams and the bottom-right
                // only across the horizontal seam.
                drawClippedRect(canvas, 0, center.y, 0, 0, (int) center.x, (int) (getHeight() - center.y), center.x - (offset.x + bitmap.getWidth() * scale), center.y - (offset.y + bitmap.getHeight() * scale), -1, -1, 0);
                drawClippedRect(canvas, center.x, center.y, 0, 0, (int) (getWidth() - center.x), getHeight() - (int) center.y, offset.x, center.y - (offset.y + bitmap.getHeight() * scale), 1, -1, 0);
                break;
            case R.drawable.mirror_preview_29:
                drawClippedRect(canvas, 0, 0, 0, 0, (int) center.x, (int) center.y, offset.x, offset.y, 1, 1, 0);
                // The top-right quadrant is reflected across both seams, the bottom-left across
                // the horizontal seam, and the bottom-right across the vertical seam.
                drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), (int) center.y, center.x - (offset.x + bitmap.getWidth() * scale), center.y - (offset.y + bitmap.getHeight() * scale), -1, -1, 0);
                drawClippedRect(canvas, 0, center.y, 0, 0, (int) center.x, (int) (getHeight() - center.y), offset.x, center.y - (offset.y + bitmap.getHeight() * scale), 1, -1, 0);
                drawClippedRect(canvas, center.x, center.y, 0, 0, (int) (getWidth() - center.x), getHeight() - (int) center.y, center.x - (offset.x + bitmap.getWidth() * scale), offset.y, -1, 1, 0);
                break;
            case R.drawable.mirror_preview_30:
                drawClippedRect(canvas, 0, 0, 0, 0, (int) center.x, (int) center.y, offset.x, offset.y, -1, 1, 0);
                drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), (int) center.y, offset.x, center.y - (offset.y + bitmap.getHeight() * scale), -1, -1, 0);
                drawClippedRect(canvas, 0, center.y, 0, 0, (int) center.x, (int) (getHeight() - center.y), offset.x, center.y - (offset.y + bitmap.getHeight() * scale), -1, -1, 0);
                drawClippedRect(canvas, center.x, center.y, 0, 0, (int) (getWidth() - center.x), getHeight() - (int) center.y, offset.x, offset.y, -1, 1, 0);
                break;
            case R.drawable.mirror_preview_31:
                drawClippedRect(canvas, 0, 0, 0, 0, (int) center.x, (int) center.y, offset.x, offset.y, -1, 1, 0);
                // Every quadrant shows the bitmap flipped left to right in place at the same
                // translation relative to its own origin.
                drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), (int) center.y, offset.x, offset.y, -1, 1, 0);
                drawClippedRect(canvas, 0, center.y, 0, 0, (int) center.x, (int) (getHeight() - center.y), offset.x, offset.y, -1, 1, 0);
                drawClippedRect(canvas, center.x, center.y, 0, 0, (int) (getWidth() - center.x), getHeight() - (int) center.y, offset.x, offset.y, -1, 1, 0);
                break;
            case R.drawable.mirror_preview_32:
                drawClippedRect(canvas, 0, 0, 0, 0, (int) center.x, (int) center.y, offset.x, offset.y, -1, 1, 0);
                drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), (int) center.y, center.x - (offset.x + bitmap.getWidth() * scale), offset.y, 1, 1, 0);
                drawClippedRect(canvas, 0, center.y, 0, 0, (int) center.x, (int) (getHeight() - center.y), offset.x, offset.y, -1, 1, 0);
                drawClippedRect(canvas, center.x, center.y, 0, 0, (int) (getWidth() - center.x), getHeight() - (int) center.y, center.x - (offset.x + bitmap.getWidth() * scale), offset.y, 1, 1, 0);
                break;
            case R.drawable.mirror_preview_33:
                drawClippedRect(canvas, 0, 0, 0, 0, (int) center.x, (int) center.y, offset.x, offset.y, -1, 1, 0);
                drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), (int) center.y, center.x - (offset.x + bitmap.getWidth() * scale), offset.y, 1, 1, 0);
                drawClippedRect(canvas, 0, center.y, 0, 0, (int) center.x, (int) (getHeight() - center.y), offset.x, center.y - (offset.y + bitmap.getHeight() * scale), -1, -1, 0);
                drawClippedRect(canvas, center.x, center.y, 0, 0, (int) (getWidth() - center.x), getHeight() - (int) center.y, center.x - (offset.x + bitmap.getWidth() * scale), center.y - (offset.y + bitmap.getHeight() * scale), 1, -1, 0);
                break;
            case R.drawable.mirror_preview_34:
                drawClippedRect(canvas, 0, 0, 0, 0, (int) center.x, (int) center.y, offset.x, offset.y, -1, 1, 0);
                drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), (int) center.y, center.x - (offset.x + bitmap.getWidth() * scale), offset.y, 1, 1, 0);
                drawClippedRect(canvas, 0, center.y, 0, 0, (int) center.x, (int) (getHeight() - center.y), center.x - (offset.x + bitmap.getWidth() * scale), center.y - (offset.y + bitmap.getHeight() * scale), 1, -1, 0);
                drawClippedRect(canvas, center.x, center.y, 0, 0, (int) (getWidth() - center.x), getHeight() - (int) center.y, offset.x, center.y - (offset.y + bitmap.getHeight() * scale), -1, -1, 0);
                break;
            case R.drawable.mirror_preview_35:
                drawClippedRect(canvas, 0, 0, 0, 0, (int) center.x, (int) center.y, offset.x, offset.y, -1, -1, 0);
                drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), (int) center.y, center.x - (offset.x + bitmap.getWidth() * scale), center.y - (offset.y + bitmap.getHeight() * scale), 1, 1, 0);
                drawClippedRect(canvas, 0, center.y, 0, 0, (int) center.x, (int) (getHeight() - center.y), offset.x, center.y - (offset.y + bitmap.getHeight() * scale), -1, 1, 0);
                drawClippedRect(canvas, center.x, center.y, 0, 0, (int) (getWidth() - center.x), getHeight() - (int) center.y, center.x - (offset.x + bitmap.getWidth() * scale), offset.y, 1, -1, 0);
                break;
            case R.drawable.mirror_preview_36:
                drawClippedRect(canvas, 0, 0, 0, 0, (int) center.x, (int) center.y, offset.x, offset.y, -1, 1, 0);
                drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), (int) center.y, center.x - (offset.x + bitmap.getWidth() * scale), center.y - (offset.y + bitmap.getHeight() * scale), 1, -1, 0);
                drawClippedRect(canvas, 0, center.y, 0, 0, (int) center.x, (int) (getHeight() - center.y), offset.x, center.y - (offset.y + bitmap.getHeight() * scale), -1, -1, 0);
                drawClippedRect(canvas, center.x, center.y, 0, 0, (int) (getWidth() - center.x), getHeight() - (int) center.y, center.x - (offset.x + bitmap.getWidth() * scale), offset.y, 1, 1, 0);
                break;


            case R.drawable.mirror_preview_37:
                drawClippedRect(canvas, 0, 0, 0, 0, (int) center.x, (int) center.y, offset.x, offset.y, 1, 1, 0);
                drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), (int) center.y, offset.x, center.y - (offset.y + bitmap.getHeight() * scale), 1, -1, 0);
                drawClippedRect(canvas, 0, center.y, 0, 0, (int) center.x, (int) (getHeight() - center.y), offset.x, center.y - (offset.y + bitmap.getHeight() * scale), 1, -1, 0);
                drawClippedRect(canvas, center.x, center.y, 0, 0, (int) (getWidth() - center.x), getHeight() - (int) center.y, offset.x, offset.y, 1, 1, 0);
                break;

            case R.drawable.mirror_preview_38:
                drawClippedRect(canvas, 0, 0, 0, 0, (int) center.x, (int) center.y, offset.x, offset.y, -1, 1, 0);
                drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), (int) center.y, center.x - (offset.x + bitmap.getWidth() * scale), offset.y, 1, 1, 0);
                drawClippedRect(canvas, 0, center.y, 0, 0, (int) center.x, (int) (getHeight() - center.y), center.x - (offset.x + bitmap.getWidth() * scale), offset.y, 1, 1, 0);
                drawClippedRect(canvas, center.x, center.y, 0, 0, (int) (getWidth() - center.x), getHeight() - (int) center.y, offset.x, offset.y, -1, 1, 0);
                break;
            case R.drawable.mirror_preview_39:
                drawClippedRect(canvas, 0, 0, 0, 0, (int) center.x, (int) center.y, offset.x, offset.y, 1, 1, 0);
                drawClippedRect(canvas, center.x, 0, 0, 0, (int) (getWidth() - center.x), (int) center.y, center.x - (offset.x + bitmap.getWidth() * scale), offset.y, -1, 1, 0);
                drawClippedRect(canvas, 0, center.y, 0, 0, (int) center.x, (int) (getHeight() - center.y), center.x - (offset.x + bitmap.getWidth() * scale), offset.y, -1, 1, 0);
                drawClippedRect(canvas, center.x, center.y, 0, 0, (int) (getWidth() - center.x), getHeight() - (int) center.y, offset.x, offset.y, 1, 1, 0);
                break;
        }
        // Both seam lines are drawn, crossing at center, above all four quadrants.
        if (drawGrid) {
            paint.setColor(centerPressed ? highlightColor : backgroundColor);
            canvas.drawLine(center.x, 0, center.x, getHeight(), paint);
            canvas.drawLine(0, center.y, getWidth(), center.y, paint);
        }

    }

    /**
     * Dispatches on the stored drawable id to a layout and its pair of flips. An id not listed
     * here, including 0, matches no case and nothing at all is drawn, not even the background.
     */
    private void drawMirror(Canvas canvas) {
        switch (mirrorType) {
            // Left/right layouts. The first FlipMode picks the outer switch in drawVerticalMirror
            // and the second the inner one.
            case R.drawable.mirror_preview_12:
                drawVerticalMirror(canvas, FlipMode.H_V_FLIPPED, FlipMode.H_FLIPPED);
                break;
            case R.drawable.mirror_preview_10:
                drawVerticalMirror(canvas, FlipMode.V_FLIPPED, FlipMode.H_FLIPPED);
                break;
            case R.drawable.mirror_preview_8:
                drawVerticalMirror(canvas, FlipMode.H_FLIPPED, FlipMode.H_V_FLIPPED);
                break;
            case R.drawable.mirror_preview_1:
                drawVerticalMirror(canvas, FlipMode.ORIGINAL, FlipMode.ORIGINAL);
                break;
            case R.drawable.mirror_preview_5:
                drawVerticalMirror(canvas, FlipMode.H_FLIPPED, FlipMode.ORIGINAL);
                break;
            case R.drawable.mirror_preview_9:
                drawVerticalMirror(canvas, FlipMode.V_FLIPPED, FlipMode.ORIGINAL);
                break;
            case R.drawable.mirror_preview_11:
                drawVerticalMirror(canvas, FlipMode.H_V_FLIPPED, FlipMode.ORIGINAL);
                break;
            case R.drawable.mirror_preview_2:
                drawVerticalMirror(canvas, FlipMode.ORIGINAL, FlipMode.H_FLIPPED);
                break;
            case R.drawable.mirror_preview_3:
                drawVerticalMirror(canvas, FlipMode.ORIGINAL, FlipMode.V_FLIPPED);
                break;
            case R.drawable.mirror_preview_4:
                drawVerticalMirror(canvas, FlipMode.ORIGINAL, FlipMode.H_V_FLIPPED);
                break;
            case R.drawable.mirror_preview_7:
                drawVerticalMirror(canvas, FlipMode.H_FLIPPED, FlipMode.V_FLIPPED);
                break;
            case R.drawable.mirror_preview_6:
                drawVerticalMirror(canvas, FlipMode.H_FLIPPED, FlipMode.H_FLIPPED);
                break;
            // Top/bottom layouts, dispatched the same way into drawHorizontalMirror.
            case R.drawable.mirror_preview_18:
                drawHorizontalMirror(canvas, FlipMode.H_FLIPPED, FlipMode.H_FLIPPED);
                break;
            case R.drawable.mirror_preview_13:
                drawHorizontalMirror(canvas, FlipMode.ORIGINAL, FlipMode.ORIGINAL);
                break;
            case R.drawable.mirror_preview_17:
                drawHorizontalMirror(canvas, FlipMode.H_FLIPPED, FlipMode.ORIGINAL);
                break;
            case R.drawable.mirror_preview_21:
                drawHorizontalMirror(canvas, FlipMode.V_FLIPPED, FlipMode.ORIGINAL);
                break;
            case R.drawable.mirror_preview_23:
                drawHorizontalMirror(canvas, FlipMode.H_V_FLIPPED, FlipMode.ORIGINAL);
                break;
            case R.drawable.mirror_preview_14:
                drawHorizontalMirror(canvas, FlipMode.ORIGINAL, FlipMode.H_FLIPPED);
                break;
            case R.drawable.mirror_preview_15:
                drawHorizontalMirror(canvas, FlipMode.ORIGINAL, FlipMode.V_FLIPPED);
                break;
            case R.drawable.mirror_preview_16:
                drawHorizontalMirror(canvas, FlipMode.ORIGINAL, FlipMode.H_V_FLIPPED);
                break;
            case R.drawable.mirror_preview_19:
                drawHorizontalMirror(canvas, FlipMode.H_FLIPPED, FlipMode.V_FLIPPED);
                break;
            case R.drawable.mirror_preview_20:
                drawHorizontalMirror(canvas, FlipMode.H_FLIPPED, FlipMode.H_V_FLIPPED);
                break;
            case R.drawable.mirror_preview_22:
                drawHorizontalMirror(canvas, FlipMode.V_FLIPPED, FlipMode.H_FLIPPED);
                break;
            case R.drawable.mirror_preview_24:
                drawHorizontalMirror(canvas, FlipMode.H_V_FLIPPED, FlipMode.H_FLIPPED);
                break;
            // Triangles split along the bottom-left to top-right diagonal.
            case R.drawable.mirror_preview_40:
                drawDiagonalSplitLeft(canvas, FlipMode.ORIGINAL, FlipMode.H_V_FLIPPED);
                break;
            case R.drawable.mirror_preview_41:
                drawDiagonalSplitLeft(canvas, FlipMode.V_FLIPPED, FlipMode.H_FLIPPED);
                break;
            case R.drawable.mirror_preview_42:
                drawDiagonalSplitLeft(canvas, FlipMode.H_V_FLIPPED, FlipMode.ORIGINAL);
                break;
            // Triangles split along the top-left to bottom-right diagonal.
            case R.drawable.mirror_preview_43:
                drawDiagonalSplitRight(canvas, FlipMode.H_FLIPPED, FlipMode.H_V_FLIPPED);
                break;
            case R.drawable.mirror_preview_44:
                drawDiagonalSplitRight(canvas, FlipMode.V_FLIPPED, FlipMode.H_FLIPPED);
                break;
            case R.drawable.mirror_preview_45:
                drawDiagonalSplitRight(canvas, FlipMode.H_V_FLIPPED, FlipMode.ORIGINAL);
                break;
            // Quadrant layouts pass the id itself, and drawMixedMirror switches on it again.
            case R.drawable.mirror_preview_25:
            case R.drawable.mirror_preview_26:
            case R.drawable.mirror_preview_27:
            case R.drawable.mirror_preview_28:
            case R.drawable.mirror_preview_29:
            case R.drawable.mirror_preview_30:
            case R.drawable.mirror_preview_31:
            case R.drawable.mirror_preview_32:
            case R.drawable.mirror_preview_33:
            case R.drawable.mirror_preview_34:
            case R.drawable.mirror_preview_35:
            case R.drawable.mirror_preview_36:
            case R.drawable.mirror_preview_37:
            case R.drawable.mirror_preview_38:
            case R.drawable.mirror_preview_39:
                drawMixedMirror(canvas, mirrorType);
                break;
        }
    }

    /**
     * Renders the current composition, seam lines included when drawGrid is set, into a new
     * ARGB_8888 bitmap of the view's size. It goes through drawMirror like onDraw, so it matches
     * the screen. The view must already be laid out, since Bitmap.createBitmap rejects a zero
     * width or height.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawMirror(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All drawing is delegated so the screen and getBitmap share one path.
        drawMirror(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The spec sizes are taken as given regardless of measure mode, so the view always fills
        // whatever size its parent offers.
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // The zoom accumulates with no bounds. Because it is post-applied before the translation,
        // the image's top-left stays at offset while it grows, rather than zooming about the
        // gesture focus.
        scale *= detector.getScaleFactor();
        Log.d("PHOTO_CUT", "onScale: " + detector.getFocusX() + "   y : " + detector.getFocusY());
        // Each pane reads scale when placing its copy, so one redraw keeps every mirrored copy
        // consistent with the new zoom.
        postInvalidate();
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true lets the detector go on to deliver onScale calls for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    // A single finger drags the image; touching near the center highlights the split lines
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no mirror type, center and offset may still be null, so touches are consumed
        // without touching them.
        if (mirrorType == 0) return true;
        // The detector sees every event, including single-finger ones, so it can notice a second
        // finger as soon as one arrives.
        scaleDetector.onTouchEvent(event);
        // Only single-pointer events pan; event.getX() and getY() here read the first pointer.
        if (event.getPointerCount() == 1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    // A 40-pixel square around center (20 each way, edges excluded) counts as
                    // touching the split point. It only switches the seam lines to the highlight
                    // colour until the finger lifts.
                    if (lastTouchX > center.x - 20 && lastTouchX < center.x + 20 && lastTouchY > center.y - 20 && lastTouchY < center.y + 20)
                        centerPressed = true;
                    dragging = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (dragging) {
                        // The finger's movement since the last event is added to offset. Every
                        // pane derives its translation from offset, so the mirrored copies move in
                        // step.
                        offset.x += event.getX() - lastTouchX;
                        offset.y += event.getY() - lastTouchY;
                    }
                    // The last position is updated even when not dragging, so a later drag
                    // measures from the latest point.
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    // Releasing ends the drag and clears the highlight on the next draw.
                    dragging = false;
                    centerPressed = false;
                    break;
            }
            // A redraw is requested after every single-pointer event so the offset and highlight
            // changes show.
            postInvalidate();
        } else {
            // During a pinch, panning is turned off. After the second finger lifts it stays off
            // until a new ACTION_DOWN, so the image does not jump when the pinch ends.
            dragging = false;
            lastTouchX = event.getX();
            lastTouchY = event.getY();
        }

        return true;
    }

    /**
     * The current type is cleared first, so the family check sees a change and scale, center and
     * offset are fitted to the new bitmap. From the constructor the type is still 0, which
     * matches no case.
     */
    public void setBitmap(Bitmap bitmap) {
        // Stored first, because the refit in setCurrentMirrorType reads this bitmap's width and
        // height.
        this.bitmap = bitmap;
        int type = mirrorType;
        mirrorType = 0;
        // Re-applying the saved id refits the new bitmap and also stores the id again.
        setCurrentMirrorType(type);
        postInvalidate();
    }

    /**
     * Only stores the flag. Nothing is invalidated here, so the lines appear or disappear on the
     * next redraw.
     */
    public void setToDrawGrid(boolean drawGrid) {
        this.drawGrid = drawGrid;
    }

    // Center and offset are only reset when switching to a different mirror family
    public void setCurrentMirrorType(int mirrorType) {
        // Cases are grouped by family, and each family refits only when the previous type was
        // outside it. Moving between types of one family keeps the user's pan and zoom.
        switch (mirrorType) {
            case R.drawable.mirror_preview_1:
            case R.drawable.mirror_preview_2:
            case R.drawable.mirror_preview_3:
            case R.drawable.mirror_preview_4:
            case R.drawable.mirror_preview_5:
            case R.drawable.mirror_preview_6:
            case R.drawable.mirror_preview_7:
            case R.drawable.mirror_preview_8:
            case R.drawable.mirror_preview_9:
            case R.drawable.mirror_preview_10:
            case R.drawable.mirror_preview_11:
            case R.drawable.mirror_preview_12:
                // Compares against the previous type, which is still in the field at this point;
                // the new id is stored only after the switch.
                if (this.mirrorType != R.drawable.mirror_preview_1
                        && this.mirrorType != R.drawable.mirror_preview_2
                        && this.mirrorType != R.drawable.mirror_preview_3
                        && this.mirrorType != R.drawable.mirror_preview_4
                        && this.mirrorType != R.drawable.mirror_preview_5
                        && this.mirrorType != R.drawable.mirror_preview_6
                        && this.mirrorType != R.drawable.mirror_preview_7
                        && this.mirrorType != R.drawable.mirror_preview_8
                        && this.mirrorType != R.drawable.mirror_preview_9
                        && this.mirrorType != R.drawable.mirror_preview_10
                        && this.mirrorType != R.drawable.mirror_preview_11
                        && this.mirrorType != R.drawable.mirror_preview_12) {
                    // The fit needs the view laid out: with zero width and height, center is (0,0)
                    // and scale is 0.
                    center = new PointF(getWidth() >> 1, getHeight() >> 1);
                    // A cover fit: the larger ratio makes the bitmap fill the view in both
                    // directions and overflow in one. View 1000x2000 with bitmap 500x500 gives
                    // max(2, 4) = 4, a 2000x2000 image.
                    scale = Math.max((float) getWidth() / (float) bitmap.getWidth(), (float) getHeight() / (float) bitmap.getHeight());
                    // Centers the scaled bitmap. In the example x is (1000 - 2000) >> 1 = -500 and
                    // y is 0. The arithmetic shift rounds negative odd values down, so -1001 >> 1
                    // is -501.
                    offset = new PointF((getWidth() - ((int) (bitmap.getWidth() * scale))) >> 1, (getHeight() - ((int) (bitmap.getHeight() * scale))) >> 1);
                }
                break;
            case R.drawable.mirror_preview_13:
            case R.drawable.mirror_preview_14:
            case R.drawable.mirror_preview_15:
            case R.drawable.mirror_preview_16:
            case R.drawable.mirror_preview_17:
            case R.drawable.mirror_preview_18:
            case R.drawable.mirror_preview_19:
            case R.drawable.mirror_preview_20:
            case R.drawable.mirror_preview_21:
            case R.drawable.mirror_preview_22:
            case R.drawable.mirror_preview_23:
            case R.drawable.mirror_preview_24:
                // Same family test for the top/bottom layouts.
                if (this.mirrorType != R.drawable.mirror_preview_13
                        && this.mirrorType != R.drawable.mirror_preview_14
                        && this.mirrorType != R.drawable.mirror_preview_15
                        && this.mirrorType != R.drawable.mirror_preview_16
                        && this.mirrorType != R.drawable.mirror_preview_17
                        && this.mirrorType != R.drawable.mirror_preview_18
                        && this.mirrorType != R.drawable.mirror_preview_19
                        && this.mirrorType != R.drawable.mirror_preview_19
                        && this.mirrorType != R.drawable.mirror_preview_20
                        && this.mirrorType != R.drawable.mirror_preview_21
                        && this.mirrorType != R.drawable.mirror_preview_22
                        && this.mirrorType != R.drawable.mirror_preview_23
                        && this.mirrorType != R.drawable.mirror_preview_24) {
                    center = new PointF(getWidth() >> 1, getHeight() >> 1);
                    scale = Math.max((float) getWidth() / (float) bitmap.getWidth(), (float) getHeight() / (float) bitmap.getHeight());
                    offset = new PointF((getWidth() - ((int) (bitmap.getWidth() * scale))) >> 1, (getHeight() - ((int) (bitmap.getHeight() * scale))) >> 1);
                }
                break;
            case R.drawable.mirror_preview_40:
            case R.drawable.mirror_preview_41:
            case R.drawable.mirror_preview_42:
            case R.drawable.mirror_preview_43:
            case R.drawable.mirror_preview_44:
            case R.drawable.mirror_preview_45:
                if (this.mirrorType != R.drawable.mirror_preview_40
                        && this.mirrorType != R.drawable.mirror_preview_41
                        && this.mirrorType != R.drawable.mirror_preview_42
                        && this.mirrorType != R.drawable.mirror_preview_43
                        && this.mirrorType != R.drawable.mirror_preview_44
                        && this.mirrorType != R.drawable.mirror_preview_45) {
                    // The same cover fit and centering as above, for the diagonal family. Here
                    // scale is computed before center; neither depends on the other.
                    scale = Math.max((float) getWidth() / (float) bitmap.getWidth(), (float) getHeight() / (float) bitmap.getHeight());
                    center = new PointF(getWidth() >> 1, getHeight() >> 1);
                    offset = new PointF((getWidth() - ((int) (bitmap.getWidth() * scale))) >> 1, (getHeight() - ((int) (bitmap.getHeight() * scale))) >> 1);
                }
                break;
            case R.drawable.mirror_preview_25:
            case R.drawable.mirror_preview_26:
            case R.drawable.mirror_preview_27:
            case R.drawable.mirror_preview_28:
            case R.drawable.mirror_preview_29:
            case R.drawable.mirror_preview_30:
            case R.drawable.mirror_preview_31:
            case R.drawable.mirror_preview_32:
            case R.drawable.mirror_preview_33:
            case R.drawable.mirror_preview_34:
            case R.drawable.mirror_preview_35:
            case R.drawable.mirror_preview_36:
            case R.drawable.mirror_preview_37:
            case R.drawable.mirror_preview_38:
            case R.drawable.mirror_preview_39:
                // Same family test for the quadrant layouts.
                if (this.mirrorType != R.drawable.mirror_preview_25
                        && this.mirrorType != R.drawable.mirror_preview_26
                        && this.mirrorType != R.drawable.mirror_preview_27
                        && this.mirrorType != R.drawable.mirror_preview_28
                        && this.mirrorType != R.drawable.mirror_preview_29
                        && this.mirrorType != R.drawable.mirror_preview_30
                        && this.mirrorType != R.drawable.mirror_preview_31
                        && this.mirrorType != R.drawable.mirror_preview_32
                        && this.mirrorType != R.drawable.mirror_preview_33
                        && this.mirrorType != R.drawable.mirror_preview_34
                        && this.mirrorType != R.drawable.mirror_preview_35
                        && this.mirrorType != R.drawable.mirror_preview_36
                        && this.mirrorType != R.drawable.mirror_preview_37
                        && this.mirrorType != R.drawable.mirror_preview_38
                        && this.mirrorType != R.drawable.mirror_preview_39) {
                    Log.d("PHOTO_CUT", "setCurrentMirrorType: Setting Mirror type for Mix....");
                    center = new PointF(getWidth() >> 1, getHeight() >> 1);
                    scale = Math.max((float) getWidth() / (float) bitmap.getWidth(), (float) getHeight() / (float) bitmap.getHeight());
                    // The quadrant family centers the scaled bitmap against center rather than the
                    // full view. With center (500,1000) and a 2000x2000 image, offset is (-1500 >>
                    // 1, -1000 >> 1) = (-750, -500).
                    offset = new PointF(((int) (center.x - bitmap.getWidth() * scale)) >> 1, ((int) (center.y - bitmap.getHeight() * scale)) >> 1);
                    break;
                }
                break;
        }
        // The new id is stored only after the switch, so the checks above saw the previous one. An
        // id outside every case is stored too, and drawMirror then draws nothing.
        this.mirrorType = mirrorType;
        postInvalidate();
    }
}
