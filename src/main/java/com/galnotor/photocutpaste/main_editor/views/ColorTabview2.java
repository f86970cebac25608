/*
 * Draws a colour picker made of three parts: a hue panel that lightens toward white at its bottom,
 * a diagonal swatch strip from black through the current hue to white, and a preview box filled
 * with the chosen colour. onLayout sizes the three rectangles from the view width. onDraw renders
 * each gradient into its own offscreen bitmap and then blits it, and onTouchEvent reads colours
 * back out of those same bitmaps with getPixel. A pick on the hue panel becomes the swatch's
 * middle stop, so the swatch follows the hue on the next draw. The listener receives the colour
 * during accepted drags and again on release.
 */
package com.galnotor.photocutpaste.main_editor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnotor.photocutpaste.main_editor.listeners.OnIndexSelectedListener;
import com.galnotor.photocutpaste.util.AppUtils;

public class ColorTabview2 extends View {
    private OnIndexSelectedListener colorListener;
    private Paint huePaint;
    private Paint swatchPaint;
    private float padding;
    private RectF swatchRect;
    private RectF hueRect;

    /**
     * The stops are spread evenly from left to right across the hue panel, because the positions
     * array passed to LinearGradient is null.
     */
    private final int[] hueColors = new int[]{Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
            Color.BLUE, Color.MAGENTA};
    /**
     * This is a vertical overlay for the hue panel, white at the bottom edge and transparent at
     * the top, so the lower rows come out lighter.
     */
    private final int[] fadeColors = new int[]{Color.WHITE, Color.TRANSPARENT};
    private int selectedColor = Color.RED;
    private Paint borderPaint;
    /**
     * These are the stops of the diagonal swatch gradient. Index 1 is overwritten with the colour
     * picked on the hue panel, so the strip runs from black to that hue to white.
     */
    private int[] swatchColors = new int[]{Color.BLACK, Color.RED, Color.WHITE};
    /**
     * Centres of the ring markers, in view coordinates. onLayout places them only when the layout
     * changed, and touches move them after that.
     */
    private PointF hueThumb = new PointF();
    private PointF swatchThumb = new PointF();
    private RectF previewRect;
    /**
     * The offscreen bitmaps hold the rendered gradients and onTouchEvent samples colours from
     * them, so a pixel can only be read after at least one onDraw has created them.
     */
    private Bitmap swatchBitmap;
    private Bitmap hueBitmap;
    private Canvas swatchCanvas;
    private Canvas hueCanvas;
    /**
     * These flags are set by ACTION_DOWN inside the matching panel and cleared on ACTION_UP. They
     * decide which panel ACTION_MOVE updates, so a drag that starts on the hue panel only ever
     * edits the hue, even if the finger crosses the swatch.
     */
    private boolean hueTouched;
    private boolean swatchTouched;
    private boolean nothingSelected;
    private float downX;
    private float downY;
    private boolean showHueThumb = true;
    private boolean showSwatchThumb = true;

    /**
     * Only the paints are created here. The rectangles stay null until onLayout, so drawing and
     * touch handling depend on layout having run first.
     */
    public ColorTabview2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    /**
     * Both gradients must be painted before onDraw strokes the borders and thumbs, or the bitmaps
     * would cover them.
     */
    private void drawGradients(Canvas canvas) {
        drawHueGradient(canvas);
        drawSwatchGradient(canvas);
    }

    /**
     * The bitmap is created on first draw, and again whenever the hueRect width has changed since,
     * from the hueRect size at that moment.
     */
    private void drawHueGradient(Canvas canvas) {
        // Only the width is compared, so a change in height with the width unchanged keeps the old
        // bitmap. The extra padding in each dimension matches the up-left offset at which the
        // bitmap is blitted below.
        if (hueBitmap == null || hueBitmap.getWidth() != (int) hueRect.width() + (int) padding) {
            hueBitmap = Bitmap.createBitmap((int) hueRect.width() + (int) padding, (int) hueRect.height() + (int) padding, Bitmap.Config.ARGB_8888);
            hueCanvas = new Canvas(hueBitmap);
        }
        // Both ends share the same y, so this gradient runs sideways only, from the left edge of
        // hueRect to its right edge.
        LinearGradient shaderHue = new LinearGradient(hueRect.left, hueRect.top, hueRect.right, hueRect.top, hueColors, null, Shader.TileMode.CLAMP);
        huePaint.setShader(shaderHue);
        hueCanvas.drawRect(hueRect, huePaint);

        // This is a second pass on the same canvas, white at the bottom and transparent at the
        // top, painted over the hue so each column lightens toward the bottom.
        LinearGradient shaderFade = new LinearGradient(hueRect.left, hueRect.bottom, hueRect.left, hueRect.top, fadeColors, null, Shader.TileMode.CLAMP);
        huePaint.setShader(shaderFade);
        hueCanvas.drawRect(hueRect, huePaint);

        // The bitmap's origin sits padding to the left of and above hueRect. A view point (x, y)
        // therefore maps to bitmap pixel (x - hueRect.left + padding, y - hueRect.top + padding),
        // which is the mapping onTouchEvent uses.
        canvas.drawBitmap(hueBitmap, hueRect.left - padding, hueRect.top - padding, null);
    }

    private void drawSwatchGradient(Canvas canvas) {
        // The swatch bitmap is rebuilt under the same width-only rule as the hue bitmap.
        if (swatchBitmap == null || swatchBitmap.getWidth() != (int) swatchRect.width() + (int) padding) {
            swatchBitmap = Bitmap.createBitmap((int) swatchRect.width() + (int) padding, (int) swatchRect.height() + (int) padding, Bitmap.Config.ARGB_8888);
            swatchCanvas = new Canvas(swatchBitmap);
        }
        // The gradient runs diagonally from the top-left to the bottom-right corner of swatchRect
        // through swatchColors, so it picks up the new middle colour after each hue pick.
        LinearGradient shaderSwatch = new LinearGradient(swatchRect.left, swatchRect.top, swatchRect.right, swatchRect.bottom, swatchColors, null, Shader.TileMode.CLAMP);
        swatchPaint.setShader(shaderSwatch);
        swatchCanvas.drawRect(hueRect, swatchPaint);
        canvas.drawBitmap(swatchBitmap, swatchRect.left - padding, swatchRect.top - padding, null);
    }

    private void initPaints() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        borderPaint.setColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(AppUtils.dpToPx(getContext(), 1));

        huePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        huePaint.setStrokeCap(Paint.Cap.ROUND);
        huePaint.setStrokeJoin(Paint.Join.ROUND);
        swatchPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        swatchPaint.setStrokeCap(Paint.Cap.ROUND);
        swatchPaint.setStrokeJoin(Paint.Join.ROUND);
    }

    /**
     * Returns the last colour picked by touch, or red if there has been no touch yet.
     */
    public int getSelectedColorCode() {
        return selectedColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layers are painted in this order: gradients, then 1dp black borders, then the thumb
        // rings (radius 10dp on the hue panel, 6dp on the swatch), then the preview box filled
        // with selectedColor.
        drawGradients(canvas);
        canvas.drawRect(hueRect, borderPaint);
        canvas.drawRect(swatchRect, borderPaint);
        if (showHueThumb) {
            canvas.drawCircle(hueThumb.x, hueThumb.y, AppUtils.dpToPx(getContext(), 10), borderPaint);
        }
        if (showSwatchThumb) {
            canvas.drawCircle(swatchThumb.x, swatchThumb.y, AppUtils.dpToPx(getContext(), 6), borderPaint);
        }
        Paint previewPaint = new Paint();
        previewPaint.setColor(selectedColor);

        canvas.drawRect(previewRect, previewPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);


        // Example: width 1080, with 10dp = 30px and 40dp = 120px. hueRect is (30,30)-(1050,930)
        // and swatchRect is (30,960)-(1050,1080). previewRect is (420,1110)-(660,1230), which fits
        // the measured height of 1080 + 180 = 1260.
        padding = AppUtils.dpToPx(getContext(), 10);
        hueRect = new RectF();
        hueRect.top = hueRect.left = padding;
        hueRect.right = getWidth() - padding;
        // The bottom of hueRect is derived from the view width, not its height, which is why
        // onMeasure ties the height to the width.
        hueRect.bottom = getWidth() - padding - (int) AppUtils.dpToPxFloat(40, getContext());


        int box = (int) AppUtils.dpToPxFloat(40, getContext());
        swatchRect = new RectF();
        swatchRect.left = padding;
        swatchRect.top = hueRect.bottom + padding;
        swatchRect.right = getWidth() - padding;
        swatchRect.bottom = hueRect.bottom + padding + box;

        previewRect = new RectF();
        // previewRect is two boxes wide and centred on the view's horizontal middle.
        previewRect.left = getWidth() / 2 - box;
        previewRect.top = swatchRect.bottom + padding;
        previewRect.right = previewRect.left + box + box;
        previewRect.bottom = swatchRect.bottom + padding + box;

        // Thumbs are reset only when the position or size changed, so a plain relayout keeps them
        // where the user left them. For example, with width 1080 and 20dp = 60px, the hue thumb
        // goes to (540, 480) and the swatch thumb to (540, 1020), which is inside swatchRect.
        if (changed) {
            hueThumb.x = getWidth() >> 1;
            hueThumb.y = (getWidth() >> 1) - AppUtils.dpToPxFloat(20, getContext());
            swatchThumb.x = getWidth() >> 1;
            swatchThumb.y = getWidth() - AppUtils.dpToPxFloat(20, getContext());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The height spec is ignored and the height is set to the width plus 60dp, which is enough
        // for the hue panel, swatch strip and preview box that onLayout arranges.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(widthMeasureSpec) + (int) AppUtils.dpToPxFloat(60, getContext()));

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The bounds tests use strict inequalities, so a touch exactly on a panel edge selects
        // nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            if (downX > hueRect.left && downX < hueRect.right && downY > hueRect.top && downY < hueRect.bottom) {
                // The touch point is converted to bitmap coordinates using the offset at which the
                // bitmap is drawn. hueBitmap must already exist, which means onDraw has run at
                // least once.
                selectedColor = hueBitmap.getPixel((int) (downX - hueRect.left + padding), (int) (downY - hueRect.top + padding));
                hueTouched = true;
                // On down the marker is drawn 5dp below and to the right of the finger (3dp on the
                // swatch), but during moves it sits exactly at the finger.
                hueThumb.x = downX + AppUtils.dpToPx(getContext(), 5);
                hueThumb.y = downY + AppUtils.dpToPx(getContext(), 5);
                // The picked colour becomes the swatch gradient's middle stop, and invalidate
                // redraws the swatch with it.
                swatchColors[1] = selectedColor;
                showHueThumb = true;
                invalidate();
                return true;
            } else if (downX > swatchRect.left && downX < swatchRect.right && downY > swatchRect.top && downY < swatchRect.bottom) {
                selectedColor = swatchBitmap.getPixel((int) (downX - swatchRect.left + padding), (int) (downY - swatchRect.top + padding));
                swatchTouched = true;
                swatchThumb.x = downX + AppUtils.dpToPx(getContext(), 3);
                swatchThumb.y = downY + AppUtils.dpToPx(getContext(), 3);
                showSwatchThumb = true;
                invalidate();
                return true;
            }
            // A down outside both panels is still consumed, but neither flag is set, so the moves
            // that follow are ignored.
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            if (hueTouched) {
                if (event.getX() > hueRect.left && event.getX() < hueRect.right && event.getY() > hueRect.top && event.getY() < hueRect.bottom) {
                    hueThumb.x = event.getX();
                    hueThumb.y = event.getY();
                    // Adding 10dp, the same value as padding, gives the same view-to-bitmap
                    // mapping as the down handler.
                    selectedColor = hueBitmap.getPixel(
                            (int) (hueThumb.x + AppUtils.dpToPx(getContext(), 10) - hueRect.left),
                            (int) (hueThumb.y + AppUtils.dpToPx(getContext(), 10) - hueRect.top));
                    // colorListener has to be set through setOnColorSelectedListener before the user
                    // drags; it is called without a null check.
                    colorListener.onIndexSelected(selectedColor);
                    swatchColors[1] = selectedColor;
                } else
                    return true;
            } else if (swatchTouched) {
                if (event.getX() > swatchRect.left && event.getX() < swatchRect.right && event.getY() > swatchRect.top && event.getY() < swatchRect.bottom) {
                    swatchThumb.x = event.getX();
                    swatchThumb.y = event.getY();
                    selectedColor = swatchBitmap.getPixel(
                            (int) (swatchThumb.x + AppUtils.dpToPx(getContext(), 10) - swatchRect.left),
                            (int) (swatchThumb.y + AppUtils.dpToPx(getContext(), 10) - swatchRect.top));
                    // Each accepted swatch move notifies the listener. Unlike a hue move, it
                    // leaves swatchColors unchanged.
                    colorListener.onIndexSelected(selectedColor);
                } else
                    return true;
            } else
                return true;
            // This is reached only after an accepted move. Moves outside the active panel return
            // early without a redraw.
            invalidate();
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            // On release the listener gets the final colour once more if a panel drag was active,
            // and the flags are then cleared for the next gesture.
            if (hueTouched || swatchTouched)
                colorListener.onIndexSelected(selectedColor);

            else if (nothingSelected)
                colorListener.onIndexSelected(-1);
            hueTouched = false;
            swatchTouched = false;
            nothingSelected = false;
            return true;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * The listener receives the colour int on each accepted move and on release.
     */
    public void setOnColorSelectedListener(OnIndexSelectedListener colorListener) {
        this.colorListener = colorListener;
    }
}
