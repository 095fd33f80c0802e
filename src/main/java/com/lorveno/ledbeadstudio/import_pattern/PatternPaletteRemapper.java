/*
 * Builds a new pattern of the same size in which each non-empty cell takes the nearest color of
 * the chosen MARD palette, judged on red, green and blue, while empty cells stay empty.
 */
package com.lorveno.ledbeadstudio.import_pattern;

import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColorMatcher;
import com.lorveno.ledbeadstudio.mard.MardColors;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;
import com.lorveno.ledbeadstudio.mard.MardPalettes;

/** Remaps a recognized pattern to a target MARD palette by nearest-color matching. */
public final class PatternPaletteRemapper {

    private PatternPaletteRemapper() {
    }

    public static BeadPattern remap(BeadPattern source, MardPaletteId paletteId) {
        MardColorCode[] palette = MardPalettes.get(paletteId);
        int size = source.codes.length;
        int[] codes = new int[size];
        for (int i = 0; i < size; i++) {
            // Empty cells skip matching, so they never pick up a palette color.
            if (source.isEmpty(i)) {
                codes[i] = PatternColorCode.EMPTY;
                continue;
            }
            // Each cell's code is turned back into its MARD color to get the RGB values used for
            // matching.
            MardColorCode sourceColor = PatternColorCode.toMard(source.getCode(i));
            MardColorCode nearest = MardColorMatcher.findNearest(
                    MardColors.getRed(sourceColor),
                    MardColors.getGreen(sourceColor),
                    MardColors.getBlue(sourceColor),
                    palette);
            codes[i] = PatternColorCode.fromMard(nearest);
        }
        return new BeadPattern(source.width, source.height, codes);
    }
}
