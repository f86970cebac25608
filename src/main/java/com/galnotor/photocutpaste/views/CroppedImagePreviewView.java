/*
 * Scales a cut-out image and its outline so the outline's larger side fits a fixed size, renders
 * the image into a bitmap matching the scaled outline, and draws it centred. setCroppedImage must
 * run before setBlurMaskSize, which reads its bitmap and path. setBlurMaskSize builds a second
 * bitmap whose edges fade along the path, and onDraw prefers that one while it exists.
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
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import com.galnotor.photocutpaste.util.AppUtils;

/**
 * A special View that shows a preview of what has been clipped, optionally with blurred edges.
 */
public class CroppedImagePreviewView extends AppCompatImageView {
    
    /**
     * Blend mode that keeps image pixels only where the mask already has alpha.
     */
    private PorterDuffXfermode srcInMode;
    
    /**
     * Outline moved to the origin and scaled; it is the caller's Path object, changed in place.
     */
    private Path cropPath;
    private Bitmap croppedBitmap;
    
    private BlurMaskFilter blurFilter;
    /**
     * Feathered version of croppedBitmap; null means the plain one is drawn.
     */
    private Bitmap blurredBitmap;
    private Canvas blurCanvas;
    
    
    private Matrix matrix;
    private float scale;
    
    
    public CroppedImagePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }
    
    private void initPaints() {
        srcInMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    }
    
    public void setCroppedImage(Bitmap bitmap, Path path) {
        float size = AppUtils.scaleByXdpi(getContext(), 260.0f);
        
        RectF rect = new RectF();
        path.computeBounds(rect, false);
        matrix = new Matrix();
        // The smaller ratio fits both sides: a size of 520 and bounds of 400x260 give min(1.3,
        // 2.0) = 1.3, so a 520x338 bitmap.
        scale = Math.min(size / rect.width(), size / rect.height());
        Log.d("PHOTO_CUT", "setCroppedImage: Left-Top " + rect.toString());
        Log.d("PHOTO_CUT", "setCroppedImage: Scale factor : " + scale);
        // A factor of zero or less falls back to 1.
        if (scale <= 0) {
            scale = 1f;
        }
        // The path is shifted to the origin and then scaled, matching the image drawn from its own
        // top-left corner.
        matrix.preTranslate(-rect.left, -rect.top); // Move it to origin..
        matrix.postScale(scale, scale);
        cropPath = path;
        path.transform(matrix);
        // The image itself is only scaled, not shifted.
        matrix.reset();
        matrix.preScale(scale, scale);
        
        // A blurred image of an earlier crop would take precedence over this one in onDraw.
        blurredBitmap = null;
        // Sizes are truncated to whole pixels.
        croppedBitmap = Bitmap.createBitmap((int) (rect.width() * scale), (int) (rect.height() * scale), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(croppedBitmap);
        canvas.drawColor(Color.TRANSPARENT);
        canvas.drawBitmap(bitmap, matrix, null);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        if (blurredBitmap != null) {
            // Centred in the view.
            canvas.drawBitmap(blurredBitmap, (getWidth() - blurredBitmap.getWidth()) / 2f, (getHeight() - blurredBitmap.getHeight()) / 2f, null);
        } else {
            if (croppedBitmap == null) {
                return;
            }
            canvas.drawBitmap(croppedBitmap, (getWidth() - croppedBitmap.getWidth()) / 2f, (getHeight() - croppedBitmap.getHeight()) / 2f, null);
        }
    }
    
    /**
     * A size of zero or less leaves any earlier blurred bitmap in place.
     */
    public void setBlurMaskSize(float size) {
        Log.d("PHOTO_CUT", "setBlurMaskSize: ");
        // Only a positive size builds a new image whose edges are blurred by the mask
        if (size > 0) {
            Log.d("PHOTO_CUT", "Setting new buffer of size : " + size);
            
            // The blur radius is half the size, so 20 gives 10 px.
            blurFilter = new BlurMaskFilter(size / 2.0f, BlurMaskFilter.Blur.NORMAL);
            
            blurredBitmap = Bitmap.createBitmap(croppedBitmap.getWidth(), croppedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            blurCanvas = new Canvas(blurredBitmap);
            Paint maskPaint = new Paint();
            maskPaint.setAntiAlias(true);
            maskPaint.setDither(true);
            maskPaint.setColor(Color.BLACK);
            blurCanvas.drawColor(Color.TRANSPARENT);
            maskPaint.setMaskFilter(blurFilter);
            // The blurred outline forms the mask; SRC_IN then keeps image pixels only inside it,
            // fading where the mask fades.
            blurCanvas.drawPath(cropPath, maskPaint);
            maskPaint.setMaskFilter(null);
            maskPaint.setXfermode(srcInMode);
            blurCanvas.drawBitmap(croppedBitmap, 0, 0, maskPaint);
            postInvalidate();
        }
    }
}
