/*
 * Stores gradient settings as plain fields; copy returns a duplicate that shares no array with the
 * source.
 */
package com.galnotor.photocutpaste.main_editor.model;

import android.graphics.drawable.GradientDrawable;

import java.util.Arrays;

public class GradientInfo {
    public int gradientType = 0;

    /**
     * Holds an enum constant name rather than the enum itself.
     */
    public String orientation = GradientDrawable.Orientation.BL_TR.name();
    public int[] colors;

    // radial grad
    public float radius = 1.5f;
    public float centerX = 0.5f;
    public float centerY = 0.5f;

    public GradientInfo copy(){
        GradientInfo G = new GradientInfo();
        G.gradientType = gradientType;
        G.orientation = orientation;
        G.radius = radius;
        G.centerX = centerX;
        G.centerY = centerY;
        G.colors = Arrays.copyOf(colors, colors.length);
        return G;
    }
}
