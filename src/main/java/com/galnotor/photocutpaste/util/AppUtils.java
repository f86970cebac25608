/*
 * Static helpers for an Android photo editor. They cover saving and temporary JPEG files, decoding
 * images at reduced size, turning drawables into bitmaps, flipping, rotating and cropping,
 * trimming transparent borders, and detecting faces with ML Kit to cut out a soft-edged face mask,
 * plus locale, font, store, video and unit-conversion helpers. The decoders read image bounds
 * first, pick an inSampleSize through calculatePowerOfTwoSampleSize or calculateSampleSize, and
 * then decode for real. Face work is asynchronous: extractFaceInfo reports through a
 * FaceDetectionListener and builds each masked face through cropBitmapToFace. Mutable state is
 * kept in public static fields that any caller can read or replace.
 */
package com.galnotor.photocutpaste.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.face.Face;
import com.google.mlkit.vision.face.FaceContour;
import com.google.mlkit.vision.face.FaceDetection;
import com.google.mlkit.vision.face.FaceDetectorOptions;

import com.galnotor.photocutpaste.MainActivity;
import com.galnotor.photocutpaste.main_editor.model.ImageCropInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

public class AppUtils {

    public static Bitmap lastBitmap;
    public static String lastPath;
    /**
     * Keyed by asset file name under ss_fonts; getFont checks it after the built-in typeface array
     * and before loading from assets.
     */
    public static Hashtable<String, Typeface> fontCache = new Hashtable<String, Typeface>();
    public static FaceData currentFace;
    public static FaceData cachedFace;
    // The bitmap cut out on the crop screen (EffectNCropActivity), read by the caller on RESULT_OK.
    public static Bitmap croppedBitmap;

    /**
     * Tries the YouTube app scheme first and falls back to the web watch URL when no installed
     * activity resolves it; timeCode is appended raw, after "?" in the app URI and after "&" in
     * the web URL.
     */
    public static void openYoutube(Activity activity, String videoId, String timeCode) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId+"?"+timeCode));
        if (intent.resolveActivity(activity.getPackageManager()) == null){
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + videoId+"&"+timeCode));
        }
        activity.startActivity(intent);
    }

    /**
     * Applies the saved language and country, or en/US when none are stored, on every call, and
     * returns only whether is_lang_set was stored as true.
     */
    public static boolean applySavedLocale(Context ctx, Activity activity){
        String lang, country;
        SharedPreferences sharedPreferences = ctx.getSharedPreferences("lang_pref", Context.MODE_PRIVATE);

        // Get tha data if saved else set the default values
        lang = sharedPreferences.getString("lang_code", "en").trim();
        country = sharedPreferences.getString("country_code", "US").trim();
        boolean isSet = sharedPreferences.getBoolean("is_lang_set", false);
        Log.d("PHOTO_CUT","updateLocaleDataFromPrefrence: The Data got from the Locale is :- language -- "
                +lang+"    country -- "+country);

        setAppLocale(activity, new Locale(lang, country));

        return isSet;
    }

    /**
     * Above API 17 it works on a copy of the configuration, also sets the JVM default locale, and
     * updates the base context's resources. Older versions change the live configuration's locale
     * field in place. Neither branch changes the default locale there.
     */
    private static void setAppLocale(Activity mActivity, Locale locale) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration conf = new Configuration(mActivity.getResources().getConfiguration());
            Locale.setDefault(locale);
            conf.setLocale(locale);
            mActivity.getBaseContext().getResources().updateConfiguration(conf, mActivity.getBaseContext().getResources().getDisplayMetrics());
        } else {
            Resources resources = mActivity.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration conf = resources.getConfiguration();
            conf.locale = locale;
            resources.updateConfiguration(conf, dm);
        }
    }
    /**
     * Only regular files are removed; missing paths and directories are ignored, and the result of
     * delete is discarded.
     */
    public static void deleteFile(String fullPath) {
        File file = new File(fullPath);
        if (file.exists() && !file.isDirectory()) {
            file.delete();
        }
    }
    /**
     * A position below Actions.typefaces.length returns the preset typeface whatever fileName is,
     * so position must not be negative. Otherwise a null name or a failed asset load returns null.
     */
    public static Typeface getFont(String fileName, int position, Context context) {
        if (position < Actions.typefaces.length) {
            return Actions.typefaces[position];
        }

        if (fileName == null) {
            return null;
        }

        if (fontCache.containsKey(fileName)) {
            return fontCache.get(fileName);
        }

        Typeface tf = null;
        try {

            // Throws for a name not present under ss_fonts in the assets; the catch below turns
            // that into a null result.
            tf = Typeface.createFromAsset(context.getAssets(), "ss_fonts/" + fileName);

        } catch (Exception e) {
            Log.e("PHOTO_CUT","getFont: " +e);
        }
        return tf;
    }
    /**
     * Writes the bitmap as a JPEG into Pictures/folderName/fileName and then asks the media
     * scanner to index it. The listener gets the scanned content Uri from the scan callback, or
     * null when writing fails; the scanner itself may also hand back null if the scan fails.
     */
    public static void saveBitmapToPictures(String folderName, String fileName, Bitmap finalBitmap,
                                            Context context, UriListener listener) {
        File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        Log.d("DEBUG", "Save Image Clicked " + root + "   " + root.exists());
        File imageFile = new File(root, folderName + File.separator + fileName);
        Log.d("DEBUG", "File path " + imageFile + "  " + imageFile.exists());
        try {
            // Creates any missing folders; if that fails, the stream below throws
            // FileNotFoundException and the listener receives null.
            imageFile.getParentFile().mkdirs();
            FileOutputStream outputStream = new FileOutputStream(imageFile);
            // Quality 80. JPEG has no alpha channel, so transparent areas of a cut-out are not
            // kept in the saved file.
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
            outputStream.close();
            // The scan starts only after the stream is closed, so the scanner sees the complete
            // file.
            MediaScannerConnection.scanFile(context, new String[]{imageFile.toString()},
                    null, new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String path, Uri uri) {
                            if (listener != null) {
                                listener.onUriReady(uri);
                            }
                        }
                    });
            // Registers the file path in MediaStore as image/jpeg, separately from the scan above.
            // From Android 10 the media store refuses file paths (_data); the scan registers it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            ContentValues image = new ContentValues();
            image.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
            image.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("ERROR", "" + e);
            if (listener != null) {
                listener.onUriReady(null);
            }
        } catch (IOException e) {
            Log.e("ERROR", "IO Exception " + e);
            e.printStackTrace();
            if (listener != null) {
                listener.onUriReady(null);
            }
        }
    }

    /**
     * Writes to rootDir/tempFiles/<current millis> with no extension and returns that path only
     * when compression succeeds. Two calls in the same millisecond share a name and the second
     * overwrites the first.
     */
    public static String saveTempBitmap(Bitmap bitmap, File rootDir, Context context) {
        String currentTimeStamp = System.currentTimeMillis() + "";
        File tempFile = new File(rootDir.getPath(), "tempFiles/" + currentTimeStamp);
        try {
            tempFile.getParentFile().mkdirs();
            FileOutputStream outputStream = new FileOutputStream(tempFile);
            if (bitmap != null) {
                if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)) {
                    outputStream.close();
                    return tempFile.getPath();
                }
            }
            // Reached for a null bitmap or a failed compress; the file opened above stays on disk
            // even though null is returned.
            outputStream.close();
            return null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns false for every context and key.
     */
    public static boolean isEnabled(Context context, int licenseKey) {
        return false;
    }

    /**
     * Returns true for every key.
     */
    public static boolean isValid(int key) {
        return true;
    }

    /**
     * getPackageInfo throws when the Play Store package is absent; the catch then switches from
     * market: URIs to web URLs. isCurrentApp chooses the details page for MainActivity's Java
     * package name; otherwise it opens a publisher search.
     */
    public static void openPlayStore(Context con, boolean isCurrentApp) {
        String url;
        try {
            con.getPackageManager().getPackageInfo("com.android.vending", 0);
            url = isCurrentApp ? "market://details?id=" + MainActivity.class.getPackage().getName() :
                    "market://search?q=pub:Example+Studio";
        } catch (Exception ignored) {
            url = isCurrentApp ? "https://play.google.com/store/apps/details?id=" + MainActivity.class.getPackage().getName() :
                    "http://play.google.com/store/search?q=pub:Example+Studio";
        }

        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is required when con is not an Activity; NEW_DOCUMENT opens the store page as
        // its own entry in recents.
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        con.startActivity(i);
    }

    // Angle at (bx, by) from the direction of point p to the direction of point a.
    public static double angleBetween(double px, double py, double ax, double ay, double bx, double by) {
        double p1 = Math.atan2(py - by, px - bx);
        double p2 = Math.atan2(ay - by, ax - bx);
        // Result is in radians and is not normalised, so it lies between -2π and 2π. Example:
        // p=(1,0), a=(0,1), b=(0,0) gives p1=0 and p2=π/2, so the result is π/2.
        return (p2 - p1);
    }
    /**
     * Listener order: onDetectionStart fires immediately. onDetectionEnd fires when no input image
     * can be built, when the task fails, or when it succeeds with zero results. onFacesDetected
     * fires only with a non-empty list.
     */
    public static void extractFaceInfo(Context context, Uri uri, boolean isContourAvailable, FaceDetectionListener listener) {
        Log.d("PHOTO_CUT", "extractFaceInfoInto: Extraction began");
        listener.onDetectionStart();
        // Contour detection is always requested; isContourAvailable only decides below whether
        // contours are read.
        FaceDetectorOptions.Builder optionsBuilder = new FaceDetectorOptions.Builder();
        optionsBuilder.setPerformanceMode(FaceDetectorOptions.PERFORMANCE_MODE_ACCURATE);
        optionsBuilder.setContourMode(FaceDetectorOptions.CONTOUR_MODE_ALL);
        FaceDetectorOptions detectorOptions = optionsBuilder.build();

        InputImage inputImage = null;
        try {
            // On IOException inputImage stays null, and the else branch at the end reports
            // onDetectionEnd without running detection.
            inputImage = InputImage.fromFilePath(context,uri);
            Log.d("PHOTO_CUT", "extractFaceInfoInto: InputImage created");
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("PHOTO_CUT", "extractFaceInfoInto: Error while creating inputimage");
        }

        if (inputImage!=null) {
            // Processing is asynchronous; the listeners below run when the task finishes, after
            // this method has returned.
            Task<List<Face>> result = FaceDetection.getClient(detectorOptions).process(inputImage);
            // Only logs; results and errors are handled by the success and failure listeners.
            result.addOnCompleteListener(new OnCompleteListener<List<Face>>() {
                @Override
                public void onComplete(Task<List<Face>> task) {
                    Log.d("PHOTO_CUT", "onComplete: " + task);
                }
            });
            result.addOnSuccessListener(new OnSuccessListener<List<Face>>() {
                @Override
                public void onSuccess(List<Face> result) {
                    Log.d("PHOTO_CUT", "onSuccess: " + result.size());
                    if (result.size() > 0) {
                        List<FaceData> faceDataList = new ArrayList<>();
                        Bitmap bitmap = null;
                        try {
                            // The full bitmap is loaded again only for cropping. If this throws,
                            // faces are still reported, but without faceBitmap.
                            bitmap = BitmapUtils.getBitmapFromUri(context, uri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        for (Face face : result) {
                            FaceData faceData = new FaceData();
                            faceData.bitmapUri = uri;
                            // Bounds are in the coordinates of the decoded input image and are
                            // reused for the rectangular fallback crop.
                            faceData.bounds = face.getBoundingBox();
                            faceData.rotationY = face.getHeadEulerAngleY();
                            faceData.rotationZ = face.getHeadEulerAngleZ();
                            // With contours off, a FaceData carries only the uri, bounds and head
                            // angles, and both pathContour and faceBitmap stay unset.
                            if (isContourAvailable) {
                                FaceContour contour = face.getContour(FaceContour.FACE);
                                if (contour != null) {
                                    List<PointF> pointFList = contour.getPoints();
                                    Path path = new Path();
                                    // The path starts at the first point and then draws lines
                                    // through every point, the first included. It is not closed
                                    // explicitly, but filling it in cropBitmapToFace closes it
                                    // implicitly.
                                    path.moveTo(pointFList.get(0).x, pointFList.get(0).y);
                                    for (PointF pointF : pointFList) {
                                        path.lineTo(pointF.x, pointF.y);
                                    }
                                    faceData.pathContour = path;
                                    if (bitmap != null) {
                                        // Gives a feathered, rotation-corrected face mask instead
                                        // of a rectangle.
                                        faceData.faceBitmap = cropBitmapToFace(bitmap, faceData);
                                    }
                                } else if (bitmap != null){
                                    try {
                                        // Bounds that reach past the bitmap edge make createBitmap
                                        // throw; the catch leaves faceBitmap null for that face.
                                        faceData.faceBitmap = Bitmap.createBitmap(bitmap, faceData.bounds.left,
                                                faceData.bounds.top, faceData.bounds.width(),
                                                faceData.bounds.height());
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                            // Set for every detected face, including those where no faceBitmap
                            // could be made.
                            faceData.allDataSet = true;
                            faceDataList.add(faceData);
                        }
                        listener.onFacesDetected(faceDataList);
                    } else {
                        listener.onDetectionEnd();
                    }
                }

            });
            // Detector errors end detection through the same callback as an empty result.
            result.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    Log.d("PHOTO_CUT", "onFailure: " + e);
                    listener.onDetectionEnd();
                }
            });
        } else {
            listener.onDetectionEnd();
        }
    }
    /**
     * A BitmapDrawable returns its own backing bitmap, not a copy. Vectors are drawn at their
     * intrinsic size. Other drawable types, or a null drawable, give null.
     */
    public static Bitmap drawableToBitmap(Context context, int id) {
        Drawable drawable = ContextCompat.getDrawable(context, id);
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable){
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if(drawable instanceof VectorDrawableCompat) {
            bitmap = vectorCompatToBitmap((VectorDrawableCompat) drawable);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && drawable instanceof VectorDrawable) {
            bitmap = vectorToBitmap((VectorDrawable) drawable);
        } else {
            bitmap = null;
        }
        return bitmap;
    }
    /**
     * Raster resources are decoded with power-of-two subsampling, so the result can be larger than
     * requested. Vectors are drawn at exactly reqWidth by reqHeight and stretch if the aspect
     * ratio differs.
     */
    public static Bitmap drawableToBitmapSized(Context context, int resID, int reqWidth, int reqHeight) {
        Drawable drawable = ContextCompat.getDrawable(context, resID);
        Bitmap bitmap;

        if (drawable instanceof BitmapDrawable){
            bitmap = decodeResourceScaled(context.getResources(), resID, reqWidth, reqHeight);
        } else if(drawable instanceof VectorDrawableCompat) {
            bitmap = vectorCompatToBitmapSized((VectorDrawableCompat) drawable, reqWidth, reqHeight);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && drawable instanceof VectorDrawable) {
            bitmap = vectorToBitmapSized((VectorDrawable) drawable, reqWidth, reqHeight);
        } else {
            bitmap = null;
        }
        return bitmap;
    }

    private static Bitmap vectorToBitmap(VectorDrawable drawable) {
        // The intrinsic width and height decide the bitmap size, so the result matches the
        // vector's declared size.
        Bitmap bm = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        // Bounds cover the whole canvas so the vector fills the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bm;
    }

    private static Bitmap vectorToBitmapSized(VectorDrawable drawable, int reqWidth, int reqHeight) {
        // Get bitmap with requirements
        Bitmap bm = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bm;
    }

    private static Bitmap vectorCompatToBitmap(VectorDrawableCompat drawable) {
        // Same rasterisation as vectorToBitmap, for the compat class used where the platform
        // vector type does not apply.
        Bitmap bm = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bm;
    }

    private static Bitmap vectorCompatToBitmapSized(VectorDrawableCompat drawable, int reqWidth, int reqHeight) {
        // Get bitmap with requirements
        Bitmap bm = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bm;
    }
    /**
     * Rotates the contour about its own bounds centre by rotationZ (degrees), then sizes the
     * mask to the rotated bounds. The same rotation plus a shift of the rotated top-left to the
     * origin is then applied to both the contour and the source bitmap, so the two stay aligned
     * inside the mask.
     */
    private static Bitmap cropBitmapToFace(Bitmap bitmap, FaceData faceData) {
        Path path = new Path(faceData.pathContour);
        RectF contourBounds = new RectF();
        path.computeBounds(contourBounds, true);
        Log.d("PHOTO_CUT", "getBitmapCropFrom: " + contourBounds.left + "-" + contourBounds.top + "  "
                + contourBounds.width() + "-" + contourBounds.height());
        Matrix matrix = new Matrix();
        // The pivot is the unrotated contour's centre, so the face turns in place before the shift
        // to the origin.
        matrix.setRotate(faceData.rotationZ, contourBounds.centerX(), contourBounds.centerY());
        path.transform(matrix);

        RectF rotatedBounds = new RectF();
        // These rotated bounds set both the mask size and the shift applied below.
        path.computeBounds(rotatedBounds, true);

        matrix.reset();
        // On the reset matrix this equals the setRotate above; postTranslate then shifts after
        // rotating. Example: a rotated contour spanning x 120–320 and y 80–330 is translated by
        // (-120, -80), giving a 200×250 mask.
        matrix.preRotate(faceData.rotationZ, contourBounds.centerX(), contourBounds.centerY());
        matrix.postTranslate(-rotatedBounds.left,-rotatedBounds.top);
        rotatedBounds.setEmpty();
        path.computeBounds(rotatedBounds, true);
        Log.d("PHOTO_CUT", "getBitmapCropFrom: " + rotatedBounds.left + "-" + rotatedBounds.top + "  "
                + rotatedBounds.width() + "-" + rotatedBounds.height());
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setDither(true);

        // Sizes are truncated to int, so the contour must cover at least one pixel in each
        // direction or createBitmap throws.
        Bitmap mask = Bitmap.createBitmap((int) rotatedBounds.width(), (int)rotatedBounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        canvas.drawColor(Color.TRANSPARENT);

        Path newPath = new Path(faceData.pathContour);
        newPath.transform(matrix);
        // A blur radius of 10 feathers the mask edge; blur that falls outside the mask bounds is
        // cut off.
        paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        canvas.drawPath(newPath, paint);
        paint.setMaskFilter(null);

        // SRC_IN keeps source pixels only where the mask has alpha and scales them by it, so the
        // feathered edge fades the face out.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Uses the same matrix as newPath so the photo lines up with the drawn contour.
        canvas.drawBitmap(bitmap, matrix, paint);

        return mask;
    }

    /**
     * Two passes: the first reads only the dimensions, the second decodes with the sample size
     * chosen from them.
     */
    private static Bitmap decodeResourceScaled(Resources res, int resId, int maxWidth, int maxHeight) {
        Log.d("inside get small ", "inside get small");
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);
        options.inSampleSize = calculatePowerOfTwoSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        Log.d("PHOTO_CUT", "getImageSmallThanRequired: of size : " + maxWidth + " x " + maxHeight);
        return BitmapFactory.decodeResource(res, resId, options);
    }

    /**
     * Reads the fields as CropView.getCroppedBitmap/getCroppedImageInfo fill them: cropX and cropY the left
     * and top edge and cropWidth and cropHeight the size, in bitmap pixels.
     * Flips come first, then rotation in degrees. createBitmap with a matrix sizes its output to
     * the transformed bounds and moves them to the origin, so the translate and pivot values shift
     * nothing in the result.
     */
    public static Bitmap transformAndCrop(ImageCropInfo cropInfo, Bitmap bitmap, int width, int height) {
        Matrix matrix = new Matrix();

        if (cropInfo.flippedHorizontal){
            if (cropInfo.flippedVertical){
                // Each flip translates by the bitmap size and mirrors the axis; mirroring both
                // axes is a 180-degree turn of the pixels.
                matrix.preTranslate(bitmap.getWidth(), bitmap.getHeight());
                matrix.postScale(-1, -1);
            } else {
                matrix.preTranslate(bitmap.getWidth(), 0);
                matrix.postScale(-1, 1);
            }
        } else {
            if (cropInfo.flippedVertical) {
                matrix.preTranslate(0, bitmap.getHeight());
                matrix.postScale(1, -1);
            }
        }

        matrix.postRotate(cropInfo.rotation, width >> 1, height);

        // filter=true smooths the pixels resampled by the rotation.
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        float cropWidth = cropInfo.cropWidth,
                cropHeight = cropInfo.cropHeight;

        // Crop only when the crop rectangle lies inside the rotated bitmap
        if (cropInfo.cropX>=0 && cropInfo.cropY>=0 && cropWidth<=rotatedBitmap.getWidth()-cropInfo.cropX &&
                cropHeight<=rotatedBitmap.getHeight()-cropInfo.cropY){
            // Crop values are truncated to int. Example: on an 800×600 rotated bitmap, cropX 100
            // with width 700 passes (700 ≤ 800-100), but cropX 150 with width 700 fails.
            return Bitmap.createBitmap(rotatedBitmap, (int) cropInfo.cropX, (int) cropInfo.cropY,
                    (int) cropWidth, (int) cropHeight);
        }
        // A rectangle outside the rotated bitmap returns the whole transformed image uncropped.
        return rotatedBitmap;
    }

    /**
     * Doubles the sample size while both halved sides, divided by it, still exceed the maximums.
     * Example: 4000×3000 with max 1000×1000 gives halves 2000 and 1500; at 1 both exceed, so it
     * becomes 2; at 2 the height half is 750, so the loop stops and returns 2, decoding to
     * 2000×1500. Unreadable images report -1 sizes and get 1.
     */
    public static int calculatePowerOfTwoSampleSize(BitmapFactory.Options options,
                                                    int maxWidth, int maxHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > maxHeight || width > maxWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > maxHeight
                    && (halfWidth / inSampleSize) > maxWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Returns null when the file cannot be decoded. The result may exceed the maximums, as traced
     * in calculatePowerOfTwoSampleSize.
     */
    public static Bitmap decodeFileScaled(String path,int maxWidth, int maxHeight) {
        Log.d("inside get small ", "inside get small");
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculatePowerOfTwoSampleSize(options, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Bitmap decodeFileWithinBounds(String path,int maxWidth, int maxHeight) {
        Log.d("inside get small ", "inside get small");
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        Log.d("Original Bitmap", "HIt : " + options.outHeight + " Wid : " + options.outWidth);

        // If either side is already below its maximum, the image is decoded at full size. Example:
        // 3000×800 with max 1000×1000 stays 3000×800.
        if(options.outWidth < maxWidth || options.outHeight < maxHeight){
            options.inSampleSize = 1;
        }else{
            options.inSampleSize = calculateSampleSize(options, maxWidth, maxHeight);
        }
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Raises the sample size one step at a time while both sides, inflated by 10%, stay at or
     * above the request. Example: 3000×2000 with request 1000×1000 inflates to 3300×2200; at 2 the
     * sides are 1650 and 1100; at 3 the height is 733, so it returns 3. The decoder rounds that
     * down to 2, giving 1500×1000.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
        //calculate the required sample size to fit the image
        int sampleSize = 1;
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;

        Log.d("origanl bit size ",imageWidth+" -- "+imageHeight );
        if(imageHeight > reqHeight || imageWidth > reqWidth){

            int inflatedHeight = (int)(imageHeight * 1.1);
            int inflatedWidth = (int)(imageWidth * 1.1);

            while((inflatedHeight / sampleSize) >= reqHeight && (inflatedWidth / sampleSize) >= reqWidth){
                sampleSize++;
            }
        }

        Log.d("sample size ","samaple size");

        return sampleSize;
    }

    /**
     * Keeps only the 14 digits of the formatted date, giving yyyyMMddHHmmss; the array is sized
     * for exactly the 19 characters minus the 5 separators.
     */
    public static String getTimestamp() {
        Calendar calendar = Calendar.getInstance();
        String formattedDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
        StringBuilder timestamp = new StringBuilder();
        char[] timeArray = formattedDate.toCharArray();
        char[] strippedTimeArray = new char[timeArray.length - 5];
        int index = 0;
        for (int i = 0; i < timeArray.length; i++) {
            if (timeArray[i] >= '0' && timeArray[i] <= '9') {
                strippedTimeArray[index] = timeArray[i];
                index += 1;
            }
        }
        return timestamp.append(strippedTimeArray).toString();
    }

    // Crops away the rows and columns at the edges whose pixels are all 0 (fully transparent).
    public static Bitmap cropUniformBorders(Bitmap image) {
        int height = image.getHeight();
        int width = image.getWidth();
        try {
            int[] horizontalPixelsCheck = new int[width];
            int[] horizontalPixels = new int[width];
            int leftCrop = 0;
            // Row and column checks compare against all-zero arrays, meaning fully transparent
            // pixels.
            Arrays.fill(horizontalPixelsCheck, 0);

            // First non-empty row, or 0 when every row is empty
            int topCrop = 0;
            while (true) {
                if (topCrop >= height) {
                    topCrop = 0;
                    break;
                }
                image.getPixels(horizontalPixels, 0, width, 0, topCrop, width, 1);
                if (!Arrays.equals(horizontalPixelsCheck, horizontalPixels)) {
                    break;
                }
                topCrop++;
            }

            // For a fully transparent image, no row is found, height keeps its full value, and the
            // column read of croppedHeight + 1 rows runs past the bitmap and throws, so the catch
            // returns null.
            for (int i = height-1; i >= topCrop; i--) {
                image.getPixels(horizontalPixels, 0, width, 0, i, width, 1);
                if (!Arrays.equals(horizontalPixelsCheck, horizontalPixels)){
                    // height becomes the index of the last non-empty row, not a row count; the
                    // column reads and the crop use croppedHeight + 1 so that row is included.
                    height = i;
                    break;
                }
            }

            // Example: a 10×10 image with content in rows 2–5 and columns 3–7 gives topCrop 2,
            // height 5, croppedHeight 3 and leftCrop 3; width becomes 7, so the crop starts at
            // (3,2) and is 5×4.
            int croppedHeight = height - topCrop;
            int[] verticalPixelsCheck = new int[croppedHeight + 1];
            int[] verticalPixels = new int[croppedHeight + 1];
            Arrays.fill(verticalPixelsCheck, 0);

            for (int j = 0; j < width; j++) {
                image.getPixels(verticalPixels, 0, 1, j, topCrop, 1, croppedHeight + 1);
                if (!Arrays.equals(verticalPixelsCheck, verticalPixels)){
                    leftCrop = j;
                    break;
                }
            }

            // width likewise becomes the index of the last non-empty column (width - leftCrop + 1
            // columns are kept), and leftCrop stays 0 when no column has content.
            for (int j = width-1; j >= leftCrop; j--) {
                image.getPixels(verticalPixels, 0, 1, j, topCrop, 1, croppedHeight + 1);
                if (!Arrays.equals(verticalPixelsCheck, verticalPixels)){
                    width = j;
                    break;
                }
            }
            return Bitmap.createBitmap(image, leftCrop, topCrop, width - leftCrop + 1, croppedHeight + 1);
        }catch (Exception ignored){

        }
        return null;
    }

    /**
     * Queries the DATA column and returns the first row's value. The resolver must return a cursor
     * with at least one row for this uri; the value itself may be null.
     */
    public static String getRealPathFromUri(Uri contentUri, Context context) {
        Log.d("DEBUG", "getPath() URI : " + contentUri);
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        cursor.moveToFirst();
        int columnIndex = cursor.getColumnIndex(proj[0]);
        String picturePath = cursor.getString(columnIndex);
        cursor.close();
        Log.d("DEBUG", "getPath() Picture Path : " + picturePath);
        return picturePath;
    }

    /**
     * Adding 0.5 rounds to the nearest pixel for positive input. Example: 10dp at density 2.75
     * gives 27.5 + 0.5, which truncates to 28.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5);
    }
    /**
     * densityDpi / 160 is the density scale, left unrounded. Example: at 420 dpi, 10dp gives
     * 26.25.
     */
    public static float dpToPxFloat(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * ((float) metrics.densityDpi/ DisplayMetrics.DENSITY_DEFAULT);
    }
    /**
     * Reads system resources, so no Context is needed and app-level configuration changes have no
     * effect on it.
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Uses the physical horizontal dpi, not the density bucket. Example: xdpi 320 and size 10 give
     * 20. A negative result falls back to size truncated to int.
     */
    public static int scaleByXdpi(Context context, float size) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int scaledUp = Math.round(size * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return scaledUp >= 0 ? scaledUp : (int) size;
    }

    // Longest side, in pixels, that a picture is fitted to before segmentation.
    public static int getMaxSize() {
        return 1000;
    }

    public static DisplayMetrics getSystemDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Targets outside 0–100 extrapolate past the range. Example: min 20, max 120 and target 150
     * give 170.
     */
    public static float percentOf(float min, float max, float target) {
        // Maps target percent onto the range: with min 20, max 120 and target 25, the result is 45.
        return min + (target * (max - min)) / 100;
    }
}
