/*
 * Horizontal slider drawn as an unfilled track, a filled part that ends at the thumb, and a thumb
 * bitmap centred on thumbX. The track is inset by half a thumb width on each side, so touches keep
 * the thumb within the view. Touches move thumbX and report the position to an OnValueListener as
 * a percentage of the track. setThumb sets the position from a percentage, and onLayout applies
 * that percentage again once the view has a size.
 */
package com.galnotor.photocutpaste.main_editor.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.main_editor.listeners.OnValueListener;

public class NameArtPopUpSliderView extends View implements View.OnTouchListener {
    private Drawable fillDrawable;
    private Drawable unfillDrawable;
    private Bitmap thumbBitmap;
    /**
     * Pixel x of the thumb's centre. When set by touch it lies between half a thumb width and the
     * width minus half a thumb width.
     */
    private int thumbX;
    private OnValueListener positionListener;
    /**
     * A percentage held for onLayout. onLayout applies only values above 0 and then clears it.
     */
    private float pendingPercent;
    Paint paint=new Paint();
    public NameArtPopUpSliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables(context);
    }

    private void loadDrawables(Context context) {
        fillDrawable = getResources().getDrawable(R.drawable.slider_fill);
        unfillDrawable = getResources().getDrawable(R.drawable.slider_unfill);
        thumbBitmap = BitmapFactory.decodeResource(getResources(),  R.drawable.slider_thumb);
        // The thumb starts at the left end of the track, which is 0 percent.
        thumbX = thumbBitmap.getWidth()>>1;
    }

    @Override
    protected void onAttachedToWindow() {
        // The touch listener is registered only while the view is attached and is removed again on
        // detach.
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
        paint.setColor(0xFFCACACA);
        // The unfilled track spans the full range and is centred vertically using the drawable's
        // minimum height: top = (height - minHeight) / 2.
        unfillDrawable.setBounds(thumbBitmap.getWidth()>>1,
                ((getMeasuredHeight()-unfillDrawable.getMinimumHeight())>>1),
                getMeasuredWidth()-(thumbBitmap.getWidth()>>1),
                ((getMeasuredHeight()-unfillDrawable.getMinimumHeight())>>1)+unfillDrawable.getMinimumHeight());
        unfillDrawable.draw(canvas);
        paint.setColor(0xFF242134);
        // The filled part runs from the start of the track to thumbX, so its length shows the
        // current value.
        fillDrawable.setBounds(thumbBitmap.getWidth()>>1,
                ((getMeasuredHeight()-fillDrawable.getMinimumHeight())>>1),
                thumbX,
                ((getMeasuredHeight()-fillDrawable.getMinimumHeight())>>1)+fillDrawable.getMinimumHeight());
        fillDrawable.draw(canvas);
        canvas.drawBitmap(thumbBitmap,null,new Rect(
                thumbX-(thumbBitmap.getWidth()>>1),
                ((getMeasuredHeight()-thumbBitmap.getHeight())>>1),
                (thumbX-(thumbBitmap.getWidth()>>1))+thumbBitmap.getWidth(),
                ((getMeasuredHeight()-thumbBitmap.getHeight())>>1)+thumbBitmap.getHeight()),
                null);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if(right-left>0&&bottom-top>0&& pendingPercent >0){
            // Maps a percentage to the thumb centre. For example, width 500, thumb 40 and 50% give
            // (460 × 0.5) + 20 = 250.
            thumbX = ((int) ((getMeasuredWidth()-thumbBitmap.getWidth())*pendingPercent/100f))+(thumbBitmap.getWidth()>>1);
            pendingPercent =0;
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The width follows the spec. The height is 1.5 times the thumb bitmap's height, leaving
        // room around the vertically centred thumb.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), (int) (thumbBitmap.getHeight()*1.5f));
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // A touch outside the track range keeps the last thumbX but still falls through to the
        // listener call.
        if(motionEvent.getAction()==MotionEvent.ACTION_DOWN&&motionEvent.getX()>=(thumbBitmap.getWidth()>>1)&&motionEvent.getX()<=(getMeasuredWidth()-(thumbBitmap.getWidth()>>1)))
            thumbX = (int) motionEvent.getX();
        if(motionEvent.getAction()==MotionEvent.ACTION_MOVE&&motionEvent.getX()>=(thumbBitmap.getWidth()>>1)&&motionEvent.getX()<=(getMeasuredWidth()-(thumbBitmap.getWidth()>>1)))
            thumbX = (int) motionEvent.getX();
        // This is the inverse of the onLayout mapping: thumbX 250 with width 500 and thumb 40
        // gives (250 - 20) / 460 × 100 = 50. It runs for every event, including ACTION_UP, so
        // positionListener has to be set beforehand.
        positionListener.onValueChanged((thumbX - (thumbBitmap.getWidth() >> 1)) / (float) (getMeasuredWidth() - thumbBitmap.getWidth())*100);
        invalidate();
        return true;
    }

    public void setOnPositionChangeListener(OnValueListener listener){
        this.positionListener = listener;
    }

    public void setThumb(float value) {
        pendingPercent = value;
        // Before measurement getMeasuredWidth is 0, so onLayout recomputes thumbX from
        // pendingPercent once the view has a size.
        thumbX = ((int) ((getMeasuredWidth()-thumbBitmap.getWidth())*pendingPercent/100f))+(thumbBitmap.getWidth()>>1);
        invalidate();
    }
}
