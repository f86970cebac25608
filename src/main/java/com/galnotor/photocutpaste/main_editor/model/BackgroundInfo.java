/*
 * Holds a poster background as public fields for Gson: a numeric type plus color, id, path,
 * gradient and cropped image.
 */
package com.galnotor.photocutpaste.main_editor.model;

public class BackgroundInfo {
    public int type;
    public int color;
    public int bgId;
    public String path;
    public GradientInfo gradient;
    public ImageCropInfo croppedImage;

    public BackgroundInfo() {
        type = 0;
    }

    @Override
    public String toString() {
        // Printed labels differ from field names: bgId appears as id.
        return "BGClass{" +
                "type=" + type +
                ", color=" + color +
                ", id=" + bgId +
                ", path='" + path + '\'' +
                ", gradient=" + gradient +
                ", appCroppedImageBG=" + croppedImage +
                '}';
    }
}
