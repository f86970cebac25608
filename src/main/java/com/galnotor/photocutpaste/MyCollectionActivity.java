/*
 * Shows saved images in a two-column grid through CroppedItemAdapter, with a header that reads
 * "Collage Collection" when the intent asks for it. An edit request stores the path and opens
 * NewEditScreen. A delete request asks for confirmation, deletes the file and drops the item from
 * the list. Editing and leaving both go through proceedWithAction, which shows a loaded
 * interstitial first and runs handleNextAction from its callback. A native ad fills the ad
 * container once it loads.
 */
package com.galnotor.photocutpaste;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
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
import com.galnotor.photocutpaste.updated.NewEditScreen;
import com.galnotor.photocutpaste.util.Actions;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.util.CroppedItemAdapter;
import com.galnotor.photocutpaste.util.ScanCallback;

public class MyCollectionActivity extends Activity {

    /**
     * Path of the item last chosen for editing; it is set before proceedWithAction so
     * handleNextAction can pass it on.
     */
    private String selectedPath;
    private boolean isCollageCollection;
    private LinearLayout adContainer;
    private NativeAd nativeAd;

    private TextView headerView;

    private InterstitialAd interstitialAd;
    private Actions.Action nextAction;

    private void destroyAds() {
        if (nativeAd != null) nativeAd.destroy();
        interstitialAd = null;
    }

    private void showNativeAd(NativeAd nativeAd) {
        View view = getLayoutInflater().inflate(R.layout.native_ad_banner, null);
        NativeAdView adView = view.findViewById(R.id.ad_view);
        AdHelper.populateNativeAdView(nativeAd, adView);
        adContainer.removeAllViews();
        adContainer.addView(view);
    }

    /**
     * EDIT leaves this activity open, so coming back from the editor shows the grid again;
     * EXIT_ACTIVITY and any other value release the ads and finish.
     */
    private void handleNextAction() {
        switch (nextAction) {
            case EDIT:
                Intent intent = new Intent(this, NewEditScreen.class);
                // Passes refine_crop_type 3 and the chosen path to NewEditScreen as extras.
                intent.putExtra("refine_crop_type", 3);
                intent.putExtra("image", selectedPath);
                startActivity(intent);
                break;
            case EXIT_ACTIVITY:
            default:
                destroyAds();
                finish();
                break;
        }
    }

    private void setupCollection() {

        headerView = findViewById(R.id.headerTextView1);

        // Without the flag the header keeps the text the layout gives it.
        if (isCollageCollection) {
            headerView.setText("Collage Collection");
        }

        RecyclerView recyclerView = findViewById(R.id.recycler_view_collection);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));

        CroppedItemAdapter adapter = new CroppedItemAdapter(new ScanCallback() {
            @Override
            public void onEditRequested(final String path) {
                selectedPath = path;
                nextAction = Actions.Action.EDIT;
                proceedWithAction();
            }

            @Override
            public void onDeleteRequested(final String path, final int position) {
                AlertDialog alert = new AlertDialog.Builder(MyCollectionActivity.this).create();
                // Delete sits on the negative button and cancel on the neutral one; the file is
                // removed only when delete is pressed.
                alert.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.delete), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUtils.deleteFile(path);
                        dialog.dismiss();
                        Log.d("PHOTO_CUT", "onClick: Deleting : " + path);
                        CroppedItemAdapter adapter = (CroppedItemAdapter) recyclerView.getAdapter();
                        // The position was captured when delete was requested, so it is checked
                        // against the current item count first; position 4 in a list of 4 items is
                        // skipped.
                        if (adapter != null && adapter.getItemCount() > position) {
                            adapter.removeItem(position);
                        }
                    }

                });
                alert.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.setTitle(getText(R.string.confirm_delete));
                alert.setMessage(getText(R.string.delete_msg));
                alert.show();
            }
        });
        recyclerView.setAdapter(adapter);

        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layout's back button goes through onBackPressed, so it also shows a loaded
                // interstitial before finishing.
                onBackPressed();
            }
        });
    }

    private void loadInterstitialAd() {
        InterstitialAd.load(this, getString(R.string.admob_mediation_interstitial_collage), AdHelper.createAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError interstitialAdError) {
                super.onAdFailedToLoad(interstitialAdError);
                // A failed load leaves the field null, so the next action runs at once without an
                // ad.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                MyCollectionActivity.this.interstitialAd = interstitialAd;
                MyCollectionActivity.this.interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        handleNextAction();
                        // Cleared once the ad closes; since interstitials load only from onCreate,
                        // later edits and exits run their action with no ad.
                        MyCollectionActivity.this.interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        // An ad that cannot be shown (one that expired, say) goes on as a
                        // dismissed one does.
                        handleNextAction();
                        MyCollectionActivity.this.interstitialAd = null;
                    }
                });
            }
        });
    }

    private void loadNativeAd() {
        // adContainer is assigned here, before the request, because showNativeAd adds the banner
        // to it when the ad arrives.
        adContainer = findViewById(R.id.adLayout);
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_ad_2));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {

                nativeAd = ad;

                showNativeAd(nativeAd);

                // If the activity was destroyed before the ad arrived, onDestroy has already run
                // without it, so the ad is released here.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppUtils.applySavedLocale(getApplicationContext(), this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_collection);

        // The extra's key contains spaces and must match the caller's key exactly; when it is
        // missing the default false keeps the plain header.
        if (getIntent().getBooleanExtra("is collage collection", false))
            isCollageCollection = true;

        setupCollection();
        loadNativeAd();
        loadInterstitialAd();
    }

    private void proceedWithAction() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            handleNextAction();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back handling is replaced: leaving goes through proceedWithAction, so a
        // loaded interstitial shows before the screen finishes.
        nextAction = Actions.Action.EXIT_ACTIVITY;
        proceedWithAction();
    }

    @Override
    protected void onDestroy() {
        destroyAds();
        super.onDestroy();
    }
}
