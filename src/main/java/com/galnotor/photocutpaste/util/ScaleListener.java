/*
 * Callback with one method receiving a float scale factor.
 */
package com.galnotor.photocutpaste.util;

public interface ScaleListener {
    void onScaleChanged(float scaleFactor);
}
