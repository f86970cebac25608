/*
 * Draws a movable text sticker onto a canvas, either as a flat multi-line block or bent along a
 * circular arc, with shadow, spacing, underline, strikethrough, opacity, gradient and 3D tilt
 * taken from the state object inherited from TransformableView. drawOverlay is the entry point. It
 * calls drawText, which restyles the single reused textPaint, rebuilds the arc radius range, lays
 * out or paths the text, and calls updateBoundaryPoints to refresh the four rotated corners and
 * the local hit bounds. drawOverlay then outlines those corners and places the delete, rotate and
 * scale icons on them, while containsPoint tests touches against the same bounds. Most setters
 * only write state fields, so their changes appear on the next draw.
 */
package com.galnotor.photocutpaste.main_editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Layout.Alignment;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;
import android.widget.TextView;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.util.BitmapCache;
import com.galnotor.photocutpaste.main_editor.model.GradientInfo;
import com.galnotor.photocutpaste.main_editor.model.PosterSizes;
import com.galnotor.photocutpaste.main_editor.model.StickerInfo;

import java.util.Random;

/**
 * In this class state.alpha holds the curve, state.shadowRadius the opacity from 0 to 255,
 * state.textSize the shadow blur, skewX and skewY the shadow offsets, strokeColor the shadow
 * colour, shadowDx and shadowDy the letter and word spacing, shadow the underline flag and italic
 * the strikethrough flag.
 */
public class TextSticker extends TransformableView {
    /* 1: normal
     * 2: alignCenter
     * 3: alignRight
     */

    private final Paint textPaint = new Paint();
    /**
     * Paint for the selection outline; drawOverlay sets it to stroke before the outline and back
     * to fill-and-stroke after the icons.
     */
    private final Paint borderPaint = new Paint();
    /**
     * Rebuilt on each flat draw from the current text, paint and alignment; curved draws leave it
     * as it was.
     */
    private StaticLayout layout;
    /**
     * Stays -1 until setColorIndex; this class only stores and returns it.
     */
    private int colorIndex = -1;
    /**
     * Drawable ids for the handle icons drawn by drawOverlay; updateBoundaryPoints loads the scale
     * icon by its own id to pad the hit bounds.
     */
    private int scaleIconId = R.drawable.icon_scale;
    private int deleteIconId = R.drawable.icon_delete;
    private int rotateIconId = R.drawable.icon_rotate;

    /**
     * Only the flat mode passes this to StaticLayout; curved text follows its path and ignores it.
     */
    private Alignment alignment = Alignment.ALIGN_NORMAL;

    /**
     * Only copied by duplicate in this class.
     */
    private boolean dirty;

    //Arc
    private float minRadius;
    /**
     * Radius range for curved text, recomputed by updateTextMetrics. minRadius is the radius whose
     * circumference equals the text length, raised by 2%, so the tightest arc covers about 353
     * degrees instead of closing the circle.
     */
    private float maxRadius;
    /**
     * Measured width of state.text in pixels, truncated to a whole number by updateTextMetrics.
     */
    private float textLength;
    /**
     * Set once in the constructor as 5 dp divided by the poster scale; otherwise only copied by
     * duplicate.
     */
    private float padding;
    /**
     * Radius of the last curved draw, picked from the range by the current curve value.
     */
    private float arcRadius;
    /**
     * Default factor, so getInterpolation(t) is t squared: the radius grows slowly near the tight
     * end and faster as the curve nears the flat band.
     */
    private AccelerateInterpolator interpolator;
    private Context context;
    /**
     * Replaced by a new Path on every curved draw; null until the first one.
     */
    private Path textPath;


    /**
     * Sets the text, a default size, a starting position inside width by height, black text and
     * the radius range; width and height only steer that starting position.
     */
    public TextSticker(String text, int width, int height, Context context) {
        super(context);
        this.interpolator = new AccelerateInterpolator();
        this.textPath = null;
        this.context = context;
        Random r = new Random();
        state.text = text;

        // state.fontSize holds the text size throughout this class.
        state.fontSize = AppUtils.dpToPxFloat(60 / PosterSizes.selectedSize.scale, context) * 2;

        // Default size example: with a poster scale of 2 the size is 30 dp converted to pixels and
        // doubled.
        textPaint.setTextSize(state.fontSize);

        // These flags last only until drawText, whose setFlags call replaces all paint flags.
        textPaint.setDither(true);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        int xMax = width;
        int yMax = height;
        float x;
        float y;
        // Text wider than the view starts at a random offset plus half its width. Otherwise its
        // centre, the point (getX, getY) it is drawn around, goes to half the gap plus half the
        // text, for example 340 + 200 = 540 for 400 px text in 1080.
        // Math.abs keeps the gap non-negative, and a zero gap becomes 1 px.
        if (xMax < ((int) textPaint.measureText(text))) {
            x = getX() + ((float) r.nextInt((int) AppUtils.scaleByXdpi(context, 40f)) + textPaint.measureText(text) / 2);
        } else {
            int valX = Math.abs(xMax - ((int) textPaint.measureText(text)));
            if (valX <= 0) {
                valX = 1;
            }
            x = (valX >> 1) + textPaint.measureText(text) / 2;
        }
        // Vertical placement: if the height is below the text size, getY plus a random offset
        // under yMax; otherwise centred, e.g. height 1920 and size 300 give half of 1620 plus 150
        // = 960.
        if (yMax < ((int) textPaint.getTextSize())) {
            int valY;
            if (yMax <= 0) {
                // nextInt(1) is always 0, so a zero or negative height adds no offset and nextInt
                // never gets a bound of 0.
                valY = r.nextInt(1);
            } else {
                valY = r.nextInt(yMax);
            }
            y = getY() + valY;
        } else {
            int valY = Math.abs(yMax - ((int) textPaint.getTextSize()));
            if (valY <= 0) {
                valY = 1;
            }
            y = (valY >> 1) + textPaint.getTextSize() / 2;
        }
        setX(x);
        setY(y);
        state.textColor = Color.BLACK;
        // Starts upright: the tilt angles (getRotationY, getRotationX) would otherwise start at
        // Color.WHITE, that is -1 degree.
        state.startColor = state.endColor = 0;
        padding = AppUtils.dpToPxFloat(5, context) / PosterSizes.selectedSize.scale;
        // Runs after text and size are set, since it measures state.text with the current paint to
        // derive the radius range.
        updateTextMetrics();
    }


    /**
     * Brings textPaint in line with state, then draws in one of three modes chosen by state.alpha.
     * Each mode refreshes the corner points before drawing and makes one canvas.save, which the
     * restore after the branches undoes.
     */
    private void drawText(Canvas canvas, String content) {
        textPaint.setTextSize(state.fontSize);

        // setFlags replaces every flag, so the constructor's dither and bitmap filter flags are
        // cleared, and underline and strikethrough are added back below from state.
        textPaint.setFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textPaint.setAlpha(state.shadowRadius);
        if (state.textSize > 0) {
            Log.d("PHOTO_CUT", "drawEditText: ");
        }
        // Shadow offsets come from skewX and skewY and the colour from strokeColor; the blur held
        // in state.textSize goes through AppUtils.percentOf first.
        textPaint.setShadowLayer(AppUtils.percentOf(0, 20, state.textSize), state.skewX, state.skewY, state.strokeColor);
        textPaint.setColor(state.textColor);
        // Opacity scales the colour's own alpha, e.g. colour alpha 255 and opacity 128 give 128;
        // setColor just above had replaced the earlier alpha.
        textPaint.setAlpha(Color.alpha(state.textColor) * state.shadowRadius / 255);
        textPaint.setStrikeThruText(state.italic);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // Letter spacing needs API 21 and word spacing below needs API 29; older devices draw
            // without them.
            textPaint.setLetterSpacing(state.shadowDx);
        }

        if (state.shadow) {
            textPaint.setFlags(textPaint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        }

        textPaint.setUnderlineText(state.shadow);
        if (state.italic) {
            textPaint.setFlags(textPaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        }
        // Reapplies the gradient each draw so the shader matches the current size and text width;
        // with no gradient it returns before touching the shader.
        setGradient(getGradient());
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            textPaint.setWordSpacing(state.shadowDy);
        }

        // Runs after size and spacing are on the paint, so the radius range fits the width as
        // drawn.
        updateTextMetrics();

        // Curve above 102 bends the text upwards, below 98 downwards, in between it is drawn flat
        if (state.alpha > 102) {
            // Unrounded local width; the field of the same name keeps the value updateTextMetrics
            // set.
            float textLength = textPaint.measureText(state.text);

            // Upward arc: t = (200 - curve) / 98, squared, picks the radius. E.g. 400 px text has
            // a range of about 65 to 1400, and curve 151 gives t 0.5, 0.25 squared, radius about
            // 399 and an arc of about 57 degrees.
            arcRadius = minRadius + (maxRadius - minRadius) * interpolator.getInterpolation((200 - state.alpha) / 98.0F);
            textPath = new Path();
            Matrix matrix = new Matrix();
            // Sweep in degrees whose arc length equals the text width: 360 times width over
            // circumference.
            float angle = (float) (360 * textLength / (2 * Math.PI * arcRadius));
            // The circle has its top at the origin and its centre at (0, arcRadius); the arc
            // starts at the rightmost point and sweeps clockwise.
            textPath.arcTo(new RectF(-arcRadius, 0, arcRadius, 2 * arcRadius), 0f, angle, true);

            // Turns the arc about the circle centre so its middle lands at 270 degrees, the top
            // point, since 0 + angle/2 + 270 - angle/2 = 270; the text then runs left to right
            // over the top.
            matrix.setRotate(270 - angle / 2, 0, arcRadius);
            textPath.transform(matrix);
            RectF bounds = new RectF();
            // Bounds are read before the sticker's rotation and position are applied, so they
            // measure the arc alone.
            textPath.computeBounds(bounds, true);
            matrix.reset();
            matrix.preRotate(getRotation());
            // Rotates about the arc's top point, the origin, and moves that point to half a text
            // size below (getX, getY).
            matrix.postTranslate(getX(), getY() + textPaint.getTextSize() / 2f);
            textPath.transform(matrix);
            // Corner points must be refreshed before the tilt centre below is read from them.
            updateBoundaryPoints((int) ((bounds.right - bounds.left) + (2 * textPaint.getTextSize())), (int) ((bounds.bottom - bounds.top) + (2 * textPaint.getTextSize())));

            canvas.save();
            // Midpoint of two opposite corners, the centre of the rotated box, used as the tilt
            // pivot.
            float centerX = (getBottomRightX() + getLeftTopX()) / 2f;
            float centerY = (getBottomRightY() + getLeftTopY()) / 2f;

            Camera cameraTiltX = new Camera();

            // Camera.rotateX takes degrees, and the value from getRotationX() is used as that angle.
            cameraTiltX.rotateX(getRotationX());
            matrix.reset();
            cameraTiltX.getMatrix(matrix);
            // Read right to left, the matrix unrotates about the centre, moves it to the origin,
            // applies the Camera tilt, moves back and rotates again, so the tilt axis follows the
            // sticker's rotation instead of the screen.
            matrix.preTranslate(-centerX, -centerY);
            matrix.preRotate(-getRotation(), centerX, centerY);
            matrix.postTranslate(centerX, centerY);
            matrix.postRotate(getRotation(), centerX, centerY);
            canvas.concat(matrix);
            // A second Camera applies the vertical-axis tilt the same way, concatenated after the
            // first.
            Camera cameraTiltY = new Camera();

            cameraTiltY.rotateY(getRotationY());
            matrix.reset();
            cameraTiltY.getMatrix(matrix);

            matrix.preTranslate(-centerX, -centerY);
            matrix.preRotate(-getRotation(), centerX, centerY);
            matrix.postTranslate(centerX, centerY);
            matrix.postRotate(getRotation(), centerX, centerY);

            canvas.concat(matrix);
            // Offsets of 0 put the text baseline on the arc.
            canvas.drawTextOnPath(state.text, textPath, 0, 0, textPaint);

        } else if (state.alpha >= 98) {
            String[] strings = content.split("\n");

            float finalMaxLen = 0f;
            for (String str : strings) {
                float len = textPaint.measureText(str);
                finalMaxLen = Math.max(finalMaxLen, len);
            }

            float textWidth;
            // Wraps at the widest line but never wider than the canvas, so longer lines break into
            // more lines.
            if (finalMaxLen < canvas.getWidth()) {
                textWidth = finalMaxLen;
            } else {
                textWidth = canvas.getWidth();

            }

            // Line spacing multiplier 1 and extra 0; the TextPaint copy carries the current
            // shader, shadow and spacing.
            layout = new StaticLayout(content, new TextPaint(textPaint), (int) Math.ceil(textWidth), getAlignment(), 1, 0, false);

            // Bitmap size is the layout plus one text size, e.g. a 400 by 120 layout at size 100
            // gives 500 by 220.
            Bitmap text = Bitmap.createBitmap((int) (layout.getWidth() + textPaint.getTextSize()), (int) (layout.getHeight() + textPaint.getTextSize()), Bitmap.Config.ARGB_8888);
            updateBoundaryPoints(text.getWidth(), text.getHeight());
            Canvas bitmapCanvas = new Canvas(text);
            // Shifts by half the margin, e.g. (500 - 400) >> 1 = 50, centring the layout in the
            // bitmap.
            bitmapCanvas.translate((text.getWidth() - layout.getWidth()) >> 1, (text.getHeight() - layout.getHeight()) >> 1);
            layout.draw(bitmapCanvas);

            canvas.save();
            Matrix matrix = new Matrix();


            Camera cameraTiltX = new Camera();
            cameraTiltX.rotateX(getRotationX());
            matrix.reset();
            cameraTiltX.getMatrix(matrix);
            // The first tilt pivots at (getX, getY), the second at half a text size above it; this
            // mode does not undo the sticker rotation around them.
            matrix.preTranslate(-getX(), -getY());
            matrix.postTranslate(getX(), getY());
            canvas.concat(matrix);

            Camera cameraTiltY = new Camera();

            cameraTiltY.rotateY(getRotationY());
            matrix.reset();
            cameraTiltY.getMatrix(matrix);

            matrix.preTranslate(-getX(), -(getY() - textPaint.getTextSize() / 2f));
            matrix.postTranslate(getX(), (getY() - textPaint.getTextSize() / 2f));

            canvas.concat(matrix);
            matrix.reset();

            // Rotates the bitmap about its own centre, then moves that centre to (getX, getY).
            matrix.preRotate(getRotation(), text.getWidth() / 2f, text.getHeight() / 2f);
            matrix.postTranslate(getX() - (text.getWidth() / 2f), getY() - (text.getHeight() / 2f));

            canvas.drawBitmap(text, matrix, null);
        } else {
            // Downward arc for curve below 98: t = curve / 98, so 0 gives the tightest radius and
            // 97 nearly the widest.
            float textLength = textPaint.measureText(state.text);

            arcRadius = minRadius + (maxRadius - minRadius) * interpolator.getInterpolation(state.alpha / 98.0F);
            textPath = new Path();
            Matrix matrix = new Matrix();
            float angle = (float) (360 * textLength / (2 * Math.PI * arcRadius));
            // Starts at the rightmost point and sweeps counter-clockwise; rotating by angle/2 + 90
            // puts the arc's middle at 90 degrees, the bottom of the circle.
            textPath.arcTo(new RectF(-arcRadius, 0, arcRadius, 2 * arcRadius), 360, -angle, true);

            matrix.setRotate(angle / 2 + 90, 0, arcRadius);
            textPath.transform(matrix);
            RectF bounds = new RectF();
            textPath.computeBounds(bounds, true);
            matrix.reset();
            // Rotates about the arc's bottom point (0, 2 × arcRadius) and moves that point to half
            // a text size above (getX, getY).
            matrix.preRotate(getRotation(), 0, 2 * arcRadius);
            matrix.postTranslate(getX(), getY() - 2 * arcRadius - textPaint.getTextSize() / 2f);
            textPath.transform(matrix);

            updateBoundaryPoints((int) ((bounds.right - bounds.left) + (2 * textPaint.getTextSize())), (int) ((bounds.bottom - bounds.top) + (2 * textPaint.getTextSize())));
            canvas.save();
            float centerX = (getBottomRightX() + getLeftTopX()) / 2f;
            float centerY = (getBottomRightY() + getLeftTopY()) / 2f;

            Camera cameraTiltX = new Camera();

            cameraTiltX.rotateX(getRotationX());
            matrix.reset();
            cameraTiltX.getMatrix(matrix);
            matrix.preTranslate(-centerX, -centerY);
            matrix.preRotate(-getRotation(), centerX, centerY);
            matrix.postTranslate(centerX, centerY);
            matrix.postRotate(getRotation(), centerX, centerY);
            canvas.concat(matrix);
            Camera cameraTiltY = new Camera();

            cameraTiltY.rotateY(getRotationY());
            matrix.reset();
            cameraTiltY.getMatrix(matrix);

            matrix.preTranslate(-centerX, -centerY);
            matrix.preRotate(-getRotation(), centerX, centerY);
            matrix.postTranslate(centerX, centerY);
            matrix.postRotate(getRotation(), centerX, centerY);

            canvas.concat(matrix);
            // The vertical offset of one text size shifts the glyphs one text height off the path.
            canvas.drawTextOnPath(state.text, textPath, 0, textPaint.getTextSize(), textPaint);
        }
        canvas.restore();

    }

    /**
     * Recomputes textLength and the radius range from the current paint; e.g. width 400 gives
     * minRadius 400 / 2π × 1.02 ≈ 64.9 and maxRadius 1400. Empty text gives 0 for both.
     */
    private void updateTextMetrics() {
        textPaint.setTextSize(state.fontSize);
        textLength = (int) textPaint.measureText(state.text);
        minRadius = (float) (textLength / (2 * Math.PI));
        minRadius *= 1.02f;
        maxRadius = 3.5f * textLength;
        Log.d("PHOTO_CUT", "initPointsForText: length : " + textLength + "   Radius range : " + minRadius + " -  " + maxRadius);
    }

    /**
     * Sets the four corner fields and the hit rectangle for an imageW by imageH box shaped per
     * curve mode like drawText's output. Corners are rotated by getRotation and moved to (getX,
     * getY); bounds stay local and unrotated for containsPoint.
     */
    public void updateBoundaryPoints(int imageW, int imageH) {

        // Its width pads bounds by half an icon on every side, so points on the corner handles
        // count as inside.
        Bitmap bitmapScale = BitmapCache.loadBitmap(context, R.drawable.icon_scale);

        float[] pts;
        // Upward arc: the box starts one text size above (getX, getY) and extends down by the rest
        // of the height.
        if (state.alpha > 102) {

            pts = new float[]{
                    -imageW / 2f, -textPaint.getTextSize(),
                    imageW / 2f, -textPaint.getTextSize(),
                    imageW / 2f, imageH - textPaint.getTextSize(),
                    -imageW / 2f, imageH - textPaint.getTextSize(),
            };
            bounds = new RectF(-imageW / 2f - bitmapScale.getWidth() / 2f, -textPaint.getTextSize() - bitmapScale.getWidth() / 2f,
                    imageW / 2f + bitmapScale.getWidth() / 2f, imageH - textPaint.getTextSize() + bitmapScale.getWidth() / 2f);
        } else if (state.alpha < 98) {

            // Downward arc: the box ends one text size below (getX, getY) and extends upward by
            // the rest of the height.
            pts = new float[]{
                    -imageW / 2f, -imageH + textPaint.getTextSize() / 2f,
                    imageW / 2f, -imageH + textPaint.getTextSize() / 2f,
                    imageW / 2f, textPaint.getTextSize(),
                    -imageW / 2f, textPaint.getTextSize()

            };
            bounds = new RectF(-imageW / 2f - bitmapScale.getWidth() / 2f, -imageH - (bitmapScale.getWidth() / 2f) + textPaint.getTextSize() / 2f,
                    imageW / 2f + bitmapScale.getWidth() / 2f, (bitmapScale.getWidth() / 2f) + textPaint.getTextSize());
        } else {

            // Flat mode: the box is centred on (getX, getY), like the bitmap drawn there.
            pts = new float[]{
                    -imageW / 2f, -imageH / 2f,
                    imageW / 2f, -imageH / 2f,
                    imageW / 2f, imageH / 2f,
                    -imageW / 2f, imageH / 2f
            };
            bounds = new RectF(-imageW / 2f - bitmapScale.getWidth() / 2f, -imageH / 2f - bitmapScale.getWidth() / 2f,
                    imageW / 2f + bitmapScale.getWidth() / 2f, imageH / 2f + bitmapScale.getWidth() / 2f);
        }


        float[] dst = new float[8];
        Matrix m = new Matrix();
        // One transform for all eight coordinates, ordered left-top, top-right, bottom-right,
        // left-bottom.
        m.preRotate(getRotation());
        m.postTranslate(getX(), getY());

        m.mapPoints(dst, pts);
        leftTopX = dst[0];
        leftTopY = dst[1];
        topRightX = dst[2];
        topRightY = dst[3];
        bottomRightX = dst[4];
        bottomRightY = dst[5];
        leftBottomX = dst[6];
        leftBottomY = dst[7];

        Log.d("PHOTO_CUT", "setBoundryPointsFor: " + imageW + " x " + imageH + "     Bounds : " + dst);
    }

    public void setAlignment(Alignment alignment) {
        this.alignment = alignment;
    }

    /**
     * Inverse of getAlignmentMode; any code other than 2 or 3 falls back to normal and reads back
     * as 1.
     */
    public void setAlignmentMode(int alignment) {
        if (alignment == 2) {
            setAlignment(Alignment.ALIGN_CENTER);
        } else if (alignment == 3) {
            setAlignment(Alignment.ALIGN_OPPOSITE);
        } else {
            setAlignment(Alignment.ALIGN_NORMAL);
        }
    }

    /**
     * Builds the typeface from the name and the current font index, so setFontIndex must come
     * first when both change.
     */
    public void setFontFace(final String fontName) {

        setFontName(fontName);
        textPaint.setTypeface(AppUtils.getFont(fontName, getFontIndex(),context));
    }

    /**
     * Flips the flag that drawText turns into strikethrough on the next draw.
     */
    public void toggleStrikethrough() {
        Log.d("PHOTO_CUT", "toggleTextStrikethrough: ");
        state.italic = !state.italic;
    }

    /**
     * Flips the flag that drawText turns into underline on the next draw.
     */
    public void toggleUnderline() {
        Log.d("PHOTO_CUT", "toggleTextUnderline: ");
        state.shadow = !state.shadow;
    }


    /*
    Applies the text styling from the StickerInfo state to the given TextView.
     */
    public void applyStyleToView(TextView textView) {
        // Uses the same formulas as drawText for text, flags, opacity, shadow, colour and letter
        // spacing, but not underline, strikethrough, word spacing, curve or alignment.
        textView.setText(this.state.text);
        textView.setPaintFlags(Paint.SUBPIXEL_TEXT_FLAG | Paint.LINEAR_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        textView.setAlpha(state.shadowRadius / 255f);
        textView.setShadowLayer(AppUtils.percentOf(0, 20, state.textSize), state.skewX, state.skewY, state.strokeColor);
        textView.setTextColor(this.state.textColor);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            textView.setLetterSpacing(state.shadowDx);
        }

        // The shader is sized to this sticker's measured text, not to the TextView.
        if (this.state.gradient != null) {
            textView.getPaint().setShader(createShader());
        }
    }

    @Override
    public void setAlpha(int progress) {
        // Opacity lives in state.shadowRadius, read by drawText and getAlpha.
        state.shadowRadius = (progress);
    }

    @Override
    void applyScale(float scale) {
        Log.d("PHOTO_CUT", "setScaleF: " + scale + "    PreviousScaleW " + scaleX);
        // Adds three times the factor when growing and subtracts four times it otherwise, e.g.
        // size 100 gives 103.6 at 1.2 and 96.8 at 0.8; setTextSize may reject the result.
        float size = state.fontSize;
        setTextSize(scale > 1 ? size + scale * 3 : size - scale * 4);
    }

    /**
     * Draws the text, then, only while interactive, the outline and three icons on the corners
     * drawText has just refreshed.
     */
    public void drawOverlay(Canvas canvas, Context context) {
        drawText(canvas, state.text);

        if (interactive) {
            borderPaint.setStyle(Paint.Style.STROKE);
            Path path = new Path();

            path.moveTo(leftTopX, leftTopY);
            path.lineTo(topRightX, topRightY);
            path.lineTo(bottomRightX, bottomRightY);
            path.lineTo(leftBottomX, leftBottomY);
            path.lineTo(leftTopX, leftTopY);
            borderPaint.setColor(-5299729);
            canvas.drawPath(path, borderPaint);

            Bitmap bitmapDelete = BitmapCache.loadBitmap(context, deleteIconId);
            Bitmap bitmapScale = BitmapCache.loadBitmap(context, scaleIconId);
            Bitmap bitmapRotate = BitmapCache.loadBitmap(context, rotateIconId);


            //Delete Icon Position
            Matrix m = new Matrix();
            //draw the upper-left corner button
            m.preTranslate(leftTopX - (bitmapDelete.getWidth() >> 1), leftTopY - (bitmapDelete.getHeight() >> 1));
            // Each icon is centred on its corner, turned with the sticker about that corner, then
            // scaled by the inverse poster scale about the same corner, so it stays centred there.
            m.postRotate(getRotation(), leftTopX, leftTopY);

            m.postScale(1 / PosterSizes.selectedSize.scale, 1 / PosterSizes.selectedSize.scale, leftTopX, leftTopY);
            canvas.drawBitmap(bitmapDelete, m, null);

            //Rotate Icon Position
            m.reset();
            m.preTranslate(topRightX - (bitmapScale.getWidth() >> 1), topRightY - (bitmapScale.getHeight() >> 1));
            m.postRotate(getRotation(), topRightX, topRightY);
            m.postScale(1 / PosterSizes.selectedSize.scale, 1 / PosterSizes.selectedSize.scale, topRightX, topRightY);
            canvas.drawBitmap(bitmapRotate, m, null);

            //Scale Icon Position
            m.reset();
            m.preTranslate(bottomRightX - (bitmapRotate.getWidth() >> 1), bottomRightY - (bitmapRotate.getHeight() >> 1));
            m.postRotate(getRotation(), bottomRightX, bottomRightY);
            m.postScale(1 / PosterSizes.selectedSize.scale, 1 / PosterSizes.selectedSize.scale, bottomRightX, bottomRightY);
            canvas.drawBitmap(bitmapScale, m, null);
            // Restores fill-and-stroke after the icons.
            borderPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }

    }

    public int getColor() {
        return state.textColor;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    /**
     * Builds a new sticker 20 dp right and down of this one, with copied state and the same
     * transform and arc fields. textPaint is not shared, so font and gradient are applied again to
     * the new paint.
     */
    public TextSticker duplicate() {
        // Width and height only steer the constructor's placement, which setX and setY replace
        // below.
        TextSticker instance = new TextSticker(getText(), (int) getWidth(), (int) getHeight(), context);
        instance.state = state.copy();
        instance.twoFingerTouch = twoFingerTouch;
        instance.pivotLocked = pivotLocked;
        instance.interactive = interactive;
        instance.dirty = dirty;
        instance.locked = locked;

        instance.scaleX = scaleX;
        instance.scaleY = scaleY;
        instance.currentScaleX = currentScaleX;
        instance.currentScaleY = currentScaleY;
        instance.pivotX = pivotX;
        instance.pivotY = pivotY;
        instance.minWidth = minWidth;
        instance.minHeight = minHeight;

        instance.setX((getX() + AppUtils.dpToPxFloat(20, context)));
        instance.setY((getY() + AppUtils.dpToPxFloat(20, context)));

        // The Path object is shared, but drawText assigns a new Path before each curved draw.
        instance.textPath = textPath;
        instance.textLength = textLength;
        instance.padding = padding;
        instance.minRadius = minRadius;
        instance.maxRadius = maxRadius;
        instance.arcRadius = arcRadius;
        instance.setFontName(getFontName());
        instance.setFontIndex(getFontIndex());
        // Runs after setFontIndex, so the typeface uses the copied index.
        instance.setFontFace(getFontName());
        instance.setGradient(getGradient());
        instance.setAlignment(getAlignment());

        return instance;
    }

    /**
     * Builds a shader over a box one text width wide and one font size tall from the origin;
     * returns null for any other type or an unmatched orientation. state.gradient must be
     * non-null.
     */
    public Shader createShader() {
        textPaint.setTextSize(state.fontSize);
        float sizeW = textPaint.measureText(state.text);

        Shader shader = null;
        // handle every type of supported gradients
        switch (state.gradient.gradientType) {
            case GradientDrawable.LINEAR_GRADIENT:
                // valueOf throws IllegalArgumentException when the stored string is not an
                // Orientation name.
                GradientDrawable.Orientation orientation = GradientDrawable.Orientation.valueOf(state.gradient.orientation);
                if (orientation == GradientDrawable.Orientation.TOP_BOTTOM) {
                    // MIRROR reflects the gradient outside the box, so wider or taller text sees
                    // it repeat back and forth.
                    shader = new LinearGradient(0, 0, 0, state.fontSize, state.gradient.colors, null, Shader.TileMode.MIRROR);
                } else if (orientation == GradientDrawable.Orientation.BOTTOM_TOP) {
                    shader = new LinearGradient(0, state.fontSize, 0, 0, state.gradient.colors, null, Shader.TileMode.MIRROR);
                } else if (orientation == GradientDrawable.Orientation.RIGHT_LEFT) {
                    shader = new LinearGradient(sizeW, 0, 0, 0, state.gradient.colors, null, Shader.TileMode.MIRROR);
                } else if (orientation == GradientDrawable.Orientation.LEFT_RIGHT) {
                    shader = new LinearGradient(0, 0, sizeW, 0, state.gradient.colors, null, Shader.TileMode.MIRROR);
                } else if (orientation == GradientDrawable.Orientation.BL_TR) {
                    shader = new LinearGradient(0, state.fontSize, sizeW, 0, state.gradient.colors, null, Shader.TileMode.MIRROR);
                } else if (orientation == GradientDrawable.Orientation.TL_BR) {
                    shader = new LinearGradient(0, 0, sizeW, state.fontSize, state.gradient.colors, null, Shader.TileMode.MIRROR);
                } else if (orientation == GradientDrawable.Orientation.TR_BL) {
                    shader = new LinearGradient(sizeW, 0, 0, state.fontSize, state.gradient.colors, null, Shader.TileMode.MIRROR);
                } else if (orientation == GradientDrawable.Orientation.BR_TL) {
                    shader = new LinearGradient(sizeW, state.fontSize, 0, 0, state.gradient.colors, null, Shader.TileMode.MIRROR);
                }
                break;

            case GradientDrawable.SWEEP_GRADIENT:
                // Centre fractions scale to the box, e.g. centerX 0.5 on 400 px text gives 200.
                shader = new SweepGradient(sizeW * state.gradient.centerX, state.fontSize * state.gradient.centerY, state.gradient.colors, null);
                break;

            case GradientDrawable.RADIAL_GRADIENT:
                // Radius is a fraction of the text width.
                shader = new RadialGradient(sizeW * state.gradient.centerX, state.fontSize * state.gradient.centerY, sizeW * state.gradient.radius, state.gradient.colors, null, Shader.TileMode.MIRROR);
                break;
        }
        return shader;
    }

    public int getShadowColor() {
        return state.strokeColor;
    }

    public float getShadowBlur() {
        return state.textSize;
    }

    public float getShadowDx() {
        return state.skewX;
    }

    public float getShadowDy() {
        return state.skewY;
    }

    public float getTextSize() {
        return state.fontSize;
    }

    @Override
    public int getAlpha() {
        return state.shadowRadius;
    }

    public String getText() {
        return state.text;
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public int getAlignmentMode() {
        if (getAlignment() == Alignment.ALIGN_CENTER) {
            return 2;
        } else if (getAlignment() == Alignment.ALIGN_OPPOSITE) {
            return 3;
        } else {
            return 1;
        }

    }

    public int getCurve() {
        return state.alpha;
    }

    @Override
    public float getHeightValue() {

        // Truncated to whole pixels from the size last put on the paint by drawText,
        // updateTextMetrics or createShader.
        return (int) textPaint.getTextSize();
    }

    /**
     * Undoes the sticker's rotation around (getX, getY) and tests the point against the local
     * bounds from the last updateBoundaryPoints.
     */
    public boolean containsPoint(float x, float y) {
        Matrix m = new Matrix();

        m.setRotate(-getRotation());
        float[] pts = new float[]{x - getX(), y - getY()};
        m.mapPoints(pts);
        return bounds.contains(pts[0], pts[1]);
    }

    @Override
    public float getWidthValue() {

        // Width of the whole text as one run, newlines included, truncated to whole pixels.
        return (int) textPaint.measureText(this.state.text);
    }

    /**
     * A null gradient only clears state.gradient; a gradient also fixes the text colour and puts a
     * new shader on the paint.
     */
    public void setGradient(GradientInfo gradient) {
        state.gradient = gradient;
        if (gradient == null) return;
        // Color.alpha of this colour is 255, so drawText's paint alpha comes from opacity alone.
        state.textColor = Color.parseColor("#fffffffe");
        textPaint.setShader(createShader());
    }

    /**
     * Clears shader and gradient so the plain colour shows.
     */
    public void setColor(int color) {
        state.textColor = color;
        textPaint.setShader(null);
        state.gradient = null;
    }

    public void setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;

    }

    public void setCurve(int progress) {
        this.state.alpha = progress;

    }

    public void setFontName(String fontName) {
        state.fontPath = fontName;
    }

    /**
     * The value reaches the paint only in drawText, which recomputes the metrics after applying
     * it.
     */
    public void setLetterSpacing(float value) {
        Log.d("PHOTO_CUT", "setLetterSpacing: " + value);
        this.state.shadowDx = value;
        updateTextMetrics();
    }

    public void setShadowColor(int color) {
        this.state.strokeColor = color;
    }

    public void setShadowBlur(float value) {
        this.state.textSize = (value);
        // Negative blur values are stored as 0.
        if (this.state.textSize < 0) this.state.textSize = (0);
    }

    public void setShadowDx(float value) {
        this.state.skewX = (value);
    }

    public void setShadowDy(float value) {
        this.state.skewY = (value);
    }

    public void setTextSize(float size) {
        // Sizes below 1.5% of getWidth() are ignored and the current size is kept.
        if (size >= getWidth() * 0.015f) {
            this.state.fontSize = (size);
            Log.d("PHOTO_CUT", "setSize: " + this.state.fontSize);
        }

    }

    /**
     * Metrics are recomputed at once so the radius range fits the new length; setCurve stores the
     * unchanged curve back.
     */
    public void setText(String text) {
        this.state.text = text;
        updateTextMetrics();
        setCurve(this.state.alpha);
    }

}
