/*
 * Checks pattern conversion on an 8 × 8 image made of four 4 × 4 colour quadrants. Each block
 * becomes one cell of the nearest palette colour, both with the full palette and with a two-colour
 * one. The preview bitmap shows one pixel per cell and turns a -1 code into white.
 */
package com.lorveno.ledbeadstudio.import_image;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColorMatcher;
import com.lorveno.ledbeadstudio.mard.MardColors;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;
import com.lorveno.ledbeadstudio.mard.MardPalettes;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeadImageTransformerTest {

    @Test
    public void blocksBecomeCellsOfTheNearestPaletteColourAndBackToPixels() {
        MardColorCode[] quadrants = {
                MardColorCode.COLOR_A1, MardColorCode.COLOR_B5,
                MardColorCode.COLOR_H7, MardColorCode.COLOR_F1};
        Bitmap source = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                // The quadrant index (y / 4) * 2 + x / 4 orders the quadrants row by row; for
                // example, pixel (5, 2) falls in index 1, B5.
                source.setPixel(x, y, MardColors.getArgb(quadrants[(y / 4) * 2 + x / 4]));
            }
        }
        BeadPattern pattern = BeadImageTransformer.toPattern(
                source, 2, MardPalettes.get(MardPaletteId.ALL_291));
        for (int i = 0; i < 4; i++) {
            // At size 2 each cell covers one quadrant, so cell (i % 2, i / 2) is quadrant i.
            assertEquals(quadrants[i], pattern.getMardColor(i % 2, i / 2));
        }

        // A palette without those colours maps each block to its nearest member.
        MardColorCode[] blackWhite = {MardColorCode.COLOR_H7, MardColorCode.COLOR_H2};
        BeadPattern limited = BeadImageTransformer.toPattern(source, 4, blackWhite);
        for (int i = 0; i < 16; i++) {
            // At size 4 each cell covers 2 × 2 pixels, so cell i sits in quadrant row i / 8 and
            // column (i % 4) / 2; for example, i = 6 is cell (2, 1), in quadrant 1.
            MardColorCode block = quadrants[(i / 8) * 2 + (i % 4) / 2];
            assertEquals(MardColorMatcher.findNearest(MardColors.getArgb(block), blackWhite),
                    limited.getMardColor(i % 4, i / 4));
        }

        // Index 3 is cell (1, 1) in the 2 × 2 row-major code array; the other cells keep their
        // colours.
        pattern.codes[3] = -1;
        Bitmap preview = BeadImageTransformer.toPreviewBitmap(pattern);
        assertEquals(MardColors.getArgb(MardColorCode.COLOR_B5), preview.getPixel(1, 0));
        assertEquals(Color.WHITE, preview.getPixel(1, 1));
    }
}
