/*
 * Shows the editor's layers in a RecyclerView list and edits them in place. Each row is bound to
 * one TransformableView from the shared Vector and shows either a sticker thumbnail or the styled
 * text. Its buttons toggle visibility or lock, or remove the layer. A touch on the thumbnail or
 * title is handed to the DragStarter, and LayerTouchCallback reports moves back through
 * onRowMoved. Each of these changes is announced through onLayerChanged.
 */
package com.galnotor.photocutpaste.main_editor.layers;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.main_editor.StickerItem;
import com.galnotor.photocutpaste.main_editor.TextSticker;
import com.galnotor.photocutpaste.main_editor.TransformableView;

import java.util.Collections;
import java.util.Vector;

public class LayerAdapter extends RecyclerView.Adapter<LayerAdapter.LayerHolder> implements LayerTouchCallback.Listener{
    /**
     * Receives the holder when a row's thumbnail or title gets ACTION_DOWN.
     */
    final private DragStarter dragStarter;
    // Must be overridden; the base implementation throws.
    protected void onLayerChanged(TransformableView layer){
        throw null;
    }
    /**
     * The caller's Vector itself, not a copy, so removals and reorders here change the caller's
     * layer order directly.
     */
    private Vector<TransformableView> layers;
    public LayerAdapter(Vector<TransformableView> layers,DragStarter dragStarter){
        this.dragStarter=dragStarter;
        this.layers=layers;
    }
    @Override
    public void onBindViewHolder(final LayerHolder holder, final int position) {
        // bind stores the layer in the holder, and the listeners below read holder.layer at click
        // time, so they act on whatever layer the row currently shows.
        holder.bind(layers.get(position  ));

        // The icon follows isLayerVisible() after the toggle. bind() uses the same rule, so a rebound row
        // shows the same icon.
        holder.visibilityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.layer.toggleLayerVisible();
                ((ImageView)v).setImageResource(holder.layer.isLayerVisible() ? R.drawable.item_visible : R.drawable.item_invisible);
                onLayerChanged(holder.layer);
            }
        });
        // The icon follows isLayerLocked(), matching the rule in bind().
        holder.lockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.layer.toggleLayerLocked();
                ((ImageView)v).setImageResource(holder.layer.isLayerLocked() ? R.drawable.item_locked : R.drawable.item_unlocked);
                onLayerChanged(holder.layer);
            }
        });

        // Only the view that bind made visible gets a drag listener; returning false leaves the
        // touch unconsumed for other handlers.
        if(holder.layer instanceof StickerItem){
            holder.stickerView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction()== MotionEvent.ACTION_DOWN){
                        dragStarter.startDrag(holder);
                    }
                    return false;
                }
            });
        }else{
            holder.titleView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction()== MotionEvent.ACTION_DOWN){
                        dragStarter.startDrag(holder);
                    }
                    return false;
                }
            });
        }
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is looked up at click time because earlier moves or removals can
                // make the bound position stale, and it must be read before the layer is removed.
                int position = layers.indexOf(holder.layer);
                layers.remove(holder.layer);
                notifyItemRemoved(position);
                onLayerChanged(holder.layer);
            }
        });
    }
    @Override
    public LayerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.d("OnCreateViewHolder", "onCreateViewHolder: ");
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.cardview_row,parent,false);
        return new LayerHolder(view);
    }

    @Override
    public void onRowSelected(LayerHolder layerHolder) {

    }

    @Override
    public void onRowMoved(int fromPosition, int toPosition) {
        Log.d("OnRowMoved", "onRowMoved:performMove item removed From : "+fromPosition+"  and added at : "+toPosition);

        // Adjacent swaps shift the row one slot at a time: moving 1 to 3 in [A,B,C,D] gives
        // [A,C,B,D], then [A,C,D,B], keeping C and D in order.
        if(fromPosition<toPosition){
            for(int i=fromPosition;i<toPosition;i++){
                Collections.swap(layers,i,i+1);
            }
        }else{
            for(int i=fromPosition;i>toPosition;i--){
                Collections.swap(layers,i,i-1);
            }
        }

        notifyItemMoved(fromPosition,toPosition);
        // No single layer is passed for a reorder.
        onLayerChanged(null);
    }

    @Override
    public void onRowClear(LayerHolder layerHolder) {

    }

    @Override
    public int getItemCount() {
        return layers.size();
    }

    /**
     * Caches the row's child views once per inflated row; layer is replaced on each bind.
     */
    public class LayerHolder extends RecyclerView.ViewHolder{
        TransformableView layer;
        private TextView titleView;
        View rowView;
        ImageView stickerView;
        ImageView lockButton;
        ImageView visibilityButton;
        ImageView removeButton;
        public LayerHolder(View itemView) {
            super(itemView);

            this.rowView=itemView;
            titleView= itemView.findViewById(R.id.txtTitle);
            stickerView= itemView.findViewById(R.id.sticker_image);

            lockButton= itemView.findViewById(R.id.item_lock_state);
            visibilityButton= itemView.findViewById(R.id.item_visibility);
            removeButton= itemView.findViewById(R.id.item_remove);
        }

        public void bind(TransformableView layer) {
            this.layer=layer;
            // Non-sticker layers are cast to TextSticker, so any other layer type fails here.
            if (layer instanceof StickerItem) {
                titleView.setVisibility(View.GONE);
                stickerView.setVisibility(View.VISIBLE);
                stickerView.setImageBitmap(((StickerItem)layer).createThumbnail());
            }else{
                stickerView.setVisibility(View.GONE);
                titleView.setVisibility(View.VISIBLE);
                ((TextSticker)layer).applyStyleToView(titleView);
            }
            // Both icons are set from the layer's state on every bind, so a recycled row does not
            // keep the previous layer's icons.
            lockButton.setImageResource(layer.isLayerLocked() ? R.drawable.item_locked : R.drawable.item_unlocked);
            visibilityButton.setImageResource(layer.isLayerVisible() ? R.drawable.item_visible : R.drawable.item_invisible);
        }
    }
}
