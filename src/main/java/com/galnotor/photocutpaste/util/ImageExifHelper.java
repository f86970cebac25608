/*
 * Turns a decoded bitmap upright by the rotation its file's Exif orientation gives, leaving the
 * turn itself to BitmapUtils.rotateBitmap.
 */
package com.galnotor.photocutpaste.util;

import android.graphics.Bitmap;

import androidx.exifinterface.media.ExifInterface;

import java.io.IOException;

public class ImageExifHelper {

    /**
     * Turns the bitmap upright by the Exif orientation of the file at path. An unreadable Exif
     * leaves the bitmap as it is.
     */
    public static Bitmap applyExifOrientation(String path, Bitmap bitmap) {
        try {
            // getRotationDegrees yields 0, 90, 180 or 270.
            return BitmapUtils.rotateBitmap(bitmap, new ExifInterface(path).getRotationDegrees());
        } catch (IOException e) {
            return bitmap;
        }
    }
}
