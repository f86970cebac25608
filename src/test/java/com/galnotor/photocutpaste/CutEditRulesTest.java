/*
 * Checks the rules behind the manual cut, the edit view's auto erase and undo history, the cut
 * preview, and the crop and trim done on Done. Each check builds its view directly and sizes it by
 * hand under Robolectric. Helpers from CutEditCropFlowTest make pictures, write them to files and
 * deliver touches and taps. trace, fill, turnAndCrop and trim each wrap one setup and reduce the
 * outcome to a short string or pixel row that the tests compare. AsyncTask work runs on the
 * calling thread before every test; only the undo test swaps that for a queue it drains itself.
 */
package com.galnotor.photocutpaste;

import static com.galnotor.photocutpaste.CutEditCropFlowTest.paintOriginal;
import static com.galnotor.photocutpaste.CutEditCropFlowTest.picture;
import static com.galnotor.photocutpaste.CutEditCropFlowTest.tapPixel;
import static com.galnotor.photocutpaste.CutEditCropFlowTest.touch;
import static com.galnotor.photocutpaste.CutEditCropFlowTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.galnotor.photocutpaste.main_editor.model.ImageCropInfo;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.views.CropImageView;
import com.galnotor.photocutpaste.views.CroppedImagePreviewView;
import com.galnotor.photocutpaste.views.EditImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The rules the manual cut, the edit screen and Done rest on. */
@RunWith(RobolectricTestRunner.class)
public class CutEditRulesTest {

    /**
     * Application context from Robolectric, shared by every view the helpers create; no activity
     * is started in this class.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void runTasksAtOnce() {
        // Runs each AsyncTask's background work on the calling thread as soon as it is submitted,
        // so a tap, undo or redo has finished when the call returns and its state can be read at
        // once.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private static void size(View view, int w, int h) {
        // EXACTLY specs force the view to w x h with no parent; the layout at the origin then
        // gives it the bounds that drawing and touch mapping use.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
    }

    /** Traces the points on a 300x500 view (close distance 0.02 * 500 = 10 px) over a w x h photo, lifts, draws; "cut WxH" or "cancel". */
    private String trace(int w, int h, float[][] points) throws Exception {
        CropImageView view = new CropImageView(context, null);
        size(view, 300, 500);
        // Collects whichever callback fires; if neither fires, the empty string fails the caller's
        // assert, and a cut followed by a cancel would show as both words run together.
        StringBuilder result = new StringBuilder();
        view.setImageCropListener(new CropImageView.CropListener() {
            public void onCropped(Bitmap bitmap) { result.append("cut ").append(bitmap.getWidth()).append('x').append(bitmap.getHeight()); }
            public void onCropCancelled(boolean backPressed) { result.append("cancel"); }
            public void onCropActiveChanged(boolean active) { }
        });
        // picture fills the rectangle from 0,0 to w,h, so the whole photo is content; it is
        // written to a file because setBitmap takes a path.
        view.setBitmap(write(picture(w, h, 0, 0, w, h, 0), "whole.png").getPath(), null);
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 500, Bitmap.Config.ARGB_8888));
        // One draw before the first touch, so the touches reach a view that has already drawn the
        // photo.
        view.draw(canvas);
        for (int i = 0; i < points.length; i++) {
            // The first point goes down and every later point moves, so the path runs through the
            // points in the given order.
            touch(view, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, points[i][0], points[i][1]);
        }
        // The lift repeats the last point, so closing is judged there and no new point is added.
        touch(view, MotionEvent.ACTION_UP, points[points.length - 1][0], points[points.length - 1][1]);
        view.draw(canvas);
        // The result is read only after the second draw, which follows the lift.
        return result.toString();
    }

    /**
     * Worked distances from the start at 100,100: the last point 104,105 is sqrt(16 + 25), about
     * 6.4 px, inside the 10 px; 100,111 is 11 px, outside. In the third loop the furthest points,
     * 108,100 and 100,108, are only 8 px away. The closed loop spans 100 to 200 by 100 to 180,
     * which is 100 by 80, and the cut adds one to each side length.
     */
    @Test
    public void loopClosesOnlyOnReturningNearTheStartAfterLeavingIt() throws Exception {
        // out beyond 10 px and back within it: closed, cut at the loop's bounds (+1 px of blur)
        assertEquals("cut 101x81", trace(300, 500, new float[][]{{100, 100}, {200, 100}, {200, 180}, {100, 180}, {104, 105}}));
        // back only to 11 px away: open, the lift cancels
        assertEquals("cancel", trace(300, 500, new float[][]{{100, 100}, {200, 100}, {200, 180}, {100, 180}, {100, 111}}));
        // never further than 10 px from the start: never closes, however often it comes back
        assertEquals("cancel", trace(300, 500, new float[][]{{100, 100}, {108, 100}, {100, 101}, {100, 108}, {101, 100}}));
    }

    /**
     * The view is 300x500 and the decoded photo 600x1000, so it is shown at 300/600 = 0.5. The 100
     * by 80 loop in view pixels covers 200 by 160 photo pixels, and the extra pixel per axis makes
     * 201x161.
     */
    @Test
    public void aLargePhotoIsDecodedSampledToTheScreenForTheCut() throws Exception {
        // 1200x2000 for the 320x470 screen decodes at half size, 600x1000 shown at 0.5: the same loop cuts 2x its view size
        assertEquals("cut 201x161", trace(1200, 2000, new float[][]{{100, 100}, {200, 100}, {200, 180}, {100, 180}, {104, 105}}));
    }

    /** A 5x3 image of grey 100 (seed at 0,0) with the given colours in its middle row; returns what auto erase leaves there. */
    private int[] fill(int... middle) {
        // Row-major 5x3 pixels: indices 0 to 4 are the top row, 5 to 9 the middle row and 10 to 14
        // the bottom row, all grey to start.
        int[] px = new int[15];
        java.util.Arrays.fill(px, 0xff646464);
        // Overwrites only the middle row; middle needs at least five entries or arraycopy throws.
        System.arraycopy(middle, 0, px, 5, 5);
        Bitmap bitmap = Bitmap.createBitmap(5, 3, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(px, 0, 5, 0, 0, 5, 3);
        EditImageView view = new EditImageView(context, null);
        // The view is larger than the bitmap; tapPixel is given the bitmap's 5x3 size with the
        // pixel 0,0, the grey corner used as seed.
        size(view, 500, 300);
        view.setCroppedBitmap(bitmap);
        paintOriginal(view);
        // Tool 9 is selected after the original is painted, and the single tap that follows is the
        // only edit.
        view.setTool(9);
        tapPixel(view, 5, 3, 0, 0);
        int[] row = new int[5];
        // The result is read from the static EditImageView.savedBitmap rather than from the view,
        // and only its middle row is copied out.
        EditImageView.savedBitmap.getPixels(row, 0, 5, 0, 1, 5, 1);
        return row;
    }

    /**
     * Grey 100 is 0x64 per channel. 0x77 is 119 and 0x51 is 81, each 19 off, so they are cleared,
     * and the half-alpha grey clears too. 0x78 is 120 and 0x50 is 80, each 20 off, so they are
     * kept. Every middle pixel touches a grey top-row pixel, so each is judged on its own colour.
     */
    @Test
    public void autoEraseClearsConnectedPixelsWithinTwentyOfTheSeedOnEachChannel() {
        // red, green, blue 19 off (and any alpha) are cleared; 20 off on any one channel stays
        assertEquals(java.util.Arrays.toString(new int[]{0, 0, 0, 0, 0}), java.util.Arrays.toString(
                fill(0xff776464, 0xff645164, 0xff646477, 0x80646464, 0xff646464)));
        int[] kept = fill(0xff786464, 0xff646478, 0xff645064, 0xff646464, 0xff646464);
        assertEquals(0xff786464, kept[0]);
        assertEquals(0xff646478, kept[1]);
        assertEquals(0xff645064, kept[2]);
        // The plain grey pixel clears even though the three pixels to its left stay, because it
        // connects to the seed through the grey top row.
        assertEquals(0, kept[3]);
    }

    @Test
    public void aNewEditAfterUndoDropsTheRedoEntries() {
        EditImageView view = new EditImageView(context, null);
        size(view, 500, 300);
        // The picture is split at x = 25, so the taps at 1,1 and 40,1 start in different halves
        // and each makes its own history entry.
        view.setCroppedBitmap(picture(50, 30, 0, 0, 25, 30, 0xffffffff));
        view.setTool(9);
        paintOriginal(view);
        tapPixel(view, 50, 30, 1, 1);
        tapPixel(view, 50, 30, 40, 1);
        // Index 0 is the untouched image and each tap adds one, so two taps give 2.
        assertEquals(2, view.getCurrentStateIndex());
        view.undo();
        view.undo();
        CutEditCropFlowTest.idle();
        assertEquals(0, view.getCurrentStateIndex());
        // redo steps forward once; a new edit then drops the entry after it, so redo stops there
        view.redo();
        CutEditCropFlowTest.idle();
        assertEquals(1, view.getCurrentStateIndex());
        // From index 1 the new tap becomes entry 2; the redo right after it leaves the index at 2,
        // and one undo returns it to 1.
        tapPixel(view, 50, 30, 40, 20);
        assertEquals(2, view.getCurrentStateIndex());
        view.redo();
        CutEditCropFlowTest.idle();
        assertEquals(2, view.getCurrentStateIndex());
        view.undo();
        CutEditCropFlowTest.idle();
        assertEquals(1, view.getCurrentStateIndex());
        // taps quicker than their tasks: undo stops at the untouched image, redo at the last entry
        java.util.List<Runnable> queued = new java.util.ArrayList<>();
        // From here AsyncTask work is only queued, so both undos and all three redos are issued
        // before any of their tasks runs; each queue is then run in order.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        view.undo();
        view.undo();
        queued.forEach(Runnable::run);
        CutEditCropFlowTest.idle();
        // Two undos from 1 would reach -1; the index stops at 0.
        assertEquals(0, view.getCurrentStateIndex());
        queued.clear();
        view.redo();
        view.redo();
        view.redo();
        queued.forEach(Runnable::run);
        CutEditCropFlowTest.idle();
        // Three redos from 0 would reach 3; with entries only up to 2, the index stops at 2.
        assertEquals(2, view.getCurrentStateIndex());
    }

    @Test
    public void theCutPreviewShowsTheLastCutHandedToIt() {
        CroppedImagePreviewView preview = new CroppedImagePreviewView(context, null);
        size(preview, 400, 400);
        Path wide = new Path();
        wide.addRect(0, 0, 100, 50, Path.Direction.CW);
        preview.setCroppedImage(picture(100, 50, 0, 0, 100, 50, 0), wide);
        // setBlurMaskSize comes between the two cuts; the assert checks that it does not bring the
        // wide cut back in place of the later square one.
        preview.setBlurMaskSize(10);
        Path square = new Path();
        square.addRect(20, 30, 70, 80, Path.Direction.CW);
        preview.setCroppedImage(picture(50, 50, 0, 0, 50, 50, 0), square);
        Bitmap[] shown = {null};
        // Only this four-argument drawBitmap is recorded, keeping the last bitmap drawn; if the
        // preview drew through another overload, shown[0] would stay null and the assert would
        // throw.
        preview.draw(new Canvas(Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap bitmap, float left, float top, android.graphics.Paint paint) {
                shown[0] = bitmap;
            }
        });
        // the square cut, not the blurred wide one before it
        assertEquals(shown[0].getWidth(), shown[0].getHeight());
    }

    @Test
    public void aCropIsTakenFromThePhotoAsTurned() {
        // 200x100 turned 90 degrees is 100x200; crops are edges left, top, right, bottom of the turned photo
        assertEquals("80x150", turnAndCrop(10, 20, 90, 170));   // inside 100x200 only
        assertEquals("100x200", turnAndCrop(0, 0, 150, 50));    // inside 200x100 only: the whole turned photo
    }

    /**
     * Converts edges to origin and size: 10, 20, 90, 170 gives cropX 10, cropY 20, width 80 and
     * height 150, the 80x150 the first case expects back.
     */
    private static String turnAndCrop(float l, float t, float r, float b) {
        ImageCropInfo info = new ImageCropInfo();
        info.rotation = 90;
        info.cropX = l;
        info.cropY = t;
        info.cropWidth = r - l;
        info.cropHeight = b - t;
        // The photo's own 200x100 size is passed alongside the bitmap, with the 90 degree turn set
        // on info.
        Bitmap cut = AppUtils.transformAndCrop(info, picture(200, 100, 0, 0, 200, 100, 0), 200, 100);
        return cut.getWidth() + "x" + cut.getHeight();
    }

    /**
     * Builds a w x h picture whose only content is the rectangle from l,t to r,b on a transparent
     * background. It returns the trimmed size plus the top-left pixel, or null when nothing is
     * left.
     */
    private static String trim(int w, int h, int l, int t, int r, int b) {
        Bitmap trimmed = AppUtils.cropUniformBorders(picture(w, h, l, t, r, b, 0));
        // The top-left pixel is appended as a signed decimal int, the same text the tests build
        // from red, so a match shows that the trimmed image starts on content.
        return trimmed == null ? null : trimmed.getWidth() + "x" + trimmed.getHeight() + " " + trimmed.getPixel(0, 0);
    }

    /**
     * Worked sizes: content from 10,5 to 50,35 is 40 by 30; 59,39 to 60,40 is one pixel; 0,7 to
     * 60,8 is one full row, 60 by 1; 3,0 to 4,40 is one full column, 1 by 40. The empty rectangle
     * leaves the whole picture transparent, so the result is null.
     */
    @Test
    public void doneTrimsExactlyTheFullyTransparentBorder() {
        int red = 0xffd02020;
        assertEquals("40x30 " + red, trim(60, 40, 10, 5, 50, 35));   // inner content
        assertEquals("60x40 " + red, trim(60, 40, 0, 0, 60, 40));    // content on every edge
        assertEquals("1x1 " + red, trim(60, 40, 59, 39, 60, 40));    // one pixel in the last corner
        assertEquals("60x1 " + red, trim(60, 40, 0, 7, 60, 8));      // a single row
        assertEquals("1x40 " + red, trim(60, 40, 3, 0, 4, 40));      // a single column
        assertNull(trim(60, 40, 0, 0, 0, 0));                        // nothing left: nothing to save
    }
}
