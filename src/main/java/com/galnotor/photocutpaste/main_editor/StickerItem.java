/*
 * Shows a bitmap as a sticker that can be moved, scaled, rotated and flipped on a canvas. Its
 * displayed width and height stay tied to per-axis scale factors measured against the bitmap's
 * pixel size. draw builds a matrix from flip, scale, rotation and position and paints either the
 * bitmap or its gradient-shaded copy. It then maps a padded bitmap-space rectangle through a
 * second matrix, which leaves out the flip, to refresh the four screen corners used by the border,
 * the corner icons, the corner getters and containsPoint. updateCorners must run once the bitmap
 * is set, because draw reads the arrays it builds.
 */
package com.galnotor.photocutpaste.main_editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.GradientDrawable;
import android.util.Log;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.util.BitmapCache;
import com.galnotor.photocutpaste.util.ColorFilters;
import com.galnotor.photocutpaste.main_editor.model.GradientInfo;
import com.galnotor.photocutpaste.main_editor.model.PosterSizes;

import java.io.Serializable;

/**
 * A movable bitmap sticker that holds its own scale, draws its selection border and corner icons,
 * and hit-tests touches. getWidth() is the displayed width and getHeight() the displayed
 * height; currentScaleX/scaleX hold width over bitmap width, currentScaleY/scaleY hold height over bitmap
 * height.
 */
public class StickerItem extends TransformableView implements Serializable {
    /**
     * Source pixels. Every scale factor is a displayed size divided by this bitmap's width or
     * height, so the overrides of setWidth and setHeight need it to be non-null.
     */
    private Bitmap bitmap;
    /**
     * Reused by beginPivot to map the current top-left corner back out of rotation and scale; draw
     * uses its own local matrices.
     */
    private Matrix transformMatrix = new Matrix();
    /**
     * Bitmap-space corners of the border rectangle, pushed out by borderPadding, stored as x,y
     * pairs in the order top-left, top-right, bottom-right, bottom-left.
     */
    private float[] basePoints;
    /**
     * Padding in pixels between the bitmap edge and the border; the constructor replaces this 20
     * with 5dp.
     */
    private float borderPadding = 20;
    /**
     * The same four corners pushed out a further half scale-icon width, so the hit area in
     * containsPoint also covers the corner icons.
     */
    private float[] paddedBasePoints;
    /**
     * Copy of bitmap with a gradient painted over its opaque pixels; while non-null, draw and
     * createThumbnail use it in place of bitmap.
     */
    private Bitmap shadedBitmap = null;
    private boolean aspectLocked=false;
    /**
     * Screen-space corners written by draw; the corner getters read these, so they stay zero until
     * the first draw.
     */
    private float[] mappedPoints = new float[8];
    /**
     * Screen-space padded corners read by containsPoint; while they are all zero the path is empty
     * and containsPoint returns false.
     */
    private float[] mappedPaddedPoints = new float[8];
    private Paint borderPaint = new Paint();
    private Context viewContext;
    /**
     * Drawables loaded through BitmapCache for the corner icons: in draw, scale goes at
     * bottom-right, delete at top-left, rotate at top-right and flip at bottom-left.
     */
    private int scaleIconRes = R.drawable.icon_scale;
    private int deleteIconRes = R.drawable.icon_delete;
    private int rotateIconRes = R.drawable.icon_rotate;
    private int flipIconRes = R.drawable.icon_flip;
    private String text;
    /**
     * Passed to AppUtils.isValid to set showBorder, and carried over by duplicate.
     */
    private int typeId;
    /**
     * Backs isLocked and setLocked; it is separate from the inherited locked flag that draw and
     * the transform hooks test.
     */
    private boolean locked2;
    /**
     * Minimum width and height are set to 3% of this value.
     */
    private float baseSize;
    private float scaleFactor;
    /**
     * Half the scale icon's width divided by the selected poster scale, computed once in the
     * constructor.
     */
    private float extraSpace;
    
    /**
     * Delegates with type 0.
     */
    public StickerItem(Context context, float x, float y, Bitmap bitmap, boolean locked, float baseSize, float scaleFactor) {
        this(context,x,y,bitmap,locked,0, baseSize, scaleFactor);
    }

    /**
     * Last colour passed to setColorEffect; duplicate hands it on together with the mode.
     */
    private int colorValue = 0;
    /**
     * Paint for the plain bitmap; it carries the colour filter from setColorEffect and the item's
     * alpha.
     */
    private Paint bitmapPaint = new Paint();
    /**
     * Paint for shadedBitmap; setColorEffect never puts a filter on it.
     */
    private Paint shadedPaint = new Paint();

    /**
     * Default box is 100dp divided by the selected poster scale on both sides, with autoScale on.
     * For example, poster scale 2 gives a 50dp square before it is fitted to the bitmap's aspect.
     */
    public StickerItem(Context context, float x, float y, Bitmap bitmap,boolean locked, int type, float baseSize, float scaleFactor) {
        this(context,x,y,bitmap, AppUtils.dpToPxFloat(100.0F / PosterSizes.selectedSize.scale, context),AppUtils.dpToPxFloat(100.0F / PosterSizes.selectedSize.scale, context),locked,type, true, baseSize, scaleFactor);

    }
    
    // Full constructor with all parameters
    public StickerItem(Context context, float x, float y, Bitmap bitmap, float width, float height, boolean locked, int type, boolean autoScale, float baseSize, float scaleFactor) {
        super(context);
        this.viewContext = context;
        this.typeId = type;
        // Whether a border is shown depends on AppUtils.isValid(type).
        this.setShowBorder(AppUtils.isValid(type));
        this.locked = locked;
        // Calls go to super here because the overrides of setWidth and setHeight read bitmap,
        // which is not assigned until further down.
        super.setWidth(width);
        super.setHeight(height);
        this.baseSize=baseSize;
        this.scaleFactor=scaleFactor;

        // Fits the box to the bitmap's aspect ratio. Example with width=height=100: a 400x100
        // bitmap has ratio 4, which is above 2, so the box becomes 300x300 and then height =
        // 100*300/400 = 75, giving 300x75. A 150x100 bitmap has ratio 1.5, so width = 100*150/100
        // = 150, giving 150x100.
        if (autoScale) {
            // Taking the larger of w/h and h/w makes the ratio at least 1 for both landscape and
            // portrait bitmaps.
            float aspectRatio = Math.max(Math.abs((float) bitmap.getWidth() / bitmap.getHeight()), Math.abs((float) bitmap.getHeight() / bitmap.getWidth()));
            if (aspectRatio > 2) {
                super.setWidth(width * 3);
                // Both sides are set from width, so the long side becomes three times the incoming
                // width.
                super.setHeight(width * 3);
                if (bitmap.getWidth() > bitmap.getHeight()) {
                    super.setHeight(((float) bitmap.getHeight() * getWidth()) / (float) bitmap.getWidth());
                } else {
                    super.setWidth((getHeight() * (float) bitmap.getWidth()) / (float) bitmap.getHeight());
                }
            } else {
                super.setWidth(getHeight() * (float) bitmap.getWidth() / (float) bitmap.getHeight());
            }
        }

        // Minimum size is 3% of baseSize on each axis; getMinimumScale turns it into a scale
        // factor.
        setMinWidth(baseSize * .03f);
        setMinHeight(baseSize * .03f);
        // Half the icon's pixel width, divided by the poster scale.
        extraSpace=BitmapCache.loadBitmap(context, scaleIconRes).getWidth()/(PosterSizes.selectedSize.scale*2);
        Log.d("PHOTO_CUT", "EditCharacters: Extra space when creating a sticker   "+extraSpace+"   without scaling to "+PosterSizes.selectedSize.scale);
        setX(x);
        setY(y);
        // The bitmap is assigned only after sizing. From here on, the overridden setWidth and
        // setHeight can divide by its dimensions.
        this.bitmap = bitmap;
        // Example: a displayed height of 75 over a bitmap height of 100 gives 0.75. Both the
        // current and the base factors start equal.
        float stickerScaleY = getHeight() / (float) bitmap.getHeight();
        this.currentScaleY = stickerScaleY;
        float stickerScale = getWidth() / (float) bitmap.getWidth();
        this.currentScaleX = stickerScale;
        this.scaleY=stickerScaleY;
        this.scaleX=stickerScale;
        
        borderPaint.setStrokeWidth(AppUtils.scaleByXdpi(context, 1.0f));
        borderPaint.setColor(0xFFAF21EF);
        // Replaces the 20-pixel field default with 5dp.
        borderPadding = AppUtils.dpToPxFloat(5, context);
        
        // Builds basePoints and paddedBasePoints, which draw maps on every frame.
        updateCorners();
    }
    /**
     * Does nothing when locked. Otherwise it clears the pivot and makes the top-left corner
     * computed by the last draw the new position, so later non-gesture draws rotate about the
     * origin again.
     */
    @Override
    protected void onTransformEnd(){
        if (locked) {
            return;
        }
        pivotX=0;
        pivotY=0;
        setX(leftTopX);
        setY(leftTopY);

    }
    /**
     * Recomputes both scaleY and currentScaleY from the new height. The bitmap must already be
     * set.
     */
    @Override
    public void setHeight(float height) {
        super.setHeight(height);
        float heightScale = getHeight() / (float) bitmap.getHeight();
        this.scaleY = heightScale;
        this.currentScaleY =heightScale;
    }
    /**
     * Multiplies the base factors scaleX and scaleY, not the current ones, so calling it again
     * with the same value gives the same size. Example: bitmap width 200, scaleX 0.5, scale 1.5
     * gives width 150 and currentScaleX 0.75, while scaleX stays 0.5.
     */
    @Override
    public void applyScale(float scale){
        super.setWidth(bitmap.getWidth()*scaleX*scale);
        super.setHeight(bitmap.getHeight()*scaleY*scale);
        this.currentScaleX = getWidth() / (float) bitmap.getWidth();
        this.currentScaleY = getHeight() / (float) bitmap.getHeight();

    }
    

    /**
     * After super runs, does nothing when locked. Otherwise it undoes the current rotation and
     * then the current scale about the touch point (x,y) for the top-left corner, and stores the
     * result as the position. The pivot is then stored, so the unlocked two-finger branch of draw,
     * which scales and then rotates about that pivot, applies the inverse transform.
     */
    @Override
    protected   void beginPivot(float x,float y){
        super.beginPivot(x,y);
        if (this.locked) {
            return;
        }
        transformMatrix.reset();
        float[] mappedXY = new float[2];
        
        // Rotating by 360 minus the rotation is the same as rotating by its negative.
        transformMatrix.preRotate(360-getRotation(), x, y);
        float scale=1/this.currentScaleX;
        float scaleY= 1/this.currentScaleY;
        transformMatrix.postScale(scale, scaleY, x, y);
        transformMatrix.mapPoints(mappedXY, new float[]{this.leftTopX, this.leftTopY});
        setX(mappedXY[0]);
        setY(mappedXY[1]);
        pivotX=x;
        pivotY=y;

    }
    
    /**
     * Unlike applyScale, this also resets the base factor scaleX, so later applyScale calls start
     * from the new width.
     */
    @Override
    public void setWidth(float width) {
        Log.d("PHOTO_CUT", "setWidth: Current Value - "+getWidth()+"  new value - "+width+"  Scale - "+currentScaleX+"  ");
        super.setWidth(width);
        // Keeps currentScaleX and scaleX in step with the new width.
        float stickerScale = getWidth() / (float) bitmap.getWidth();
        this.currentScaleX = stickerScale;
        this.scaleX=stickerScale;
    }

    /**
     * Drops the gradient and the baked copy, so draw goes back to bitmap with bitmapPaint and its
     * colour filter.
     */
    public void clearFilter() {
        state.gradient=null;
        if (shadedBitmap!=null){
            shadedBitmap=null;
        }
    }

    /**
     * Returns early on a null bitmap and leaves the corner data from the previous frame. The first
     * matrix places the image with its flip. The second matrix leaves out the flip and maps the
     * padded rectangle to refresh the corner fields. The border and icons appear only when both
     * interactive and locked are set.
     */
    public void draw(Canvas canvas, Context context) {
        if (this.bitmap == null) {
            Log.d("PHOTO_CUT", "draw: Bitmap is null");
            return;
        }
        
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setFilterBitmap(true);
        // getAlpha() is the opacity passed to the paint.
        bitmapPaint.setAlpha(this.getAlpha());
        
        borderPaint.setAntiAlias(true);
        borderPaint.setFilterBitmap(true);
        
        // A local matrix that shadows the field of the same name.
        Matrix transformMatrix = new Matrix();
        // During a two-finger gesture, the locked case scales from the position and rotates about
        // the centre of the displayed box. The unlocked case scales and rotates about the stored
        // pivot.
        if (this.twoFingerTouch) {
            transformMatrix.preTranslate(this.getX(), this.getY());
            if (this.locked) {
                // Mirrors x about the bitmap's unscaled centre after translation; flipX is 1 or -1
                // here.
                transformMatrix.postScale(this.state.flipX, 1, this.getX()+this.bitmap.getWidth()/2f, this.getY()+this.bitmap.getHeight()/2f);

                transformMatrix.postScale(this.currentScaleX, this.currentScaleY,this.getX(),this.getY());
                transformMatrix.postRotate(this.getRotation(),this.getX()+this.getWidth()/2f,this.getY()+this.getHeight()/2f);
            } else {
                transformMatrix.postScale(this.state.flipX, 1, this.getX()+this.bitmap.getWidth()/2f, this.getY()+this.bitmap.getHeight()/2f);

                transformMatrix.postScale(this.currentScaleX, this.currentScaleY,this.pivotX,this.pivotY);
                transformMatrix.postRotate(this.getRotation(), this.pivotX, this.pivotY);
            }
        } else {
            // Without a gesture, all transforms are applied in bitmap space and the translation
            // comes last. The locked case rotates about the displayed box centre, the unlocked
            // case about the top-left origin.
            if (this.locked) {
                Log.d("PHOTO_CUT", "Draw : isToDrawBaoundry   : "+this.currentScaleX+"  "+this.currentScaleY );
                // Flipping about the bitmap centre mirrors it in place. For a 200-pixel-wide
                // bitmap, pixel x=0 maps to x=200.
                transformMatrix.preScale(this.state.flipX, 1, (float) this.bitmap.getWidth() / 2f, (float) this.bitmap.getHeight() / 2f);

                transformMatrix.postScale(this.currentScaleX, this.currentScaleY);
                transformMatrix.postRotate(this.getRotation(), this.getWidth()/2, this.getHeight()/2);
            } else {
                Log.d("PHOTO_CUT", "Draw : not isToDrawBaoundry   : "+this.currentScaleX+"  "+this.currentScaleY);
                transformMatrix.preScale(this.state.flipX, 1, (float) this.bitmap.getWidth() / 2f, (float) this.bitmap.getHeight() / 2f);

                transformMatrix.postScale(this.currentScaleX, this.currentScaleY);
                transformMatrix.postRotate(this.getRotation());

                Log.d("Name Art", "draw: "+this.currentScaleX+"  "+this.currentScaleY);
            }

            transformMatrix.postTranslate(this.getX(), this.getY());
        }
        
        // shadedBitmap is used in place of the bitmap whenever a gradient has been applied.
        Bitmap drawBitmap = this.bitmap;
        Paint drawPaint = bitmapPaint;

        if (this.shadedBitmap != null) {
            drawBitmap = this.shadedBitmap;
            this.shadedPaint.setAntiAlias(true);
            this.shadedPaint.setFilterBitmap(true);
            this.shadedPaint.setAlpha(this.getAlpha());
            drawPaint = this.shadedPaint;
        }
        
        canvas.drawBitmap(drawBitmap, transformMatrix,drawPaint);
        
        // The same placement without the flip. The flip would swap corners of the symmetric
        // rectangle, so leaving it out keeps the delete icon at the visual top-left after a flip.
        transformMatrix = new Matrix();
        if (this.twoFingerTouch) {
            transformMatrix.preTranslate(this.getX(), this.getY());
            if (this.locked) {
                transformMatrix.preScale(this.currentScaleX, this.currentScaleY);
                transformMatrix.postRotate(this.getRotation(), this.getX()+this.getWidth()/2f,this.getY()+this.getHeight()/2f);
            } else {
                transformMatrix.postScale(this.currentScaleX, this.currentScaleY, this.pivotX, this.pivotY);
                transformMatrix.postRotate(this.getRotation(), this.pivotX, this.pivotY);
            }
        } else {
            if (this.locked) {
                transformMatrix.preScale(this.currentScaleX, this.currentScaleY);
                transformMatrix.postRotate(this.getRotation(), this.getWidth() / 2f, this.getHeight() / 2f);
            } else {
                transformMatrix.preScale(this.currentScaleX, this.currentScaleY);
                transformMatrix.postRotate(this.getRotation());
            }
            transformMatrix.postTranslate(this.getX(), this.getY());
        }
        
        // Maps the border rectangle and the hit rectangle into canvas coordinates.
        transformMatrix.mapPoints(this.mappedPoints, this.basePoints);
        transformMatrix.mapPoints(this.mappedPaddedPoints, this.paddedBasePoints);
        
        // These fields feed onTransformEnd and the superclass; the getters read mappedPoints
        // directly.
        this.leftTopX = this.mappedPoints[0];
        this.leftTopY = this.mappedPoints[1];
        this.topRightX = this.mappedPoints[2];
        this.topRightY = this.mappedPoints[3];
        this.bottomRightX = this.mappedPoints[4];
        this.bottomRightY = this.mappedPoints[5];
        this.leftBottomX = this.mappedPoints[6];
        this.leftBottomY = this.mappedPoints[7];
        
        borderPaint.setStyle(Paint.Style.STROKE);
        if (this.interactive) {
            transformMatrix.reset();
            if (this.locked) {
                // A closed quad through the four mapped corners, so the border follows any
                // rotation.
                Path borderPath = new Path();
                borderPath.moveTo(this.leftTopX, this.leftTopY);
                borderPath.lineTo(this.topRightX, this.topRightY);
                borderPath.lineTo(this.bottomRightX, this.bottomRightY);
                borderPath.lineTo(this.leftBottomX, this.leftBottomY);
                borderPath.lineTo(this.leftTopX, this.leftTopY);
                canvas.drawPath(borderPath, borderPaint);
                
                Bitmap scaleIconBitmap = BitmapCache.loadBitmap(context, this.scaleIconRes);
                Bitmap rotateIconBitmap = BitmapCache.loadBitmap(context, this.rotateIconRes);
                Bitmap deleteIconBitmap = BitmapCache.loadBitmap(context, this.deleteIconRes);
                Bitmap flipIconBitmap = BitmapCache.loadBitmap(context, this.flipIconRes);
                
                Matrix iconMatrix = new Matrix();
                // Each icon is centred on its corner by subtracting half its size (>>1 halves the
                // integer), rotated with the sticker about that corner, then scaled by 1/poster
                // scale about the same corner so it stays centred there. Example: a 64px icon at
                // poster scale 2 is drawn 32px wide.
                iconMatrix.preTranslate(this.bottomRightX - (scaleIconBitmap.getWidth() >> 1), this.bottomRightY - (scaleIconBitmap.getHeight() >> 1));
                iconMatrix.postRotate(this.getRotation(), this.bottomRightX, this.bottomRightY);
                iconMatrix.postScale(1 / PosterSizes.selectedSize.scale, 1 / PosterSizes.selectedSize.scale, this.bottomRightX, this.bottomRightY);
                canvas.drawBitmap(scaleIconBitmap, iconMatrix, null);
                
                // The icon matrix is reset and reused for the next corner.
                iconMatrix.reset();
                iconMatrix.preTranslate(this.topRightX - (rotateIconBitmap.getWidth() >> 1), this.topRightY - (rotateIconBitmap.getHeight() >> 1));
                iconMatrix.postRotate(this.getRotation(), this.topRightX, this.topRightY);
                iconMatrix.postScale(1 / PosterSizes.selectedSize.scale, 1 / PosterSizes.selectedSize.scale, this.topRightX, this.topRightY);
                canvas.drawBitmap(rotateIconBitmap, iconMatrix, null);
                
                iconMatrix.reset();
                iconMatrix.preTranslate(this.leftTopX - (deleteIconBitmap.getWidth() >> 1), this.leftTopY - (deleteIconBitmap.getHeight() >> 1));
                iconMatrix.postRotate(this.getRotation(), this.leftTopX, this.leftTopY);
                iconMatrix.postScale(1 / PosterSizes.selectedSize.scale, 1 / PosterSizes.selectedSize.scale, this.leftTopX, this.leftTopY);
                canvas.drawBitmap(deleteIconBitmap, iconMatrix, null);
                
                iconMatrix.reset();
                iconMatrix.preTranslate(this.leftBottomX - (flipIconBitmap.getWidth() >> 1), this.leftBottomY - (flipIconBitmap.getHeight() >> 1));
                iconMatrix.postRotate(this.getRotation(), this.leftBottomX, this.leftBottomY);
                iconMatrix.postScale(1 / PosterSizes.selectedSize.scale, 1 / PosterSizes.selectedSize.scale, this.leftBottomX, this.leftBottomY);
                canvas.drawBitmap(flipIconBitmap, iconMatrix, null);
            }
        }
    }

    /**
     * Negates flipX, so a second call restores the original orientation.
     */
    public void flipHorizontal() {
        this.state.flipX *= -1;
    }
    /**
     * Needs a non-null state.gradient. It builds a shader in bitmap pixel coordinates: type 0 is
     * linear along the stored orientation, type 1 is radial, type 2 is a sweep. Any other type
     * leaves the shader null, so the rectangle paints the opaque pixels solid black. The result is
     * stored as shadedBitmap.
     */
    public void applyGradient() {

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xFFFFFFFF);
        // Get the dimensions of the bitmap
        float width = (float) this.bitmap.getWidth();
        float height = (float) this.bitmap.getHeight();
        Shader shader = null;
        switch((this.state.gradient).gradientType) {
            case 0:
                // The orientation is stored as the enum constant's name; valueOf throws
                // IllegalArgumentException for a name it does not know. All eight Orientation
                // values have a branch.
                GradientDrawable.Orientation orientation = GradientDrawable.Orientation.valueOf((this.state.gradient).orientation);
                if (orientation == GradientDrawable.Orientation.TOP_BOTTOM) {
                    shader = new LinearGradient(0.0F, 0.0F, 0.0F, height, (this.state.gradient).colors, null, Shader.TileMode.MIRROR);
                } else if (orientation == GradientDrawable.Orientation.BOTTOM_TOP) {
                    shader = new LinearGradient(0.0F, height, 0.0F, 0.0F, (this.state.gradient).colors, null, Shader.TileMode.MIRROR);
                } else if (orientation == GradientDrawable.Orientation.RIGHT_LEFT) {
                    shader = new LinearGradient(width, 0.0F, 0.0F, 0.0F, (this.state.gradient).colors, null, Shader.TileMode.MIRROR);
                } else if (orientation == GradientDrawable.Orientation.LEFT_RIGHT) {
                    shader = new LinearGradient(0.0F, 0.0F, width, 0.0F, (this.state.gradient).colors, null, Shader.TileMode.MIRROR);
                } else if (orientation == GradientDrawable.Orientation.BL_TR) {
                    shader = new LinearGradient(0.0F, height, width, 0.0F, (this.state.gradient).colors, null, Shader.TileMode.MIRROR);
                } else if (orientation == GradientDrawable.Orientation.TL_BR) {
                    shader = new LinearGradient(0.0F, 0.0F, width, height, (this.state.gradient).colors, null, Shader.TileMode.MIRROR);
                } else if (orientation == GradientDrawable.Orientation.TR_BL) {
                    shader = new LinearGradient(width, 0.0F, 0.0F, height, (this.state.gradient).colors, null, Shader.TileMode.MIRROR);
                } else if (orientation == GradientDrawable.Orientation.BR_TL) {
                    shader = new LinearGradient(width, height, 0.0F, 0.0F, (this.state.gradient).colors, null, Shader.TileMode.MIRROR);
                }

                paint.setShader(shader);
                break;
            case 1:
                // Centre and radius are fractions of the bitmap size, and the radius follows width
                // only. Example: 200x100 with centre 0.5,0.5 and radius 0.5 gives centre (100,50)
                // and radius 100.
                shader = new RadialGradient(width * (this.state.gradient).centerX, height * (this.state.gradient).centerY, width * (this.state.gradient).radius, (this.state.gradient).colors, null, Shader.TileMode.CLAMP);
                paint.setShader(shader);
                break;
            case 2:
                // A sweep gradient has no radius, so only the centre fractions are used.
                shader = new SweepGradient(width * (this.state.gradient).centerX, height * (this.state.gradient).centerY, (this.state.gradient).colors, null);
                paint.setShader(shader);
                break;
        }

        // Create a new bitmap with the same size as the original
        this.shadedBitmap = Bitmap.createBitmap(
                this.bitmap.getWidth(),
                this.bitmap.getHeight(),
                this.bitmap.getConfig()
        );

        // Create a canvas to draw the new bitmap
        Canvas canvas = new Canvas(this.shadedBitmap);

        // Draw the original bitmap onto the canvas
        canvas.drawBitmap(this.bitmap, 0.0F, 0.0F, null);

        // Draw the gradient onto the canvas
        paint.setColor(0xFF000000);
        // SRC_IN keeps the gradient only where the copied bitmap already has alpha, taking alpha
        // from those pixels. Transparent areas stay transparent and the sticker's outline is kept.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawRect(0.0F, 0.0F, (float) this.bitmap.getWidth(), (float) this.bitmap.getHeight(), paint);
    }

    public Bitmap getBitmap() {
        return this.bitmap;
    }

    public String getText() {
        return this.text;
    }

    public int getColorValue() {
        return this.colorValue;
    }

    /**
     * The constructor gets a fresh bitmap copy, a 20dp offset and autoScale on. The calls that
     * follow then put it at a 10dp offset and restore the exact size and scale factors.
     */
    public StickerItem duplicate() {
        StickerItem duplicatedItem = new StickerItem(
                this.viewContext,
                this.getX() - AppUtils.dpToPxFloat(20, this.viewContext),
                this.getY() - AppUtils.dpToPxFloat(20, this.viewContext),
                Bitmap.createBitmap(this.bitmap),
                this.getWidth(),
                this.getHeight(),
                this.locked,
                this.typeId, true, baseSize, scaleFactor
        );
        duplicatedItem.state = this.state.copy();
        
        // Copy scale properties
        duplicatedItem.setX(this.getX() - AppUtils.dpToPxFloat(10, this.viewContext));
        duplicatedItem.setY(this.getY() - AppUtils.dpToPxFloat(10, this.viewContext));
        // The size is restored after autoScale may have changed it. The explicit assignments below
        // then overwrite the factors these setters computed.
        duplicatedItem.setWidth(this.getWidth());
        duplicatedItem.setHeight(this.getHeight());
        duplicatedItem.currentScaleY = this.currentScaleY;
        duplicatedItem.currentScaleX = this.currentScaleX;
        duplicatedItem.scaleY = this.scaleY;
        duplicatedItem.scaleX = this.scaleX;
        
        // Copy color and transparency
        duplicatedItem.setColorEffect(this.colorValue, this.getColorEffectMode());
        duplicatedItem.setAlpha(this.getAlpha());
        
        // Copy flags
        duplicatedItem.locked2 = this.locked2;
        duplicatedItem.aspectLocked = this.aspectLocked;
        duplicatedItem.setRotationRaw(this.getRotation());
        
        // Copy gradient and shaded bitmap
        if (this.state.gradient != null) {
            duplicatedItem.state.gradient = this.state.gradient.copy();
        }
        
        if (this.shadedBitmap != null) {
            // The shaded copy is duplicated as a mutable bitmap, so applyGradient does not have to
            // run again.
            duplicatedItem.shadedBitmap = this.shadedBitmap.copy(this.shadedBitmap.getConfig(), true);
        }
        
        // Rebuilds the corners from the new position and size; the mapped arrays stay zero until
        // the duplicate is drawn.
        duplicatedItem.updateCorners();
        return duplicatedItem;
    }

    public float getMinHeight() {
        return this.minHeight;
    }

    public float getMinWidth() {
        return this.minWidth;
    }

    /**
     * Takes the larger ratio so that neither side drops below its minimum. Example: minimums of 30
     * on a 300x100 bitmap give 0.1 and 0.3, so 0.3 is returned.
     */
    public float getMinimumScale() {
        float widthScale = this.minWidth / (float) this.bitmap.getWidth();
        float heightScale = this.minHeight / (float) this.bitmap.getHeight();
        float minScale = Math.max(widthScale, heightScale);
        Log.d("PHOTO_CUT", "getMinmumScale: " + minScale);
        return minScale;
    }

    /**
     * Fits the bitmap inside a square of 60 xdpi-scaled units while keeping its aspect; flip,
     * rotation and position are ignored. Example: minSize 120 and a 400x200 bitmap give factors
     * 0.3 and 0.6, so 0.3 is used and the result is 120x60. Bitmaps smaller than that square are
     * scaled up.
     */
    public Bitmap createThumbnail() {
        float minSize = AppUtils.scaleByXdpi(this.viewContext, 60.0F);
        float scaleWidth = minSize / (float) this.bitmap.getWidth();
        float scaleHeight = minSize / (float) this.bitmap.getHeight();
        float minScale = Math.min(scaleWidth, scaleHeight);
        
        Bitmap thumbnail = Bitmap.createBitmap(
                (int) ((float) this.bitmap.getWidth() * minScale),
                (int) ((float) this.bitmap.getHeight() * minScale),
                Bitmap.Config.ARGB_8888
        );
        
        Canvas canvas = new Canvas(thumbnail);
        // Clears to fully transparent before the sticker is drawn.
        canvas.drawColor(0);
        Matrix matrix = new Matrix();
        matrix.preScale(minScale, minScale);
        
        Bitmap drawBitmap = this.bitmap;
        Paint drawPaint = bitmapPaint;
        
        if (this.shadedBitmap != null) {
            drawBitmap = this.shadedBitmap;
            this.shadedPaint.setAntiAlias(true);
            this.shadedPaint.setFilterBitmap(true);
            this.shadedPaint.setAlpha(this.getAlpha());
            drawPaint = this.shadedPaint;
        }
        
        canvas.drawBitmap(drawBitmap, matrix, drawPaint);
        return thumbnail;
    }

    public int getTypeId() {
        return this.typeId;
    }

    /**
     * Returns locked2, not the inherited locked flag used during drawing.
     */
    public boolean isLocked() {
        return this.locked2;
    }

    public boolean isAspectLocked() {
        return this.aspectLocked;
    }

    /**
     * Builds a quad from the padded corners of the last draw and intersects it with a 5-pixel
     * triangle at the touch point. Any overlap counts as a hit, which works for rotated stickers.
     */
    public boolean containsPoint(float x, float y) {
        Path clipPath = new Path();
        clipPath.moveTo(this.mappedPaddedPoints[0], this.mappedPaddedPoints[1]);
        clipPath.lineTo(this.mappedPaddedPoints[2], this.mappedPaddedPoints[3]);
        clipPath.lineTo(this.mappedPaddedPoints[4], this.mappedPaddedPoints[5]);
        clipPath.lineTo(this.mappedPaddedPoints[6], this.mappedPaddedPoints[7]);
        clipPath.lineTo(this.mappedPaddedPoints[0], this.mappedPaddedPoints[1]);
        clipPath.close();
        
        Path testPath = new Path();
        testPath.moveTo(x, y);
        testPath.lineTo(x + 5.0F, y);
        testPath.lineTo(x, y + 5.0F);
        testPath.lineTo(x, y);
        testPath.close();
        
        clipPath.op(testPath, Path.Op.INTERSECT);
        return !clipPath.isEmpty();
    }

    /**
     * These getters read the mapped corners from the last draw, not the corner fields that
     * updateCorners also writes.
     */
    @Override
    public float getLeftBottomX() {
        return mappedPoints[6];
    }

    @Override
    public float getLeftTopX() {
        return mappedPoints[0];
    }

    @Override
    public float getBottomRightX() {
        return mappedPoints[4];
    }

    @Override
    public float getBottomRightY() {
        return mappedPoints[5];
    }

    @Override
    public float getTopRightX() {
        return mappedPoints[2];
    }

    @Override
    public float getTopRightY() {
        return mappedPoints[3];
    }

    @Override
    public float getLeftBottomY() {
        return mappedPoints[7];
    }

    @Override
    public float getLeftTopY() {
        return mappedPoints[1];
    }

    /**
     * A null value only clears state.gradient and skips applyGradient; shadedBitmap is dropped
     * only by clearFilter.
     */
    public void setGradient(GradientInfo gradient) {
        this.state.gradient = gradient;
        if (gradient!=null){
            applyGradient();

        }
    }

    /**
     * Only the reference changes. The scale factors and basePoints still describe the old bitmap
     * until setWidth, setHeight and updateCorners run.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * color is the colour given to each filter and is stored as colorValue. mode picks the filter
     * and is stored as the colour effect mode. Any mode outside 1 to 4 keeps the previous filter. Any gradient
     * is removed afterwards.
     */
    public void setColorEffect(int color, int mode) {
        this.colorValue = color;
        setColorEffectMode(mode);
        
        switch(mode) {
            case 1:
                // Mode 1 removes the colour filter.
                bitmapPaint.setColorFilter(null);
                break;
            case 2:
                // SRC_ATOP paints the colour over opaque pixels and keeps their alpha.
                bitmapPaint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
                break;
            case 3:
                // The same colour is used as both the multiply and the add value.
                bitmapPaint.setColorFilter(new LightingColorFilter(color, color));
                break;
            case 4:
                bitmapPaint.setColorFilter(ColorFilters.createFilter(0, 0, 0, color));
                break;
        }
        
        // Runs for every mode, including ones outside 1 to 4.
        clearFilter();
    }

    public void setFlipX(int flipX) {
        this.state.flipX = flipX;
    }

    public void setLocked(boolean locked) {
        this.locked2 = locked;
    }

    public void setAspectLocked(boolean aspectLocked) {
        this.aspectLocked = aspectLocked;
    }

    public void setMinHeight(float minHeight) {
        this.minHeight = minHeight;
    }

    public void setMinWidth(float minWidth) {
        this.minWidth = minWidth;
    }
    public void setShowBorder(boolean showBorder){

    }
    /**
     * Sets the corner fields from the unrotated box at the current position. It also rebuilds the
     * bitmap-space rectangles, and needs a non-null bitmap. Example: a 200x100 bitmap with padding
     * 10 gives (-10,-10), (210,-10), (210,110), (-10,110). With an icon half-width of 24, the hit
     * rectangle starts at (-34,-34).
     */
    public void updateCorners() {
        this.leftTopX = this.getX();
        this.leftTopY = this.getY();
        this.topRightX = this.getX() + this.getWidth();
        this.topRightY = this.getY();
        this.bottomRightX = this.getX() + this.getWidth();
        this.bottomRightY = this.getY() + this.getHeight();
        this.leftBottomX = this.getX();
        this.leftBottomY = this.getY() + this.getHeight();
        
        // The half-width is in raw icon pixels, not divided by the poster scale, and widens only
        // the hit rectangle.
        float iconHalfWidth = BitmapCache.loadBitmap(this.viewContext, R.drawable.icon_scale).getWidth() / 2.0F;
        this.basePoints = new float[]{
                -this.borderPadding,
                -this.borderPadding,
                (float) this.bitmap.getWidth() + this.borderPadding,
                -this.borderPadding,
                (float) this.bitmap.getWidth() + this.borderPadding,
                (float) this.bitmap.getHeight() + this.borderPadding,
                -this.borderPadding,
                (float) this.bitmap.getHeight() + this.borderPadding
        };
        
        this.paddedBasePoints = new float[]{
                -this.borderPadding - iconHalfWidth,
                -this.borderPadding - iconHalfWidth,
                (float) this.bitmap.getWidth() + this.borderPadding + iconHalfWidth,
                -this.borderPadding - iconHalfWidth,
                (float) this.bitmap.getWidth() + this.borderPadding + iconHalfWidth,
                (float) this.bitmap.getHeight() + this.borderPadding + iconHalfWidth,
                -this.borderPadding - iconHalfWidth,
                (float) this.bitmap.getHeight() + this.borderPadding + iconHalfWidth
        };
    }

}
