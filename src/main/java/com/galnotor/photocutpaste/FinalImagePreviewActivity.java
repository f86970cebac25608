/*
 * Shows a finished image and offers follow-up actions on it. onCreate takes the image from an
 * "image" file path, wrapped as a content Uri through the app's FileProvider, or from a ready
 * "image_uri" parcelable, then wires share, rate, more-apps and invite buttons around it. A large
 * native ad is requested into the saveDialogAdView container on fresh creation only, and its
 * reference is kept so onDestroy can release it. Each onCreate also asks the Play in-app review
 * API for a review flow and launches it when that request succeeds.
 */
package com.galnotor.photocutpaste;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnotor.photocutpaste.util.AppUtils;

import java.io.File;

public class FinalImagePreviewActivity extends AppCompatActivity {

    /**
     * Preview and share target, assigned once in onCreate and left null when the intent carries
     * neither extra.
     */
    Uri imageUri = null;
    private FirebaseAnalytics analytics;
    private NativeAd nativeAd;
    private LinearLayout adContainer;

    /**
     * Inflates the large native ad layout without a parent and fills its ad_view through AdHelper.
     * It then empties adContainer before adding the layout, so a second loaded ad replaces the
     * first instead of stacking.
     */
    private void populateNativeAd(NativeAd nativeAd) {
        View adLayout = getLayoutInflater().inflate(R.layout.native_ad_unified_large, null);
        AdHelper.populateNativeAdView(nativeAd, adLayout.findViewById(R.id.ad_view));

        adContainer.removeAllViews();
        adContainer.addView(adLayout);
    }

    /**
     * Called only from onCreate when there is no saved state, so a recreated activity (for example
     * after rotation) requests no ad. adContainer is looked up here, before the request, because
     * the load callback needs it.
     */
    private void loadNativeAd() {
        adContainer = findViewById(R.id.saveDialogAdView);
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_ad_2));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Kept in the field so onDestroy can release it.
                FinalImagePreviewActivity.this.nativeAd = nativeAd;
                populateNativeAd(FinalImagePreviewActivity.this.nativeAd);
                // If the activity was destroyed while the request was in flight, onDestroy has
                // already run without this ad, so it is released here instead.
                if (isDestroyed()) {
                    nativeAd.destroy();
                }
            }
        });
        // A failed load only reaches the base class: nothing is retried and the container is left
        // untouched.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
            }
        };
        builder.withAdListener(adListener);
        builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
        AdLoader adLoader = builder.build();
        adLoader.loadAd(AdHelper.createAdRequest());
    }

    /**
     * Shows imageUri in afterSaveMainImage and attaches the click handlers. The handlers read
     * analytics only when tapped, which is why onCreate can assign analytics after calling this.
     */
    private void setupButtons() {
        ((ImageView) findViewById(R.id.afterSaveMainImage)).setImageURI(imageUri);
        LinearLayout shareCollage = findViewById(R.id.imageButtonShareCollage);
        shareCollage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                analytics.logEvent("user_shared_from_preview", null);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                intent.putExtra(Intent.EXTRA_TEXT, "Created by this awesome app https://share.example/GET");
                intent.setType("image/jpeg");
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_app)));
            }
        });
        LinearLayout rateApp = findViewById(R.id.imageButtonRateApp);
        rateApp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                analytics.logEvent("user_rated_from_preview", null);
                AppUtils.openPlayStore(FinalImagePreviewActivity.this, true);
            }
        });
        LinearLayout moreApps = findViewById(R.id.imageButtonMoreApps);
        moreApps.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                analytics.logEvent("more_apps_from_preview", null);
                AppUtils.openPlayStore(FinalImagePreviewActivity.this, false);
            }
        });
        // Made visible here, so the layout's own visibility setting does not decide whether the
        // invite button appears.
        TextView inviteFriends = findViewById(R.id.imageButtonInviteFriends);
        inviteFriends.setVisibility(View.VISIBLE);
        inviteFriends.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("with_logo_data", "false");
                analytics.logEvent("inviting_friends", bundle);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.invitation_message)+"\n\nhttps://share.example/GET");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.invitation_cta));
                intent.setType("text/plain");
                startActivity(Intent.createChooser(intent, getResources().getText(R.string.invitation_title)));
                // Unlike the share button, inviting closes this screen right after the chooser is
                // started.
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved locale is applied before super.onCreate and setContentView so the layout
        // inflates in the chosen language.
        AppUtils.applySavedLocale(getApplicationContext(), this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.final_preview_layout);
        if (savedInstanceState == null) {
            loadNativeAd();
        }
        // When both extras are present the "image" path wins, because the else-if never reads
        // "image_uri".
        if (getIntent().hasExtra("image")) {
            String path = getIntent().getStringExtra("image");
            // A content link through the app's FileProvider: a file link in the share intent
            // would throw on Android 7 and later.
            imageUri = FileProvider.getUriForFile(this, "com.galnotor.photocutpaste.fileprovider", new File(path));
        } else if (getIntent().hasExtra("image_uri")) {
            imageUri = getIntent().getParcelableExtra("image_uri");
        }
        setupButtons();
        analytics = FirebaseAnalytics.getInstance(this);
        // A review flow is requested on every onCreate, including recreations. The Play review API
        // may show no dialog, and the flow's listeners only log or do nothing, so the screen
        // behaves the same either way.
        ReviewManager manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    Log.d("PHOTO_CUT", "onComplete: " + reviewInfo.describeContents());
                    Task<Void> flow = manager.launchReviewFlow(FinalImagePreviewActivity.this, reviewInfo);
                    flow.addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            Log.d("PHOTO_CUT", "onComplete: ");
                        }
                    });
                    flow.addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {

                        }
                    });
                    flow.addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void unused) {

                        }
                    });
                } else {
                    Log.d("PHOTO_CUT", "onComplete: The task was not successful");
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // nativeAd is null when no ad has loaded, or when none was requested because the activity
        // was recreated.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        super.onDestroy();
    }
}
