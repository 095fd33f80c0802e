/*
 * Draws a BeadPattern into an ARGB bitmap in which each grid cell becomes a solid square of
 * scale×scale pixels. The scale is chosen from the larger grid side. render builds one pixel row
 * per grid row through argbForCell, then copies that row scale times into the bitmap. Empty cells
 * come out white, and other cells take the palette color of their code.
 */
package com.lorveno.ledbeadstudio.bead_project;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.import_pattern.PatternColorCode;
import com.lorveno.ledbeadstudio.mard.MardColors;

/**
 * 颜色格子 + 像素预览（每格固定像素块，大图不会缩成一团）。
 */
public final class BeadPatternPreviewRenderer {

    private BeadPatternPreviewRenderer() {}

    /**
     * Pixels per cell come from the longer side. A 32×20 grid gets 8 (a 256×160 bitmap), 50×40
     * gets 4, and 100×80 gets 2 (200×160).
     */
    public static int previewScaleForGrid(int gridW, int gridH) {
        int max = Math.max(gridW, gridH);
        if (max <= 32) return 8;
        if (max <= 64) return 4;
        return 2;
    }

    public static Bitmap render(BeadPattern pattern) {
        int scale = previewScaleForGrid(pattern.width, pattern.height);
        int w = pattern.width * scale;
        int h = pattern.height * scale;
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // The buffer is reused for every grid row without clearing, because each entry is
        // overwritten before the row is written out.
        int[] row = new int[w];
        for (int y = 0; y < pattern.height; y++) {
            for (int x = 0; x < pattern.width; x++) {
                int code = pattern.getCode(x, y);
                int color = argbForCell(code);
                int x0 = x * scale;
                row[x0] = color;
                for (int dx = 1; dx < scale; dx++) {
                    row[x0 + dx] = color;
                }
            }
            // Writing the same buffer to scale consecutive bitmap rows makes each cell square
            // rather than a thin strip.
            for (int dy = 0; dy < scale; dy++) {
                out.setPixels(row, 0, w, 0, y * scale + dy, w, 1);
            }
        }
        return out;
    }

    /**
     * Non-empty codes go through PatternColorCode.toMard before the palette lookup.
     */
    private static int argbForCell(int code) {
        if (PatternColorCode.isEmpty(code)) return Color.WHITE;
        return MardColors.getArgb(PatternColorCode.toMard(code));
    }
}
