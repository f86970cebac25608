/*
 * Text view that can load a typeface from an asset path, given either as a layout attribute or
 * through setFontType. While selected, it paints a nine-patch background behind its text.
 */
package com.galnotor.photocutpaste.main_editor.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.ResourceIds;

public class MyCustomTextView extends AppCompatTextView {
	private boolean selected;
	private NinePatchDrawable selectionBackground;

	public MyCustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyCustomFont(attrs);
	}

	private void applyCustomFont(AttributeSet attrs) {
		//Set the font
		final TypedArray styledAttrs = getContext().obtainStyledAttributes(attrs, ResourceIds.layoutIds);
		// Only attribute index 0 of ResourceIds.layoutIds is used, read as an asset path for the
		// typeface. Every other index is skipped.
		final int indexCount = styledAttrs.getIndexCount();
		for (int i = 0; i < indexCount; i++) {
			int index = styledAttrs.getIndex(i);
			if (index == 0)
			//Check the index
			{
				String fontPath = styledAttrs.getString(index);
				//set font
				if (fontPath != null)
					setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));
			}
		}
		// A TypedArray must be recycled after use, and no reads may follow this call.
		styledAttrs.recycle();
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The drawable is loaded once, on the first draw, and reused afterwards.
		if (selectionBackground == null) {
			selectionBackground = ((NinePatchDrawable) getContext().getResources().getDrawable(R.drawable.add_text_dialog_selection_bg));
		}
		// The background is drawn before super.onDraw so the text appears on top of it, and it is
		// stretched to the full view size.
		if (selected) {
			selectionBackground.setBounds(0, 0, getWidth(), getHeight());
			selectionBackground.draw(canvas);
		}
		super.onDraw(canvas);
	}

	public void setFontType(String fontPath) {
		// A null or empty path keeps the current typeface.
		if (!TextUtils.isEmpty(fontPath))
			setTypeface(Typeface.createFromAsset(getContext().getAssets(), fontPath));

	}

	@Override
	public void setSelected(boolean selected) {
		// The flag is kept in this class and returned by isSelected. invalidate triggers a redraw
		// so the background appears or disappears.
		this.selected = selected;
		invalidate();
	}
}
