package com.galnotor.photocutpaste.photomirror;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.main_editor.listeners.OnTextSizeListener;

/**
 * Horizontal picker of mirror previews. A tap reports the item's drawable id through onDrawableSelected
 * and moves the highlight.
 */
public class MirrorAdapter extends RecyclerView.Adapter<MirrorAdapter.StickerViewHolder> {
    int[] items;
    /**
     * Starts at 0 to match the mirror type loadBitmap sets on a new image.
     */
    int selectedIndex = 0;
    OnTextSizeListener listener = null;

    public MirrorAdapter(int[] items, OnTextSizeListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public StickerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_sticker_view, parent, false);
        return new StickerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(StickerViewHolder holder, final int position) {

        // The selected item shows the focus frame as its image and the preview as its background.
        if (selectedIndex == position) {
            holder.stickerImage.setImageResource(R.drawable.mirror_preview_focus);
            holder.stickerImage.setBackgroundResource(items[position]);
        } else {
            holder.stickerImage.setImageResource(items[position]);
            holder.stickerImage.setBackgroundResource(0);
        }

        // Without a listener, items are shown but cannot be tapped.
        if (listener != null) {
            holder.stickerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDrawableSelected(items[position]);
                    // Rebinding the old and the new position keeps the focus frame on one item
                    // only.
                    int prevSelectedIndex = selectedIndex;
                    selectedIndex = position;
                    notifyItemChanged(prevSelectedIndex);
                    notifyItemChanged(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView stickerImage;

        public StickerViewHolder(View itemView) {
            super(itemView);
            stickerImage = itemView.findViewById(R.id.sticker_image);

            // The premium badge in the shared sticker layout is hidden for every mirror item.
            View premiumIcon = itemView.findViewById(R.id.category_sticker_image);
            premiumIcon.setVisibility(View.GONE);
        }
    }
}
