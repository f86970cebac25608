package com.galnotor.photocutpaste.main_editor;

import android.net.Uri;

import com.galnotor.photocutpaste.util.UriListener;

/** Handles the saved-file URI and routes back to the UI thread for sharing or preview. */
class SaveCollageCallback implements UriListener {
  final SaveCollageRunnable saveRunnable;

  SaveCollageCallback(SaveCollageRunnable saveRunnable) {
    this.saveRunnable = saveRunnable;
  }

  @Override
  public void onUriReady(final Uri uri) {
    // A null URI means the save failed. Both outcomes are posted to the UI thread because the
    // callback's thread is not assumed.
    if (uri != null) {
      saveRunnable.activity.runOnUiThread(new ShareOrPreviewRunnable(this, uri));
    } else {
      saveRunnable.activity.runOnUiThread(new SaveErrorToastRunnable(this));
    }
  }

}
