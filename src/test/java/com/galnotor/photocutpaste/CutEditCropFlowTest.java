/*
 * Robolectric tests drive the app's cutting screens from the home activity through manual cut, the
 * edit screen, My Collection and the crop screen, feeding them synthetic images and checking the
 * bitmaps and files they produce. Static helpers build images (picture, write), send input (touch,
 * tapPixel, twoFingers, clickText, press) and force drawing (frame, drawn), so the side effects
 * that views run in onDraw or in posted tasks happen before the assertions. The screens hand data
 * on through static fields (AppUtils.lastBitmap, EditImageView.savedBitmap,
 * AutoFaceCutActivity.selectedFace, BitmapUtils.capturedImagePath), so a test sets these before it
 * builds the screen that reads them. After a click, the test idles the main looper so that saves
 * and dialogs posted there finish before anything is checked.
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
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotor.photocutpaste.crop.CropActivity;
import com.galnotor.photocutpaste.updated.NewEditScreen;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.util.BitmapUtils;
import com.galnotor.photocutpaste.views.CropImageView;
import com.galnotor.photocutpaste.views.EditImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** One test per job: manual cut, edit screen, My Collection, crop screen. */
@RunWith(RobolectricTestRunner.class)
public class CutEditCropFlowTest {

    /** The collection folder (each test has its own external storage). */
    static File collection() {
        // collectionFiles and editCollected read and write here; the folder may not exist until a
        // save or an explicit mkdirs creates it.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "PhotoCutPaste-By-ExampleStudio");
    }

    /**
     * Runs before every test. It clears the static hand-off bitmap and sets the edit screen to
     * load one, so no test sees the bitmap an earlier test left behind.
     */
    @Before
    public void clean() {
        AppUtils.lastBitmap = null;
        NewEditScreen.needsBitmapLoad = true;
        // AsyncTask work runs at once; its onPostExecute waits for the main looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A w x h image: opaque red inside [l,t,r,b), transparent (PNG) or white (JPEG) around it. */
    static Bitmap picture(int w, int h, int l, int t, int r, int b, int outside) {
        // Row-major pixel buffer with index y * w + x. The box is half-open, so picture(60, 40,
        // 10, 5, 50, 35, white) has a 40x30 red block. That is why the edit tests expect a 40x30
        // trimmed cut.
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // An outside value of 0 is fully transparent, and 0xffffffff is opaque white. The
                // red value is the one the edit tests read back at pixel (30, 20).
                px[y * w + x] = x >= l && x < r && y >= t && y < b ? 0xffd02020 : outside;
            }
        }
        // ARGB_8888 keeps the alpha channel, so transparent surroundings survive a PNG write.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(px, 0, w, 0, 0, w, h);
        return bitmap;
    }

    static File write(Bitmap bitmap, String name) throws Exception {
        // The file goes in the app's cache dir, and its extension alone picks the encoder, so
        // "camera.jpg" is written as JPEG.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality of 100 matters only for JPEG, because PNG is lossless and ignores it.
            bitmap.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file;
    }

    static void idle() {
        // Runs every task already posted to the paused main looper. Async post-execute work and
        // dialog callbacks only run once this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(View view, int action, float x, float y) {
        // Down time and event time are the same, with no meta state. A single-pointer event is
        // enough for taps, drags and paths.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        // The event is recycled right after dispatch, so the view must not keep a reference to it
        // after the call.
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** The frame a device draws after invalidate(). */
    static void frame(View view) {
        // Only onDraw's side effects matter, and the pixels are thrown away. The view must be laid
        // out, because createBitmap throws on a zero width or height.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    static Intent openFromHome(int tile) throws Exception {
        MainActivity home = AppStartTest.startHome();
        home.findViewById(tile).performClick();
        idle();
        // Returns the intent the tile started, or null if the click started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    static File[] collectionFiles() {
        File[] files = collection().listFiles();
        // listFiles returns null when the folder is missing, so counting before the first save
        // gives 0 instead of throwing.
        return files == null ? new File[0] : files;
    }

    @Test
    public void manualCutTracesALoopAndSavesOrEditsTheCut() throws Exception {
        Intent intent = openFromHome(R.id.cut_photo);
        // setup() takes the activity through create, start and resume, so its layout exists and
        // the source dialog has been posted.
        ManualCutActivity cut = Robolectric.buildActivity(ManualCutActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(cut);

        // the image-source dialog opens on start: gallery asks with 665, camera with 45785
        Dialog source = ShadowDialog.getLatestDialog();
        // A fake camera app registered for ACTION_IMAGE_CAPTURE lets the capture intent resolve on
        // the shadow package manager, as it would on a device with a camera.
        ResolveInfo cameraApp = new ResolveInfo();
        cameraApp.activityInfo = new ActivityInfo();
        cameraApp.activityInfo.packageName = "camera.app";
        cameraApp.activityInfo.name = "camera.app.Capture";
        shadowOf(cut.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cameraApp);
        assertTrue(source.isShowing());
        source.findViewById(R.id.camera_pick_btn).performClick();
        ShadowActivity.IntentForResult camera = shadow.getNextStartedActivityForResult();
        assertNotNull("camera not asked", camera);
        assertEquals(45785, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Reopens the source dialog so the gallery button can be tested on the same activity.
        cut.selectImage(null);
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_pick_btn).performClick();
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(665, gallery.requestCode);

        // the gallery's Uri loads its image; then the camera's file comes back through BitmapUtils' capture path
        CropImageView view = cut.findViewById(R.id.cropImageView1);
        // receiveResult matches gallery.intent to the request code it was started with, so the
        // app's onActivityResult sees the gallery request code and a file Uri.
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(write(picture(640, 400, 0, 0, 640, 400, 0), "gallery.png"))));
        // This is a fit-inside scale. For example, a 480x300 view gives min(0.75, 0.75) = 0.75 for
        // the 640x400 image.
        assertEquals(Math.min(view.getWidth() / 640f, view.getHeight() / 400f), view.getScaleFactorForBitmap(), 1e-6);
        // The JPEG is moved to the path the app gave the camera, standing in for the camera
        // writing its photo there.
        write(picture(200, 200, 50, 50, 150, 150, 0xff20a020), "camera.jpg").renameTo(new File(BitmapUtils.capturedImagePath));
        // The camera result carries no data, so the image must come from the file at
        // capturedImagePath.
        shadow.receiveResult(camera.intent, Activity.RESULT_OK, null);
        float scale = view.getScaleFactorForBitmap();
        assertTrue(view.getWidth() > 0 && scale > 0);
        frame(view);

        // a closed free-hand loop of 100 view px cuts out (100 / scale + 1) bitmap px square
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        touch(view, MotionEvent.ACTION_DOWN, cx - 50, cy - 50);
        touch(view, MotionEvent.ACTION_MOVE, cx + 50, cy - 50);
        touch(view, MotionEvent.ACTION_MOVE, cx + 50, cy + 50);
        touch(view, MotionEvent.ACTION_MOVE, cx - 50, cy + 50);
        // The last point stops one pixel short of the start, which closes the loop without landing
        // exactly on its first point.
        touch(view, MotionEvent.ACTION_MOVE, cx - 50, cy - 49);
        touch(view, MotionEvent.ACTION_UP, cx - 50, cy - 49);
        frame(view);
        // Worked example: a scale of 0.5 gives (int) (100 / 0.5 + 1) = 201, so the cut is 201x201
        // bitmap pixels.
        int side = (int) (100 / scale + 1);
        assertEquals(side, AppUtils.lastBitmap.getWidth());
        assertEquals(side, AppUtils.lastBitmap.getHeight());

        // the after-crop dialog shows the cut with its edge-softness slider
        Dialog after = ShadowDialog.getLatestDialog();
        assertTrue(after.isShowing());
        assertTrue(after.findViewById(R.id.croppedImagePreview).isShown());
        ((SeekBar) after.findViewById(R.id.seekbar_edge_softness)).setProgress(10);

        // Close resets the path
        after.findViewById(R.id.afterCropCloseButtonImageView).performClick();
        // Close dismisses the dialog as well as clearing the traced path.
        assertFalse(after.isShowing());
        assertTrue(view.getPathLines().isEmpty());
        // the header's reset button drops a half-traced path; help offers the video
        touch(view, MotionEvent.ACTION_DOWN, cx, cy);
        touch(view, MotionEvent.ACTION_MOVE, cx + 40, cy);
        cut.resetPath(null);
        assertTrue(view.getPathLines().isEmpty());
        cut.showHelp(null);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        help.dismiss();

        // a second loop, then Done writes a PNG of (100 / scale + softness) px into the collection
        touch(view, MotionEvent.ACTION_DOWN, cx - 50, cy - 50);
        touch(view, MotionEvent.ACTION_MOVE, cx + 50, cy - 50);
        touch(view, MotionEvent.ACTION_MOVE, cx + 50, cy + 50);
        touch(view, MotionEvent.ACTION_MOVE, cx - 50, cy - 49);
        touch(view, MotionEvent.ACTION_UP, cx - 50, cy - 49);
        frame(view);
        after = ShadowDialog.getLatestDialog();
        ((SeekBar) after.findViewById(R.id.seekbar_edge_softness)).setProgress(10);
        // The file count is taken just before saving, so the check does not depend on files from
        // earlier steps.
        int before = collectionFiles().length;
        after.findViewById(R.id.afterCropDoneButtonImageView).performClick();
        idle();
        File[] files = collectionFiles();
        assertEquals(before + 1, files.length);
        File saved = null;
        // Picks the newest file. Because of ">=", a tie goes to the later file in the listing.
        for (File f : files) if (saved == null || f.lastModified() >= saved.lastModified()) saved = f;
        assertTrue(saved.getName().endsWith(".png") && saved.length() > 0);
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // With softness 10 the width is 100 / scale + 10. At a scale of 0.5 that is 210, not the
        // 201 of the preview cut.
        assertEquals((int) (100 / scale + 10), png.getWidth());
        assertEquals(cut.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
        System.out.println("manual cut: " + view.getWidth() + "x" + view.getHeight() + " view, scale " + scale
                + ", cut " + side + "x" + side + ", saved " + saved + " (" + saved.length() + " bytes, "
                + png.getWidth() + "x" + png.getHeight() + ")");

        // Edit (from a fresh dialog) hands the cut to the edit screen and leaves
        after.findViewById(R.id.afterCropEditButtonImageView).performClick();
        // "after" is the dialog from the second loop, so Edit hands on the softened cut that was
        // just saved.
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(NewEditScreen.class.getName(), edit.getComponent().getClassName());
        assertTrue(cut.isFinishing());
        // The edit screen reads the cut from AppUtils.lastBitmap, so the hand-off keeps the
        // softened width.
        assertEquals((int) (100 / scale + 10), AppUtils.lastBitmap.getWidth());
    }

    /** What the device's Canvas does when the edit view copies its original into savedBitmap. */
    static void paintOriginal(EditImageView view) {
        // Robolectric's canvas does not copy pixels, so the original's pixels are copied into
        // savedBitmap by hand. savedBitmap must be at least as large as the original, or setPixels
        // throws.
        Bitmap original = view.getCroppedBitmap();
        int[] px = new int[original.getWidth() * original.getHeight()];
        original.getPixels(px, 0, original.getWidth(), 0, 0, original.getWidth(), original.getHeight());
        EditImageView.savedBitmap.setPixels(px, 0, original.getWidth(), 0, 0, original.getWidth(), original.getHeight());
    }

    /** A tap on the edit view at bitmap pixel (x, y) of a w x h bitmap fitted into the view. */
    static void tapPixel(EditImageView view, int w, int h, int x, int y) {
        // Same fit-inside zoom as the view. For example, a 600x600 view and a 60x40 bitmap give
        // min(10, 15) = 10.
        float zoom = Math.min((float) view.getWidth() / w, (float) view.getHeight() / h);
        // Centres the fitted bitmap and aims at the middle of the pixel. In that example pixel (2,
        // 2) maps to sx = 0 + 2.5 * 10 = 25 and sy = (600 - 400) / 2 + 25 = 125.
        float sx = (view.getWidth() - w * zoom) / 2 + (x + 0.5f) * zoom;
        float sy = (view.getHeight() - h * zoom) / 2 + (y + 0.5f) * zoom;
        touch(view, MotionEvent.ACTION_DOWN, sx, sy);
        touch(view, MotionEvent.ACTION_UP, sx, sy);
        // Lets any work the tap posted to the main looper finish before the pixels are read.
        idle();
    }

    static void press(AlertDialog dialog, int button) {
        // getButton only returns a button once the dialog is showing, which the caller ensures by
        // pressing its latest dialog.
        dialog.getButton(button).performClick();
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Home > My Collection > edit on a saved cut: the edit screen (type 3 + path), laid out. */
    static NewEditScreen editCollected(File cutFile, Bitmap original) throws Exception {
        // The cut is written straight into the collection folder, so My Collection lists it as its
        // first row.
        collection().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cutFile)) {
            original.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class,
                openFromHome(R.id.crop_collection)).setup().get();
        RecyclerView list = collection.findViewById(R.id.recycler_view_collection);
        // Row 0 is this cut only because the fresh storage holds no other collection file.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.edit_cropped_item).performClick();
        Intent intent = shadowOf(collection).getNextStartedActivity();
        assertEquals(3, intent.getIntExtra("refine_crop_type", 0));
        NewEditScreen edit = Robolectric.buildActivity(NewEditScreen.class, intent).setup().get();
        // Runs main-looper tasks posted with delays up to 300 ms, enough for the edit view's
        // bitmap load to finish.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        return edit;
    }

    @Test
    public void editScreenAutoErasesUndoesRedoesAndSavesTheTrimmedCut() throws Exception {
        File cutFile = new File(collection(), "CPPE_IMG_1.png");
        // A 60x40 white picture with a 40x30 red block at (10, 5). The white border is what the
        // fill removes.
        Bitmap original = picture(60, 40, 10, 5, 50, 35, 0xffffffff);
        NewEditScreen edit = editCollected(cutFile, original);
        EditImageView view = edit.findViewById(R.id.edit_image_view);
        assertEquals(60, view.getCroppedBitmap().getWidth());
        // Gives savedBitmap the original pixels before the first fill, as a device would have
        // drawn them.
        paintOriginal(view);

        // auto erase: a tap on the white border clears every white pixel (flood fill), red stays
        click(edit, R.id.btn_toolbar_auto);
        tapPixel(view, 60, 40, 2, 2);
        assertEquals(0, EditImageView.savedBitmap.getPixel(0, 0));
        assertEquals(0, EditImageView.savedBitmap.getPixel(59, 39));
        assertEquals(0xffd02020, EditImageView.savedBitmap.getPixel(30, 20));
        // Index 0 is the untouched image, so one fill leaves the history at index 1.
        assertEquals(1, view.getCurrentStateIndex());

        // undo goes back to the untouched image; redo replays the fill from its copied point
        click(edit, R.id.btn_undo);
        assertEquals(0, view.getCurrentStateIndex());
        // After the undo, the original pixels are copied in again so that the redo's fill starts
        // from the untouched image.
        paintOriginal(view);
        click(edit, R.id.btn_redo);
        assertEquals(1, view.getCurrentStateIndex());
        assertEquals(0, EditImageView.savedBitmap.getPixel(0, 0));
        assertEquals(View.GONE, edit.findViewById(R.id.loadingLayout).getVisibility());

        // erase with the cursor-size slider at its middle: the cursor circle grows to 10 + 50 / 2 = 35 dp
        click(edit, R.id.btn_toolbar_manual);
        click(edit, R.id.btn_toggle_popup);
        assertTrue(edit.findViewById(R.id.layout_drawer_with_sliders).isShown());
        View slider = edit.findViewById(R.id.popupslider_eraser);
        // A touch at the slider's horizontal middle sets the cursor size that the radius check
        // below expects.
        touch(slider, MotionEvent.ACTION_DOWN, slider.getWidth() / 2, 10);
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        org.robolectric.shadows.ShadowLegacyCanvas drawn = org.robolectric.shadow.api.Shadow.extract(canvas);
        float density = edit.getResources().getDisplayMetrics().density;
        // The radius is half the circle's pixel size, rounded down. For example, a density of 1.5
        // gives (int) 52.5 = 52, then 52 >> 1 = 26. The tolerance of 1 allows for the rounding.
        assertEquals(((int) (35 * density)) >> 1, drawn.getDrawnCircle(0).radius, 1);
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        idle();
        // Lifting the finger commits the stroke as a third history entry.
        assertEquals(2, view.getCurrentStateIndex());

        // reset asks first, then goes back to the single untouched entry
        click(edit, R.id.btn_toolbar_reset);
        AlertDialog reset = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms the reset, and only then is the history cut back to its
        // first entry.
        press(reset, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, view.getCurrentStateIndex());

        // help: "read" shows the help text, which Back closes first
        click(edit, R.id.btn_help);
        // The neutral button opens the help text inside the screen rather than in a dialog.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertTrue(edit.findViewById(R.id.help_edit_image_page_scrollview).isShown());
        edit.onBackPressed();
        assertFalse(edit.findViewById(R.id.help_edit_image_page_scrollview).isShown());

        // Done trims the cleared border and saves the 40x30 red cut as a PNG in the collection
        paintOriginal(view);
        click(edit, R.id.btn_toolbar_auto);
        tapPixel(view, 60, 40, 2, 2);
        int before = collectionFiles().length;
        click(edit, R.id.btn_done);
        assertEquals(before + 1, collectionFiles().length);
        File saved = null;
        // The new file is the only one other than cutFile. If there were more, the last one listed
        // would win.
        for (File f : collectionFiles()) if (!f.equals(cutFile)) saved = f;
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        // 40 by 30 is exactly the red block, 50 - 10 by 35 - 5, after the transparent border is
        // trimmed.
        assertEquals(40, png.getWidth());
        assertEquals(30, png.getHeight());
        System.out.println("edit screen: saved " + saved + " (" + saved.length() + " bytes, " + png.getWidth() + "x" + png.getHeight() + ")");

        // Back asks before leaving
        edit.onBackPressed();
        // The positive button confirms leaving, which finishes the activity.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(edit.isFinishing());

        // refine mode (type 4, the collage editor's sticker) hands the trimmed bitmap back with RESULT_OK
        AppUtils.lastBitmap = original;
        NewEditScreen refine = Robolectric.buildActivity(NewEditScreen.class,
                new Intent(edit, NewEditScreen.class).putExtra("refine_crop_type", 4)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        view = refine.findViewById(R.id.edit_image_view);
        assertSame(original, view.getCroppedBitmap());
        paintOriginal(view);
        click(refine, R.id.btn_toolbar_auto);
        // A fill from the top-right white pixel reaches the same connected border, so the trim is
        // again 40x30.
        tapPixel(view, 60, 40, 59, 0);
        click(refine, R.id.btn_done);
        assertEquals(Activity.RESULT_OK, shadowOf(refine).getResultCode());
        // In refine mode the trimmed result goes back through AppUtils.lastBitmap, not a file.
        assertEquals(40, AppUtils.lastBitmap.getWidth());
        assertEquals(30, AppUtils.lastBitmap.getHeight());
        assertTrue(refine.isFinishing());

        // the auto face cut (type 1) and the body cut hand on their bitmaps too
        com.galnotor.photocutpaste.util.FaceData face = new com.galnotor.photocutpaste.util.FaceData();
        face.faceBitmap = original;
        // Type 1 reads its bitmap from the static selected face, so the face is set before the
        // screen is built.
        AutoFaceCutActivity.selectedFace = face;
        NewEditScreen faceEdit = Robolectric.buildActivity(NewEditScreen.class,
                new Intent(edit, NewEditScreen.class).putExtra("refine_crop_type", 1)).setup().get();
        assertSame(original, ((EditImageView) faceEdit.findViewById(R.id.edit_image_view)).getCroppedBitmap());
        Bitmap body = picture(8, 8, 0, 0, 4, 4, 0);
        // The body cut also reads AppUtils.lastBitmap, but it is chosen by the boolean extra
        // rather than by a type.
        AppUtils.lastBitmap = body;
        NewEditScreen bodyEdit = Robolectric.buildActivity(NewEditScreen.class,
                new Intent(edit, NewEditScreen.class).putExtra("refine_auto_cropped_body", true)).setup().get();
        assertSame(body, ((EditImageView) bodyEdit.findViewById(R.id.edit_image_view)).getCroppedBitmap());
    }

    /** The rect the edit view draws its cut into in the next frame. */
    static RectF drawn(EditImageView view) {
        // A one-element array lets the anonymous canvas record a value from inside its override.
        RectF[] rect = {null};
        // The override records the destination rect of the last drawBitmap with a RectF and draws
        // nothing. The result stays null if the view draws no such bitmap.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, android.graphics.Rect src, RectF dst, android.graphics.Paint paint) {
                rect[0] = dst;
            }
        });
        return rect[0];
    }

    /** The width the edit view draws its cut at in the next frame. */
    static float drawnWidth(EditImageView view) {
        // This throws a NullPointerException if the view drew no bitmap through the RectF
        // overload.
        return drawn(view).width();
    }

    /** Two fingers around the view's centre, from one distance apart to the next, in move mode. */
    static void twoFingers(EditImageView view, float... distances) {
        // Both fingers sit on the view's horizontal centre line, so the span equals the given
        // distance. For example, a distance of 200 at cx 300 puts them at x 200 and 400.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < distances.length; i++) {
            for (int p = 0; p < 2; p++) {
                ids[p] = new MotionEvent.PointerProperties();
                ids[p].id = p;
                at[p] = new MotionEvent.PointerCoords();
                at[p].x = cx + (p == 0 ? -distances[i] : distances[i]) / 2;
                at[p].y = cy;
            }
            // The first step puts the second finger (pointer index 1) down and the last step lifts
            // it. The steps in between are moves at the new spans.
            int action = i == 0 ? MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : i == distances.length - 1 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT)
                    : MotionEvent.ACTION_MOVE;
            // The first finger must be down on its own before the second pointer's down event.
            if (i == 0) touch(view, MotionEvent.ACTION_DOWN, at[0].x, cy);
            // Steps are 10 ms apart with pointer count 2. The remaining arguments are zero meta
            // state, zero button state, precisions of 1, device 0, no edge flags, source 0 and
            // flags 0.
            MotionEvent event = MotionEvent.obtain(down, down + 10 * i, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        // The last finger lifts where the first finger was.
        touch(view, MotionEvent.ACTION_UP, at[0].x, cy);
        idle();
    }

    @Test
    public void editScreenSpreadGrowsTheFittedCutAndPinchShrinksIt() throws Exception {
        NewEditScreen edit = editCollected(new File(collection(), "CPPE_IMG_1.png"), picture(60, 40, 10, 5, 50, 35, 0xffffffff));
        EditImageView view = edit.findViewById(R.id.edit_image_view);
        float fitted = drawnWidth(view);
        // The cut is first drawn fitted inside the view, at the same min-scale that tapPixel
        // assumes.
        assertEquals(Math.min(view.getWidth() / 60f, view.getHeight() / 40f) * 60, fitted, 1);

        click(edit, R.id.btn_toolbar_move);
        // The spread goes from 200 to 400 apart. The final 400 is repeated so that the pointer-up
        // step does not change the span again.
        twoFingers(view, 200, 220, 260, 300, 340, 400, 400);
        float spread = drawnWidth(view);
        // The pinch narrows from 400 to 300, shrinking the zoom but not back to the fitted size.
        twoFingers(view, 400, 380, 340, 300, 300);
        float pinched = drawnWidth(view);
        System.out.println("edit screen zoom: fitted " + fitted + " px wide, spread " + spread + ", pinched " + pinched);
        assertTrue("spread " + spread + " not larger than fitted " + fitted, spread > fitted);
        assertTrue("pinch " + pinched + " not smaller than " + spread, pinched < spread && pinched > fitted);
    }

    @Test
    public void editScreenPansWithTheFillToolAndUndoKeepsTheChosenToolAndTheShownZoom() throws Exception {
        NewEditScreen edit = editCollected(new File(collection(), "CPPE_IMG_1.png"), picture(60, 40, 10, 5, 50, 35, 0xffffffff));
        EditImageView view = edit.findViewById(R.id.edit_image_view);
        paintOriginal(view);
        click(edit, R.id.btn_toolbar_auto);
        tapPixel(view, 60, 40, 2, 2);

        // move mode keeps the fill tool, and a drag pans the cut with the finger
        click(edit, R.id.btn_toolbar_move);
        // Records the drawn left edge before the drag, so the pan can be measured against it.
        float left = drawn(view).left;
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 120, 100);
        touch(view, MotionEvent.ACTION_UP, 120, 100);
        idle();
        // A 20 px finger drag moves the drawn rect by 20 px, a pan with no scaling.
        assertEquals(left + 20, drawn(view).left, 0.01);

        // spread, erase a stroke at that zoom, undo it: the zoomed rect stays, and so do erase and its size
        twoFingers(view, 200, 300, 400, 400);
        RectF zoomed = drawn(view);
        click(edit, R.id.btn_toolbar_manual);
        touch(view, MotionEvent.ACTION_DOWN, zoomed.centerX(), zoomed.centerY());
        touch(view, MotionEvent.ACTION_UP, zoomed.centerX(), zoomed.centerY());
        idle();
        click(edit, R.id.btn_undo);
        assertEquals(zoomed, drawn(view));
        // The centre of bitmap pixel (30, 20) in screen space. For example, a zoomed rect 1200
        // wide gives 20 px per bitmap pixel, so x = left + 610.
        float x = zoomed.left + 30.5f * zoomed.width() / 60, y = zoomed.top + 20.5f * zoomed.height() / 40;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        org.robolectric.shadows.ShadowLegacyCanvas ring = org.robolectric.shadow.api.Shadow.extract(canvas);
        // the cursor's blur ring (radius 1 bitmap px) lies zoom screen px outside it
        assertEquals(zoomed.width() / 60, ring.getDrawnCircle(1).radius - ring.getDrawnCircle(0).radius, 0.01);
        touch(view, MotionEvent.ACTION_UP, x, y);
        idle();
        // erase, not the fill the undo replayed, so the red centre is not flooded away
        assertEquals(0xffd02020, EditImageView.savedBitmap.getPixel(30, 20));
    }

    static View row(RecyclerView list, int position, int button) {
        // Measuring and laying out with the list's own size makes the RecyclerView bind rows after
        // adapter changes. findViewHolderForAdapterPosition returns null for a row that was never
        // bound.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(button);
    }

    @Test
    public void myCollectionListsSavedCutsOpensAndDeletesThem() throws Exception {
        // two cut-outs saved earlier plus one the app's own save task writes now
        collection().mkdirs();
        // Both files hold PNG data, including the one named .jpg. The list is expected to show it
        // whatever its bytes are.
        for (String name : new String[]{"CPPE_IMG_1.png", "CPPE_IMG_2.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(collection(), name))) {
                picture(20, 10, 0, 0, 5, 5, 0xffffffff).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        // An empty non-image file in the folder. It is counted among the files but must not become
        // a row.
        new File(collection(), "notes.txt").createNewFile();
        MainActivity home = AppStartTest.startHome();
        // With the executor running tasks inline, the task's background save runs here, and idle()
        // then delivers its post-execute on the main looper.
        new com.galnotor.photocutpaste.drawing.SaveImageTask(home, true, (uri, path) -> { }).execute(picture(30, 30, 0, 0, 30, 30, 0));
        idle();
        // 4 = the two cuts + notes.txt + the file the save task wrote.
        assertEquals(4, collectionFiles().length);

        home.findViewById(R.id.crop_collection).performClick();
        MyCollectionActivity collection = Robolectric.buildActivity(MyCollectionActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView list = collection.findViewById(R.id.recycler_view_collection);
        // 3 rows: every file except notes.txt.
        assertEquals(3, list.getAdapter().getItemCount());

        // tapping a row opens that file in the edit screen
        row(list, 1, R.id.edit_cropped_item).performClick();
        // The edit intent carries the file path in the "image" extra. Checking that it is a file
        // proves the row maps to a real file.
        String second = shadowOf(collection).getNextStartedActivity().getStringExtra("image");
        assertTrue(new File(second).isFile());

        // delete asks first; then the file and its row go
        row(list, 0, R.id.delete_cropped_item).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // While the delete dialog is open, clicking edit on the same row reveals which file is
        // about to go.
        row(list, 0, R.id.edit_cropped_item).performClick();
        String first = shadowOf(collection).getNextStartedActivity().getStringExtra("image");
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(new File(first).exists());
        assertEquals(2, list.getAdapter().getItemCount());
        // One file fewer on disk, and notes.txt still remains.
        assertEquals(3, collectionFiles().length);

        // the row that moved up still acts on its own file
        row(list, 0, R.id.edit_cropped_item).performClick();
        // After the delete, row 0 must bind to the former second file, not keep the deleted file's
        // path.
        assertEquals(second, shadowOf(collection).getNextStartedActivity().getStringExtra("image"));
        row(list, 0, R.id.delete_cropped_item).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(new File(second).exists());
        assertEquals(1, list.getAdapter().getItemCount());
        System.out.println("my collection: deleted " + first + " and " + second + ", left " + java.util.Arrays.toString(collectionFiles()));
    }

    static void clickText(Activity activity, int text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // Finds views by their visible text from a string resource. found.get(0) throws if no view
        // shows that text.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    @Test
    public void cropScreenCropsASharedImageAndHandsItToTheEditScreen() throws Exception {
        // an image shared into the app (SEND) reaches the crop screen through the manifest
        File file = write(picture(200, 100, 0, 0, 100, 100, 0xff2020d0), "shared.png");
        // Setting the package limits resolution to this app, so the check shows the manifest
        // routes SEND image/png to the crop screen.
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(CropActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(send, 0).activityInfo.name);
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, send).setup().get();
        View cropView = ((android.view.ViewGroup) crop.findViewById(R.id.cropViewLayout)).getChildAt(0);
        // turned a quarter, the 200x100 image stands 100 wide and 200 tall in the view
        float scale = Math.min(cropView.getMeasuredWidth() / 100f, cropView.getMeasuredHeight() / 200f);

        // rotate left, right, right (a quarter turn), mirror twice, then the ratios: 3:2, 4:3, 1:1
        clickText(crop, R.string.rotate_left);
        clickText(crop, R.string.rotate_right);
        clickText(crop, R.string.rotate_right);
        clickText(crop, R.string.flip_horizontal);
        clickText(crop, R.string.flip_horizontal);
        clickText(crop, R.string.flip_vertical);
        clickText(crop, R.string.flip_vertical);
        crop.findViewById(R.id.radio3x2).performClick();
        crop.findViewById(R.id.radio4x3).performClick();
        crop.findViewById(R.id.radio1x1).performClick();

        // Done: the 25 dp square crop goes on to the edit screen
        clickText(crop, R.string.done);
        Intent edit = shadowOf(crop).getNextStartedActivity();
        assertEquals(NewEditScreen.class.getName(), edit.getComponent().getClassName());
        assertTrue(crop.isFinishing());
        // The crop box's side in screen pixels divided by the view scale gives bitmap pixels. For
        // example, density 2 and scale 4 give (int) (50 / 4) = 12.
        int side = (int) (25 * crop.getResources().getDisplayMetrics().density / scale);
        assertEquals(side, AppUtils.lastBitmap.getWidth());
        assertEquals(side, AppUtils.lastBitmap.getHeight());
        Bitmap handed = AppUtils.lastBitmap;
        NewEditScreen editScreen = Robolectric.buildActivity(NewEditScreen.class, edit).setup().get();
        // The edit screen shows the very bitmap the crop screen handed on, not a copy.
        assertSame(handed, ((EditImageView) editScreen.findViewById(R.id.edit_image_view)).getCroppedBitmap());
        System.out.println("crop screen: 200x100 shared image turned right, view scale " + scale + ", 1:1 crop " + side + "x" + side);

        // VIEW opens it too; cancel leaves without handing anything on
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "image/png");
        CropActivity cancelled = Robolectric.buildActivity(CropActivity.class, view).setup().get();
        clickText(cancelled, R.string.cancel);
        assertTrue(cancelled.isFinishing());
        // Cancel finishes the activity without starting the edit screen.
        assertNull(shadowOf(cancelled).getNextStartedActivity());

        // mirrored and not turned, Done leaves the view's own bitmap whole for its next frame
        // (a device's Canvas refuses a recycled bitmap)
        CropActivity mirrored = Robolectric.buildActivity(CropActivity.class, view).setup().get();
        clickText(mirrored, R.string.flip_horizontal);
        clickText(mirrored, R.string.done);
        View mirroredView = ((android.view.ViewGroup) mirrored.findViewById(R.id.cropViewLayout)).getChildAt(0);
        mirroredView.draw(new Canvas(Bitmap.createBitmap(mirroredView.getWidth(), mirroredView.getHeight(), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, android.graphics.Matrix matrix, android.graphics.Paint paint) {
                assertFalse("a recycled bitmap drawn", bitmap.isRecycled());
            }
        });
    }

    @Test
    public void cropScreenRatioCornersStayOnTheImage() throws Exception {
        // the shared 200x100 image fills the view's width; the box starts 25 dp wide near the centre
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(write(picture(200, 100, 0, 0, 100, 100, 0xff2020d0), "shared.png")));
        // Each entry in tall is height over width for the ratio at the same index: 3:2 gives 1.5
        // and 4:3 gives 4/3.
        int[] ratios = {R.id.radio3x2, R.id.radio4x3};
        float[] tall = {1.5f, 4 / 3f};
        for (int r = 0; r < 2; r++) {
            CropActivity crop = Robolectric.buildActivity(CropActivity.class, send).setup().get();
            View view = ((android.view.ViewGroup) crop.findViewById(R.id.cropViewLayout)).getChildAt(0);
            crop.findViewById(ratios[r]).performClick();
            // densityDpi / 160 equals the density scale, so this is the 25 dp box side in pixels.
            float side = 25 * crop.getResources().getDisplayMetrics().densityDpi / 160f;
            float left = view.getMeasuredWidth() / 2 - side / 2, top = view.getMeasuredHeight() / 2 - side / 2;
            // The 200x100 image fills the width W, so it is W/2 tall and centred. For example, in
            // a 480x800 view it spans y 280 to 520.
            float imageTop = view.getMeasuredHeight() / 2 - view.getMeasuredWidth() / 4f;
            // each corner in turn (top-left, top-right, bottom-left, bottom-right) goes in one move
            // to 2 px inside the image border on its side; then Done crops inside the image at the ratio
            for (int corner = 0; corner < 4; corner++) {
                float x = corner % 2 == 0 ? left : left + side;
                // The box's bottom edge is tall * side below its top, so the bottom corners are
                // grabbed there.
                touch(view, MotionEvent.ACTION_DOWN, x, corner < 2 ? top : top + tall[r] * side);
                // Each corner is dragged to 2 px inside the image's top or bottom edge, so the
                // crop must stay within the image.
                float to = corner < 2 ? imageTop + 2 : imageTop + view.getMeasuredWidth() / 2f - 2;
                touch(view, MotionEvent.ACTION_MOVE, x, to);
                touch(view, MotionEvent.ACTION_UP, x, to);
            }
            clickText(crop, R.string.done);
            // A tolerance of 2 px allows for integer rounding of the cropped width and height.
            assertEquals(tall[r] * AppUtils.lastBitmap.getWidth(), AppUtils.lastBitmap.getHeight(), 2);
        }

        // a ratio chosen before a quarter turn still shapes the box after it
        CropActivity turned = Robolectric.buildActivity(CropActivity.class, send).setup().get();
        // The ratio is picked before the quarter turn, so the turn must keep the 3:2 shape rather
        // than reset it.
        turned.findViewById(R.id.radio3x2).performClick();
        clickText(turned, R.string.rotate_right);
        clickText(turned, R.string.done);
        assertEquals(1.5f * AppUtils.lastBitmap.getWidth(), AppUtils.lastBitmap.getHeight(), 2);
    }
}
