/*
 * Single callback that reports a changed float value to its listener.
 */
package com.galnotor.photocutpaste.main_editor.listeners;

public interface OnValueListener {
    void onValueChanged(float value);
}
