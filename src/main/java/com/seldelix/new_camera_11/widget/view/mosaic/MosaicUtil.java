package com.seldelix.new_camera_11.widget.view.mosaic;

import android.graphics.Bitmap;

import java.util.Arrays;

/** The effect layers that the mosaic view paints with, each a new bitmap the size of the picture. */
public final class MosaicUtil {

    /** The brush type of the mosaic view. */
    public enum MosaicType {
        /** The stroke shows the effect layer. */
        MOSAIC,
        /** The stroke shows the original picture again. */
        ERASER
    }

    private MosaicUtil() {
    }

    /**
     * A mosaic copy: square blocks, a 32nd of the longer side wide, each filled with the colour of
     * the picture at the block's centre.
     */
    public static Bitmap getMosaic(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        // Max(1, …) keeps the block at least one pixel for pictures under 32 pixels, so the loops
        // still advance. Example: 1000×600 gives 1000 / 32 = 31-pixel blocks.
        int block = Math.max(1, Math.max(w, h) / 32);
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int top = 0; top < h; top += block) {
            for (int left = 0; left < w; left += block) {
                // Blocks at the right and bottom edges are clipped to the picture, so they can be
                // narrower than block.
                int bottom = Math.min(top + block, h), right = Math.min(left + block, w);
                // The sample is the centre of the clipped block. Example: rows 0 to 31 sample row
                // 15.
                int colour = pixels[(top + bottom) / 2 * w + (left + right) / 2];
                for (int y = top; y < bottom; y++) {
                    for (int x = left; x < right; x++) {
                        pixels[y * w + x] = colour;
                    }
                }
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** A blurred copy: each pixel averaged over a square a 25th of the longer side wide. */
    public static Bitmap getBlur(Bitmap src) {
        int w = src.getWidth(), h = src.getHeight();
        // The window is 2 × radius + 1 wide. Example: 1000 pixels gives radius 20, a 41-pixel
        // window, about a 25th.
        int radius = Math.max(1, Math.max(w, h) / 50);
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        // A horizontal pass over the rows, then a vertical pass over the columns, gives a square
        // box average.
        pixels = boxBlur(pixels, w, h, radius, 1, w);
        pixels = boxBlur(pixels, h, w, radius, w, 1);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * Averages each pixel with the radius pixels either side of it along lines of length pixels,
     * step apart, where the lines start lineStep apart.
     */
    private static int[] boxBlur(int[] in, int length, int lines, int radius, int step, int lineStep) {
        int[] out = new int[in.length];
        int[] sum = new int[4];
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            Arrays.fill(sum, 0);
            int count = 0;
            // Count tracks how many pixels are in the window, so near an edge the average uses
            // fewer pixels rather than padding.
            for (int k = 0; k <= radius && k < length; k++, count++) {
                add(sum, in[start + k * step], 1);
            }
            for (int i = 0; i < length; i++) {
                // Each channel average is at most 255, so the shifted channels never overlap.
                // Alpha is averaged like the colours.
                out[start + i * step] = (sum[0] / count) << 24 | (sum[1] / count) << 16 | (sum[2] / count) << 8 | sum[3] / count;
                // The window for pixel i covers i - radius to i + radius, clipped to the line. The
                // next pixel enters after output, and the oldest one leaves.
                if (i + radius + 1 < length) {
                    add(sum, in[start + (i + radius + 1) * step], 1);
                    count++;
                }
                if (i - radius >= 0) {
                    add(sum, in[start + (i - radius) * step], -1);
                    count--;
                }
            }
        }
        return out;
    }

    private static void add(int[] sum, int colour, int sign) {
        // The unsigned shift keeps alpha in 0 to 255 instead of sign-extending it.
        sum[0] += sign * (colour >>> 24);
        sum[1] += sign * ((colour >> 16) & 0xff);
        sum[2] += sign * ((colour >> 8) & 0xff);
        sum[3] += sign * (colour & 0xff);
    }
}
