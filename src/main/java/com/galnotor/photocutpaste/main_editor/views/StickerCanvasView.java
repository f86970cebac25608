/*
 * Keeps an ordered Vector of items, drawn first to last so later items are on top, and hit-tested
 * last to first so the topmost item wins. Touches flow through onTouchEvent: ACTION_DOWN picks a
 * corner icon or an item and sets the mode, MOVE applies a drag, rotation or scale to the selected
 * item, and UP commits a scale and reports the change; every event is then also passed to the
 * selected item's handleTouch. The background is held as a BackgroundInfo plus either a decoded
 * bitmap or a gradient drawable. The save and restore methods turn items into StickerInfo copies
 * and back, and the three empty hooks do nothing here unless overridden.
 */
package com.galnotor.photocutpaste.main_editor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.main_editor.StickerItem;
import com.galnotor.photocutpaste.main_editor.TextSticker;
import com.galnotor.photocutpaste.main_editor.TransformableView;
import com.galnotor.photocutpaste.main_editor.listeners.OnLayerSelectedListener;
import com.galnotor.photocutpaste.main_editor.model.BackgroundInfo;
import com.galnotor.photocutpaste.main_editor.model.GradientInfo;
import com.galnotor.photocutpaste.main_editor.model.PosterSizes;
import com.galnotor.photocutpaste.main_editor.model.StickerInfo;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.util.BitmapCache;
import com.galnotor.photocutpaste.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

/**
 * One canvas of the editor, in poster pixels. The item canvas draws and edits stickers and texts:
 * one finger moves the selected item, two fingers scale and rotate it, and its corner icons delete
 * (top left), rotate (top right), scale (bottom right) and flip (bottom left, stickers only). The
 * background canvas (setBackgroundClass(true)) draws the background and ignores touches.
 * Background types kept in BackgroundInfo.type: 0 none, 1 colour, 2 bundled drawable (bgId),
 * 3 gradient, 4 image file (path), 5 cropped image (AppUtils.croppedBitmap, kept in memory only).
 */
public class StickerCanvasView extends View {
    /**
     * Layer order: index 0 is drawn first, at the bottom, and the last index is on top.
     */
    private final Vector<TransformableView> stickers = new Vector<>();
    /**
     * The item whose handles are shown and that receives the touch stream; null when nothing is
     * selected.
     */
    private TransformableView selected;
    private OnLayerSelectedListener textEditListener;
    private boolean backgroundCanvas;
    private BackgroundInfo bgInfo = new BackgroundInfo();
    private Bitmap bgBitmap;
    private GradientDrawable bgGradient;

    /**
     * Gesture modes set on ACTION_DOWN and read on ACTION_MOVE; in NONE, moves change nothing
     * here.
     */
    private static final int NONE = 0, DRAG = 1, ROTATE = 2, SCALE = 3;
    private int mode = NONE;
    /**
     * lastX and lastY hold the previous event's position for deltas; startDistance and
     * startTextSize are captured when a scale starts.
     */
    private float lastX, lastY, startDistance, startTextSize;
    /**
     * Event time of the previous tap on an item, compared with the next tap to detect a double
     * tap.
     */
    private long lastTapTime;

    public StickerCanvasView(Context context) {
        super(context);
    }

    public StickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called after items are added, removed, moved or reordered. */
    public void onContentChanged() {
    }

    /** Called when an item becomes the selected one. */
    public void onSelectionChanged() {
    }

    /** Called when the selection is dropped. */
    public void onSelectionCleared() {
    }

    public void setBackgroundClass(boolean backgroundCanvas) {
        this.backgroundCanvas = backgroundCanvas;
    }

    public boolean hasBackground() {
        return bgInfo.type != 0;
    }

    public void setOnTextEditListener(OnLayerSelectedListener listener) {
        this.textEditListener = listener;
    }

    /** Shows (true) or hides (false) the handles of every item; false also drops the selection. */
    public void setInteractiveMode(boolean interactive) {
        // Unlike clearSelection, dropping the selection here does not call onSelectionCleared.
        for (TransformableView item : stickers) {
            item.setInteractive(interactive);
        }
        if (!interactive) {
            selected = null;
        }
        postInvalidate();
    }

    /** false drops the current selection, as when its layer is hidden, locked or removed. */
    public void setSelectionEnabled(boolean enabled) {
        // Passing true selects nothing; the next tap on an item does that.
        if (!enabled && selected != null) {
            clearSelection();
        }
    }

    /**
     * Returns the live Vector, not a copy; changes made through it skip onContentChanged and the
     * redraw.
     */
    public Vector<TransformableView> getStickers() {
        return stickers;
    }

    public TransformableView getSelectedElement() {
        return selected;
    }

    public StickerItem getSelectedSticker() {
        return selected instanceof StickerItem ? (StickerItem) selected : null;
    }

    public TextSticker getSelectedTextView() {
        return selected instanceof TextSticker ? (TextSticker) selected : null;
    }

    public void addSticker(StickerItem sticker) {
        // createSticker hands over null when the image could not be read.
        if (sticker == null) return;
        addItem(sticker);
    }

    public void addText(TextSticker text) {
        addItem(text);
    }

    /**
     * Decodes the drawable and adds it unlocked with a fixed aspect ratio, passing 100 dp as both
     * starting coordinates; a resource that fails to decode adds nothing.
     */
    public void addStickerResource(int resId) {
        Bitmap bitmap = AppUtils.drawableToBitmap(getContext(), resId);
        if (bitmap == null) return;
        float pos = AppUtils.dpToPx(getContext(), 100);
        StickerItem sticker = new StickerItem(getContext(), pos, pos, bitmap, true, bitmap.getWidth(), bitmap.getHeight());
        sticker.setLocked(false);
        sticker.setAspectLocked(true);
        addSticker(sticker);
    }

    private void addItem(TransformableView item) {
        // A new item always goes on top and becomes the selection, so its handles show at once.
        stickers.add(item);
        select(item);
        onContentChanged();
        invalidate();
    }

    /** -1 puts the item on top, any other index places it at that position. */
    public void moveToLayer(TransformableView item, int index) {
        // The item is removed first, so index counts the list without it; e.g. with A B C, moving
        // A to 2 gives B C A, and any index above the remaining size also puts it on top. An item
        // not yet in the list is simply added.
        stickers.remove(item);
        if (index < 0 || index > stickers.size()) {
            stickers.add(item);
        } else {
            stickers.add(index, item);
        }
        onContentChanged();
    }

    private void select(TransformableView item) {
        // The old item's handles are hidden only if it differs, so reselecting the same item keeps
        // them; onSelectionChanged still fires either way.
        if (selected != null && selected != item) {
            selected.setInteractive(false);
        }
        selected = item;
        item.setInteractive(true);
        onSelectionChanged();
    }

    private void clearSelection() {
        if (selected != null) {
            selected.setInteractive(false);
        }
        selected = null;
        onSelectionCleared();
        invalidate();
    }

    public void refresh() {
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The gradient takes precedence over the bitmap; with neither, only what super.onDraw
        // paints, the view's own background, shows.
        super.onDraw(canvas);
        if (bgGradient != null) {
            // Bounds are set on every frame so the gradient follows size changes.
            bgGradient.setBounds(0, 0, getWidth(), getHeight());
            bgGradient.draw(canvas);
        } else if (bgBitmap != null) {
            // The image covers the whole canvas and is centred; the overflow is cut off.
            float scale = Math.max((float) getWidth() / bgBitmap.getWidth(), (float) getHeight() / bgBitmap.getHeight());
            // e.g. a 1000 x 500 bitmap on a 500 x 500 canvas: scale = max(0.5, 1) = 1, so it is
            // drawn 1000 wide and shifted by (500 - 1000) / 2 = -250, leaving its middle in view.
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - bgBitmap.getWidth() * scale) / 2f, (getHeight() - bgBitmap.getHeight() * scale) / 2f);
            canvas.drawBitmap(bgBitmap, matrix, null);
        }
        for (TransformableView item : stickers) {
            // Hidden layers are not drawn.
            if (!item.isLayerVisible()) continue;
            // Stickers draw their bitmap and texts draw through drawOverlay; any other
            // TransformableView type is not drawn.
            if (item instanceof StickerItem) {
                ((StickerItem) item).draw(canvas, getContext());
            } else if (item instanceof TextSticker) {
                ((TextSticker) item).drawOverlay(canvas, getContext());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed, so views behind this layer can take it.
        if (backgroundCanvas) return false;
        // The editor's own event (see TransformableView.handleTouch) only clears the selection.
        if (event.getMetaState() == 8745632) {
            // Every item receives this event, not only the selection, and true is returned so
            // nothing else handles it.
            for (TransformableView item : stickers) {
                item.handleTouch(event);
            }
            if (selected != null) clearSelection();
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mode = NONE;
                // A touch on the selected item's icon wins over selecting another item beneath it;
                // touchIcon sets the mode itself.
                if (selected != null && selected.isInteractive() && touchIcon(x, y)) {
                    break;
                }
                TransformableView hit = findItemAt(x, y);
                // A touch on empty space deselects and returns early, so lastX, lastY and
                // handleTouch are skipped for it.
                if (hit == null) {
                    if (selected != null) clearSelection();
                    return true;
                }
                long now = event.getEventTime();
                // A second tap on the already selected text within the double-tap timeout opens
                // the text editor; the first tap on an item only selects it.
                if (hit == selected && hit instanceof TextSticker && textEditListener != null
                        && now - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
                    textEditListener.onLayerSelected((TextSticker) hit);
                }
                lastTapTime = now;
                if (hit != selected) select(hit);
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Ends the one-finger drag; from here on the event reaches the item only through
                // handleTouch below.
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected == null) break;
                // Moves by the difference from the previous event; e.g. from (100, 100) to (110,
                // 95) shifts the item by +10, -5. The pointer-count check stops dragging while
                // more fingers are down.
                if (mode == DRAG && event.getPointerCount() == 1) {
                    selected.setX(selected.getX() + x - lastX);
                    selected.setY(selected.getY() + y - lastY);
                } else if (mode == ROTATE) {
                    // Adds the angle swept around the item's centre since the last event; e.g.
                    // centre (0, 0), previous point (10, 0) at 0 degrees and new point (0, 10) at
                    // 90 degrees adds 90 degrees.
                    float cx = centerX(), cy = centerY();
                    double delta = Math.toDegrees(Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx));
                    selected.setRotation(selected.getRotation() + (float) delta);
                } else if (mode == SCALE && startDistance > 0) {
                    // The factor is measured against the distance captured when the scale icon was
                    // touched, so it covers the whole gesture, not one event; e.g. 50 px at the
                    // start and 75 px now gives 1.5. The startDistance > 0 check avoids dividing
                    // by zero when the touch began exactly at the centre.
                    float factor = (float) Math.hypot(x - centerX(), y - centerY()) / startDistance;
                    if (selected instanceof StickerItem) {
                        ((StickerItem) selected).applyScale(factor);
                    } else {
                        ((TextSticker) selected).setTextSize(startTextSize * factor);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mode == SCALE && selected instanceof StickerItem) {
                    // Folds the scale of this drag into the sticker's base scale.
                    StickerItem sticker = (StickerItem) selected;
                    sticker.setWidth(sticker.getWidth());
                    sticker.setHeight(sticker.getHeight());
                }
                // Any gesture that set a mode reports a change on release, even if nothing moved.
                if (mode != NONE) onContentChanged();
                mode = NONE;
                break;
        }
        // Stored after every handled event so the next MOVE measures from here.
        lastX = x;
        lastY = y;
        if (selected != null) {
            // The selected item sees every event too, after the canvas has applied its own
            // changes.
            selected.handleTouch(event);
        }
        invalidate();
        return true;
    }

    /** Handles a touch on one of the selected item's corner icons; false when none is hit. */
    private boolean touchIcon(float x, float y) {
        // Corners are checked in the order delete, rotate, scale, flip, so where icons overlap on
        // a tiny item the earlier one wins.
        TransformableView item = selected;
        if (near(x, y, item.getLeftTopX(), item.getLeftTopY())) {
            // Deleting removes the item at once; mode stays NONE, so the rest of this gesture
            // changes nothing.
            stickers.remove(item);
            clearSelection();
            onContentChanged();
            return true;
        }
        if (near(x, y, item.getTopRightX(), item.getTopRightY())) {
            mode = ROTATE;
            return true;
        }
        if (near(x, y, item.getBottomRightX(), item.getBottomRightY())) {
            mode = SCALE;
            // Distance from the centre at the start of the scale, the base for every later factor.
            startDistance = (float) Math.hypot(x - centerX(), y - centerY());
            if (item instanceof TextSticker) startTextSize = ((TextSticker) item).getTextSize();
            return true;
        }
        if (item instanceof StickerItem && near(x, y, item.getLeftBottomX(), item.getLeftBottomY())) {
            ((StickerItem) item).flipHorizontal();
            return true;
        }
        return false;
    }

    private boolean near(float x, float y, float px, float py) {
        // Icons are drawn at 1 / scale of their bitmap size, so the touch radius follows.
        Bitmap icon = BitmapCache.loadBitmap(getContext(), R.drawable.icon_scale);
        // e.g. a 48 px icon at poster scale 2 gives 48 / 2 / 2 = 12 canvas pixels of radius; 12 dp
        // is used when the icon cannot be loaded.
        float radius = (icon != null ? icon.getWidth() / 2f : AppUtils.dpToPxFloat(12, getContext())) / PosterSizes.selectedSize.scale;
        return Math.hypot(x - px, y - py) <= radius;
    }

    /**
     * Midpoint of the top-left and bottom-right corners, which is the box's centre even when it is
     * rotated; requires a selection.
     */
    private float centerX() {
        return (selected.getLeftTopX() + selected.getBottomRightX()) / 2f;
    }

    private float centerY() {
        return (selected.getLeftTopY() + selected.getBottomRightY()) / 2f;
    }

    /** The topmost visible, unlocked item under the point. */
    private TransformableView findItemAt(float x, float y) {
        // Walks from the top layer down; hidden and locked items are skipped so the touch passes
        // through to what lies beneath.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            TransformableView item = stickers.get(i);
            if (!item.isLayerVisible() || item.isLayerLocked()) continue;
            if (item instanceof StickerItem ? ((StickerItem) item).containsPoint(x, y)
                    : item instanceof TextSticker && ((TextSticker) item).containsPoint(x, y)) {
                return item;
            }
        }
        return null;
    }

    public void setBgColorCode(int color) {
        // Each background setter starts a fresh BackgroundInfo so fields of the previous type do
        // not linger, and clears the other drawing sources.
        bgInfo = new BackgroundInfo();
        bgInfo.type = 1;
        bgInfo.color = color;
        bgBitmap = null;
        bgGradient = null;
    }

    public void setBackgroundGradient(GradientDrawable gradient, GradientInfo info) {
        // The drawable is what gets drawn; the GradientInfo is what is saved and later rebuilt.
        bgInfo = new BackgroundInfo();
        bgInfo.type = 3;
        bgInfo.gradient = info;
        bgBitmap = null;
        bgGradient = gradient;
    }

    /**
     * fromResources takes the bundled drawable resId; otherwise a path is decoded, and without a
     * path the image cropped last (AppUtils.croppedBitmap) is used.
     */
    public void setBackgroundImage(String path, int resId, boolean fromResources) {
        BackgroundInfo info = new BackgroundInfo();
        if (fromResources) {
            info.type = 2;
            info.bgId = resId;
            bgBitmap = AppUtils.drawableToBitmap(getContext(), resId);
        } else if (path != null) {
            info.type = 4;
            info.path = path;
            // The view's current size is passed as the decode target, so a call before layout
            // passes 0 x 0.
            bgBitmap = BitmapUtils.decodeSampledRotatedBitmap(getContext(), path, getWidth(), getHeight());
        } else {
            info.type = 5;
            bgBitmap = AppUtils.croppedBitmap;
        }
        bgInfo = info;
        bgGradient = null;
        invalidate();
    }

    public BackgroundInfo getBgClass() {
        // Returns the live object, not a copy.
        return bgInfo;
    }

    /** Restores a saved background; gradients are rebuilt for the current canvas size. */
    public void setBgClass(BackgroundInfo info) {
        // Each case goes through the matching setter; types 0 and 5 match no case, so the drawing
        // sources stay as they were and only bgInfo is replaced.
        switch (info.type) {
            case 1:
                setBackgroundColor(info.color);
                setBgColorCode(info.color);
                break;
            case 2:
                setBackgroundImage(null, info.bgId, true);
                break;
            case 3:
                // Same construction as buildGradient in the gradient dialog; the radius uses the
                // current width, so before layout it comes out as zero.
                GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.valueOf(info.gradient.orientation), info.gradient.colors);
                gradient.setGradientType(info.gradient.gradientType);
                gradient.setGradientRadius(info.gradient.radius * getWidth());
                gradient.setGradientCenter(info.gradient.centerX, info.gradient.centerY);
                setBackgroundGradient(gradient, info.gradient);
                break;
            case 4:
                setBackgroundImage(info.path, 0, false);
                break;
        }
        // The setters stored fresh BackgroundInfo objects; this puts the caller's own object back,
        // so getBgClass returns it afterwards.
        bgInfo = info;
    }

    /**
     * Every item as a StickerInfo copy: stickerType 1 for a sticker (text holds its image file,
     * textColor its colour effect), 2 for a text (alignment holds its alignment mode).
     */
    public StickerInfo[] getStickersAndTextClassArray() {
        // Items are copied in layer order, so an item's array index is its layer.
        StickerInfo[] infos = new StickerInfo[stickers.size()];
        for (int i = 0; i < infos.length; i++) {
            TransformableView item = stickers.get(i);
            // Starts from a copy of the item's state so filling in the type fields does not change
            // the live item.
            StickerInfo info = item.state.copy();
            if (item instanceof StickerItem) {
                StickerItem sticker = (StickerItem) item;
                info.stickerType = 1;
                // A sticker without a stored file is written out as a PNG now; if that fails, text
                // stays null and setStickersAndTextClassArray drops the sticker when restoring.
                info.text = sticker.getText() != null ? sticker.getText() : saveStickerBitmap(sticker.getBitmap());
                info.textColor = sticker.getColorValue();
            } else {
                info.stickerType = 2;
                info.alignment = ((TextSticker) item).getAlignmentMode();
            }
            infos[i] = info;
        }
        return infos;
    }

    private String saveStickerBitmap(Bitmap bitmap) {
        // Timestamp plus nanoTime keeps the names apart when several stickers are saved in one
        // pass.
        File file = new File(getContext().getFilesDir(), "stickers/" + AppUtils.getTimestamp() + "_" + System.nanoTime() + ".png");
        // Creates the stickers folder on first use; mkdirs does nothing if it already exists.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and keeps transparency; the quality value is ignored for it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getPath();
        } catch (Exception e) {
            return null;
        }
    }

    public void setStickersAndTextClassArray(StickerInfo[] infos) {
        // Replaces everything: the list and the selection are cleared first, so null input leaves
        // an empty canvas without calling onContentChanged.
        stickers.clear();
        selected = null;
        if (infos == null) return;
        for (StickerInfo info : infos) {
            // Type 2 rebuilds a text; any other type with a file path rebuilds a sticker, and
            // entries with neither are dropped.
            if (info.stickerType == 2) {
                TextSticker text = new TextSticker(info.text, getWidth(), getHeight(), getContext());
                text.state = info.copy();
                text.setFontFace(info.fontPath);
                text.setAlignmentMode(info.alignment);
                text.setGradient(info.gradient);
                stickers.add(text);
            } else if (info.text != null) {
                Bitmap bitmap = BitmapUtils.decodeSampledRotatedBitmap(getContext(), info.text, getWidth(), getHeight());
                // An unreadable file drops that one sticker and the loop goes on.
                if (bitmap == null) continue;
                StickerItem sticker = new StickerItem(getContext(), info.posX, info.posY, bitmap, info.scaleX, info.scaleY, true, 0, false, bitmap.getWidth(), bitmap.getHeight());
                sticker.state = info.copy();
                // scaleX and scaleY are reapplied as the base size after the state copy, then the
                // corners are recomputed so hit tests and icons match the restored size.
                sticker.setWidth(info.scaleX);
                sticker.setHeight(info.scaleY);
                sticker.setColorEffect(info.textColor, info.shadowLayer);
                sticker.setGradient(info.gradient);
                // Keeping the path means a later save reuses this file instead of writing a new
                // PNG.
                sticker.setText(info.text);
                sticker.updateCorners();
                stickers.add(sticker);
            }
        }
        onContentChanged();
    }

    /** Restores the items and puts the given words, in order, into the texts. */
    public void restoreStickers(StickerInfo[] infos, String[] words) {
        // Words go to the texts in layer order, bottom first; extra words are ignored and texts
        // beyond the word count keep their saved text, e.g. three texts and two words change only
        // the bottom two.
        setStickersAndTextClassArray(infos);
        int next = 0;
        for (TransformableView item : stickers) {
            if (item instanceof TextSticker && next < words.length) {
                ((TextSticker) item).setText(words[next++]);
            }
        }
    }
}
