/*
 * Tests three rules that the auto cuts and face swap depend on. First, AppUtils.extractFaceInfo
 * clips each face box to the image and cuts the face bitmap to that box. Second,
 * BodyDetectActivity's private buildOverlayPixels turns a float mask into overlay alphas. Third,
 * MainEditorActivity places the pasted face onto the target photo using the AppUtils.currentFace
 * and AppUtils.cachedFace statics. Images come from AutoCutJobsTest.image, and results are read
 * after the main looper is idled.
 */
package com.galnotor.photocutpaste;

import static com.galnotor.photocutpaste.AutoCutJobsTest.BLUE;
import static com.galnotor.photocutpaste.AutoCutJobsTest.SKIN;
import static com.galnotor.photocutpaste.AutoCutJobsTest.idle;
import static com.galnotor.photocutpaste.AutoCutJobsTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.galnotor.photocutpaste.main_editor.MainEditorActivity;
import com.galnotor.photocutpaste.main_editor.StickerItem;
import com.galnotor.photocutpaste.main_editor.TransformableView;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.util.FaceData;
import com.galnotor.photocutpaste.util.FaceDetectionListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/** The rules the auto cuts and the face swap rest on. */
@RunWith(RobolectricTestRunner.class)
public class AutoCutRulesTest {

    /** Each face bitmap is its box cut from the image, also where the box touches the image's edges. */
    @Test
    public void faceBitmapIsTheBoxInsideTheImageAlsoAtItsEdges() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // ovals cut by the left and top edge, and by the right and bottom edge
        Uri uri = image(context, "edge_faces.png", 200, 150, BLUE, SKIN,
                new int[]{10, 20, 30, 40}, new int[]{180, 130, 40, 30});
        // Unclipped, {10, 20, 30, 40} would span x -20..40 and y -20..60, which clips to 0..40 by
        // 0..60. {180, 130, 40, 30} spans 140..220 by 100..160, which clips to 140..200 by
        // 100..150.
        List<FaceData> found = new ArrayList<>();
        // The listener only collects the faces it is given, and the start and end callbacks are
        // ignored.
        AppUtils.extractFaceInfo(context, uri, true, new FaceDetectionListener() {
            public void onDetectionStart() { }
            public void onDetectionEnd() { }
            public void onFacesDetected(List<FaceData> list) { found.addAll(list); }
        });
        idle();
        assertEquals(2, found.size());
        assertEquals(new Rect(0, 0, 40, 60), found.get(0).bounds);
        assertEquals(new Rect(140, 100, 200, 150), found.get(1).bounds);
        for (FaceData face : found) {
            // Each face bitmap must match its clipped box, so no part of it reaches past the
            // image.
            assertEquals(face.bounds.width(), face.faceBitmap.getWidth());
            assertEquals(face.bounds.height(), face.faceBitmap.getHeight());
            System.out.println("edge face: box " + face.bounds.toShortString() + " -> bitmap "
                    + face.faceBitmap.getWidth() + "x" + face.faceBitmap.getHeight());
        }
    }

    /** Background confidence (1 - mask) above 0.9 clears a pixel fully, 0.2 .. 0.9 fades it, at or below 0.2 keeps it. */
    @Test
    public void maskTurnsBackgroundIntoClearingAlpha() throws Exception {
        BodyDetectActivity screen = Robolectric.buildActivity(BodyDetectActivity.class).setup().get();
        // Foreground confidence per pixel. The background values are 1 minus these: 0, 0.2, 0.5,
        // 0.85, 0.9 and 1.
        float[] foreground = {1f, 0.8f, 0.5f, 0.15f, 0.1f, 0f};
        // A direct buffer in native byte order holding one float per pixel. It is rewound so that
        // reading starts at the first value.
        ByteBuffer buffer = ByteBuffer.allocateDirect(foreground.length * 4).order(ByteOrder.nativeOrder());
        for (float f : foreground) buffer.putFloat(f);
        buffer.rewind();
        int[] overlay = overlay(screen, buffer, foreground.length, 1);
        int[] alphas = new int[overlay.length];
        for (int i = 0; i < overlay.length; i++) alphas[i] = Color.alpha(overlay[i]);
        // The expected values fit a linear fade from 0 at background 0.2 to 128 at 0.9. For
        // example, (0.5 - 0.2) / 0.7 × 128 ≈ 55 and (0.85 - 0.2) / 0.7 × 128 ≈ 119. Background 1
        // gives the full 255, and 0 or 0.2 give 0.
        assertEquals("[0, 0, 55, 119, 128, 255]", java.util.Arrays.toString(alphas));
        // Only alpha varies, and the overlay colour itself is magenta.
        assertEquals(Color.MAGENTA, overlay[5]);
    }

    /**
     * Sets the mask size fields to match the buffer, then calls the private buildOverlayPixels by
     * reflection.
     */
    private static int[] overlay(BodyDetectActivity screen, ByteBuffer mask, int w, int h) {
        screen.maskWidth = w;
        screen.maskHeight = h;
        return ReflectionHelpers.callInstanceMethod(screen, "buildOverlayPixels", ClassParameter.from(ByteBuffer.class, mask));
    }

    /**
     * The editor fits the second photo into its canvas and centres it; the first face goes where the
     * second face's contour lies in that photo, sized to the contour's bounds after its tilt, turned
     * back by the tilt.
     */
    @Test
    public void editorPlacesTheSwappedFaceOnTheSecondFace() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        FaceData second = new FaceData();
        // A plain 200 x 100 photo, where only its size matters.
        second.bitmapUri = image(context, "photo.png", 200, 100, BLUE, SKIN);
        second.pathContour = new Path();
        // The contour is a 60 x 60 square from (40, 20) to (100, 80) in photo coordinates.
        second.pathContour.addRect(40, 20, 100, 80, Path.Direction.CW);
        second.rotationZ = 30;
        FaceData first = new FaceData();
        first.faceBitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        AppUtils.currentFace = first;
        AppUtils.cachedFace = second;

        // visible() and the idle below let the editor lay out its canvas and run its posted work
        // before the items are read.
        MainEditorActivity editor = Robolectric.buildActivity(MainEditorActivity.class,
                new Intent(context, MainEditorActivity.class).putExtra("edit_face_swap", true)).setup().visible().get();
        idle();
        List<TransformableView> items = AutoCutJobsTest.editorItems(editor);
        assertEquals(2, items.size());
        StickerItem photo = (StickerItem) items.get(0), face = (StickerItem) items.get(1);
        // canvas 1024 x 1024: fit scale 5.12, photo 1024 x 512 centred
        float s = 1024 / 200f;
        assertEquals(s, (float) ReflectionHelpers.getField(photo, "currentScaleX"), 1e-4);
        assertEquals(0, photo.getX(), 1e-3);
        // The photo fits by width, so the vertical margin is (1024 - 100 × 5.12) / 2 = 256 and
        // there is no horizontal margin.
        assertEquals(256, photo.getY(), 1e-3);
        // a 60 x 60 contour tilted 30 degrees has bounds 60 * (cos 30 + sin 30) = 81.96 wide and high
        float side = 60 * s * (float) (Math.cos(Math.PI / 6) + Math.sin(Math.PI / 6));
        // The 30 x 40 face is stretched unevenly to fill the 419.6 square: 419.6 / 30 ≈ 13.99
        // across and 419.6 / 40 ≈ 10.49 down.
        assertEquals(side / 30, (float) ReflectionHelpers.getField(face, "currentScaleX"), 1e-3);
        assertEquals(side / 40, (float) ReflectionHelpers.getField(face, "currentScaleY"), 1e-3);
        // The face is turned back by the contour's tilt, hence -30.
        assertEquals(-30, face.getRotation(), 1e-4);
        // The position is the contour's untilted top-left, mapped by the fit: 40 × 5.12 = 204.8
        // across and 20 × 5.12 + 256 = 358.4 down.
        assertEquals(40 * s, face.getX(), 1e-3);
        assertEquals(20 * s + 256, face.getY(), 1e-3);
        assertNotNull(photo.getBitmap());
    }
}
