/*
 * Builds a lomo version of a bitmap one pixel at a time: apply copies every pixel into an array,
 * derives a vignette factor from each pixel's distance to the centre and its luminance, and lomo
 * maps each colour channel through added saturation, contrast and darkening. A new ARGB_8888
 * bitmap is built from the array, and alpha is copied unchanged.
 */
package com.telmelix.faceswap.facestealer.effects;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Lomo look: stronger saturation and contrast, and corners that darken towards the edges. Returns
 * a new bitmap and leaves the input untouched.
 */
public class LomoEffect {

    public Bitmap apply(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        float centerX = width / 2f;
        float centerY = height / 2f;
        float cornerDistance = centerX * centerX + centerY * centerY;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int color = pixels[y * width + x];
                float dx = x - centerX;
                float dy = y - centerY;
                // The factor falls from 1 at the centre to 0.4 at a corner, where the squared
                // distance equals cornerDistance.
                float vignette = 1 - 0.6f * (dx * dx + dy * dy) / cornerDistance;
                float gray = 0.299f * Color.red(color) + 0.587f * Color.green(color) + 0.114f * Color.blue(color);
                pixels[y * width + x] = Color.argb(Color.alpha(color), lomo(Color.red(color), gray, vignette),
                        lomo(Color.green(color), gray, vignette), lomo(Color.blue(color), gray, vignette));
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int lomo(int channel, float gray, float vignette) {
        float saturated = gray + (channel - gray) * 1.4f;
        float contrasted = (saturated - 128) * 1.3f + 128;
        // Example: channel 200, gray 150, vignette 1 gives saturated 220, contrasted 247.6 and
        // result 248; the clamp keeps values in 0..255.
        return Math.max(0, Math.min(255, Math.round(contrasted * vignette)));
    }
}
