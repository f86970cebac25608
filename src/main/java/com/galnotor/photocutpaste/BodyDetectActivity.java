/*
 * Separates a person from the background of a picked image using a segmentation mask, and shows
 * the result with the background cut out. An activity result sets imageUri. reloadAndDetect
 * decodes it into sourceBitmap, scales a copy to fit AppUtils.getMaxSize() and hands the copy to
 * imageProcessor. Its onResult builds a magenta overlay from the mask, stretches it to the source
 * size and uses it to erase the background. Save, edit and back all store a pendingAction and call
 * runPendingAction, which shows the interstitial first when one is loaded. Each of the three
 * actions ends by finishing the activity.
 */
package com.galnotor.photocutpaste;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.galnotor.photocutpaste.binding.BodyDetectBinding;
import com.galnotor.photocutpaste.drawing.SaveImageTask;
import com.galnotor.photocutpaste.main_editor.dialogs.GradientDialogs;
import com.galnotor.photocutpaste.mlutil.GraphicOverlay;
import com.galnotor.photocutpaste.mlutil.ImageProcessor;
import com.galnotor.photocutpaste.updated.NewEditScreen;
import com.galnotor.photocutpaste.util.Actions;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.util.BitmapUtils;
import com.galnotor.photocutpaste.util.MediaSaveListener;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

public class BodyDetectActivity extends AppCompatActivity {
    private BodyDetectBinding binding;
    /**
     * Full-size decoded image; onResult sizes resultBitmap from it and draws it, so it must be set
     * before processing starts.
     */
    private Bitmap sourceBitmap;
    private Uri imageUri;
    /**
     * Source with the background removed. It stays null until the first onResult, and until then
     * the save and edit buttons do nothing.
     */
    private Bitmap resultBitmap;
    private ImageProcessor imageProcessor;
    String TAG = "PHOTO_CUT";
    /**
     * Mask size from the last onResult. buildOverlayPixels reads these fields instead of taking
     * parameters, so they must be written before it runs.
     */
    int maskWidth;
    int maskHeight;
    private Actions.Action pendingAction;

    private NativeAd nativeAd;
    private InterstitialAd interstitialAd;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.applySavedLocale( getApplicationContext(), this);
        super.onCreate(savedInstanceState);

        binding = BodyDetectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        loadNativeAd();
        loadInterstitialAd();

        binding.btnSaveOutput.setOnClickListener(v -> {
            if (resultBitmap != null) {
                SaveImageTask saveImageTask = new SaveImageTask(this, new MediaSaveListener() {
                    @Override
                    public void onMediaSaved(Uri mediaUri, String mediaPath) {
                        runOnUiThread(() -> {
                            GradientDialogs.showMessage(BodyDetectActivity.this, R.string.image_saved);
                            pendingAction = Actions.Action.IMAGE_SAVED;
                            runPendingAction();
                        });
                    }
                });
                saveImageTask.execute(resultBitmap);
            }
        });

        binding.btnEditOutput.setOnClickListener(v -> {
            if (resultBitmap != null) {
                // The bitmap is handed over through the static AppUtils.lastBitmap before the
                // pending action runs.
                AppUtils.lastBitmap = resultBitmap;
                pendingAction = Actions.Action.EDIT;
                runPendingAction();
            }
        });

        imageProcessor = new ImageProcessor(this, false) {
            @Override
            protected void onResult(SegmentationMask segmentationMask, GraphicOverlay graphicOverlay) {
                // The mask dimensions are stored first because buildOverlayPixels sizes its array
                // from these fields.
                maskWidth = segmentationMask.getWidth();
                maskHeight = segmentationMask.getHeight();
                int[] image = buildOverlayPixels(segmentationMask.getBuffer());
                // The overlay is at mask resolution, while the result canvas below is at the full
                // source resolution.
                Bitmap overlayImage = Bitmap.createBitmap(image, maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
                resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(resultBitmap);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                canvas.save();
                // Stretches the mask-sized overlay over the whole source: a 2000x1000 source with
                // a 500x250 mask scales by 4 on both axes.
                canvas.scale((float) sourceBitmap.getWidth() / (float) maskWidth, (float) (sourceBitmap.getHeight()) / (float) maskHeight);
                canvas.drawBitmap(overlayImage, 0, 0, paint);
                // Restoring drops the scale, so the source below is drawn at its own size.
                canvas.restore();
                // SRC_OUT keeps each source pixel scaled by one minus the overlay alpha. Opaque
                // magenta background is erased, pixels at or below 0.2 background confidence keep
                // the source as it is, and the ramp in between gives soft edges.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
                canvas.drawBitmap(sourceBitmap, 0, 0, paint);
                binding.imageViewSwappedOutput.setImageBitmap(resultBitmap);
            }
        };

        // Opens the image source dialog on start, the same call the pick button makes.
        pickImage(null);
    }

    private void releaseNativeAd(){
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        interstitialAd = null;
    }

    @Override
    protected void onDestroy() {
        releaseNativeAd();
        // imageProcessor is created in onCreate, so it is non-null when it is stopped here.
        imageProcessor.stop();
        super.onDestroy();
    }

    private void showNativeAd(NativeAd nativeAd) {
        View mainAdView = getLayoutInflater().inflate(R.layout.native_ad_banner, null);
        NativeAdView nativeAdView = mainAdView.findViewById(R.id.ad_view);
        AdHelper.populateNativeAdView(nativeAd,nativeAdView);
        binding.adLayout.removeAllViews();
        binding.adLayout.addView(mainAdView);
    }

    /**
     * Each case ends with releaseNativeAd and finish, so every action closes this screen.
     */
    private void performPendingAction(){
        switch (pendingAction){
            // AppUtils.lastBitmap is assigned in the edit button handler before this case can run.
            case EDIT:
                Intent intent = new Intent(this, NewEditScreen.class);
                intent.putExtra("refine_auto_cropped_body", true);
                startActivity(intent);
                // falls through: this screen closes once the editor is opened
            case EXIT_ACTIVITY:
            case IMAGE_SAVED:
                releaseNativeAd();
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes through goBack, so it waits for an interstitial like the other actions.
        goBack(null);
    }

    private void dismissProgressDialog(){
        if (progressDialog!=null){
            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }
        }
    }

    /**
     * A loaded ad gets a callback that performs pendingAction after the ad closes and then clears
     * interstitialAd, so the ad shows at most once. A failed load leaves it null, so actions run
     * directly.
     */
    private void loadInterstitialAd(){
        InterstitialAd.load(this, getString(R.string.admob_mediation_interstitial_save),
                AdHelper.createAdRequest(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        super.onAdLoaded(ad);
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                performPendingAction();
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                performPendingAction();
                                interstitialAd = null;
                            }
                        });
                    }
                });
    }

    /**
     * Requests a native banner. When one arrives it is stored and shown, and destroyed at once if
     * the activity was destroyed meanwhile.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(BodyDetectActivity.this, getString(R.string.admob_native_banner_3));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd createdAd) {
                nativeAd = createdAd;
                showNativeAd(nativeAd);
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

    public void goBack(View view) {
        pendingAction = Actions.Action.EXIT_ACTIVITY;
        runPendingAction();
    }

    // Turns the background confidence of each mask pixel into a magenta overlay pixel.
    private int[] buildOverlayPixels(ByteBuffer maskBuffer) {
        int overlayWidth = maskWidth;
        int overlayHeight = maskHeight;
        int[] image = new int[overlayWidth * overlayHeight];
        // getFloat advances the buffer, so the pixels are read in order, one float each, from
        // wherever the buffer stands on entry. Pixels at or below 0.2 are never written and stay
        // 0, fully transparent.
        for (int i = 0; i < overlayWidth * overlayHeight; i++) {
            double backgroundConfidence = 1 - maskBuffer.getFloat();
            // Above 0.9 the pixel is fully opaque magenta.
            if (backgroundConfidence>0.9){
                image[i] = Color.argb(255, 255, 0, 255);
            }else if(backgroundConfidence>0.2){
                // Between 0.2 and 0.9 the alpha rises linearly and is rounded by the +0.5 and the
                // int cast: 0.5 gives 91.45 - 36.6 + 0.5 = 55.35, so alpha 55, and 0.9 would give
                // 128.
                image[i] = Color.argb((int)((backgroundConfidence*182.9)-36.6+0.5), 255, 0, 255);
            }
        }
        return image;
    }

    private void showProgressDialog(){
        // Shown while an image loads, with the saving text. It is not cancelable, so only
        // dismissProgressDialog removes it.
        progressDialog = new ProgressDialog(this,0);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.saving_image));
        progressDialog.show();
    }

    /**
     * With an interstitial ready, the action waits for the ad to close; otherwise it runs now.
     */
    private void runPendingAction() {
        if(interstitialAd != null){
            interstitialAd.show(this);
        }else{
            performPendingAction();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, and both request codes end in reloadAndDetect with
        // a new imageUri.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 665:
                    if (data == null || data.getData() == null) return;
                    imageUri = data.getData();
                    reloadAndDetect();
                    break;
                case 45785:
                    // This branch builds the Uri from the file path held in
                    // BitmapUtils.capturedImagePath instead of reading it from the Intent.
                    imageUri = Uri.fromFile(new File(BitmapUtils.capturedImagePath));
                    reloadAndDetect();
                    break;
            }
        }
    }

    private void reloadAndDetect(){

        Log.d(TAG, "Try reload and detect image");
        try {
            // With no image chosen there is nothing to load, so no dialog is shown.
            if (imageUri == null) {
                return;
            }

            showProgressDialog();
            sourceBitmap = BitmapUtils.getBitmapFromUri(this, imageUri);
            // A failed decode closes the progress dialog and stops before any processing.
            if (sourceBitmap == null) {
                dismissProgressDialog();
                return;
            }

            // Clears whatever the overlay drew for the previous image.
            binding.graphicOverlay.clear();
            final Pair<Integer, Integer> maxDim = new Pair<>(AppUtils.getMaxSize(), AppUtils.getMaxSize());
            // The larger ratio decides the scale, so both sides fit. With getMaxSize at 1000, a
            // 4000x3000 image gives max(4, 3) = 4 and becomes 1000x750. Smaller images get a
            // factor below 1 and are scaled up.
            float scaleFactor = Math.max(
                    (float) sourceBitmap.getWidth() / (float) maxDim.first,
                    (float) sourceBitmap.getHeight() / (float) maxDim.second);
            final int newWidth = (int) (sourceBitmap.getWidth() / scaleFactor);
            final int newHeight = (int) (sourceBitmap.getHeight() / scaleFactor);

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(sourceBitmap, newWidth, newHeight, true);
            // The scaled copy is shown until onResult replaces it with resultBitmap.
            binding.imageViewSwappedOutput.setImageBitmap(scaledBitmap);

            if (imageProcessor != null) {
                // The overlay is given the scaled size, the size the processor actually sees, not
                // the source size.
                binding.graphicOverlay.setImageSourceInfo(scaledBitmap.getWidth(), scaledBitmap.getHeight(), false);
                imageProcessor.processBitmap(scaledBitmap, binding.graphicOverlay);
            } else {
                Log.e(TAG, "Null imageProcessor, please check adb logs for imageProcessor creation error");
            }
            // The progress dialog closes 500 ms after processing is requested, whenever onResult
            // runs.
            binding.imageViewSwappedOutput.postDelayed(this::dismissProgressDialog, 500);

        } catch (IOException e) {
            // A failed decode forgets the Uri and closes the dialog.
            Log.e(TAG, "Error retrieving saved image");
            imageUri = null;
            dismissProgressDialog();
        }
    }
    public void pickImage(View view) {
        GradientDialogs.showImageSourceDialog(this);
    }
    public void showHelp(View view) {
        GradientDialogs.showHelpVideoDialog(this, "t=6m5s");
    }
}
