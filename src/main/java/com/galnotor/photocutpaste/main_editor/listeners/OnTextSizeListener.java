package com.galnotor.photocutpaste.main_editor.listeners;

/**
 * Reports a picked image, either as a file path or as a drawable resource id.
 */
public interface OnTextSizeListener {
    void onPathSelected(String path);
    void onDrawableSelected(int resId);
}
