/*
 * Builds a timestamped JPEG name, logs a JSON description of the poster and captures the editing
 * layout as a bitmap. It then passes the bitmap to the picture-saving utility along with a
 * SaveCollageCallback that wraps this runnable, so the callback can later read its activity, share
 * flag and dialog.
 */
package com.galnotor.photocutpaste.main_editor;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.util.Log;

import com.galnotor.photocutpaste.util.AppUtils;

import java.io.File;

/** Captures the collage layout as bitmap, saves it, then shows share/preview UI. */
class SaveCollageRunnable implements Runnable {
  final MainEditorActivity activity;
  final boolean share;
  /**
   * Not dismissed here; the UI-thread runnable that the save callback posts dismisses it, on
   * success or on failure.
   */
  final ProgressDialog dialog;

  SaveCollageRunnable(MainEditorActivity activity, boolean share, ProgressDialog dialog) {
    this.activity = activity;
    this.share = share;
    this.dialog = dialog;
  }

  @Override
  public void run() {
    // Share saves carry an extra share marker before the timestamp, so the two flows give distinct
    // file names.
    final String fileName =
        (share ? ("CPPE_IMG__share" + AppUtils.getTimestamp()) : ("CPPE_IMG_" + AppUtils.getTimestamp()))
            + ".jpg";

    final String posterJson = activity.buildPosterJson(fileName);
    Log.d("PHOTO_CUT", "run: Poster saved with file Name : " + fileName);
    Log.d("PHOTO_CUT", "run: Data  : " + posterJson);
    final Bitmap imageBmp = activity.captureWithBorder(activity.binding.editingLayout);

    AppUtils.saveBitmapToPictures("PhotoCutPaste-By-ExampleStudio" + File.separator + "CollagePhotos", fileName, imageBmp, activity.getApplicationContext(),new SaveCollageCallback(this));
  } // end run

}
