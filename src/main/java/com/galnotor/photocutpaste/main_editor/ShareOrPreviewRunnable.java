/*
 * Runs on the UI thread once a save has produced a URI. In the share flow it opens a chooser for
 * an ACTION_SEND JPEG intent. Otherwise it stores a preview intent on the activity and hands the
 * launch to showInterstitialThenNext through nextAction.
 */
package com.galnotor.photocutpaste.main_editor;

import android.content.Intent;
import android.net.Uri;

import com.galnotor.photocutpaste.FinalImagePreviewActivity;
import com.galnotor.photocutpaste.R;

/** Shares directly for the share flow, or launches the preview screen with the resulting image URI. */
class ShareOrPreviewRunnable implements Runnable {
  final SaveCollageCallback callback;
  final Uri uri;

  ShareOrPreviewRunnable(SaveCollageCallback callback, Uri uri) {
    this.callback = callback;
    this.uri = uri;
  }

  @Override
  public void run() {
    if (callback.saveRunnable.share) {
      Intent sendIntent = new Intent();

      sendIntent.setAction(Intent.ACTION_SEND);
      sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
      sendIntent.putExtra
      (
      Intent.EXTRA_TEXT,
      "Created by this awesome app https://share.example/GET"
      );
      sendIntent.setType("image/jpeg");

      // createChooser shows the picker on every share, and its title comes from a string resource.
      callback.saveRunnable.activity.startActivity(Intent.createChooser(sendIntent, callback.saveRunnable.activity.getResources().getString(R.string.share_app)));
    } else {
      // The preview intent and the next step are kept as activity fields instead of being started
      // here.
      callback.saveRunnable.activity.pendingIntent = new Intent(callback.saveRunnable.activity, FinalImagePreviewActivity.class);
      callback.saveRunnable.activity.pendingIntent.putExtra("image_uri", uri);
      callback.saveRunnable.activity.nextAction = MainEditorActivity.NextAction.SHOW_PREVIEW;
      callback.saveRunnable.activity.showInterstitialThenNext();
    }

    // Reached in both branches, so the progress dialog given to the save runnable always closes.
    callback.saveRunnable.dialog.dismiss();
  }

}
