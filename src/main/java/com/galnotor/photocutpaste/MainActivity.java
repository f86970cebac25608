/*
 * Runs the home screen, where feature buttons and a toggleable side menu lead to the app's
 * editors, collection, settings and store pages. A tap records a MenuDestination in selectedItem,
 * hides the side menu and shows an interstitial if one is loaded. launchSelectedScreen then opens
 * the destination either at once or from the interstitial's dismiss or show-failure callback. Ads
 * start only after MobileAds initialization: the interstitial is requested first and the native
 * banner request follows. Language choice runs through ChooseLanguageActivity under request code
 * 539, and the returned string resource id maps to a Locale that is stored in preferences before
 * the activity recreates itself.
 */
package com.galnotor.photocutpaste;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnotor.photocutpaste.binding.MainBinding;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.util.PermissionHelper;
import com.galnotor.photocutpaste.main_editor.MainEditorActivity;
import com.galnotor.photocutpaste.main_editor.dialogs.GradientDialogs;
import com.galnotor.photocutpaste.photomirror.MirrorActivity;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    /**
     * View binding for the main layout. buttonClicked identifies the tapped view by comparing it
     * against these bound views.
     */
    private MainBinding binding;
    private FirebaseAnalytics analytics;
    /**
     * Holds a loaded interstitial until it is shown or fails to show; while it is null, taps
     * launch directly.
     */
    private InterstitialAd interstitialAd;
    private NativeAd nativeAd;
    private LinearLayout adContainer;

    /**
     * Runs from onDestroy: destroys the native banner ad if one loaded and drops the interstitial
     * reference.
     */
    private void releaseNativeAd() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        interstitialAd = null;
    }

    /**
     * Inflates the banner layout without a parent and fills its ad_view via AdHelper. adContainer
     * is cleared first, so a later ad replaces the earlier one.
     */
    private void populateBannerAd(NativeAd nativeAd) {
        View bannerLayout = getLayoutInflater().inflate(R.layout.native_ad_banner, null);
        AdHelper.populateNativeAdView(nativeAd, bannerLayout.findViewById(R.id.ad_view));

        adContainer.removeAllViews();
        adContainer.addView(bannerLayout);
    }

    /**
     * Turns selectedItem into an action. Eight destinations build an Intent and fall through to
     * startActivity. MORE_APPS and RATE_APP open the store through AppUtils and return, since no
     * Intent is built for them. This runs either directly from a tap or later from an interstitial
     * callback, and it reads selectedItem at that moment.
     */
    private void launchSelectedScreen() {
        Intent intent;
        switch (selectedItem) {
            case COLLAGE:
                intent = new Intent(this, MainEditorActivity.class);
                break;
            case MANUAL_CUT:
                intent = new Intent(this, ManualCutActivity.class);
                break;
            case MY_COLLECTION:
                intent = new Intent(this, MyCollectionActivity.class);
                break;
            case SETTING:
                intent = new Intent(this, SettingsActivity.class);
                break;
            case MIRROR:
                intent = new Intent(this, MirrorActivity.class);
                break;
            case FACE_SWAP:
                intent = new Intent(this, FaceSwapActivity.class);
                break;
            case AUTO_BACKGROUND_CUT:
                intent = new Intent(this, BodyDetectActivity.class);
                break;
            case MORE_APPS:
                AppUtils.openPlayStore(this, false);
                return;
            case AUTO_FACE_CUT:
                intent = new Intent(this, AutoFaceCutActivity.class);
                break;
            case RATE_APP:
                AppUtils.openPlayStore(this, true);
                return;
            default:
                return;
        }
        startActivity(intent);
    }

    /**
     * Requested from the MobileAds initialization callback, so no ad request is made before the
     * SDK is ready. Its last step starts the native banner load, which ties the banner to the same
     * initialization.
     */
    private void loadInterstitialAd() {
        InterstitialAd.load(this, getString(R.string.admob_mediation_interstitial_save), AdHelper.createAdRequest(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                super.onAdFailedToLoad(error);
                // With no ad, showInterstitialThenLaunch falls back to launching immediately.
                interstitialAd = null;
            }

            @Override
            public void onAdLoaded(InterstitialAd ad) {
                super.onAdLoaded(ad);
                interstitialAd = ad;
                // Once an ad is shown, the destination opens only when the ad is dismissed, or when
                // it fails to show. The reference is then cleared and no new interstitial is
                // requested, so later taps launch directly.
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        launchSelectedScreen();
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        launchSelectedScreen();
                        interstitialAd = null;
                    }
                });
            }
        });
        loadNativeAd();
    }

    private void loadNativeAd() {
        // adContainer is looked up when the request is made, before populateBannerAd can be called
        // from the load callback.
        adContainer = findViewById(R.id.adLayout);
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_ad_1));
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                // Stored so releaseNativeAd can destroy it in onDestroy.
                MainActivity.this.nativeAd = nativeAd;
                populateBannerAd(MainActivity.this.nativeAd);
                // The activity may have been destroyed while the ad loaded. onDestroy has then
                // already passed, so the ad is released here.
                if (isDestroyed()) {
                    MainActivity.this.nativeAd.destroy();
                }
            }
        });
        // A failed native load is only passed to the base class; the banner area is left as it was
        // and nothing is retried.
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
     * Builds a store link and opens it in a new task and document. getPackageInfo throws when the
     * Play Store package is not installed, which selects the web links in the catch block;
     * otherwise market: links are used. rateApp true picks the app's details page, keyed by
     * MainActivity's Java package name, and false picks the publisher search. Example: rateApp
     * true with the store present gives the market details link ending in
     * com.galnotor.photocutpaste.
     */
    private void openStore(boolean rateApp) {
        String storeLink = "";
        try {
            getPackageManager().getPackageInfo("com.android.vending", 0);
            if (rateApp) {
                storeLink = String.format("%s%s", "market://details?id=", MainActivity.class.getPackage().getName());
            } else {
                storeLink = "market://search?q=pub:Example Studio";
            }
        }catch (Exception e){
            if (rateApp) {
                storeLink = String.format("%s%s", "https://play.google.com/store/apps/details?id=", MainActivity.class.getPackage().getName());
            } else {
                storeLink = "http://play.google.com/store/search?q=pub:Example Studio";
            }
        }
        Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(storeLink));
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(webIntent);
    }

    private void showInterstitialThenLaunch() {
        // Read once into a local so the null check and show() use the same reference even if the
        // field is cleared later.
        InterstitialAd interstitialAd = this.interstitialAd;
        if (interstitialAd != null) {
            // show() does not launch anything itself. The FullScreenContentCallback set in
            // loadInterstitialAd opens the destination on dismissal or on show failure.
            interstitialAd.show(this);
        } else {
            launchSelectedScreen();
        }
    }

    /**
     * Stores language and country in "lang_pref" and marks is_lang_set. recreate() then restarts
     * the activity, so onCreate runs applySavedLocale again before the views are rebuilt.
     */
    public void setAppLocale(Locale locale) {
        String languageCode = locale.getLanguage();
        String countryCode = locale.getCountry();
        Log.d("PHOTO_CUT", "updateLocaleDataFor:  putting these into Preference : " + languageCode + "  -- " + countryCode);

        SharedPreferences.Editor editor = getSharedPreferences("lang_pref", MODE_PRIVATE).edit();
        editor.putString("lang_code", languageCode);
        editor.putString("country_code", countryCode);
        editor.putBoolean("is_lang_set", true);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so reads made right after recreate() already see the new values.
        editor.apply();
        recreate();
    }

    /**
     * Handles taps on the feature and side-menu buttons by comparing the view against bound views
     * by identity. Most destinations can be reached from two buttons, one on the home screen and
     * one in the side menu. The menu button only toggles sideMenuHolder between VISIBLE and GONE,
     * and it returns without an ad or a launch. Each matched destination is stored in selectedItem
     * before the menu is hidden and the interstitial-or-launch step runs.
     */
    public void buttonClicked(View view) {
        MenuDestination destination = null;
        if (view == binding.buttonMenu) {
            binding.sideMenuHolder.setVisibility(binding.sideMenuHolder.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return;
        } else if (view == binding.sideMenuPhotoCollage || view == binding.photoCollage) {
            destination = MenuDestination.COLLAGE;
        } else if (view == binding.sideMenuCutPhoto || view == binding.cutPhoto) {
            destination = MenuDestination.MANUAL_CUT;
        } else if (view == binding.cropCollection || view == binding.sideMenuCutOuts) {
            destination = MenuDestination.MY_COLLECTION;
        } else if (view == binding.sideMenuSetting) {
            destination = MenuDestination.SETTING;
        } else if (view == binding.mirrorPhoto || view == binding.sideMenuMirrorPhoto) {
            destination = MenuDestination.MIRROR;
        } else if (view == binding.faceSwap || view == binding.sideMenuFaceSwap) {
            destination = MenuDestination.FACE_SWAP;
        } else if (view == binding.autoFaceCut || view == binding.sideMenuAutoFaceCut) {
            destination = MenuDestination.AUTO_FACE_CUT;
        } else if (view == binding.autoBackgroundCut || view == binding.sideMenuPortraitCut) {
            destination = MenuDestination.AUTO_BACKGROUND_CUT;
        } else if (view == binding.moreAppsHome || view == binding.sideMenuMoreApps) {
            destination = MenuDestination.MORE_APPS;
        } else if (view == binding.sideMenuRateApp) {
            destination = MenuDestination.RATE_APP;
        } else {
            // Unknown view: keep the previously selected destination
            hideSideMenu(null);
            showInterstitialThenLaunch();
            return;
        }
        // Set before showInterstitialThenLaunch, because the launch may happen later from the ad
        // callback and reads this field then.
        selectedItem = destination;
        hideSideMenu(null);
        showInterstitialThenLaunch();
    }

    /**
     * Takes a View it never reads, so code can call it with null. It only changes visibility when
     * the menu is showing.
     */
    public void hideSideMenu(View view) {
        if (binding.sideMenuHolder.getVisibility() == View.VISIBLE) {
            binding.sideMenuHolder.setVisibility(View.GONE);
        }
    }

    /**
     * One constant for each destination that launchSelectedScreen can open or act on.
     */
    enum MenuDestination {
        COLLAGE, MANUAL_CUT, MY_COLLECTION, SETTING, MIRROR, FACE_SWAP, AUTO_BACKGROUND_CUT, MORE_APPS, AUTO_FACE_CUT, RATE_APP;
    }

    /**
     * Last destination chosen in buttonClicked; null until a known button is tapped.
     */
    private MenuDestination selectedItem;

    /**
     * Opens the publisher's store search through openStore, not through AppUtils as the MORE_APPS
     * destination does.
     */
    public void moreApps(View view) {
        openStore(false);
    }

    /**
     * Handles only a RESULT_OK reply to request code 539, the code showLanguageDialog uses, with a
     * non-null Intent. The returned extra is a string resource id that names a language. It is
     * mapped to a Locale and passed to setAppLocale, which stores it and recreates the activity.
     * An id with no case returns without changing anything.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Locale selectedLocale;
        if (resultCode == RESULT_OK) {
            if (requestCode == 539) {
                if (data != null) {
                    int selectedLanguageResId = data.getIntExtra("selected_language_res_id", 0);
                    Log.d("PHOTO_CUT", "onActivityResult: Got the result form Language Screen------" + getString(selectedLanguageResId));
                    // Most entries build a language-only Locale from an ISO code. Hindi adds the
                    // IN country, and the Chinese entries use the JDK constants, which carry CN
                    // and TW. Hebrew and Indonesian use iw and in, the legacy codes
                    // java.util.Locale has long used for those languages. Example: R.string.hindi
                    // gives a Locale with language hi and country IN, so setAppLocale stores hi
                    // and IN.
                    switch (selectedLanguageResId) {
                        case R.string.english:
                            selectedLocale = Locale.ENGLISH;
                            break;
                        case R.string.afrikaans:
                            selectedLocale = new Locale("af");
                            break;
                        case R.string.albanian:
                            selectedLocale = new Locale("sq");
                            break;
                        case R.string.amharic:
                            selectedLocale = new Locale("am");
                            break;
                        case R.string.arabic:
                            selectedLocale = new Locale("ar");
                            break;
                        case R.string.armenian:
                            selectedLocale = new Locale("hy");
                            break;
                        case R.string.azerbaijani:
                            selectedLocale = new Locale("az");
                            break;
                        case R.string.basque:
                            selectedLocale = new Locale("eu");
                            break;
                        case R.string.bengali:
                            selectedLocale = new Locale("bn");
                            break;
                        case R.string.bulgarian:
                            selectedLocale = new Locale("bg");
                            break;
                        case R.string.burmese:
                            selectedLocale = new Locale("my");
                            break;
                        case R.string.chinese_si:
                            selectedLocale = Locale.SIMPLIFIED_CHINESE;
                            break;
                        case R.string.chinese_tr:
                            selectedLocale = Locale.TRADITIONAL_CHINESE;
                            break;
                        case R.string.catalan:
                            selectedLocale = new Locale("ca");
                            break;
                        case R.string.croatian:
                            selectedLocale = new Locale("hr");
                            break;
                        case R.string.czech:
                            selectedLocale = new Locale("cs");
                            break;
                        case R.string.danish:
                            selectedLocale = new Locale("da");
                            break;
                        case R.string.dutch:
                            selectedLocale = new Locale("nl");
                            break;
                        case R.string.estonian:
                            selectedLocale = new Locale("et");
                            break;
                        case R.string.filipino:
                            selectedLocale = new Locale("fil");
                            break;
                        case R.string.finnish:
                            selectedLocale = new Locale("fi");
                            break;
                        case R.string.french:
                            selectedLocale = Locale.FRENCH;
                            break;
                        case R.string.galician:
                            selectedLocale = new Locale("gl");
                            break;
                        case R.string.georgian:
                            selectedLocale = new Locale("ka");
                            break;
                        case R.string.german:
                            selectedLocale = Locale.GERMAN;
                            break;
                        case R.string.greek:
                            selectedLocale = new Locale("el");
                            break;
                        case R.string.gurumukhi:
                            selectedLocale = new Locale("pa");
                            break;
                        case R.string.gujarati:
                            selectedLocale = new Locale("gu");
                            break;
                        case R.string.hindi:
                            selectedLocale = new Locale("hi", "IN");
                            break;
                        case R.string.hebrew:
                            selectedLocale = new Locale("iw");
                            break;
                        case R.string.hungarian:
                            selectedLocale = new Locale("hu");
                            break;
                        case R.string.indonesian:
                            selectedLocale = new Locale("in");
                            break;
                        case R.string.icelandis:
                            selectedLocale = new Locale("is");
                            break;
                        case R.string.italian:
                            selectedLocale = new Locale("it");
                            break;
                        case R.string.japanese:
                            selectedLocale = Locale.JAPANESE;
                            break;
                        case R.string.kazakh:
                            selectedLocale = new Locale("kk");
                            break;
                        case R.string.khmer:
                            selectedLocale = new Locale("km");
                            break;
                        case R.string.kannada:
                            selectedLocale = new Locale("kn");
                            break;
                        case R.string.korean:
                            selectedLocale = Locale.KOREAN;
                            break;
                        case R.string.kyrgyz:
                            selectedLocale = new Locale("ky");
                            break;
                        case R.string.lao:
                            selectedLocale = new Locale("lo");
                            break;
                        case R.string.lithuanian:
                            selectedLocale = new Locale("lt");
                            break;
                        case R.string.latvian:
                            selectedLocale = new Locale("lv");
                            break;
                        case R.string.malay:
                            selectedLocale = new Locale("ms");
                            break;
                        case R.string.malyalam:
                            selectedLocale = new Locale("ml");
                            break;
                        case R.string.marathi:
                            selectedLocale = new Locale("mr");
                            break;
                        case R.string.mongolian:
                            selectedLocale = new Locale("mn");
                            break;
                        case R.string.nepali:
                            selectedLocale = new Locale("ne");
                            break;
                        case R.string.norweignian:
                            selectedLocale = new Locale("no");
                            break;
                        case R.string.persian:
                            selectedLocale = new Locale("fa");
                            break;
                        case R.string.polish:
                            selectedLocale = new Locale("pl");
                            break;
                        case R.string.portuguese:
                            selectedLocale = new Locale("pt");
                            break;
                        case R.string.russian:
                            selectedLocale = new Locale("ru");
                            break;
                        case R.string.romanian:
                            selectedLocale = new Locale("ro");
                            break;
                        case R.string.sinhala:
                            selectedLocale = new Locale("si");
                            break;
                        case R.string.slovak:
                            selectedLocale = new Locale("sk");
                            break;
                        case R.string.slovenian:
                            selectedLocale = new Locale("sl");
                            break;
                        case R.string.spanish:
                            selectedLocale = new Locale("es");
                            break;
                        case R.string.swahili:
                            selectedLocale = new Locale("sw");
                            break;
                        case R.string.swedish:
                            selectedLocale = new Locale("sv");
                            break;
                        case R.string.tamil:
                            selectedLocale = new Locale("ta");
                            break;
                        case R.string.telugu:
                            selectedLocale = new Locale("te");
                            break;
                        case R.string.thai:
                            selectedLocale = new Locale("th");
                            break;
                        case R.string.turkish:
                            selectedLocale = new Locale("tr");
                            break;
                        case R.string.ukrainian:
                            selectedLocale = new Locale("uk");
                            break;
                        case R.string.urdu:
                            selectedLocale = new Locale("ur");
                            break;
                        case R.string.vietnamese:
                            selectedLocale = new Locale("vi");
                            break;
                        case R.string.zulu:
                            selectedLocale = new Locale("zu");
                            break;
                        default:
                            return;
                    }
                    setAppLocale(selectedLocale);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open side menu; only when the menu is already hidden does the
        // activity handle back normally.
        if (binding.sideMenuHolder.getVisibility() == View.VISIBLE) {
            binding.sideMenuHolder.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and before the binding inflates, so every view is created
        // in the saved language.
        AppUtils.applySavedLocale(getApplicationContext(), this);
        super.onCreate(savedInstanceState);

        binding = MainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        analytics = FirebaseAnalytics.getInstance(this);
        // AppRater.onLaunch runs before the launchCount check below, so that check sees the value
        // this launch leaves.
        AppRater.onLaunch(this, analytics);
        // Until this callback fires, interstitialAd is null, so taps made early launch without an
        // ad.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadInterstitialAd();
            }
        });
        // Camera and external-storage permissions are requested through PermissionHelper on every
        // onCreate, with permission_msg as the rationale. This includes recreations after a
        // language change.
        PermissionHelper.requestPermissionsWithRationale(this,
                new String[]{android.Manifest.permission.CAMERA, android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
                getString(R.string.permission_msg));
        // The language picker opens by itself only when launchCount equals 1, and its result comes
        // back through onActivityResult.
        if (AppRater.launchCount == 1){
            showLanguageDialog(null);
        }
    }

    @Override
    protected void onDestroy() {
        // Releases ads before the base class tears down the activity.
        releaseNativeAd();
        super.onDestroy();
    }

    public void rateApp(View view) {
        openStore(true);
    }

    /**
     * Shares a pitch line and a share link as plain text. The Intent goes straight to
     * startActivity, without a chooser.
     */
    public void shareApp(View view) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT,
                getResources().getString(R.string.share_pitch_line) + "   " + getResources().getString(R.string.app_share_link));
        intent.setType("text/plain");
        startActivity(intent);
    }

    public void showHelp(View view) {
        GradientDialogs.showHelpVideo(this);
    }

    /**
     * 539 is the request code onActivityResult checks; the two must stay equal or language choices
     * are ignored.
     */
    public void showLanguageDialog(View view) {
        Intent intent = new Intent(this, ChooseLanguageActivity.class);
        startActivityForResult(intent, 539);
    }
}
