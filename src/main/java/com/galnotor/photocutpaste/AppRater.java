/*
 * Counts app launches in the "apprater" preferences and, from the fourth launch on, shows a dialog
 * asking the user to rate the app. The dialog keeps coming back until the user rates it or, from
 * the seventh launch, chooses not to be reminded. Each check raises the stored count and commits
 * it. When finish is set, the context must be an Activity; it is finished at once when no dialog
 * is shown, or when the dialog is dismissed.
 */
package com.galnotor.photocutpaste;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.galnotor.photocutpaste.util.AppUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AppRater {

    /**
     * Static copy of the count from the latest check; showRateDialog reads it to decide whether to
     * add the do-not-remind button.
     */
    public static long launchCount;

    public static void onLaunch(Context mContext,FirebaseAnalytics firebaseAnalytics) {
        checkRateConditions(mContext,false,firebaseAnalytics);
    }

    public static void checkRateConditions(final Context mContext,final boolean finish,FirebaseAnalytics firebaseAnalytics) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        // The count rises on every call, even once the dialog is turned off, and is written by the
        // commit at either exit.
        launchCount = prefs.getLong("launch_count", 0);
        launchCount++;
        editor.putLong("launch_count", launchCount);

        if (prefs.getBoolean("dontshowagain", false)) {
            if (finish) {
                ((Activity) mContext).finish();
            }
            editor.commit();
            return;
        }

        // A stored 0 means no first launch has been recorded yet, so the current time is saved on
        // the first check.
        Long firstLaunchDate = prefs.getLong("date_firstlaunch", 0);

        if (firstLaunchDate == 0) {
            firstLaunchDate = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", firstLaunchDate);
        }

        if (launchCount >= 4) {
            // The delay added to the first launch time is zero, so once the count reaches 4 the
            // dialog shows on every check until dontshowagain is set.
            if (System.currentTimeMillis() >= firstLaunchDate + 0) {
                showRateDialog(mContext, editor,finish,firebaseAnalytics);
            }
        } else {
            if (finish) {
                ((Activity) mContext).finish();
            }
        }
        editor.commit();
    }

    private static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor,final boolean finish,final FirebaseAnalytics firebaseAnalytics) {
        final String title = mContext.getString(R.string.rate_app_name);
        String message = mContext.getString(R.string.greet_text);
        String remindLaterMsg = mContext.getString(R.string.remind_later);
        String doNotRemindMsg = mContext.getString(R.string.do_not_remind);
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setTitle(title);
        dialog.setMessage(message);

        final AlertDialog finalDialog = dialog;
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, title, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (firebaseAnalytics != null) {
                    firebaseAnalytics.logEvent("dialog_rate",null);
                }//Logs an app event.

                // Commits through the same editor the caller commits after show(); once this flag
                // is stored, every later check returns before the dialog.
                if (editor != null) {
                    editor.putBoolean("dontshowagain", true);
                    editor.commit();
                }

                AppUtils.openPlayStore(mContext, true);
                finalDialog.dismiss();
            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, remindLaterMsg, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                finalDialog.dismiss();
            }
        });

        // Counts above 6, that is from the seventh launch on, add a third button that turns the
        // dialog off without rating.
        if (launchCount > 6) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, doNotRemindMsg, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (editor != null) {
                        editor.putBoolean("dontshowagain", true);
                        editor.commit();
                    }
                    finalDialog.dismiss();
                }
            });
        }
        if (finish) {
            // With finish set, the activity closes only when the dialog goes away, whichever
            // button dismissed it.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                public void onDismiss(DialogInterface dialog) {
                    ((Activity) mContext).finish();
                }
            });
        }

        dialog.show();

    }
}
