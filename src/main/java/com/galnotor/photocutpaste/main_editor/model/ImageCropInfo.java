package com.galnotor.photocutpaste.main_editor.model;

/**
 * Crop rectangle, starting scale, flip flags and rotation for an image.
 */
public class ImageCropInfo {
    // Cropping rect
    public float cropX;
    public float cropY;
    public float cropWidth;
    public float cropHeight;

    // Original Zoom
    public float scale;

    // Flipping
    public boolean flippedHorizontal;
    public boolean flippedVertical;
    public int index;

    // Degrees
    public float rotation;
}
