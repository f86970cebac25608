/*
 * A square color swatch that draws a filled circle of its color with a black outline and, when
 * selected, an icon over it. The color comes from the XML attribute at index 1 of
 * ResourceIds.attrIds or from setColor. Integer.MAX_VALUE draws a pick-color icon instead of a
 * circle.
 */
package com.galnotor.photocutpaste.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.ResourceIds;

public class NameArtDialogSelectColorView extends View {
    
    /**
     * Reused for fill and outline; onDraw sets its style and color each time.
     */
    private Paint paint=new Paint();
    private Path circlePath=new Path();
    /**
     * Integer.MAX_VALUE selects the pick-color icon instead of a circle.
     */
    private int color;
    private boolean selected;
    
    private BitmapDrawable selectIcon;
    
    private Bitmap pickIcon;
    
    public NameArtDialogSelectColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs);
    }
    
    /**
     * Only the attribute at index 1 is read; other indices are logged and ignored.
     */
    private void initAttributes(AttributeSet attrs) {
        paint.setAntiAlias(true);
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, ResourceIds.attrIds);
            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                int index = typedArray.getIndex(i);
                if (index == 1) {
                    color = typedArray.getColor(1, Color.BLACK);
                }
                Log.d("DEBUG", "init "+index);
            }
            typedArray.recycle();
        }
        
        // An absent attribute or a color of 0 becomes black, so a fully transparent color cannot
        // be set from XML.
        if (color == 0) {
            color=Color.BLACK;
        }
    }
    
    public int getColor() {
        return color;
    }
    
    @Override public boolean isSelected() {
        return selected;
    }
    
    @Override protected void onDraw(Canvas canvas) {
        // The icon is decoded once, cached, and drawn over the middle 66% of the view.
        if (color==Integer.MAX_VALUE) {
            if (pickIcon==null) {
                pickIcon = BitmapFactory.decodeResource(getResources(), R.drawable.toolbar_btn_pick_color);
            }
            canvas.drawBitmap(pickIcon,null,new Rect((int) (getWidth()*0.17f),(int) (getHeight()*0.17f), (int) (getWidth()*0.83f),(int) (getHeight()*0.83f)),null);
            return;
        }
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // The radius is a third of the width: a 90 px swatch gets a circle 60 px across.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 3f, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);
        paint.setColor(Color.BLACK);
        circlePath.reset();
        circlePath.addCircle(getWidth() / 2f, getHeight() / 2f, getWidth() / 3f, Path.Direction.CW);
        canvas.drawPath(circlePath, paint);
        if (selected) {
            if (selectIcon == null) {
                // Loaded once and cached.
                selectIcon = (BitmapDrawable) getContext().getResources().getDrawable(R.drawable.na_color_select);
            }
            // Width is used for both axes, which works because onMeasure keeps the view square.
            selectIcon.setBounds((int) (getWidth() * 0.25f), (int) (getWidth() * 0.25f), (int) (getWidth() * 0.75f),
                    (int) (getWidth() * 0.75f));
            selectIcon.draw(canvas);
        }
    }
    
    /**
     * Height is set to the width, and the height spec is ignored.
     */
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width,width);
    }
    
    /**
     * Takes effect on the next draw; no redraw is requested here.
     */
    public void setColor(int color) {
        this.color = color;
    }
    
    @Override public void setSelected(boolean selected) {
        this.selected=selected;
        invalidate();
    }
}
