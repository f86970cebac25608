/*
 * Callback with three hooks for a crop starting, ending or being cancelled.
 */
package com.galnotor.photocutpaste.util;

public interface CropListener {
    void onCropStart();
    void onCropEnd();
    void onCropCancel();
}
