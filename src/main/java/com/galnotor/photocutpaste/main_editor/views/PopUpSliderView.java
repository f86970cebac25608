/*
 * Slider like the name-art one, but with dark or light nine-patch artwork and a ScaleListener. In
 * the layout editor it skips loading resources and paints magenta instead. Its size comes from the
 * display rather than the parent. The thumb can be placed from a pending percentage applied at
 * layout, or directly with setPosition, which scales by the full width.
 */
package com.galnotor.photocutpaste.main_editor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.util.AppUtils;
import com.galnotor.photocutpaste.util.ScaleListener;

public class PopUpSliderView extends View implements View.OnTouchListener {
	private NinePatchDrawable fillDrawable;
	private NinePatchDrawable unfillDrawable;
	private Bitmap thumbBitmap;
	private int thumbX;
	private ScaleListener positionListener;
	private float pendingPercent;
	/**
	 * Dark is the default, so the constructor loads the dark artwork. setDarkMode reloads the
	 * other set.
	 */
	private boolean darkMode=true;
	public PopUpSliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadDrawables(context);
	}

	private void loadDrawables(Context context) {
		// In edit mode the drawables and thumb stay null. onDraw and onLayout check isInEditMode
		// before using them.
		if (isInEditMode()) {
			return;
		}
		if (darkMode) {
			fillDrawable = ((NinePatchDrawable) getResources().getDrawable(R.drawable.dark_s_fill));
			unfillDrawable = ((NinePatchDrawable) getResources().getDrawable(R.drawable.dark_s_unfill));
			thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dark_circle);
			BitmapFactory.decodeResource(getResources(), R.drawable.dark_circle_focus);
		} else {
			fillDrawable = ((NinePatchDrawable) getResources().getDrawable(R.drawable.s_unfill));
			unfillDrawable = ((NinePatchDrawable) getResources().getDrawable(R.drawable.s_fill));
			thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.circle_thumb);
			BitmapFactory.decodeResource(getResources(), R.drawable.circle_thumb_focus);
		}
		// The thumb starts at the left end of the track, which is 0 percent.
		thumbX = thumbBitmap.getWidth()>>1;
	}

	@Override
	protected void onAttachedToWindow() {
		setOnTouchListener(this);
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		setOnTouchListener(null);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isInEditMode()) {
			canvas.drawColor(Color.MAGENTA);
			return;
		}

		// Nothing is drawn until the drawables have been loaded.
		if (fillDrawable != null) {
			unfillDrawable.setBounds(thumbBitmap.getWidth() >> 1, ((getMeasuredHeight() - unfillDrawable.getMinimumHeight()) >> 1), getMeasuredWidth() - (thumbBitmap.getWidth() >> 1), ((getMeasuredHeight() - unfillDrawable.getMinimumHeight()) >> 1) + unfillDrawable.getMinimumHeight());
			unfillDrawable.draw(canvas);
			fillDrawable.setBounds(thumbBitmap.getWidth() >> 1, ((getMeasuredHeight() - fillDrawable.getMinimumHeight()) >> 1), thumbX, ((getMeasuredHeight() - fillDrawable.getMinimumHeight()) >> 1) + fillDrawable.getMinimumHeight());
			fillDrawable.draw(canvas);
			canvas.drawBitmap(thumbBitmap, null, new Rect(thumbX - (thumbBitmap.getWidth() >> 1), ((getMeasuredHeight() - thumbBitmap.getHeight()) >> 1), (thumbX - (thumbBitmap.getWidth() >> 1)) + thumbBitmap.getWidth(), ((getMeasuredHeight() - thumbBitmap.getHeight()) >> 1) + thumbBitmap.getHeight()), null);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (isInEditMode()) {
			return;
		}

		// Uses the same percent-to-thumb mapping as the other slider. For example, width 400,
		// thumb 40 and 25% give 360 × 0.25 + 20 = 110.
		if (right - left > 0 && bottom - top > 0 && pendingPercent > 0) {
			thumbX = ((int) ((getMeasuredWidth() - thumbBitmap.getWidth()) * pendingPercent / 100f)) + (thumbBitmap.getWidth() >> 1);
			pendingPercent = 0;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Point point = new Point(AppUtils.getSystemDisplayMetrics().widthPixels, AppUtils.getSystemDisplayMetrics().heightPixels);
		// The parent's specs are ignored. The width is 40% of the display width and the height is
		// fixed at 100 pixels.
		setMeasuredDimension(MeasureSpec.makeMeasureSpec((int) (point.x * 0.4f), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		// A touch outside the track range keeps the last thumbX. The listener still receives the
		// current percentage for every event, so positionListener must be set first.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && motionEvent.getX() >= (thumbBitmap.getWidth() >> 1) && motionEvent.getX() <= (getMeasuredWidth() - (thumbBitmap.getWidth() >> 1)))
			thumbX = (int) motionEvent.getX();
		if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && motionEvent.getX() >= (thumbBitmap.getWidth() >> 1) && motionEvent.getX() <= (getMeasuredWidth() - (thumbBitmap.getWidth() >> 1)))
			thumbX = (int) motionEvent.getX();
		// For example, thumbX 110 with width 400 and thumb 40 reports (110 - 20) / 360 × 100 = 25.
		positionListener.onScaleChanged((thumbX - (thumbBitmap.getWidth() >> 1)) / (float) (getMeasuredWidth() - thumbBitmap.getWidth()) * 100);
		invalidate();
		return true;
	}

	public void setDarkMode(boolean darkMode){
		// Reloading replaces the drawables and resets thumbX to the start of the track, so the
		// previous position is lost.
		this.darkMode = darkMode;
		loadDrawables(getContext());
	}
	public void setOnPositionChangeListener(ScaleListener listener) {
		this.positionListener = listener;
	}

	public void setPosition(int pos) {
		// This scales by the full width, not the track: width 400 and pos 50 give thumbX 200.
		// Results below one thumb width are raised to it, so pos 5 gives 20, which becomes 40.
		this.thumbX = (int) (getWidth()*((float)pos/100));
		if(thumbX<thumbBitmap.getWidth()){
			thumbX = thumbBitmap.getWidth();
		}
		invalidate();

	}

	public void setThumb(float value) {
		// The value is only stored here. The thumb moves at the next layout that has a positive
		// size, and only if the value is above 0.
		pendingPercent = value;
	}
}
