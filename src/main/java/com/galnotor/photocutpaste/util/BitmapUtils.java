/*
 * Decodes photos from file paths and content URIs into bitmaps, optionally downsampled toward a
 * requested size and turned upright by the EXIF orientation tag, and prepares camera capture into
 * an app-owned file. The decoders follow one pattern: read the orientation in its own pass, read
 * only the bounds, pick an inSampleSize with one of the two calculators (swapping the requested
 * width and height for 90 and 270 degree turns), decode, then pass the result to rotateBitmap.
 * dispatchTakePictureIntent relies on createImageFile storing the target path in
 * capturedImagePath, where the caller finds the picture once the camera returns.
 */
package com.galnotor.photocutpaste.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseIntArray;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.galnotor.photocutpaste.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapUtils {
    /**
     * Lookup from a quarter-turn index, 0 to 3, to degrees in 90 degree steps.
     */
    public static final SparseIntArray orientationDegrees = new SparseIntArray();
    /**
     * Absolute path of the newest file made by createImageFile; each call overwrites it, so only
     * the latest capture target is kept.
     */
    public static String capturedImagePath;
    /**
     * Cache for createTransparentBackground, rebuilt only when a different width or height is
     * asked for.
     */
    private static Bitmap transparentBackground;
    static {
        orientationDegrees.append(0, 0);
        orientationDegrees.append(1, 90);
        orientationDegrees.append(2, 180);
        orientationDegrees.append(3, 270);
    }

    /**
     * Returns the first integer divisor at which the 10%-enlarged width or height drops below the
     * request, not limited to powers of two. Example: 4000x3000 with a 1000x1000 request inflates
     * to 4400x3300; divisor 3 still gives 1466x1100, divisor 4 gives 1100x825, so 4 is returned
     * and the decode is about 1000x750. An image no larger than the request on both sides gets 1.
     */
    public static int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            //increasing image resolution by 10%
            final int inflatedHeight = (int) (height * 1.1);
            final int inflatedWidth = (int) (width * 1.1);

            // Increase inSampleSize by one until a scaled dimension drops below
            // the requested height or width.
            while ((inflatedHeight / inSampleSize) >= reqHeight
                    && (inflatedWidth / inSampleSize) >= reqWidth) {
                inSampleSize++;
            }
        }

        return inSampleSize;
    }


    /**
     * Doubles the divisor while half of each stored side, divided by it, stays strictly above the
     * request, which keeps the decode at or above the requested size. Example: 4000x3000 with a
     * 1000x1000 request halves to 2000x1500; divisor 2 gives 1000, which is not above 1000, so 2
     * is returned and the decode is 2000x1500. A zero request keeps doubling until a halved side
     * rounds to 0, giving 2048 here.
     */
    public static int calculatePowerOfTwoSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while (((halfHeight / inSampleSize) > reqHeight) && ((halfWidth / inSampleSize) > reqWidth)) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Creates an empty .jpg named from the current timestamp in the app's external Pictures
     * directory and stores its absolute path in capturedImagePath. createTempFile inserts its own
     * unique characters between prefix and suffix, so two calls in the same second still get
     * different files; if getExternalFilesDir returns null, the JVM's default temporary directory
     * is used.
     */
    public static File createImageFile(Activity activity) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Remember the path of the created file
        capturedImagePath = image.getAbsolutePath();
        return image;
    }

    /**
     * Nothing is launched when no activity handles the capture intent or the file cannot be
     * created, because the IOException is swallowed. The result reaches the activity's
     * onActivityResult with request code 45785, and the picture is then at capturedImagePath.
     */
    public static void dispatchTakePictureIntent(Activity activity) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(activity.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile(activity);
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority must match a FileProvider declared for the app whose paths cover
                // this directory; otherwise getUriForFile throws IllegalArgumentException.
                Uri photoURI = FileProvider.getUriForFile(activity,
                        "com.galnotor.photocutpaste.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                activity.startActivityForResult(takePictureIntent, 45785);
            }
        }
    }

    /**
     * Decodes the file at full resolution and rotates it upright by its EXIF tag. Any failure
     * while reading the tag is swallowed and leaves the angle at 0, so the image comes back as
     * stored.
     */
    public static Bitmap decodeRotatedBitmap(Context context, String path) {
        ExifInterface exif = null;
        int orientation = 0;
        try {
            File imgFile = new File(path);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Uri photoURI = Uri.fromFile(imgFile);
                InputStream imgStream = context.getContentResolver().openInputStream(photoURI);
                if (imgStream != null) {
                    exif = new ExifInterface(imgStream);
                    imgStream.close();
                }
            } else {
                exif = new ExifInterface(imgFile.getPath());
            }

            if (exif != null) {
                int exifOrientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                // Only the three pure rotations count; mirrored or transposed values, like a
                // missing tag, become 0.
                switch (exifOrientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;
                    default:
                        orientation = 0;
                        break;
                }
                Log.d("PHOTO_CUT", "getBitmapFromUri: Rotate from file - " + orientation);
            }

        } catch (Exception e) {

        }

        //android provide orientation with degrees difference of  90 deg.
        Bitmap inputBitmap = BitmapFactory.decodeFile(path);
        if (orientation > 0)
            inputBitmap = rotateBitmap(inputBitmap, orientation);
        return inputBitmap;
    }

    /**
     * Same orientation lookup as decodeRotatedBitmap, then a bounds pass and a power-of-two sample
     * size, so the upright result stays at least the requested size where the image allows.
     */
    public static Bitmap decodeSampledRotatedBitmap(Context context, String path, int reqWidth, int reqHeight) {
        ExifInterface exif = null;
        int orientation = 0;
        try {
            File imgFile = new File(path);

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                Uri photoURI = Uri.fromFile(imgFile);
                InputStream imgStream = context.getContentResolver().openInputStream(photoURI);
                if (imgStream != null) {
                    exif = new ExifInterface(imgStream);
                    imgStream.close();
                }
            } else {
                exif = new ExifInterface(imgFile.getPath());
            }

            if (exif != null) {
                int exifOrientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                switch (exifOrientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;
                    default:
                        orientation = 0;
                        break;
                }
                Log.d("PHOTO_CUT", "getBitmapFromUri: Rotate from file - " + orientation);
            }

        } catch (Exception e) {

        }


        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        if (orientation > 0) {

            // The request describes the upright image but the bounds are of the stored one, so a
            // quarter turn swaps them. Example: stored 4000x3000 with a 500x1000 request is
            // checked as 1000 wide by 500 high; halves 2000x1500 give divisor 2, and the 2000x1500
            // decode rotates to 1500x2000.
            if (orientation == 90 || orientation == 270) {
                options.inSampleSize = calculatePowerOfTwoSampleSize(options, reqHeight, reqWidth);
            } else {
                options.inSampleSize = calculatePowerOfTwoSampleSize(options, reqWidth, reqHeight);
            }

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            //decode bitmap
            Bitmap inputBitmap = BitmapFactory.decodeFile(path, options);
            // Rotating after sampling means only the smaller bitmap is copied.
            inputBitmap = rotateBitmap(inputBitmap, orientation);
            return inputBitmap;
        } else {
            // A view not laid out yet asks for 0x0; the image then decodes at full size.
            if (reqWidth > 0 && reqHeight > 0)
                options.inSampleSize = calculatePowerOfTwoSampleSize(options, reqWidth, reqHeight);
            options.inJustDecodeBounds = false;
            //decode bitmap
            return BitmapFactory.decodeFile(path, options);
        }
    }

    /**
     * Decodes the URI at full resolution, then opens it again to read the EXIF tag and rotates to
     * match. On API 23 and below the tag is read only when getFileFromUri finds a path; otherwise
     * the bitmap is returned as stored. Unlike the other decoders, an IOException from opening the
     * URI or reading the tag reaches the caller.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) throws IOException {

        Log.d("PHOTO_CUT", "getBitmapFromUri: " + uri);

        ParcelFileDescriptor parcelFileDescriptor =
                context.getContentResolver().openFileDescriptor(uri, "r");
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        Bitmap inputBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, null);
        parcelFileDescriptor.close();


        //Rotate bitmap according to the orientation
        int orientation = 0;
        ExifInterface exif = null;


        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            InputStream imgStream = context.getContentResolver().openInputStream(uri);
            if (imgStream != null) {
                exif = new ExifInterface(imgStream);
                imgStream.close();
            }
        } else {
            File pictureFile = getFileFromUri(context, uri);
            if (pictureFile != null) {
                exif = new ExifInterface(pictureFile.getPath());
            }
        }

        if (exif != null) {
            int exifOrientation = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (exifOrientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                default:
                    orientation = 0;
                    break;
            }

            Log.d("PHOTO_CUT", "getBitmapFromUri: Rotate from file - " + orientation);

            if (orientation > 0)
                inputBitmap = rotateBitmap(inputBitmap, orientation);
        }

        return inputBitmap;
    }

    /**
     * Like decodeSampledRotatedBitmap but for a URI and using calculateSampleSize, so the divisor
     * can be any integer. Orientation, bounds and pixels are read in separate passes, EXIF
     * failures being swallowed with the angle left at 0. Returns null when no descriptor is
     * obtained for the final decode.
     */
    public static Bitmap decodeSampledBitmapFromUri(Context context, Uri uri, int reqWidth, int reqHeight) throws IOException {
        int orientation = 0;
        try {
            ExifInterface exif = null;

            //android provide orientation with degrees difference of  90 deg.

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                InputStream imgStream = context.getContentResolver().openInputStream(uri);
                if (imgStream != null) {
                    exif = new ExifInterface(imgStream);
                    imgStream.close();
                }
            } else {
                File pictureFile = getFileFromUri(context, uri);
                if (pictureFile != null) {
                    exif = new ExifInterface(pictureFile.getPath());
                }
            }

            if (exif != null) {
                int exifOrientation = exif.getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                switch (exifOrientation) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        orientation = 90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        orientation = 180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        orientation = 270;
                        break;
                    default:
                        orientation = 0;
                        break;
                }
                Log.d("PHOTO_CUT", "getBitmapFromUri: Rotate from file - " + orientation);
            }
        } catch (Exception e) {

        }


        Log.d("PHOTO_CUT", "getBitmapFromUriOfSize: " + reqWidth + " x " + reqHeight);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        // Without a descriptor the bounds stay 0, so calculateSampleSize returns 1.
        if (parcelFileDescriptor != null) {
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

            parcelFileDescriptor.close();
        }

        // Calculate inSampleSize
        if (orientation > 0) {

            // Same swap as decodeSampledRotatedBitmap, since the bounds are of the stored image.
            if (orientation == 90 || orientation == 270) {
                options.inSampleSize = calculateSampleSize(options, reqHeight, reqWidth);
            } else {
                options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
            }
        } else {
            options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        }

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Log.d("PHOTO_CUT", "getBitmapFromUriOfSize: Calculated Sample size : " + options.inSampleSize);

        // A new descriptor is needed because the bounds one was closed.
        parcelFileDescriptor = context.getContentResolver().openFileDescriptor(uri, "r");
        if (parcelFileDescriptor != null) {
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            Bitmap inputBitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);

            parcelFileDescriptor.close();

            if (orientation > 0)
                inputBitmap = rotateBitmap(inputBitmap, orientation);

            return inputBitmap;
        }

        return null;
    }

    /**
     * Maps a content or file URI to a File. Returns null for other schemes, a missing DATA column,
     * an empty cursor or a null path.
     */
    public static File getFileFromUri(Context context, Uri externalUri) {
        if (externalUri.getScheme().compareTo("content") == 0) {
            Cursor resolverCursor =
                    context.getContentResolver().query(externalUri, null, null, null, null);
            if (resolverCursor != null) {
                // The row is checked before reading, and getColumnIndex gives -1 when the provider
                // has no DATA column.
                boolean hasRow = resolverCursor.moveToFirst();
                int columnIndex = resolverCursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                String path = hasRow && columnIndex >= 0 ? resolverCursor.getString(columnIndex) : null;
                resolverCursor.close();
                if (path != null)
                    return new File(path);
            }
        } else if (externalUri.getScheme().compareTo("file") == 0) {
            return new File(externalUri.getPath());
        }

        return null;
    }

    /**
     * Samples against the stored dimensions with no width and height swap, then passes the bitmap
     * and its path to ImageExifHelper.applyExifOrientation and returns its result.
     */
    public static Bitmap getSmallBitmap(String filePath, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        Log.d("inside get small ", "inside get small");
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        Log.d("Original Bitmap", "HIt : " + options.outHeight + " Wid : " + options.outWidth);
        // Either side below the request keeps full size: 800x3000 with a 1000x1000 request gets
        // divisor 1.
        if (options.outWidth < reqWidth || options.outHeight < reqHeight) {
            options.inSampleSize = 1;
        } else {
            // Calculate inSampleSize
            options.inSampleSize = calculateSampleSize(options, reqWidth, reqHeight);
        }


        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        Bitmap inputBitmap = BitmapFactory.decodeFile(filePath, options);

        inputBitmap = ImageExifHelper.applyExifOrientation(filePath, inputBitmap);

        return inputBitmap;

    }

    /**
     * Later calls of the same size return this same instance, so a caller that draws on or
     * recycles it changes it for every other caller.
     */
    public static Bitmap createTransparentBackground(int width, int height, Context context) {
        if (transparentBackground == null || transparentBackground.getWidth() != width || transparentBackground.getHeight() != height) {
            transparentBackground = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(transparentBackground);
            Bitmap tileBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.transparent_bg);
            // Tiles fill left to right, top to bottom; the horizontal step is one pixel less than
            // the tile width, so neighbouring columns overlap by one pixel while rows meet
            // exactly, and edge tiles are clipped by the canvas.
            for (int y = 0; y < height; y += tileBmp.getHeight())
                for (int x = 0; x < width; x += tileBmp.getWidth() - 1) {
                    canvas.drawBitmap(tileBmp, x, y, null);
                }
        }
        return transparentBackground;

    }

    /**
     * Rotates the bitmap by the given degrees, recycling the source when a new bitmap was created.
     * Returns the source itself if the rotated bitmap could not be created.
     */
    public static Bitmap rotateBitmap(Bitmap source, int rotation) {
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        Bitmap rotatedBitmap = null;
        try {
            // The matrix turns the copy, with filtering on; 90 and 270 degrees swap width and
            // height. An OutOfMemoryError leaves rotatedBitmap null.
            rotatedBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(),
                    source.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {

        }
        if (rotatedBitmap == null)
            rotatedBitmap = source;
        // Callers must keep only the returned bitmap, because the source is recycled whenever a
        // new one was made.
        if (source != rotatedBitmap) {
            source.recycle();
        }
        return rotatedBitmap;
    }
}
