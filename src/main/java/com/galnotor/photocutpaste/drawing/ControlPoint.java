package com.galnotor.photocutpaste.drawing;

/**
 * Mutable point record. With the no-arg constructor every field is zero, including scale and
 * radius. CutShape.copy copies each field by hand, so a new field must also be added there.
 */
public class ControlPoint{


    private int mode;
    private int flags;

    private float x;
    private float y;

    private float handleX;
    private float handleY;

    private float scale;
    private float radius;

    private float pivotX;


    public ControlPoint(){

    }

    /**
     * Sets the position only; handles, pivot, scale, radius, flags and mode stay zero.
     */
    public ControlPoint(float x,float y){

        this.x=x;
        this.y=y;

    }

    public int getFlags() {
        return flags;
    }

    public float getScale() {
        return scale;
    }

    public float getHandleX() {
        return handleX;
    }

    public int getMode() {
        return mode;
    }

    public float getRadius() {
        return radius;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getHandleY() {
        return handleY;
    }

    public float getPivotX() {
        return pivotX;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setHandleX(float handleX) {
        this.handleX = handleX;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setHandleY(float handleY) {
        this.handleY = handleY;
    }

    public void setPivotX(float pivotX) {
        this.pivotX = pivotX;
    }
}
