// Stand-in for ML Kit's FaceDetection (ML Kit is not served here): hands out FaceDetector stand-ins.
package com.google.mlkit.vision.face;

public class FaceDetection {

    public static FaceDetector getClient(FaceDetectorOptions options) {
        return new FaceDetector(options);
    }
}
