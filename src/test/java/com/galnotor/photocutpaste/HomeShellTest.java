/*
 * Drives the home screen and the screens around it under Robolectric. It covers the side menu,
 * language chooser, settings, store, share and help intents, permission requests, the
 * launch-counting rate prompt, the final preview and the stored locale. Each test starts the
 * launcher through HomeScreenStart's helpers or AppStartTest.startHome, clicks views or calls the
 * activity's handlers, then idles the main looper. Only after that does it read the next started
 * activity, dialog, preference or log, because dialog clicks, results and recreation are posted
 * there. The helpers wrap that idling.
 */
package com.galnotor.photocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galnotor.photocutpaste.util.PreferenceHelper;
import com.galnotor.photocutpaste.views.CropImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowResolveInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/** The home screen and its shell: side menu, language, settings, store, share, help, permissions, rate prompt, final preview. */
@RunWith(RobolectricTestRunner.class)
public class HomeShellTest {

    /**
     * Expected web form of the app's store page for rating; the app uses it while the store
     * package is not installed (see installStore).
     */
    private static final String WEB_DETAILS = "https://play.google.com/store/apps/details?id=com.galnotor.photocutpaste";

    /**
     * Builds the manifest's launcher rather than a fixed class, then idles the main looper so
     * posted work such as the language request, dialogs and permission requests has happened. The
     * cast throws if the launcher is not MainActivity.
     */
    private static MainActivity launch() throws Exception {
        Intent launcher = HomeScreenStart.launcherIntent();
        MainActivity home = (MainActivity) Robolectric.buildActivity(HomeScreenStart.launcherClass(launcher), launcher).setup().get();
        shadowOf(home.getMainLooper()).idle();
        return home;
    }

    /**
     * Idles first because starts may be posted. Each call takes one started intent, so calls must
     * follow the order in which the activity started them; null means none is left.
     */
    private static Intent next(Activity activity) {
        shadowOf(activity.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Registers a package under the store's package name, so that afterwards rate and more-apps go
     * to the store app's own scheme instead of the web.
     */
    private static void installStore(Context context) {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        store.applicationInfo.packageName = store.packageName;
        shadowOf(context.getPackageManager()).installPackage(store);
    }

    /** Clicks a dialog button; AlertDialog hands the click on through the main looper. */
    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(dialog.getContext().getMainLooper()).idle();
    }

    /**
     * Preferences file where the rate prompt keeps launch_count and dontshowagain; tests read and
     * seed it directly.
     */
    private static SharedPreferences rater() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
    }

    @Test
    public void sideMenuShowsHidesClosesOnBackAndOpensStoreDestinations() throws Exception {
        MainActivity home = AppStartTest.startHome();
        View menu = home.findViewById(R.id.side_menu_holder);
        View menuButton = home.findViewById(R.id.button_menu);
        menuButton.performClick();
        // Each press of the menu button toggles the holder between shown and GONE.
        assertTrue(menu.isShown());
        menuButton.performClick();
        assertEquals(View.GONE, menu.getVisibility());

        menuButton.performClick();
        // Back with the menu open only hides it; the activity stays.
        home.onBackPressed();
        assertEquals(View.GONE, menu.getVisibility());
        assertFalse(home.isFinishing());
        menuButton.performClick();
        ((ViewGroup) menu).getChildAt(1).performClick(); // the dimmed part: hideSideMenu
        assertEquals(View.GONE, menu.getVisibility());

        // the store destinations of launchSelectedScreen (the screens: AppStartTest)
        home.findViewById(R.id.more_apps_home).performClick();
        // The home button and the side-menu entry give the same search address, with + between
        // words.
        assertEquals("http://play.google.com/store/search?q=pub:Example+Studio", next(home).getDataString());
        menuButton.performClick();
        home.findViewById(R.id.sideMenuMoreApps).performClick();
        assertEquals("http://play.google.com/store/search?q=pub:Example+Studio", next(home).getDataString());
        menuButton.performClick();
        home.findViewById(R.id.sideMenuRateApp).performClick();
        Intent rate = next(home);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(WEB_DETAILS, rate.getDataString());
        // Rating from the side menu also hides the menu.
        assertEquals(View.GONE, menu.getVisibility());

        // With the menu closed, back finishes the home screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void languageChosenOnFirstLaunchIsStoredAndAppliedByEveryScreen() throws Exception {
        MainActivity home = launch();
        ShadowActivity.IntentForResult ask = shadowOf(home).getNextStartedActivityForResult();
        // The first-launch request and the menu request both carry 539, so one result code covers
        // both routes.
        assertEquals(539, ask.requestCode);
        assertEquals(ChooseLanguageActivity.class.getName(), ask.intent.getComponent().getClassName());
        home.findViewById(R.id.button_menu).performClick();
        home.findViewById(R.id.sideMenuLanguage).performClick();
        ShadowActivity.IntentForResult fromMenu = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(539, fromMenu.requestCode);
        assertEquals(ChooseLanguageActivity.class.getName(), fromMenu.intent.getComponent().getClassName());

        // The chooser is built from the very intent home started, as the system would launch it.
        ChooseLanguageActivity chooser = Robolectric.buildActivity(ChooseLanguageActivity.class, ask.intent).setup().get();
        ListView list = chooser.findViewById(R.id.list_view_language);
        // 68 rows with English first; row 21 is French.
        assertEquals(68, list.getAdapter().getCount());
        assertEquals("English", ((TextView) list.getChildAt(0).findViewById(R.id.language_title_text_view)).getText().toString());
        // The adapter makes this French row fresh, outside the list, and clicking its layout still
        // decides what done returns, so the choice is kept apart from the list's own child views.
        View french = list.getAdapter().getView(21, null, list);
        assertEquals("Français", ((TextView) french.findViewById(R.id.language_title_text_view)).getText().toString());
        french.findViewById(R.id.language_layout).performClick();
        chooser.done(null);
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        Intent result = shadowOf(chooser).getResultIntent();
        // done returns RESULT_OK with the chosen string resource id under
        // selected_language_res_id.
        assertEquals(R.string.french, result.getIntExtra("selected_language_res_id", 0));

        // Delivering the result stores the language code and the set flag. Idling then lets the
        // home screen recreate itself, which destroys this instance and sets the default locale.
        shadowOf(home).receiveResult(ask.intent, Activity.RESULT_OK, result);
        SharedPreferences lang = home.getSharedPreferences("lang_pref", Context.MODE_PRIVATE);
        assertEquals("fr", lang.getString("lang_code", null));
        assertTrue(lang.getBoolean("is_lang_set", false));

        shadowOf(home.getMainLooper()).idle();
        assertTrue(home.isDestroyed()); // recreated
        assertEquals("fr", Locale.getDefault().getLanguage());

        // cancel returns nothing
        ChooseLanguageActivity again = Robolectric.buildActivity(ChooseLanguageActivity.class).setup().get();
        // This chooser was built with no intent, unlike the one above; its cancel still finishes
        // with no data.
        again.cancel(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
        assertNull(shadowOf(again).getResultIntent());
    }

    /**
     * Sends a real down and up at the row's centre in window coordinates through the activity, so
     * the list's own touch path sets the pressed and selected state. The clock then moves 100 ms
     * so that click work posted with a delay runs.
     */
    private static void tapRow(Activity activity, View row) {
        int[] at = new int[2];
        row.getLocationInWindow(at);
        float x = at[0] + row.getWidth() / 2f, y = at[1] + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    private static int shownColour(View view) {
        // Reads the colour the background shows in its current state; it throws unless that
        // state's drawable is a ColorDrawable.
        return ((android.graphics.drawable.ColorDrawable) view.getBackground().getCurrent()).getColor();
    }

    @Test
    public void tappedLanguageRowShowsAsChosenAndTheOneBeforeGoesPlain() throws Exception {
        MainActivity home = launch();
        ChooseLanguageActivity chooser = Robolectric.buildActivity(ChooseLanguageActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().visible().get();
        ListView list = chooser.findViewById(R.id.list_view_language);
        tapRow(chooser, list.getChildAt(1));
        tapRow(chooser, list.getChildAt(3));
        View chosen = list.getChildAt(3).findViewById(R.id.language_layout);
        View before = list.getChildAt(1).findViewById(R.id.language_layout);
        // Selection moves: the second tap selects row 3 with the highlight colour and returns row
        // 1 to transparent.
        assertTrue(chosen.isSelected());
        assertEquals(chooser.getColor(R.color.row_selected_bg), shownColour(chosen));
        assertFalse(before.isSelected());
        assertEquals(android.graphics.Color.TRANSPARENT, shownColour(before));
    }

    /**
     * Draws the view onto a fresh bitmap of its size and returns Robolectric's text record of the
     * draw calls, which the magnifier test searches.
     */
    private static String drawn(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        return ShadowCanvas.visualize(canvas);
    }

    @Test
    public void magnifierSettingIsStoredAndReadBackDuringManualCut() throws Exception {
        MainActivity home = AppStartTest.startHome();
        home.findViewById(R.id.button_menu).performClick();
        home.findViewById(R.id.side_menu_setting).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next(home)).setup().get();
        CompoundButton magnify = settings.findViewById(R.id.toggle_setting_magnify_glass);
        // The toggle starts checked; one click turns it off and writes false under
        // crop_magnify_key in sharedPrefKey, which PreferenceHelper reads back the same.
        assertTrue(magnify.isChecked());
        magnify.performClick();
        assertFalse(PreferenceHelper.getBooleanPref(settings, "crop_magnify_key"));
        assertFalse(settings.getSharedPreferences("sharedPrefKey", Context.MODE_PRIVATE).getBoolean("crop_magnify_key", true));
        settings.back(null);
        assertTrue(settings.isFinishing());

        home.findViewById(R.id.cut_photo).performClick();
        ManualCutActivity cut = Robolectric.buildActivity(ManualCutActivity.class, next(home)).setup().get();
        // The cut screen opens a picker dialog first; its gallery button starts the pick for a
        // result.
        ShadowDialog.getLatestDialog().findViewById(R.id.gallery_pick_btn).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(cut).getNextStartedActivityForResult();
        File photo = new File(cut.getCacheDir(), "photo.png");
        // A 300x400 photo is written to the cache and returned as a file Uri, as a gallery pick
        // would return it.
        Bitmap bitmap = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(cut).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        CropImageView view = cut.findViewById(R.id.cropImageView1);
        // Three drawings: before any touch, during a press with the setting off, and during the
        // same press after the setting is turned on.
        String idle = drawn(view);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        String off = drawn(view);
        String magnifier = "Bitmap (128 x 145)"; // 40% of the 320x361 view around the touch
        assertFalse(idle.contains(magnifier));
        assertFalse(off.contains(magnifier));
        // A second settings screen turns the setting back on while the press is still down. The
        // next draw shows the magnifier, so the view reads the setting each time it draws, not
        // once at the press.
        Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .<CompoundButton>findViewById(R.id.toggle_setting_magnify_glass).performClick();
        assertTrue(PreferenceHelper.getBooleanPref(settings, "crop_magnify_key"));
        String on = drawn(view);
        assertTrue(on.contains(magnifier));
    }

    @Test
    public void storeShareAndHelpOpenTheirIntents() throws Exception {
        MainActivity home = AppStartTest.startHome();
        // Without the store package both links are web addresses, and this more-apps search has a
        // space where the home and menu buttons have +; after installStore both use the store
        // app's scheme.
        home.rateApp(null);
        assertEquals(WEB_DETAILS, next(home).getDataString());
        home.moreApps(null);
        assertEquals("http://play.google.com/store/search?q=pub:Example Studio", next(home).getDataString());
        installStore(home);
        home.rateApp(null);
        assertEquals("market://details?id=com.galnotor.photocutpaste", next(home).getDataString());
        home.moreApps(null);
        assertEquals("market://search?q=pub:Example Studio", next(home).getDataString());

        home.shareApp(null);
        Intent share = next(home);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Share text is the pitch line, three spaces, then the share link string.
        assertEquals(home.getString(R.string.share_pitch_line) + "   " + home.getString(R.string.app_share_link),
                share.getStringExtra(Intent.EXTRA_TEXT));

        home.findViewById(R.id.help_button).performClick();
        AlertDialog help = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(help.isShowing());
        // While nothing can open the video app's scheme, help's positive button opens the web
        // video; once a resolver for that scheme is added, the same button opens the app link.
        click(help, AlertDialog.BUTTON_POSITIVE);
        assertEquals("http://www.youtube.com/watch?v=qyjogSG77XM&t=0m0s", next(home).getDataString());
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:qyjogSG77XM?t=0m0s")),
                ShadowResolveInfo.newResolveInfo("YouTube", "com.google.android.youtube", "com.google.android.youtube.UrlActivity"));
        home.showHelp(null);
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("vnd.youtube:qyjogSG77XM?t=0m0s", next(home).getDataString());
    }

    @Test
    public void permissionsAreAskedWithRationaleOnlyWhereDue() throws Exception {
        MainActivity plain = launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With no rationale due, launch asks at once under code 56 and shows no dialog.
        assertEquals(56, shadowOf(plain).getLastRequestedPermission().requestCode);

        // The rationale flag set here stays for the rest of this test, so both later launches show
        // the dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        MainActivity home = launch();
        assertNull(shadowOf(home).getLastRequestedPermission());
        // The rationale dialog comes first and no request is made until its positive button, which
        // then asks for camera and storage together under the same code.
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.permission_msg), shadowOf(rationale).getMessage().toString());
        click(rationale, AlertDialog.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertEquals(56, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[1]);

        MainActivity declined = launch();
        // Declining the rationale asks for nothing.
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertNull(shadowOf(declined).getLastRequestedPermission());
    }

    @Test
    public void ratePromptCountsLaunchesOffersRateOrRemindAndStopsForGood() throws Exception {
        launch();
        launch();
        // Each launch adds one to launch_count; two launches show no prompt.
        assertEquals(2, rater().getLong("launch_count", 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Seeded to 3, the next launch counts 4 and the prompt appears with rate and remind
        // buttons and the neutral one hidden; remind later closes it without setting
        // dontshowagain.
        rater().edit().putLong("launch_count", 3).commit();
        launch();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate Photo Cut Paste", offer.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("Remind me later", offer.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        assertEquals(View.GONE, offer.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        click(offer, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(offer.isShowing());
        assertFalse(rater().getBoolean("dontshowagain", false));

        // Seeded to 6, the seventh launch shows a new prompt that now offers No, thanks; choosing
        // it sets dontshowagain.
        rater().edit().putLong("launch_count", 6).commit();
        launch();
        AlertDialog seventh = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(seventh != offer && seventh.isShowing());
        assertEquals("No, thanks", seventh.getButton(AlertDialog.BUTTON_NEUTRAL).getText().toString());
        click(seventh, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(rater().getBoolean("dontshowagain", false));
        // The eighth launch still counts but shows nothing new, since the latest dialog is still
        // the seventh's.
        launch();
        assertEquals(8, rater().getLong("launch_count", 0));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == seventh);

        // Cleared and seeded again. Started activities and logs are cleared so that next() and
        // get(0) see only what the rate button causes: the web store page, the stop flag and one
        // analytics event.
        rater().edit().clear().putLong("launch_count", 3).commit();
        MainActivity home = launch();
        shadowOf(home).clearNextStartedActivities();
        ShadowLog.clear();
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(WEB_DETAILS, next(home).getDataString());
        assertTrue(rater().getBoolean("dontshowagain", false));
        assertEquals("logEvent dialog_rate null", ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg);
    }

    @Test
    public void finalPreviewShowsSharesRatesAndInvites() throws Exception {
        AppStartTest.startHome(); // as a new process: FileProvider's roots are this test's folders
        Context context = RuntimeEnvironment.getApplication();
        File saved = new File(context.getCacheDir(), "saved.png");
        Bitmap bitmap = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff00aa00);
        try (FileOutputStream out = new FileOutputStream(saved)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = Uri.fromFile(saved);
        FinalImagePreviewActivity byPath = Robolectric.buildActivity(FinalImagePreviewActivity.class,
                new Intent(context, FinalImagePreviewActivity.class).putExtra("image", saved.getPath())).setup().get();
        // a file path is shared as a content link (a file link throws on Android 7 and later)
        byPath.findViewById(R.id.imageButtonShareCollage).performClick();
        Uri link = ((Intent) next(byPath).getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", link.getScheme());
        // The shared link is read back through the content resolver and decodes to the saved
        // 120-pixel-wide image, so it points at the saved file.
        assertEquals(120, BitmapFactory.decodeStream(context.getContentResolver().openInputStream(link)).getWidth());

        FinalImagePreviewActivity preview = Robolectric.buildActivity(FinalImagePreviewActivity.class,
                new Intent(context, FinalImagePreviewActivity.class).putExtra("image_uri", uri)).setup().get();
        // Given image_uri, the preview stays open after idling, logs the unsuccessful task under
        // PHOTO_CUT and shows the 120x80 image.
        shadowOf(preview.getMainLooper()).idle();
        assertFalse(preview.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("PHOTO_CUT").stream()
                .anyMatch(log -> log.msg.equals("onComplete: The task was not successful"))); // the review stand-in declined
        Bitmap shown = ((BitmapDrawable) ((ImageView) preview.findViewById(R.id.afterSaveMainImage)).getDrawable()).getBitmap();
        assertEquals(120, shown.getWidth());
        assertEquals(80, shown.getHeight());

        preview.findViewById(R.id.imageButtonShareCollage).performClick();
        Intent chooser = next(preview);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The chooser wraps an ACTION_SEND carrying the Uri that was passed in.
        assertEquals(uri, share.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue((share.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0); // set as the chooser starts

        preview.findViewById(R.id.imageButtonRateApp).performClick();
        assertEquals(WEB_DETAILS, next(preview).getDataString());
        preview.findViewById(R.id.imageButtonMoreApps).performClick();
        assertEquals("http://play.google.com/store/search?q=pub:Example+Studio", next(preview).getDataString());
        preview.findViewById(R.id.imageButtonInviteFriends).performClick();
        Intent invite = next(preview);
        assertEquals(Intent.ACTION_CHOOSER, invite.getAction());
        assertEquals("text/plain", ((Intent) invite.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
        // After the last of these clicks the preview is finishing.
        assertTrue(preview.isFinishing());
    }

    @Test
    public void everyScreenAppliesTheStoredLocaleBeforeItInflates() {
        // Hindi with India is stored before any screen is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("lang_pref", Context.MODE_PRIVATE).edit()
                .putString("lang_code", "hi").putString("country_code", "IN").commit();
        Class<?>[] screens = {MainActivity.class, ChooseLanguageActivity.class, SettingsActivity.class, ManualCutActivity.class,
                MyCollectionActivity.class, AutoFaceCutActivity.class, BodyDetectActivity.class, FaceSwapActivity.class,
                com.galnotor.photocutpaste.photomirror.MirrorActivity.class, com.galnotor.photocutpaste.main_editor.MainEditorActivity.class,
                FinalImagePreviewActivity.class};
        for (Class<?> screen : screens) {
            // The default is reset to US before each screen, so each must apply the stored locale
            // itself rather than inherit it from the screen before.
            Locale.setDefault(Locale.US);
            // Only create runs, so the locale must be in place by the end of onCreate; the content
            // view's resources show what the inflated layout used, and the screen's name labels a
            // failure.
            Activity activity = Robolectric.buildActivity(screen.asSubclass(Activity.class)).create().get();
            Locale shown = activity.findViewById(android.R.id.content).getResources().getConfiguration().getLocales().get(0);
            assertEquals(screen.getSimpleName(), new Locale("hi", "IN"), shown);
            assertEquals(new Locale("hi", "IN"), Locale.getDefault());
        }
    }
}
