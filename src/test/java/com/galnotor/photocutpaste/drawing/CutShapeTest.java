/*
 * Checks that CutShape.copy duplicates its control points and bounds deeply. Every ControlPoint
 * field set here reappears in the copy, and editing the copy leaves the source untouched.
 */
package com.galnotor.photocutpaste.drawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.util.Vector;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CutShapeTest {

    /** Undo keeps copies of the shape: a copy holds every field, and editing it leaves the original. */
    @Test
    public void copyKeepsEveryFieldAndIsDeep() {
        // Every field gets a distinct value (3, 4, 2, 5, 6, 7, 1.5, 30, 8), so a copy that swapped
        // or dropped a field fails its own assertion.
        ControlPoint point = new ControlPoint(3, 4);
        point.setTool(2);
        point.setShape(5);
        point.setOffsetX(6);
        point.setOffsetY(7);
        point.setScale(1.5f);
        point.setCursorSize(30);
        point.setCursorOffset(8);
        Vector<ControlPoint> points = new Vector<>();
        points.add(point);
        BitmapRect bounds = new BitmapRect();
        bounds.setLeft(1);
        bounds.setTop(2);
        bounds.setWidth(100);
        bounds.setHeight(50);
        CutShape shape = new CutShape();
        shape.setPoints(points);
        shape.setBounds(bounds);

        CutShape copy = shape.copy();
        ControlPoint copied = copy.getPoints().get(0);
        assertNotSame(point, copied);
        assertEquals(2, copied.getTool());
        assertEquals(5, copied.getShape());
        assertEquals(3, copied.getX(), 0);
        assertEquals(4, copied.getY(), 0);
        assertEquals(6, copied.getOffsetX(), 0);
        assertEquals(7, copied.getOffsetY(), 0);
        assertEquals(1.5f, copied.getScale(), 0);
        assertEquals(30, copied.getCursorSize(), 0);
        assertEquals(8, copied.getCursorOffset(), 0);
        // The bounds are compared as RectF values, so equal coordinates pass even though the copy
        // is a separate object.
        assertEquals(bounds.toRectF(), copy.getBounds().toRectF());

        // Writes to the copy, then reads the originals. If the copy shared the point or the bounds
        // object, X would read 99 and the width 1.
        copied.setX(99);
        copy.getBounds().setWidth(1);
        assertEquals(3, point.getX(), 0);
        assertEquals(100, bounds.getWidth(), 0);
    }
}
