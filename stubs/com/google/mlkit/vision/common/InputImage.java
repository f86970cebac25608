// Stand-in for ML Kit's InputImage (ML Kit is not served here): holds the upright bitmap that the
// face detection and selfie segmentation stand-ins compute from.
package com.google.mlkit.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public class InputImage {

    private final Bitmap bitmap;

    private InputImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Like the real one, results are in the space of the image turned by rotationDegrees (0, 90,
     * 180 or 270, clockwise); the turn is done on the pixel array.
     */
    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        if (rotationDegrees % 360 == 0) {
            return new InputImage(bitmap);
        }
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] src = new int[w * h];
        bitmap.getPixels(src, 0, w, 0, 0, w, h);
        boolean quarter = rotationDegrees % 180 != 0;
        int rw = quarter ? h : w, rh = quarter ? w : h;
        int[] dst = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int index;
                // A turn other than 90 or 180 lands here and is handled as 270 (45 gives the 270
                // layout). The real InputImage rejects rotations other than 0, 90, 180 or 270 with
                // IllegalArgumentException.
                switch ((rotationDegrees % 360 + 360) % 360) {
                    case 90: index = x * rw + (h - 1 - y); break;
                    case 180: index = (h - 1 - y) * rw + (w - 1 - x); break;
                    default: index = (w - 1 - x) * rw + y; break;
                }
                dst[index] = src[y * w + x];
            }
        }
        return new InputImage(Bitmap.createBitmap(dst, rw, rh, Bitmap.Config.ARGB_8888));
    }

    public static InputImage fromFilePath(Context context, Uri uri) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Cannot decode image: " + uri);
            }
            return new InputImage(bitmap);
        }
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }
}
