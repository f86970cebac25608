/*
 * Requests runtime permissions, first showing a dialog with the given message when a rationale is
 * due for at least one of them. Then the request is made only on Ok; Cancel closes the dialog
 * without one. The outcome reaches the activity's onRequestPermissionsResult with request code 56.
 */
package com.galnotor.photocutpaste.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

public class PermissionHelper {

    public static void requestPermissionsWithRationale(Activity activity, String[] permissions, String msg) {
        boolean shouldShowRationale = false;
        for (int i = 0; i < permissions.length; i++) {
            // This is true only after an earlier denial, so a first request goes straight to the
            // system prompt.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]))
                shouldShowRationale = true;
        }
        if (shouldShowRationale) {
            AlertDialog alertDialog = new AlertDialog.Builder(activity).create();
            alertDialog.setMessage(msg);
            alertDialog.setTitle("Permissions Required");
            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ActivityCompat.requestPermissions(activity, permissions, 56);
                }
            });
            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialog.show();
        } else {
            ActivityCompat.requestPermissions(activity, permissions, 56);
        }
    }
}
