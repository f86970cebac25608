/*
 * Gets one image from a path or URI passed by a calling activity, a shared or viewed URI, the
 * camera, or a content picker. It decodes the image scaled down toward the screen size and shows
 * it in a new CropView inside the cropViewLayout container. Radio buttons pick an aspect ratio
 * code, and buttons rotate or flip the image. SaveTask turns the crop into the static
 * croppedBitmap. When the activity was started for a result, it reports RESULT_OK and stores a
 * temp file path in sourcePath; otherwise it hands the bitmap to NewEditScreen through static
 * fields.
 */
package com.galnotor.photocutpaste.crop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.updated.NewEditScreen;
import com.galnotor.photocutpaste.util.BitmapUtils;
import com.galnotor.photocutpaste.util.AppUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CropActivity extends Activity {
    private CropView cropView;
    private Bitmap bitmap;
    /**
     * Set by loadImage to the loaded path, or null for URI input; replaced by the saved temp file
     * path after a crop that was started for a result.
     */
    public static String sourcePath;
    public static Uri sourceUri;
    /**
     * Written on SaveTask's background thread and read in onPostExecute on the UI thread.
     */
    public static Bitmap croppedBitmap;

    /**
     * Set true only in onCreate when a calling activity exists; it chooses the cancel and save
     * branches.
     */
    private boolean launchedForResult = false;
    /**
     * Filled before the camera starts and read back for request 527, because the camera writes to
     * EXTRA_OUTPUT and returns no path in its result.
     */
    private String cameraImagePath;

    /**
     * createTempFile adds random characters after the prefix, so two captures in the same second
     * still get distinct files in the app-specific external Pictures folder.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        cameraImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Nothing is launched if no camera app resolves or the file can't be created; the activity
     * then stays open with no loaded image. Request code 527 is matched in onActivityResult.
     */
    private void dispatchCameraIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // getUriForFile throws IllegalArgumentException if the authority string has no
                // matching FileProvider configuration.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.galnotor.photocutpaste.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, 527);
            }
        }
    }

    /**
     * A non-null path takes priority over the URI, and both decode against the display's pixel
     * size. If URI decoding throws, bitmap keeps its earlier value, such as the launcher icon set
     * in onCreate.
     */
    private void loadImage(String path, Uri imageUri) {
        sourcePath = path;
        sourceUri = imageUri;

        if(path != null)
            bitmap = BitmapUtils.getSmallBitmap(path, AppUtils.getSystemDisplayMetrics().widthPixels, AppUtils.getSystemDisplayMetrics().heightPixels);
        else if (imageUri != null) {
            try {
                bitmap = BitmapUtils.decodeSampledBitmapFromUri(this, imageUri, AppUtils.getSystemDisplayMetrics().widthPixels, AppUtils.getSystemDisplayMetrics().heightPixels);
            } catch(Exception e) {
                Log.e("PHOTO_CUT", "loadNormalBitmap Exception while loading Image ... : "+e);
            }
        }


        cropView = new CropView(getApplicationContext(), bitmap);
        LinearLayout cropViewContainer = findViewById(R.id.cropViewLayout);
        // Removing old children keeps exactly one CropView in the container when an image is
        // loaded a second time.
        cropViewContainer.removeAllViews();
        cropViewContainer.addView(cropView);
        // 0 = free aspect ratio
        cropView.setAspectRatio(0);
    }

    private void setupRatioListener() {
        RadioGroup ratioRG = findViewById(R.id.radioGroupSelection);
        ratioRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // These are integer codes for CropView: 1 for the 1:1 button, 2 for 3:2, 3 for
                // 4:3, and 0 for custom, the same free mode loadImage starts with.
                switch (checkedId) {
                    case R.id.radio1x1:
                        cropView.setAspectRatio(1);
                        break;
                    case R.id.radio3x2:
                        cropView.setAspectRatio(2);
                        break;
                    case R.id.radio4x3:
                        cropView.setAspectRatio(3);
                        break;
                    case R.id.radioCustom:
                        cropView.setAspectRatio(0);
                        break;
                }

            }
        });
    }

    /**
     * Finishes first, then drops the references to the view and bitmap.
     */
    private void finishCrop(int resultCode) {
        finish();
        clearBitmaps();
    }

    public void cancel(View view) {
        // A caller waiting for a result receives RESULT_CANCELED; other launches simply close.
        if (launchedForResult) {
            setResult(RESULT_CANCELED);
            finish();
        } else
            finishCrop(RESULT_CANCELED);
    }

    public void clearBitmaps() {
        cropView = null;
        bitmap = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as backing out of the picker or camera, skips to finish at the
        // end.
        if(resultCode == RESULT_OK) {
            try {
                switch (requestCode) {
                    // Request 526 is the content picker; a null URI returns without finishing.
                    case 526:
                        Uri uri = data.getData();
                        if (uri != null) {
                            loadImage(null, uri);
                        }
                        return;
                    case 527:
                        // The camera wrote into the file made by createImageFile, so its stored
                        // path is decoded.
                        loadImage(cameraImagePath, null);
                        return;
                    default:
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_image_not_fetched), Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_image_not_fetched), Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_layout);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setupRatioListener();
        // A placeholder keeps bitmap non-null until an image is loaded.
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        // getCallingActivity is non-null only when this activity was started with
        // startActivityForResult.
        if (getCallingActivity() != null) {
            if(getIntent().hasExtra("image")) {
                loadImage(getIntent().getStringExtra("image"), null);
            } else if(getIntent().hasExtra("image_uri")) {
                loadImage(null, getIntent().getParcelableExtra("image_uri"));
            }
            launchedForResult = true;
        } else {
            try {
                // SEND reads the EXTRA_STREAM URI and VIEW reads the intent data; any other action
                // loads nothing. Any exception here only shows a toast.
                if(getIntent().getAction() != null) {
                    if(getIntent().getAction().equals(Intent.ACTION_SEND)) {
                        Uri imgUri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                        Log.d("DEBUG", "onCreate Image path : " + imgUri);
                        loadImage(null, imgUri);
                    } else if(getIntent().getAction().equals(Intent.ACTION_VIEW)) {
                        loadImage(null, getIntent().getData());
                    }
                } else {
                // With no action, the boolean extra chooses between the camera and the image
                // picker.
                if(getIntent().getBooleanExtra("from camera", false))
                    dispatchCameraIntent();
                else {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    if (intent.resolveActivity(getPackageManager()) != null)
                        startActivityForResult(intent, 526);
                }
                }

            } catch(Exception e) {
                Toast.makeText(this, getString(R.string.error_image_not_fetched), Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void rotateLeft(View view) {
        cropView.rotateLeft();
    }

    public void rotateRight(View view) {
        cropView.rotateRight();
    }

    public void flipHorizontal(View view) {
        // Scale factors: -1 on x mirrors left to right, and -1 on y mirrors top to bottom.
        cropView.flip(-1f, 1f);
    }

    public void flipVertical(View view) {
        cropView.flip(1f, -1f);
    }

    public void doneCropping(View view) {
        // Encoding and decoding the crop runs off the UI thread inside SaveTask.
        new SaveTask().execute();
    }

    class SaveTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CropActivity.this);
            progressDialog.setTitle(getResources().getString(R.string.saving_image));
            progressDialog.setMessage(getResources().getString(R.string.please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            // Not cancelable, so the user can't act until onPostExecute dismisses it.
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // CropView encodes the crop as PNG bytes, which are then decoded back into a Bitmap
            // for the next screen.
            final byte[] pngBytes = cropView.getCroppedPng();
            croppedBitmap = BitmapFactory.decodeByteArray(pngBytes, 0, pngBytes.length);
            bitmap.recycle();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            progressDialog.dismiss();
            if(launchedForResult) {
                setResult(RESULT_OK);
                finish();
                sourcePath = AppUtils.saveTempBitmap(croppedBitmap, getFilesDir(), getApplicationContext());
            } else {
                // Opened from a shared image: the crop goes on to the edit screen.
                AppUtils.lastBitmap = croppedBitmap;
                // The flag tells the edit screen to pick up AppUtils.lastBitmap.
                NewEditScreen.needsBitmapLoad = true;
                startActivity(new Intent(getApplicationContext(), NewEditScreen.class));
                finishCrop(RESULT_OK);
            }
            super.onPostExecute(result);
        }
    }
}
