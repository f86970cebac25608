/*
 * Lets the user erase parts of a bitmap and paint them back, zoom and pan it, see a magnifier
 * under the finger, and undo or redo whole strokes. The source image (croppedBitmap) is copied
 * into the static savedBitmap, which is the picture being edited. Each touch becomes a
 * ControlPoint in bitmap pixels, added to currentState and painted at once with either a clearing
 * paint or a paint that copies the original back; the fill tool instead turns a matching region
 * transparent. Each finger lift stores a snapshot in history. Undo repaints from the original and
 * replays every point, while redo replays only the newer points, both on an AsyncTask.
 * setCroppedBitmap must be called before any drawing or touch editing takes effect.
 */
package com.galnotor.photocutpaste.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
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
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.TextView;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.drawing.BitmapRect;
import com.galnotor.photocutpaste.drawing.ControlPoint;
import com.galnotor.photocutpaste.drawing.CutShape;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.util.BitmapCache;
import com.galnotor.photocutpaste.util.BitmapUtils;
import com.galnotor.photocutpaste.util.CropListener;
import com.galnotor.photocutpaste.main_editor.listeners.OnActionListener;

import java.util.Stack;
import java.util.Vector;

public class EditImageView extends View implements View.OnTouchListener {
    /**
     * The edited picture, one pixel per pixel of croppedBitmap. It is static, so it is shared by
     * every instance of this view and replaced on each resetState.
     */
    public static Bitmap savedBitmap;
    /**
     * Blur applied around each painted shape, in bitmap pixels. drawHandle and onDraw multiply it
     * by zoomScale to turn it into screen pixels.
     */
    private float blurRadius;

    /**
     * The unmodified source image. It is painted back by undo and sampled by srcPaint's shader
     * when restoring.
     */
    private Bitmap croppedBitmap;
    private Paint clearPaint;
    private float cornerRadius;
    private Paint srcPaint;
    private float cursorOffset;
    private float cursorSize;
    private int currentShape;
    /**
     * Index of the history entry that currentState was copied from. It is -1 before the first save
     * and 0 for the untouched image.
     */
    private int currentStateIndex;
    /**
     * Finger positions in screen pixels, used only to place the on-screen handle. The
     * ControlPoints hold the bitmap-space copies.
     */
    private Vector<PointF> touchPoints = new Vector<>();
    /**
     * Snapshots of the point list, one per finished gesture, plus the initial state at index 0.
     */
    private Vector<CutShape> history = new Vector<>();
    private Vector<CutShape> redoHistory = new Vector<>();
    /**
     * Working copy that new points are added to. saveState stores it and replaces it with a fresh
     * copy, so later edits never change a stored entry.
     */
    private CutShape currentState;
    private float lastX;
    private float lastY;
    private float handleRadius;
    private boolean touchEnabled = true;
    private Canvas drawCanvas;
    /**
     * False while restoring, which makes onDraw show a faint copy of the original under the edited
     * image.
     */
    private boolean normalMode = true;
    private Paint drawPaint;
    /**
     * Pinch multiplier, where 1 means no extra zoom; resizeValue is kept at (zoomFactor * 100) -
     * 100.
     */
    private float zoomFactor = 1.0f;
    private float resizeValue;

    private boolean isScaling;
    private CropListener touchDetectListener;
    private int tool;
    /**
     * Alpha 80 of 255 makes the original show faintly through areas that have already been erased.
     */
    Paint ghostPaint = new Paint() {{
        setAlpha(80);
    }};
    private TextView redoCountView = null;
    private TextView undoCountView = null;
    private float currentX;
    private float currentY;
    private ScaleGestureDetector scaleDetector;

    /**
     * Always the negative of the bounds' left and top, so offsetX + screenX is the distance from
     * the image's left edge in screen pixels.
     */
    private float offsetX;
    private float offsetY;
    /**
     * 10 dp in pixels, the step used to convert the cursor-offset slider value.
     */
    private float offsetUnit;
    /**
     * Scale that fits the whole bitmap inside the view; zoomScale is this plus resizeValue / 100.
     */
    private float baseScale;
    /**
     * Screen pixels per bitmap pixel at the current zoom.
     */
    private float zoomScale;

    private boolean imageMoveStatus;
    private OnActionListener loadingDialogListener;

    /**
     * Set to false by any settings change and back to true by the next ACTION_DOWN or ACTION_MOVE.
     * This keeps drawLastShape from repainting the last point when only a slider moved.
     */
    private boolean drawEnabled = true;
    private Bitmap magnifierBitmap;
    private Canvas magnifierCanvas;
    private int magnifierSize;
    private int magnifierMargin;
    private Paint magnifierBorderPaint;
    private boolean showMagnifier;
    /**
     * Which top corner the magnifier sits in; onDraw flips it when the finger reaches it.
     */
    private boolean magnifierOnLeft = false;
    private int magnifierTotalSize;
    private Matrix magnifierMatrix;
    private float mX;
    private float mY;

    private int fillColor;

    private int pixelCount;

    /**
     * RGB of the pixel the fill started from. floodFillStep compares each pixel's channels with
     * these.
     */
    private int seedRed;
    private int seedBlue;
    private int seedGreen;

    public EditImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        magnifierMatrix = new Matrix();
        initView();
    }

    /**
     * Fills with an explicit stack instead of recursion, so a large region cannot overflow the
     * call stack. A popped pixel is filled only if each of its red, green and blue channels is
     * strictly within 20 of the seed; alpha is ignored. For example, with seed red 100, a red of
     * 119 passes but 120 fails, because 120 - 20 < 100 is false. Neighbours are pushed only when
     * they are inside the bitmap and not already fillColor, and that check is what marks pixels as
     * visited.
     */
    private void floodFillStep(Point seed) {
        Stack<Point> stack = new Stack<>();
        stack.push(seed);
        while (!stack.empty()) {
            Point point = stack.pop();
            int pixel = savedBitmap.getPixel(point.x, point.y);
            int red = Color.red(pixel);
            int blue = Color.blue(pixel);
            int green = Color.green(pixel);
            if (red + 20 > seedRed && red - 20 < seedRed) {
                if (blue + 20 > seedBlue && blue - 20 < seedBlue) {
                    if (green + 20 > seedGreen && green - 20 < seedGreen) {
                        savedBitmap.setPixel(point.x, point.y, this.fillColor);
                        if (point.x > 0 && savedBitmap.getPixel(point.x - 1, point.y) != this.fillColor) {
                            stack.push(new Point(point.x - 1, point.y));
                        }
                        if (point.x < savedBitmap.getWidth() - 1 && savedBitmap.getPixel(point.x + 1, point.y) != this.fillColor) {
                            stack.push(new Point(point.x + 1, point.y));
                        }
                        if (point.y < savedBitmap.getHeight() - 1 && savedBitmap.getPixel(point.x, point.y + 1) != this.fillColor) {
                            stack.push(new Point(point.x, point.y + 1));
                        }
                        if (point.y > 0 && savedBitmap.getPixel(point.x, point.y - 1) != this.fillColor) {
                            stack.push(new Point(point.x, point.y - 1));
                        }
                    }
                }
            }
        }
    }

    private void initView() {
        // Loads the transparent background drawable into the cache ahead of its use.
        BitmapCache.loadBitmap(getContext(), R.drawable.transparent_bg);
        setOnTouchListener(this);
        // Sets paints, tool and an empty state. The image-dependent part is skipped here, because
        // no bitmap is set yet.
        resetState();
        ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
            float focusX;
            float focusY;

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Candidate zoom as a percentage above 100. For example, zoomFactor 1.2 pinched by
                // 1.1 gives 1.32 * 100 - 100 = 32.
                float resize = zoomFactor * detector.getScaleFactor() * 100 - 100;
                Log.d("PHOTO_CUT", "onScale: " + resize + "  " + resizeValue);
                // A step is accepted only if it lands strictly between 25 and 1000, or moves back
                // toward that range from outside it. A value of exactly 25 or 1000 is refused. If
                // it is refused, false makes the detector keep measuring from the old span.
                if (!((resize > 25 && resize < 1000) || (resize < 25 && resizeValue < resize) || (resize > 1000 && resizeValue > resize))) {
                    return false;
                } else {
                    zoomFactor = zoomFactor * detector.getScaleFactor();
                    // With the example value, resizeValue becomes 32, and zoomScale becomes
                    // baseScale + 0.32.
                    setResizeValueOfBitmap((zoomFactor * 100) - 100);
                    return true;
                }
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {

                focusX = detector.getFocusX();
                focusY = detector.getFocusY();
                Log.d("PHOTO_CUT", "onScaleBegin: " + focusX + " " + focusY);

                // While true, onTouch ignores single-finger handling, so a pinch never adds points
                // or pans.
                isScaling = true;
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                Log.d("PHOTO_CUT", "onScaleEnd: " + detector.getScaleFactor());
                isScaling = false;
            }
        };
        scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
        int screenWidth = AppUtils.getScreenWidth();
        // The magnifier is a square one third of the screen width. The margin-inclusive total
        // decides when the finger is close enough to make it switch sides.
        magnifierSize = screenWidth / 3;
        magnifierMargin = (int) AppUtils.dpToPxFloat(10, getContext());
        magnifierTotalSize = magnifierSize + 2 * magnifierMargin;
        magnifierBitmap = Bitmap.createBitmap(magnifierSize, magnifierSize, Bitmap.Config.ARGB_8888);
        magnifierCanvas = new Canvas(magnifierBitmap);

        // Border paint for magnifier
        magnifierBorderPaint = new Paint();
        magnifierBorderPaint.setColor(Color.BLACK);
        magnifierBorderPaint.setStyle(Paint.Style.STROKE);
        magnifierBorderPaint.setStrokeWidth(4f);
    }

    private void resetState() {
        // setBlurRadius also clears drawEnabled, so nothing is painted until the next touch.
        blurRadius = 1f;
        setBlurRadius(1f);
        // shape 6: circular brush
        currentShape = 6;
        // saveState below increments this to 0 for the untouched image.
        currentStateIndex = -1;
        srcPaint = new Paint();
        srcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        clearPaint = new Paint();
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // tool 10: erase
        setTool(10);
        // The same 10 dp value sets the initial brush size and the radius of the filled drag
        // handle.
        cursorSize = handleRadius = AppUtils.dpToPxFloat(10, getContext());
        cornerRadius = AppUtils.dpToPxFloat(3, getContext());
        offsetUnit = AppUtils.dpToPxFloat(10, getContext());
        cursorOffset = 0f;
        currentState = new CutShape();
        currentState.setBounds(new BitmapRect());
        currentState.setPoints(new Vector<ControlPoint>());
        history.clear();
        redoHistory.clear();
        zoomFactor = 1;
        if (croppedBitmap != null) {
            // Fit-inside scale. For example, a 1080x1500 view and a 2160x2000 bitmap give min(0.5,
            // 0.75) = 0.5. If the view has not been laid out yet, this is 0 and setCroppedBitmap's
            // delayed retry recomputes it.
            float scale = Math.min((float) getWidth() / croppedBitmap.getWidth(), (float) getHeight() / croppedBitmap.getHeight());
            // CLAMP shader drawn with SRC mode copies the original's pixels back exactly where the
            // restore tool paints.
            BitmapShader bitmapShader = new BitmapShader(croppedBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            srcPaint.setShader(bitmapShader);
            currentState.getBounds().setHeight(croppedBitmap.getHeight());
            currentState.getBounds().setWidth(croppedBitmap.getWidth());
            currentState.getBounds().setLeft(0);
            currentState.getBounds().setTop(0);
            // A fresh ARGB_8888 bitmap, so erased pixels can become transparent.
            savedBitmap = Bitmap.createBitmap(croppedBitmap.getWidth(), croppedBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            drawCanvas = new Canvas(savedBitmap);
            Log.d("PHOTO_CUT", "Drawing canvas Bitmap  : " + scale);

            // The rect is still at the origin with the bitmap's own size here, so the original is
            // copied into savedBitmap at full resolution.
            currentState.getBounds().draw(drawCanvas, croppedBitmap, null);
            baseScale = scale;
            // Sets zoomScale to baseScale and centers the image; saveState then records it as
            // entry 0.
            setResizeValueOfBitmap(0);
            saveState();
        }
    }

    private void updateCounters() {
        if (redoCountView != null && undoCountView != null) {
            // Redo count is the number of entries after the current one, and undo count is the
            // index itself. For example, 5 entries at index 2 show 2 and 2.
            redoCountView.setText(history.size() - currentStateIndex - 1 + "");
            undoCountView.setText(currentStateIndex + "");
        }
    }

    private void drawLastShape() {
        boolean isFill = false;
        // Skipped when a settings change has set drawEnabled false since the last touch.
        if (currentState.getPoints().size() > 0 && drawEnabled) {
            // tool 9: flood fill, run off the UI thread
            if (currentState.getPoints().get(currentState.getPoints().size() - 1).getTool() == 9) {
                new LastShapeTask().execute();
                isFill = true;
            }

            if (!isFill)
                drawShape(currentState.getPoints().size() - 1, drawCanvas, drawPaint, cursorSize, cursorOffset);
        }
    }

    /**
     * Used by redo. The new entry's point list starts with the previous entry's points, so
     * painting from the previous entry's count up to the last index adds only this entry's strokes
     * to savedBitmap.
     */
    private void replayForward() {

        if (currentStateIndex - 1 >= 0) {
            int tool = this.tool;
            int shape = this.currentShape;
            for (int x = history.get(currentStateIndex - 1).getPoints().size();
                 x <= currentState.getPoints().size() - 1; x++) {
                // Each point's tool, shape and zoom are restored before drawing. Afterwards the
                // view's own tool and shape are put back, and its zoom is that of the entry's rect.
                setTool(currentState.getPoints().get(x).getTool());
                setCurrentShape(currentState.getPoints().get(x).getShape());
                zoomScale = currentState.getPoints().get(x).getScale();

                drawShape(x, this.drawCanvas, this.drawPaint,
                        currentState.getPoints().get(x).getCursorSize(), currentState.getPoints().get(x).getCursorOffset());
            }
            setTool(tool);
            setCurrentShape(shape);
            zoomScale = currentState.getBounds().getWidth() / croppedBitmap.getWidth();


            // Pan offsets are rebuilt from the entry's stored rect, so the view jumps to where
            // that gesture left the image.
            offsetX = -currentState.getBounds().getLeft();
            offsetY = -currentState.getBounds().getTop();

        }
        // postInvalidate is used because this runs on the task's background thread.
        postInvalidate();
    }

    /**
     * Used by undo: erasing cannot be reversed step by step, so the bitmap is cleared, the original
     * is painted back and every remaining point is replayed. The view keeps its own tool and shape,
     * and its zoom is that of the entry's rect.
     */
    private void redrawAll() {
        int tool = this.tool;
        int shape = this.currentShape;
        // Clearing first matters, because a plain draw over erased areas would not bring back
        // pixels that are now transparent.
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // Drawn at the origin with no scaling, since savedBitmap and croppedBitmap have the same
        // size.
        drawCanvas.drawBitmap(croppedBitmap, 0, 0, null);
        for (int x = 0; x <= currentState.getPoints().size() - 1; x++) {
            setTool(currentState.getPoints().get(x).getTool());
            setCurrentShape(currentState.getPoints().get(x).getShape());
            zoomScale = currentState.getPoints().get(x).getScale();

            drawShape(x, this.drawCanvas, this.drawPaint,
                    currentState.getPoints().get(x).getCursorSize(), currentState.getPoints().get(x).getCursorOffset());
        }
        setTool(tool);
        setCurrentShape(shape);
        zoomScale = currentState.getBounds().getWidth() / croppedBitmap.getWidth();


        offsetX = -currentState.getBounds().getLeft();
        offsetY = -currentState.getBounds().getTop();

        postInvalidate();

    }

    /**
     * Draws the brush outline in screen pixels at the finger position i, raised by cursorOffset so
     * the finger does not hide it. i is -1 when no touch has been recorded.
     */
    private void drawHandle(int i, Canvas canvas) {
        if (i != -1) {
            Paint paint = new Paint();
            paint.setColor(Color.RED);
            paint.setStyle(Paint.Style.STROKE);
            switch (this.currentShape) {
                case 1: // circle
                    // The int shift halves the size and drops any fraction; for example, 61.5 px
                    // becomes 30.
                    canvas.drawCircle(this.touchPoints.get(i).x, this.touchPoints.get(i).y - cursorOffset, ((int) this.cursorSize) >> 1, paint);
                    return;
                case 4: // rectangle
                    canvas.drawRect(new RectF(
                            this.touchPoints.get(i).x - (((int) this.cursorSize) >> 1),
                            this.touchPoints.get(i).y - (((int) this.cursorSize) >> 1) - cursorOffset,
                            this.touchPoints.get(i).x + (((int) this.cursorSize) >> 1),
                            this.touchPoints.get(i).y + (((int) this.cursorSize) >> 1) - cursorOffset), paint);
                    Log.d("DEBUG", "Drawing outline : " + this.cursorSize);
                    return;
                case 2: // rounded rectangle
                    RectF rect = new RectF(this.touchPoints.get(i).x - (((int) this.cursorSize) >> 1),
                            this.touchPoints.get(i).y - (((int) this.cursorSize) >> 1) - cursorOffset,
                            this.touchPoints.get(i).x + (((int) this.cursorSize) >> 1),
                            this.touchPoints.get(i).y + (((int) this.cursorSize) >> 1) - cursorOffset);

                    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                    return;
                // Red shows the brush edge and black the outer edge of the blur. The filled circle
                // stays at the finger itself, without the offset, as the spot the user drags.
                case 6: // circular brush with blur ring and drag handle
                    canvas.drawCircle(this.touchPoints.get(i).x, this.touchPoints.get(i).y - cursorOffset, ((int) this.cursorSize) >> 1, paint);
                    paint.setColor(Color.BLACK);
                    // The blur is in bitmap pixels, so zoomScale turns it into screen pixels for
                    // the outline.
                    canvas.drawCircle(this.touchPoints.get(i).x, this.touchPoints.get(i).y - cursorOffset, (((int) this.cursorSize) >> 1) + blurRadius * zoomScale, paint);
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(getResources().getColor(R.color.color_button_bg));
                    canvas.drawCircle(this.touchPoints.get(i).x, this.touchPoints.get(i).y, this.handleRadius, paint);
                    break;

                case 3: // triangle
                    // Define triangle points relative to the touch point
                    float topX = this.touchPoints.get(i).x;
                    float topY = this.touchPoints.get(i).y - (((int) this.cursorSize) >> 1) - cursorOffset;
                    float leftX = this.touchPoints.get(i).x - (((int) this.cursorSize) >> 1);
                    float leftY = this.touchPoints.get(i).y + (((int) this.cursorSize) >> 1) - cursorOffset;
                    float rightX = this.touchPoints.get(i).x + (((int) this.cursorSize) >> 1);
                    float rightY = this.touchPoints.get(i).y + (((int) this.cursorSize) >> 1) - cursorOffset;

                    // Draw the triangle using Path
                    Path path = new Path();
                    path.moveTo(topX, topY);
                    path.lineTo(leftX, leftY);
                    path.lineTo(rightX, rightY);
                    path.close();

                    canvas.drawPath(path, paint);
                    break;

                case 5: // five-point outline
                    float centerX = this.touchPoints.get(i).x;

                    // Five corners forming a flat-bottomed pentagon. The bottom edge is half the
                    // width of the shape, because it uses a quarter size on each side of center.
                    float outerTopX = centerX;
                    float outerTopY = this.touchPoints.get(i).y - (((int) this.cursorSize) >> 1) - cursorOffset;
                    float outerLeftX = centerX - (((int) this.cursorSize) >> 1);
                    float outerLeftY = this.touchPoints.get(i).y - cursorOffset;
                    float innerLeftX = centerX - (((int) this.cursorSize) >> 2);
                    float innerLeftY = this.touchPoints.get(i).y + (((int) this.cursorSize) >> 1) - cursorOffset;
                    float innerRightX = centerX + (((int) this.cursorSize) >> 2);
                    float innerRightY = this.touchPoints.get(i).y + (((int) this.cursorSize) >> 1) - cursorOffset;
                    float outerRightX = centerX + (((int) this.cursorSize) >> 1);
                    float outerRightY = this.touchPoints.get(i).y - cursorOffset;

                    Path starPath = new Path();
                    starPath.moveTo(outerTopX, outerTopY);
                    starPath.lineTo(outerLeftX, outerLeftY);
                    starPath.lineTo(innerLeftX, innerLeftY);
                    starPath.lineTo(innerRightX, innerRightY);
                    starPath.lineTo(outerRightX, outerRightY);
                    starPath.close();

                    canvas.drawPath(starPath, paint);
                    break;

                default:
                    return;
            }
        } else
            Log.d("PHOTO_CUT", "NOT drawing UnfilledShape: ");


    }

    /**
     * Paints one recorded point onto savedBitmap. Control points are in bitmap pixels, while size
     * and offset are screen pixels, so both are divided by the point's zoom scale. For example, a
     * 60 px cursor at zoom 2 gives a half-size of 30 / 2 = 15 bitmap pixels. The shape comes from
     * currentShape, not from the point, so replay callers set it first.
     */
    private void drawShape(int index, Canvas canvas, Paint paint, float size, float offset) {
        float scale;
        float left;
        float top;
        // Starts each call with no filter; each drawing case then sets its own.
        paint.setMaskFilter(null);

        scale = currentState.getPoints().get(index).getScale();

        switch (this.currentShape) {

            case 4: // rectangle
                // The rectangle uses the exact float size; the other shapes halve the
                // int-truncated size.
                float side = (size / scale);
                left = currentState.getPoints().get(index).getX() - (side / 2);
                top = currentState.getPoints().get(index).getY() - (side / 2) - (offset / scale);
                // NORMAL blur softens the edge both inward and outward.
                paint.setMaskFilter(new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL));
                canvas.drawRect(new RectF(left, top, left + side, side + top), paint);
                return;

            case 2: // rounded rectangle
                paint.setMaskFilter(new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL));
                canvas.drawRoundRect(
                        new RectF(
                                currentState.getPoints().get(index).getX() - ((((int) size) >> 1) / scale),
                                currentState.getPoints().get(index).getY() - ((((int) size) >> 1) / scale) - (offset / scale),
                                currentState.getPoints().get(index).getX() + ((((int) size) >> 1) / scale),
                                currentState.getPoints().get(index).getY() + ((((int) size) >> 1) / scale) - (offset / scale)),
                        cornerRadius,
                        cornerRadius,
                        paint);
                return;
            case 1: // circle
                paint.setMaskFilter(new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL));
                // Falls through to the shared circle draw at the end of the method.
                break;

            case 3: // triangle
                float centerX = currentState.getPoints().get(index).getX();
                float centerY = currentState.getPoints().get(index).getY();

                // Define triangle points based on size and offset
                float halfSize = (((int) size) >> 1) / scale;
                float adjustmentOffset = offset / scale;
                float leftX = currentState.getPoints().get(index).getX() - halfSize;
                float leftY = currentState.getPoints().get(index).getY() + halfSize - adjustmentOffset;
                float rightX = currentState.getPoints().get(index).getX() + halfSize;
                float rightY = currentState.getPoints().get(index).getY() + halfSize - adjustmentOffset;

                // Draw the triangle using Path
                Path path = new Path();
                path.moveTo(centerX, centerY - halfSize - adjustmentOffset);
                path.lineTo(leftX, leftY);
                path.lineTo(rightX, rightY);
                path.close();

                // Set the blur mask filter and draw the path
                paint.setMaskFilter(new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL));
                canvas.drawPath(path, paint);
                return;

            case 5: // five-point outline
                float starX = currentState.getPoints().get(index).getX();
                float starY = currentState.getPoints().get(index).getY();

                float outerRadius = (((int) size) >> 1) / scale;
                float offsetStar = offset / scale;
                float innerRadius = (((int) size) >> 2) / scale;

                Path starPath = new Path();
                starPath.moveTo(starX, starY - outerRadius - offsetStar);
                starPath.lineTo(starX - outerRadius, starY - offsetStar);
                starPath.lineTo(starX - innerRadius, starY + outerRadius - offsetStar);
                starPath.lineTo(starX + innerRadius, starY + outerRadius - offsetStar);
                starPath.lineTo(starX + outerRadius, starY - offsetStar);

                // Set the blur mask filter and draw the path
                paint.setMaskFilter(new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.NORMAL));
                canvas.drawPath(starPath, paint);
                return;

            case 6: // circular brush; the fill tool floods from the touched pixel instead
                // SOLID keeps the inside fully painted and blurs only outward.
                paint.setMaskFilter(new BlurMaskFilter(this.blurRadius, BlurMaskFilter.Blur.SOLID));
                // A fill point is applied by flood-filling from its bitmap coordinate, instead of
                // drawing a circle.
                if (currentState.getPoints().get(index).getTool() == 9) {
                    try {
                        floodFill((int) currentState.getPoints().get(index).getX(), (int) currentState.getPoints().get(index).getY());
                        return;
                    } catch (Exception unused) {
                        return;
                    }
                }
                break;

            default:
                return;
        }
        // Circle brush: the center is raised by the offset converted to bitmap pixels. For
        // example, a 40 px offset at zoom 0.5 moves it up 80 bitmap pixels.
        canvas.drawCircle(this.currentState.getPoints().get(index).getX(), this.currentState.getPoints().get(index).getY() - (offset / scale), (((int) size) >> 1) / scale, paint);
    }


    private void floodFill(int x, int y) {
        int pixel;
        try {
            // getPixel throws for coordinates outside the bitmap, such as a tap beside the image,
            // which ends the fill here.
            pixel = savedBitmap.getPixel(x, y);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        long startTime = System.currentTimeMillis();
        Log.d("PHOTO_CUT", "floodFillColor: Starting Recursion");
        this.seedRed = Color.red(pixel);
        this.seedBlue = Color.blue(pixel);
        this.seedGreen = Color.green(pixel);
        // Filling with 0 (fully transparent) makes the fill tool erase the matching region.
        this.fillColor = 0;
        this.pixelCount = 0;


        // A seed that is already transparent is left alone, because every pixel equal to fillColor
        // counts as already filled.
        if (pixel != 0) {
            floodFillStep(new Point(x, y));
        }

        Log.d("PHOTO_CUT", "floodFillColor: Recursion Ends Here after : " + ((System.currentTimeMillis() - startTime) / 1000) + " sec   and updated : " + this.pixelCount + " Pixels");
    }


    public void redo() {
        // Redo needs a later entry to exist. Checking for a non-negative index also stops it
        // before the first save.
        if (currentStateIndex < history.size() - 1 && currentStateIndex >= 0)
            new RedoTask().execute();
    }

    class RedoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // A second tap can queue this before the first task has stepped, so the step is
            // checked again here.
            if (EditImageView.this.currentStateIndex >= EditImageView.this.history.size() - 1) return null;
            // These steps run on a background thread. currentState is replaced with a copy, so
            // replaying never edits the stored entry.
            EditImageView.this.currentStateIndex++;
            EditImageView.this.currentState = EditImageView.this.history.get(EditImageView.this.currentStateIndex).copy();

            EditImageView.this.replayForward();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // onPostExecute and onPreExecute run on the UI thread, so the counters and the loading
            // dialog are updated there.
            EditImageView.this.updateCounters();
            if (EditImageView.this.loadingDialogListener != null)
                EditImageView.this.loadingDialogListener.onCancel();


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (EditImageView.this.loadingDialogListener != null)
                EditImageView.this.loadingDialogListener.onApply();

        }
    }


    public void resetCanvas() {
        resetState();
        postInvalidate();
    }

    public void saveState() {
        // A new gesture after one or more undos discards every entry past the current one. For
        // example, with 5 entries at index 2, entries 4 and 3 are removed, the index becomes 3,
        // and the list ends with 4 entries.
        for (int i = this.history.size() - 1; i > this.currentStateIndex; i--) {
            this.history.remove(i);
        }
        this.currentStateIndex++;
        // Stores the zoom percentage with the entry.
        this.currentState.setResizeValue(this.resizeValue);
        this.history.add(this.currentState);
        // Editing continues on a copy, so the stored entry keeps only the points present now.
        this.currentState = this.history.get(this.history.size() - 1).copy();
        updateCounters();
    }

    public void updateLastPoint(float x, float y) {
        if (this.touchPoints != null && this.touchPoints.size() > 0) {
            // Moves only the on-screen handle position; the recorded bitmap point is left
            // unchanged.
            this.touchPoints.get(this.touchPoints.size() - 1).set(x, y);
        }
    }

    public void undo() {
        // Index 0 is the untouched image and is never undone past.
        if (this.currentStateIndex > 0) {
            new UndoTask().execute();
        }
    }

    class UndoTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // A second tap can queue this before the first task has stepped, so the step is
            // checked again here.
            if (EditImageView.this.currentStateIndex <= 0) return null;
            EditImageView.this.currentStateIndex--;
            // Undo has to repaint from scratch, since cleared pixels cannot be drawn back
            // selectively.
            EditImageView.this.currentState = EditImageView.this.history.get(EditImageView.this.currentStateIndex).copy();
            EditImageView.this.redrawAll();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            EditImageView.this.invalidate();
            EditImageView.this.updateCounters();
            if (EditImageView.this.loadingDialogListener != null)
                EditImageView.this.loadingDialogListener.onCancel();


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (EditImageView.this.loadingDialogListener != null)
                EditImageView.this.loadingDialogListener.onApply();

        }
    }

    class LastShapeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {

            // Paints the newest point with the view's current cursor size and offset.
            EditImageView.this.drawShape(
                    EditImageView.this.currentState.getPoints().size() - 1,
                    EditImageView.this.drawCanvas,
                    EditImageView.this.drawPaint,
                    EditImageView.this.cursorSize,
                    EditImageView.this.cursorOffset);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            EditImageView.this.invalidate();
            if (EditImageView.this.loadingDialogListener != null)
                EditImageView.this.loadingDialogListener.onCancel();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (EditImageView.this.loadingDialogListener != null)
                EditImageView.this.loadingDialogListener.onApply();

        }
    }

    public Bitmap getCroppedBitmap() {
        return this.croppedBitmap;
    }

    public int getCurrentShape() {
        return this.currentShape;
    }

    public int getCurrentStateIndex() {
        return this.currentStateIndex;
    }

    public boolean getImageMoveStatus() {
        return this.imageMoveStatus;
    }

    public Bitmap getSavedBitmap() {
        return savedBitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (this.croppedBitmap == null) {
            Log.d("PHOTO_CUT", "onDraw: Returning as bitmap null");
            return;
        }
        // In restore mode, the faded original is drawn first so it shows where savedBitmap is
        // transparent. The edited image goes on top, then the handle at the latest finger
        // position.
        if (this.currentState.getBounds() != null) {
            if (!this.normalMode) {
                this.currentState.getBounds().draw(canvas, this.croppedBitmap, this.ghostPaint);
            }
            this.currentState.getBounds().draw(canvas, savedBitmap, null);
            drawHandle(this.touchPoints.size() - 1, canvas);
        }

        if (this.showMagnifier) {
            // Move the magnifier to the other side when the finger reaches it
            if (this.lastY < magnifierTotalSize) {
                if (this.magnifierOnLeft) {
                    if (this.lastX < magnifierTotalSize) {
                        this.magnifierOnLeft = false;
                    }
                } else {
                    if (this.lastX > getWidth() - magnifierTotalSize) {
                        this.magnifierOnLeft = true;
                    } else {
                        this.magnifierOnLeft = false;
                    }
                }
            }

            // Converts the shifted brush center from screen to bitmap pixels. For example, lastX
            // 300, image left 40 and zoom 0.5 give mX = 520.
            mX = (lastX - currentState.getBounds().getLeft()) / zoomScale;
            mY = (lastY - currentState.getBounds().getTop() - cursorOffset) / zoomScale;


            magnifierMatrix.reset();
            // Scaling about (mX, mY) leaves that point fixed. The translate then moves it to the
            // magnifier's center, so the area appears at twice its on-screen size.
            magnifierMatrix.setScale(zoomScale * 2, zoomScale * 2, mX, mY);
            magnifierMatrix.postTranslate(-mX + (magnifierSize >> 1), -mY + (magnifierSize >> 1));
            magnifierBorderPaint.setColor(Color.BLACK);
            // Resets the magnifier to a transparent-pattern background each frame, so old contents
            // and erased areas do not show through.
            magnifierCanvas.drawBitmap(BitmapUtils.createTransparentBackground(magnifierBitmap.getWidth(), magnifierBitmap.getHeight(), getContext()), 0, 0, null);

            magnifierCanvas.drawBitmap(savedBitmap, magnifierMatrix, null);
            magnifierCanvas.drawRect(0, 0, magnifierSize, magnifierSize, magnifierBorderPaint);
            // Both circle radii are doubled to match the 2x magnification of the outlines drawn by
            // drawHandle.
            magnifierCanvas.drawCircle(magnifierSize >> 1, magnifierSize >> 1, (((int) cursorSize >> 1) + blurRadius * zoomScale) * 2, magnifierBorderPaint);
            magnifierBorderPaint.setColor(Color.RED);
            magnifierCanvas.drawCircle(magnifierSize >> 1, magnifierSize >> 1, (float) ((int) cursorSize >> 1) * 2, magnifierBorderPaint);

            if (this.magnifierOnLeft) {
                canvas.drawBitmap(this.magnifierBitmap, this.magnifierMargin, this.magnifierMargin, null);
            } else {
                canvas.drawBitmap(this.magnifierBitmap, getWidth() - (this.magnifierSize + this.magnifierMargin), this.magnifierMargin, null);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!isInEditMode()) {
            // Takes the size offered by the parent outright, whatever the measure mode; the layout
            // editor keeps the default measurement.
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (this.touchEnabled && this.croppedBitmap != null) {
            Log.d("PHOTO_CUT", "onTouch: pointer count =  " + motionEvent.getPointerCount());
            if (this.imageMoveStatus) {
                // Pinch zoom only works in move mode.
                this.scaleDetector.onTouchEvent(motionEvent);
            }
            if (!this.isScaling && motionEvent.getPointerCount() == 1) {
                this.currentX = motionEvent.getX();
                this.currentY = motionEvent.getY();
                // (offsetX + x) is the distance from the image's left edge, so the ratio times the
                // bitmap width gives bitmap pixels. For example, left 40, bounds width 1080 and
                // bitmap width 2160 map x 580 to 0.5 * 2160 = 1080. cursorOffset is not applied
                // here; it is stored on the point and applied when drawing.
                float ratioX = (this.offsetX + this.currentX) / this.currentState.getBounds().getWidth();
                float ratioY = (this.offsetY + this.currentY) / this.currentState.getBounds().getHeight();
                float scaledX = ratioX * this.croppedBitmap.getWidth();
                float scaledY = ratioY * this.croppedBitmap.getHeight();
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    if (touchDetectListener != null) {
                        touchDetectListener.onCropStart();
                    }
                    this.lastX = motionEvent.getX();
                    this.lastY = motionEvent.getY();
                    if (!this.imageMoveStatus) {
                        this.showMagnifier = true;
                        drawEnabled = true;
                        // The point stores every current setting, so undo and redo can repaint it
                        // exactly even after the sliders change.
                        ControlPoint controlPoint = new ControlPoint(scaledX, scaledY);
                        controlPoint.setOffsetX(offsetX);
                        controlPoint.setOffsetY(offsetY);
                        controlPoint.setScale(zoomScale);
                        controlPoint.setTool(tool);
                        controlPoint.setShape(currentShape);
                        controlPoint.setCursorOffset(cursorOffset);
                        controlPoint.setCursorSize(cursorSize);
                        currentState.getPoints().add(controlPoint);
                        this.touchPoints.add(new PointF(this.lastX, this.lastY));
                    }
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    // The fill tool acts once per gesture, on ACTION_DOWN; in move mode it pans.
                    if (tool == 9 && !this.imageMoveStatus) return true;
                    if (touchDetectListener != null) {
                        touchDetectListener.onCropCancel();
                    }
                    float deltaX = this.currentX - this.lastX;
                    float deltaY = this.currentY - this.lastY;
                    this.drawEnabled = true;
                    if (this.imageMoveStatus) {
                        float currentLeft = currentState.getBounds().getLeft();
                        float currentTop = currentState.getBounds().getTop();
                        // Panning along an axis is allowed only when the image is larger than half
                        // the view along it. The edge is then kept within the view's middle; for
                        // example, a view 1000 wide and an image 1600 wide keep left between -1100
                        // and 500.
                        if (currentState.getBounds().getWidth() > this.getMeasuredWidth() >> 1) {
                            float newLeft = currentLeft + deltaX;
                            if ((newLeft <= (this.getMeasuredWidth() >> 1)) && newLeft >= (this.getMeasuredWidth() >> 1) - currentState.getBounds().getWidth()) {
                                currentState.getBounds().setLeft(newLeft);
                                // Keeps offsetX equal to -left, so the screen-to-bitmap conversion
                                // stays correct after the move.
                                this.offsetX -= deltaX;
                            }
                        }
                        if (currentState.getBounds().getHeight() > this.getMeasuredHeight() >> 1) {
                            float newTop = currentTop + deltaY;
                            if ((newTop <= (this.getMeasuredHeight() >> 1)) && newTop >= (this.getMeasuredHeight() >> 1) - currentState.getBounds().getHeight()) {
                                currentState.getBounds().setTop(newTop);
                                this.offsetY -= deltaY;
                            }
                        }

                    } else {
                        if (tool == 9) return true;
                        ControlPoint controlPoint = new ControlPoint(scaledX, scaledY);
                        controlPoint.setScale(this.zoomScale);
                        controlPoint.setOffsetX(offsetX);
                        controlPoint.setOffsetY(offsetY);
                        controlPoint.setTool(this.tool);
                        controlPoint.setShape(this.currentShape);
                        controlPoint.setCursorOffset(this.cursorOffset);
                        controlPoint.setCursorSize(this.cursorSize);
                        currentState.getPoints().add(controlPoint);
                        this.touchPoints.add(new PointF(this.currentX, this.currentY));
                    }
                    this.lastX = this.currentX;
                    this.lastY = this.currentY;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    this.showMagnifier = false;
                    if (touchDetectListener != null) {
                        touchDetectListener.onCropEnd();
                    }
                    // Each finished gesture becomes one history entry, so one undo removes a whole
                    // stroke.
                    saveState();
                }
                if (!this.imageMoveStatus) {
                    // Runs after DOWN, MOVE and UP alike and paints the newest recorded point. A
                    // point already drawn is painted again on UP.
                    this.drawLastShape();
                }
            } else {
                Log.d("PHOTO_CUT", "onTouch: Returning 2");
                return true;
            }
        } else {
            // Reached when touch is off or no bitmap is set; the event is still consumed.
            this.touchDetectListener.onCropStart();
            Log.d("PHOTO_CUT", "onTouch: Returning 1");
            return true;
        }
        postInvalidate();
        return true;
    }

    public void setBlurRadius(float radius) {
        this.drawEnabled = false;
        // Values below 1 are ignored, but drawEnabled is still cleared.
        if (radius >= 1.0f) {
            this.blurRadius = radius;
            Log.d("PHOTO_CUT", "setBlurRadius: " + this.blurRadius);
            postInvalidate();
        }
    }

    public void setCroppedBitmap(final Bitmap bitmap) {

        if (bitmap != null) {
            this.croppedBitmap = bitmap;
            // A view that has not been laid out has width 0, which would make the fit scale 0. It
            // retries every 250 ms until the width is known, resetting on each call.
            if (getWidth() == 0) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        EditImageView.this.setCroppedBitmap(bitmap);
                    }
                }, 250);
            }
            resetState();
            postInvalidate();
        }
    }

    public void setCurrentShape(int shape) {
        drawEnabled = false;
        this.currentShape = shape;
    }

    public void setCursorOffset(float offset) {
        this.drawEnabled = false;
        // The slider value is counted in tenths of offsetUnit. For example, 25 gives 2.5 * 10 dp =
        // 25 dp in pixels.
        this.cursorOffset = this.offsetUnit * (offset / 10.0f);
        postInvalidate();
    }

    public void setCursorSize(float size) {
        this.drawEnabled = false;
        // Maps the slider value to 10 + size / 2 dp. For example, 40 gives 30 dp in pixels.
        this.cursorSize = AppUtils.dpToPxFloat(10 + (size / 20.0f * 10.0f), getContext());
        postInvalidate();
    }

    public void setImageMoveStatus(boolean status) {
        this.imageMoveStatus = status;
    }

    public void setLoadingDialogListener(OnActionListener listener) {
        this.loadingDialogListener = listener;
    }

    public void setOnTouchDetectListener(CropListener listener) {
        this.touchDetectListener = listener;
    }

    public void setResizeValueOfBitmap(float value) {
        this.resizeValue = value;
        // Derives zoomScale from the fit scale. For example, baseScale 0.5 with value 32 gives
        // 0.82. croppedBitmap must already be set.
        this.zoomScale = this.baseScale + (value / 100.0f);
        Log.d("PHOTO_CUT", "setResizeValueOfBitmap: " + this.zoomScale);
        this.currentState.getBounds().setWidth(this.croppedBitmap.getWidth() * this.zoomScale);
        this.currentState.getBounds().setHeight(this.croppedBitmap.getHeight() * this.zoomScale);
        // Center the scaled bitmap in the view
        float viewLeft = (getMeasuredWidth() - this.currentState.getBounds().getWidth()) / 2;
        float viewTop = (getMeasuredHeight() - this.currentState.getBounds().getHeight()) / 2;
        Log.d("PHOTO_CUT", "setResizeValueOfBitmap: " + viewLeft + "  " + viewTop);

        this.currentState.getBounds().setLeft(viewLeft);
        this.currentState.getBounds().setTop(viewTop);
        this.offsetX = -this.currentState.getBounds().getLeft();
        this.offsetY = -this.currentState.getBounds().getTop();
        postInvalidate();
    }

    public void setTouchEnabledDisabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setTool(int tool) {
        this.tool = tool;
        this.drawEnabled = false;
        // Only tools 10 and 11 change the paint and mode. Any other value, such as 9 for fill,
        // keeps the previous paint, and the fill writes pixels directly instead of using it.
        if (tool == 10) {
            // erase
            this.normalMode = true;
            this.drawPaint = this.clearPaint;
        } else if (tool == 11) {
            // restore
            this.normalMode = false;
            this.drawPaint = this.srcPaint;
        }
    }
}
