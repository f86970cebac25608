// Stand-in for ML Kit's selfie Segmenter (no segmentation model can be had here). It computes from
// the image: a pixel's foreground confidence is its RGB (Euclidean) distance from the mean colour of
// the image border (outermost rows and columns) divided by 100, clamped to 0..1. The mask has the
// image's size, as the real one without a raw-size mask.
package com.google.mlkit.vision.segmentation;

import android.graphics.Bitmap;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.io.Closeable;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Segmenter implements Closeable {

    private static final float DISTANCE_FOR_FULL_CONFIDENCE = 100f;

    private boolean closed;

    public Task<SegmentationMask> process(InputImage image) {
        if (closed) {
            return Tasks.forException(new IllegalStateException("Segmenter is closed"));
        }
        return Tasks.forResult(segment(image.getBitmapInternal()));
    }

    @Override
    public void close() {
        closed = true;
    }

    private static SegmentationMask segment(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] row = new int[w];
        long sumR = 0, sumG = 0, sumB = 0, n = 0;
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x += (y == 0 || y == h - 1) ? 1 : Math.max(1, w - 1)) {
                sumR += (row[x] >> 16) & 0xff;
                sumG += (row[x] >> 8) & 0xff;
                sumB += row[x] & 0xff;
                n++;
            }
        }
        float meanR = (float) sumR / n, meanG = (float) sumG / n, meanB = (float) sumB / n;
        ByteBuffer buffer = ByteBuffer.allocateDirect(w * h * 4).order(ByteOrder.nativeOrder());
        for (int y = 0; y < h; y++) {
            bitmap.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                float dr = ((row[x] >> 16) & 0xff) - meanR, dg = ((row[x] >> 8) & 0xff) - meanG, db = (row[x] & 0xff) - meanB;
                buffer.putFloat(Math.min(1f, (float) Math.sqrt(dr * dr + dg * dg + db * db) / DISTANCE_FOR_FULL_CONFIDENCE));
            }
        }
        buffer.rewind();
        return new SegmentationMask(buffer, w, h);
    }
}
