/*
 * Lets the user load a photo, trace a cut on CropImageView, preview the cut in a full-screen
 * dialog, and then either save it or pass it to NewEditScreen through the static
 * AppUtils.lastBitmap. Leaving the screen, saving and editing each set nextAction and call
 * proceedWithAction. That method shows a loaded interstitial and runs handleNextAction from the
 * ad's callback, or runs it at once when no ad is loaded. Native and interstitial ads load in
 * onCreate and are released by destroyAds before each finish and in onDestroy.
 */
package com.galnotor.photocutpaste;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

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
import com.galnotor.photocutpaste.binding.AfterCropDialogBinding;
import com.galnotor.photocutpaste.binding.CropScreenBinding;
import com.galnotor.photocutpaste.drawing.SaveImageTask;
import com.galnotor.photocutpaste.main_editor.dialogs.GradientDialogs;
import com.galnotor.photocutpaste.updated.NewEditScreen;
import com.galnotor.photocutpaste.util.Actions;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.util.BitmapUtils;
import com.galnotor.photocutpaste.util.MediaSaveListener;
import com.galnotor.photocutpaste.views.CropImageView;
import com.galnotor.photocutpaste.views.EditImageView;

public class ManualCutActivity extends AppCompatActivity {
    /**
     * The step to run after the interstitial; it must be set before each proceedWithAction call,
     * since handleNextAction switches on it.
     */
    private Actions.Action nextAction;
    /**
     * Non-null only while a loaded interstitial waits to be shown; the callbacks clear it once it
     * has been used.
     */
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;
    private CropScreenBinding binding;


    /**
     * Releases the native ad and drops the interstitial reference; called before each finish so
     * the native ad is not kept past this screen.
     */
    private void destroyAds() {
        if (nativeAd != null) nativeAd.destroy();
        interstitialAd = null;
    }

    private void loadAds() {
        InterstitialAd.load(this, getString(R.string.admob_mediation_interstitial_save), AdHelper.createAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failed load leaves the field null, so proceedWithAction runs the next action
                // without an ad.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                ManualCutActivity.this.interstitialAd = interstitialAd;
                ManualCutActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // The action runs only after the user closes the ad, so the screen does
                        // not change while the ad is on top of it.
                        handleNextAction();
                        // Cleared after use so a later proceedWithAction does not try to show the
                        // spent ad again.
                        ManualCutActivity.this.interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        handleNextAction();
                        ManualCutActivity.this.interstitialAd = null;
                    }
                });
            }
        });

        loadNativeAd();

    }

    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_ad_1));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {
                nativeAd = ad;
                showNativeAd(nativeAd);

                // If the activity was destroyed before this ad arrived, onDestroy has already run
                // destroyAds without it, so the new ad is released here.
                if (isDestroyed()) {
                    nativeAd.destroy();
                }
            }
        });
        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        }).withNativeAdOptions(new NativeAdOptions.Builder().build()).build();
        adLoader.loadAd(AdHelper.createAdRequest());
    }

    private void showNativeAd(NativeAd nativeAd) {
        View view = getLayoutInflater().inflate(R.layout.native_ad_banner, null);
        NativeAdView adView = view.findViewById(R.id.ad_view);
        AdHelper.populateNativeAdView(nativeAd, adView);
        // Replaces any earlier banner in the container rather than stacking a second one.
        binding.adLayout.removeAllViews();
        binding.adLayout.addView(view);
    }


    private void handleNextAction() {
        switch (nextAction) {
            // EDIT has no break, so it falls through into EXIT_ACTIVITY: after the editor starts,
            // the ads are released and this screen finishes.
            case EDIT:
                startActivity(new Intent(getApplicationContext(), NewEditScreen.class));
            case EXIT_ACTIVITY:
                destroyAds();
                finish();
                break;
            // Any other action does nothing and leaves this screen open.
            default:
                break;
        }
    }

    private void setupCropListener() {
        binding.cropImageView.setImageCropListener(new CropImageView.CropListener() {

            @Override
            public void onCropActiveChanged(boolean isActive) {

            }

            @Override
            public void onCropCancelled(boolean isBackPressed) {

            }

            @Override
            public void onCropped(Bitmap croppedBitmap) {
                // Frees the editor's saved bitmap from an earlier session before the new crop
                // becomes AppUtils.lastBitmap.
                recycleEditBitmap();
                AppUtils.lastBitmap = croppedBitmap;
                showAfterCropDialog(croppedBitmap);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved locale is applied before super.onCreate and inflation, so the layout's strings
        // use it.
        AppUtils.applySavedLocale(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        binding = CropScreenBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        setupCropListener();
        loadAds();
        // When opened from the collection with a file path, the file is decoded into
        // AppUtils.lastBitmap and the editor opens straight away, skipping the crop screen.
        boolean openedFromCollection = getIntent().getBooleanExtra("isActivityOpenAfterMyCollection", false);
        if (openedFromCollection) {
            recycleEditBitmap();
            AppUtils.lastBitmap = BitmapFactory.decodeFile(getIntent().getStringExtra("bitmapPath"));
            // Tells NewEditScreen that AppUtils.lastBitmap holds a new bitmap to load.
            NewEditScreen.needsBitmapLoad = true;
            startActivity(new Intent(getApplicationContext(), NewEditScreen.class));
            destroyAds();
            finish();
        } else {
            // Otherwise the image source dialog opens at once; its result comes back in
            // onActivityResult.
            selectImage(null);
        }
    }

    @Override
    protected void onDestroy() {
        destroyAds();
        super.onDestroy();
    }

    public void showHelp(View view) {
        GradientDialogs.showHelpVideo(this);
    }

    public void resetPath(View view) {
        // The close button of the after-crop dialog uses this to reset the crop view and redraw
        // it, so the cut can start over.
        binding.cropImageView.resetScale();
        binding.cropImageView.postInvalidate();
    }

    public void selectImage(View view) {
        GradientDialogs.showImageSourceDialog(this);
    }

    private void showAfterCropDialog(Bitmap bitmap) {
        // A null crop result shows no dialog.
        if (bitmap == null) return;
        Log.d("PHOTO_CUT", "showAfterCropDialog: " + bitmap.getWidth() + " - " + bitmap.getHeight());

        Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        AfterCropDialogBinding dialogBinding = AfterCropDialogBinding.inflate(getLayoutInflater());

        // Not cancelable, so back and outside taps do nothing; the dialog closes only through its
        // done, close or edit buttons.
        dialog.setCancelable(false);
        dialog.setContentView(dialogBinding.getRoot());
        // The preview container gets 40% of the display height; on a 2000 px tall display that is
        // (int)(2000 * 0.40f) = 800 px.
        dialogBinding.afterCropMainImageViewContainerLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (AppUtils.getSystemDisplayMetrics().heightPixels * 0.40f)));

        // The preview draws the cropped bitmap together with the path lines traced on the crop
        // view.
        dialogBinding.croppedImagePreview.setCroppedImage(bitmap, binding.cropImageView.getPathLines());
        dialogBinding.afterCropDoneButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AsyncTask<Bitmap, Object, Object> task = new SaveImageTask(ManualCutActivity.this, true, new MediaSaveListener() {
                    @Override
                    public void onMediaSaved(Uri uri, String dataPath) {
                        // SaveImageTask decides which thread calls onMediaSaved, so the dialog and
                        // message work is posted to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                GradientDialogs.showMessage(ManualCutActivity.this,R.string.image_saved);
                                // After saving, the screen exits, first showing the interstitial
                                // if one is loaded.
                                nextAction = Actions.Action.EXIT_ACTIVITY;
                                proceedWithAction();
                            }
                        });
                    }
                });
                // The seekbar's current progress sets how far the mask is expanded and blurred;
                // the same value drives the preview through setBlurMaskSize.
                int expansionSize = dialogBinding.seekbarEdgeSoftness.getProgress();
                Bitmap maskBitmap = binding.cropImageView.createBlurredMask(expansionSize);
                // The mask is built here before the task starts and is passed as its only
                // parameter.
                task.execute(maskBitmap);


            }
        });
        dialogBinding.afterCropCloseButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                resetPath(null);
            }
        });
        dialogBinding.afterCropEditButtonImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit path stores the blurred mask, not the plain crop, as the bitmap for
                // NewEditScreen, replacing the one set in onCropped.
                AppUtils.lastBitmap = binding.cropImageView.createBlurredMask(dialogBinding.seekbarEdgeSoftness.getProgress());
                Log.d("PHOTO_CUT", "onClick: " + AppUtils.lastBitmap);
                NewEditScreen.needsBitmapLoad = true;
                dialog.dismiss();
                nextAction = Actions.Action.EDIT;
                proceedWithAction();
            }
        });
        dialogBinding.seekbarEdgeSoftness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Moving the seekbar only updates the preview; the mask is built from its value
                // when done or edit is pressed.
                dialogBinding.croppedImagePreview.setBlurMaskSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        dialog.show();
    }

    /**
     * If an interstitial is loaded, nextAction runs from its callback once it is dismissed or fails
     * to show; otherwise it runs at once.
     */
    private void proceedWithAction() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            handleNextAction();
        }
    }

    public void recycleEditBitmap() {
        // Nulled after recycling so later callers neither recycle the same bitmap twice nor use a
        // recycled one.
        if (EditImageView.savedBitmap != null) {
            EditImageView.savedBitmap.recycle();
            EditImageView.savedBitmap = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Request 665 returns a content Uri and the view loads from it; when the Uri is
                // null nothing is loaded.
                case 665:
                    if (data.getData() != null) {
                        binding.cropImageView.setBitmap(null, data.getData());
                    }
                    break;
                case 45785: //Image from Camera
                    Log.d("PHOTO_CUT", "onActivityResult: Image from Camera : " + BitmapUtils.capturedImagePath);
                    // The camera result carries no Uri here; the view loads from the file at
                    // BitmapUtils.capturedImagePath instead.
                    binding.cropImageView.setBitmap(BitmapUtils.capturedImagePath, null);
                    break;
            }
        } else {
            // Any result other than RESULT_OK, for either request, closes the screen, since there
            // is no image to cut.
            destroyAds();
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling is replaced: leaving goes through proceedWithAction, so a
        // loaded interstitial shows before the screen finishes.
        nextAction = Actions.Action.EXIT_ACTIVITY;
        proceedWithAction();
    }
}
