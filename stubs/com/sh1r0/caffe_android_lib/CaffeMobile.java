/*
 * Stand-in for the Caffe on-device classifier (com.sh1r0.caffe_android_lib, a native engine with
 * the app's 24-category network; neither the library nor its weights can be had here).
 * Written from the app's callers (the eight scan services). It does not load a network: it decodes
 * the picture and ranks the 24 classes by one fixed rule over its pixels, so the same picture
 * always gets the same class and a test can draw a picture of a chosen class.
 *
 * The rule: take the mean colour of all pixels and its hue (0..360 degrees). The hue circle is cut
 * into 24 slices of 15 degrees; slice k (hues 15k .. 15k + 15) is class k. Classes are ranked by
 * how far their slice is from the mean hue's slice around the circle, nearest first (ties: lower
 * index first). A grey or black picture has hue 0, class 0.
 */
package com.sh1r0.caffe_android_lib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

public class CaffeMobile {

    public static final int CLASS_COUNT = 24;

    private int numThreads = 1;
    private String modelPath;
    private String weightsPath;

    public void setNumThreads(int numThreads) {
        this.numThreads = numThreads;
    }

    public int loadModel(String modelPath, String weightsPath) {
        this.modelPath = modelPath;
        this.weightsPath = weightsPath;
        return 0;
    }

    /** Class indices of the picture at imgPath, best first. */
    public int[] predictImage(String imgPath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
        if (bitmap == null) {
            throw new IllegalArgumentException("Cannot decode image " + imgPath);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        long red = 0, green = 0, blue = 0;
        for (int pixel : pixels) {
            red += Color.red(pixel);
            green += Color.green(pixel);
            blue += Color.blue(pixel);
        }
        float[] hsv = new float[3];
        Color.RGBToHSV((int) (red / pixels.length), (int) (green / pixels.length),
                (int) (blue / pixels.length), hsv);
        int best = Math.min(CLASS_COUNT - 1, (int) (hsv[0] / (360f / CLASS_COUNT)));

        int[] ranked = new int[CLASS_COUNT];
        ranked[0] = best;
        int n = 1;
        for (int distance = 1; n < CLASS_COUNT; distance++) {
            int below = (best - distance + CLASS_COUNT) % CLASS_COUNT;
            int above = (best + distance) % CLASS_COUNT;
            ranked[n++] = Math.min(below, above);
            if (below != above && n < CLASS_COUNT) {
                ranked[n++] = Math.max(below, above);
            }
        }
        return ranked;
    }
}
