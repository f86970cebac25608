/*
 * Shows each drawable id from the supplied array as a tile and keeps one highlighted position in
 * selectedIndex, which the owning activity may also set and refresh. The highlight is drawn by
 * layering a focus drawable over the preview, and a tap rebinds only the old and new positions.
 */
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
public class MirrorAdapter extends RecyclerView.Adapter<MirrorAdapter.PreviewHolder> {
    int[] items;
    /**
     * Position drawn with the focus overlay; starts at the first item.
     */
    int selectedIndex = 0;
    OnTextSizeListener listener = null;

    public MirrorAdapter(int[] items, OnTextSizeListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public PreviewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.single_sticker_view, parent, false);
        return new PreviewHolder(v);
    }

    @Override
    public void onBindViewHolder(PreviewHolder holder, final int position) {

        // The selected tile shows mirror_preview_focus as its image over the preview set as
        // background; other tiles show the preview as image and clear the background with 0, so a
        // recycled holder loses an old highlight.
        if (selectedIndex == position) {
            holder.previewImage.setImageResource(R.drawable.mirror_preview_focus);
            holder.previewImage.setBackgroundResource(items[position]);
        } else {
            holder.previewImage.setImageResource(items[position]);
            holder.previewImage.setBackgroundResource(0);
        }

        // Without a listener the tiles get no click handler.
        if (listener != null) {
            holder.previewImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onDrawableSelected(items[position]);
                    // Tapping position 4 while 0 is selected notifies 0 and 4, so only those two
                    // tiles rebind; tapping the selected tile notifies the same position twice.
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

    class PreviewHolder extends RecyclerView.ViewHolder {
        ImageView previewImage;

        public PreviewHolder(View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.sticker_image);

            // The tile layout's second image is always hidden for mirror previews.
            View premiumIcon = itemView.findViewById(R.id.category_sticker_image);
            premiumIcon.setVisibility(View.GONE);
        }
    }
}
