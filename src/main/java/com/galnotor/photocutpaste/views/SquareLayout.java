/*
 * Makes itself and its first child squares as wide as the layout; any other children are never
 * measured or laid out.
 */
package com.galnotor.photocutpaste.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SquareLayout extends ViewGroup {
    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            // The first child is placed at the top-left corner at its measured size.
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }
    
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets the measured width from the incoming spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            final int width = getMeasuredWidth();
            // Both child specs use the layout's width, each keeping its incoming mode.
            int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(widthMeasureSpec));
            int childHeightSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.getMode(heightMeasureSpec));
            View child = getChildAt(0);
            measureChild(child, childWidthSpec, childHeightSpec);
            // Height is forced to equal the width.
            setMeasuredDimension(width, width);
        }
    }
}
