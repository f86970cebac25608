/*
 * Launches the app the way the home-screen launcher would, then clicks every home tile and
 * side-menu item and checks which activity each one starts. startHome is also the entry point for
 * the other test classes. It clears FileProvider's cached roots and builds the launcher's activity
 * through setup(). It then runs the main looper and drops any intents started while opening, so
 * later checks see only what their own clicks start. Each target screen is then built on its own
 * to show that it survives creation.
 */
package com.galnotor.photocutpaste;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.core.content.FileProvider;

import com.galnotor.photocutpaste.main_editor.MainEditorActivity;
import com.galnotor.photocutpaste.photomirror.MirrorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Map;

/** The app starts from its manifest on the home screen, and every home tile and side-menu item opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Returns the resumed home screen with no pending started intents. The cast throws
     * ClassCastException unless the launcher entry resolves to MainActivity.
     */
    static MainActivity startHome() throws Exception {
        // Each test has its own app folders, but the host keeps FileProvider's roots from the first
        // test that used it: forget them, as a new process would.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection has to open it, and get(null) reads it
        // without an instance.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        Intent launcher = HomeScreenStart.launcherIntent();
        // setup() drives create, start, post-create, resume and visible, so the views are laid out
        // and can be clicked.
        Activity home = Robolectric.buildActivity(HomeScreenStart.launcherClass(launcher), launcher).setup().get();
        // Runs work that was posted during startup, so anything it starts is recorded before the
        // next line discards it.
        shadowOf(home.getMainLooper()).idle();
        shadowOf(home).clearNextStartedActivities();
        return (MainActivity) home;
    }

    @Test
    public void homeStartsFromLauncherAndEachTileAndMenuItemOpensItsScreen() throws Exception {
        MainActivity home = startHome();
        assertTrue(home.findViewById(R.id.photo_collage).isShown());

        // Each row holds a home tile id, a side-menu item id and the activity both must open. The
        // settings row has null for the tile because it is reached only from the side menu.
        Object[][] entries = {
                {R.id.photo_collage, R.id.sideMenuPhotoCollage, MainEditorActivity.class},
                {R.id.cut_photo, R.id.sideMenuCutPhoto, ManualCutActivity.class},
                {R.id.crop_collection, R.id.sideMenuCutOuts, MyCollectionActivity.class},
                {null, R.id.side_menu_setting, SettingsActivity.class},
                {R.id.mirror_photo, R.id.sideMenuMirrorPhoto, MirrorActivity.class},
                {R.id.face_swap, R.id.sideMenuFaceSwap, FaceSwapActivity.class},
                {R.id.auto_face_cut, R.id.sideMenuAutoFaceCut, AutoFaceCutActivity.class},
                {R.id.auto_background_cut, R.id.sideMenuPortraitCut, BodyDetectActivity.class},
        };
        ShadowActivity shadow = shadowOf(home);
        for (Object[] entry : entries) {
            // i = 0 clicks the tile and i = 1 the menu item. Null ids are skipped, so the settings
            // row is clicked once.
            for (int i = 0; i < 2; i++) {
                if (entry[i] == null) {
                    continue;
                }
                View view = home.findViewById((Integer) entry[i]);
                // Side-menu items are only shown once the menu button has opened the menu, so it
                // is clicked before the isShown check and the item click.
                if (i == 1) {
                    home.findViewById(R.id.button_menu).performClick();
                    assertTrue(view.isShown());
                }
                view.performClick();
                shadowOf(home.getMainLooper()).idle();
                // getNextStartedActivity also removes the intent, so each click is checked against
                // only the intent it started.
                Intent started = shadow.getNextStartedActivity();
                assertNotNull("nothing opened for " + entry[2], started);
                assertEquals(((Class<?>) entry[2]).getName(), started.getComponent().getClassName());
                // Either path must leave the side-menu holder GONE, so the menu is closed again
                // before the next row.
                assertEquals(View.GONE, home.findViewById(R.id.side_menu_holder).getVisibility());
            }
            // the screen gets through onCreate, onStart and onResume
            ActivityController<?> screen = Robolectric.buildActivity((Class<? extends Activity>) entry[2],
                    new Intent(home, (Class<?>) entry[2])).setup();
            shadowOf(home.getMainLooper()).idle();
            // This fails only when the screen's window is not shown and the screen has also
            // finished itself during setup.
            assertTrue(screen.get().getWindow().getDecorView().isShown() || !screen.get().isFinishing());
        }
    }
}
