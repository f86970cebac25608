/*
 * Runs end-to-end tests of the auto face cut, auto background cut and face swap screens, each
 * reached from its home tile. Helpers write PNGs of skin-coloured ovals on a blue field and open a
 * screen through AppStartTest.startHome. They answer its gallery or camera request with a chosen
 * Uri, then read back what the screen shows or writes under the public Pictures folder. AsyncTasks
 * run inline and the main looper is idled after each step, so posted results land before each
 * assertion. AutoCutRulesTest reuses the static helpers.
 */
package com.galnotor.photocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnotor.photocutpaste.main_editor.MainEditorActivity;
import com.galnotor.photocutpaste.main_editor.StickerItem;
import com.galnotor.photocutpaste.main_editor.TransformableView;
import com.galnotor.photocutpaste.main_editor.views.StickerCanvasView;
import com.galnotor.photocutpaste.updated.NewEditScreen;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.util.BitmapUtils;
import com.galnotor.photocutpaste.util.FaceData;
import com.galnotor.photocutpaste.views.EditImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/** Auto face cut, auto background cut and face swap, each from the home screen through the ML stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class AutoCutJobsTest {

    /**
     * Opaque ARGB colours: BLUE fills the background and SKIN the ovals of every generated image.
     */
    static final int BLUE = 0xff2850c8, SKIN = 0xffdcaa8c;

    @Before
    public void runTasksInline() {
        // Runs each AsyncTask body right on the thread that executes it, so idling the main looper
        // is enough to see a task's result.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** A w x h field of one colour with filled ovals {cx, cy, rx, ry} of another, as a PNG file Uri. */
    static Uri image(Context context, String name, int w, int h, int field, int oval, int[]... ovals) throws Exception {
        // Row-major ARGB buffer, where pixel (x, y) sits at y * w + x.
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int color = field;
                for (int[] o : ovals) {
                    // This is the pixel centre's offset from the oval centre in units of its
                    // radii, and the pixel is inside when dx² + dy² ≤ 1. For o = {50, 70, 30, 40},
                    // column 20 gives dx = (20.5 - 50) / 30 ≈ -0.98 (inside) while column 19 gives
                    // ≈ -1.02 (outside). The columns inside therefore run 20..79, so the box is
                    // 20..80 wide. Later ovals overwrite earlier ones where they overlap.
                    float dx = (x + 0.5f - o[0]) / o[2], dy = (y + 0.5f - o[1]) / o[3];
                    if (dx * dx + dy * dy <= 1) color = oval;
                }
                pixels[y * w + x] = color;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality argument, so decoding gives back exactly
            // these pixels.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the home tile and opens the screen it starts. */
    static Activity openFromHome(int tile, Class<? extends Activity> screen) throws Exception {
        // Asserts that the tile started exactly the expected class, then builds that class with
        // the same intent so any extras reach it.
        MainActivity home = AppStartTest.startHome();
        home.findViewById(tile).performClick();
        idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Taps "gallery" in the image source dialog and returns the picked image with the request code the screen asked for. */
    static void pickFromGallery(Activity activity, Uri uri) {
        // The latest dialog must be the image-source chooser that the screen has just shown.
        Dialog source = ShadowDialog.getLatestDialog();
        assertTrue(source.isShowing());
        source.findViewById(R.id.gallery_pick_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        // 665 is the request code the screens use for gallery picks, and receiveResult hands the
        // result back to onActivityResult with that same code.
        assertEquals(665, request.requestCode);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    static File[] saved(String folder) {
        // Outputs are written under the public Pictures directory, in the app's folder plus an
        // optional suffix such as "/Face_Swap".
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "PhotoCutPaste-By-ExampleStudio" + folder);
        // Only plain files are counted. A missing folder gives null, which becomes an empty array,
        // so the count before the first save is 0.
        File[] files = dir.listFiles(File::isFile);
        return files == null ? new File[0] : files;
    }

    static Bitmap shown(Activity activity, int id) {
        // Throws ClassCastException unless the ImageView holds a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /** The stickers of the editor's item canvas (the last canvas added to its editing layout). */
    static List<TransformableView> editorItems(Activity editor) {
        ViewGroup editing = editor.findViewById(R.id.editingLayout);
        // Takes the last child as the item canvas. In CollageEditorTest that is index 2 of three
        // canvases.
        return ((StickerCanvasView) editing.getChildAt(editing.getChildCount() - 1)).getStickers();
    }

    @Test
    public void autoFaceCutFindsStepsSavesAndRefinesFaces() throws Exception {
        Activity screen = openFromHome(R.id.auto_face_cut, AutoFaceCutActivity.class);
        // two skin-tone ovals on a blue field: boxes (20,30)-(80,110) and (120,40)-(170,100)
        pickFromGallery(screen, image(screen, "two_faces.png", 200, 150, BLUE, SKIN,
                new int[]{50, 70, 30, 40}, new int[]{145, 70, 25, 30}));
        // A progress dialog must be showing right after the pick. It is checked as gone only after
        // idling plus 500 ms of looper time, which allows for a delayed dismissal.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(wait.isShowing());

        // Faces arrive in image order, each cut to its box. The first is 20..80 by 30..110 (60 x
        // 80) and the second, from {145, 70, 25, 30}, is 120..170 by 40..100 (50 x 60).
        assertEquals("Faces found: 2", ((TextView) screen.findViewById(R.id.text_view_faces_info)).getText().toString());
        Bitmap first = shown(screen, R.id.image_view_for_face);
        assertEquals(60, first.getWidth());
        assertEquals(80, first.getHeight());
        // Next moves from the last face back to the first, and previous from the first to the
        // last. assertSame shows that the same Bitmap objects are shown again rather than cut
        // anew.
        screen.findViewById(R.id.btn_next_face).performClick();
        Bitmap second = shown(screen, R.id.image_view_for_face);
        assertEquals(50, second.getWidth());
        assertEquals(60, second.getHeight());
        screen.findViewById(R.id.btn_next_face).performClick();
        assertSame(first, shown(screen, R.id.image_view_for_face));
        screen.findViewById(R.id.btn_previous_face).performClick();
        assertSame(second, shown(screen, R.id.image_view_for_face));

        // Comparing the counts before and after keeps files from earlier saves out of the check,
        // and the newest file is taken as the last listed.
        int before = saved("").length;
        // Save writes the face currently shown, which is the second one after the previous click,
        // so the PNG is 50 x 60.
        screen.findViewById(R.id.btn_save).performClick();
        idle();
        File[] files = saved("");
        assertEquals(before + 1, files.length);
        File png = files[files.length - 1];
        assertTrue(png.getName().endsWith(".png"));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // Reads only the header to get the size, without decoding pixels.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(png.getPath(), size);
        assertEquals(50, size.outWidth);
        assertEquals(60, size.outHeight);
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        System.out.println("auto face cut: saved " + png + " " + png.length() + " bytes, "
                + size.outWidth + "x" + size.outHeight);

        // Refine starts NewEditScreen with refine_crop_type 1 and leaves the chosen face in the
        // static AutoFaceCutActivity.selectedFace. The edit screen then shows that very bitmap.
        screen.findViewById(R.id.btn_refine_face).performClick();
        Intent refine = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewEditScreen.class.getName(), refine.getComponent().getClassName());
        assertEquals(1, refine.getIntExtra("refine_crop_type", 0));
        assertEquals(new Rect(120, 40, 170, 100), AutoFaceCutActivity.selectedFace.bounds);
        Activity edit = Robolectric.buildActivity(NewEditScreen.class, refine).setup().get();
        assertSame(second, ((EditImageView) edit.findViewById(R.id.edit_image_view)).getCroppedBitmap());

        // a camera photo without a face
        screen.findViewById(R.id.btn_pick_face_image).performClick();
        // Registers an app for ACTION_IMAGE_CAPTURE so that resolving the camera intent finds a
        // handler.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "test.camera";
        camera.activityInfo.name = "test.camera.Camera";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ShadowDialog.getLatestDialog().findViewById(R.id.camera_pick_btn).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        // 45785 is the request code the screen gives its camera intent.
        assertEquals(45785, shot.requestCode);
        Uri photo = image(screen, "no_face.png", 200, 150, BLUE, SKIN);
        // The camera result carries no data, and the screen reads the photo from
        // BitmapUtils.capturedImagePath. The faceless image is therefore moved there before
        // answering.
        assertTrue(new File(photo.getPath()).renameTo(new File(BitmapUtils.capturedImagePath)));
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
        idle();
        // An image with no skin oval yields this toast.
        assertEquals("No face found in this image", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoBackgroundCutClearsTheBackgroundSavesAndEdits() throws Exception {
        Activity screen = openFromHome(R.id.auto_background_cut, BodyDetectActivity.class);
        // a skin-tone figure on a plain blue background
        pickFromGallery(screen, image(screen, "figure.png", 120, 160, BLUE, SKIN, new int[]{60, 80, 30, 60}));
        // With tasks inline, one idle delivers the cut to imageViewSwappedOutput at the source
        // size of 120 x 160.
        idle();
        Bitmap cut = shown(screen, R.id.imageViewSwappedOutput);
        assertEquals(120, cut.getWidth());
        assertEquals(160, cut.getHeight());

        int before = saved("").length;
        screen.findViewById(R.id.btn_save_output).performClick();
        idle();
        File[] files = saved("");
        assertEquals(before + 1, files.length);
        File png = files[files.length - 1];
        // Decodes the whole file to check that the written size matches the shown cut.
        Bitmap written = BitmapFactory.decodeFile(png.getPath());
        assertEquals(120, written.getWidth());
        assertEquals(160, written.getHeight());
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        // Saving finishes the screen. finish() only marks the activity, so its views still answer
        // the edit-button click below.
        assertTrue(screen.isFinishing());
        System.out.println("auto background cut: saved " + png + " " + png.length() + " bytes");

        // Edit passes the same cut Bitmap to NewEditScreen with refine_auto_cropped_body set to
        // true.
        screen.findViewById(R.id.btn_edit_output).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewEditScreen.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("refine_auto_cropped_body", false));
        Activity editor = Robolectric.buildActivity(NewEditScreen.class, edit).setup().get();
        assertSame(cut, ((EditImageView) editor.findViewById(R.id.edit_image_view)).getCroppedBitmap());
    }

    @Test
    public void faceSwapFindsSwitchesSwapsSavesAndRefines() throws Exception {
        FaceSwapActivity screen = (FaceSwapActivity) openFromHome(R.id.face_swap, FaceSwapActivity.class);
        // The from button followed by a gallery pick fills the first photo. The swap button stays
        // disabled until both photos are in.
        screen.findViewById(R.id.btn_face_from).performClick();
        Uri from = image(screen, "from.png", 200, 150, BLUE, SKIN, new int[]{100, 75, 30, 40});
        pickFromGallery(screen, from);
        idle();
        assertTrue(screen.findViewById(R.id.imageViewFaceFromPhoto).isShown());
        assertNotNull(((ImageView) screen.findViewById(R.id.imageViewFaceFromPhoto)).getDrawable());
        assertFalse(screen.findViewById(R.id.swap_faces_button).isEnabled());
        screen.findViewById(R.id.btn_face_to).performClick();
        // The second photo is 160 x 240, with its face box at 40..120 by 50..150.
        Uri to = image(screen, "to.png", 160, 240, BLUE, SKIN, new int[]{80, 100, 40, 50});
        pickFromGallery(screen, to);
        idle();
        assertTrue(screen.findViewById(R.id.imageViewFaceToPhoto).isShown());
        assertNotNull(((ImageView) screen.findViewById(R.id.imageViewFaceToPhoto)).getDrawable());
        assertTrue(screen.findViewById(R.id.swap_faces_button).isEnabled());

        // switched, the second face goes onto the first photo (200 wide); switched back, the first onto the second
        screen.switchInputFaces(null);
        // The output takes the size of the photo that receives the face, so a width of 200 shows
        // the switched order was used.
        screen.findViewById(R.id.swap_faces_button).performClick();
        assertEquals(200, shown(screen, R.id.imageViewSwappedOutput).getWidth());
        // Cancel goes back from the output preview to the controls. The second switch restores the
        // from-to order for the tilt check below.
        screen.findViewById(R.id.btn_cancel).performClick();
        assertTrue(screen.findViewById(R.id.control_layout).isShown());
        assertFalse(screen.findViewById(R.id.output_preview_layout).isShown());
        screen.switchInputFaces(null);

        // a target face tilted by 30 degrees: the face is scaled (unevenly) upright, then turned, so its corners stay square
        ((FaceData) ReflectionHelpers.getField(screen, "secondFace")).rotationZ = 30;
        // The 30° tilt was written into the screen's own private secondFace by reflection, so this
        // swap uses it.
        screen.findViewById(R.id.swap_faces_button).performClick();
        Bitmap swapped = shown(screen, R.id.imageViewSwappedOutput);
        // Robolectric's shadow bitmap records what was drawn on it as text. The last "post=[...]"
        // list is taken as the matrix operations of the final draw, each either "scale sx sy px
        // py" or "rotate deg px py".
        String drawn = shadowOf(swapped).getDescription();
        Matrix placed = new Matrix();
        for (String op : drawn.substring(drawn.lastIndexOf("post=[") + 6, drawn.lastIndexOf("]]")).split(", ")) {
            String[] a = op.split(" ");
            float[] v = new float[a.length];
            // v[0] stays 0, and values start at index 1 so that v lines up with a.
            for (int i = 1; i < a.length; i++) v[i] = Float.parseFloat(a[i]);
            // Replays the recorded operations in order on a fresh Matrix.
            if (a[0].equals("scale")) placed.postScale(v[1], v[2], v[3], v[4]);
            else placed.postRotate(v[1], v[2], v[3]);
        }
        // The unit x and y vectors, packed as the pairs (1, 0) and (0, 1).
        float[] edges = {1, 0, 0, 1};
        placed.mapVectors(edges);
        // Their images must stay perpendicular, with a dot product of 0. Scaling unevenly after
        // turning would skew them. For example, rotating by 30° and then doubling x gives (1.73,
        // 0.5) and (-1, 0.87), whose dot product is -1.3. Scaling first and then turning keeps a
        // right angle.
        assertEquals(0, edges[0] * edges[2] + edges[1] * edges[3], 1e-4);
        assertEquals(160, swapped.getWidth());
        assertEquals(240, swapped.getHeight());
        assertTrue(screen.findViewById(R.id.output_preview_layout).isShown());

        // Refine opens MainEditorActivity with edit_face_swap set and leaves both faces in
        // AppUtils. cachedFace is the target photo's face and currentFace is the face pasted onto
        // it.
        screen.findViewById(R.id.btn_refine_image).performClick();
        Intent refine = shadowOf(screen).getNextStartedActivity();
        assertEquals(MainEditorActivity.class.getName(), refine.getComponent().getClassName());
        assertTrue(refine.getBooleanExtra("edit_face_swap", false));
        assertEquals(to, AppUtils.cachedFace.bitmapUri);
        assertEquals(from, AppUtils.currentFace.bitmapUri);
        // The bounds are the oval boxes. {100, 75, 30, 40} gives 70..130 by 35..115, and {80, 100,
        // 40, 50} gives 40..120 by 50..150.
        assertEquals(new Rect(70, 35, 130, 115), AppUtils.currentFace.bounds);
        assertEquals(new Rect(40, 50, 120, 150), AppUtils.cachedFace.bounds);
        // visible() attaches the window, and the idle runs posted work, before the editor's items
        // are read.
        Activity editor = Robolectric.buildActivity(MainEditorActivity.class, refine).setup().visible().get();
        idle();
        // the editor holds the second photo and, over it, the first face as items
        List<TransformableView> items = editorItems(editor);
        // Item 0 is the whole 160 x 240 target photo, and item 1 is the very face bitmap held in
        // AppUtils.currentFace.
        assertEquals(2, items.size());
        assertEquals(160, ((StickerItem) items.get(0)).getBitmap().getWidth());
        assertEquals(240, ((StickerItem) items.get(0)).getBitmap().getHeight());
        assertSame(AppUtils.currentFace.faceBitmap, ((StickerItem) items.get(1)).getBitmap());

        int before = saved("/Face_Swap").length;
        // The save is clicked on the face-swap screen, not the editor. It writes a JPEG at the
        // target's width into the Face_Swap subfolder.
        screen.findViewById(R.id.btn_save_output).performClick();
        idle();
        File[] files = saved("/Face_Swap");
        assertEquals(before + 1, files.length);
        File jpg = files[files.length - 1];
        assertTrue(jpg.getName().endsWith(".jpg"));
        assertEquals(160, BitmapFactory.decodeFile(jpg.getPath()).getWidth());
        assertEquals("Image saved", ShadowToast.getTextOfLatestToast());
        System.out.println("face swap: saved " + jpg + " " + jpg.length() + " bytes");

    }
}
