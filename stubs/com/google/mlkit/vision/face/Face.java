// Stand-in for ML Kit's Face (ML Kit is not served here): one skin-tone region found by the
// FaceDetector stand-in, with its bounding box, head Euler angles 0 (no pose is estimated) and,
// when contour mode is on, the FACE contour.
package com.google.mlkit.vision.face;

import android.graphics.Rect;

public class Face {

    private final Rect boundingBox;
    private final FaceContour faceContour;

    Face(Rect boundingBox, FaceContour faceContour) {
        this.boundingBox = boundingBox;
        this.faceContour = faceContour;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public float getHeadEulerAngleY() {
        return 0f;
    }

    public float getHeadEulerAngleZ() {
        return 0f;
    }

    /** Null for a contour type that was not detected: every type but FACE, or all without contour mode. */
    public FaceContour getContour(int contourType) {
        return contourType == FaceContour.FACE ? faceContour : null;
    }
}
