/*
 * Holds one sticker's position, text styling, transforms and visibility as public fields, and copy
 * gives a duplicate that can be edited without touching the source.
 */
package com.galnotor.photocutpaste.main_editor.model;

import android.graphics.Color;

public class StickerInfo {
    public float posX;
    public float posY;
    public int textAlign;
    public String fontPath;
    public String text;
    public boolean flippedHorizontal;
    public boolean flippedVertical;
    public float rotation;
    /**
     * The initializers give defaults such as black text, red stroke, alpha 100 and visible true;
     * Gson fills instances through the no-argument constructor, so these defaults survive for keys
     * absent from saved JSON.
     */
    public int textColor = Color.BLACK;
    public float textSize;
    public float fontSize;
    public int strokeColor = Color.RED;
    public int shadowColor;
    public int shadowRadius;
    public float letterSpacing;
    public float scaleX, scaleY;
    public int blendMode;
    public int alignment = 1;
    public boolean underline;
    public String fontName;
    public GradientInfo gradient;
    public int shadowLayer = 1;
    public boolean locked = false;
    public boolean visible = true;
    public int stickerType = 1;
    public boolean italic = false;
    public boolean shadow = false;
    public float skewX;
    public float skewY;
    public float shadowDx = 0;
    public float shadowDy = 0;
    public int alpha = 100;
    public int startColor = Color.WHITE;
    public int endColor = Color.WHITE;
    public float flipX = 1;

    public StickerInfo() {

    }

    /**
     * Copies every field; numbers, flags and strings are assigned directly, while a non-null
     * gradient is duplicated through its own copy so the two stickers never share one gradient or
     * colors array. A null gradient stays null in the copy.
     */
    public StickerInfo copy() {
        StickerInfo c = new StickerInfo();
        c.posX = posX;
        c.posY = posY;
        c.textAlign = textAlign;
        c.fontPath = fontPath;
        c.text = text;
        c.flippedHorizontal = flippedHorizontal;
        c.flippedVertical = flippedVertical;
        c.rotation = rotation;
        c.textColor = textColor;
        c.textSize = textSize;
        c.fontSize = fontSize;
        c.strokeColor = strokeColor;
        c.shadowColor = shadowColor;
        c.shadowRadius = shadowRadius;
        c.letterSpacing = letterSpacing;
        c.blendMode = blendMode;
        c.scaleY = scaleY;
        c.scaleX = scaleX;
        c.alignment = alignment;
        c.underline = underline;
        c.fontName = fontName;
        c.shadowLayer = shadowLayer;
        if (gradient != null)
            c.gradient = gradient.copy();
        c.visible = visible;
        c.locked = locked;
        c.stickerType = stickerType;
        c.italic = italic;
        c.shadow = shadow;
        c.skewX = skewX;
        c.skewY = skewY;
        c.shadowDx = shadowDx;
        c.shadowDy = shadowDy;
        c.alpha = alpha;
        c.startColor = startColor;
        c.endColor = endColor;
        c.flipX = flipX;
        return c;
    }
}
