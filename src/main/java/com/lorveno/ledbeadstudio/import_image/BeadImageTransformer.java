/*
 * Turns a photo into a square bead grid, and turns a grid back into a bitmap for preview.
 * toPattern scales the source to size by size, matches each pixel to the nearest palette color and
 * stores the codes row by row in a BeadPattern. toPreviewBitmap reads those codes back and paints
 * empty cells white.
 */
package com.lorveno.ledbeadstudio.import_image;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lorveno.ledbeadstudio.import_pattern.PatternColorCode;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColorMatcher;
import com.lorveno.ledbeadstudio.mard.MardColors;

/**
 * 图片转像素
 */
public final class BeadImageTransformer {

    private BeadImageTransformer() {
    }

    public static BeadPattern toPattern(Bitmap source, int size, MardColorCode[] targetColors) {
        // Width and height are both size, so a non-square source is stretched to fit rather than
        // cropped.
        Bitmap scaled = Bitmap.createScaledBitmap(source, size, size, true);
        try {
            MardColorCode[] colors = new MardColorCode[size * size];
            int index = 0;
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    int argb = scaled.getPixel(x, y);
                    // index runs row by row, so cell (x, y) lands at y * size + x, the layout
                    // BeadPattern.getCode(x, y) reads.
                    colors[index++] = MardColorMatcher.findNearest(argb, targetColors);
                }
            }
            return BeadPattern.fromFilledColors(size, size, colors);
        } finally {
            // createScaledBitmap can hand back the source itself when it already has the requested
            // size, so only a new bitmap is recycled and the caller's bitmap stays usable.
            if (scaled != source) {
                scaled.recycle();
            }
        }
    }

    public static Bitmap toPreviewBitmap(BeadPattern pattern) {
        Bitmap bitmap = Bitmap.createBitmap(pattern.width, pattern.height, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[pattern.width * pattern.height];
        // pixels shares the row-major layout of codes, so setPixels with stride width puts code i
        // at (i % width, i / width).
        for (int i = 0; i < pattern.codes.length; i++) {
            if (pattern.isEmpty(i)) {
                pixels[i] = Color.WHITE;
            } else {
                pixels[i] = MardColors.getArgb(PatternColorCode.toMard(pattern.getCode(i)));
            }
        }
        bitmap.setPixels(pixels, 0, pattern.width, 0, 0, pattern.width, pattern.height);
        return bitmap;
    }
}
