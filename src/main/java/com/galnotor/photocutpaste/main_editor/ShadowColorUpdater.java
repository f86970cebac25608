package com.galnotor.photocutpaste.main_editor;

import com.galnotor.photocutpaste.main_editor.listeners.OnIndexSelectedListener;

/** Applies the selected shadow colour while keeping the current radius and no offset. */
class ShadowColorUpdater implements OnIndexSelectedListener {
  final ShadowColorClickListener listener;

  ShadowColorUpdater(ShadowColorClickListener listener) {
    this.listener = listener;
  }

  @Override
  public void onIndexSelected(int color) {
    // The picked value is used directly as the colour. Storing it lets later shadow changes reuse
    // it.
    listener.activity.shadowColor = color;
    // Zero x and y offsets keep the shadow centred around the text.
    listener.text.setShadowLayer(listener.activity.shadowRadius,0,0, color);
    listener.text.postInvalidate();
  }

}
