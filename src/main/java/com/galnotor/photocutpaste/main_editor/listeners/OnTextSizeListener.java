package com.galnotor.photocutpaste.main_editor.listeners;

/**
 * Reports text content and text size as separate events.
 */
public interface OnTextSizeListener {
    void onTextChanged(String text);
    void onSizeChanged(int size);
}
