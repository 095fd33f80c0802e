/*
 * Checks that MardColorMatcher.findNearest returns the palette entry closest to a given colour,
 * including exact matches, a slightly shifted colour and ties.
 */
package com.lorveno.ledbeadstudio.mard;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MardColorMatcherTest {

    @Test
    public void nearestColourIsTheClosestInThePaletteGiven() {
        MardColorCode[] all = MardPalettes.get(MardPaletteId.ALL_291);
        for (MardColorCode color : new MardColorCode[] {
                MardColorCode.COLOR_A1, MardColorCode.COLOR_H23, MardColorCode.COLOR_ZG8}) {
            // Alpha is ignored.
            assertEquals(color, MardColorMatcher.findNearest(MardColors.getColor(color), all));
        }
        MardColorCode[] two = {MardColorCode.COLOR_A1, MardColorCode.COLOR_ZG8};
        int a1 = MardColors.getArgb(MardColorCode.COLOR_A1);
        // Keeps alpha, red and green and lowers the last byte (blue) by 3, not going below 0. A1
        // must still be nearer than ZG8.
        int shifted = (a1 & 0xFFFFFF00) | Math.max(0, (a1 & 0xFF) - 3);
        assertEquals(MardColorCode.COLOR_A1, MardColorMatcher.findNearest(shifted, two));
        // Ties keep the earlier entry.
        MardColorCode[] same = {MardColorCode.COLOR_ZG8, MardColorCode.COLOR_ZG8, MardColorCode.COLOR_A1};
        assertEquals(MardColorCode.COLOR_ZG8,
                MardColorMatcher.findNearest(MardColors.getArgb(MardColorCode.COLOR_ZG8), same));
    }
}
