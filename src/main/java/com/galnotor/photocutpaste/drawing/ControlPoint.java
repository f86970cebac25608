package com.galnotor.photocutpaste.drawing;

/**
 * Mutable point record. With the no-arg constructor every field is zero, including scale and
 * cursor size. CutShape.copy copies each field by hand, so a new field must also be added there.
 */
public class ControlPoint{


    private int tool;
    private int shape;

    private float x;
    private float y;

    private float offsetX;
    private float offsetY;

    private float scale;
    private float cursorSize;

    private float cursorOffset;


    public ControlPoint(){

    }

    /**
     * Sets the position only; offsets, cursor offset, scale, cursor size, shape and tool stay zero.
     */
    public ControlPoint(float x,float y){

        this.x=x;
        this.y=y;

    }

    public int getShape() {
        return shape;
    }

    public float getScale() {
        return scale;
    }

    public float getOffsetX() {
        return offsetX;
    }

    public int getTool() {
        return tool;
    }

    public float getCursorSize() {
        return cursorSize;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getCursorOffset() {
        return cursorOffset;
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void setTool(int tool) {
        this.tool = tool;
    }

    public void setCursorSize(float cursorSize) {
        this.cursorSize = cursorSize;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public void setCursorOffset(float cursorOffset) {
        this.cursorOffset = cursorOffset;
    }
}
