/*
 * Drives the collage editor's text features through Robolectric. It covers the add-text dialog and
 * its font, colour and effect pages, the editor's font and colour strip, and the text tool bars,
 * down to a poster saved and reopened. Helpers open the editor from the launcher, find the item
 * canvas, and add a text by filling the dialog and pressing Done. Because the paint reaches its
 * final state only while a text draws, the tests call draw before reading the private textPaint by
 * reflection. The static AppUtils.fontCache is shared across tests, so one test adds an entry and
 * removes it in finally to keep the font counts of the others unchanged.
 */
package com.galnotor.photocutpaste.main_editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.main_editor.pickers.FontAdapter;
import com.galnotor.photocutpaste.main_editor.pickers.FontListAdapter;
import com.galnotor.photocutpaste.main_editor.views.MyCustomTextView;
import com.galnotor.photocutpaste.main_editor.views.StickerCanvasView;
import com.galnotor.photocutpaste.util.Actions;
import com.galnotor.photocutpaste.util.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowTypeface;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/** Collage editor texts: the add-text dialog, the fonts it and the editor list, and the text tools. */
@RunWith(RobolectricTestRunner.class)
public class TextItemsTest {

    /**
     * Must be present in the ss_fonts assets, or assetFontPosition throws.
     */
    private static final String FONT_FILE = "DejaVuSerif.ttf";

    // ---------- helpers ----------

    /** Home screen from the manifest's launcher intent, then its collage tile. */
    private static MainEditorActivity openEditorFromHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the launcher activity from the manifest rather than naming a class, so the test
        // follows whatever screen the app actually launches.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        // asSubclass fails fast if the resolved name is not an Activity.
        Activity home = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
        idle();
        home.findViewById(R.id.photo_collage).performClick();
        idle();
        // The tile click only queues the intent, and the assertion proves that this intent leads
        // to the editor.
        Intent editor = shadowOf(home).getNextStartedActivity();
        assertEquals(MainEditorActivity.class.getName(), editor.getComponent().getClassName());
        return open(editor);
    }

    private static MainEditorActivity open(Intent intent) {
        // visible() attaches the window, so views get real sizes. Later taps aim at half a
        // slider's width, and canvases must have a non-zero size to draw.
        MainEditorActivity activity = Robolectric.buildActivity(MainEditorActivity.class, intent).setup().visible().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The item canvas: the last StickerCanvasView in the editing area (the first is the background). */
    private static StickerCanvasView itemCanvas(Activity activity) {
        ViewGroup area = activity.findViewById(R.id.editingLayout);
        StickerCanvasView canvas = null;
        // Keeps the last match, so a later StickerCanvasView overrides the background one. The
        // result is null if the area holds none.
        for (int i = 0; i < area.getChildCount(); i++) {
            if (area.getChildAt(i) instanceof StickerCanvasView) canvas = (StickerCanvasView) area.getChildAt(i);
        }
        return canvas;
    }

    /** Draws the canvas once, as the screen does, so each text lays out its box. */
    private static void draw(StickerCanvasView canvas) {
        // Drawing lays out each text's box and sets up its paint. A view of zero width or height
        // would make createBitmap throw.
        canvas.draw(new Canvas(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down and up come 10 ms apart at the same point, which is a short tap. Both use the
        // looper clock, which only moves when the test advances it.
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        view.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(up);
    }

    /** Clicks the row the adapter builds for a position, as a tap on it in the grid. */
    private static void clickRow(GridView grid, int position, int clickableId) {
        ListAdapter adapter = grid.getAdapter();
        // With a null convertView the adapter builds a fresh row for that position. Clicking its
        // child runs the same listener the on-screen row would.
        View row = adapter.getView(position, null, grid);
        row.findViewById(clickableId).performClick();
        idle();
    }

    /** The strip's entry for a position, laid out wide enough to hold every entry. */
    private static View entry(RecyclerView strip, int position) {
        // An exact 4000 by 200 px layout lets a horizontal strip bind every entry. Otherwise an
        // off-screen position has no holder and the next line throws.
        strip.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 4000, 200);
        return strip.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Dialog addTextDialog(MainEditorActivity activity) {
        // This button opens the add-text dialog. The latest dialog is taken to be that dialog.
        activity.findViewById(R.id.naBtnHindiText).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static String family(Typeface typeface) {
        // Returns the family name the shadow recorded when the typeface was created. For asset
        // fonts this is the asset path, which the tests compare with "ss_fonts/" + FONT_FILE.
        return ((ShadowTypeface) Shadow.extract(typeface)).getFontDescription().getFamilyName();
    }

    /** The number of points approximating the outline a swatch draws. */
    private static int outlinePoints(View swatch) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(swatch.getWidth(), swatch.getHeight(), Bitmap.Config.ARGB_8888));
        swatch.draw(canvas);
        // Takes the first path drawn. Path.approximate returns three floats per point, so equal
        // lengths mean equal point counts. A path that grew on each redraw would give a larger
        // second count.
        return ((org.robolectric.shadows.ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnPath(0).approximate(0.5f).length;
    }

    private static Paint textPaint(TextSticker text) throws Exception {
        // Reads the private field by name, so renaming textPaint in TextSticker breaks every paint
        // check.
        Field field = TextSticker.class.getDeclaredField("textPaint");
        field.setAccessible(true);
        return (Paint) field.get(text);
    }

    private static int assetFontPosition(Context context) throws Exception {
        String[] assets = context.getAssets().list("ss_fonts");
        for (int i = 0; i < assets.length; i++) {
            // Lists order faces as built-ins, then cached faces, then assets. For example, with 10
            // built-ins, 1 cached face and the file third in ss_fonts, the position is 10 + 1 + 2
            // = 13.
            if (assets[i].equals(FONT_FILE)) return Actions.typefaces.length + AppUtils.fontCache.size() + i;
        }
        throw new AssertionError(FONT_FILE + " not in ss_fonts/");
    }

    private static TextSticker addText(MainEditorActivity activity, String words) {
        Dialog dialog = addTextDialog(activity);
        ((EditText) dialog.findViewById(R.id.addeditText)).setText(words);
        dialog.findViewById(R.id.doneButtonLayout).performClick();
        idle();
        // Done selects the new text, so the selected text is the one just added.
        return itemCanvas(activity).getSelectedTextView();
    }

    // ---------- add text, reopen by double tap, edit the words ----------

    @Test
    public void addTextDialogAddsUprightCentredTextThatReopensAndEdits() throws Exception {
        MainEditorActivity activity = openEditorFromHome();
        StickerCanvasView canvas = itemCanvas(activity);
        assertTrue(canvas.getWidth() > 0 && canvas.getHeight() > 0);

        Dialog dialog = addTextDialog(activity);
        EditText words = dialog.findViewById(R.id.addeditText);
        words.setText("Hello");
        // colour tab: the 5th swatch; effect tab: centre alignment, opacity and shadow sliders at 50 %
        dialog.findViewById(R.id.color_text_pager_btn).performClick();
        clickRow((GridView) dialog.findViewById(R.id.gridViewForColor), 5, R.id.color_view);
        // Captures the colour the preview took from the swatch, to compare later with the sticker
        // and with the reopened dialog.
        int colour = words.getCurrentTextColor();
        // each redraw of a swatch outlines its circle once
        View swatch = ((GridView) dialog.findViewById(R.id.gridViewForColor)).getChildAt(5).findViewById(R.id.color_view);
        assertEquals(outlinePoints(swatch), outlinePoints(swatch));
        ((RadioGroup) dialog.findViewById(R.id.radio_group_text_alignment)).check(R.id.radio_center);
        View opacity = dialog.findViewById(R.id.naSliderTextOpacity);
        View shadow = dialog.findViewById(R.id.naSliderTextShadow);
        assertTrue(opacity.getWidth() > 0);
        // A tap at the midpoint sets each slider to half its range. That gives opacity 0.5 and, on
        // the 0..20 shadow range, a radius of about 10.
        tap(opacity, opacity.getWidth() / 2f, opacity.getHeight() / 2f);
        tap(shadow, shadow.getWidth() / 2f, shadow.getHeight() / 2f);
        float previewAlpha = words.getAlpha();
        float previewShadow = words.getShadowRadius();
        assertEquals(0.5f, previewAlpha, 0.05f);
        assertEquals(10f, previewShadow, 1f);
        dialog.findViewById(R.id.doneButtonLayout).performClick();
        idle();
        assertTrue(!dialog.isShowing());

        assertEquals(1, canvas.getStickers().size());
        TextSticker text = (TextSticker) canvas.getStickers().get(0);
        assertEquals("Hello", text.getText());
        assertEquals(0f, text.getRotation(), 0f);
        assertEquals(0, text.getRotationY());
        assertEquals(0, text.getRotationX());
        assertTrue(text.getTextSize() > 0);
        // The new text is anchored at the canvas centre to within 1 px, with no rotation on any
        // axis.
        assertEquals(canvas.getWidth() / 2f, text.getX(), 1f);
        assertEquals(canvas.getHeight() / 2f, text.getY(), 1f);
        assertEquals(colour, text.getColor());
        // The centre radio is stored as alignment mode 2.
        assertEquals(2, text.getAlignmentMode());
        // drawn as the preview showed it: same opacity and shadow radius
        draw(canvas);
        Paint paint = textPaint(text);
        // Paint alpha is opacity on a 0..255 scale: 0.5 * 255 = 127.5, with a tolerance of 3 to
        // absorb rounding and slider snapping.
        assertEquals(previewAlpha * 255, paint.getAlpha(), 3);
        assertEquals(previewShadow, ((ShadowPaint) Shadow.extract(paint)).getShadowRadius(), 0.5f);
        assertTrue(activity.findViewById(R.id.layoutSelectedItemOptions).isShown());

        // a double tap on the text opens the dialog again, filled in; Done writes the changes back
        float cx = (text.getLeftTopX() + text.getBottomRightX()) / 2f;
        float cy = (text.getLeftTopY() + text.getBottomRightY()) / 2f;
        // Moves the clock a second on, so the two taps below are timed apart from any earlier
        // input.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(canvas, cx, cy);
        // One tap alone opens nothing, because the latest dialog is still the first one.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        tap(canvas, cx, cy);
        idle();
        Dialog again = ShadowDialog.getLatestDialog();
        // The second tap at the same point opens a fresh dialog, filled from the text.
        assertNotSame(dialog, again);
        EditText words2 = again.findViewById(R.id.addeditText);
        assertEquals("Hello", words2.getText().toString());
        assertEquals(colour, words2.getCurrentTextColor());
        assertEquals(previewShadow, words2.getShadowRadius(), 0.5f);
        assertEquals(R.id.radio_center, ((RadioGroup) again.findViewById(R.id.radio_group_text_alignment)).getCheckedRadioButtonId());
        words2.setText("Hello there");
        again.findViewById(R.id.doneButtonLayout).performClick();
        idle();
        assertEquals(1, canvas.getStickers().size());
        assertEquals("Hello there", text.getText());
        // The stored blur is on a 0..100 scale, and percentOf maps it onto 0..20, so a blur of 50
        // gives back the radius of about 10.
        assertEquals(previewShadow, AppUtils.percentOf(0, 20, text.getShadowBlur()), 0.5f);

        // the edit-text button edits the words only
        activity.findViewById(R.id.naBtnFont).performClick();
        idle();
        AlertDialog edit = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText field = edit.findViewById(R.id.edit_text_for_editing);
        assertEquals("Hello there", field.getText().toString());
        field.setText("Bye");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Bye", text.getText());
        assertEquals(colour, text.getColor());
        System.out.println("add text: canvas " + canvas.getWidth() + "x" + canvas.getHeight() + ", text at " + text.getX() + "," + text.getY()
                + " rotation " + text.getRotation() + " size " + text.getTextSize() + ", alpha " + paint.getAlpha()
                + ", shadow radius " + ((ShadowPaint) Shadow.extract(paint)).getShadowRadius() + ", words now '" + text.getText() + "'");
    }

    /** On a 360x640 dp screen each Effects control shows whole above the Done bar once brought into view. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void effectsPageShowsEachControlWholeAboveTheDoneBar() throws Exception {
        Dialog dialog = addTextDialog(openEditorFromHome());
        dialog.findViewById(R.id.filter_text_pager_btn).performClick();
        // the pager slides to the page as frames are drawn
        View pager = dialog.findViewById(R.id.naTextMainPager);
        // Sixty 16 ms frames give about a second of clock time. computeScroll advances the pager's
        // scroller by hand because nothing draws frames here.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            pager.computeScroll();
        }
        Rect done = new Rect();
        dialog.findViewById(R.id.doneButtonLayout).getGlobalVisibleRect(done);
        for (int id : new int[]{R.id.radio_right, R.id.naSliderTextOpacity, R.id.btn_text_shadow_color_pick, R.id.naSliderTextShadow}) {
            View control = dialog.findViewById(id);
            // With immediate set to true, the parents scroll without animation, so the control's
            // place can be read at once.
            control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
            Rect shown = new Rect();
            assertTrue(control.getGlobalVisibleRect(shown));
            // A visible height equal to the full height means the control is not clipped at either
            // edge.
            assertEquals(control.getHeight(), shown.height());
            assertTrue(shown + " under the Done bar at " + done.top, shown.bottom <= done.top);
        }
    }

    // ---------- fonts from the built-in faces and ss_fonts/ ----------

    @Test
    public void dialogAndFontStripListAssetFontsAndTheChosenOneDrawsTheText() throws Exception {
        MainEditorActivity activity = openEditorFromHome();
        int assetPos = assetFontPosition(activity);
        String[] assets = activity.getAssets().list("ss_fonts");
        // The total is built-in faces, plus cached faces, plus asset files. Both lists must show
        // this count.
        int count = Actions.typefaces.length + AppUtils.fontCache.size() + assets.length;

        Dialog dialog = addTextDialog(activity);
        GridView grid = dialog.findViewById(R.id.gridViewForFont);
        assertEquals(count, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(assetPos, null, grid);
        assertEquals("ss_fonts/" + FONT_FILE, family(((TextView) row.findViewById(R.id.fontTextView)).getTypeface()));
        // Picking the row must set the preview field's typeface to the asset face before Done.
        row.findViewById(R.id.fontTextHolder).performClick();
        idle();
        EditText words = dialog.findViewById(R.id.addeditText);
        assertEquals("ss_fonts/" + FONT_FILE, family(words.getTypeface()));
        words.setText("Fonts");
        dialog.findViewById(R.id.doneButtonLayout).performClick();
        idle();
        StickerCanvasView canvas = itemCanvas(activity);
        TextSticker text = canvas.getSelectedTextView();
        draw(canvas);
        // The face chosen in the dialog reaches the paint the text draws with.
        assertEquals("ss_fonts/" + FONT_FILE, family(textPaint(text).getTypeface()));

        // the editor's font strip lists the same fonts; picking a built-in face redraws the text in it
        activity.findViewById(R.id.btnFont).performClick();
        idle();
        RecyclerView strip = activity.findViewById(R.id.recycler_view_for_font_n_color);
        assertTrue(strip.isShown());
        assertTrue(strip.getAdapter() instanceof FontAdapter);
        assertEquals(count, strip.getAdapter().getItemCount());
        MyCustomTextView assetEntry = (MyCustomTextView) entry(strip, assetPos);
        assertEquals("ss_fonts/" + FONT_FILE, family(assetEntry.getTypeface()));
        // Position 3 lies within the built-in faces, so the drawn typeface must be the built-in
        // typeface at that index.
        entry(strip, 3).performClick();
        idle();
        draw(canvas);
        assertEquals(Actions.typefaces[3], textPaint(text).getTypeface());
        entry(strip, assetPos).performClick();
        idle();
        draw(canvas);
        assertEquals("ss_fonts/" + FONT_FILE, family(textPaint(text).getTypeface()));
        // The sticker keeps both the list position and the file name of the asset font it draws
        // with.
        assertEquals(assetPos, text.getFontIndex());
        assertEquals(FONT_FILE, text.getFontName());
        System.out.println("fonts: " + count + " fonts listed (" + Actions.typefaces.length + " built-in, " + assets.length
                + " in ss_fonts/), text drawn in " + family(textPaint(text).getTypeface()));
    }

    // ---------- styling the selected text; duplicate and save/reload keep it ----------

    @Test
    public void textToolsStyleTheTextAndTheStyleSurvivesDuplicateAndReload() throws Exception {
        MainEditorActivity activity = openEditorFromHome();
        StickerCanvasView canvas = itemCanvas(activity);
        TextSticker text = addText(activity, "Style");

        // colour from the strip, then a gradient, then no colour, then a colour again
        activity.findViewById(R.id.naBtnItemColor).performClick();
        idle();
        RecyclerView strip = activity.findViewById(R.id.recycler_view_for_font_n_color);
        entry(strip, 4).findViewById(R.id.color_view).performClick();
        idle();
        int stripColour = text.getColor();
        assertTrue(stripColour != Color.BLACK);
        activity.findViewById(R.id.naBtnClearColor).performClick();
        // Clearing the colour stores TRANSPARENT rather than resetting to a default colour.
        assertEquals(Color.TRANSPARENT, text.getColor());
        activity.findViewById(R.id.naBtnItemGradient).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNotNull(text.getGradient());
        // Cloned so that later changes to the gradient cannot alter the expected colours.
        int[] gradientColours = text.getGradient().colors.clone();

        // curve, tilt on both axes, spacing, strike, underline, alignment, shadow blur/colour/offsets
        activity.findViewById(R.id.btnTextCurve).performClick();
        ((SeekBar) activity.findViewById(R.id.text_curve_seekbar)).setProgress(150);
        activity.findViewById(R.id.btnText3D).performClick();
        ((SeekBar) activity.findViewById(R.id.seekbarTextYRotation)).setProgress(30);
        ((SeekBar) activity.findViewById(R.id.seekbarTextZRotation)).setProgress(20);
        activity.findViewById(R.id.btnCharacterSpace).performClick();
        ((SeekBar) activity.findViewById(R.id.common_seekbar_view)).setProgress(40);
        activity.findViewById(R.id.btnStrikethrough).performClick();
        activity.findViewById(R.id.btnUnderline).performClick();
        activity.findViewById(R.id.btnTextAlignment).performClick();
        ((RadioGroup) activity.findViewById(R.id.text_alignment_layout)).check(R.id.radio_align_right);
        activity.findViewById(R.id.btnShadow).performClick();
        ((SeekBar) activity.findViewById(R.id.shadow_size_seekbar)).setProgress(60);
        // Each arrow moves the shadow 1 px: two clicks right give dx 2 and one click up gives dy
        // -1.
        activity.findViewById(R.id.goRightShadow).performClick();
        activity.findViewById(R.id.goRightShadow).performClick();
        activity.findViewById(R.id.goTopShadow).performClick();
        activity.findViewById(R.id.shadow_color_btn).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        int shadowColour = text.getShadowColor();

        // Maps 40 onto the -0.2..1.5 spacing range in the same way the tool does, so the expected
        // value follows any change to percentOf.
        float spacing = AppUtils.percentOf(-0.2f, 1.5f, 40);
        // assertStyle reads these values by position, in the order printed at the end. Curve, the
        // two tilts, spacing, strike, underline and alignment come first, then blur, dx, dy and
        // the shadow colour.
        Object[] expected = {150, 30, 20, spacing, true, true, 3, 60f, 2f, -1f, shadowColour};
        assertStyle(expected, gradientColours, text);
        draw(canvas);
        Paint paint = textPaint(text);
        assertTrue(paint.isStrikeThruText() && paint.isUnderlineText());
        assertEquals(spacing, paint.getLetterSpacing(), 1e-4);
        // Blur 60 on the 0..100 scale draws as 60 / 100 * 20 = 12 px of shadow radius.
        assertEquals(12f, ((ShadowPaint) Shadow.extract(paint)).getShadowRadius(), 1e-3);

        // duplicate
        activity.findViewById(R.id.copyItem).performClick();
        idle();
        assertEquals(2, canvas.getStickers().size());
        // The duplicate is appended after the original, at index 1.
        TextSticker copy = (TextSticker) canvas.getStickers().get(1);
        assertEquals("Style", copy.getText());
        assertStyle(expected, gradientColours, copy);

        // the poster's JSON as the save step writes it, then the saved poster opened: both texts come
        // back with their style
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS), "HINDI_POSTERS");
        // buildPosterJson writes its file into Documents/HINDI_POSTERS, so the folder must then
        // hold exactly one file.
        assertNotNull(activity.buildPosterJson("CPPE_IMG_1.jpg"));
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        // The extras' names must match what the editor reads, including the spaces in "is path
        // there".
        Intent reopen = new Intent(activity, MainEditorActivity.class)
                .putExtra("path_string", saved[0].getName())
                .putExtra("is path there", true);
        MainEditorActivity reopened = open(reopen);
        StickerCanvasView canvas2 = itemCanvas(reopened);
        assertEquals(2, canvas2.getStickers().size());
        // Both the original and the duplicate must come back with the words, the full style and
        // the first two gradient colours.
        for (TransformableView item : canvas2.getStickers()) {
            assertEquals("Style", ((TextSticker) item).getText());
            assertStyle(expected, gradientColours, (TextSticker) item);
        }
        System.out.println("text styling: saved " + saved[0].getName() + " (" + saved[0].length() + " bytes); reopened with "
                + canvas2.getStickers().size() + " texts, curve/tiltY/tiltX/spacing/strike/underline/align/blur/dx/dy/shadow = "
                + java.util.Arrays.toString(expected));
    }

    // ---------- rules ----------

    /** A text draws in its colour's own alpha times its opacity: no colour draws nothing at all. */
    @Test
    public void halfOpacityHalvesTheColoursAlphaAndNoColourDrawsNoText() throws Exception {
        MainEditorActivity activity = openEditorFromHome();
        StickerCanvasView canvas = itemCanvas(activity);
        TextSticker text = addText(activity, "Fade");
        activity.findViewById(R.id.naBtnItemColor).performClick();
        idle();
        entry(activity.findViewById(R.id.recycler_view_for_font_n_color), 4).findViewById(R.id.color_view).performClick();
        activity.findViewById(R.id.naBtnOpacity).performClick();
        ((SeekBar) activity.findViewById(R.id.common_seekbar_view)).setProgress(50);
        draw(canvas);
        Paint paint = textPaint(text);
        assertEquals(255, Color.alpha(text.getColor()));
        // Only alpha is scaled, and the RGB part of the paint matches the stored colour.
        assertEquals(text.getColor() & 0xffffff, paint.getColor() & 0xffffff);
        assertEquals(128, paint.getAlpha(), 1);

        activity.findViewById(R.id.naBtnClearColor).performClick();
        draw(canvas);
        // A transparent colour has alpha 0, and 0 times any opacity is 0, so nothing is drawn.
        assertEquals(0, paint.getAlpha());
    }

    /** Face a list hands on: the typeface given, or else the label loaded as the dialog and the text do. */
    private static String handedOn(Object[] pick, Context context) {
        // Uses the face the list handed over if there is one. Otherwise it loads the label at that
        // position through AppUtils.getFont, as the dialog and the text do.
        Typeface face = pick[1] != null ? (Typeface) pick[1] : AppUtils.getFont((String) pick[0], (int) pick[2], context);
        return family(face);
    }

    /** Throws e, checked or not, from a method that declares no such exception. */
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> android.content.res.AssetManager rethrow(Throwable e) throws E {
        // The cast to E is unchecked and erased, so a checked IOException passes through a method
        // that declares none. The caller fixes E as RuntimeException.
        throw (E) e;
    }

    /** A position names one face in the dialog's list, the editor's strip and AppUtils.getFont. */
    @Test
    public void fontPositionsNameTheSameFaceInBothListsAndGetFont() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Adds one cached face to the shared static cache. The finally block removes it so that
        // font counts in other tests stay unchanged.
        AppUtils.fontCache.put("kept", Typeface.create("kept-family", Typeface.NORMAL));
        try {
            final Object[][] picks = new Object[2][];
            // Both adapters are subclassed only to record what each hands over. picks[0] is filled
            // by the dialog list and picks[1] by the strip.
            FontListAdapter list = new FontListAdapter(context, 0) {
                @Override
                public void onFontSelected(String label, Typeface face, int position) {
                    picks[0] = new Object[]{label, face, position};
                }
            };
            RecyclerView.Adapter strip = new FontAdapter(context) {
                @Override
                public void onFontSelected(String label, Typeface face, int position) {
                    picks[1] = new Object[]{label, face, position};
                }
            };
            int assets = context.getAssets().list("ss_fonts").length;
            // The + 1 is the cached "kept" face, which sits between the built-ins and the assets.
            assertEquals(Actions.typefaces.length + 1 + assets, list.getCount());
            assertEquals(list.getCount(), strip.getItemCount());
            // The strip needs a parent with a layout manager to create its holders.
            RecyclerView parent = new RecyclerView(context);
            parent.setLayoutManager(new LinearLayoutManager(context));
            for (int p = 0; p < list.getCount(); p++) {
                View row = list.getView(p, null, new GridView(context));
                String shown = family(((TextView) row.findViewById(R.id.fontTextView)).getTypeface());
                row.findViewById(R.id.fontTextHolder).performClick();
                RecyclerView.ViewHolder holder = strip.createViewHolder(parent, 0);
                strip.bindViewHolder(holder, p);
                // The strip binds the same face the list row shows at that position.
                assertEquals(shown, family(((TextView) holder.itemView).getTypeface()));
                holder.itemView.performClick();
                for (Object[] pick : picks) {
                    // Each pass overwrites both picks. If a click recorded nothing, the stale pick
                    // from the previous position fails this check.
                    assertEquals(p, pick[2]);
                    assertEquals("position " + p, shown, handedOn(pick, context));
                }
            }
            // Position typefaces.length is the first slot after the built-ins, which is the cached
            // face.
            assertEquals("kept-family", family(AppUtils.getFont("kept", Actions.typefaces.length, context)));
            assertEquals("ss_fonts/" + FONT_FILE, family(AppUtils.getFont(FONT_FILE, assetFontPosition(context), context)));

            // when listing the font assets fails, the list holds the built-in and kept faces
            Context unlisted = new android.content.ContextWrapper(context) {
                @Override
                public android.content.res.AssetManager getAssets() {
                    return TextItemsTest.<RuntimeException>rethrow(new java.io.IOException("assets"));
                }
            };
            // With no asset list, only the built-ins and the one cached face remain.
            assertEquals(Actions.typefaces.length + 1, new FontListAdapter(unlisted, 0) {
                @Override
                public void onFontSelected(String label, Typeface face, int position) {
                }
            }.getCount());
        } finally {
            AppUtils.fontCache.remove("kept");
        }
    }

    /**
     * Curve 98..102 draws flat around the anchor, above 102 an upward arc whose box starts one text
     * size above it, below 98 a downward arc whose box ends one text size below it; the two tilt
     * bars turn the text about its own Y and X axes.
     */
    @Test
    public void curveModesPlaceTheBoxAndTiltBarsSetOneAxisEach() throws Exception {
        MainEditorActivity activity = openEditorFromHome();
        StickerCanvasView canvas = itemCanvas(activity);
        TextSticker text = addText(activity, "Curve");
        // A new text starts at curve 100, inside the flat band.
        assertEquals(100, text.getCurve());
        draw(canvas);
        float y = text.getY(), size = text.getTextSize();
        // Flat text has its box centred on the anchor y.
        assertEquals(y, (text.getLeftTopY() + text.getLeftBottomY()) / 2f, 0.5f);

        SeekBar curve = activity.findViewById(R.id.text_curve_seekbar);
        curve.setProgress(200);
        draw(canvas);
        // Curve 200 arcs upward, and the box top sits one text size above the anchor.
        assertEquals(y - size, text.getLeftTopY(), 0.5f);
        assertTrue(text.getLeftBottomY() > y);
        curve.setProgress(0);
        draw(canvas);
        // Curve 0 arcs downward, and the box bottom sits one text size below the anchor.
        assertEquals(y + size, text.getLeftBottomY(), 0.5f);
        assertTrue(text.getLeftTopY() < y);
        curve.setProgress(101);
        draw(canvas);
        // 101 is inside the 98..102 band, so the box is centred on the anchor again.
        assertEquals(y, (text.getLeftTopY() + text.getLeftBottomY()) / 2f, 0.5f);

        // getRotationY is the angle TextSticker hands Camera.rotateY, getRotationX the one for rotateX
        int x0 = text.getRotationX();
        ((SeekBar) activity.findViewById(R.id.seekbarTextYRotation)).setProgress(45);
        // The Y-rotation bar changes only the Y angle, and the X angle keeps its earlier value.
        assertEquals(45, text.getRotationY());
        assertEquals(x0, text.getRotationX());
        ((SeekBar) activity.findViewById(R.id.seekbarTextZRotation)).setProgress(15);
        // The Z-rotation bar changes only the X angle, and Y stays at 45.
        assertEquals(15, text.getRotationX());
        assertEquals(45, text.getRotationY());
    }

    /**
     * The dialog's shadow slider (radius 0..20) and the editor's shadow bar (0..100) meet in one stored
     * blur drawn at blur/100 * 20 px; each arrow moves the shadow 1 px; the picked colour is the
     * shadow's; the layer list shows the same shadow.
     */
    @Test
    public void shadowFromDialogAndEditorMeetInOneBlurAndDrawWithOffsetsAndColour() throws Exception {
        MainEditorActivity activity = openEditorFromHome();
        StickerCanvasView canvas = itemCanvas(activity);
        Dialog dialog = addTextDialog(activity);
        ((EditText) dialog.findViewById(R.id.addeditText)).setText("Shade");
        View slider = dialog.findViewById(R.id.naSliderTextShadow);
        // A tap a quarter of the way along sets a radius of about a quarter of 20. The preview
        // radius is read back instead of being assumed.
        tap(slider, slider.getWidth() / 4f, slider.getHeight() / 2f);
        float previewRadius = ((EditText) dialog.findViewById(R.id.addeditText)).getShadowRadius();
        dialog.findViewById(R.id.doneButtonLayout).performClick();
        idle();
        TextSticker text = canvas.getSelectedTextView();
        draw(canvas);
        ShadowPaint paint = Shadow.extract(textPaint(text));
        // The drawn radius equals the preview radius.
        assertEquals(previewRadius, paint.getShadowRadius(), 1e-3);

        SeekBar bar = activity.findViewById(R.id.shadow_size_seekbar);
        // Setting the bar to the current blur leaves the style unchanged and syncs the bar with
        // it.
        bar.setProgress(Math.round(text.getShadowBlur()));
        // Radius 0..20 and blur 0..100 differ by a factor of 5, so a radius of 5 is stored as a
        // blur of 25.
        assertEquals(previewRadius * 5, text.getShadowBlur(), 0.5f);
        // A progress of 100 is the top of the blur scale, drawn as 20 px.
        bar.setProgress(100);
        // One click left gives dx -1, and two clicks down give dy 2.
        activity.findViewById(R.id.goLeftShadow).performClick();
        activity.findViewById(R.id.goBottomShadow).performClick();
        activity.findViewById(R.id.goBottomShadow).performClick();
        activity.findViewById(R.id.shadow_color_btn).performClick();
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        draw(canvas);
        assertEquals(20f, paint.getShadowRadius(), 1e-3);
        assertEquals(-1f, paint.getShadowDx(), 0f);
        assertEquals(2f, paint.getShadowDy(), 0f);
        assertEquals(text.getShadowColor(), paint.getShadowColor());

        TextView layerRow = new TextView(activity);
        // applyStyleToView copies the text's style onto a TextView as a layer-list row. Its shadow
        // must match the drawn paint.
        text.applyStyleToView(layerRow);
        assertEquals(20f, layerRow.getShadowRadius(), 1e-3);
        assertEquals(-1f, layerRow.getShadowDx(), 0f);
        assertEquals(2f, layerRow.getShadowDy(), 0f);
        assertEquals(text.getShadowColor(), layerRow.getShadowColor());
    }

    private static void assertStyle(Object[] expected, int[] gradientColours, TextSticker text) {
        // Compares field by field, in the order of expected. Only the first two gradient colours
        // are checked, against the copy taken earlier.
        assertEquals(expected[0], text.getCurve());
        assertEquals(expected[1], text.getRotationY());
        assertEquals(expected[2], text.getRotationX());
        assertEquals((float) expected[3], text.state.shadowDx, 1e-4);
        assertEquals(expected[4], text.state.italic);
        assertEquals(expected[5], text.state.shadow);
        assertEquals(expected[6], text.getAlignmentMode());
        assertEquals((float) expected[7], text.getShadowBlur(), 1e-4);
        assertEquals((float) expected[8], text.getShadowDx(), 1e-4);
        assertEquals((float) expected[9], text.getShadowDy(), 1e-4);
        assertEquals(expected[10], text.getShadowColor());
        assertNotNull(text.getGradient());
        assertEquals(gradientColours[0], text.getGradient().colors[0]);
        assertEquals(gradientColours[1], text.getGradient().colors[1]);
    }
}
