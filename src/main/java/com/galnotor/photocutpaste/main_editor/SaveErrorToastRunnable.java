package com.galnotor.photocutpaste.main_editor;

import android.widget.Toast;

import com.galnotor.photocutpaste.R;

/** Shows a save-failure toast on the UI thread and closes the progress dialog. */
class SaveErrorToastRunnable implements Runnable {
  final SaveCollageCallback callback;

  SaveErrorToastRunnable(SaveCollageCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    // Toasts need the UI thread, which is why SaveCollageCallback posts this through
    // runOnUiThread.
    Toast.makeText(callback.saveRunnable.activity, R.string.image_save_error, Toast.LENGTH_SHORT).show();
    callback.saveRunnable.dialog.dismiss();
  }

}
