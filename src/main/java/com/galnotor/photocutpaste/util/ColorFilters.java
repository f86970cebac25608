/*
 * Builds one ColorMatrixColorFilter from brightness, contrast, saturation and hue settings. Each
 * adjust method clamps its input and returns early on zero, leaving the matrix untouched.
 * Otherwise it post-concatenates its own matrix onto the caller's ColorMatrix, so its effect
 * applies after those already there.
 */
package com.galnotor.photocutpaste.util;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilters {

    /**
     * Indexed directly by a positive contrast value from 0 to 100, which is why it holds 101
     * entries; the entry read becomes x in adjustContrast.
     */
    private static double[] CURVE_TABLE={
            0.00,0.01,0.02,0.04,0.05,
            0.06,0.07,0.08,0.10,0.11,
            0.12,0.14,0.15,0.16,0.17,
            0.18,0.20,0.21,0.22,0.24,
            0.25,0.27,0.28,0.30,0.32,
            0.34,0.36,0.38,0.40,0.42,
            0.44,0.46,0.48,0.50,0.53,
            0.56,0.59,0.62,0.65,0.68,
            0.71,0.74,0.77,0.80,0.83,
            0.86,0.89,0.92,0.95,0.98,
            1.00,1.06,1.12,1.18,1.24,
            1.30,1.36,1.42,1.48,1.54,
            1.60,1.66,1.72,1.78,1.84,
            1.90,1.96,2.00,2.12,2.25,
            2.37,2.50,2.62,2.75,2.87,
            3.00,3.20,3.40,3.60,3.80,
            4.00,4.30,4.70,4.90,5.00,
            5.50,6.00,6.50,6.80,7.00,
            7.30,7.50,7.80,8.00,8.40,
            8.70,9.00,9.40,9.60,9.80,
            10.00,
    };



    public static void adjustBrightness(
        ColorMatrix cm, float value) {

        // Brightness is clamped to -100..100 and added as an offset to red, green and blue on the
        // 0-255 scale, so 40 adds 40 to each channel and alpha is left alone.
        value = clamp(value,100);
        if (value == 0) {
            return;
        }

        float[] mat = new float[]
                {
                        1,0,0,0,value,
                        0,1,0,0,value,
                        0,0,1,0,value,
                        0,0,0,1,0,
                        0,0,0,0,1
                };

        cm.postConcat(new ColorMatrix(mat));
    }

    public static ColorFilter createFilter(int brightness,int contrast,int saturation,int hue){

        // all adjustments are concatenated onto one matrix in this order
        ColorMatrix cmResult = new ColorMatrix();
        ColorFilters.adjustHue(cmResult, hue);
        ColorFilters.adjustContrast(cmResult, contrast);
        ColorFilters.adjustBrightness(cmResult, brightness);
        ColorFilters.adjustSaturation(cmResult, saturation);

        return new ColorMatrixColorFilter(cmResult);
    }

    public static void adjustContrast(ColorMatrix cm, int value) {
        value =(int) clamp(value,100);
        if (value == 0) {
            return;
        }

        float x;
        // Negative values scale linearly. For example, -50 gives x = -0.5, which becomes 63.5, so
        // contrast is 0.5 and t is 31.75: each channel is halved and then 31.75 is added.
        if (value < 0) {
            x = value / 100f;
        } else {
            float fraction = value % 1;
            if (fraction == 0) {
                // Positive values use the curve. For example, 50 reads 1.00, so x becomes 254,
                // contrast is 2 and t is -63.5: each channel is doubled and then 63.5 is
                // subtracted.
                x = (float)CURVE_TABLE[value];
            } else {
                // use linear interpolation for more precision
                x = (float)CURVE_TABLE[value + 1] * fraction + (float)CURVE_TABLE[value] * (1 - fraction);
            }
        }
        x = x*127+127;

        float contrast = x / 127;

        float t = (127 - x) * 0.5f;

        float[] mat = new float[]
                {
                        contrast,0,0,0,t,
                        0,contrast,0,0,t,
                        0,0,contrast,0,t,
                        0,0,0,1,0,
                        0,0,0,0,1
                };

        cm.postConcat(new ColorMatrix(mat));

    }

    public static void adjustHue(
            ColorMatrix cm, float value) {

        // Hue is clamped to -180..180 degrees and converted to radians, so 90 becomes pi/2, which
        // gives cos 0 and sin 1 below.
        value = clamp(value,180) / 180f * (float)Math.PI;
        if (value == 0) {
            return;
        }

        float cosVal = (float)Math.cos(value);
        float sinVal = (float)Math.sin(value);
        // These weights sum to 1, and the sine terms of each row cancel, so every row sums to 1
        // and a grey pixel with equal red, green and blue comes out unchanged.
        float lumR = 0.213f;
        float lumG = 0.715f;
        float lumB = 0.072f;

        float[] mat = new float[]
                {
                        (lumR + (cosVal * (1 - lumR))) + (sinVal * (-lumR)), (lumG + (cosVal * (-lumG))) + (sinVal * (-lumG)), (lumB + (cosVal * (-lumB))) + (sinVal * (1 - lumB)), 0, 0,
                        (lumR + (cosVal * (-lumR))) + (sinVal * 0.143f), (lumG + (cosVal * (1 - lumG))) + (sinVal * 0.140f), (lumB + (cosVal * (-lumB))) + (sinVal * -0.283f), 0, 0,
                        (lumR + (cosVal * (-lumR))) + (sinVal * (-(1 - lumR))), (lumG + (cosVal * (-lumG))) + (sinVal * lumG), (lumB + (cosVal * (1 - lumB))) + (sinVal * lumB), 0, 0,
                        0, 0,0,1,0,
                        0, 0, 0,0, 1
                };

        cm.postConcat(new ColorMatrix(mat));
    }

    public static void adjustSaturation(
            ColorMatrix cm, float value) {

        value=clamp(value,100);
        if(value==0){
            return;
        }

        // Positive values are tripled, so 100 gives x = 4, pushing each channel four times as far
        // from the weighted grey. A value of -100 gives x = 0, which turns every channel into that
        // same grey.
        float x=1+((value > 0 ? 3*value : value)/100);
        float lumR = 0.3086f;
        float lumG = 0.6094f;
        float lumB = 0.0820f;

        float[] mat = new float[] {
                lumR*(1-x)+x,lumG*(1-x),lumB*(1-x),0,0,
                lumR*(1-x),lumG*(1-x)+x,lumB*(1-x),0,0,
                lumR*(1-x),lumG*(1-x),lumB*(1-x)+x,0,0,
                0,0,0,1,0,
                0,0,0,0,1
        };

        cm.postConcat(new ColorMatrix(mat));
    }

    /**
     * Limits value to the range -limit..limit; for example, 250 with limit 100 gives 100.
     */
    protected static float clamp(float value,float limit){
        return Math.min(limit,Math.max(-limit,value));
    }

}
