/*
 * Hosts the cut-out editor. onCreate picks the starting bitmap from intent extras or shared
 * AppUtils state, and onResume falls back to AppUtils.lastBitmap while the static needsBitmapLoad
 * flag is set. Toolbar buttons and sliders drive the EditImageView, changing its tool, cursor
 * size, offset, blur, move state and undo history. Done trims uniform borders from the result,
 * then either returns it through AppUtils.lastBitmap with RESULT_OK or saves it with a one-shot
 * SaveImageTask. Save, the back button and confirmed exit all set finishRequested and go through
 * showInterstitialOrFinish, so a loaded interstitial is shown first and its dismissal closes the
 * screen; without one the screen closes at once.
 */
package com.galnotor.photocutpaste.updated;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.galnotor.photocutpaste.AdHelper;
import com.galnotor.photocutpaste.AutoFaceCutActivity;
import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.binding.EditScreenBinding;
import com.galnotor.photocutpaste.crop.CropActivity;
import com.galnotor.photocutpaste.drawing.SaveImageTask;
import com.galnotor.photocutpaste.main_editor.dialogs.GradientDialogs;
import com.galnotor.photocutpaste.main_editor.listeners.OnActionListener;
import com.galnotor.photocutpaste.util.Actions;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.util.CropListener;
import com.galnotor.photocutpaste.util.MediaSaveListener;
import com.galnotor.photocutpaste.util.ScaleListener;
import com.galnotor.photocutpaste.views.EditImageView;

public class NewEditScreen extends AppCompatActivity implements Actions {

    /**
     * Static, so every instance of this screen shares it. Once any instance clears it, later
     * instances skip loading AppUtils.lastBitmap in onResume until something sets it back to
     * true. The refine paths in onCreate clear it so onResume does not overwrite the bitmap they
     * set.
     */
    public static boolean needsBitmapLoad = true;
    /**
     * The Ad view.
     */
    private AdView bannerAdView;
    /**
     * Null until the load callback delivers an ad, and set back to null when loading fails, once
     * the ad is shown, after it is dismissed and in releaseAdView, so showInterstitialOrFinish can
     * show a given ad only once.
     */
    private InterstitialAd interstitialAd;
    private EditScreenBinding binding;
    /**
     * Set by the help dialog's read-text button; while true, back hides the help text instead of
     * asking to exit.
     */
    private boolean helpTextShowing = false;
    /**
     * The interstitial's dismiss callback finishes the screen only when this is true; every call
     * to showInterstitialOrFinish in this class sets it first.
     */
    private boolean finishRequested = false;
    /**
     * True only for refine_crop_type 4; makes Done hand the bitmap back through
     * AppUtils.lastBitmap instead of saving a file.
     */
    private boolean refineMode = false;
    /**
     * The same view as binding.loadingLayout, assigned at the end of onCreate and null before
     * that.
     */
    public LinearLayout loadingOverlay;
    /**
     * Created once per screen. An AsyncTask can be executed only once, so buttonClicked starts it
     * only while it is still PENDING, and further Done taps after the first save do nothing.
     */
    private SaveImageTask saveTask = new SaveImageTask(this, true, new MediaSaveListener() {
        @Override
        public void onMediaSaved(Uri savedMediaUri, String mediaPath) {
            // The flag, message and finish are posted to the UI thread whichever thread delivers
            // the save callback.
            NewEditScreen.this.runOnUiThread(new Runnable		() {
                @Override
				public void run() {
                    finishRequested = true;
                    GradientDialogs.showMessage(NewEditScreen.this, R.string.image_saved);
                    showInterstitialOrFinish();
                }
            });
        }
    });

    /**
     * Called before every finish in this class and again in onDestroy. Destroys the banner if it
     * was found and drops the interstitial, so a later showInterstitialOrFinish finishes directly.
     */
    private void releaseAdView() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        interstitialAd = null;
    }


    /**
     * Starts the interstitial load and then loads the banner. It must run after setContentView,
     * because the banner is looked up by id in the inflated layout.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = AdHelper.createAdRequest();
        InterstitialAd.load(this, this.getString(R.string.admob_mediation_interstitial_save), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                Log.d("PHOTO_CUT", "onAdFailedToLoad: ");
                // With no ad, a later save or exit finishes the screen directly instead of waiting
                // for one.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                super.onAdLoaded(ad);
                interstitialAd = ad;
                Log.d("PHOTO_CUT", "onAdLoaded: ");
                // The callback closes the screen on dismissal only when a save or exit asked for
                // it.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        Log.d("PHOTO_CUT", "onAdDismissedFullScreenContent: ");
                        if (finishRequested) {
                            releaseAdView();
                            finish();
                        }
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        // Cleared as soon as the ad is showing, so the same ad cannot be shown a
                        // second time.
                        interstitialAd = null;
                    }
                });
            }
        });

        // The banner loads whether or not the interstitial load succeeds.
        bannerAdView = findViewById(R.id.adView);
        bannerAdView.loadAd(AdHelper.createAdRequest());
    }

    /**
     * Highlights only the selected button in the toolbar.
     *
     * @param index the index of the button to highlight in the toolbar
     */
    private void highlightToolbarButton(int index) {
        // Every child is cleared first, then only the one at index is tinted; an index at or past
        // the child count leaves all buttons cleared. If the toolbar has five children, index 4
        // tints the last one.
        int childCount = binding.toolbarLayout.getChildCount();

        // Clear background of all toolbar buttons
        for (int i = 0; i < childCount; i++) {
            binding.toolbarLayout.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
        }

        // Highlight selected button if index is within range
        if (index < childCount) {
            binding.toolbarLayout.getChildAt(index).setBackgroundResource(R.color.color_button_bg);
        }
    }

    private void setupListeners() {
        // loading dialog
        binding.editImageView.setLoadingDialogListener(loadingListener);

        // eraser slider listener
        binding.popupSliderEraser.setOnPositionChangeListener(new ScaleListener() {
            @Override
            public void onScaleChanged(float position) {
                // Moves the last point to the view centre before applying the new size; width >> 1
                // halves by integer division, so a 1080x1920 view gives (540, 960).
                binding.editImageView.updateLastPoint(binding.editImageView.getWidth() >> 1, binding.editImageView.getHeight() >> 1);
                binding.editImageView.setCursorSize(position);
            }
        });
        // offset slider listener
        binding.popupSliderCursorOffset.setOnPositionChangeListener(new ScaleListener() {
            @Override
            public void onScaleChanged(float position) {
                // Same centring as the eraser slider, applied before the new offset.
                binding.editImageView.updateLastPoint(binding.editImageView.getWidth() >> 1, binding.editImageView.getHeight() >> 1);

                binding.editImageView.setCursorOffset(position);
            }
        });
        // edge smoother slider listener
        binding.popupSliderSmoothEdge.setOnPositionChangeListener(new ScaleListener() {
            @Override
            public void onScaleChanged(float position) {
                // Same centring as the other sliders, applied before the new blur radius.
                binding.editImageView.updateLastPoint(binding.editImageView.getWidth() >> 1, binding.editImageView.getHeight() >> 1);
                // The slider value goes through AppUtils.percentOf with bounds 0 and 10 before
                // becoming the blur radius.
                binding.editImageView.setBlurRadius(AppUtils.percentOf(0f, 10f, position));
            }
        });

        // image view touch listener
        binding.editImageView.setOnTouchDetectListener(new CropListener() {
            @Override
            public void onCropStart() {

            }

            @Override
            public void onCropEnd()
            {

            }

            // Closes the slider drawer when the image view reports a cancelled touch; start and
            // end need no action here.
            @Override
			public void onCropCancel()
            {
                if (binding.layoutDrawerWithSliders.getVisibility() == View.VISIBLE)
                {
                    binding.layoutDrawerWithSliders.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Flips the slider drawer between VISIBLE and GONE; any other state, such as INVISIBLE,
     * becomes VISIBLE.
     */
    private void toggleSliderPanel() {
        //this displays toggle of slider panel

        Log.d("PHOTO_CUT", "showHideSliders: "+(binding.layoutDrawerWithSliders.getVisibility() == View.VISIBLE));

        if (binding.layoutDrawerWithSliders.getVisibility() == View.VISIBLE) {
            binding.layoutDrawerWithSliders.setVisibility(View.GONE);
        } else {
            binding.layoutDrawerWithSliders.setVisibility(View.VISIBLE);
        }
        binding.layoutDrawerWithSliders.postInvalidate();
    }
    /**
     * Show interstitial or finish.
     */
    private void showInterstitialOrFinish() {
        // With an ad ready it is shown and its dismiss callback finishes the screen; otherwise the
        // banner is released and the screen finishes now.
        if (interstitialAd != null) {
            interstitialAd.show(NewEditScreen.this);
        } else {
            releaseAdView();
            finish();
        }
    }
    /**
     * Shared by onResume and the crop result. A non-null bitmap replaces the view's image, selects
     * the manual tool with the same index 2 and tool 10 the manual button uses, turns moving off
     * and zeroes the three sliders. Null shows an error that closes the screen when dismissed.
     */
    private void updateEditBitmap(Bitmap bp)
    {
        Log.d("PHOTO_CUT", "updateEditBitmap: "+bp);
        if (bp!=null)
        Log.d("PHOTO_CUT", "   width "+bp.getWidth()+"  height "+bp.getHeight());
        if (bp != null) {
            binding.editImageView.setCroppedBitmap(bp);
            binding.editImageView.forceLayout();
            binding.editImageView.invalidate();
            // highlight manual cut
            highlightToolbarButton(2);
            binding.editImageView.setTool(10);
            binding.editImageView.setImageMoveStatus(false);
            //reset sliders position
            binding.popupSliderEraser.setPosition(0);
            binding.popupSliderCursorOffset.setPosition(0);
            binding.popupSliderSmoothEdge.setPosition(0);
        } else {
            AlertDialog aDialog = new AlertDialog.Builder(this).create();
            aDialog.setMessage("Unable to fetch image. Please try again !!!!");
            aDialog.show();
            // The listener is attached after show but still runs when the dialog is later
            // dismissed, and then finishes the screen.
            aDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dialog.dismiss();
                    releaseAdView();
                    finish();
                }
            });
        }
    }

    /**
     * Given to the image view in setupListeners; onApply shows the loading layout and onCancel
     * hides it.
     */
    private final OnActionListener loadingListener = new OnActionListener() {
        @Override
        public void onApply() {


            binding.loadingLayout.setVisibility(View.VISIBLE);
            binding.loadingLayout.invalidate();
        }

        @Override
        public void onCancel() {


            binding.loadingLayout.setVisibility(View.GONE);
            binding.loadingLayout.invalidate();

        }
    };
    private void loadImageFromPath(String imagePath) {
        // Decodes the file bounded by the screen's width and height in pixels; if that yields
        // null, updateEditBitmap shows its closing error dialog.
        Bitmap bp = AppUtils.decodeFileWithinBounds(imagePath, AppUtils.getSystemDisplayMetrics().widthPixels, AppUtils.getSystemDisplayMetrics().heightPixels);
        updateEditBitmap(bp);
    }

    /**
     * Tool cases break out of the switch and only post a redraw. Undo, redo and reset build a
     * Runnable that runs on the UI thread in place of the redraw. Toggle, back, help, done and
     * unknown ids return and skip both.
     */
    public void buttonClicked(View v) {
        Runnable r = null;



        switch (v.getId()) {
            case R.id.btn_toggle_popup:
                toggleSliderPanel();
                return;
            case R.id.btn_toolbar_auto:
                // highlight auto cut
                highlightToolbarButton(0);
                binding.editImageView.setTool(9);
                binding.editImageView.setImageMoveStatus(false);
                break;
            case R.id.btn_toolbar_repair:
                // highlight repair cut
                highlightToolbarButton(1);
                binding.editImageView.setTool(11);
                binding.editImageView.setImageMoveStatus(false);
                break;
            case R.id.btn_toolbar_manual:
                // highlight manual cut
                highlightToolbarButton(2);
                binding.editImageView.setTool(10);
                binding.editImageView.setImageMoveStatus(false);
                break;

            case R.id.btn_toolbar_move:
                // highlight move cut
                highlightToolbarButton(4);
                // Move keeps the current tool and only turns image moving on; each cut button
                // turns it back off.
                binding.editImageView.setImageMoveStatus(true);
                break;

            case R.id.btn_undo:
                r = new Runnable() {
                    @Override
                    public void run() {
                        binding.editImageView.undo();
                    }
                };
                break;

            case R.id.btn_redo:
                r = new Runnable() {
                    @Override
                    public void run() {
                        binding.editImageView.redo();
                    }
                };
                break;

            case R.id.btn_toolbar_reset:
                // Reset asks for confirmation first; only OK clears the canvas, Cancel just closes
                // the dialog.
                r = new Runnable() {
                    @Override
                    public void run() {
                        AlertDialog aDialog = new AlertDialog.Builder(NewEditScreen.this).create();
                        aDialog.setMessage(NewEditScreen.this.getString(R.string.sure_to_reset));
                        aDialog.setTitle("Reset Image");

                        aDialog.setButton(DialogInterface.BUTTON_POSITIVE, NewEditScreen.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                binding.editImageView.resetCanvas();

                                binding.editImageView.postInvalidate();
                                dialog.dismiss();
                            }
                        });

                        aDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        aDialog.show();
                    }
                };
                break;
            case R.id.back_btn:
                finishRequested = true;
                showInterstitialOrFinish();
                return;
            case R.id.btn_help:
                AlertDialog aDialog = new AlertDialog.Builder(NewEditScreen.this).create();
                aDialog.setMessage(getString(R.string.help_youtube_video_msg));
                aDialog.setTitle(R.string.help_youtube_video_title);
                // The positive button opens the help video through AppUtils.openYoutube with a
                // fixed video id and start time.
                aDialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.watch_help_video), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        AppUtils.openYoutube(NewEditScreen.this, "qyjogSG77XM", "t=0m0s");
                    }
                });

                // The neutral button shows the in-app help text instead, which onBackPressed later
                // hides.
                aDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.read_text), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        helpTextShowing = true;
                        binding.helpScrollView.setVisibility(View.VISIBLE);
                    }
                });
                aDialog.show();
                return;
            case R.id.btn_done:
                // A null saved bitmap makes Done do nothing at all.
                Bitmap bp = binding.editImageView.getSavedBitmap();
                if (bp != null) {
                    bp = AppUtils.cropUniformBorders(bp);
                    // cropUniformBorders gave nothing back. The dialog's OK resets the canvas,
                    // discarding the edits.
                    if (bp == null) {
                        // A click already runs on the UI thread, so runOnUiThread runs this at
                        // once.
                        runOnUiThread(new Runnable() {
                            public void run()

                            {
                                AlertDialog aDialog = new AlertDialog.Builder(NewEditScreen.this).create();
                                aDialog.setMessage(NewEditScreen.this.getString(R.string.image_save_error));
                                aDialog.setIcon(android.R.drawable.stat_notify_error);
                                aDialog.setTitle(NewEditScreen.this.getString(R.string.image_save_error));

                                aDialog.setButton(DialogInterface.BUTTON_POSITIVE, NewEditScreen.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        binding.editImageView.resetCanvas();

                                        binding.editImageView.postInvalidate();
                                        dialog.dismiss();
                                    }
                                });

                                aDialog.show();
                            }
                        });
                        return;
                    }
                    // Refine mode hands the result back through AppUtils.lastBitmap with
                    // RESULT_OK instead of saving a file.
                    if (refineMode) {
                        AppUtils.lastBitmap = bp;
                        setResult(RESULT_OK);
                        // The refine path finishes without offering the interstitial, unlike the
                        // save path.
                        releaseAdView();
                        finish();
                    } else {


                        // The saved message and the ad or finish follow in saveTask's listener
                        // once the file is written.
                        if (saveTask.getStatus() == AsyncTask.Status.PENDING) {
                            saveTask.execute(bp);
                        }
                    }
                }
                return;
            default:
                return;
        }
        if (r != null) {
            runOnUiThread(r);
        } else {
            binding.editImageView.postInvalidate();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 68 reloads the image from CropActivity.sourcePath whatever the result code,
        // so a cancelled crop also reloads that path.
        if (requestCode == 68) {
            loadImageFromPath(CropActivity.sourcePath);
            binding.editImageView.requestLayout();
            binding.editImageView.forceLayout();
        }
    }

    @Override
    public void onBackPressed() {
        // Back never calls super: it either hides the help text or asks for confirmation, and only
        // the dialog's OK leaves, through showInterstitialOrFinish.
        if (helpTextShowing) {
            binding.helpScrollView.setVisibility(View.GONE);
            helpTextShowing = false;
        } else {
            AlertDialog aDialog = new AlertDialog.Builder(NewEditScreen.this).create();
            aDialog.setMessage(getString(R.string.confirm_exit));
            aDialog.setTitle(getString(R.string.exit));
            aDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finishRequested = true;
                    showInterstitialOrFinish();
                }
            });
            aDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            aDialog.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved locale is applied before super.onCreate and before the layout is inflated.
        AppUtils.applySavedLocale(getApplicationContext(), this);

        super.onCreate(savedInstanceState);

        binding = EditScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Types 1, 4 and 3 each set the bitmap and clear needsBitmapLoad. Any other type leaves
        // the view empty, and onResume then loads AppUtils.lastBitmap if the flag is still set.
        if (getIntent().hasExtra("refine_crop_type")) {
            // getIntExtra falls back to 1 when the extra is present but not an int, which takes
            // the face path.
            int refineCropType = getIntent().getIntExtra("refine_crop_type", 1);
            switch (refineCropType) {
                // face selected in the auto face cut screen
                case 1: {
                    // Reads the face bitmap from AutoFaceCutActivity's static selection.
                    binding.editImageView.setCroppedBitmap(AutoFaceCutActivity.selectedFace.faceBitmap);
                    needsBitmapLoad = false;
                    break;
                }
                // shared bitmap, result is handed back to the caller
                case 4: {
                    binding.editImageView.setCroppedBitmap(AppUtils.lastBitmap);
                    refineMode = true;
                    needsBitmapLoad = false;
                    break;
                }
                // image loaded from the given file path
                case 3: {
                    // Decodes at full size, unlike loadImageFromPath, which bounds the bitmap by
                    // the screen.
                    Bitmap bp = BitmapFactory.decodeFile(getIntent().getStringExtra("image"));
                    binding.editImageView.setCroppedBitmap(bp);
                    needsBitmapLoad = false;
                    break;
                }
            }
        } else if (getIntent().hasExtra("refine_auto_cropped_body")) {
            // This path leaves needsBitmapLoad unchanged, so while it is still true onResume calls
            // updateEditBitmap with the same AppUtils.lastBitmap; when that is null, the toast is
            // followed by the closing error dialog.
            if (AppUtils.lastBitmap != null)
            {
                binding.editImageView.setCroppedBitmap(AppUtils.lastBitmap);
            }
            else {
                Toast.makeText(this, R.string.error_image_not_fetched, Toast.LENGTH_SHORT).show();
            }
        }
        // Listeners and ads are set up after the starting bitmap is chosen and after
        // setContentView, which loadInterstitialAd needs for its banner lookup.
        setupListeners();
        loadInterstitialAd();

        // Exposes the loading layout through the public field once the binding exists.
        loadingOverlay = binding.loadingLayout;
    }

    @Override
    protected void onDestroy() {
        // Releases the banner even if a finish path already did.
        releaseAdView();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The banner is paused here and resumed in onResume along with the screen.
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
        // Loads AppUtils.lastBitmap only while the flag is set, then clears it, so coming back
        // to this screen does not replace the current edits.
        if(needsBitmapLoad)
        {
            Log.d("PHOTO_CUT", "onResume: "+AppUtils.lastBitmap);
            updateEditBitmap(AppUtils.lastBitmap);

            needsBitmapLoad = false;
        }
    }
}
