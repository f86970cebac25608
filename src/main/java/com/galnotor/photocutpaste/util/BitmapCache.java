/*
 * Decodes drawable resources at half width and half height and keeps each result in a static map
 * keyed by resource id. Later calls for the same id return that same Bitmap without decoding
 * again, and a null decode result is stored and returned the same way.
 */
package com.galnotor.photocutpaste.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;

public class BitmapCache {
    private static HashMap<Integer, Bitmap> cache = new HashMap<>();

    public static Bitmap loadBitmap(Context context, int resourceId) {
        Bitmap bitmap;
        if (cache.containsKey(resourceId)) {
            bitmap = cache.get(resourceId);
        } else {
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inSampleSize = 2;
            bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId, bitmapOptions);
            cache.put(resourceId, bitmap);
        }
        return bitmap;
    }
}
