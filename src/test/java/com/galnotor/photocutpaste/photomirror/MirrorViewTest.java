/*
 * Robolectric tests that lay out a real MirrorView at 200x100, give it bitmaps, switch mirror
 * modes by drawable id and pan it with synthetic touch gestures. After each step they render the
 * view onto a bitmap canvas and read back the placement of every drawn photo piece from the shadow
 * canvas's text description. Preview ids are looked up by resource name, so drawables
 * mirror_preview_1 to 45 must exist in the app package.
 */
package com.galnotor.photocutpaste.photomirror;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.galnotor.photocutpaste.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The mirror modes: their families, when the photo is fitted, and the picker order. */
@RunWith(RobolectricTestRunner.class)
public class MirrorViewTest {

    /**
     * Reads the post-matrix that the shadow canvas records for each drawn bitmap. Group 1 is the x
     * scale and groups 2 and 3 are the translation; the y scale is matched but not kept.
     */
    private static final Pattern PIECE = Pattern.compile("post=\\[scale ([-\\d.]+) [-\\d.]+, translate ([-\\d.]+) ([-\\d.]+)\\]");

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A missing drawable gives 0, getIdentifier's not-found value, instead of throwing.
     */
    private static int id(Context context, int n) {
        return context.getResources().getIdentifier("mirror_preview_" + n, "drawable", context.getPackageName());
    }

    /** Each photo piece the view draws, as "scale x y" of its placement; the first is the photo at offset. */
    private static List<String> pieces(MirrorView view) {
        // This needs the view to be laid out first, because createBitmap rejects a zero width or
        // height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        Matcher m = PIECE.matcher(shadowOf(canvas).getDescription());
        List<String> found = new ArrayList<>();
        while (m.find()) {
            found.add(m.group(1) + " " + m.group(2) + " " + m.group(3));
        }
        return found;
    }

    private static void drag(MirrorView view, float dx, float dy) {
        // This is one complete gesture from (60, 60), inside the view, so the photo pans by
        // exactly (dx, dy).
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 60, 60, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 60 + dx, 60 + dy, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60 + dx, 60 + dy, 0));
    }

    @Test
    public void eachFamilyDrawsItsSplitAndIsFittedOnlyWhenEnteredOrGivenANewPhoto() {
        // {first id, last id, pieces drawn, fitted photo "scale x y"} in a 200x100 view, 50x50 photo (scale 4)
        Object[][] families = {
                {1, 12, 2, "4.0 0.0 -50.0"},
                {13, 24, 2, "4.0 0.0 -50.0"},
                {25, 39, 4, "4.0 -50.0 -75.0"},
                {40, 45, 2, "4.0 0.0 -50.0"},
        };
        MirrorView view = new MirrorView(context, null);
        view.layout(0, 0, 200, 100);
        view.setBitmap(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        for (int f = 0; f < families.length; f++) {
            int first = (Integer) families[f][0];
            int last = (Integer) families[f][1];
            String fitted = (String) families[f][3];
            // Switches to the next family's first mode, wrapping from the last family to the
            // first, and pans there, so the check below proves that entering a family discards
            // that pan.
            view.setCurrentMirrorType(id(context, (Integer) families[(f + 1) % families.length][0]));
            drag(view, 7, 3);
            // entering the family fits the photo again, whatever was dragged before
            view.setCurrentMirrorType(id(context, first));
            // For the halves, the 50x50 photo at scale 4 is 200x200, so y = (100 - 200) / 2 = -50.
            assertEquals(fitted, pieces(view).get(0));
            drag(view, 10, 5);
            String[] fit = fitted.split(" ");
            // The drag is added to the fitted offset, so 0.0 -50.0 becomes 10.0 -45.0. Float's
            // toString keeps the ".0", so the text matches what was parsed.
            String dragged = "4.0 " + (Float.parseFloat(fit[1]) + 10) + " " + (Float.parseFloat(fit[2]) + 5);
            for (int n = first; n <= last; n++) {
                // moving within the family keeps the user's pan; every member draws its pieces
                view.setCurrentMirrorType(id(context, n));
                List<String> drawn = pieces(view);
                assertEquals("mirror_preview_" + n, families[f][2], drawn.size());
                assertEquals("mirror_preview_" + n, dragged, drawn.get(0));
            }
        }
        // a new photo in the same mode is fitted to itself: 25x100 in 200x100 is scale 8
        view.setBitmap(Bitmap.createBitmap(25, 100, Bitmap.Config.ARGB_8888));
        // At scale 8 the photo is 200x800, so y = (100 - 800) / 2 = -350, and x of 0.0 shows that
        // the earlier pan is dropped.
        assertEquals("8.0 0.0 -350.0", pieces(view).get(0));
    }

    @Test
    public void pickerListsQuartersThenHalvesThenDiagonalsStartingWithTheDefaultMode() {
        // Quarters are 25 to 39, halves are both families 1 to 24, and diagonals are 40 to 45.
        List<String> expected = new ArrayList<>();
        for (int n = 25; n <= 39; n++) expected.add("mirror_preview_" + n);
        for (int n = 1; n <= 24; n++) expected.add("mirror_preview_" + n);
        for (int n = 40; n <= 45; n++) expected.add("mirror_preview_" + n);
        List<String> listed = new ArrayList<>();
        // Each id is mapped back to its entry name, so an order mismatch shows as readable names.
        for (int id : MirrorPreviewIds.previewIds) {
            listed.add(context.getResources().getResourceEntryName(id));
        }
        assertEquals(expected, listed);
        assertEquals(R.drawable.mirror_preview_25, MirrorPreviewIds.previewIds[0]);
    }
}
