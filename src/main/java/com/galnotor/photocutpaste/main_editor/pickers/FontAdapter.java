/*
 * Lists fonts as sample-text rows in a RecyclerView, each drawn in its own typeface, and reports a
 * tapped row to the subclass through onFontSelected. The constructor takes a snapshot of the
 * fontCache keys and the ss_fonts asset names once, so fonts added to the cache later do not
 * appear in this adapter. Binding and clicking both map a position to one of three ranges by
 * subtracting the sizes of the earlier ranges.
 */
package com.galnotor.photocutpaste.main_editor.pickers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.util.Actions;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.main_editor.views.MyCustomTextView;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Objects;
import java.util.Vector;

/**
 * Positions cover three ranges in order: Actions.typefaces, then AppUtils.fontCache keys, then files
 * in the ss_fonts asset folder. With 3 built-in, 2 keyed and 4 asset fonts, these are 0-2, 3-4 and
 * 5-8.
 */
public abstract class FontAdapter extends RecyclerView.Adapter<FontAdapter.FontHolder> {
    public abstract void onFontSelected(String fontPath, Typeface font, int position);

    private int selectedPosition = 0;
    private Context context;
    /**
     * Stays null when listing the assets throws IOException, and getItemCount then leaves out the
     * asset range.
     */
    private String[] customFontNames;
    /**
     * Key order comes from the cache's enumeration at construction and fixes the positions in the
     * keyed range.
     */
    private Vector<String> fontNames = new Vector<String>();

    class FontHolder extends RecyclerView.ViewHolder {

        public FontHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.fontTextView);
        }

        MyCustomTextView textView;
    }

    public FontAdapter(Context context) {
        this.context = context;
        Enumeration<String> e = AppUtils.fontCache.keys();
        for (; e.hasMoreElements(); ) {
            fontNames.add(e.nextElement());
        }
        try {
            customFontNames = context.getAssets().list("ss_fonts");

            Objects.requireNonNull(customFontNames);
            for (String s : customFontNames) {
                Log.d("PHOTO_CUT", "SelectFontListAdapter: Got the list of Fonts.... " + s);
            }

        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public FontAdapter.FontHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_font_view_small, parent, false);
        return new FontAdapter.FontHolder(v);
    }

    @Override
    public void onBindViewHolder(FontHolder holder, final int position) {
        String text = context.getString(R.string.sample_text);

        // Each row shows the sample text followed by a dash and its position, so with a sample
        // text of Abc, position 4 reads Abc-4.
        holder.textView.setText(text + "-" + position);
        Typeface[] fonts = Actions.typefaces;


        if (position < fonts.length) {
            holder.textView.setTypeface(fonts[position]);
        } else if (position - fonts.length >= fontNames.size()) {
            // Asset fonts are applied by their path under ss_fonts/. The index is offset past both
            // earlier ranges.
            holder.textView.setFontType("ss_fonts/" + customFontNames[position - fonts.length - fontNames.size()]);
        } else {
            // Keyed range: with 3 built-in fonts, position 4 reads fontNames[1] and applies the
            // typeface cached under it.
            holder.textView.setTypeface(AppUtils.fontCache.get(fontNames.elementAt(position - fonts.length)));
        }
        //selected item color
        holder.textView.setTextColor(position == selectedPosition ? 0xff00ffff : 0xffffffff);
        holder.textView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selection is stored before the callback, so a refresh started from
                // onFontSelected already highlights this row.
                setSelectedPosition(position);
                int pos = position;
                Typeface[] fonts = Actions.typefaces;
                if (pos < fonts.length) {
                    // Built-in fonts pass no path. Keyed fonts pass the cache key with its
                    // typeface. Asset fonts pass only the file name, without the ss_fonts/ prefix,
                    // and a null typeface.
                    onFontSelected(null, fonts[pos], pos);
                } else if (pos - fonts.length < fontNames.size()) {
                    onFontSelected(fontNames.elementAt(position - fonts.length), AppUtils.fontCache.get(fontNames.elementAt(position - fonts.length)), position);
                } else {
                    onFontSelected(customFontNames[position - fonts.length - fontNames.size()], null, position);
                }

                // Posted so that every row is rebound after onClick returns.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    public void setSelectedPosition(int i) {
        this.selectedPosition = i;
    }

    @Override
    public int getItemCount() {
        if (customFontNames != null)
            return customFontNames.length + Actions.typefaces.length + fontNames.size();
        else
            return Actions.typefaces.length + fontNames.size();
    }

}
