/*
 * Shows font rows in an AdapterView through ArrayAdapter. getView draws sample text in the
 * typeface for each position. A tap on the row layout records the position, reports the font
 * through onFontSelected and refreshes the list. Font keys and asset names are read once, in the
 * constructor.
 */
package com.galnotor.photocutpaste.main_editor.pickers;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.util.Actions;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.main_editor.views.MyCustomTextView;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Objects;
import java.util.Vector;

/**
 * List version of FontAdapter with the same three ranges: Actions.typefaces, then AppUtils.fontCache
 * keys, then ss_fonts asset files.
 */
public abstract class FontListAdapter extends ArrayAdapter<Integer> {

    public abstract void onFontSelected(String fontPath, Typeface font, int position);

    private int selectedPosition = 0;
    /**
     * Null if listing the assets fails, in which case getCount leaves out the asset range.
     */
    private String customFonts[];
    /**
     * Snapshot of the cache keys taken in the constructor; their enumeration order fixes the keyed
     * positions.
     */
    private Vector<String> fontNames = new Vector<String>();

    public FontListAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);

        Enumeration<String> e = AppUtils.fontCache.keys();
        for (; e.hasMoreElements(); ) {
            fontNames.add(e.nextElement());
        }

        try {
            customFonts = context.getAssets().list("ss_fonts");

            Objects.requireNonNull(customFonts);
            for (String s : customFonts) {
                Log.d("PHOTO_CUT", "SelectFontListAdapter: Got the list of Fonts.... " + s);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    public void setSelectedPosition(int i) {
        selectedPosition = i;
    }

    @Override
    public int getCount() {
        Log.d("PHOTO_CUT", "getCount: " + (customFonts != null ? customFonts.length : 0));
        if (customFonts != null)
            return customFonts.length + Actions.typefaces.length + fontNames.size();
        else
            return Actions.typefaces.length + fontNames.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        // Reuses a recycled row when one is given; otherwise a new one is inflated without a
        // parent.
        if (convertView == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.single_font_view, null);
        } else {
            v = convertView;
        }
        MyCustomTextView tv = v.findViewById(R.id.fontTextView);
        String text = getContext().getString(R.string.sample_text);

        tv.setText(text + "-" + position);
        Typeface[] fonts = Actions.typefaces;


        // Positions at or past fonts.length plus the key count fall into the asset range and are
        // set by their path under ss_fonts/.
        if (position < fonts.length) {
            tv.setTypeface(fonts[position]);
        } else if (position - fonts.length >= fontNames.size())
            tv.setFontType("ss_fonts/" + customFonts[position - fonts.length - fontNames.size()]);
        else {
            // Keyed range: with 3 built-in fonts, position 3 uses the typeface cached under
            // fontNames[0].
            tv.setTypeface(AppUtils.fontCache.get(fontNames.elementAt(position - fonts.length)));
        }
        LinearLayout holder = v.findViewById(R.id.fontTextHolder);
        // The listener goes on the holder layout rather than on the text view.
        holder.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setSelectedPosition(position);
                int pos = position;
                Typeface[] fonts = Actions.typefaces;
                if (pos < fonts.length) {
                    // The arguments depend on the range: a null path for built-in fonts, the cache
                    // key and typeface for keyed fonts, and the bare asset file name with a null
                    // typeface for asset fonts. With 3 built-in and 2 keyed fonts, position 6
                    // passes customFonts[1].
                    onFontSelected(null, fonts[pos], pos);
                } else if (pos - fonts.length < fontNames.size()) {
                    onFontSelected(fontNames.elementAt(position - fonts.length), AppUtils.fontCache.get(fontNames.elementAt(position - fonts.length)), position);
                } else {
                    onFontSelected(customFonts[position - fonts.length - fontNames.size()], null, position);
                }

                // Deferred so every row is rebound after the click handler returns, which moves
                // the highlight to the new position.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        });
        // Recomputed on every getView, so a recycled row drops a stale highlight.
        holder.setSelected(position == selectedPosition);
        return v;
    }
}
