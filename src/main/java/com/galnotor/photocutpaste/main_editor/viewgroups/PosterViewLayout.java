/*
 * Hosts one poster view and fits it into the available space. onMeasure measures the first child
 * at the selected poster size in pixels. onLayout centres the child at that size, then scales it
 * so its width or height fills this layout. The selected size is shared through
 * PosterSizes.selectedSize, which onLayout sets to the first listed size when none is chosen.
 */
package com.galnotor.photocutpaste.main_editor.viewgroups;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.galnotor.photocutpaste.R;
import com.galnotor.photocutpaste.main_editor.model.PosterSize;
import com.galnotor.photocutpaste.main_editor.model.PosterSizes;
import com.galnotor.photocutpaste.util.Actions;

public class PosterViewLayout extends ViewGroup implements Actions {
    public PosterViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(getChildCount()>0){

            View child=getChildAt(0);
            PosterSize selectedPosterSize=PosterSizes.selectedSize;
            if(selectedPosterSize!=null){
                int w=selectedPosterSize.getWidth();
                int h=selectedPosterSize.getHeight();
                int widthSpecMode=MeasureSpec.getMode(widthMeasureSpec);
                int heightSpecMode=MeasureSpec.getMode(heightMeasureSpec);
                int posterWidthMeasureSpec=MeasureSpec.makeMeasureSpec(w,widthSpecMode);
                int posterHeightMeasureSpec=MeasureSpec.makeMeasureSpec(h,heightSpecMode);
                // Example: a 1080 by 1920 poster under an EXACTLY spec is measured at exactly 1080
                // by 1920, whatever this layout's own size; with no size selected, the child is
                // not measured here.
                measureChild(child, posterWidthMeasureSpec, posterHeightMeasureSpec);
            }
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if(getChildCount()>0){
            PosterSize posterSize=PosterSizes.selectedSize;
            // The tag must be a non-null String; otherwise the cast or equals() throws. With no
            // size selected yet there is nothing to copy.
            if(posterSize!=null && ((String)getTag()).equals(getResources().getString(R.string.ok))){// work on a copy so the selected size's scale stays unchanged
                posterSize=new PosterSize(PosterSizes.selectedSize.width,PosterSizes.selectedSize.height,PosterSizes.selectedSize.title);
            }
            if(posterSize==null){
                PosterSizes.selectedSize=PosterSizes.sizes[0];
                posterSize=PosterSizes.selectedSize;
            }

            int pw=getWidth();
            int ph=getHeight();
            int posterWidth=posterSize.getWidth();
            int posterHeight=posterSize.getHeight();
            // A widthRatio of 1.0 fits the width and any other value fits the height: a layout 720
            // pixels wide and a poster 1080 wide give a scale of about 0.667.
            if(posterSize.widthRatio==1.0f){
                posterSize.scale=(float)pw/(float)posterWidth;
            }else{
                posterSize.scale=(float)ph/(float)posterHeight;
            }
            Log.d("PHOTO_CUT", "onLayout: Updating the Scale Variable of Poster Size to : "+posterSize.scale);
            View child=getChildAt(0);
            // The child keeps its full size and may overhang: with widths 720 and 1080 it spans
            // -180 to 900, and scaling about its centre, the default pivot, shrinks it to 0 to
            // 720.
            int cl=(getWidth()-posterWidth)/2;
            int ct=(getHeight()-posterHeight)/2;
            int cr=posterWidth+cl;
            int cb=posterHeight+ct;
            child.layout(cl,ct,cr,cb);
            if(posterSize.scale!=Float.NaN) {
                child.setScaleX(posterSize.scale);
                child.setScaleY(posterSize.scale);
            }
        }
    }
    public void refreshLayout(){
        // requestLayout schedules a new pass, forceLayout marks this view to lay out again even if
        // its size is unchanged, and postInvalidate asks for a redraw from any thread.
        requestLayout();
        forceLayout();
        postInvalidate();
    }
}
