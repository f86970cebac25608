/*
 * Holds a list of control points, a bounding rect and a resize value, and can make an independent
 * copy of all three. The getter returns the live objects, so a caller that must not disturb this
 * shape should work on copy().
 */
package com.galnotor.photocutpaste.drawing;

import java.util.Vector;

public class CutShape{


    public CutShape(){

    }

    private Vector<ControlPoint> points;
    private BitmapRect bounds;
    private float resizeValue;

    public BitmapRect getBounds() {
        return bounds;
    }

    /**
     * Builds a new ControlPoint and BitmapRect for each source object, so edits to the copy never
     * reach this shape. Points and bounds must be set before calling, because a null in either one
     * throws here.
     */
    public CutShape copy(){

        CutShape result=new CutShape();

        //copy points begin ------------
        Vector<ControlPoint> alterPoints=new Vector<ControlPoint>();
        for(int i=0;i<points.size();i++){
            ControlPoint alterPoint=new ControlPoint();

            // Each ControlPoint field is copied one at a time. A field added to ControlPoint but
            // left out here would fall back to zero in the copy.
            alterPoint.setX(points.get(i).getX());
            alterPoint.setY(points.get(i).getY());

            alterPoint.setOffsetX(points.get(i).getOffsetX());
            alterPoint.setOffsetY(points.get(i).getOffsetY());

            alterPoint.setCursorOffset(points.get(i).getCursorOffset());

            alterPoint.setShape(points.get(i).getShape());
            alterPoint.setTool(points.get(i).getTool());
            alterPoint.setScale(points.get(i).getScale());
            alterPoint.setCursorSize(points.get(i).getCursorSize());

            alterPoints.add(alterPoint);
        }
        result.setPoints(alterPoints);
        //copy points end ------------

        //copy bounds begin ------------
        BitmapRect alterBounds=new BitmapRect();

        alterBounds.setHeight(bounds.getHeight());
        alterBounds.setWidth(bounds.getWidth());
        alterBounds.setLeft(bounds.getLeft());
        alterBounds.setTop(bounds.getTop());

        result.setBounds(alterBounds);
        //copy bounds end ------------

        result.setResizeValue(resizeValue);

        return result;
    }    

    public Vector<ControlPoint> getPoints() {
        return points;
    }

    public void setBounds(BitmapRect bounds) {
        this.bounds = bounds;
    }

    public void setPoints(Vector<ControlPoint> points) {
        this.points = points;
    }

    public void setResizeValue(float resizeValue) {
        this.resizeValue = resizeValue;
    }


}
