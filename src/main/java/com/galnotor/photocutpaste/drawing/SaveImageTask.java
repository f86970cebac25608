/*
 * Writes one bitmap to a PNG or JPEG file under the public Pictures directory on a background
 * thread, with a non-cancelable progress dialog shown meanwhile. onPreExecute opens the dialog,
 * doInBackground writes the file and asks the media scanner to index it, and onPostExecute closes
 * the dialog. The listener is called from the scanner's completion callback rather than from
 * onPostExecute, so it can arrive after the dialog has gone.
 */
package com.galnotor.photocutpaste.drawing;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.util.MediaSaveListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class SaveImageTask extends AsyncTask<Bitmap, Object, Object> {

    private final WeakReference<Context> contextRef;

    private ProgressDialog progressDialog;
    private boolean isPng;
    private MediaSaveListener listener;
    private String folderName;

    /**
     * Defaults to PNG output with no subfolder.
     */
    public SaveImageTask(Context context, MediaSaveListener listener) {
        this(context, true, listener);
    }

    public SaveImageTask(Context context, boolean isPng, MediaSaveListener listener) {
        this(context, isPng, null, listener);
    }

    public SaveImageTask(Context context, boolean isPng, String folderName, MediaSaveListener listener) {
        contextRef = new WeakReference<>(context);
        this.listener = listener;
        this.isPng = isPng;
        this.folderName = folderName;
    }

    /**
     * Files go into the app's folder under Pictures, or into a folderName subfolder of it when one
     * is given, and the folder is created along with any missing parents. If the write fails, the
     * stack trace is printed and neither the hook nor the listener runs.
     */
    private void saveBitmap(Bitmap bitmap) {
        String mainFolderName;
        if (folderName != null) {
            mainFolderName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "PhotoCutPaste-By-ExampleStudio" + File.separator + folderName;
        } else {
            mainFolderName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "PhotoCutPaste-By-ExampleStudio";
        }

        File imageFolderFile = new File(mainFolderName);
        if (!imageFolderFile.exists()) imageFolderFile.mkdirs();

        String filename = "CPPE_IMG_" + AppUtils.getTimestamp() + (isPng ? ".png" : ".jpg");
        File resultingFile = new File(mainFolderName, filename);
        try {
            OutputStream fOutputStream = new FileOutputStream(resultingFile);
            // Quality 100 is the highest JPEG setting. PNG is lossless and ignores the quality
            // value.
            bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fOutputStream);

            fOutputStream.flush();
            fOutputStream.close();
            MediaScannerConnection.scanFile(contextRef.get(), new String[]{resultingFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    // The overridable hook runs before the listener.
                    onImageScanned(uri, path);
                    listener.onMediaSaved(uri, path);
                }
            });
        } catch (FileNotFoundException fileNotFoundException) {
            fileNotFoundException.printStackTrace();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
    }

    @Override
    protected Object doInBackground(Bitmap... bitmaps) {
        // Only the first bitmap passed to execute is saved. If none is passed, nothing is written
        // and no callback fires.
        if (bitmaps.length > 0) saveBitmap(bitmaps[0]);
        return null;
    }

    /**
     * Does nothing here. Subclasses can override it to act on the scanned uri and path.
     */
    public void onImageScanned(Uri uri, String path) {
    }

    @Override
    protected void onPostExecute(Object result) {
        progressDialog.dismiss();
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(contextRef.get(), 0);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Saving Image...");
        progressDialog.show();
        super.onPreExecute();
    }
}
