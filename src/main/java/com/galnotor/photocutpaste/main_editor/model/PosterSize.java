/*
 * Describes a poster's pixel size and title, and derives ratios that scale the longer side to 1.
 */
package com.galnotor.photocutpaste.main_editor.model;

public class PosterSize {

    /**
     * For 1191 x 1684, h is larger, so heightRatio is 1 and widthRatio is about 0.707; square
     * sizes take the else branch and get 1 and 1.
     */
    public PosterSize(int w, int h, String title) {
        width = w;
        height = h;
        this.title = title;
        if (w > h) {
            widthRatio = 1f;
            heightRatio = (float) h / w;
        } else {
            heightRatio = 1f;
            widthRatio = (float) w / h;
        }
    }

    public int height;
    public int width;
    public String title;
    public float widthRatio;
    public float heightRatio;
    public float scale;

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public String describe() {
        String s = "";
        s = "Title :- "+title;
        s += "\n"+"Poster Size : " + width + " x " + height;
        s += "\n"+"Width Ratio : " + widthRatio + "" + "   Height Ratio : " + heightRatio;
        s += "\n"+"Scale Variable : " + scale;
        return s;
    }
}
