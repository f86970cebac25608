/*
 * Shows a colour palette as swatches in an AdapterView grid built on ArrayAdapter. getView draws
 * the swatch for each position and marks the one at selectedIndex as selected. A tap records the
 * position, reports it through onColorSelected and refreshes the grid. Callers can also preselect
 * a swatch with setSelectedIndex.
 */
package com.galnotor.photocutpaste.main_editor.pickers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.views.NameArtDialogSelectColorView;

public abstract class ColorGridAdapter extends ArrayAdapter<Integer> {

    public abstract void onColorSelected(int position, int color);

    /**
     * Positions index this array directly. The ArrayAdapter's own item list stays empty, and
     * neither getCount nor getView uses it.
     */
    private int[] colors = new int[]{
            0xfffffffe,
            -206266062,
            -13197489,
            -8754776,
            -16733795,
            -16731905,
            -256,
            -12627531,
            -8381894,
            -1092784,
            -16777216,
            -16776961,
            -1237980,
            -16747844,
            -13500341,
            -8553091,
            -746815,
            -8227049,
            -5866414,
            -1,
            -16753921,
            -16738561,
            -14415622,
            -8519425,
            -1635428,
            -65470,
            -15928204,
            -15928204,
            -15684057,
            -534517,
            -24064,
            -45568,
            -14079703,
            -14934485,
            -14575885,
            -12308946,
            -14408135,
            -6543185,
            -1434013,
            -10011721,
            -10453621,
            -6381922,
            -8825527,
            -108766,
            -26880,
            -15132129,
            -12008811,
            -15367170,
            -14276818,
            -596595,
            -16778,
            -34439,
            -12045100,
            -15528128,
            -11314072,
            -6967360,
            -2098693,
            -3674898,
            -14506317,
            -3308303,
            -3838736,
            -13435010,
            -13108,
            -45747,
            -51144,
            -15147777,
            -15220501,
            -12763843,
            -15024996,
            -13710223,
            -13330213,
            -6596170,
            -13350562,
            -15294331,
            -14176672,
            -14057287,
            -7453523,
            -13877680,
            -932849,
            -1671646,
            -1618884,
            -1249039,
            -6969946,
            -812014,
            -2927616,
            -4179669,
            -4340793,
            -8418163,
            -1619882,
            -1568477,
            -1441698,
            -3997614,
            -1900404,
            -4259721,
            -4048461,
            -6684535
    };
    /**
     * Starts at 0, so the first swatch shows as selected until a tap or setSelectedIndex changes
     * it.
     */
    private int selectedIndex = 0;

    public ColorGridAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    /**
     * Does not notify the adapter, so the new highlight appears only on the next redraw of the
     * grid.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public int getCount() {
        return colors.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v = null;
        // Reuses a recycled view when one is given; otherwise a new one is inflated without a
        // parent.
        if (convertView == null) {
            v = LayoutInflater.from(getContext()).inflate(R.layout.single_color_view, null);
        } else {
            v = convertView;
        }
        NameArtDialogSelectColorView colorView = v.findViewById(R.id.color_view);
        colorView.setColor(colors[position]);
        // The click handler reads the position from this tag, which is rewritten each time a
        // recycled view is bound.
        colorView.setTag(position);
        colorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedIndex = (int) v.getTag();
                // Marks the tapped swatch at once, before the posted refresh redraws all swatches
                // from selectedIndex.
                v.setSelected(true);
                onColorSelected(selectedIndex, colors[selectedIndex]);

                v.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        });
        // Selection is set on the swatch itself and recomputed on every bind, so a recycled view
        // does not keep an old highlight.
        colorView.setSelected(position == selectedIndex);
        return v;
    }
}
