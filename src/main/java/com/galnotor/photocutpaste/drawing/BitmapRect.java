/*
 * Holds a position and size as floats and draws a bitmap stretched to fill that area. Every field
 * starts at zero, so a rect that was never set draws into an empty area at the origin.
 */
package com.galnotor.photocutpaste.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class BitmapRect {
    private float left;
    private float top;
    private float height;
    private float width;

    public void draw(Canvas canvas, Bitmap bitmap, Paint paint){
        if(bitmap==null){
            return;
        }

        // A null source rect draws the whole bitmap, scaled into the destination that toRectF
        // builds from left, top, width and height.
        canvas.drawBitmap(bitmap,null,toRectF(),paint);
    }

    public RectF toRectF(){
        return new RectF(left, top , left+width , top+height);
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setTop(float top) {
        this.top = top;
    }
}
