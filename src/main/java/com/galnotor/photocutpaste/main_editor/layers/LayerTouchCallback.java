/*
 * Adapts ItemTouchHelper to the layer list: rows can be dragged up or down, long press included,
 * and are never swiped. Each step of a drag is passed to the Listener as adapter positions. The
 * Listener is also told when a row is picked up and when its drag view is cleared.
 */
package com.galnotor.photocutpaste.main_editor.layers;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class LayerTouchCallback extends ItemTouchHelper.Callback {
    private final Listener listener;
    public LayerTouchCallback (Listener listener) {
        super();
        this.listener=listener;
    }
    public interface Listener{
        void onRowMoved(int from, int to);
        void onRowSelected(LayerAdapter.LayerHolder layerHolder);
        void onRowClear(LayerAdapter.LayerHolder layerHolder);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only non-idle states are forwarded; on idle the holder can be null, which the instanceof
        // check also rejects.
        if(actionState!=ItemTouchHelper.ACTION_STATE_IDLE){
            if(viewHolder instanceof LayerAdapter.LayerHolder){
                LayerAdapter.LayerHolder layerHolder=(LayerAdapter.LayerHolder)viewHolder;
                listener.onRowSelected(layerHolder);
            }
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if(viewHolder instanceof LayerAdapter.LayerHolder){
            LayerAdapter.LayerHolder layerHolder=(LayerAdapter.LayerHolder)viewHolder;
            listener.onRowClear(layerHolder);
        }

    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }

    @Override
    public boolean isLongPressDragEnabled() {

        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // Vertical drags only, with zero swipe flags to match isItemViewSwipeEnabled.
        int dragFlags=ItemTouchHelper.UP|ItemTouchHelper.DOWN;
        int swipeFlags=0;
        return makeMovementFlags(dragFlags,swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Returning true tells ItemTouchHelper the row has been moved, so the drag continues from
        // the new position.
        listener.onRowMoved(source.getAdapterPosition(),target.getAdapterPosition());
        return true;
    }
}
