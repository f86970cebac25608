/*
 * Tests the collage editor (MainEditorActivity), opened from the home collage tile: backgrounds,
 * adding items, touch and slider tools, the layers panel, save, share, back handling, face-swap
 * opening and reloading a saved poster. The editing layout holds three StickerCanvasView children:
 * the background canvas at index 0 and the item canvas at index 2. The helpers find views in the
 * most recently opened editor and drive clicks, touches and dialog buttons through the real views.
 * They idle the main looper after each step and draw the item canvas before reading an item's
 * corner coordinates. Many checks read statics in AppUtils and PosterSizes that later steps also
 * change.
 */
package com.galnotor.photocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotor.photocutpaste.main_editor.MainEditorActivity;
import com.galnotor.photocutpaste.main_editor.StickerItem;
import com.galnotor.photocutpaste.main_editor.TransformableView;
import com.galnotor.photocutpaste.main_editor.model.ImageCropInfo;
import com.galnotor.photocutpaste.main_editor.model.PosterSizes;
import com.galnotor.photocutpaste.main_editor.views.ColorTabview2;
import com.galnotor.photocutpaste.main_editor.views.CropView;
import com.galnotor.photocutpaste.main_editor.views.StickerCanvasView;
import com.galnotor.photocutpaste.util.Actions;
import com.galnotor.photocutpaste.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The collage editor, opened from the home screen's collage tile. */
@RunWith(RobolectricTestRunner.class)
public class CollageEditorTest {

    /**
     * Set by openEditor. Every helper below reads its views from this most recently opened editor.
     */
    private MainEditorActivity editor;

    /**
     * The extras passed in are merged into the tile's own intent, so the editor receives both.
     */
    private MainEditorActivity openEditor(Intent extra) throws Exception {
        MainActivity home = AppStartTest.startHome();
        home.findViewById(R.id.photo_collage).performClick();
        idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        if (extra != null) intent.putExtras(extra);
        editor = Robolectric.buildActivity(MainEditorActivity.class, intent).setup().get();
        idle();
        return editor;
    }

    private void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private ViewGroup editingLayout() {
        return editor.findViewById(R.id.editingLayout);
    }

    private StickerCanvasView bgCanvas() {
        // The background canvas, whose current background is read through getBgClass.
        return (StickerCanvasView) editingLayout().getChildAt(0);
    }

    private StickerCanvasView items() {
        // The item canvas, which holds the stickers, their selection and their layer order.
        return (StickerCanvasView) editingLayout().getChildAt(2);
    }

    private void click(int id) {
        editor.findViewById(id).performClick();
        idle();
    }

    private static File png(File file, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, color);
        b.setPixels(px, 0, w, 0, 0, w, h);
        // Creates the parent folders so that files can go into the public Pictures folder as well
        // as the cache.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Clicks the first row's image in the RecyclerView of the latest dialog. */
    private void pickFirstInDialog(int imageId) {
        clickRow(ShadowDialog.getLatestDialog().findViewById(R.id.stickersDialogMainRecyclerView), 0, imageId);
    }

    /**
     * Measures and lays out the list at 600 x 800 so the RecyclerView binds rows. Without a
     * layout, findViewHolderForAdapterPosition returns null.
     */
    private void clickRow(RecyclerView list, int position, int viewId) {
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 800);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId).performClick();
        idle();
    }

    private static void layOut(View view, int width) {
        // An exact width with an unspecified height lets the view choose its own height. It is
        // then drawn once into a bitmap of its laid-out size before it is tapped.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void tapView(View view, float x, float y) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // An event at (x, y) in the view's own coordinates, with both times set to 0.
            MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /**
     * Presses OK on the latest AlertDialog and lets its result run.
     */
    private void okLatestDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private StickerItem addBundledSticker() {
        // Adds the first bundled sticker from the icons dialog. The new item is expected to be
        // selected, and the canvas is drawn so its corners are up to date.
        click(R.id.btnShowIcons);
        pickFirstInDialog(R.id.category_sticker_image);
        drawItems();
        return (StickerItem) items().getSelectedElement();
    }

    /** A camera app on the device, and the photo it takes written where the app asked. */
    private void allowCamera() throws Exception {
        // Registers an app for ACTION_IMAGE_CAPTURE so the editor's camera option finds a handler.
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "Camera";
        shadowOf(editor.getPackageManager()).addResolveInfoForIntent(new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE), camera);
    }

    private org.robolectric.shadows.ShadowActivity.IntentForResult takePhoto(int color) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult shot = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // No camera runs. A 90 x 160 PNG of the given colour is written at capturedImagePath,
        // where the editor reads the photo after a result that carries no data.
        png(new File(com.galnotor.photocutpaste.util.BitmapUtils.capturedImagePath), 90, 160, color);
        return shot;
    }

    private void drawItems() {
        items().draw(new Canvas(Bitmap.createBitmap(items().getWidth(), items().getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Each touch is followed by a draw, so later reads of the item's corners see where it now is.
     */
    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        items().dispatchTouchEvent(e);
        e.recycle();
        drawItems();
    }

    @Test
    public void opensWithAPosterSizeAndAnEmptyPoster() throws Exception {
        openEditor(null);
        // A fresh editor has a 1024 x 1024 editing layout with three canvases, no items, no
        // background and the item options hidden.
        assertEquals(1024, editingLayout().getWidth());
        assertEquals(1024, editingLayout().getHeight());
        assertEquals(3, editingLayout().getChildCount());
        assertEquals(1024, items().getWidth());
        assertTrue(PosterSizes.selectedSize.scale > 0);
        assertTrue(items().getStickers().isEmpty());
        assertFalse(bgCanvas().hasBackground());
        assertEquals(View.GONE, editor.findViewById(R.id.layoutSelectedItemOptions).getVisibility());

        // laid out with the ok tag before any size is chosen, the poster area takes the first size
        View poster = editor.findViewById(R.id.posterViewLayout);
        // The ok tag is set before this layout pass, and the selected size is cleared, so the pass
        // must choose a size itself.
        poster.setTag(editor.getString(R.string.ok));
        PosterSizes.selectedSize = null;
        poster.layout(0, 0, 500, 500);
        // When no size was chosen, the first entry of PosterSizes.sizes is taken.
        assertSame(PosterSizes.sizes[0], PosterSizes.selectedSize);
    }

    @Test
    public void backgroundFromColourGradientBundledImageAndCroppedGalleryPhoto() throws Exception {
        openEditor(null);
        click(R.id.naBtnTextureBg);
        assertTrue(editor.findViewById(R.id.layoutBackgroundOptions).isShown());

        click(R.id.btnBGFromColorPicker);
        // The background types seen in this test are 1 after a colour, 3 after a gradient, 2 after
        // a bundled image and 5 after a cropped photo.
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Accepting the picker without changing it gives Color.RED.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, bgCanvas().getBgClass().type);
        assertEquals(Color.RED, bgCanvas().getBgClass().color);

        click(R.id.btnBGFromGradient);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(3, bgCanvas().getBgClass().type);
        assertNotNull(bgCanvas().getBgClass().gradient);

        click(R.id.btnBGFromImages);
        pickFirstInDialog(R.id.category_sticker_image);
        assertEquals(2, bgCanvas().getBgClass().type);
        assertEquals(Actions.galleryResIds[0], bgCanvas().getBgClass().bgId);

        // a gallery photo goes through the crop screen at the poster's ratio
        File photo = png(new File(editor.getCacheDir(), "bg.png"), 300, 200, Color.GREEN);
        // The photo is 300 x 200 and green.
        click(R.id.naBtnTextureBg);
        click(R.id.btnBGFromGallery);
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        // After a gallery pick, the editor starts EffectNCropActivity for a result instead of
        // setting the background directly.
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(EffectNCropActivity.class.getName(), crop.getComponent().getClassName());
        EffectNCropActivity cropScreen = Robolectric.buildActivity(EffectNCropActivity.class, crop).setup().get();
        idle();
        // Flips, then turns right. doneCropping sets RESULT_OK and leaves a cut in
        // AppUtils.croppedBitmap, which is square here because the poster is square.
        cropScreen.flipHorizontal(null);
        cropScreen.rotateRight(null);
        cropScreen.doneCropping(null);
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());
        assertNotNull(AppUtils.croppedBitmap);
        assertEquals(AppUtils.croppedBitmap.getWidth(), AppUtils.croppedBitmap.getHeight());
        // the crop info tells the same edit: a horizontal flip, a right turn, the cut's size
        ImageCropInfo info = ((CropView) ((ViewGroup) cropScreen.findViewById(R.id.cropViewLayout)).getChildAt(0)).getCroppedImageInfo();
        // The crop info must record the same flip, a 90° turn and the cut's size to within 1
        // pixel.
        assertTrue(info.flippedHorizontal);
        assertFalse(info.flippedVertical);
        assertEquals(90, info.rotation, 0);
        assertEquals(AppUtils.croppedBitmap.getWidth(), info.cropWidth, 1);
        assertEquals(AppUtils.croppedBitmap.getHeight(), info.cropHeight, 1);
        // The result intent is empty, so the type-5 background must come from the state the crop
        // screen left behind.
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(5, bgCanvas().getBgClass().type);

        // a camera photo goes the same way; cancelling the crop keeps the background
        click(R.id.naBtnTextureBg);
        click(R.id.btnBGFromColorPicker);
        // a tap in the picker's swatch strip redraws it; grown wider, it reads a tap in the new part
        ColorTabview2 tabs = (ColorTabview2) shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getView();
        // Taps are placed 20 dp in from an edge, so dp converts that inset to pixels.
        float dp = editor.getResources().getDisplayMetrics().density;
        layOut(tabs, 300);
        shadowOf(tabs).clearWasInvalidated();
        // A tap at mid-width, 20 dp above y = 300, must invalidate the swatch strip.
        tapView(tabs, 150, 300 - 20 * dp);
        assertTrue(shadowOf(tabs).wasInvalidated());
        // Laid out again at 600 wide, a tap 20 dp from the new right edge lands in the part the
        // strip gained. OK then closes the picker.
        layOut(tabs, 600);
        tapView(tabs, 600 - 20 * dp, 100);
        okLatestDialog();
        click(R.id.naBtnTextureBg);
        allowCamera();
        click(R.id.btnBGFromCamera);
        org.robolectric.shadows.ShadowActivity.IntentForResult shot = takePhoto(Color.YELLOW);
        // A camera result carries no data, and the editor takes the photo from capturedImagePath.
        shadowOf(editor).receiveResult(shot.intent, Activity.RESULT_OK, null);
        idle();
        org.robolectric.shadows.ShadowActivity.IntentForResult crop2 = shadowOf(editor).getNextStartedActivityForResult();
        // 20 is the crop request code, and the photo's path is passed as the "image" extra.
        assertEquals(20, crop2.requestCode);
        assertEquals(com.galnotor.photocutpaste.util.BitmapUtils.capturedImagePath, crop2.intent.getStringExtra("image"));
        cropScreen = Robolectric.buildActivity(EffectNCropActivity.class, crop2.intent).setup().get();
        // cancel sets RESULT_CANCELED. The background stays at type 1 from the colour picked just
        // before.
        cropScreen.cancel(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cropScreen).getResultCode());
        shadowOf(editor).receiveResult(crop2.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(1, bgCanvas().getBgClass().type);
    }

    @Test
    public void backgroundPhotoAfterAClosedAddImageDialogStillGoesThroughTheCropToTheBackground() throws Exception {
        openEditor(null);
        // An add-image dialog that was opened and then closed must not turn the next background
        // photo into an item. No sticker is added and the crop screen still follows.
        click(R.id.naBtnAddImage);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_close_btn).performClick();
        File photo = png(new File(editor.getCacheDir(), "bg.png"), 300, 200, Color.GREEN);
        click(R.id.naBtnTextureBg);
        click(R.id.btnBGFromGallery);
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        assertTrue(items().getStickers().isEmpty());
        Intent crop = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(EffectNCropActivity.class.getName(), crop.getComponent().getClassName());
        Robolectric.buildActivity(EffectNCropActivity.class, crop).setup().get().doneCropping(null);
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals(5, bgCanvas().getBgClass().type);
        assertTrue(items().getStickers().isEmpty());
    }

    @Test
    public void itemsFromBundledStickerCutOutAndGalleryPhoto() throws Exception {
        // A cut-out PNG written into the app's Pictures folder before the editor opens, so it is
        // the one the cut-outs dialog offers first.
        File cutOut = png(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "PhotoCutPaste-By-ExampleStudio/CPPE_IMG_cut.png"), 80, 120, Color.RED);
        openEditor(null);
        // A bundled sticker from the icons dialog. Adding it shows the selected-item options.
        click(R.id.btnShowIcons);
        pickFirstInDialog(R.id.category_sticker_image);
        assertEquals(1, items().getStickers().size());
        assertTrue(editor.findViewById(R.id.layoutSelectedItemOptions).isShown());

        click(R.id.naBtnSticker);
        pickFirstInDialog(R.id.sticker_image);
        assertEquals(2, items().getStickers().size());
        StickerItem cut = (StickerItem) items().getStickers().get(1);
        // A cut-out item keeps its file path as its text.
        assertEquals(cutOut.getPath(), cut.getText());
        assertEquals(80, cut.getBitmap().getWidth());

        File photo = png(new File(editor.getCacheDir(), "item.png"), 60, 40, Color.BLUE);
        click(R.id.naBtnAddImage);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_pick_btn).performClick();
        idle();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        idle();
        assertEquals(3, items().getStickers().size());
        // A gallery photo becomes an item at its own size, so 60 wide.
        assertEquals(60, ((StickerItem) items().getStickers().get(2)).getBitmap().getWidth());

        click(R.id.naBtnAddImage);
        allowCamera();
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_pick_btn).performClick();
        idle();
        shadowOf(editor).receiveResult(takePhoto(Color.CYAN).intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(4, items().getStickers().size());
        StickerItem shot = (StickerItem) items().getStickers().get(3);
        // A camera item keeps capturedImagePath as its text. Its bitmap is the written 90 x 160
        // photo, checked by its middle pixel at (45, 80).
        assertEquals(com.galnotor.photocutpaste.util.BitmapUtils.capturedImagePath, shot.getText());
        assertEquals(Color.CYAN, shot.getBitmap().getPixel(45, 80));
    }

    private static MotionEvent twoFinger(long t, int action, float x0, float y0, float x1, float y1) {
        // Two pointers with ids 0 and 1 at the given points. For POINTER_DOWN and POINTER_UP, the
        // action carries the pointer index in its high bits.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        coords[0].x = x0; coords[0].y = y0; coords[1].x = x1; coords[1].y = y1;
        return MotionEvent.obtain(t, t, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private void seek(int toolId, int progress) {
        click(toolId);
        assertTrue(editor.findViewById(R.id.common_seekbar_option_layout).isShown());
        SeekBar bar = editor.findViewById(R.id.common_seekbar_view);
        // Moving to a different value first makes the second setProgress a real change. SeekBar
        // only notifies its listener on a change, so the tool reacts even when the bar already sat
        // at the target.
        bar.setProgress(progress == 0 ? 100 : 0);
        bar.setProgress(progress);
    }

    @Test
    public void itemToolsOnTheSelectedSticker() throws Exception {
        openEditor(null);
        // an arrow held with nothing selected, then let go: the item added after stays put
        View right = editor.findViewById(R.id.goRight);
        // Holds the right arrow for a second of looper time with nothing selected, then lets it
        // go.
        long t0 = SystemClock.uptimeMillis();
        right.dispatchTouchEvent(MotionEvent.obtain(t0, t0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        right.dispatchTouchEvent(MotionEvent.obtain(t0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        StickerItem sticker = addBundledSticker();
        float x0 = sticker.getX(), y0 = sticker.getY();
        // Another second passes after the sticker is added. Any repeat left running from the held
        // arrow would move it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(x0, sticker.getX(), 0);
        // The centre of the item's drawn corners, used as the drag start.
        float cx = (sticker.getLeftTopX() + sticker.getBottomRightX()) / 2, cy = (sticker.getLeftTopY() + sticker.getBottomRightY()) / 2;

        // drag with one finger
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        // A one-finger drag of (30, 20) must shift the item's position by the same amount, to
        // within half a pixel.
        touch(MotionEvent.ACTION_MOVE, cx + 30, cy + 20);
        touch(MotionEvent.ACTION_UP, cx + 30, cy + 20);
        assertEquals(x0 + 30, sticker.getX(), 0.5);
        assertEquals(y0 + 20, sticker.getY(), 0.5);

        // two fingers spread to twice their distance: the sticker grows
        float w0 = sticker.getWidth();
        // The centre moved with the drag.
        cx += 30; cy += 20;
        long t = SystemClock.uptimeMillis();
        // The first finger goes down 100 px left of the centre, and the second joins 100 px right.
        // Four moves spread them 25 px per step to 200 px on each side, doubling their distance
        // from 200 to 400. Then the second finger lifts, then the first.
        touch(MotionEvent.ACTION_DOWN, cx - 100, cy);
        int pointerDown = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        int pointerUp = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        items().dispatchTouchEvent(twoFinger(t, pointerDown, cx - 100, cy, cx + 100, cy));
        for (int i = 1; i <= 4; i++) {
            items().dispatchTouchEvent(twoFinger(t + i * 20, MotionEvent.ACTION_MOVE, cx - 100 - 25 * i, cy, cx + 100 + 25 * i, cy));
        }
        items().dispatchTouchEvent(twoFinger(t + 100, pointerUp, cx - 200, cy, cx + 200, cy));
        touch(MotionEvent.ACTION_UP, cx - 200, cy);
        // The check requires growth past 1.5 times the start, not exactly double.
        assertTrue("two-finger scale " + w0 + " -> " + sticker.getWidth(), sticker.getWidth() > w0 * 1.5f);

        // arrows nudge by one pixel
        float x1 = sticker.getX();
        // Down and up with no looper time between them nudge the item by exactly one pixel.
        editor.findViewById(R.id.goRight).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        editor.findViewById(R.id.goRight).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(x1 + 1, sticker.getX(), 0.01);

        // corner icons: flip (bottom left), rotate (top right), scale (bottom right)
        drawItems();
        // A tap on the bottom-left icon mirrors the item, so flipX becomes -1.
        touch(MotionEvent.ACTION_DOWN, sticker.getLeftBottomX(), sticker.getLeftBottomY());
        touch(MotionEvent.ACTION_UP, sticker.getLeftBottomX(), sticker.getLeftBottomY());
        assertEquals(-1, sticker.state.flipX, 0);
        float w1 = sticker.getWidth();
        float bx = sticker.getBottomRightX(), by = sticker.getBottomRightY();
        float mx = (sticker.getLeftTopX() + bx) / 2, my = (sticker.getLeftTopY() + by) / 2;
        // Dragging the bottom-right handle to twice its distance from the centre must double the
        // width, to within 5%.
        touch(MotionEvent.ACTION_DOWN, bx, by);
        touch(MotionEvent.ACTION_MOVE, mx + (bx - mx) * 2, my + (by - my) * 2);
        touch(MotionEvent.ACTION_UP, mx + (bx - mx) * 2, my + (by - my) * 2);
        assertEquals(w1 * 2, sticker.getWidth(), w1 * 0.05);
        float rx = sticker.getTopRightX(), ry = sticker.getTopRightY();
        mx = (sticker.getLeftTopX() + sticker.getBottomRightX()) / 2; my = (sticker.getLeftTopY() + sticker.getBottomRightY()) / 2;
        // The top-right handle's offset from the centre (dx, dy) is moved to (-dy, dx). With y
        // pointing down this is a quarter turn clockwise, so (10, -10) goes to (10, 10) and
        // rotation ends near 90°.
        touch(MotionEvent.ACTION_DOWN, rx, ry);
        // a quarter turn clockwise about the centre
        touch(MotionEvent.ACTION_MOVE, mx - (ry - my), my + (rx - mx));
        touch(MotionEvent.ACTION_UP, mx - (ry - my), my + (rx - mx));
        assertEquals(90, sticker.getRotation(), 1);

        // sliders: rotate, scale, opacity, hue
        seek(R.id.btnRotateItem, 50);
        // The rotate slider at 50 gives 180°, so 25 gives a quarter turn, as used later.
        assertEquals(180, sticker.getRotation(), 0.5);
        // the scale slider runs from the sticker's minimum scale to 3 more, over its current size
        seek(R.id.btnScaleItem, 0);
        float smallest = sticker.getWidth();
        ((SeekBar) editor.findViewById(R.id.common_seekbar_view)).setProgress(100);
        float min = sticker.getMinimumScale();
        // With minimum scale m, progress 0 gives m and progress 100 gives m + 3, so the widths
        // differ by a factor of (m + 3) / m. For example, m = 0.5 gives 7.
        assertEquals((min + 3) / min, sticker.getWidth() / smallest, 0.01);
        seek(R.id.naBtnOpacity, 100);
        // Opacity at 100 gives an alpha of 0.
        assertEquals(0, sticker.getAlpha());
        seek(R.id.naBtnStickerFilter, 75);
        // The hue slider at 75 sets colour mode 4 with value 90.
        assertEquals(4, sticker.getColorEffectMode());
        assertEquals(90, sticker.getColorValue());

        // stroke colour, fill colour, no colour, gradient
        RecyclerView strip = editor.findViewById(R.id.recycler_view_for_font_n_color);
        // Each colour tool followed by a strip row sets a mode and that row's colour: the stroke
        // tool with row 1 gives mode 3, and the fill tool with row 2 gives mode 2. Clear gives
        // mode 1 with transparent, and the gradient tool sets state.gradient.
        click(R.id.naBtnTextColor);
        clickRow(strip, 1, R.id.color_view);
        assertEquals(3, sticker.getColorEffectMode());
        assertEquals(-206266062, sticker.getColorValue());
        click(R.id.naBtnItemColor);
        clickRow(strip, 2, R.id.color_view);
        assertEquals(2, sticker.getColorEffectMode());
        assertEquals(-13197489, sticker.getColorValue());
        click(R.id.naBtnClearColor);
        assertEquals(1, sticker.getColorEffectMode());
        assertEquals(Color.TRANSPARENT, sticker.getColorValue());
        click(R.id.naBtnItemGradient);
        okLatestDialog();
        assertNotNull(sticker.state.gradient);

        // refine in the edit screen: the edited bitmap comes back through AppUtils.lastBitmap
        click(R.id.naBtnRefineSticker);
        org.robolectric.shadows.ShadowActivity.IntentForResult refine = shadowOf(editor).getNextStartedActivityForResult();
        // 4322 is the refine request code. refine_crop_type is 4 here, against 1 from the auto
        // face cut.
        assertEquals(4322, refine.requestCode);
        assertEquals(4, refine.intent.getIntExtra("refine_crop_type", 0));
        assertSame(sticker.getBitmap(), AppUtils.lastBitmap);
        Bitmap edited = Bitmap.createBitmap(sticker.getBitmap().getWidth(), sticker.getBitmap().getHeight(), Bitmap.Config.ARGB_8888);
        // Acts as the edit screen by placing a new bitmap in AppUtils.lastBitmap. Delivering
        // RESULT_OK then makes the editor take it for the sticker, with no idle needed.
        AppUtils.lastBitmap = edited;
        shadowOf(editor).receiveResult(refine.intent, Activity.RESULT_OK, new Intent());
        assertSame(edited, sticker.getBitmap());

        // duplicate, send to back, bring to front
        click(R.id.copyItem);
        // The copy is added above the original and becomes the selection.
        assertEquals(2, items().getStickers().size());
        StickerItem copy = (StickerItem) items().getStickers().get(1);
        assertSame(copy, items().getSelectedElement());
        // Stickers are stored in drawing order, so send to back moves the copy to index 0 and
        // bring to front returns it to the top.
        click(R.id.btnSendToBack);
        assertSame(copy, items().getStickers().get(0));
        click(R.id.btnBringToFront);
        assertSame(copy, items().getStickers().get(1));

        // delete icon (top left)
        drawItems();
        // A down on the top-left delete icon removes the item on its own and clears the selection.
        touch(MotionEvent.ACTION_DOWN, copy.getLeftTopX(), copy.getLeftTopY());
        assertEquals(1, items().getStickers().size());
        assertNull(items().getSelectedElement());
    }

    @Test
    public void layersPanelLocksHidesRemovesAndReorders() throws Exception {
        openEditor(null);
        // With no items, showLayers only shows a toast.
        editor.showLayers(null);
        assertEquals(editor.getString(R.string.add_more_items_to_rearrange), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        StickerItem first = addBundledSticker();
        StickerItem second = addBundledSticker();
        StickerItem third = addBundledSticker();
        editor.showLayers(null);
        RecyclerView list = editor.findViewById(R.id.layer_items_recyler_view);
        // Rows follow the item list's order, so row 0 is the first sticker added and row 1 the
        // second.
        clickRow(list, 0, R.id.item_lock_state);
        assertTrue(first.isLayerLocked());
        clickRow(list, 1, R.id.item_visibility);
        assertFalse(second.isLayerVisible());
        // a locked or hidden item is not picked by a tap
        items().getStickers().remove(third);
        // With third removed, only the locked first and the hidden second lie under the tap, and
        // neither may be picked.
        drawItems();
        float cx = (first.getLeftTopX() + first.getBottomRightX()) / 2, cy = (first.getLeftTopY() + first.getBottomRightY()) / 2;
        touch(MotionEvent.ACTION_DOWN, cx, cy);
        touch(MotionEvent.ACTION_UP, cx, cy);
        assertNull(items().getSelectedElement());
        items().getStickers().add(third);
        // third is put back, so the adapter is told its list changed before the rows are used
        // again.
        list.getAdapter().notifyDataSetChanged();
        // drag the top row to the bottom
        ((com.galnotor.photocutpaste.main_editor.layers.LayerAdapter) list.getAdapter()).onRowMoved(2, 0);
        // onRowMoved(2, 0) takes the item at index 2 to index 0 and shifts the rest up, so [first,
        // second, third] becomes [third, first, second].
        assertSame(third, items().getStickers().get(0));
        assertSame(first, items().getStickers().get(1));
        // Removing row 0 drops third, which is now at the bottom.
        clickRow(list, 0, R.id.item_remove);
        assertEquals(2, items().getStickers().size());
        assertFalse(items().getStickers().contains(third));
    }

    @Test
    public void saveWritesJsonAndJpegAndOpensThePreview() throws Exception {
        openEditor(null);
        // A bundled background image plus one bundled sticker, enough for both a JPEG and a
        // non-empty JSON.
        click(R.id.btnBGFromImages);
        pickFirstInDialog(R.id.category_sticker_image);
        addBundledSticker();
        editor.save(null);
        // The save is expected to finish within 400 ms of looper time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        File[] jpegs = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "PhotoCutPaste-By-ExampleStudio/CollagePhotos").listFiles();
        assertEquals(1, jpegs.length);
        // The name is CPPE_IMG_ followed by a character that is not an underscore, unlike the
        // CPPE_IMG__share prefix used by share.
        assertTrue(jpegs[0].getName().matches("CPPE_IMG_[^_].*\\.jpg") && jpegs[0].length() > 0);
        File[] jsons = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "HINDI_POSTERS").listFiles();
        assertEquals(1, jsons.length);
        // The poster JSON goes to a Documents folder under the same name, with .txt in place of
        // .jpg.
        assertEquals(jpegs[0].getName().replace(".jpg", ".txt"), jsons[0].getName());
        Intent preview = shadowOf(editor).getNextStartedActivity();
        assertEquals(FinalImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(Uri.fromFile(jpegs[0]), preview.getParcelableExtra("image_uri"));
        // Save opens FinalImagePreviewActivity with the JPEG's file Uri and finishes the editor.
        assertTrue(editor.isFinishing());

        // the picture the save captures: the background, then the sticker once, without its handles
        String drawn = shadowOf(editor.captureWithBorder((android.widget.RelativeLayout) editingLayout())).getDescription();
        // The shadow bitmap lists the drawables in the order they were drawn, so comparing indices
        // shows the background is drawn first.
        String background = editor.getResources().getResourceEntryName(Actions.galleryResIds[0]);
        String sticker = editor.getResources().getResourceEntryName(Actions.stickerResIds[0]);
        // Splitting on the name plus a trailing space counts whole-name draws only. One part more
        // than the number of matches gives exactly one sticker draw.
        assertEquals(1, drawn.split("drawable/" + sticker + " ").length - 1);
        assertTrue(drawn.indexOf("drawable/" + background) < drawn.indexOf("drawable/" + sticker + " "));
        // No delete icon in the picture means the selection handles are left out of the capture.
        assertFalse(drawn.contains("icon_delete"));
    }

    @Test
    public void shareSavesAndSendsThePicture() throws Exception {
        openEditor(null);
        addBundledSticker();
        // a picture that can't be written: the editor says so and its progress dialog closes
        File blocker = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "PhotoCutPaste-By-ExampleStudio");
        blocker.getParentFile().mkdirs();
        // A plain file where the app's folder belongs means that folder cannot be created, so
        // writing the picture fails.
        assertTrue(blocker.createNewFile());
        editor.share(null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(editor.getString(R.string.image_save_error), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The blocking file is removed so the second share can write.
        assertTrue(blocker.delete());

        editor.share(null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        File sent = new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        // The shared file carries the CPPE_IMG__share prefix and goes out as ACTION_SEND inside a
        // chooser. Unlike save, share leaves the editor open.
        assertTrue(sent.getName().startsWith("CPPE_IMG__share"));
        assertTrue(sent.length() > 0);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void backClosesPanelsOneByOneThenAsksBeforeLeaving() throws Exception {
        openEditor(null);
        addBundledSticker();
        // Opens the rotate slider, then the background panel on top of it.
        click(R.id.btnRotateItem);
        click(R.id.naBtnTextureBg);
        // Each back press closes one layer: the background panel, then the slider, then the item
        // options. Only the fourth press asks before leaving, and OK on that dialog finishes the
        // editor.
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.layoutBackgroundOptions).getVisibility());
        assertTrue(editor.findViewById(R.id.common_seekbar_option_layout).isShown());
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.common_seekbar_option_layout).getVisibility());
        editor.onBackPressed();
        assertEquals(View.GONE, editor.findViewById(R.id.layoutSelectedItemOptions).getVisibility());
        assertFalse(editor.isFinishing());
        editor.onBackPressed();
        idle();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void faceSwapShowsThePhotoAndTheSwappedFace() throws Exception {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        File photo = png(new File(app.getCacheDir(), "swap.png"), 200, 300, Color.GRAY);
        // The face statics are set before opening, in the state the face-swap screen's refine
        // leaves them.
        AppUtils.cachedFace = new com.galnotor.photocutpaste.util.FaceData();
        AppUtils.cachedFace.bitmapUri = Uri.fromFile(photo);
        AppUtils.cachedFace.pathContour = new android.graphics.Path();
        // The contour box is 50..150 by 60..180 in photo coordinates, with its centre at (100,
        // 120).
        AppUtils.cachedFace.pathContour.addRect(50, 60, 150, 180, android.graphics.Path.Direction.CW);
        AppUtils.currentFace = new com.galnotor.photocutpaste.util.FaceData();
        AppUtils.currentFace.faceBitmap = Bitmap.createBitmap(40, 48, Bitmap.Config.ARGB_8888);
        openEditor(new Intent().putExtra("edit_face_swap", true));
        assertEquals(2, items().getStickers().size());
        StickerItem shown = (StickerItem) items().getStickers().get(0);
        StickerItem face = (StickerItem) items().getStickers().get(1);
        assertEquals(200, shown.getBitmap().getWidth());
        assertSame(AppUtils.currentFace.faceBitmap, face.getBitmap());
        // the photo is drawn fitted into the 1024 x 1024 poster and centred (its corners carry the
        // same border on each side, so their difference gives the scale)
        drawItems();
        // The 200 x 300 photo fits the 1024 poster by height: 1024 / 300 ≈ 3.41, drawn at about
        // 682.7 x 1024.
        float scale = 1024 / 300f;
        float drawnW = shown.getBottomRightX() - shown.getLeftTopX(), drawnH = shown.getBottomRightY() - shown.getLeftTopY();
        // Height minus width cancels the shared border: (1024 + b) - (682.7 + b) = 341.3, which is
        // 100 × scale.
        assertEquals(scale, (drawnH - drawnW) / 100, 0.01);
        assertEquals(512, (shown.getLeftTopX() + shown.getBottomRightX()) / 2, 1);
        assertEquals(512, (shown.getLeftTopY() + shown.getBottomRightY()) / 2, 1);
        // the face is drawn over the contour's box (50..150 x 60..180 in the photo)
        assertEquals(512 + (100 - 100) * scale, (face.getLeftTopX() + face.getBottomRightX()) / 2, 2);
        // The contour centre (100, 120) sits 0 across and 30 up from the photo centre (100, 150).
        // Scaled, that puts the face's centre 102.4 above 512, at about 409.6.
        assertEquals(512 + (120 - 150) * scale, (face.getLeftTopY() + face.getBottomRightY()) / 2, 2);
    }

    // ---- the rules the jobs rest on ----

    private String drawnItems() {
        // Draws the item canvas into a fresh bitmap and returns the shadow's record of what was
        // drawn, in order.
        Bitmap target = Bitmap.createBitmap(items().getWidth(), items().getHeight(), Bitmap.Config.ARGB_8888);
        items().draw(new Canvas(target));
        return shadowOf(target).getDescription();
    }

    private void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
    }

    @Test
    public void aTapPicksTheTopmostItemUnderItAndTheIconsTurnWithTheItem() throws Exception {
        openEditor(null);
        StickerItem lower = addBundledSticker();
        // A second bundled sticker, added straight onto the canvas, becomes the selection and sits
        // above the first.
        items().addStickerResource(Actions.stickerResIds[1]);
        StickerItem upper = (StickerItem) items().getSelectedElement();
        drawItems();
        // A point 40 px inside the lower item's top-left corner, where both items overlap.
        float x = lower.getLeftTopX() + 40, y = lower.getLeftTopY() + 40;
        // A tap at (1000, 1000) hits no item, so it clears the selection and hides the item
        // options.
        tap(1000, 1000);
        assertNull(items().getSelectedElement());
        assertEquals(View.GONE, editor.findViewById(R.id.layoutSelectedItemOptions).getVisibility());
        tap(x, y);
        assertSame(upper, items().getSelectedElement());
        assertTrue(editor.findViewById(R.id.layoutSelectedItemOptions).isShown());
        // Moving the upper item to layer 0 puts it underneath, so the same tap now picks the lower
        // one.
        items().moveToLayer(upper, 0);
        tap(1000, 1000);
        tap(x, y);
        assertSame(lower, items().getSelectedElement());

        // turned a quarter about its centre, its delete corner moves to where the top right was
        float topRightX = lower.getTopRightX(), topRightY = lower.getTopRightY();
        // 25 on the rotate slider is a quarter turn.
        seek(R.id.btnRotateItem, 25);
        drawItems();
        assertEquals(topRightX, lower.getLeftTopX(), 1);
        assertEquals(topRightY, lower.getLeftTopY(), 1);
        // The delete icon follows the turn, so a tap at the turned top-left corner removes the
        // item.
        tap(lower.getLeftTopX(), lower.getLeftTopY());
        assertFalse(items().getStickers().contains(lower));
        assertEquals(1, items().getStickers().size());
    }

    @Test
    public void theCanvasDrawsItemsInLayerOrderAndSkipsHiddenOnesWhileLockedOnesStayDrawn() throws Exception {
        openEditor(null);
        // The names end with a space so that one sticker's name cannot match as the start of
        // another's.
        String first = "drawable/" + editor.getResources().getResourceEntryName(Actions.stickerResIds[0]) + " ";
        String second = "drawable/" + editor.getResources().getResourceEntryName(Actions.stickerResIds[1]) + " ";
        StickerItem a = addBundledSticker();
        items().addStickerResource(Actions.stickerResIds[1]);
        StickerItem b = (StickerItem) items().getSelectedElement();
        String drawn = drawnItems();
        // Items are drawn in list order, and send to back swaps the pair.
        assertTrue(drawn.indexOf(first) < drawn.indexOf(second));
        click(R.id.btnSendToBack);
        drawn = drawnItems();
        assertTrue(drawn.indexOf(second) < drawn.indexOf(first));

        editor.showLayers(null);
        RecyclerView list = editor.findViewById(R.id.layer_items_recyler_view);
        // After send to back, row 0 is b. Hiding it drops it from the drawing and deselects it.
        clickRow(list, 0, R.id.item_visibility);
        assertFalse(drawnItems().contains(second));
        assertNull(items().getSelectedElement());
        clickRow(list, 0, R.id.item_visibility);
        // Row 1 is a. A locked item is still drawn, but a tap passes through it to b beneath.
        clickRow(list, 1, R.id.item_lock_state);
        assertTrue(a.isLayerLocked());
        drawn = drawnItems();
        assertTrue(drawn.contains(first) && drawn.contains(second));
        tap(1000, 1000);
        tap(a.getLeftTopX() + 40, a.getLeftTopY() + 40);
        assertSame(b, items().getSelectedElement());
    }

    @Test
    public void thePosterJsonTheSaveWritesOpensTheSameCollageAgain() throws Exception {
        openEditor(null);
        click(R.id.btnBGFromColorPicker);
        okLatestDialog();
        int colour = bgCanvas().getBgClass().color;
        StickerItem sticker = addBundledSticker();
        // A quarter turn, then a tap on the bottom-left icon to flip, so both rotation and flip
        // must survive the save.
        seek(R.id.btnRotateItem, 25);
        tap(sticker.getLeftBottomX(), sticker.getLeftBottomY());
        float x = sticker.getX(), y = sticker.getY(), w = sticker.getWidth();
        editor.save(null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // The only JSON file. bg_json and art_info are nested JSON strings inside it, next to
        // stickers_array.
        File json = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "HINDI_POSTERS").listFiles()[0];
        org.json.JSONObject saved = new org.json.JSONObject(new String(java.nio.file.Files.readAllBytes(json.toPath())));
        assertEquals(1, saved.getJSONArray("stickers_array").length());
        assertEquals(1, new org.json.JSONObject(saved.getString("bg_json")).getInt("type"));
        assertEquals(1024, new org.json.JSONObject(saved.getString("art_info")).getInt("width"));

        // Clearing the static size keeps the first editor's choice from carrying over to the
        // reopened one.
        PosterSizes.selectedSize = null;
        // path_string takes the file name without .txt, together with the boolean extra "is path
        // there".
        openEditor(new Intent().putExtra("path_string", json.getName().replace(".txt", "")).putExtra("is path there", true));
        assertEquals(1, bgCanvas().getBgClass().type);
        assertEquals(colour, bgCanvas().getBgClass().color);
        assertEquals(1, items().getStickers().size());
        StickerItem back = (StickerItem) items().getStickers().get(0);
        assertEquals(x, back.getX(), 0.01);
        assertEquals(y, back.getY(), 0.01);
        assertEquals(w, back.getWidth(), 0.01);
        assertEquals(90, back.getRotation(), 0.01);
        assertEquals(-1, back.state.flipX, 0);
        // The reloaded sticker has the same bitmap width as the saved one.
        assertEquals(sticker.getBitmap().getWidth(), back.getBitmap().getWidth());

        // a poster file that cannot be opened (here a folder) loads as nothing, with a message;
        // the editor then says so and closes
        new File(json.getParentFile(), "shut.txt").mkdirs();
        // A folder named shut.txt cannot be read as a poster file, so both error toasts show and
        // the editor finishes.
        openEditor(new Intent().putExtra("path_string", "shut").putExtra("is path there", true));
        assertTrue(ShadowToast.showedToast(editor.getString(R.string.collage_load_error)));
        assertTrue(ShadowToast.showedToast(editor.getString(R.string.error_image_not_fetched)));
        assertTrue(editor.isFinishing());
    }
}
