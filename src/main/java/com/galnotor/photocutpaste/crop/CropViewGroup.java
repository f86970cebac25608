/*
 * Stacks the first three children vertically: the crop view on top, centred horizontally when
 * narrower than the group, a ratio panel pinned to the bottom, and a handle bar filling the gap
 * between them. onMeasure gives the third child whatever height the first two leave over. With
 * fewer than three children, neither method measures or places any child.
 */
package com.galnotor.photocutpaste.crop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class CropViewGroup extends ViewGroup {

    public CropViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() > 2) {
            View cropView = getChildAt(0);
            if (cropView.getMeasuredWidth() < getMeasuredWidth()) {
                // Centring example: a group 1080 wide with a crop view 900 wide gives (1080 - 900)
                // >> 1 = 90, so the crop view spans 90 to 990.
                int backgroundLeft = (getMeasuredWidth() - cropView.getMeasuredWidth()) >> 1;
                cropView.layout(backgroundLeft, 0, backgroundLeft + cropView.getMeasuredWidth(),
                        cropView.getMeasuredHeight());
            } else {
                cropView.layout(0, 0,
                        getMeasuredWidth(), cropView.getMeasuredHeight());
            }
            View ratioPanel = getChildAt(1);
            ratioPanel.layout(0, getMeasuredHeight() - ratioPanel.getMeasuredHeight(), getMeasuredWidth(),
                    getMeasuredHeight());
            View handleBar = getChildAt(2);
            handleBar.layout(0, cropView.getMeasuredHeight(), getMeasuredWidth(),
                    getMeasuredHeight() - ratioPanel.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 2) {
            measureChild(getChildAt(0), widthMeasureSpec, heightMeasureSpec);
            measureChild(getChildAt(1), widthMeasureSpec, heightMeasureSpec);

            // Example: a group 1920 tall with a crop view of 1200 and a panel of 200 leaves 520
            // for the handle bar, keeping the parent's measure mode.
            final int size = getMeasuredHeight() - (getChildAt(0).getMeasuredHeight() + getChildAt(1).getMeasuredHeight());

            final int heightSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.getMode(heightMeasureSpec));
            measureChild(getChildAt(2), widthMeasureSpec, heightSpec);
        }
    }
}
