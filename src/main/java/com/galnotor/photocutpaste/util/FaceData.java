/*
 * Record with public fields grouping a face bitmap, its uri, two rotation angles, a contour path,
 * a bounding rect and an allDataSet flag. It adds a debug string and a copy that goes field by
 * field.
 */
package com.galnotor.photocutpaste.util;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;

public class FaceData {
    public Bitmap faceBitmap;
    public Uri bitmapUri;
    public float rotationY;
    public float rotationZ;
    public Path pathContour;
    public Rect bounds;
    public boolean allDataSet;

    @Override
    public String toString() {
        return "MyFaceData{" +
                "bitmapFace=" + faceBitmap +
                ", bitmapUri=" + bitmapUri +
                ", rotationY=" + rotationY +
                ", rotationZ=" + rotationZ +
                ", pathContour=" + pathContour +
                ", bounds=" + bounds + ", isAllDataSet=" + allDataSet + "}";
    }

    /**
     * Copies references, not objects, so both records then share one Bitmap, Path and Rect, and a
     * change to either's path or bounds shows in both.
     */
    public void copyFrom(FaceData faceData) {
        this.faceBitmap = faceData.faceBitmap;
        this.bitmapUri = faceData.bitmapUri;
        this.rotationY = faceData.rotationY;
        this.rotationZ = faceData.rotationZ;
        this.pathContour = faceData.pathContour;
        this.bounds = faceData.bounds;
        this.allDataSet = faceData.allDataSet;
    }
}
