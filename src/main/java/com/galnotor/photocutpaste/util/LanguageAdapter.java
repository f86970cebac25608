/*
 * List adapter that shows one row per entry of Actions.LANGUAGE_NAMES and tracks a single selected
 * row. Tapping a row records its position and calls notifyDataSetChanged, which rebinds every
 * visible row so that only the tapped one is marked selected.
 */
package com.galnotor.photocutpaste.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnotor.photocutpaste.R;

import java.util.Vector;

public class LanguageAdapter extends ArrayAdapter {

    private Context context;
    private Vector<LinearLayout> itemLayouts=new Vector<>();
    /**
     * A value of -1 means nothing is selected yet, so no row starts out marked.
     */
    private int selectedPosition=-1;

    public LanguageAdapter(Context context, int resource) {
        super(context, resource);
        this.context=context;
    }

    public int getSelectedPosition(){
        return selectedPosition;
    }

    @Override
    public int getCount() {
        // The count comes from the names array, not from the adapter's own item list, which this
        // constructor leaves empty.
        return Actions.LANGUAGE_NAMES.length;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout linearLayout;
        TextView languageTitleTextView;

        if(convertView==null){
            convertView=LayoutInflater.from(context).inflate(R.layout.single_language_layout,null);
            linearLayout=convertView.findViewById(R.id.language_layout);
            itemLayouts.add(linearLayout);
        }else{
            linearLayout=convertView.findViewById(R.id.language_layout);
        }

        linearLayout.setTag(position);

        languageTitleTextView=linearLayout.findViewById(R.id.language_title_text_view);
        languageTitleTextView.setText(Actions.LANGUAGE_NAMES[position]);

        // A recycled row gets a fresh listener here, so a click on it always reports the position
        // it now shows.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition=position;
                notifyDataSetChanged();
            }
        });

        linearLayout.setSelected(position==selectedPosition);

        return convertView;
    }
}
