/*
 * Callback for a face detection run: its start, its end, and the list of faces found.
 */
package com.galnotor.photocutpaste.util;

import java.util.List;

public interface FaceDetectionListener {
    void onDetectionStart();
    void onDetectionEnd();
    void onFacesDetected(List<FaceData> list);
}
