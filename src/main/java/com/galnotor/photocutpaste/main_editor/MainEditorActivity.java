/*
 * Runs the poster editor. Three layers are stacked inside editingLayout: a background
 * StickerCanvasView (bgCanvas), a BackgroundView, and a foreground StickerCanvasView that holds
 * stickers and text. Tool panels act on whatever the foreground canvas has selected. onCreate
 * builds the layers and wires every button, and the first changed layout of bgCanvas restores any
 * poster named in the launching Intent and places face-swap stickers. Tool buttons set seekMode or
 * open a panel, and shared listeners read seekMode and the current selection to decide what to
 * change. Picked images come back through onActivityResult, and leaving goes through nextAction,
 * an optional interstitial ad and handleNextAction.
 */
package com.galnotor.photocutpaste.main_editor;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnotor.photocutpaste.AdHelper;
import com.galnotor.photocutpaste.EffectNCropActivity;
import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.binding.CreateTextEditScreenLayoutBinding;
import com.galnotor.photocutpaste.main_editor.dialogs.GradientDialogs;
import com.galnotor.photocutpaste.main_editor.layers.DragStarter;
import com.galnotor.photocutpaste.main_editor.layers.LayerAdapter;
import com.galnotor.photocutpaste.main_editor.layers.LayerTouchCallback;
import com.galnotor.photocutpaste.main_editor.listeners.OnIndexSelectedListener;
import com.galnotor.photocutpaste.main_editor.listeners.OnLayerSelectedListener;
import com.galnotor.photocutpaste.main_editor.listeners.OnTextSizeListener;
import com.galnotor.photocutpaste.main_editor.listeners.OnValueListener;
import com.galnotor.photocutpaste.main_editor.model.BackgroundTypeUtil;
import com.galnotor.photocutpaste.main_editor.model.FilterInfo;
import com.galnotor.photocutpaste.main_editor.model.GradientInfo;
import com.galnotor.photocutpaste.main_editor.model.NameArtData;
import com.galnotor.photocutpaste.main_editor.model.PosterJsonStore;
import com.galnotor.photocutpaste.main_editor.model.PosterSizes;
import com.galnotor.photocutpaste.main_editor.pickers.ColorAdapter;
import com.galnotor.photocutpaste.main_editor.pickers.ColorGridAdapter;
import com.galnotor.photocutpaste.main_editor.pickers.FontAdapter;
import com.galnotor.photocutpaste.main_editor.pickers.FontListAdapter;
import com.galnotor.photocutpaste.main_editor.pickers.ImageAdapter;
import com.galnotor.photocutpaste.main_editor.pickers.StickerAdapter;
import com.galnotor.photocutpaste.main_editor.views.BackgroundView;
import com.galnotor.photocutpaste.main_editor.views.NameArtPopUpSliderView;
import com.galnotor.photocutpaste.main_editor.views.StickerCanvasView;
import com.galnotor.photocutpaste.updated.NewEditScreen;
import com.galnotor.photocutpaste.util.Actions;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.util.BitmapUtils;

import java.io.IOException;
import java.util.Vector;

public class MainEditorActivity extends AppCompatActivity implements DragStarter {
    /**
     * Middle layer between bgCanvas and stickerCanvas. It is made transparent whenever a poster
     * background or a chosen background image must show through from below. stickerCanvas redraws
     * it from onContentChanged.
     */
    private BackgroundView backgroundLayer;
    private StickerCanvasView stickerCanvas;   // foreground (stickers + text)
    /**
     * Bottom layer holding the poster background (colour, gradient or image). Its getBgClass
     * result is what buildPosterJson saves as the poster background.
     */
    private StickerCanvasView bgCanvas;

    /**
     * Request code for EffectNCropActivity in the background flow. launchedExternal is cleared in
     * the same call that starts the crop screen, so the crop result is handled in the
     * !launchedExternal branch of onActivityResult.
     */
    private static final int BACKGROUND_ACTIVITY_REQUEST_CODE = 20;
    /**
     * Only compared while awaitingStickerImage is set. With this code the new sticker is built
     * from BitmapUtils.capturedImagePath; any other code reads the image from the result Intent's
     * data URI.
     */
    private static final int CAMERA_IMAGE_REQUEST_CODE = 45785;

    /**
     * Rebuilt each time showLayers runs and attached to the layer RecyclerView. startDrag forwards
     * to it, so a drag request only works after the layer list has been shown at least once.
     */
    private ItemTouchHelper touchHelper;
    private InterstitialAd interstitialAd;
    /**
     * Kept so that releaseNativeAd, and the late-arrival check in loadNativeAd, can call destroy
     * on it.
     */
    private NativeAd nativeAd;
    /**
     * Font position shared between the add-text dialog's font grid and its Done button. It is
     * reset to 0 for a new text and read from the TextSticker when an existing text is edited.
     */
    private int fontIndex;
    /**
     * When set at an OK result, with awaitingStickerImage and launchedExternal both false, the
     * picked URI becomes a background image of stickerCanvas. naBtnAddImage clears it, and
     * onActivityResult clears it after use.
     */
    private boolean pickingBackground;

    /**
     * Read by handleNextAction once the interstitial is dismissed, fails to show, or is absent.
     * SHOW_PREVIEW starts pendingIntent and then closes, CANCEL_CREATING_LOGO only closes, and
     * SHOW_CUSTOM_ART has no case there, so nothing happens for it.
     */
    enum NextAction {
        CANCEL_CREATING_LOGO,
        SHOW_PREVIEW,
        SHOW_CUSTOM_ART
    }

    NextAction nextAction;
    /**
     * Set by openCamera so that the camera result of the background flow goes on to the crop
     * screen. It is cleared at the end of every onActivityResult call except the early return for
     * request 4322.
     */
    private boolean launchedCamera;
    /**
     * True while a background image is being fetched from the camera or the gallery. It is cleared
     * when the crop screen is started, and also when a result is not RESULT_OK.
     */
    private boolean launchedExternal;

    /**
     * Selects the property that the shared commonSeekbarView changes. Each tool button sets the
     * mode together with the bar's title and max, and onProgressChanged switches on it.
     */
    private enum SeekMode {
        SEEK_HUE,
        SEEK_OPACITY,
        SEEK_LETTER_SPACING,
        SEEK_SCALE,
        SEEK_ROTATION,
    }

    /**
     * Tracks whether the layer panel is slid in, so that hideLayers only animates the panel out
     * while it is showing.
     */
    private boolean layersVisible;

    /**
     * When true, the next OK camera or gallery result becomes a new sticker on stickerCanvas. This
     * check comes before the background branches in onActivityResult, and the flag is cleared
     * after use.
     */
    private boolean awaitingStickerImage;
    private Handler handler;
    /**
     * Set by a long click on an arrow button and cleared on ACTION_UP or ACTION_CANCEL.
     * MoveRepeater reposts itself only while this flag is true.
     */
    boolean longPressActive;

    enum MoveDirection {
        GO_LEFT,
        GO_RIGHT,
        GO_UP,
        GO_DOWN
    }

    /**
     * Last arrow button touched. moveSelectedElement does nothing while this is still null.
     */
    private MoveDirection moveDirection;

    CreateTextEditScreenLayoutBinding binding;
    /**
     * Alignment code used by the add-text dialog: 1 is start, 2 is centre and 3 is end, matching
     * the three radio buttons. The Done button stores it on the TextSticker.
     */
    int alignmentMode;
    /**
     * Written into the saved poster as its filter by buildPosterJson.
     */
    private FilterInfo filterInfo;
    /**
     * Started by handleNextAction before the editor closes when nextAction is SHOW_PREVIEW. When
     * it is null the start is skipped and the editor still closes.
     */
    Intent pendingIntent;
    /**
     * Shadow radius as previewed on the dialog's EditText. The blur stored on a TextSticker is
     * five times larger: a stored blur of 10 reads back as radius 2, and Done writes 2 * 5 = 10.
     */
    float shadowRadius;
    /**
     * Opacity from 0 to 1 in the dialog, while TextSticker alpha runs from 0 to 255. For example,
     * alpha 51 reads back as 0.2, puts the opacity thumb at 80, and Done writes (int) (0.2 * 255)
     * = 51.
     */
    float textOpacity;
    /**
     * Shadow colour used for the dialog preview and for the new or edited TextSticker.
     */
    int shadowColor;

    /**
     * Each run moves the selection by one pixel and schedules a fresh instance 10 ms later, so a
     * held arrow keeps stepping the element. Once longPressActive is cleared, the next run returns
     * without reposting and the chain ends.
     */
    class MoveRepeater implements Runnable {
        @Override
        public void run() {
            if (longPressActive) {
                moveSelectedElement();
                handler.postDelayed(new MoveRepeater(), 10);
            }
        }
    }

    /**
     * Starts at 2. A new text resets it to 19, and editing a text takes it from the TextSticker's
     * colour index.
     */
    private int colorIndex = 2;
    /**
     * Poster read from the Intent's file. onCreate sets it back to null after taking the size, so
     * the first changed layout of bgCanvas reads the file again and restores the contents. After a
     * successful restore it stays non-null and later layouts skip the restore.
     */
    private NameArtData posterData;
    private String selectedFontName;
    /**
     * Starts at SEEK_HUE until a tool button picks another mode.
     */
    private SeekMode seekMode;
    /**
     * Sticker sent to NewEditScreen by the refine button. The 4322 result replaces its bitmap.
     */
    private StickerItem editingSticker;

    /**
     * Handler() with no arguments binds to the looper of the thread that constructs the activity,
     * and MoveRepeater runs there. shadowColor starts as white here, but opening the add-text
     * dialog for a new text resets it to black.
     */
    public MainEditorActivity() {
        handler = new Handler();
        alignmentMode = 1;
        shadowRadius = 0;
        textOpacity = 1;
        shadowColor = Color.WHITE;
        seekMode = SeekMode.SEEK_HUE;

        filterInfo = new FilterInfo();
        layersVisible = false;
        awaitingStickerImage = false;

        selectedFontName = null;
    }

    /**
     * Called through DragStarter by the LayerAdapter built in showLayers, which receives this
     * activity. touchHelper is only assigned in showLayers.
     */
    @Override
    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        touchHelper.startDrag(viewHolder);
    }

    /**
     * Opened from the sticker dialog's gallery button. awaitingStickerImage is set first so that
     * onActivityResult turns the picked image into a sticker instead of a background.
     */
    public void startGalleryForLogo(View view) {
        awaitingStickerImage = true;
        openGallery();
    }

    /**
     * Builds the three layers, wires the buttons and reads the poster size from the Intent. The
     * poster's background and stickers are not applied here; that waits for bgCanvas.onLayout,
     * when the canvases have bounds to lay them out against.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppUtils.applySavedLocale runs before super.onCreate, so it is already done before any framework
        // callbacks from super.
        AppUtils.applySavedLocale(getApplicationContext(), this);
        super.onCreate(savedInstanceState);

        // The binding must exist before setupClickListeners and the layer setup below, since both
        // reach views through it.
        binding = CreateTextEditScreenLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        FirebaseAnalytics.getInstance(this);
        // Only the first creation requests a native ad; an activity recreated with saved state
        // does not request one.
        if (savedInstanceState == null) {
            loadNativeAd();
        }

        // An interstitial is requested on every creation. showInterstitialThenNext shows it if it
        // has loaded by the time the user leaves.
        loadInterstitialAd();
        // The listeners only read stickerCanvas when clicked, so wiring them before the canvas is
        // created here is fine.
        setupClickListeners();
        stickerCanvas = new StickerCanvasView(this) {
            @Override
            public void onContentChanged() {
                backgroundLayer.postInvalidate();
            }

            @Override
            public void onSelectionChanged() {
                // A new selection closes the layer panel and the seek-bar panel and shows the
                // option row. A StickerItem gets the filter, colour and refine buttons; any other
                // element is treated as text and gets the font button and the text-only options.
                hideLayers(null);
                binding.layoutSelectedItemOptions.setVisibility(VISIBLE);
                binding.commonSeekbarOptionLayout.setVisibility(GONE);

                if (getSelectedElement() instanceof StickerItem) {
                    binding.naBtnStickerFilter.setVisibility(VISIBLE);
                    binding.naBtnTextColor.setVisibility(VISIBLE);
                    binding.naBtnRefineSticker.setVisibility(VISIBLE);
                    binding.onlyForTextLayout.setVisibility(GONE);
                    binding.naBtnFont.setVisibility(GONE);
                } else {
                    binding.naBtnFont.setVisibility(VISIBLE);
                    binding.naBtnStickerFilter.setVisibility(GONE);
                    binding.onlyForTextLayout.setVisibility(VISIBLE);
                    binding.naBtnTextColor.setVisibility(GONE);
                    binding.naBtnRefineSticker.setVisibility(GONE);
                }
            }

            @Override
            public void onSelectionCleared() {
                // Clearing the selection closes every panel, including the option row that
                // onSelectionChanged opened.
                hideAllPanels();
                binding.layoutSelectedItemOptions.setVisibility(GONE);
            }
        };
        stickerCanvas.setInteractiveMode(false);
        // A double tap on a text reopens the add-text dialog with that TextSticker. runOnUiThread
        // keeps the dialog on the UI thread whatever thread the listener fires on.
        stickerCanvas.setOnTextEditListener(new OnLayerSelectedListener() {
            @Override
            public void onLayerSelected(final TextSticker textSticker) {
                Log.d("PHOTO_CUT", "onTextEdit: User double clicked on Text");

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showAddTextDialog(textSticker);
                    }
                });

            }
        });


        bgCanvas = new StickerCanvasView(this) {
            @Override
            protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
                super.onLayout(changed, left, top, right, bottom);
                // Layout passes that keep the same bounds return here, so the restore, the refresh
                // calls and the face-swap placement run only when the bounds change.
                if (!changed)
                    return;
                // posterData is null on the first changed layout because onCreate cleared it.
                // After a successful restore it is non-null, so later bound changes do not add the
                // stickers again.
                if (posterData == null && getIntent().getBooleanExtra("is path there", false)) {
                    final String fileName = getIntent().getStringExtra("path_string");
                    Log.d("LOGO_ART", "File Name of the art that is being opened: " + fileName);

                    // The user's words replace the poster's texts. For example, "  hello   world "
                    // is trimmed and split on single spaces into "hello", "", "", "world", and the
                    // empty pieces are dropped, leaving two words.
                    String textToChange = getIntent().getStringExtra("user_text");
                    String[] textArray = null;
                    if (textToChange != null) {
                        String[] rawSplit = textToChange.trim().split(" ");
                        Vector<String> refined = new Vector<>();
                        for (int j = 0; j < rawSplit.length; j++) {
                            String text = rawSplit[j].trim();
                            if (text.length() > 0) {
                                refined.add(text);
                            }
                        }
                        // An all-blank user_text gives an empty array. It is still non-null, so it
                        // still goes to restoreStickers rather than setStickersAndTextClassArray.
                        textArray = new String[refined.size()];
                        refined.copyInto(textArray);
                    }
                    final boolean isFileInAssets = getIntent().getBooleanExtra("from_assets", false);
                    // Posters bundled in assets go through parsePoster with the AssetManager.
                    // Saved posters are read with loadPoster. The same choice is made in
                    // onCreate.
                    if (isFileInAssets) {
                        posterData = PosterJsonStore.parsePoster(MainEditorActivity.this.getApplicationContext(), fileName, MainEditorActivity.this.getAssets());
                    } else {
                        posterData = PosterJsonStore.loadPoster(MainEditorActivity.this.getApplicationContext(), fileName);
                    }
                    Log.d("JSON_DATA", "onCreate: " + posterData);

                    // A poster that could not be read leaves both canvases as they were, but the
                    // refresh calls below still run.
                    if (posterData != null) {
                        bgCanvas.setBgClass(posterData.background);
                        // For background type 2, the stored bgId is resolved through
                        // BackgroundTypeUtil before being passed to onBackgroundTypeChanged.
                        if (posterData.background.type == 2) {
                            int type = BackgroundTypeUtil.resolveBackgroundType(posterData.background.bgId);
                            onBackgroundTypeChanged(type);
                        }
                        // Any background type other than 0 makes the middle BackgroundView
                        // transparent, so that the poster background on bgCanvas shows through.
                        if (posterData.background.type != 0) {
                            backgroundLayer.setBackgroundColor(Color.TRANSPARENT);
                        }
                        // With user words present, restoreStickers receives them along with the
                        // stored items; otherwise the stored items are restored as saved.
                        if (textArray != null) {
                            stickerCanvas.restoreStickers(posterData.stickers, textArray);
                        } else {
                            stickerCanvas.setStickersAndTextClassArray(posterData.stickers);
                        }
                        bgCanvas.postInvalidate();
                        stickerCanvas.postInvalidate();
                    }
                }
                // All three layers are refreshed on every changed layout, with or without a
                // poster.
                bgCanvas.refresh();
                backgroundLayer.refresh();

                stickerCanvas.refresh();

                // An Intent with edit_face_swap adds two stickers. The first is the whole photo
                // from AppUtils.cachedFace.bitmapUri, fitted and centred on the canvas. The second
                // is the face bitmap from AppUtils.currentFace, placed over the contour it was cut
                // from. Any exception stops the block.
                boolean editFaceSwap = getIntent().getBooleanExtra("edit_face_swap", false);
                if (editFaceSwap) {
                    try {
                        Bitmap originalPicture = BitmapUtils.getBitmapFromUri(getContext(), AppUtils.cachedFace.bitmapUri);

                        StickerItem stickerPers = createSticker(originalPicture, null);
                        // Stays at 1 when the photo sticker could not be built, and the mask
                        // matrix below then uses it.
                        float scale = 1;
                        if (stickerPers != null) {
                            // Fit-inside scale. For a 1080 x 1920 canvas and a 2160 x 2160 photo,
                            // this is min(1080/2160, 1920/2160) = min(0.5, 0.889) = 0.5.
                            scale = Math.min((float) getWidth() / originalPicture.getWidth(), (float) (getHeight()) / originalPicture.getHeight());
                            stickerPers.applyScale(scale);
                            stickerPers.currentScaleX = scale;
                            // Both currentScaleX and currentScaleY receive the fit scale. For the 0.5 example
                            // both become 0.5.
                            stickerPers.currentScaleY = scale;
                            // Centres the scaled photo. With the numbers above, x = (1080 - 2160 *
                            // 0.5) / 2 = 0 and y = (1920 - 1080) / 2 = 420.
                            stickerPers.setX((getWidth() - originalPicture.getWidth() * scale) / 2);
                            stickerPers.setY((getHeight() - originalPicture.getHeight() * scale) / 2);
                            stickerCanvas.addSticker(stickerPers);
                            Log.d("PHOTO_CUT", "onLayout: adding sticker");
                        }

                        Bitmap maskImage = AppUtils.currentFace.faceBitmap;
                        StickerItem stickerMask = createSticker(maskImage, null);

                        if (stickerMask != null) {
                            // The mask path is scaled by the same factor as the photo and then
                            // rotated. Its bounds after rotation, divided by the placeholder
                            // bitmap size, give the two factors stored in currentScaleX and currentScaleY.
                            // For example, a 400 px wide rotated bound over a 200 px placeholder
                            // gives scaleX = 2.
                            Path path = new Path(AppUtils.cachedFace.pathContour);
                            // The contour is scaled first and rotated by rotationZ second, so the
                            // bounds measured below belong to the rotated, scaled outline.
                            Matrix matrix = new Matrix();
                            matrix.preScale(scale, scale);
                            matrix.postRotate(AppUtils.cachedFace.rotationZ);
                            path.transform(matrix);

                            RectF maskBounds = new RectF();
                            RectF pathBounds = new RectF();
                            RectF rect = new RectF(0, 0, AppUtils.currentFace.faceBitmap.getWidth(), AppUtils.currentFace.faceBitmap.getHeight());

                            path.computeBounds(pathBounds, true);
                            float scaleX = pathBounds.width() / rect.width();
                            float scaleY = pathBounds.height() / rect.height();
                            // A second pass scales the contour without rotating it. The unrotated
                            // bounds, offset by the photo sticker's position, give the mask's
                            // top-left corner on the canvas.
                            path = new Path(AppUtils.cachedFace.pathContour);
                            matrix.reset();
                            matrix.setScale(scale, scale);
                            path.transform(matrix);
                            path.computeBounds(maskBounds, true);
                            stickerMask.currentScaleX = scaleX;
                            stickerMask.currentScaleY = scaleY;
                            // The mask is turned by the negative of rotationZ.
                            stickerMask.setRotation(-AppUtils.cachedFace.rotationZ);
                            stickerMask.setX(maskBounds.left + stickerPers.getX());
                            stickerMask.setY(maskBounds.top + stickerPers.getY());
                            stickerCanvas.addSticker(stickerMask);
                            stickerCanvas.postInvalidate();
                        }
                    } catch (final Exception ex) {
                    }
                }

            }
        };

        // Marks this canvas as the background one.
        bgCanvas.setBackgroundClass(true);
        // Children added later draw above earlier ones and receive touches first. The stack from
        // bottom to top is therefore bgCanvas, backgroundLayer, stickerCanvas.
        binding.editingLayout.addView(bgCanvas);

        backgroundLayer = new BackgroundView(this);
        backgroundLayer.setBackgroundColor(Color.TRANSPARENT);
        binding.editingLayout.addView(backgroundLayer);
        binding.editingLayout.addView(stickerCanvas);
        // With no background on bgCanvas, the middle layer stays transparent as well.
        if (!bgCanvas.hasBackground()) {
            backgroundLayer.setBackgroundColor(Color.TRANSPARENT);
        }

        // A new collage starts at the first preset size; an opened poster replaces it below. The
        // full restore is left to bgCanvas.onLayout.
        PosterSizes.selectedSize = PosterSizes.sizes[0];
        // Only the poster size is taken here, so that PosterSizes.selectedSize is set before any
        // layout happens.
        if (getIntent().hasExtra("path_string")) {
            final String fileName = getIntent().getStringExtra("path_string");
            Log.d("LOGO_ART", "onCreate: Opening file for the logo already craeted....... " + fileName);
            final boolean isFileInAssets = getIntent().getBooleanExtra("from_assets", false);

            if (isFileInAssets) {
                posterData = PosterJsonStore.parsePoster(MainEditorActivity.this.getApplicationContext(), fileName, MainEditorActivity.this.getAssets());
            } else {
                posterData = PosterJsonStore.loadPoster(MainEditorActivity.this.getApplicationContext(), fileName);
            }
            // let us make sure that everything is going well....
            if (posterData == null || posterData.artInfo == null || posterData.artInfo.width <= 0) {
                // Reached when the poster file could not be read, or has no artInfo or its width
                // is 0 or less. The editor shows an error and closes instead of opening with an
                // unusable size.
                Toast.makeText(this, R.string.error_image_not_fetched, Toast.LENGTH_SHORT).show();
                // The native ad is released before finish, so an unreadable poster does not keep
                // it alive.
                releaseNativeAd();
                finish();
            } else {
                Log.d("PHOTO_CUT", "onCreate: " + posterData.artInfo.describe());
                PosterSizes.selectedSize = posterData.artInfo;
            }
            // Cleared so that bgCanvas.onLayout reads the poster again and does the full restore.
            posterData = null;
        }


    }

    private void onBackgroundTypeChanged(int type) {
    }

    /**
     * Builds a StickerItem from a ready bitmap or, when the bitmap is null, from a decoded file
     * path. A given bitmap always wins, and the path is only recorded on the sticker. It returns
     * null when both inputs are null or decoding fails; callers pass that null straight to
     * addSticker.
     */
    private StickerItem createSticker(Bitmap mBitmap, String imagePath) {
        if (mBitmap == null && imagePath == null) return null;
        Bitmap bitmap;
        if (mBitmap == null) {
            // The file is decoded with the canvas width and height as the target size, so
            // stickerCanvas must already be laid out for a useful result.
            bitmap = BitmapUtils.decodeSampledRotatedBitmap(this.getApplicationContext(), imagePath, stickerCanvas.getWidth(), stickerCanvas.getHeight());
            Log.d("PHOTO_CUT", "getStickerFor: Got the bitmap from Camera : " + bitmap);
            if (bitmap == null) {
                return null;
            }
        } else {
            bitmap = mBitmap;
        }

        float width;
        // Both the width and height arguments are 100 dp converted to pixels; the bitmap's own
        // size is passed separately after them.
        width = AppUtils.dpToPx(this.getApplicationContext(), 100);

        StickerItem sticker = new StickerItem(this, width, width, bitmap, true, bitmap.getWidth(), bitmap.getHeight());
        sticker.setLocked(false);
        // Records the source path on the sticker. It is null when the sticker was built from a
        // bitmap.
        sticker.setText(imagePath);
        sticker.setAspectLocked(true);
        return sticker;
    }

    /**
     * Slides out the layer panel and hides every tool sub-panel. The selected-item option row
     * stays visible.
     */
    private void hideAllPanels() {
        hideLayers(null);
        hideSubPanels();
    }

    /**
     * Hides each tool panel that shares the space above the option row, so that only one of them
     * shows at a time.
     */
    private void hideSubPanels() {
        binding.shadowOptionsLayout.setVisibility(View.GONE);
        binding.recyclerViewForFontNColor.setVisibility(View.GONE);
        binding.textAlignmentLayout.setVisibility(View.GONE);
        binding.textCurveLayout.setVisibility(View.GONE);
        binding.text3dLayout.setVisibility(View.GONE);
        binding.commonSeekbarOptionLayout.setVisibility(View.GONE);
    }

    /**
     * Loads the interstitial shown when the user leaves. Its full-screen callback runs
     * handleNextAction on dismissal and on a failure to show, so closing the editor never depends
     * on the ad.
     */
    private void loadInterstitialAd() {
        InterstitialAd.load(this,
                getString(R.string.admob_mediation_interstitial_save), AdHelper.createAdRequest(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // A failed load leaves interstitialAd null, so showInterstitialThenNext
                        // goes straight to handleNextAction.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {

                        super.onAdLoaded(interstitialAd);
                        MainEditorActivity.this.interstitialAd = interstitialAd;
                        MainEditorActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                // handleNextAction runs before the field is cleared. No new ad is
                                // loaded afterwards, so any later call to showInterstitialThenNext
                                // skips straight to handleNextAction.
                                handleNextAction();
                                MainEditorActivity.this.interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                // An ad that cannot be shown (one that expired, say) goes on as a
                                // dismissed one does.
                                handleNextAction();
                                MainEditorActivity.this.interstitialAd = null;
                            }
                        });
                    }
                });
    }

    /**
     * Requests one native ad and shows it in adViewLayout as soon as it arrives.
     */
    private void loadNativeAd() {
        String adId = getString(R.string.admob_native_ad_1);
        AdLoader.Builder builder = new AdLoader.Builder(this, adId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                MainEditorActivity.this.nativeAd = nativeAd;

                showNativeAd(nativeAd);

                // A native ad can arrive after the activity is destroyed. In that case the same
                // destroy() call used by releaseNativeAd is made on it right after it is shown.
                if (isDestroyed()) {
                    MainEditorActivity.this.nativeAd.destroy();
                }
            }
        });

        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        };
        // A failed native ad load only calls the superclass method, so adViewLayout keeps whatever
        // it already held.
        builder.withAdListener(adListener);
        NativeAdOptions adOptions = new NativeAdOptions.Builder().build();
        builder.withNativeAdOptions(adOptions);
        AdLoader adLoader = builder.build();

        adLoader.loadAd(AdHelper.createAdRequest());
    }

    /**
     * Moves the selected element one pixel in moveDirection. Screen y grows downward, so GO_DOWN
     * adds 1 to y and GO_UP subtracts 1. With no direction or no selection, nothing changes.
     */
    private void moveSelectedElement() {
        if (moveDirection != null) {
            if (stickerCanvas.getSelectedElement() != null) {
                TransformableView selectedElement = stickerCanvas.getSelectedElement();
                switch (moveDirection) {
                    case GO_DOWN:
                        selectedElement.setY(selectedElement.getY() + 1);
                        break;
                    case GO_LEFT:
                        selectedElement.setX(selectedElement.getX() - 1);
                        break;
                    case GO_RIGHT:
                        selectedElement.setX(selectedElement.getX() + 1);
                        break;
                    case GO_UP:
                        selectedElement.setY(selectedElement.getY() - 1);
                        break;
                }
                // A redraw is posted so that each one-pixel step is visible during a long press.
                stickerCanvas.postInvalidate();

            }
        }
    }

    /**
     * Called only after the interstitial step, either when it is dismissed, when it fails to show,
     * or when there is no ad at all.
     */
    private void handleNextAction() {
        switch (nextAction) {
            case SHOW_PREVIEW:
                if (pendingIntent != null)
                    startActivity(pendingIntent);
                // falls through: the editor closes after starting the preview
            case CANCEL_CREATING_LOGO:
                releaseNativeAd();
                finish();
                break;
        }
    }

    /**
     * Asks for confirmation before leaving. Yes sets CANCEL_CREATING_LOGO and goes through the
     * interstitial before closing; No only dismisses the dialog.
     */
    public void back(View c) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog alert = builder.create();
        alert.setTitle(getString(R.string.confirm_exit));

        String title = getString(R.string.yes);
        alert.setButton(DialogInterface.BUTTON_POSITIVE, title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                nextAction = NextAction.CANCEL_CREATING_LOGO;
                showInterstitialThenNext();
            }
        });

        title = getString(R.string.no);
        alert.setButton(DialogInterface.BUTTON_NEGATIVE, title, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Clears the selection with a synthetic touch, shows a cancelable progress dialog, disables
     * the canvas container, and hands the capture to SaveCollageRunnable after a delay.
     * share is passed through unchanged.
     */
    private void saveLogo(boolean share) {
        // A touch far outside the canvas clears the current selection before capturing
        MotionEvent hideSelectionTouch = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN, -1100, -100, 8745632);
        // The same event goes to the middle layer and then the foreground canvas, and it is
        // recycled only after both have received it.
        backgroundLayer.dispatchTouchEvent(hideSelectionTouch);
        stickerCanvas.dispatchTouchEvent(hideSelectionTouch);
        hideSelectionTouch.recycle();
        binding.editingLayout.postInvalidate();
        // The progress dialog is cancelable, but cancelling it does not remove the save runnable
        // that is posted below.
        final ProgressDialog progress = new ProgressDialog(MainEditorActivity.this, 0);
        progress.setCancelable(true);
        progress.setMessage(MainEditorActivity.this.getResources().getString(R.string.saving_poster));
        progress.show();
        // Disabling the container keeps edits from changing the layout while the capture is
        // pending.
        binding.editingLayout.setEnabled(false);

        // The 300 ms delay gives the posted redraw, now without a selection, time to happen before
        // SaveCollageRunnable runs.
        binding.editingLayout.postDelayed(new SaveCollageRunnable(MainEditorActivity.this, share, progress), 300L);
    }

    /**
     * Saves the current poster as JSON and returns the result of PosterJsonStore.savePoster. The
     * id is the file name up to its first dot, so "poster_12.png" gives "poster_12". A name
     * without a dot makes substring throw, and the catch turns that, like any other failure, into
     * a null return.
     */
    final String buildPosterJson(String collageFileName) {
        try {
            String posterId = collageFileName.substring(0, collageFileName.indexOf('.'));
            NameArtData artData = new NameArtData();
            Log.d("PHOTO_CUT", "savePosterJson: Current Poster " + PosterSizes.selectedSize);
            if (PosterSizes.selectedSize != null) {
                Log.d("PHOTO_CUT", "savePosterJson: With Size " + PosterSizes.selectedSize.describe());
            }

            // The size comes from the static PosterSizes.selectedSize, which onCreate sets to the
            // first preset or to the size of the poster being opened.
            artData.artInfo = PosterSizes.selectedSize;
            // Background, stickers and filter are read at call time, so the saved poster matches
            // what is on screen at that moment.
            artData.background = bgCanvas.getBgClass();
            artData.stickers = stickerCanvas.getStickersAndTextClassArray();
            artData.filter = filterInfo;

            return PosterJsonStore.savePoster(this, artData, posterId);
        } catch (Exception e) {
            Log.e("PHOTO_CUT", "savePosterJson: Something went wrong while saving the poster data : ", e);
            return null;
        }

    }

    /**
     * Shows the loaded interstitial, whose callback then runs handleNextAction. With no ad,
     * handleNextAction runs directly.
     */
    final void showInterstitialThenNext() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            handleNextAction();
        }
    }

    /**
     * One dialog serves both adding new text (textSticker null) and editing an existing TextSticker. Shared
     * fields such as textOpacity, shadowRadius, fontIndex and colorIndex hold the dialog state
     * between its controls and the Done button.
     */
    private void showAddTextDialog(final TextSticker textSticker) {

        // A translucent, untitled dialog. SOFT_INPUT_ADJUST_PAN pans the window so that the
        // keyboard does not cover the text field.
        final Dialog dialog = new Dialog(MainEditorActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        LayoutInflater inflater = LayoutInflater.from(MainEditorActivity.this);
        View v = inflater.inflate(R.layout.name_art_add_text_dialog_layout, null);
        dialog.setContentView(v);

        final LinearLayout singleFontTab = dialog.findViewById(R.id.font_text_pager_btn);
        final LinearLayout singleColorTab = dialog.findViewById(R.id.color_text_pager_btn);
        final LinearLayout singleFxTab = dialog.findViewById(R.id.filter_text_pager_btn);

        final LinearLayout singleFontIndicator = dialog.findViewById(R.id.font_text_pager_ll_select);
        final LinearLayout singleColorIndicator = dialog.findViewById(R.id.color_text_pager_ll_select);
        final LinearLayout singleFxIndicator = dialog.findViewById(R.id.filter_text_pager_ll_select);


        // The three pages already exist in the dialog layout, so instantiateItem returns the
        // existing views and destroyItem leaves them in place. isViewFromObject can compare by
        // identity because the page object is the view itself.
        class TextPagerAdapter extends PagerAdapter {

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                int id;

                switch (position) {
                    case 0:
                        id = R.id.page_one;
                        break;
                    case 1:
                        id = R.id.page_two;
                        break;
                    case 2:
                        id = R.id.page_three;
                        break;

                    default:
                        id = 0;
                }

                return dialog.findViewById(id);
            }

        }

        TextPagerAdapter adapter = new TextPagerAdapter();

        final ViewPager textPager = dialog.findViewById(R.id.naTextMainPager);
        // A limit of 2 with three pages keeps all of them attached, so the font grid, colour grid
        // and effect sliders keep their state while the user switches tabs.
        textPager.setOffscreenPageLimit(2);
        textPager.setAdapter(adapter);
        // onPageSelected updates the indicator bars and tab text colours after a swipe. The tab
        // click handlers below set the same text colours directly.
        textPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (position == 0) {
                    singleFontIndicator.setBackgroundResource(R.drawable.header_selection_slider_base);
                    singleColorIndicator.setBackgroundColor(0x00FFFFFF);
                    singleFxIndicator.setBackgroundColor(0x00FFFFFF);

                    ((TextView) singleFontTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_bg_text_dialog));
                    ((TextView) singleFxTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));
                    ((TextView) singleColorTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));

                } else if (position == 1) {
                    singleColorIndicator.setBackgroundResource(R.drawable.header_selection_slider_base);
                    singleFontIndicator.setBackgroundColor(0x00FFFFFF);
                    singleFxIndicator.setBackgroundColor(0x00FFFFFF);

                    ((TextView) singleColorTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_bg_text_dialog));
                    ((TextView) singleFxTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));
                    ((TextView) singleFontTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));


                } else if (position == 2) {
                    singleFxIndicator.setBackgroundResource(R.drawable.header_selection_slider_base);
                    singleFontIndicator.setBackgroundColor(0x00FFFFFF);
                    singleColorIndicator.setBackgroundColor(0x00FFFFFF);

                    ((TextView) singleFxTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_bg_text_dialog));
                    ((TextView) singleFontTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));
                    ((TextView) singleColorTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));

                }
            }
        });


        // Each tab jumps to its page with animation and marks its own label as selected.
        singleFontTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                textPager.setCurrentItem(0, true);
                ((TextView) singleFontTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_bg_text_dialog));
                ((TextView) singleColorTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));
                ((TextView) singleFxTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));
            }
        });
        singleColorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textPager.setCurrentItem(1, true);

                ((TextView) singleFontTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));
                ((TextView) singleColorTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_bg_text_dialog));
                ((TextView) singleFxTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));
            }
        });
        singleFxTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textPager.setCurrentItem(2, true);
                ((TextView) singleFontTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));
                ((TextView) singleColorTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_text_color));
                ((TextView) singleFxTab.getChildAt(0)).setTextColor(getResources().getColor(R.color.header_bg_text_dialog));
            }
        });

        textPager.setCurrentItem(0);
        // A new text starts with white text and the first typeface in Actions.typefaces. Editing
        // an existing text replaces both further down.
        final EditText editText = v.findViewById(R.id.addeditText);
        // set Default Color.
        editText.setTextColor(Color.WHITE);
        // set Default typeface
        editText.setTypeface(Actions.typefaces[0]);


        final GridView fontGridView = v.findViewById(R.id.gridViewForFont);
        FontListAdapter gridAdapterForFont = new FontListAdapter(MainEditorActivity.this, 0) {
            @Override
            public void onFontSelected(String fontLabel, Typeface face, int index) {
                // The chosen index and label are kept in the shared fields and written to the
                // TextSticker only when Done is pressed.
                MainEditorActivity.this.fontIndex = index;
                MainEditorActivity.this.selectedFontName = fontLabel;
                // The typeface comes from the first source that is present. A supplied Typeface
                // wins; otherwise the label is loaded through AppUtils.getFont, the same lookup the
                // font lists use; otherwise the EditText falls back to the default typeface.
                if (face != null) {
                    editText.setTypeface(face);
                } else if (!TextUtils.isEmpty(fontLabel)) {
                    editText.setTypeface(AppUtils.getFont(fontLabel, index, getContext()));
                } else {
                    editText.setTypeface(null);
                }
            }
        };
        fontGridView.setAdapter(gridAdapterForFont);

        final GridView colorGridView = v.findViewById(R.id.gridViewForColor);
        ColorGridAdapter gridAdapterForColor = new ColorGridAdapter(MainEditorActivity.this, 0) {
            @Override
            public void onColorSelected(int index, final int color) {
                // colorIndex is stored even for index 0, which opens the custom colour picker. The
                // picked colour only goes to the EditText, and Done reads it back through
                // getCurrentTextColor.
                MainEditorActivity.this.colorIndex = index;
                if (index == 0) {
                    GradientDialogs.showColorPicker(MainEditorActivity.this, new OnIndexSelectedListener() {
                        @Override
                        public void onIndexSelected(int color) {
                            editText.setTextColor(color);
                        }
                    });
                } else {
                    editText.setText(editText.getText().toString());
                    editText.setTextColor(color);
                }
            }
        };
        colorGridView.setAdapter(gridAdapterForColor);

        // Previous Edit text Values.
        final RadioGroup alignmentGroup = dialog.findViewById(R.id.radio_group_text_alignment);
        // A new text resets the shared dialog fields to their defaults. alignmentMode is not among
        // them, so it keeps the value from the previous dialog.
        if (textSticker == null) {
            gridAdapterForColor.setSelectedIndex(19);
            colorIndex = 19;
            textOpacity = 1;
            shadowRadius = 0;
            shadowColor = Color.BLACK;
            fontIndex = 0;
            selectedFontName = null;
            gridAdapterForFont.setSelectedPosition(fontIndex);
        }

        ImageView shadowColorPick = v.findViewById(R.id.btn_text_shadow_color_pick);
        // The shadow colour button is handled by ShadowColorClickListener, which is given the
        // activity and the EditText.
        shadowColorPick.setOnClickListener(new ShadowColorClickListener(MainEditorActivity.this, editText));

        NameArtPopUpSliderView opacitySlider = dialog.findViewById(R.id.naSliderTextOpacity);
        // The thumb is placed from the textOpacity field as it is at this point, and again below
        // from an edited text's own opacity. For example, textOpacity 0.75 puts the thumb at 25,
        // and a fresh text with textOpacity 1 puts it at 0.
        opacitySlider.setThumb((1 - textOpacity) * 100);
        opacitySlider.setOnPositionChangeListener(new OnValueListener() {
            @Override
            public void onValueChanged(float value) {
                // The slider value goes through percentOf over 0..255, is divided by 255 and is
                // subtracted from 1. This mirrors the (1 - textOpacity) * 100 thumb placement
                // above.
                textOpacity = 1 - AppUtils.percentOf(0, 255f, value) / 255;
                editText.setAlpha(textOpacity);
                editText.postInvalidate();
            }
        });

        NameArtPopUpSliderView shadowSlider = dialog.findViewById(R.id.naSliderTextShadow);
        // The thumb sits at five times the radius, the same factor used when the blur is stored on
        // a TextSticker.
        shadowSlider.setThumb(shadowRadius * 5);
        shadowSlider.setOnPositionChangeListener(new OnValueListener() {
            @Override
            public void onValueChanged(float value) {
                //0f to 20f range for shadow radius
                shadowRadius = AppUtils.percentOf(0.0f, 20f, value);
                // The preview shadow uses the shadowColor field as it stands when the slider
                // moves.
                editText.setShadowLayer(shadowRadius, 0, 0, shadowColor);
                editText.postInvalidate();
            }
        });

        // Edit previous    entered values in next time editing.
        if (textSticker != null) {
            // Editing loads the TextSticker's own text, font, alignment, opacity, shadow and
            // colour into the dialog and the shared fields.
            editText.setText(textSticker.getText());
            fontIndex = textSticker.getFontIndex();
            selectedFontName = textSticker.getFontName();
            alignmentMode = textSticker.getAlignmentMode();
            // An alignment code outside 1 to 3 leaves the radio group unchecked and the EditText
            // alignment unchanged.
            switch (alignmentMode) {
                case 1:
                    alignmentGroup.check(R.id.radio_left);
                    editText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                    break;
                case 2:
                    alignmentGroup.check(R.id.radio_center);
                    editText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                    break;
                case 3:
                    alignmentGroup.check(R.id.radio_right);
                    editText.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                    break;
            }
            Log.d("PHOTO_CUT", "showNaAddTextDialog:  Existing Font index is :  " + fontIndex);
            gridAdapterForFont.setSelectedPosition(fontIndex);
            // The typeface is looked up by name and index through AppUtils.getFont, the same
            // lookup the font grid uses.
            editText.setTypeface(AppUtils.getFont(selectedFontName, fontIndex, this));

            textOpacity = (float) textSticker.getAlpha() / 255;
            shadowColor = textSticker.getShadowColor();
            // The stored blur is divided by 5 to get the preview radius. For example, a blur of 10
            // gives radius 2, and the slider thumb goes back to 10.
            shadowRadius = textSticker.getShadowBlur() / 5;
            ((NameArtPopUpSliderView) dialog.findViewById(R.id.naSliderTextOpacity)).setThumb((1 - textOpacity) * 100);
            shadowSlider.setThumb(shadowRadius * 5);

            editText.setAlpha(textOpacity);
            editText.setShadowLayer(shadowRadius, 0, 0, shadowColor);
            editText.setTextColor(textSticker.getColor());
            colorIndex = textSticker.getColorIndex();
            gridAdapterForColor.setSelectedIndex(colorIndex);
        }
        // The listener is attached after the initial check above, so that loading an edited text
        // does not go through it. alignmentMode was already set from the sticker.
        alignmentGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int gravity;
                switch (checkedId) {
                    case R.id.radio_left:
                        gravity = View.TEXT_ALIGNMENT_TEXT_START;
                        alignmentMode = 1;
                        break;
                    case R.id.radio_center:
                        gravity = View.TEXT_ALIGNMENT_CENTER;
                        alignmentMode = 2;
                        break;
                    case R.id.radio_right:
                        alignmentMode = 3;
                        gravity = View.TEXT_ALIGNMENT_TEXT_END;
                        break;
                    // An unknown id returns without touching alignmentMode or the EditText.
                    default:
                        return;
                }
                editText.setTextAlignment(gravity);
            }
        });

        final LinearLayout doneButtonUnderBottomSheet = v.findViewById(R.id.doneButtonLayout);
        doneButtonUnderBottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty text only closes the dialog, with no new or changed sticker.
                if (!TextUtils.isEmpty(editText.getText().toString())) {
                    Log.d("PHOTO_CUT", "onClick: User is adding text : " + editText.getText().toString());
                    // A null textSticker means this dialog is creating a new text. Otherwise every field of
                    // textSticker is overwritten in place with the values now in the dialog.
                    if (textSticker == null) {
                        // A new TextSticker is given the canvas width and height, and every dialog
                        // field is copied onto it before it is added.
                        TextSticker newText = new TextSticker(editText.getText().toString(), stickerCanvas.getWidth(), stickerCanvas.getHeight(), MainEditorActivity.this);
                        newText.setShadowColor(shadowColor);
                        newText.setShadowBlur(shadowRadius * 5);
                        newText.setAlpha((int) (textOpacity * 255));
                        newText.setFontIndex(fontIndex);
                        newText.setFontFace(selectedFontName);
                        newText.setColorIndex(colorIndex);
                        newText.setColor(editText.getCurrentTextColor());
                        newText.setAlignmentMode(alignmentMode);
                        stickerCanvas.addText(newText);
                    } else {
                        textSticker.setText(editText.getText().toString());
                        textSticker.setShadowColor(shadowColor);
                        textSticker.setShadowBlur(shadowRadius * 5);
                        textSticker.setAlpha((int) (textOpacity * 255));
                        textSticker.setFontIndex(fontIndex);
                        textSticker.setFontFace(selectedFontName);
                        textSticker.setColorIndex(colorIndex);
                        textSticker.setColor(editText.getCurrentTextColor());
                        textSticker.setAlignmentMode(alignmentMode);
                        // The edited sticker is changed in place, so only a redraw is needed.
                        stickerCanvas.invalidate();
                    }
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Slides the layer panel right by its own width over 200 ms. This is a no-op while the panel
     * is already hidden.
     */
    public void hideLayers(View view) {
        if (layersVisible) {
            layersVisible = false;
            ObjectAnimator animator = ObjectAnimator.ofFloat(binding.layerItemsLayout, "translationX", binding.layerItemsLayout.getWidth());
            animator.setDuration(200);
            animator.start();
        }
    }

    /**
     * Opens the help video dialog at the given time offset.
     */
    public void showHelp(View view) {
        GradientDialogs.showHelpVideoDialog(this, "t=8m32s");
    }

    /**
     * Fills the layer list from the foreground canvas's sticker vector and slides the panel in.
     * layersVisible is set before the empty check.
     */
    public void showLayers(View view) {
        layersVisible = true;
        final Vector<TransformableView> layerViews = stickerCanvas.getStickers();
        // With no items there is nothing to reorder, so a centred toast is shown and the panel
        // does not slide in.
        if (layerViews == null || layerViews.size() < 1) {
            Toast toast = Toast.makeText(this, R.string.add_more_items_to_rearrange, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
            return;
        }
        // The adapter gets the vector returned by getStickers and this activity as its
        // DragStarter.
        LayerAdapter layerAdapter = new LayerAdapter(layerViews, this) {
            @Override
            protected void onLayerChanged(TransformableView view) {

                // Choosing an interactive layer closes the tool sub-panels and disables selection
                // on the canvas. The canvas is redrawn in either case.
                if (view != null && view.isInteractive()) {
                    hideSubPanels();
                    stickerCanvas.setSelectionEnabled(false);
                }
                stickerCanvas.postInvalidate();
            }
        };
        Log.d("PHOTO_CUT", "showLayers: setting adaptor to the Recycler view...");
        final LayerTouchCallback callback = new LayerTouchCallback(layerAdapter);
        // A fresh ItemTouchHelper is attached on each call, and startDrag uses the latest one.
        touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(binding.layerItemsRecyclerView);
        LinearLayoutManager mgr = new LinearLayoutManager(this);
        // A moved row triggers a canvas redraw, so the new layer order shows at once.
        layerAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                Log.d("PHOTO_CUT", "onItemRangeMoved: From : " + fromPosition + "   To : " + toPosition + "   with total items ");
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                stickerCanvas.postInvalidate();
            }
        });

        binding.layerItemsRecyclerView.setLayoutManager(mgr);
        binding.layerItemsRecyclerView.setAdapter(layerAdapter);
        // Slides the panel back to its resting position at translationX 0 over 200 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(binding.layerItemsLayout, "translationX", 0f);
        animator.setDuration(200);
        animator.start();
    }

    /**
     * Opens the sticker dialog in plain resource mode, with neither gallery nor preloaded images.
     */
    private void showStickerPicker(int[] resIds) {
        showStickerDialog(resIds, false, false);
    }

    /**
     * Fills the dialog's grid with the given drawable resources, three per row.
     */
    private void showStickerGrid(final Dialog dialog, int[] resIds) {
        RecyclerView recyclerView = dialog.findViewById(R.id.stickersDialogMainRecyclerView);

        OnTextSizeListener listener = new OnTextSizeListener() {
            @Override
            public void onDrawableSelected(int resId) {
                // Here the resource id is handed to addStickerResource, and the dialog
                // then closes.
                stickerCanvas.addStickerResource(resId);
                dialog.dismiss();
            }

            @Override
            public void onPathSelected(String path) {

            }
        };

        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        StickerAdapter adapter = new StickerAdapter(this, resIds, listener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A plain dialog that changes only the text of a TextSticker. OK writes the new text; Cancel
     * leaves the text as it was.
     */
    private void showEditTextDialog(final TextSticker textSticker) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.edit_text);

        LayoutInflater inflater = LayoutInflater.from(this);
        View customView = inflater.inflate(R.layout.layout_edit_text, null, false);
        final EditText editText = customView.findViewById(R.id.edit_text_for_editing);
        editText.setText(textSticker.getText());
        builder.setView(customView);
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                textSticker.setText(editText.getText().toString());
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Saves in share mode; the flag is passed on to SaveCollageRunnable.
     */
    public void share(View v) {
        saveLogo(true);
    }

    /**
     * gallery chooses a background image, usePreLoaded adds stickers from ImageAdapter, and
     * otherwise the resource grid in resIds is used. The gallery shortcut button opens the device
     * gallery for a logo in every mode.
     */
    private void showStickerDialog(int[] resIds, final boolean gallery, final boolean usePreLoaded) {

        // In gallery mode, or while llStickers is not visible, Back closes the dialog. Otherwise
        // Back only hides llStickers.
        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
            @Override
            public void onBackPressed() {
                if (gallery || findViewById(R.id.llStickers).getVisibility() != View.VISIBLE) {
                    super.onBackPressed();
                } else {
                    findViewById(R.id.llStickers).setVisibility(View.GONE);
                }
            }
        };
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.sticker_select_dialog, null);
        dialog.setContentView(view);

        // In every mode this button opens the device gallery for a logo sticker and closes the
        // dialog.
        View exploreButton = dialog.findViewById(R.id.pickLogoFromGallery);
        exploreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startGalleryForLogo(v);
                dialog.dismiss();
            }
        });

        TextView dialogTitle = dialog.findViewById(R.id.sticker_dialog_title_text_view);
        // Gallery mode uses the resource grid but makes the picked item the background of bgCanvas
        // instead of adding a sticker.
        if (gallery) {
            dialogTitle.setText(R.string.select_image);
            RecyclerView recyclerView = dialog.findViewById(R.id.stickersDialogMainRecyclerView);

            OnTextSizeListener listener = new OnTextSizeListener() {
                @Override
                public void onDrawableSelected(int resId) {
                    // The resource id goes straight to setBackgroundImage with no
                    // path. In gallery mode the picked item becomes the background.
                    bgCanvas.setBackgroundImage(null, resId, true);
                    dialog.dismiss();
                }

                @Override
                public void onPathSelected(String path) {

                }
            };

            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            StickerAdapter adapter = new StickerAdapter(this, resIds, listener);
            recyclerView.setAdapter(adapter);
        } else {
            // Preloaded mode lists ImageAdapter items, which arrive as file paths; drawable
            // resource picks are ignored in this mode.
            if (usePreLoaded) {
                dialogTitle.setText(R.string.choose_sticker);
                RecyclerView recyclerView = dialog.findViewById(R.id.stickersDialogMainRecyclerView);

                OnTextSizeListener listener = new OnTextSizeListener() {
                    @Override
                    public void onDrawableSelected(int resId) {
                    }

                    @Override
                    public void onPathSelected(String path) {
                        // Items from ImageAdapter arrive as a path.
                        // createSticker returns null when neither a bitmap nor a path is given, or
                        // when decoding the path fails.
                        stickerCanvas.addSticker(createSticker(null, path));
                        dialog.dismiss();
                    }
                };

                recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
                ImageAdapter adapter = new ImageAdapter();
                adapter.setListener(listener);
                recyclerView.setAdapter(adapter);
            } else {
                // Plain mode adds the picked drawable resource to stickerCanvas as a sticker.
                showStickerGrid(dialog, resIds);
            }
        }
        // The on-screen back button closes the dialog only when llStickers is GONE. Otherwise it
        // hides llStickers first.
        View backButton = dialog.findViewById(R.id.sticker_back_btn);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog.findViewById(R.id.llStickers).getVisibility() == View.GONE) {
                    dialog.dismiss();
                } else {
                    dialog.findViewById(R.id.llStickers).setVisibility(View.GONE);
                }
            }
        });
        dialog.show();
    }

    /**
     * Wires every toolbar and panel control. Most handlers act on
     * stickerCanvas.getSelectedElement() at the moment they fire and do nothing when its type does
     * not match.
     */
    private void setupClickListeners() {
        // Opens the add-text dialog for a new text.
        binding.naBtnHindiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddTextDialog(null);
            }
        });
        // Opens the simple text-change dialog for the selected text.
        binding.naBtnFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextSticker selectedTextView = stickerCanvas.getSelectedTextView();
                showEditTextDialog(selectedTextView);
            }
        });
        // Sends the selected sticker's bitmap to NewEditScreen with refine_crop_type 4. With no
        // sticker selected nothing happens.
        binding.naBtnRefineSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editingSticker = stickerCanvas.getSelectedSticker();
                if (editingSticker != null) {
                    // The sticker bitmap is passed to NewEditScreen through the static
                    // AppUtils.lastBitmap. The result comes back under request code 4322 in
                    // onActivityResult.
                    AppUtils.lastBitmap = editingSticker.getBitmap();
                    Intent intent = new Intent(MainEditorActivity.this, NewEditScreen.class);
                    intent.putExtra("refine_crop_type", 4);
                    startActivityForResult(intent, 4322);
                }
            }
        });

        // Shows the built-in sticker resources from Actions.stickerResIds.
        binding.btnShowIcons.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStickerPicker(Actions.stickerResIds);
            }
        });
        // Shows the preloaded image list, where picks arrive as paths.
        binding.naBtnSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStickerDialog(null, false, true);
            }
        });

        // One listener serves all four arrow buttons. A press moves the selection one pixel, and
        // release or cancel stops a long-press repeat.
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The direction is set for every event, including UP and MOVE, before the
                // selection check.
                switch (v.getId()) {
                    case R.id.goRight:
                        moveDirection = MoveDirection.GO_RIGHT;
                        break;
                    case R.id.goLeft:
                        moveDirection = MoveDirection.GO_LEFT;
                        break;
                    case R.id.goTop:
                        moveDirection = MoveDirection.GO_UP;
                        break;
                    case R.id.goBottom:
                        moveDirection = MoveDirection.GO_DOWN;
                        break;
                }

                // Only ACTION_DOWN needs a selected element. A release ends the repeat whether
                // or not an element is selected.
                if (stickerCanvas.getSelectedElement() != null || event.getAction() != MotionEvent.ACTION_DOWN) {
                    Log.d("PHOTO_CUT", "onTouch: " + event.getAction());
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            longPressActive = false;
                            break;
                        case MotionEvent.ACTION_DOWN:
                            moveSelectedElement();
                            break;
                        default:
                            break;
                    }
                }
                Log.d("PHOTO_CUT", "onTouch: Performing action.....");
                // Returning false lets the button's own touch handling run, which is where a long
                // click is detected. Returning true would consume the events and the repeat would
                // never start.
                return false;
            }
        };
        // A long click starts MoveRepeater. The next UP or CANCEL seen by the touch listener
        // clears longPressActive, which stops it.
        View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Log.d("PHOTO_CUT", "onLongClick: ....");
                longPressActive = true;
                handler.post(new MoveRepeater());
                return true;
            }
        };
        binding.goLeft.setOnTouchListener(touchListener);
        binding.goLeft.setOnLongClickListener(longClickListener);

        binding.goBottom.setOnTouchListener(touchListener);
        binding.goBottom.setOnLongClickListener(longClickListener);

        binding.goRight.setOnTouchListener(touchListener);
        binding.goRight.setOnLongClickListener(longClickListener);

        binding.goTop.setOnTouchListener(touchListener);
        binding.goTop.setOnLongClickListener(longClickListener);

        // Opens the hue bar for a selected StickerItem. Other selections, or none, get a
        // nothing-selected toast.
        binding.naBtnStickerFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransformableView element = stickerCanvas.getSelectedSticker();
                if (element instanceof StickerItem) {
                    binding.shadowOptionsLayout.setVisibility(View.GONE);
                    binding.recyclerViewForFontNColor.setVisibility(View.GONE);
                    binding.textAlignmentLayout.setVisibility(View.GONE);
                    binding.commonSeekbarOptionLayout.setVisibility(View.VISIBLE);
                    binding.commonSeekbarTitleTextView.setText(R.string.hue);
                    binding.commonSeekbarView.setMax(100);
                    seekMode = SeekMode.SEEK_HUE;
                } else {
                    Toast.makeText(MainEditorActivity.this, R.string.nothing_selected, Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Prepares the flags so that the next image result becomes a sticker, then lets the user
        // choose a source.
        binding.naBtnAddImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                awaitingStickerImage = true;
                launchedExternal = false;
                pickingBackground = false;
                GradientDialogs.showImageSourceDialog(MainEditorActivity.this);
            }
        });
        // Only opens the background options panel; its buttons below do the work.
        binding.naBtnTextureBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.layoutBackgroundOptions.setVisibility(View.VISIBLE);
            }
        });
        // Marks a background fetch from the camera. launchedCamera, set inside openCamera, sends
        // the result on to the crop screen.
        binding.btnBGFromCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchedExternal = true;
                awaitingStickerImage = false;
                openCamera();
                binding.layoutBackgroundOptions.setVisibility(View.GONE);
            }
        });
        // Marks a background fetch from the gallery. The result goes through handleCropResult,
        // which forwards request 665 to the crop screen.
        binding.btnBGFromGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchedExternal = true;
                awaitingStickerImage = false;
                openGallery();
                binding.layoutBackgroundOptions.setVisibility(View.GONE);
            }
        });
        binding.btnBGFromColorPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GradientDialogs.showColorPicker(MainEditorActivity.this, new OnIndexSelectedListener() {
                    @Override
                    public void onIndexSelected(int color) {
                        // The colour is applied to the view and also recorded on bgCanvas through
                        // setBgColorCode.
                        bgCanvas.setBackgroundColor(color);
                        bgCanvas.setBgColorCode(color);
                        bgCanvas.postInvalidate();
                    }
                });
                binding.layoutBackgroundOptions.setVisibility(View.GONE);
            }
        });

        // Builds a GradientDrawable from the settings left in GradientDialogs.gradientSettings
        // once the dialog reports a gradient, then sets it as the background of bgCanvas.
        binding.btnBGFromGradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GradientDialogs.showGradientDialog(MainEditorActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("PHOTO_CUT", "onClick: " + GradientDialogs.backgroundGradient);
                        if (GradientDialogs.backgroundGradient != null) {
                            GradientInfo gradientInfo = GradientDialogs.gradientSettings;
                            Log.d("PHOTO_CUT", "onClick: " + bgCanvas.getWidth() + "   " + bgCanvas.getHeight());
                            Log.d("PHOTO_CUT", "onClick: " + gradientInfo.radius + "  " + gradientInfo.centerX + "  " + gradientInfo.centerY);

                            GradientDrawable bgGradient = new GradientDrawable();
                            bgGradient.setSize(bgCanvas.getWidth(), bgCanvas.getHeight());
                            bgGradient.setColors(gradientInfo.colors);
                            bgGradient.setGradientType(gradientInfo.gradientType);
                            // GradientDrawable.Orientation.valueOf throws for a name that is not
                            // one of the enum's constants.
                            bgGradient.setOrientation(GradientDrawable.Orientation.valueOf(gradientInfo.orientation));
                            // The stored radius is a fraction of the canvas width. For example,
                            // 0.5 on a 1080 px wide canvas gives a radius of 540 px.
                            bgGradient.setGradientRadius(gradientInfo.radius * bgCanvas.getWidth());
                            bgGradient.setGradientCenter(gradientInfo.centerX, gradientInfo.centerY);
                            bgCanvas.setBackgroundGradient(bgGradient, gradientInfo);
                            bgCanvas.postInvalidate();
                        }
                    }
                });
                binding.layoutBackgroundOptions.setVisibility(View.GONE);
            }
        });

        // Opens the sticker dialog in gallery mode with Actions.galleryResIds, so the picked item
        // becomes the background.
        binding.btnBGFromImages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showStickerDialog(Actions.galleryResIds, true, false);
            }
        });

        binding.btnCloseBGOptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                binding.layoutBackgroundOptions.setVisibility(View.GONE);
            }

        });

        // setInteractive(false) is called on the original before the duplicate is added to the
        // canvas. Both stickers and texts are handled; other element types are ignored.
        binding.copyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                TransformableView selectedElement = stickerCanvas.getSelectedElement();
                if (selectedElement instanceof StickerItem) {
                    StickerItem sticker = (StickerItem) selectedElement;
                    sticker.setInteractive(false);
                    stickerCanvas.addSticker(sticker.duplicate());
                } else if (selectedElement instanceof TextSticker) {
                    TextSticker text = (TextSticker) selectedElement;
                    text.setInteractive(false);
                    stickerCanvas.addText(text.duplicate());
                }
                stickerCanvas.invalidate();
            }
        });

        // The gradient dialog opens only with a selection. The selection is read again when the
        // gradient arrives and may have changed by then.
        binding.naBtnItemGradient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                if (stickerCanvas.getSelectedElement() != null) {
                    GradientDialogs.showGradientDialog(MainEditorActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (GradientDialogs.backgroundGradient != null) {
                                Log.d("PHOTO_CUT", "onClick: Got the gradient drawable from the gradient dialog ");
                                GradientInfo gradientInfo = GradientDialogs.gradientSettings;

                                TransformableView selectedElement = stickerCanvas.getSelectedElement();
                                Log.d("PHOTO_CUT", "onClick: The bgGradient is : " + gradientInfo);
                                Log.d("PHOTO_CUT", "onClick: the selected element is : " + selectedElement);
                                if (selectedElement instanceof TextSticker) {
                                    Log.d("PHOTO_CUT", "onClick: Setting on a EditTexts");
                                    ((TextSticker) selectedElement).setGradient(gradientInfo);
                                } else if (selectedElement instanceof StickerItem) {
                                    Log.d("PHOTO_CUT", "onClick: Setting on a EditCharacters");
                                    ((StickerItem) selectedElement).setGradient(gradientInfo);
                                } else {
                                    return;
                                }
                                stickerCanvas.invalidate();
                            }
                        }
                    });
                }
            }
        });


        // Shows a colour row for a selected StickerItem. Each pick applies setColorEffect with
        // mode 3, and index 0 opens the custom colour picker first.
        binding.naBtnTextColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                TransformableView selectedElement = stickerCanvas.getSelectedElement();
                if (selectedElement instanceof StickerItem) {
                    binding.recyclerViewForFontNColor.setVisibility(View.VISIBLE);
                    LinearLayoutManager mgr = new LinearLayoutManager(MainEditorActivity.this, RecyclerView.HORIZONTAL, false);
                    binding.recyclerViewForFontNColor.setLayoutManager(mgr);

                    ColorAdapter adapter = new ColorAdapter(MainEditorActivity.this) {
                        @Override
                        public void onColorSelected(int index, int color) {
                            if (stickerCanvas.getSelectedElement() instanceof StickerItem) {
                                if (index == 0) {
                                    GradientDialogs.showColorPicker(MainEditorActivity.this, new OnIndexSelectedListener() {
                                        @Override
                                        public void onIndexSelected(int color) {
                                            StickerItem selectedSticker = (StickerItem) stickerCanvas.getSelectedElement();
                                            selectedSticker.setColorEffect(color, 3);
                                            stickerCanvas.invalidate();
                                        }
                                    });
                                } else {
                                    StickerItem selectedSticker = (StickerItem) stickerCanvas.getSelectedElement();
                                    selectedSticker.setColorEffect(color, 3);
                                    stickerCanvas.invalidate();
                                }
                            }
                        }
                    };
                    binding.recyclerViewForFontNColor.setAdapter(adapter);
                }
            }
        });

        // One bar drives five properties, chosen by seekMode. A case that does not fit the
        // selected type returns before the redraw; the others break out of the switch to
        // postInvalidate.
        binding.commonSeekbarView.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                TransformableView element = stickerCanvas.getSelectedElement();
                if (element != null) {
                    switch (seekMode) {
                        case SEEK_HUE:
                            if (element instanceof StickerItem) {
                                // 180 is subtracted from the 0..360 value from percentOf, so the
                                // hue passed to setColorEffect ranges over -180..180. With the bar
                                // at its max of 100 this gives +180, and at 0 it gives -180.
                                int mappedHue = (int) AppUtils.percentOf(0, 360f, progress) - 180;
                                ((StickerItem) element).setColorEffect(mappedHue, 4);
                                break;
                            }
                            return;
                        case SEEK_OPACITY:
                            // Higher progress means lower alpha. A percentOf result of 255 gives
                            // opacity 0, and a result of 0 gives 255.
                            int opacity = 255 - (int) AppUtils.percentOf(0, 255f, progress);
                            if (element instanceof StickerItem) {
                                ((StickerItem) element).setAlpha(opacity);
                            } else if (element instanceof TextSticker) {
                                ((TextSticker) element).setAlpha(opacity);
                            }
                            break;
                        case SEEK_ROTATION:
                            // Rotation comes from percentOf over 0..360 and is applied to any
                            // selected element type.
                            element.setRotation(AppUtils.percentOf(0, 360, progress));
                            break;
                        case SEEK_SCALE:
                            if (element instanceof StickerItem) {
                                StickerItem sticker = (StickerItem) element;
                                // The sticker's minimum scale is the floor, and percentOf over
                                // 0..3 adds to it.
                                sticker.applyScale(sticker.getMinimumScale() + AppUtils.percentOf(0, 3, progress));
                            } else if (element instanceof TextSticker) {
                                TextSticker text = (TextSticker) element;
                                // The text size is a quarter of the canvas width times newSize.
                                // With a 1080 px canvas and a percentOf result of 0.5, newSize is
                                // 0.515 and the size is 270 * 0.515 = 139.05.
                                float newSize = 0.015f + AppUtils.percentOf(0, 1, progress);
                                text.setTextSize(stickerCanvas.getWidth() / 4f * newSize);
                            } else {
                                return;
                            }
                            break;
                        case SEEK_LETTER_SPACING:
                            if (element instanceof TextSticker) {
                                TextSticker text = (TextSticker) element;
                                // Letter spacing comes from percentOf over the range -0.2 to 1.5.
                                text.setLetterSpacing(AppUtils.percentOf(-0.2f, 1.5f, progress));
                                break;
                            }
                            return;
                        default:
                            return;
                    }
                    stickerCanvas.postInvalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // The element is removed from the vector returned by getStickers before moveToLayer is
        // called with -1.
        binding.btnBringToFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                TransformableView element = stickerCanvas.getSelectedElement();
                if (element != null) {
                    stickerCanvas.getStickers().remove(element);
                    stickerCanvas.moveToLayer(element, -1);
                    stickerCanvas.postInvalidate();
                }
            }
        });

        // The same removal first, then moveToLayer with index 0.
        binding.btnSendToBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                TransformableView element = stickerCanvas.getSelectedElement();
                if (element != null) {
                    stickerCanvas.getStickers().remove(element);
                    stickerCanvas.moveToLayer(element, 0);
                    stickerCanvas.postInvalidate();
                }
            }
        });

        // Switches the shared bar to scale. Its progress is not reset when the mode changes, so
        // nothing happens until the user moves the bar.
        binding.btnScaleItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                binding.commonSeekbarOptionLayout.setVisibility(View.VISIBLE);
                binding.commonSeekbarTitleTextView.setText(R.string.scale);
                binding.commonSeekbarView.setMax(100);
                seekMode = SeekMode.SEEK_SCALE;
            }
        });

        binding.naBtnOpacity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                binding.commonSeekbarOptionLayout.setVisibility(View.VISIBLE);
                binding.commonSeekbarTitleTextView.setText(R.string.opacity);
                binding.commonSeekbarView.setMax(100);
                seekMode = SeekMode.SEEK_OPACITY;
            }
        });

        binding.btnRotateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                binding.commonSeekbarOptionLayout.setVisibility(View.VISIBLE);
                binding.commonSeekbarTitleTextView.setText(R.string.rotate);
                binding.commonSeekbarView.setMax(100);
                seekMode = SeekMode.SEEK_ROTATION;
            }
        });

        // Opens the curve bar at the text's current curve. setProgress fires the bar's listener,
        // which writes the same value back.
        binding.btnTextCurve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                TransformableView element = stickerCanvas.getSelectedElement();
                if (element instanceof TextSticker) {
                    TextSticker sticker = (TextSticker) element;
                    binding.textCurveLayout.setVisibility(View.VISIBLE);
                    binding.textCurveSeekbar.setProgress(sticker.getCurve());
                }
            }
        });

        // Opens the 3D panel; its two bars act on the selected text.
        binding.btnText3D.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                binding.text3dLayout.setVisibility(View.VISIBLE);
            }
        });

        binding.btnCharacterSpace.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                binding.commonSeekbarOptionLayout.setVisibility(View.VISIBLE);
                binding.commonSeekbarTitleTextView.setText(R.string.space);
                binding.commonSeekbarView.setMax(100);
                seekMode = SeekMode.SEEK_LETTER_SPACING;
            }
        });

        // Toggles strikethrough on a selected text and redraws.
        binding.btnStrikethrough.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                TransformableView element = stickerCanvas.getSelectedElement();
                if (element instanceof TextSticker) {
                    TextSticker sticker = (TextSticker) element;
                    sticker.toggleStrikethrough();
                    stickerCanvas.postInvalidate();
                }
            }
        });

        // Toggles underline on a selected text and redraws.
        binding.btnUnderline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                TransformableView element = stickerCanvas.getSelectedElement();
                if (element instanceof TextSticker) {
                    TextSticker sticker = (TextSticker) element;
                    sticker.toggleUnderline();
                    stickerCanvas.postInvalidate();
                }
            }
        });

        // Opens the alignment radio group for the selected text.
        binding.btnTextAlignment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                binding.textAlignmentLayout.setVisibility(View.VISIBLE);
            }
        });
        // Opens the shadow size, offset and colour controls.
        binding.btnShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                binding.shadowOptionsLayout.setVisibility(View.VISIBLE);
            }
        });

        binding.shadowSizeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                TransformableView element = stickerCanvas.getSelectedElement();
                if (element instanceof TextSticker) {
                    TextSticker text = (TextSticker) element;
                    // Here the bar's progress is the stored blur itself, with no factor of 5 as in
                    // the add-text dialog.
                    text.setShadowBlur(progress);
                    stickerCanvas.postInvalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Both 3D bars pass their progress unchanged to a rotation setter on the selected
        // TextSticker.
        binding.seekbarTextYRotation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                TransformableView element = stickerCanvas.getSelectedElement();
                if (element instanceof TextSticker) {
                    TextSticker text = (TextSticker) element;
                    text.setRotationY(progress);
                    stickerCanvas.postInvalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        binding.seekbarTextZRotation.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                TransformableView element = stickerCanvas.getSelectedElement();
                if (element instanceof TextSticker) {
                    TextSticker text = (TextSticker) element;
                    text.setRotationX(progress);
                    stickerCanvas.postInvalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        binding.textCurveSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                TransformableView element = stickerCanvas.getSelectedElement();
                if (element instanceof TextSticker) {
                    TextSticker text = (TextSticker) element;
                    text.setCurve(progress);
                    stickerCanvas.postInvalidate();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Each tap moves the text shadow one pixel. Left and up subtract from dx and dy, since
        // screen y grows downward.
        binding.goLeftShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransformableView element = stickerCanvas.getSelectedElement();
                if (element instanceof TextSticker) {
                    TextSticker text = (TextSticker) element;
                    text.setShadowDx(text.getShadowDx() - 1);
                    stickerCanvas.postInvalidate();
                }
            }
        });

        binding.goRightShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransformableView element = stickerCanvas.getSelectedElement();
                if (element instanceof TextSticker) {
                    TextSticker text = (TextSticker) element;
                    text.setShadowDx(text.getShadowDx() + 1);
                    stickerCanvas.postInvalidate();
                }
            }
        });

        binding.goBottomShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransformableView element = stickerCanvas.getSelectedElement();
                if (element instanceof TextSticker) {
                    TextSticker text = (TextSticker) element;
                    text.setShadowDy(text.getShadowDy() + 1);
                    stickerCanvas.postInvalidate();
                }
            }
        });

        binding.goTopShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TransformableView element = stickerCanvas.getSelectedElement();
                if (element instanceof TextSticker) {
                    TextSticker text = (TextSticker) element;
                    text.setShadowDy(text.getShadowDy() - 1);
                    stickerCanvas.postInvalidate();
                }
            }
        });

        // Shows a horizontal font row for a selected text. Each pick writes both the index and the
        // label onto the text.
        binding.btnFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                TransformableView element = stickerCanvas.getSelectedElement();
                if (element instanceof TextSticker) {
                    binding.recyclerViewForFontNColor.setVisibility(View.VISIBLE);
                    LinearLayoutManager mgr = new LinearLayoutManager(MainEditorActivity.this, RecyclerView.HORIZONTAL, false);
                    binding.recyclerViewForFontNColor.setLayoutManager(mgr);

                    FontAdapter adapter = new FontAdapter(MainEditorActivity.this) {
                        @Override
                        public void onFontSelected(String label, Typeface typeface, int index) {
                            if (stickerCanvas.getSelectedElement() instanceof TextSticker) {
                                TextSticker selectedSticker = (TextSticker) stickerCanvas.getSelectedElement();

                                selectedSticker.setFontIndex(index);
                                selectedSticker.setFontFace(label);
                                stickerCanvas.postInvalidate();
                            }
                        }
                    };
                    binding.recyclerViewForFontNColor.setAdapter(adapter);
                }
            }
        });

        // The picker returns later, so the selection is checked again before the shadow colour is
        // set.
        binding.shadowColorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (stickerCanvas.getSelectedElement() instanceof TextSticker) {
                    GradientDialogs.showColorPicker(MainEditorActivity.this, new OnIndexSelectedListener() {
                        @Override
                        public void onIndexSelected(int color) {
                            if (stickerCanvas.getSelectedElement() instanceof TextSticker) {
                                TextSticker selectedSticker = (TextSticker) stickerCanvas.getSelectedElement();
                                selectedSticker.setShadowColor(color);
                                stickerCanvas.invalidate();
                            }
                        }
                    });
                }
            }
        });
        // Colour for any selection: stickers get setColorEffect with mode 2 and texts get
        // setColor. Index 0 opens the custom picker first.
        binding.naBtnItemColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllPanels();
                if (stickerCanvas.getSelectedElement() != null) {
                    binding.recyclerViewForFontNColor.setVisibility(View.VISIBLE);
                    LinearLayoutManager mgr = new LinearLayoutManager(MainEditorActivity.this, RecyclerView.HORIZONTAL, false);
                    binding.recyclerViewForFontNColor.setLayoutManager(mgr);

                    ColorAdapter adapter = new ColorAdapter(MainEditorActivity.this) {
                        @Override
                        public void onColorSelected(int index, int color) {
                            if (index == 0) {
                                GradientDialogs.showColorPicker(MainEditorActivity.this, new OnIndexSelectedListener() {
                                    @Override
                                    public void onIndexSelected(int color) {
                                        if (stickerCanvas.getSelectedElement() instanceof StickerItem) {
                                            StickerItem selectedSticker = (StickerItem) stickerCanvas.getSelectedElement();
                                            selectedSticker.setColorEffect(color, 2);
                                        } else if (stickerCanvas.getSelectedElement() instanceof TextSticker) {
                                            TextSticker selectedSticker = (TextSticker) stickerCanvas.getSelectedElement();
                                            selectedSticker.setColor(color);
                                        } else {
                                            return;
                                        }
                                        stickerCanvas.invalidate();
                                    }
                                });
                            } else {
                                if (stickerCanvas.getSelectedElement() instanceof StickerItem) {
                                    StickerItem selectedSticker = (StickerItem) stickerCanvas.getSelectedElement();
                                    selectedSticker.setColorEffect(color, 2);
                                } else if (stickerCanvas.getSelectedElement() instanceof TextSticker) {
                                    TextSticker selectedSticker = (TextSticker) stickerCanvas.getSelectedElement();
                                    selectedSticker.setColor(color);
                                } else {
                                    return;
                                }
                                stickerCanvas.invalidate();
                            }
                        }
                    };
                    binding.recyclerViewForFontNColor.setAdapter(adapter);
                }
            }
        });
        // Clears colour: a sticker gets a transparent colour effect with mode 1, and a text gets a
        // transparent colour.
        binding.naBtnClearColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideAllPanels();
                if (stickerCanvas.getSelectedElement() != null) {

                    if (stickerCanvas.getSelectedElement() instanceof StickerItem) {
                        StickerItem selectedSticker = (StickerItem) stickerCanvas.getSelectedElement();
                        selectedSticker.setColorEffect(Color.TRANSPARENT, 1);
                    } else if (stickerCanvas.getSelectedElement() instanceof TextSticker) {
                        TextSticker selectedSticker = (TextSticker) stickerCanvas.getSelectedElement();
                        selectedSticker.setColor(Color.TRANSPARENT);
                    } else {
                        return;
                    }
                    stickerCanvas.invalidate();
                }


            }
        });
        // Maps the panel's radio buttons onto Layout.Alignment. ALIGN_NORMAL is start and
        // ALIGN_OPPOSITE is end.
        binding.textAlignmentLayout.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                TransformableView element = stickerCanvas.getSelectedElement();

                if (element instanceof TextSticker) {
                    TextSticker sticker = (TextSticker) element;
                    switch (checkedId) {
                        case R.id.radio_align_center:
                            sticker.setAlignment(Layout.Alignment.ALIGN_CENTER);
                            break;
                        case R.id.radio_align_left:
                            sticker.setAlignment(Layout.Alignment.ALIGN_NORMAL);
                            break;
                        case R.id.radio_align_right:
                            sticker.setAlignment(Layout.Alignment.ALIGN_OPPOSITE);
                            break;
                    }
                    stickerCanvas.postInvalidate();
                }
            }
        });
    }

    /**
     * Sets launchedCamera before launching, so the result is recognised as a camera background.
     */
    private void openCamera() {
        launchedCamera = true;
        GradientDialogs.openCamera(this);
    }

    private void openGallery() {
        GradientDialogs.openGallery(this);
    }

    /**
     * Destroys the native ad, if one was loaded, and drops the interstitial so that it is not
     * shown afterwards.
     */
    private void releaseNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        interstitialAd = null;
    }

    /**
     * Inflates the ad banner layout, fills it with the ad, and replaces whatever adViewLayout held
     * before.
     */
    private void showNativeAd(NativeAd nativeAd) {

        View view = getLayoutInflater().inflate(R.layout.native_ad_banner, null);
        NativeAdView nativeAdView = view.findViewById(R.id.ad_view);

        AdHelper.populateNativeAdView(nativeAd, nativeAdView);

        binding.adViewLayout.removeAllViews();
        binding.adViewLayout.addView(view);
    }

    /**
     * Results are routed by state flags as well as request codes: awaitingStickerImage,
     * launchedExternal, pickingBackground and launchedCamera decide the branch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Trace of a camera background: the first result starts EffectNCropActivity with request
        // 20 and clears launchedExternal. The crop result then comes back as request 20 in the
        // !launchedExternal branch and clears the bgCanvas background image.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("PHOTO_CUT", "CreateTextActivity - onActivityResult: REQUEST : " + requestCode + "  RESULT CODE : " + resultCode);

        // A result other than RESULT_OK only clears launchedExternal. launchedCamera is
        // cleared at the end in every case.
        if (resultCode == RESULT_OK) {
            // 4322 is the request code used by the refine button. The refined bitmap comes back
            // through AppUtils.lastBitmap and replaces the bitmap of the sticker that was being
            // refined.
            if (requestCode == 4322) {
                if (editingSticker != null) {
                    editingSticker.setBitmap(AppUtils.lastBitmap);
                    stickerCanvas.postInvalidate();
                }
                // This early return skips the clearing of launchedCamera at the end of the method.
                return;
            }
            // A sticker request takes priority over every background branch.
            if (awaitingStickerImage) {
                if (requestCode == CAMERA_IMAGE_REQUEST_CODE) {
                    StickerItem sticker = createSticker(null, BitmapUtils.capturedImagePath);
                    stickerCanvas.addSticker(sticker);
                } else {
                    try {
                        // The image is decoded from the result URI at canvas size. An IOException
                        // only prints a stack trace, and no sticker is added.
                        Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromUri(this.getApplicationContext(), data.getData(), stickerCanvas.getWidth(), stickerCanvas.getHeight());
                        if (bitmap != null) {
                            stickerCanvas.addSticker(createSticker(bitmap, null));
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                awaitingStickerImage = false;

            } else if (!launchedExternal) {

                // The real file path of the picked URI becomes a background image on
                // stickerCanvas, not on bgCanvas.
                if (pickingBackground) {
                    stickerCanvas.setBackgroundImage(AppUtils.getRealPathFromUri(data.getData(), this.getApplicationContext()), 0, false);
                    pickingBackground = false;
                } else if (requestCode == BACKGROUND_ACTIVITY_REQUEST_CODE) {
                    bgCanvas.setBackgroundImage(null, 0, false);
                    backgroundLayer.setBackgroundColor(Color.TRANSPARENT);
                } else if (requestCode == 7865) {
                    // For request code 7865 a sticker is built from AppUtils.lastBitmap.
                    // createSticker uses the bitmap when it is present and ignores the path.
                    stickerCanvas.addSticker(createSticker(AppUtils.lastBitmap, AppUtils.lastPath));
                }
            } else {
                // A camera background is sent to the crop screen using the captured file path.
                if (launchedCamera) {
                    Intent cropActionIntent = new Intent(this.getApplicationContext(), EffectNCropActivity.class);
                    cropActionIntent.putExtra("image", BitmapUtils.capturedImagePath);
                    startActivityForResult(cropActionIntent, BACKGROUND_ACTIVITY_REQUEST_CODE);
                    launchedCamera = false;
                } else {
                    // A gallery background goes through handleCropResult, which forwards only
                    // request code 665.
                    handleCropResult(BACKGROUND_ACTIVITY_REQUEST_CODE, requestCode, data);
                }
                launchedExternal = false;
            }
        } else {
            launchedExternal = false;
        }
        launchedCamera = false;
    }

    /**
     * Starts EffectNCropActivity with the picked URI when requestCode is 665, so that its result
     * returns under the given code. Any other code does nothing.
     */
    private void handleCropResult(int backgroundActivityRequestCode, int requestCode, Intent data) {
        if (requestCode == 665) {
            Intent cropActionIntent = new Intent(this.getApplicationContext(), EffectNCropActivity.class);
            cropActionIntent.putExtra("image_uri", data.getData());
            startActivityForResult(cropActionIntent, backgroundActivityRequestCode);
        }
    }

    /**
     * Draws the layout into a new ARGB_8888 bitmap of the same size, then strokes a white frame 4
     * dp wide around it.
     */
    public Bitmap captureWithBorder(RelativeLayout layout) {
        Bitmap capture = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(capture);
        // Draws the layout's background and each of its children once.
        layout.draw(canvas);
        int bw = AppUtils.dpToPx(this, 4);
        // The frame is inset by half the stroke width so that the whole stroke lands inside the
        // bitmap. If dpToPx gives 8 px, the shift is 4 and the line centred at 4 covers pixels 0
        // to 8.
        int shift = bw / 2;

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(bw);

        Path path = new Path();
        paint.setStyle(Paint.Style.STROKE);
        path.moveTo(shift, shift);
        path.lineTo(capture.getWidth() - shift, shift);
        path.lineTo(capture.getWidth() - shift, capture.getHeight() - shift);
        path.lineTo(shift, capture.getHeight() - shift);
        path.close();

        canvas.drawPath(path, paint);
        return capture;
    }

    /**
     * Back closes the first visible panel in this order and stops there. Only when all of them are
     * hidden does it ask to leave through back.
     */
    @Override
    public void onBackPressed() {
        if (binding.layoutBackgroundOptions.getVisibility() == View.VISIBLE) {
            binding.layoutBackgroundOptions.setVisibility(View.GONE);
        } else if (binding.commonSeekbarOptionLayout.getVisibility() == View.VISIBLE) {
            Log.d("PHOTO_CUT", "onBackPressed: llOpacity");
            binding.commonSeekbarOptionLayout.setVisibility(View.GONE);
        } else if (binding.text3dLayout.getVisibility() == View.VISIBLE) {
            binding.text3dLayout.setVisibility(View.GONE);
        } else if (binding.textAlignmentLayout.getVisibility() == View.VISIBLE) {
            binding.textAlignmentLayout.setVisibility(View.GONE);
        } else if (binding.shadowOptionsLayout.getVisibility() == View.VISIBLE) {
            binding.shadowOptionsLayout.setVisibility(View.GONE);
        } else if (binding.recyclerViewForFontNColor.getVisibility() == View.VISIBLE) {
            binding.recyclerViewForFontNColor.setVisibility(View.GONE);
        } else if (binding.textCurveLayout.getVisibility() == View.VISIBLE) {
            binding.textCurveLayout.setVisibility(View.GONE);
        } else if (binding.layoutSelectedItemOptions.getVisibility() == View.VISIBLE) {
            // Closing the option row also hides the panels that appear above it.
            Log.d("PHOTO_CUT", "onBackPressed: binding.layoutSelectedItemOptions");
            binding.layoutSelectedItemOptions.setVisibility(View.GONE);
            binding.recyclerViewForFontNColor.setVisibility(View.GONE);
            binding.textAlignmentLayout.setVisibility(View.GONE);
            binding.shadowOptionsLayout.setVisibility(View.GONE);
        } else {
            back(null);
        }
    }

    @Override
    public void onDestroy() {
        // The ad is released before the superclass tears the activity down.
        releaseNativeAd();
        super.onDestroy();
    }

    /**
     * Saves without sharing; the flag is passed on to SaveCollageRunnable.
     */
    public void save(View view) {
        saveLogo(false);
    }

}
