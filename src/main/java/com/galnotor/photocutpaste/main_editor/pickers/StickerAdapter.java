/*
 * Binds an array of drawable ids to sticker thumbnails in a RecyclerView, shows a lock overlay for
 * each id that AppUtils.isEnabled accepts, and passes taps to the listener when one was given.
 */
package com.galnotor.photocutpaste.main_editor.pickers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.main_editor.listeners.OnTextSizeListener;
import com.galnotor.photocutpaste.util.AppUtils;

/**
 * Shows one sticker per drawable id. A tap reports that id through listener.onDrawableSelected.
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.StickerHolder> {
    OnTextSizeListener listener = null;

    Context context;

    /**
     * Held by reference, not copied; position n shows stickerIds[n].
     */
    int[] stickerIds;

    public StickerAdapter(Context context, int[] id, OnTextSizeListener listener) {
        stickerIds = id;
        this.listener = listener;
        this.context = context;
    }

    class StickerHolder extends RecyclerView.ViewHolder {

        ImageView stickerView;
        ImageView lockedView;

        public StickerHolder(View itemView) {
            super(itemView);
            stickerView = itemView.findViewById(R.id.category_sticker_image);
            // Each row shows category_sticker_image and hides sticker_image, so the layout's other
            // image never appears in this list.
            stickerView.setVisibility(View.VISIBLE);

            lockedView = itemView.findViewById(R.id.locked_image_view);
            itemView.findViewById(R.id.sticker_image).setVisibility(View.GONE);
        }
    }

    @Override
    public StickerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_sticker_view, parent, false);
        return new StickerHolder(v);
    }

    @Override
    public void onBindViewHolder(StickerHolder holder, final int position) {
        holder.stickerView.setImageResource(stickerIds[position]);

        // Set in both branches because holders are recycled. The overlay shows when isEnabled
        // returns true for the id.
        if (AppUtils.isEnabled(context, stickerIds[position]))
            holder.lockedView.setVisibility(View.VISIBLE);
        else
            holder.lockedView.setVisibility(View.GONE);

        // With a null listener no click handler is attached, so taps do nothing.
        if (listener != null) {
            holder.stickerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the drawable id, not the position.
                    listener.onDrawableSelected(stickerIds[position]);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return stickerIds.length;
    }

}
