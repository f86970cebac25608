// Stand-in for ML Kit's FaceDetectorOptions (ML Kit is not served here): the modes the app sets,
// with the real values; the FaceDetector stand-in gives the FACE contour only with CONTOUR_MODE_ALL
// and works the same in either performance mode.
package com.google.mlkit.vision.face;

public class FaceDetectorOptions {

    public static final int CONTOUR_MODE_NONE = 1;
    public static final int CONTOUR_MODE_ALL = 2;
    public static final int PERFORMANCE_MODE_FAST = 1;
    public static final int PERFORMANCE_MODE_ACCURATE = 2;

    final int contourMode;
    final int performanceMode;

    private FaceDetectorOptions(Builder builder) {
        contourMode = builder.contourMode;
        performanceMode = builder.performanceMode;
    }

    public static class Builder {

        private int contourMode = CONTOUR_MODE_NONE;
        private int performanceMode = PERFORMANCE_MODE_FAST;

        public Builder setContourMode(int contourMode) {
            this.contourMode = contourMode;
            return this;
        }

        public Builder setPerformanceMode(int performanceMode) {
            this.performanceMode = performanceMode;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(this);
        }
    }
}
