/*
 * Starts whatever activity the manifest names as launcher, as a tap on its icon would, and prints
 * the visible view tree of its window. launcherIntent builds the launch intent for this package
 * and launcherClass resolves it to a class through the package manager. HomeShellTest reuses both
 * to reach the home screen.
 */
package com.galnotor.photocutpaste;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: launches the manifest's launcher activity under Robolectric (the host here) and prints
 * what the home screen shows. Run with: mvn -B -ntp test -Dtest=HomeScreenStart
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenStart {

    /** The launcher activity's class, as the host resolves it from the manifest. */
    static Class<? extends Activity> launcherClass(Intent launcher) throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo info = context.getPackageManager().resolveActivity(launcher, 0);
        // Throws NullPointerException if nothing resolves, and ClassCastException if the named
        // class is not an Activity.
        return Class.forName(info.activityInfo.name).asSubclass(Activity.class);
    }

    static Intent launcherIntent() {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits resolution to this app's own launcher entry.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context.getPackageName());
    }

    @Test
    public void start() throws Exception {
        Intent launcher = launcherIntent();
        // setup runs the lifecycle through resume and makes the activity visible, so the printed
        // tree is the laid-out home screen.
        Activity activity = Robolectric.buildActivity(launcherClass(launcher), launcher).setup().get();
        System.out.println("Started " + activity.getClass().getName());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Ids whose top byte is 0x7f belong to the app's own resources, so only those are named;
        // framework ids and NO_ID print nothing.
        String id = view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f
                ? view.getResources().getResourceEntryName(view.getId()) : null;
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
        if (id != null || (text != null && text.length() > 0)) {
            System.out.println(indent + view.getClass().getSimpleName()
                    + (id != null ? " #" + id : "") + (text != null && text.length() > 0 ? " \"" + text + "\"" : ""));
            // The indent grows only under a printed line, so unnamed containers add no depth.
            indent = indent + "  ";
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
