package com.galnotor.photocutpaste.main_editor.layers;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The host begins a drag for a row. LayerAdapter calls this on ACTION_DOWN.
 */
public interface DragStarter {
    /*
    Called when a row's drag handle is touched.
     */
    void startDrag(RecyclerView.ViewHolder viewHolder);
}
