/*
 * Holds a bead grid as a flat row-major int array of palette codes, where cell (x, y) is at y *
 * width + x. PatternColorCode converts between these ints and MARD colors and decides which codes
 * count as empty. copy gives the new pattern its own array, so edits to one grid do not show in
 * the other.
 */
package com.lorveno.ledbeadstudio.import_image;

import com.lorveno.ledbeadstudio.import_pattern.PatternColorCode;
import com.lorveno.ledbeadstudio.mard.MardColorCode;

/**
 * 图片转换后的像素图
 */
public class BeadPattern {

    public final int width;

    public final int height;

    public final int[] codes;

    public BeadPattern(int width, int height, int[] codes) {
        // For example, a 3 by 2 grid needs exactly 6 codes.
        if (codes.length != width * height) {
            throw new IllegalArgumentException("Code count must match width * height");
        }
        this.width = width;
        this.height = height;
        // The array is kept as passed, so the caller's later writes to it show through; use copy
        // for a separate grid.
        this.codes = codes;
    }

    public static BeadPattern fromFilledColors(int width, int height, MardColorCode[] colors) {
        int[] codes = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            codes[i] = PatternColorCode.fromMard(colors[i]);
        }
        return new BeadPattern(width, height, codes);
    }

    public int getCode(int x, int y) {
        // Only the flat index is range-checked, so an x equal to width reads the first cell of the
        // next row instead of throwing.
        return codes[y * width + x];
    }

    public int getCode(int index) {
        return codes[index];
    }

    public boolean isEmpty(int x, int y) {
        return PatternColorCode.isEmpty(getCode(x, y));
    }

    public boolean isEmpty(int index) {
        return PatternColorCode.isEmpty(codes[index]);
    }

    public MardColorCode getMardColor(int x, int y) {
        return PatternColorCode.toMard(getCode(x, y));
    }

    public BeadPattern copy() {
        return new BeadPattern(width, height, codes.clone());
    }
}
