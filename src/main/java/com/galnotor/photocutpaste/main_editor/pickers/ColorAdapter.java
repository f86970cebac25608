/*
 * Shows a fixed palette of ints as swatches in a RecyclerView and reports a tapped swatch's
 * position and colour to the subclass through onColorSelected. The chosen position is kept in
 * selectedIndex. After each tap the whole list is redrawn, so only that row's holder layout shows
 * as selected.
 */
package com.galnotor.photocutpaste.main_editor.pickers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.views.NameArtDialogSelectColorView;

public abstract class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorHolder> {
	public abstract void onColorSelected(int position, int color);

	class ColorHolder extends RecyclerView.ViewHolder {

		public ColorHolder(View itemView) {
			super(itemView);

			colorView = itemView.findViewById(R.id.color_view);
			holder = itemView.findViewById(R.id.fontTextHolder);
		}

		NameArtDialogSelectColorView colorView;
		LinearLayout holder;
	}

	/**
	 * Swatch colours by position. getItemCount follows this length, and selection refers to
	 * positions, so a value listed twice still gives two separate entries.
	 */
	private int[] colors = new int[]{
			Integer.MAX_VALUE,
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
	 * Position of the highlighted swatch. It is 0 until a tap changes it, and this class has no
	 * setter for it.
	 */
	private int selectedIndex = 0;

	/**
	 * The context is not kept.
	 */
	public ColorAdapter(Context context) {
	}

	@Override
	public ColorAdapter.ColorHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.single_color_view_small, parent, false);
		return new ColorAdapter.ColorHolder(v);
	}

	@Override
	public void onBindViewHolder(ColorHolder holder, final int position) {
		holder.colorView.setColor(colors[position]);
		// The click handler reads the position back from this tag.
		holder.colorView.setTag(position);
		// The highlight goes on the surrounding layout, not on the swatch view.
		holder.holder.setSelected(position == selectedIndex);
		holder.colorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedIndex = (int) v.getTag();
				onColorSelected(selectedIndex, colors[selectedIndex]);

				// The full refresh is posted to the view's queue, so it runs after onClick returns
				// and rebinds every row, which clears the old highlight.
				v.post(new Runnable() {
					@Override
					public void run() {
						notifyDataSetChanged();
					}
				});
			}
		});
	}

	@Override
	public int getItemCount() {
		return colors.length;
	}
}
