/*
 * Image view that holds a bitmap set through setBitmap. It also has a second drawing path that
 * scales a separate bitmap to fit inside the view, centred on a white background.
 */
package com.galnotor.photocutpaste.main_editor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PagerImageView extends AppCompatImageView {
	private boolean fitToView;
	private Bitmap bitmap;
	private Bitmap fitBitmap;
	private int position = 0;

	public PagerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getPosition() {
		return position;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// If fitToView is set but fitBitmap is null, nothing is drawn at all.
		if (fitToView) {
			if (fitBitmap != null) {
				Matrix matrix = new Matrix();
				// The scale fits the bitmap inside the view and keeps its aspect ratio. For
				// example, a 1000×500 view with a 400×400 bitmap gives min(2.5, 1.25) = 1.25,
				// which produces a 500×500 image offset by (250, 0).
				float ratio = Math.min((float) getMeasuredWidth() / (float) fitBitmap.getWidth(), (float) getMeasuredHeight() / (float) fitBitmap.getHeight());
				matrix.preScale(ratio, ratio);
				matrix.postTranslate((getMeasuredWidth() - fitBitmap.getWidth() * ratio) / 2, (getMeasuredHeight() - fitBitmap.getHeight() * ratio) / 2);
				canvas.drawColor(Color.WHITE);
				canvas.drawBitmap(fitBitmap, matrix, null);
			}
		} else
			super.onDraw(canvas);
	}

	public void setBitmap(Bitmap bitmap) {
		// The view keeps its own reference for getBitmap as well as handing the bitmap to the
		// ImageView.
		this.bitmap = bitmap;
		setImageBitmap(bitmap);
	}
}
