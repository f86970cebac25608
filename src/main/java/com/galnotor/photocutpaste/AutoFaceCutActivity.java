/*
 * Lets the user pick a picture, extracts the faces in it and shows them one at a time, with
 * buttons to step through them, save the shown face or open it in the editor. An accepted activity
 * result puts the image Uri in a new FaceData and passes it to AppUtils.extractFaceInfo. The
 * faceListener callbacks then run a wait dialog and fill faces and faceIndex. Save, refine, close
 * and back each store a pendingAction and call runPendingAction. That method shows the
 * interstitial if one is loaded and otherwise performs the action at once; the ad callbacks
 * perform it after the ad closes. The chosen face is published through the static selectedFace
 * just before the editor starts.
 */
package com.galnotor.photocutpaste;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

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
import com.galnotor.photocutpaste.binding.AutoFaceCutBinding;
import com.galnotor.photocutpaste.drawing.SaveImageTask;
import com.galnotor.photocutpaste.main_editor.dialogs.GradientDialogs;
import com.galnotor.photocutpaste.updated.NewEditScreen;
import com.galnotor.photocutpaste.util.Actions;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.util.BitmapUtils;
import com.galnotor.photocutpaste.util.FaceData;
import com.galnotor.photocutpaste.util.FaceDetectionListener;
import com.galnotor.photocutpaste.util.MediaSaveListener;

import java.io.File;
import java.util.List;

public class AutoFaceCutActivity extends AppCompatActivity {
    private AutoFaceCutBinding binding;
    private Dialog waitDialog;

    /**
     * Faces from the last detection that returned any. It is only ever replaced by a non-empty
     * list, so an empty result leaves the previous faces in place.
     */
    private List<FaceData> faces;
    /**
     * Action to carry out once the interstitial closes, or at once if none is loaded; it is set
     * right before every runPendingAction call.
     */
    private Actions.Action pendingAction;
    private NativeAd nativeAd;
    private InterstitialAd interstitialAd;
    /**
     * Static, so it outlives this activity and other classes can reach it without an Intent extra;
     * it is assigned only in the EDIT branch of performPendingAction.
     */
    public static FaceData selectedFace;
    /**
     * Stays -1 until a detection delivers faces; after that it is the index of the face shown in
     * imageViewForFace.
     */
    private int faceIndex = -1;
    /**
     * Holds the Uri of the image most recently sent for detection; each accepted activity result
     * replaces it.
     */
    private FaceData loadedFace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before the layout is inflated.
        AppUtils.applySavedLocale( getApplicationContext(), this);
        super.onCreate(savedInstanceState);

        binding = AutoFaceCutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initViews();

        // The source dialog opens as soon as the screen is created, so the user picks an image
        // without pressing a button first.
        GradientDialogs.showImageSourceDialog(this);

    }

    /**
     * Destroys the native ad, if any, and drops the interstitial reference, so a later
     * runPendingAction acts directly instead of showing an ad.
     */
    private void releaseNativeAd(){
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        interstitialAd = null;
    }

    @Override
    protected void onDestroy() {
        releaseNativeAd();
        // A dialog still showing is dismissed here so its window does not stay attached to the
        // finished activity.
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Inflates a fresh banner layout, fills it from the ad and replaces whatever adLayout held
     * before.
     */
    private void showNativeAd(NativeAd nativeAd) {
        View mainAdView = getLayoutInflater().inflate(R.layout.native_ad_banner, null);
        NativeAdView nativeAdView = mainAdView.findViewById(R.id.ad_view);
        AdHelper.populateNativeAdView(nativeAd,nativeAdView);
        binding.adLayout.removeAllViews();
        binding.adLayout.addView(mainAdView);
    }

    /**
     * EDIT publishes the current face through selectedFace and opens the editor with
     * refine_crop_type 1. EXIT_ACTIVITY releases the ads and finishes. IMAGE_SAVED matches no
     * case, so after a save the screen stays open.
     */
    private void performPendingAction(){
        switch (pendingAction){
            case EDIT:
                Intent intent = new Intent(this, NewEditScreen.class);
                intent.putExtra("refine_crop_type",1);
                // Set before startActivity so the value is in place when the editor starts; the
                // refine button has already range-checked faceIndex.
                selectedFace = faces.get(faceIndex);
                startActivity(intent);
                break;
            case EXIT_ACTIVITY:
                releaseNativeAd();
                finish();
        }
    }

    private void initViews() {
        // Both ads start loading here. The interstitial is loaded nowhere else, so at most one
        // interstitial shows per activity instance.
        loadNativeAd();
        loadInterstitialAd();

        binding.btnPickFaceImage.setOnClickListener(v -> GradientDialogs.showImageSourceDialog(AutoFaceCutActivity.this));
        binding.btnNextFace.setOnClickListener(v -> {
            if(faces!=null){
                if(faces.size()>0){
                    // Steps forward with wrap-around: with 3 faces the index goes 0, 1, 2, 0.
                    faceIndex++;
                    if(faceIndex>=faces.size()){
                        faceIndex=0;
                    }

                    binding.imageViewForFace.setImageBitmap(faces.get(faceIndex).faceBitmap);
                }
            }
        });
        binding.btnPreviousFace.setOnClickListener(v -> {
            if(faces!=null){
                if(faces.size()>0){
                    // Wraps around the other way: with 3 faces the index goes 0, 2, 1, 0.
                    faceIndex--;
                    if(faceIndex<0){
                        faceIndex=faces.size()-1;
                    }

                    binding.imageViewForFace.setImageBitmap(faces.get(faceIndex).faceBitmap);
                }
            }
        });

        binding.btnSave.setOnClickListener(v -> {
            // faces is only ever assigned a non-empty list, and faceIndex is set to 0 at the same
            // time, so faceIndex is a valid index here.
            if(faces!=null && faces.size()>0){
                SaveImageTask saveImageTask = new SaveImageTask(this, new MediaSaveListener() {
                    @Override
                    public void onMediaSaved(Uri mediaUri, String mediaPath) {
                        // The toast and the interstitial are started on the UI thread, whichever
                        // thread reports the save.
                        runOnUiThread(() -> {
                            Toast.makeText(AutoFaceCutActivity.this, R.string.image_saved, Toast.LENGTH_SHORT).show();
                            pendingAction = Actions.Action.IMAGE_SAVED;
                            runPendingAction();
                        });
                    }
                });
                saveImageTask.execute(faces.get(faceIndex).faceBitmap);
            }else{
                Toast.makeText(this, R.string.nothing_to_save, Toast.LENGTH_SHORT).show();
            }
        });
        binding.btnRefineFace.setOnClickListener(v -> {
            // Guards the get(faceIndex) in performPendingAction: with no faces, or with the index
            // still at -1, it shows the load error instead.
            if(faces == null || faceIndex < 0 || faceIndex >= faces.size()){
                Toast.makeText(this, getString(R.string.face_load_error), Toast.LENGTH_SHORT).show();
                return;
            }
            pendingAction = Actions.Action.EDIT;
            runPendingAction();
        });
        binding.btnClose.setOnClickListener(v -> {
            pendingAction = Actions.Action.EXIT_ACTIVITY;
            runPendingAction();
        });
    }

    /**
     * A loaded ad gets a callback that performs pendingAction after the ad closes and then clears
     * interstitialAd, so later actions run without an ad. A failed load leaves interstitialAd
     * null, so runPendingAction acts directly.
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
                                // An ad that cannot be shown (one that expired, say) goes on as a
                                // dismissed one does.
                                performPendingAction();
                                interstitialAd = null;
                            }
                        });
                    }
                });
    }

    /**
     * Requests a native banner. When one arrives it is stored and shown, and destroyed straight
     * away if the activity was destroyed in the meantime.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(AutoFaceCutActivity.this, getString(R.string.admob_native_banner_3));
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

    /**
     * Every user action comes through here: with an interstitial ready, the action waits for the
     * ad to close; otherwise it runs now.
     */
    private void runPendingAction() {
        if(interstitialAd != null){
            interstitialAd.show(this);
        }else{
            performPendingAction();
        }
    }


    @Override
    public void onBackPressed() {
        // Back behaves like the close button.
        pendingAction = Actions.Action.EXIT_ACTIVITY;
        runPendingAction();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. For both request codes a new FaceData gets the
        // image Uri and face extraction starts with faceListener.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case 665:
                    // Without a Uri there is nothing to detect, so the result is dropped.
                    if (data.getData() == null) return;
                    loadedFace = new FaceData();
                    loadedFace.bitmapUri = data.getData();
                    AppUtils.extractFaceInfo(this, loadedFace.bitmapUri, true, faceListener);
                    break;
                case 45785:
                    Log.d("PHOTO_CUT", "onActivityResult: Image from Camera : "+BitmapUtils.capturedImagePath);
                    loadedFace = new FaceData();
                    // This branch builds the Uri from the file path held in
                    // BitmapUtils.capturedImagePath instead of reading it from the Intent.
                    loadedFace.bitmapUri = Uri.fromFile(new File(BitmapUtils.capturedImagePath));
                    AppUtils.extractFaceInfo(this, loadedFace.bitmapUri, true, faceListener);
                    break;
            }
        }
    }
    /**
     * Callbacks for AppUtils.extractFaceInfo. onDetectionStart shows the wait dialog that the
     * other two dismiss.
     */
    private FaceDetectionListener faceListener = new FaceDetectionListener() {
        @Override
        public void onFacesDetected(List<FaceData> faceDataList) {
            if(waitDialog!=null){
                if(waitDialog.isShowing()){
                    // The dismissal is delayed by 500 ms and posted through a view of this layout.
                    binding.layoutFaceOptions.postDelayed(() -> {
                        waitDialog.dismiss();
                    },500);
                }
            }
            // A non-empty result replaces faces, goes back to the first face and shows the count;
            // the previous and next buttons appear only for two or more faces.
            if(faceDataList !=null && faceDataList.size()>0){
                faces = faceDataList;
                binding.layoutFaceOptions.setVisibility(View.VISIBLE);
                faceIndex = 0;
                binding.imageViewForFace.setImageBitmap(faces.get(faceIndex).faceBitmap);
                binding.textViewFacesInfo.setText(getString(R.string.found_faces)+faceDataList.size());
                if(faceDataList.size()>1){
                    binding.btnPreviousFace.setVisibility(View.VISIBLE);
                    binding.btnNextFace.setVisibility(View.VISIBLE);
                }else {
                    binding.btnPreviousFace.setVisibility(View.GONE);
                    binding.btnNextFace.setVisibility(View.GONE);
                }
            }else{
                // A null or empty list hides the face options and shows the load error, while
                // faces keeps its previous value.
                Log.d("PHOTO_CUT", "facesFound: But no face data available");
                binding.layoutFaceOptions.setVisibility(View.GONE);
                Toast.makeText(AutoFaceCutActivity.this, getString(R.string.face_load_error), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onDetectionEnd() {
            // Posts to the UI thread, where it dismisses the dialog at once, hides the options and
            // shows the same load error as an empty result.
            runOnUiThread(()->{
                if(waitDialog!=null) {
                    if (waitDialog.isShowing()) {
                        waitDialog.dismiss();
                    }
                }
                binding.layoutFaceOptions.setVisibility(View.GONE);
                Toast.makeText(AutoFaceCutActivity.this, getString(R.string.face_load_error), Toast.LENGTH_SHORT).show();
            });
        }

        @Override
        public void onDetectionStart() {
            // Each call builds a fresh dialog and overwrites waitDialog, so an earlier one still
            // showing is dismissed first. The other callbacks dismiss only the one this field holds.
            if (waitDialog != null && waitDialog.isShowing()) {
                waitDialog.dismiss();
            }
            waitDialog = new Dialog(AutoFaceCutActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
            waitDialog.setContentView(R.layout.please_wait_layout);
            waitDialog.show();
        }
    };
    public void showHelp(View view) {
        GradientDialogs.showHelpVideoDialog(this, "t=2m49s");
    }
}
