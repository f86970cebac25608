package com.galnotor.photocutpaste.main_editor.listeners;

/**
 * Reports a picked colour as a plain int.
 */
public interface OnIndexSelectedListener {
    void onIndexSelected(int color);
}
