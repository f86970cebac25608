/*
 * Lets the user pick or capture an image, shows it in a mirror view, and lets them choose a mirror
 * style from a horizontal preview list, where each preview's drawable id is the mirror type passed
 * to the view. Closing, pressing back and saving all set pendingAction first and then call
 * showInterstitialOrFinish, which either shows a loaded interstitial and runs the action from its
 * callbacks, or runs it at once. A saved image's URI is kept so the pending action can hand it to
 * the preview screen before the activity finishes. A native ad and an interstitial are requested
 * in onCreate and released when the activity ends.
 */
package com.galnotor.photocutpaste.photomirror;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.galnotor.photocutpaste.AdHelper;
import com.galnotor.photocutpaste.FinalImagePreviewActivity;
import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.binding.MirrorBinding;
import com.galnotor.photocutpaste.drawing.SaveImageTask;
import com.galnotor.photocutpaste.main_editor.dialogs.GradientDialogs;
import com.galnotor.photocutpaste.main_editor.listeners.OnTextSizeListener;
import com.galnotor.photocutpaste.util.Actions;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.util.BitmapUtils;
import com.galnotor.photocutpaste.util.MediaSaveListener;

import java.io.File;
import java.io.IOException;

public class MirrorActivity extends AppCompatActivity {
    /**
     * Kept so it can be destroyed in releaseAds.
     */
    private NativeAd         nativeAd;
    /**
     * Non-null only while a loaded interstitial is waiting to be shown; null means the pending
     * action runs without an ad.
     */
    private InterstitialAd   interstitialAd;
    /**
     * Written just before the IMAGE_SAVED action is started, so performPendingAction can pass it
     * as the "image_uri" extra.
     */
    private Uri              savedImageUri;
    /**
     * What to do after the interstitial is dismissed or fails to show, or straight away when no
     * interstitial is loaded. It is set before every call to showInterstitialOrFinish.
     */
    private Actions.Action pendingAction;
    private MirrorBinding    binding;

    @Override
    protected void onDestroy() {
        releaseAds();
        super.onDestroy();
    }

    /**
     * Destroys the native ad if one arrived and drops the interstitial reference, so a later
     * showInterstitialOrFinish runs the pending action directly.
     */
    private void releaseAds() {
        if (nativeAd != null) nativeAd.destroy();
        interstitialAd = null;
    }

    /**
     * Inflates the banner layout, fills its NativeAdView from the ad, and clears the container
     * first so a second ad replaces the first instead of stacking under it.
     */
    private void showNativeAd(NativeAd nativeAd) {
        View adRootView = getLayoutInflater().inflate(R.layout.native_ad_banner, null);
        NativeAdView adView =
                adRootView.findViewById(R.id.ad_view);
        AdHelper.populateNativeAdView(nativeAd, adView);

        binding.adLayout.removeAllViews();
        binding.adLayout.addView(adRootView);
    }

    private void performPendingAction() {
        // For IMAGE_SAVED the preview screen is started and control falls through to
        // EXIT_ACTIVITY, so the activity also releases its ads and finishes; any other action does
        // nothing.
        switch (pendingAction) {
            case IMAGE_SAVED:
                Intent intent = new Intent(this, FinalImagePreviewActivity.class);
                intent.putExtra("image_uri", savedImageUri);
                startActivity(intent);
                // Yes, intentional fall-through
            case EXIT_ACTIVITY:
                releaseAds();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.applySavedLocale(getApplicationContext(), this);
        super.onCreate(savedInstanceState);

        binding = MirrorBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        LinearLayoutManager layoutManager = new LinearLayoutManager(MirrorActivity.this, RecyclerView.HORIZONTAL, false);
        // The adapter passes the drawable id of the tapped preview. The mirror view uses that id as
        // the mirror type.
        MirrorAdapter mirrorAdapter = new MirrorAdapter(MirrorPreviewIds.previewIds, new OnTextSizeListener() {
            @Override
            public void onPathSelected(String path) {

            }
            @Override
            public void onDrawableSelected(int previewId) {
                Log.d("PHOTO_CUT", "onItemClick: mirror item clicked  "+previewId);
               binding.mirrorView.setCurrentMirrorType(previewId);
            }
        });

        binding.recyclerViewMirror.setLayoutManager(layoutManager);
        binding.recyclerViewMirror.setAdapter(mirrorAdapter);

        // The close button goes through the same interstitial-then-exit path as a back press.
        binding.btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pendingAction = Actions.Action.EXIT_ACTIVITY;
                showInterstitialOrFinish();
            }
        });

        // Both ads load in the background, then the image source dialog opens straight away;
        // onActivityResult loads an image only for the two request codes it handles.
        loadNativeAd();
        loadInterstitialAd();
        fromGallery(null);
    }

    private void loadBitmap(Uri uri)  {
        try {
            Bitmap bitmap = BitmapUtils.getBitmapFromUri(MirrorActivity.this, uri);
            // A null bitmap leaves the view and the list unchanged, and an IOException is only
            // printed.
            if (bitmap != null) {
                binding.mirrorView.setBitmap(bitmap);
                // mirror_preview_25 is entry 0 of MirrorPreviewIds.previewIds, so setting
                // selectedIndex to 0 below keeps the highlighted tile matching the applied mirror
                // type; notifyDataSetChanged rebinds every tile so an earlier highlight is
                // cleared.
                binding.mirrorView.setCurrentMirrorType(R.drawable.mirror_preview_25);
                MirrorAdapter adapter = (MirrorAdapter) binding.recyclerViewMirror.getAdapter();
                adapter.selectedIndex = 0;
                adapter.notifyDataSetChanged();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadInterstitialAd() {
        // On a failed load interstitialAd stays null, so exiting or saving later runs the pending
        // action straight away.
        InterstitialAd.load(this, getString(R.string.admob_mediation_interstitial_save),
                AdHelper.createAdRequest(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        super.onAdLoaded(ad);
                        interstitialAd = ad;
                        // Dismissal, or a failure to show, runs the pending action, then drops the
                        // ad so the same ad is not shown again.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                super.onAdDismissedFullScreenContent();
                                performPendingAction();
                                MirrorActivity.this.interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                super.onAdFailedToShowFullScreenContent(adError);
                                performPendingAction();
                                MirrorActivity.this.interstitialAd = null;
                            }
                        });
                    }
                });
    }

    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this,
                getString(R.string.admob_native_banner_3));

        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // If the activity was destroyed while the ad loaded, the ad is still placed in the
                // layout and then destroyed at once rather than kept.
                nativeAd = unifiedNativeAd;
                showNativeAd(nativeAd);
                if (isDestroyed()) {
                    nativeAd.destroy();
                }
            }
        });

        // A failed native load only calls through to the super method, leaving the ad container as
        // it was.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }
        });

        // Default native ad options, with nothing customised.
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .build();
        builder.withNativeAdOptions(adOptions);

        AdLoader adLoader = builder.build();
        adLoader.loadAd(AdHelper.createAdRequest());
    }

    public void saveImage(View view) {
        // The task saves the mirror view's current bitmap; runOnUiThread moves the toast and the
        // ad flow onto the main thread, whichever thread calls onMediaSaved.
        new SaveImageTask(MirrorActivity.this, false, "Mirror_Photo", new MediaSaveListener() {
            @Override
            public void onMediaSaved(Uri imageUri, String imagePath) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MirrorActivity.this, getString(R.string.image_saved), Toast.LENGTH_SHORT).show();
                        // Both fields are set before showInterstitialOrFinish, because the action
                        // may run at once or later from an interstitial callback, and either way
                        // it reads them.
                        pendingAction  = Actions.Action.IMAGE_SAVED;
                        savedImageUri  = imageUri;
                        showInterstitialOrFinish();
                    }
                });
            }
        }).execute(binding.mirrorView.getBitmap());
    }

    public void buttonClicked(View view) { }

    public void fromGallery(View view) {
        GradientDialogs.showImageSourceDialog(MirrorActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. Request code 665 takes the URI from the
        // returned intent, 45785 builds a file URI from BitmapUtils.capturedImagePath, and any
        // other code returns before loadBitmap.
        if (resultCode == RESULT_OK) {
            Uri imageUri = null;
            switch (requestCode) {
                // image returned by the picker
                case 665:
                    imageUri = data.getData();
                    break;

                // image written to the shared capture path
                case 45785:
                    imageUri = Uri.fromFile((new File(BitmapUtils.capturedImagePath)));
                    break;

                default:
                    return;
            }
            loadBitmap(imageUri);
        }
    }

    @Override
    public void onBackPressed() {
        // A back press does not finish directly; it goes through the same interstitial-then-exit
        // path as the close button.
        pendingAction = Actions.Action.EXIT_ACTIVITY;
        showInterstitialOrFinish();
    }

    /**
     * With a loaded interstitial, the action waits for its dismissal or show-failure callback.
     * Otherwise it runs at once.
     */
    private void showInterstitialOrFinish() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            performPendingAction();
        }
    }

    public void showHelp(View view) {
        GradientDialogs.showHelpVideoDialog(this,  "t=7m24s");
    }
}
