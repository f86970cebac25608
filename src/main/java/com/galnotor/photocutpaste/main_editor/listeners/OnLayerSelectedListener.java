/*
 * Single callback that hands a selected TextSticker layer to its listener.
 */
package com.galnotor.photocutpaste.main_editor.listeners;

import com.galnotor.photocutpaste.main_editor.TextSticker;

public interface OnLayerSelectedListener {
    void onLayerSelected(TextSticker text);
}
