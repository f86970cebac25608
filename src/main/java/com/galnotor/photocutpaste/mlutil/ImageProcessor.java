/*
 * Wraps one ML Kit segmenter created in the constructor. processBitmap returns at once and the
 * mask arrives later through onResult; a failure is only logged, so onResult is never called for
 * it. stop closes the segmenter when no more bitmaps will be processed.
 */
package com.galnotor.photocutpaste.mlutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.segmentation.Segmentation;
import com.google.mlkit.vision.segmentation.SegmentationMask;
import com.google.mlkit.vision.segmentation.Segmenter;
import com.google.mlkit.vision.segmentation.selfie.SelfieSegmenterOptions;

/**
 * Runs ML Kit selfie segmentation on a bitmap and hands the mask to onResult on the main thread.
 */
public abstract class ImageProcessor {
    private final Segmenter segmenter;

    public ImageProcessor(Context context, boolean isStreamMode) {
        // Stream mode is tuned for successive frames, single-image mode for a lone picture.
        SelfieSegmenterOptions options = new SelfieSegmenterOptions.Builder()
                .setDetectorMode(isStreamMode ? SelfieSegmenterOptions.STREAM_MODE : SelfieSegmenterOptions.SINGLE_IMAGE_MODE)
                .build();
        segmenter = Segmentation.getClient(options);
    }

    public void processBitmap(Bitmap bitmap, final GraphicOverlay graphicOverlay) {
        // Task listeners run on the main thread.
        segmenter.process(InputImage.fromBitmap(bitmap, 0))
                .addOnSuccessListener(mask -> onResult(mask, graphicOverlay))
                .addOnFailureListener(e -> Log.e("PHOTO_CUT", "Segmentation failed: " + e));
    }

    public void stop() {
        segmenter.close();
    }

    protected abstract void onResult(SegmentationMask mask, GraphicOverlay graphicOverlay);
}
