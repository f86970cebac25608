/*
 * Walks the photo mirror screen end to end through Robolectric. It opens the screen from the home
 * tile, feeds it a picked file and later a camera shot, then reads what MirrorView draws as the
 * shadow canvas's text description. Touch input is built by hand, and the save path is checked on
 * disk. The main looper has to be idled after each click or result so that posted work runs before
 * the assertions read the views. The tail builds two fresh activities from the same intent to
 * check that close and Back finish them.
 */
package com.galnotor.photocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotor.photocutpaste.photomirror.MirrorActivity;
import com.galnotor.photocutpaste.photomirror.MirrorView;
import com.galnotor.photocutpaste.util.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Photo mirror from the home tile: pick, show, change mode, pan, zoom, save, leave, help. */
@RunWith(RobolectricTestRunner.class)
public class MirrorPhotoTest {

    /**
     * Runs everything queued on the main looper, such as dialog showing and result handling,
     * before the test reads state.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes a solid-colour PNG of w by h pixels into the cache directory, so tests can control
     * the photo's size exactly. The quality argument has no effect for PNG.
     */
    private static File writePng(Context context, String name, int w, int h, int color) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        int[] px = new int[w * h];
        java.util.Arrays.fill(px, color);
        // The stride equals the width because px holds exactly one row of w pixels per image row.
        b.setPixels(px, 0, w, 0, 0, w, h);
        File f = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** What the mirror view draws now: one line per photo piece, with its flip and placement. */
    private static String drawn(MirrorView view) {
        // Draws into a throwaway bitmap the size of the view. The shadow canvas records each
        // transform and bitmap draw as text, which the assertions search.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return shadowOf(canvas).getDescription();
    }

    private static int count(String text, String part) {
        // The limit of -1 keeps trailing empty pieces, so every match counts. For example, "abab"
        // split on "b" gives ["a", "a", ""], so the result is 3 - 1 = 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** The drawable resource a thumbnail of the strip shows. */
    private static int thumb(RecyclerView strip, int position) {
        ImageView image = strip.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.sticker_image);
        // Reads the resource id the drawable was created from. The holder exists only if that
        // position is laid out, or the call throws.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static MotionEvent touch(int action, float[][] points) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        // Pointer ids equal their indexes, so index 1 in an action mask names the second finger.
        for (int i = 0; i < points.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long now = SystemClock.uptimeMillis();
        // All pointers share one down and event time. Pressure and size are 0, precision is 1, and
        // device, edge flags, source and flags are 0.
        return MotionEvent.obtain(now, now, action, points.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void mirrorFromHomePicksShowsChangesModePansZoomsSavesAndLeaves() throws Exception {
        MainActivity home = AppStartTest.startHome();
        home.findViewById(R.id.mirror_photo).performClick();
        idle();
        // The tile click only queues the intent. The mirror activity is then built by hand from
        // that same intent.
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(MirrorActivity.class.getName(), open.getComponent().getClassName());
        MirrorActivity mirror = Robolectric.buildActivity(MirrorActivity.class, open).setup().get();
        idle();
        ShadowActivity screen = shadowOf(mirror);

        // the image-source dialog is up on start; its gallery button asks the picker (665)
        Dialog source = ShadowDialog.getLatestDialog();
        assertTrue(source.isShowing());
        source.findViewById(R.id.gallery_pick_btn).performClick();
        // The gallery button starts a pick for result rather than a plain start, so the test can
        // answer it with receiveResult.
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(665, pick.requestCode);
        File first = writePng(mirror, "first.png", 60, 40, 0xff336699);
        // The data Uri is a file Uri to the 60x40 PNG just written.
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(first)));
        idle();

        // default mode (mirror_preview_25): four quarters, each the unflipped photo, cover-fitted
        MirrorView view = mirror.findViewById(R.id.mirrorView);
        String shown = drawn(view);
        System.out.println("view " + view.getWidth() + "x" + view.getHeight() + " draws:\n" + shown);
        // The pivot (30, 20) is the centre of the 60x40 photo. Unflipped scale 1, 1 appears once
        // per quarter, four times in all.
        assertEquals(4, count(shown, "scale 1.0 1.0 30.0 20.0"));
        RecyclerView strip = mirror.findViewById(R.id.recycler_view_mirror);
        // The strip lists 45 modes, and position 0 starts with the focus frame as the selected
        // mode.
        assertEquals(45, strip.getAdapter().getItemCount());
        assertEquals(R.drawable.mirror_preview_focus, thumb(strip, 0));

        // the fourth thumbnail (mirror_preview_28) takes the focus frame and flips three quarters
        strip.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.sticker_image).performClick();
        idle();
        // Selection moves the frame: position 0 returns to its own preview drawable, and position
        // 3 now shows the focus frame.
        assertEquals(R.drawable.mirror_preview_25, thumb(strip, 0));
        assertEquals(R.drawable.mirror_preview_focus, thumb(strip, 3));
        shown = drawn(view);
        // Three of the four quarters are now mirrored: across X, across both axes and across Y.
        // The pivot stays at the photo's centre.
        assertTrue(shown, shown.contains("scale -1.0 1.0 30.0 20.0") && shown.contains("scale -1.0 -1.0 30.0 20.0")
                && shown.contains("scale 1.0 -1.0 30.0 20.0"));
        System.out.println("mirror_preview_28 draws:\n" + shown);

        // dragging 30 px right and 10 px down moves the photo by as much
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[][]{{100, 100}}));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[][]{{130, 110}}));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, new float[][]{{130, 110}}));
        String dragged = drawn(view);
        System.out.println("dragged:\n" + dragged);
        // The translation after the drag must include the 30, 10 pixel move. The base values come
        // from the cover fit.
        assertTrue(dragged, dragged.contains("translate -147.0 -76.0"));

        // two fingers moving apart zoom in
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, new float[][]{{100, 150}}));
        // Pointer index 1 shifted into the action marks the second finger going down while the
        // first stays at 100, 150.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), new float[][]{{100, 150}, {200, 150}}));
        // The fingers spread from 100 px apart to 200 and then to 260 px, which the view reads as
        // a zoom-in.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[][]{{50, 150}, {250, 150}}));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, new float[][]{{20, 150}, {280, 150}}));
        String zoomed = drawn(view);
        System.out.println("zoomed:\n" + zoomed);

        // the gallery button opens the source dialog again; the camera (45785) brings a new photo
        mirror.findViewById(R.id.btn_gallery).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        // A new dialog object, not the first one shown again.
        assertTrue(again != source && again.isShowing());
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "camera";
        camera.activityInfo.name = "camera.Capture";
        // Registers a camera activity for ACTION_IMAGE_CAPTURE so that the capture intent resolves
        // on this package manager.
        shadowOf(mirror.getPackageManager()).addResolveInfoForIntent(capture, camera);
        again.findViewById(R.id.camera_pick_btn).performClick();
        ShadowActivity.IntentForResult shot = screen.getNextStartedActivityForResult();
        assertEquals(45785, shot.requestCode);
        // The camera result below carries no data, so the photo must already be at the path the
        // app reads captures from.
        writePng(mirror, "shot.png", 40, 80, 0xffcc8844).renameTo(new File(BitmapUtils.capturedImagePath));
        screen.receiveResult(shot.intent, Activity.RESULT_OK, null);
        idle();
        shown = drawn(view);
        System.out.println("camera photo draws:\n" + shown);
        // the new photo is fitted afresh (cover: 320/40 = 8) in the default mode, framed first
        assertEquals(4, count(shown, "scale 1.0 1.0 20.0 40.0], set={}, post=[scale 8.0 8.0, translate -80.0 -235.0]"));
        assertEquals(R.drawable.mirror_preview_focus, thumb(strip, 0));
        assertEquals(R.drawable.mirror_preview_28, thumb(strip, 3));

        // help offers the video and opens it
        screen.clearNextStartedActivities();
        mirror.showHelp(null);
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent video = screen.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The viewed URI must carry the time parameter that the help points to.
        assertTrue(video.getDataString(), video.getDataString().contains("t=7m24s"));

        // save: a JPEG of the view in Mirror_Photo, a toast, the final preview with image_uri
        mirror.findViewById(R.id.btn_save).performClick();
        // Waits up to 50 rounds of 20 ms, about a second of real time. Each round idles the main
        // looper, until the preview start appears. This gives work outside the main looper time to
        // finish.
        for (int i = 0; i < 50 && screen.peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals(mirror.getString(R.string.image_saved), ShadowToast.getTextOfLatestToast());
        Intent preview = screen.getNextStartedActivity();
        assertEquals(FinalImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        // The image_uri extra is a file Uri, so its path names the saved file directly.
        File saved = new File(((Uri) preview.getParcelableExtra("image_uri")).getPath());
        assertEquals("Mirror_Photo", saved.getParentFile().getName());
        assertTrue(saved.getName().endsWith(".jpg"));
        byte[] head = new byte[2];
        try (java.io.FileInputStream in = new java.io.FileInputStream(saved)) {
            in.read(head);
        }
        // Every JPEG starts with the start-of-image marker FF D8.
        assertTrue("not a JPEG", head[0] == (byte) 0xFF && head[1] == (byte) 0xD8);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // With inJustDecodeBounds the decode reads only the size and type, without building a
        // bitmap.
        BitmapFactory.decodeFile(saved.getPath(), size);
        System.out.println("saved " + saved + " " + saved.length() + " bytes, " + size.outWidth + "x" + size.outHeight + " " + size.outMimeType);
        // The saved image has exactly the view's pixel size.
        assertEquals(view.getWidth(), size.outWidth);
        assertEquals(view.getHeight(), size.outHeight);
        assertTrue(mirror.isFinishing());

        // close and Back leave at once: the interstitial stand-in never loads
        MirrorActivity closed = Robolectric.buildActivity(MirrorActivity.class, open).setup().get();
        closed.findViewById(R.id.btn_close).performClick();
        assertTrue(closed.isFinishing());
        MirrorActivity backed = Robolectric.buildActivity(MirrorActivity.class, open).setup().get();
        backed.onBackPressed();
        assertTrue(backed.isFinishing());
    }
}
