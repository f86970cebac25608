// Stand-in for ML Kit's FaceDetector (no face model can be had here). It computes from the image:
// a face is a connected (4-neighbour) region of skin-tone pixels, with the RGB rule
// r > 95, g > 40, b > 20, r > g, r > b, r - min(g, b) > 15, covering at least max(400 px, 1% of the
// image). Large images are sampled every step-th pixel so the longer side is at most 512, and the
// boxes are scaled back. Bounding box = the region's box; FACE contour = 36 points on the ellipse
// inscribed in that box, clockwise from the top (only with CONTOUR_MODE_ALL).
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.List;

public class FaceDetector {

    private static final int MAX_SIDE = 512;
    private static final int MIN_AREA_PX = 400;
    private static final int CONTOUR_POINTS = 36;

    private final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        return Tasks.forResult(detect(image.getBitmapInternal()));
    }

    private List<Face> detect(Bitmap bitmap) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int step = (Math.max(w, h) + MAX_SIDE - 1) / MAX_SIDE;
        int sw = (w + step - 1) / step, sh = (h + step - 1) / step;
        boolean[] skin = new boolean[sw * sh];
        int[] row = new int[w];
        for (int y = 0; y < sh; y++) {
            bitmap.getPixels(row, 0, w, 0, y * step, w, 1);
            for (int x = 0; x < sw; x++) {
                int c = row[x * step];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                skin[y * sw + x] = r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15;
            }
        }
        long minArea = Math.max(MIN_AREA_PX, (long) w * h / 100);
        List<Face> faces = new ArrayList<>();
        int[] stack = new int[sw * sh];
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start]) {
                continue;
            }
            skin[start] = false;
            int top = 0, count = 0;
            int minX = sw, minY = sh, maxX = -1, maxY = -1;
            stack[top++] = start;
            while (top > 0) {
                int p = stack[--top];
                int x = p % sw, y = p / sw;
                count++;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
                int[] next = {x > 0 ? p - 1 : -1, x < sw - 1 ? p + 1 : -1, y > 0 ? p - sw : -1, y < sh - 1 ? p + sw : -1};
                for (int n : next) {
                    if (n >= 0 && skin[n]) {
                        skin[n] = false;
                        stack[top++] = n;
                    }
                }
            }
            if ((long) count * step * step >= minArea) {
                Rect box = new Rect(minX * step, minY * step, Math.min(w, (maxX + 1) * step), Math.min(h, (maxY + 1) * step));
                // This stub gives every face its FACE contour in CONTOUR_MODE_ALL. The real
                // detector gives contours only for the most prominent face in the image.
                FaceContour contour = options.contourMode == FaceDetectorOptions.CONTOUR_MODE_ALL
                        ? new FaceContour(ellipse(box)) : null;
                faces.add(new Face(box, contour));
            }
        }
        return faces;
    }

    private static List<PointF> ellipse(Rect box) {
        List<PointF> points = new ArrayList<>();
        for (int i = 0; i < CONTOUR_POINTS; i++) {
            double angle = 2 * Math.PI * i / CONTOUR_POINTS;
            points.add(new PointF((float) (box.exactCenterX() + box.width() / 2.0 * Math.sin(angle)),
                    (float) (box.exactCenterY() - box.height() / 2.0 * Math.cos(angle))));
        }
        return points;
    }
}
