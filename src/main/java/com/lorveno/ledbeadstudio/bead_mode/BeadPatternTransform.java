package com.lorveno.ledbeadstudio.bead_mode;

import androidx.annotation.NonNull;

import com.lorveno.ledbeadstudio.import_image.BeadPattern;

/**
 * Rectangle-safe bead transforms: horizontal mirror and 90° clockwise rotation.
 */
public final class BeadPatternTransform {

    private BeadPatternTransform() {
    }

    @NonNull
    public static BeadPattern mirrorHorizontal(@NonNull BeadPattern pattern) {
        int w = pattern.width;
        int h = pattern.height;
        // Assumes codes holds exactly width*height entries in row-major order.
        int[] result = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Each row stays in place, with x moving to w-1-x. Example: w = 4 sends x 0→3 and
                // 1→2.
                result[y * w + (w - 1 - x)] = pattern.codes[y * w + x];
            }
        }
        return new BeadPattern(w, h, result);
    }

    /** Rotate 90° clockwise; output dimensions are swapped ({@code h×w}). */
    @NonNull
    public static BeadPattern rotate90Clockwise(@NonNull BeadPattern pattern) {
        int w = pattern.width;
        int h = pattern.height;
        int[] result = new int[h * w];
        // Example: 3 wide, 2 high. Source (x=0, y=0) lands at index 0*2 + 1 = 1, the top-right of
        // the 2-wide output.
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // dst width = h, dst index (dx, dy) with dx = h - 1 - y, dy = x
                result[x * h + (h - 1 - y)] = pattern.codes[y * w + x];
            }
        }
        return new BeadPattern(h, w, result);
    }
}
