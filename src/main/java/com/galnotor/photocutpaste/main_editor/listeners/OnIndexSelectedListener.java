package com.galnotor.photocutpaste.main_editor.listeners;

/**
 * Reports a chosen index as a plain int.
 */
public interface OnIndexSelectedListener {
    void onIndexSelected(int index);
}
