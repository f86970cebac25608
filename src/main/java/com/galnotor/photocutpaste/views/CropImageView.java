/*
 * Lets the user trace a freehand loop over a picture and hands the enclosed region back as a
 * bitmap. The source bitmap is scaled to fit, centred and rotated about the view centre, and each
 * frame is rendered into an offscreen bitmap together with the traced path. Touch events extend
 * the path and close it once the finger, having left the start, comes back near it. On lift the
 * selection is marked finished or a cancel is reported. The next draw after finishing maps the
 * path back to source pixels, cuts that region out and passes it to the listener. While touching,
 * a round magnifier of the area under the finger is shown near the top edge; the listener must be
 * set before touches or draws reach these calls.
 */
package com.galnotor.photocutpaste.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.galnotor.photocutpaste.util.BitmapUtils;
import com.galnotor.photocutpaste.util.PreferenceHelper;
import com.galnotor.photocutpaste.util.AppUtils;

public class CropImageView extends View {
    
    /**
     * Translucent red stroke, 8dp wide, used only to draw the traced path on the offscreen frame.
     */
    private Paint linePaint;
    /**
     * Traced outline in view coordinates; createBlurredMask and getPathLines work on copies, so it
     * stays in view space.
     */
    private Path cropPath;
    
    
    /**
     * Offscreen frame, created once at the view's size on the first draw and cleared and redrawn
     * on every later draw.
     */
    private Bitmap editedBitmap;
    private Bitmap sourceBitmap;
    /**
     * Round crop of the frame around lastPoint, rebuilt on each down or move event.
     */
    private Bitmap magnifierBitmap;
    private Canvas editedCanvas;
    /**
     * Degrees of rotation about the view centre; only 90 and 270 swap the sides used to fit the
     * image.
     */
    int rotation = 0;
    
    
    /**
     * Reused draw matrix: scale, then centre, then rotate about the view centre.
     */
    private Matrix matrix;
    private boolean finished;
    /**
     * Set by the first down or move event; later events extend the path instead of starting a new
     * one.
     */
    private boolean started;
    /**
     * Becomes true once the finger is farther than the close distance from the start, so the loop
     * cannot close right where it began.
     */
    private boolean moved;
    /**
     * Set when the finger returns within the close distance after moving; from then on moves no
     * longer extend the path.
     */
    private boolean closed;
    private boolean touching;
    /**
     * Once true, onDraw paints the source image directly and skips the offscreen frame, so the
     * crop is not delivered again.
     */
    private boolean cropped;
    private boolean magnifierOnLeft = true;
    private float scaleFactor = 1f;
    
    private Point lastPoint;
    
    /**
     * Region of the offscreen frame that is magnified, in its pixels.
     */
    private Rect magnifierRect;
    /**
     * Where the magnifier is drawn in the view; its top is never changed from 0, so it sits at the
     * top edge.
     */
    private RectF magnifierBounds;
    private Rect cropRect;
    
    /**
     * Close distance as a fraction of view height; in a view 1920 px tall it is 38.4 px.
     */
    private float closeThreshold = 0.02f;
    
    private PointF startPoint;
    private CropListener cropListener;
    
    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }
    
    /**
     * Cuts cropRect out of the frame and reports it, setting cropped so later draws do not repeat
     * the cut. Nothing happens unless both left and top are above zero.
     */
    private void cropSelection() {
        if (cropRect.left > 0 && cropRect.top > 0) {
            // Check for height and width
            if (cropRect.width() - cropRect.left < editedBitmap.getWidth() && cropRect.height() - cropRect.top <= editedBitmap.getHeight()) {
                Bitmap bitmap = Bitmap.createBitmap(editedBitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
                cropListener.onCropped(bitmap);
                cropped = true;
            }
        }
    }
    
    /**
     * Straight-line distance; from (0,0) to (3,4) it returns 5.
     */
    private float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.sqrt(Math.pow(Math.abs(x2 - x1), 2) + Math.pow(Math.abs(y2 - y1), 2));
    }
    
    /**
     * Draws an opaque disc, then SRC_IN keeps the input's pixels only inside it, then a white 3dp
     * ring is stroked on top; the corners stay transparent. The radius comes from the width alone,
     * for example a 400 px wide input with a 9 px border gets radius 191.
     */
    private Bitmap makeRoundBitmap(Bitmap bitmap) {
        Log.d("PHOTO_CUT", "getRoundClip: Creating the round bitmap for Preview..");
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final Paint borderpaint = new Paint();
        borderpaint.setStyle(Paint.Style.STROKE);
        borderpaint.setStrokeWidth(AppUtils.dpToPxFloat(3f, getContext()));
        borderpaint.setAntiAlias(true);
        borderpaint.setDither(true);
        borderpaint.setColor(Color.WHITE);
        
        float radius = bitmap.getWidth() / 2f - borderpaint.getStrokeWidth();
        paint.setAntiAlias(true);
        paint.setDither(true);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, null, rect, paint);
        canvas.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, radius, borderpaint);
        return output;
        
        
    }
    
    /**
     * Returns all selection state to a fresh start; the source bitmap and offscreen frame are
     * kept. resetScale also calls this, and it zeroes rotation.
     */
    private void initPaint() {
        linePaint = new Paint();
        linePaint.setDither(true);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.argb(102, 220, 55, 32));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(AppUtils.dpToPxFloat(8, getContext()));
        scaleFactor = 1f;
        rotation = 0;
        closeThreshold = 0.02f;
        cropPath = new Path();
        finished = false;
        matrix = new Matrix();
        magnifierRect = new Rect();
        magnifierBounds = new RectF();
        started = false;
        cropRect = null;
        moved = false;
        closed = false;
        touching = false;
        cropped = false;
        magnifierOnLeft = true;
    }
    
    /**
     * Places a window 0.4 of the view wide and 0.4 high centred on lastPoint. It follows the
     * finger while that window fits inside the frame; otherwise it is pinned to the nearest edge
     * only while still empty, and keeps its last spot after that. In a 1000 px wide view, x = 500
     * gives left 300 and right 700, and a first touch at x = 100 gives 0 to 400.
     */
    private void moveMagnifier() {
        Log.d("PHOTO_CUT", "moveTheMagnificationRect: ");
        // Handle Horizontal drift of the magnifier
        
        if (((int) (lastPoint.x - getWidth() * 0.2f) > 0) && ((int) (lastPoint.x - getWidth() * 0.2f) + (int) (getWidth() * 0.4f) <
                editedBitmap.getWidth())) {
            magnifierRect.left = (int) (lastPoint.x - getWidth() * 0.2f);
            magnifierRect.right = (int) (lastPoint.x + getWidth() * 0.2f);
        } else if (magnifierRect.width() <= 0) {
            if (((int) (lastPoint.x - getWidth() * 0.2f) <
                    0)) {
                magnifierRect.left = 0;
                magnifierRect.right = (int) (getWidth() * 0.2f * 2);
            }
            if (((int) (lastPoint.x - getWidth() * 0.2f) + (int) (getWidth() * 0.4f)) > editedBitmap.getWidth()) {
                magnifierRect.right = editedBitmap.getWidth();
                magnifierRect.left = editedBitmap.getWidth() - (int) (getWidth() * 0.2f * 2);
            }
        }
        
        
        
        // Handle Vertical drift of the magnifier
        
        if (((int) (lastPoint.y - getHeight() * 0.2f) > 0) && ((int) (lastPoint.y - getHeight() * 0.2f) + (int) (getHeight() * 0.4f) <
                editedBitmap.getHeight())) {
            magnifierRect.top = (int) (lastPoint.y - getHeight() * 0.2f);
            magnifierRect.bottom = (int) (lastPoint.y + getHeight() * 0.2f);
        } else if (magnifierRect.height() <= 0) {
            if (((int) (lastPoint.y - getHeight() * 0.2f) <
                    0)) {
                magnifierRect.top = 0;
                magnifierRect.bottom = (int) (getHeight() * 0.2f * 2);
            }
            if (((int) (lastPoint.y - getHeight() * 0.2f) + (int) (getHeight() * 0.4f)) > editedBitmap.getHeight()) {
                magnifierRect.bottom = editedBitmap.getHeight();
                magnifierRect.top = editedBitmap.getHeight() - (int) (getHeight() * 0.2f * 2);
            }
        }
    }
    
    /**
     * Only the right and bottom edges are checked here; createBitmap throws on a left or top below
     * zero or an empty size, and the catch logs this and keeps the previous magnifier.
     */
    private void updateMagnifier() {
        // Magnified View of the Image selection
        moveMagnifier();
        
        try {
            if (editedBitmap != null) {
                if ((magnifierRect.left + magnifierRect.width()) <= editedBitmap.getWidth() && (magnifierRect.top + magnifierRect.height()) <= editedBitmap.getHeight()) {
                    magnifierBitmap = makeRoundBitmap(Bitmap.createBitmap(editedBitmap, magnifierRect.left, magnifierRect.top, magnifierRect.width(), magnifierRect.height()));
                    updateMagnifierSide();
                }
            }
        } catch (Exception e) {
            Log.e("PHOTO_CUT", "prepareMagnificationView: " + e);
        }
    }
    
    /**
     * Rebuilds the frame: clear, image, path. It is also where a finished selection is cut out and
     * delivered.
     */
    private Bitmap getEditedBitmap() {
        if (editedCanvas == null) {
            editedBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            editedCanvas = new Canvas(editedBitmap);
        }
        editedCanvas.drawColor(Color.WHITE);
        // Clearing leaves the frame fully transparent, so the previous frame's path does not
        // linger.
        editedCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        
        // cropped is set before the listener runs, so onDraw switches to the plain image from now
        // on; the empty frame is returned for this one draw.
        if (finished && sourceBitmap != null) {
            
            cropped = true;
            Bitmap bitmap = createBlurredMask(0);
            cropListener.onCropped(bitmap);
            return editedBitmap;
        }
        
        if (sourceBitmap != null) {
            // Fit scale, centring and rotation about the view centre. For a 4000x3000 image at
            // 0.27 in a 1080x1920 view the image is 1080x810 and is shifted down by 555 px.
            matrix.reset();
            matrix.setScale(scaleFactor, scaleFactor);
            matrix.postTranslate(getWidth() / 2f - sourceBitmap.getWidth() * scaleFactor / 2f,
                    getHeight() / 2f - sourceBitmap.getHeight() * scaleFactor / 2f);
            matrix.postRotate(rotation, getWidth() / 2f, getHeight() / 2f);
            editedCanvas.drawBitmap(sourceBitmap, matrix, null);
        }
        
        // The path is drawn over the image until the selection is finished.
        if (!finished) {
            editedCanvas.drawPath(cropPath, linePaint);
        }
        
        if (cropRect != null && !cropped) {
            cropSelection();
        }
        
        return editedBitmap;
    }
    
    /**
     * If the finger moves under the magnifier it jumps to the other side. It is shown 1.2 times
     * its bitmap size: a 432 px magnifier is drawn 518.4 px wide, and on the right side of a 1080
     * px view it starts at 561.6.
     */
    private void updateMagnifierSide() {
        if (magnifierOnLeft && magnifierBounds.contains(lastPoint.x, lastPoint.y)) {
            magnifierOnLeft = false;
        } else if (magnifierBounds.contains(lastPoint.x, lastPoint.y)) {
            magnifierOnLeft = true;
        }
        
        if (magnifierOnLeft) {
            magnifierBounds.left = 0;
        } else {
            magnifierBounds.left = getWidth() - magnifierBitmap.getWidth() * 1.2f;
        }
        magnifierBounds.right = magnifierBounds.left + magnifierBitmap.getWidth() * 1.2f;
        magnifierBounds.bottom = magnifierBounds.top + magnifierBitmap.getHeight() * 1.2f;
        
    }
    
    /**
     * Creates the Masked Image with Blurred Edges and a default Margin / Padding..
     */
    public Bitmap createBlurredMask(float blurMaskSize) {
        // A size of zero or less becomes 1, which is what getEditedBitmap's call with 0 gets; the
        // source bitmap must be set.
        if (blurMaskSize <= 0) {
            blurMaskSize = 1f;
        }
        // A copy is transformed, so cropPath stays in view coordinates.
        Path path = new Path(cropPath);
        RectF pathBounds = new RectF();
        
        // The draw matrix undone in reverse order: the rotation about the view centre first, then
        // the centring, then the scale.
        Matrix pathMatrix = new Matrix();
        pathMatrix.preTranslate(-(getWidth() / 2f - sourceBitmap.getWidth() * scaleFactor / 2f),
                -(getHeight() / 2f - sourceBitmap.getHeight() * scaleFactor / 2f));
        pathMatrix.postScale(1f / scaleFactor, 1f / scaleFactor);
        pathMatrix.preRotate(-rotation, getWidth() / 2f, getHeight() / 2f);
        path.transform(pathMatrix);
        // Bounds of the outline in source-bitmap pixels.
        path.computeBounds(pathBounds, true);
        
        
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setDither(true);
        
        
        // The output is the outline's bounds plus blurMaskSize on each axis: bounds of 200x150
        // with a size of 10 give a 210x160 bitmap.
        Bitmap maskedBitmap = Bitmap.createBitmap((int) (pathBounds.width() + blurMaskSize), (int) (pathBounds.height() + blurMaskSize), Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskedBitmap);
        maskCanvas.drawColor(Color.TRANSPARENT);
        
        pathMatrix.reset();
        // Shifts the outline so its bounds start blurMaskSize/2 from the top-left edge, 5 px for a
        // size of 10, leaving room for the blur to spread.
        pathMatrix.setTranslate(-(pathBounds.left - blurMaskSize / 2f), -(pathBounds.top - blurMaskSize / 2f));
        path.transform(pathMatrix);
        paint.setMaskFilter(new BlurMaskFilter(blurMaskSize / 2f, BlurMaskFilter.Blur.NORMAL));
        maskCanvas.drawPath(path, paint);
        paint.setMaskFilter(null);
        // SRC_IN keeps source pixels only where the blurred mask has alpha; the source is drawn
        // through the same shift as the path so the two line up.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        maskCanvas.drawBitmap(sourceBitmap, pathMatrix, paint);
        return maskedBitmap;
    }
    
    /**
     * Returns the outline in source-bitmap coordinates, using the same inverse mapping as
     * createBlurredMask; the logged bounds are still in view coordinates. The source bitmap must
     * be set.
     */
    public Path getPathLines() {
        Path path = new Path(cropPath);
        RectF pathBounds = new RectF();
        path.computeBounds(pathBounds, true);
        Log.d("PHOTO_CUT", "getPathLines: " + pathBounds.toShortString());
        
        
        Matrix matrix = new Matrix();
        matrix.preTranslate(-(getWidth() / 2f - sourceBitmap.getWidth() * scaleFactor / 2f),
                -(getHeight() / 2f - sourceBitmap.getHeight() * scaleFactor / 2f));
        matrix.postScale(1f / scaleFactor, 1f / scaleFactor);
        matrix.preRotate(-rotation, getWidth() / 2f, getHeight() / 2f);
        path.transform(matrix);
        return path;
    }
    
    public float getScaleFactorForBitmap() {
        return scaleFactor;
    }
    
    /**
     * Starts a fresh selection and fits the whole image, at its rotation, into the view. For
     * example, a 4000x3000 bitmap in a 1080x1920 view gets min(0.27, 0.64) = 0.27.
     */
    public void resetScale() {
        // initPaint zeroes rotation, so it is saved and put back.
        int rotation = this.rotation;
        initPaint();
        this.rotation = rotation;
        if (sourceBitmap == null) {
            return;
        }
        if (rotation == 90 || rotation == 270) {
            scaleFactor = Math.min((float) getWidth() / sourceBitmap.getHeight(),
                    (float) getHeight() / sourceBitmap.getWidth());
        } else {
            scaleFactor = Math.min((float) getWidth() / sourceBitmap.getWidth(),
                    (float) getHeight() / sourceBitmap.getHeight());
        }
    }
    
    /**
     * A file path wins over the Uri; with both null nothing changes.
     */
    public void setBitmap(String imagePath, Uri uri) {
        // Check for Null and Bitmap Conditions..
        if (imagePath != null) {
            // Decoded and sampled down against the screen size.
            sourceBitmap = BitmapUtils.decodeSampledRotatedBitmap(getContext(), imagePath, AppUtils.getScreenWidth(), AppUtils.getScreenHeight());
            Log.d("PHOTO_CUT", "setBitmap: " + sourceBitmap);
        } else if (uri != null) {
            try {
                sourceBitmap = BitmapUtils.getBitmapFromUri(getContext(), uri);
            } catch (Exception e) {
                Log.e("PHOTO_CUT", "setBitmap: Error while fetching image from Uri   " + e);
            }
        } else {
            return;
        }
        
        if (sourceBitmap == null) {
            return;
        }
        
        // Same fit as resetScale, using the current view size; before layout the view is 0 by 0,
        // which gives a factor of 0.
        if (rotation == 90 || rotation == 270) {
            scaleFactor = Math.min((float) getWidth() / sourceBitmap.getHeight(),
                    (float) getHeight() / sourceBitmap.getWidth());
        } else {
            scaleFactor = Math.min((float) getWidth() / sourceBitmap.getWidth(),
                    (float) getHeight() / sourceBitmap.getHeight());
        }
        Log.d("PHOTO_CUT", "setBitmap: Bitmap Size : " + sourceBitmap.getWidth() + " - " + sourceBitmap.getHeight());
        invalidate();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        // After a crop, only the image is shown, with no path and no offscreen frame.
        if (cropped) {
            // Draw the source image directly
            if (sourceBitmap != null) {
                matrix.reset();
                matrix.setScale(scaleFactor, scaleFactor);
                matrix.postTranslate(getWidth() / 2f - sourceBitmap.getWidth() * scaleFactor / 2f,
                        getHeight() / 2f - sourceBitmap.getHeight() * scaleFactor / 2f);
                matrix.postRotate(rotation, getWidth() / 2f, getHeight() / 2f);
                canvas.drawBitmap(sourceBitmap, matrix, null);
            }
        } else {
            // Drawing the frame may itself deliver the crop when the selection is finished; the
            // frame is the view's size, so it maps 1:1.
            canvas.drawBitmap(getEditedBitmap(), null, new RectF(0, 0, getWidth(), getHeight()), null);
        }
        
        //Magnifier View
        if (touching && PreferenceHelper.getBooleanPref(getContext(), "crop_magnify_key")) {
            if (magnifierBitmap != null) {
                canvas.drawBitmap(magnifierBitmap, null, magnifierBounds, null);
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down and move are handled alike, so a new down continues the existing path once started
        // is set.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() ==
                MotionEvent.ACTION_MOVE) {
            cropListener.onCropActiveChanged(true);
            touching = true;
            // The first event only starts the path; later events after finishing leave the path as
            // it is.
            if (!started) {
                started = true;
                startPoint = new PointF(event.getX(), event.getY());
                lastPoint = new Point((int) event.getX(), (int) event.getY());
                cropPath.moveTo(startPoint.x, startPoint.y);
            } else if (!finished) {
                if (!closed) {
                    cropPath.lineTo(event.getX(), event.getY());
                    lastPoint.x = (int) event.getX();
                    lastPoint.y = (int) event.getY();
                }
                // The close check waits for moved: in a 1920 px tall view the finger must first go
                // more than 38.4 px from the start and then come back within 38.4 px.
                if (moved && !closed) {
                    if (distance(startPoint.x, startPoint.y, event.getX(), event.getY()) <
                            getHeight() * closeThreshold) {
                        cropPath.close();
                        closed = true;
                    }
                } else if (!moved) {
                    if (distance(startPoint.x, startPoint.y, event.getX(), event.getY()) > getHeight() * closeThreshold) {
                        moved = true;
                    }
                }
                
            }
            // Runs on every down and move, including the first, to keep the magnifier under the
            // finger.
            updateMagnifier();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            touching = false;
            if (closed) {
                finished = true;
            } else {
                cropListener.onCropCancelled(true);
            }
        }
        invalidate();
        // Returning true keeps the rest of the gesture coming to this view.
        return true;
    }
    /**
     * Sets the listener notified while the selection is drawn and when the image is cropped.
     */
    
    public void setImageCropListener(CropListener listener) {
        this.cropListener = listener;
    }
    
    /**
     * Called from touch handling and from drawing, both on the UI thread.
     */
    public interface CropListener {
        void onCropped(Bitmap bitmap);
        
        void onCropCancelled(boolean success);
        
        void onCropActiveChanged(boolean active);
    }
    
}
