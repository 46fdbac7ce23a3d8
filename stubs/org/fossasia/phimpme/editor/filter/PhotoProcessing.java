/*
 * Stand-in for the photo-processing library of this package, which no registry serves: a small
 * replacement in Java, written from the editor's calls. filterPhoto(bitmap, effectId, intensity)
 * returns a new bitmap with the colour filter of that id, blended with the original by intensity:
 * 0 leaves it unchanged, 100 gives the whole filter and more goes beyond it. The input is left
 * untouched.
 */
package org.fossasia.phimpme.editor.filter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class PhotoProcessing {

    public static Bitmap filterPhoto(Bitmap bitmap, int effectId, int intensity) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[][] equalised = effectId == 210 ? equalisationTables(pixels) : null;
        float amount = intensity / 100f;
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            int r = Color.red(color);
            int g = Color.green(color);
            int b = Color.blue(color);
            float gray = 0.299f * r + 0.587f * g + 0.114f * b;
            float fr = r, fg = g, fb = b;
            switch (effectId) {
                case 201: // sajuno: warm and bright
                    fr = r * 1.15f + 10; fg = g * 1.05f + 5; fb = b * 0.85f; break;
                case 202: // manglow: magenta glow
                    fr = r * 1.1f + 25; fg = g * 0.85f; fb = b * 1.1f + 25; break;
                case 203: // palacia: pale pastel
                    fr = (r + gray) / 2 + 40; fg = (g + gray) / 2 + 40; fb = (b + gray) / 2 + 40; break;
                case 204: // anax: hard contrast
                    fr = contrast(r, 1.6f); fg = contrast(g, 1.6f); fb = contrast(b, 1.6f); break;
                case 205: // sepia
                    fr = 0.393f * r + 0.769f * g + 0.189f * b;
                    fg = 0.349f * r + 0.686f * g + 0.168f * b;
                    fb = 0.272f * r + 0.534f * g + 0.131f * b; break;
                case 206: // cyano: blue monochrome print
                    fr = gray * 0.4f; fg = gray * 0.8f + 20; fb = gray * 1.1f + 40; break;
                case 207: // b/w
                    fr = gray; fg = gray; fb = gray; break;
                case 208: // ansel: black and white with hard contrast
                    fr = contrast(gray, 1.8f); fg = fr; fb = fr; break;
                case 210: // histogram equalisation, channel by channel
                    fr = equalised[0][r]; fg = equalised[1][g]; fb = equalised[2][b]; break;
                case 213: // green boost
                    fg = g * 1.35f; break;
                case 214: // boost red
                    fr = r * 1.35f; break;
                case 215: // blue boost
                    fb = b * 1.35f; break;
                case 216: // colour enhance: stronger saturation
                    fr = gray + (r - gray) * 1.7f; fg = gray + (g - gray) * 1.7f; fb = gray + (b - gray) * 1.7f; break;
                case 217: // cyanisation: less red, more green and blue
                    fr = r * 0.6f; fg = g * 1.1f + 10; fb = b * 1.2f + 15; break;
                case 218: // fade: lower contrast, lifted blacks
                    fr = r * 0.7f + 60; fg = g * 0.7f + 60; fb = b * 0.7f + 60; break;
                case 222: // violet tone
                    fr = r * 1.1f + 15; fg = g * 0.75f; fb = b * 1.25f + 20; break;
                case 223: // yellow enhance
                    fr = r * 1.2f + 15; fg = g * 1.2f + 15; fb = b * 0.7f; break;
            }
            pixels[i] = Color.argb(Color.alpha(color), blend(r, fr, amount), blend(g, fg, amount), blend(b, fb, amount));
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static float contrast(float value, float factor) {
        return (value - 128) * factor + 128;
    }

    private static int blend(int original, float filtered, float amount) {
        return Math.max(0, Math.min(255, Math.round(original + (filtered - original) * amount)));
    }

    // Maps each channel's values through its cumulative histogram, so that they spread evenly.
    private static int[][] equalisationTables(int[] pixels) {
        int[][] tables = new int[3][256];
        for (int color : pixels) {
            tables[0][Color.red(color)]++;
            tables[1][Color.green(color)]++;
            tables[2][Color.blue(color)]++;
        }
        for (int[] table : tables) {
            long sum = 0;
            for (int value = 0; value < 256; value++) {
                sum += table[value];
                table[value] = (int) (sum * 255 / pixels.length);
            }
        }
        return tables;
    }
}
