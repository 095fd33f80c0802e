/*
 * Finds the palette entry closest to a given color by squared Euclidean distance in RGB space,
 * taking either a packed int or separate channel values.
 */
package com.lorveno.ledbeadstudio.mard;

public final class MardColorMatcher {

    private MardColorMatcher() {}

    public static MardColorCode findNearest(int argb, MardColorCode[] availableColors) {
        int r = MardColors.getRed(argb);
        int g = MardColors.getGreen(argb);
        int b = MardColors.getBlue(argb);
        return findNearest(r, g, b, availableColors);
    }

    public static MardColorCode findNearest(int r, int g, int b, MardColorCode[] availableColors) {
        // The array must hold at least one entry, since an empty one throws here; on equal
        // distances the earlier entry wins because the test below is strict.
        MardColorCode best = availableColors[0];
        long bestDistance = Long.MAX_VALUE;
        for (MardColorCode color : availableColors) {
            int pr = MardColors.getRed(color);
            int pg = MardColors.getGreen(color);
            int pb = MardColors.getBlue(color);
            // Channel differences run from -255 to 255, so each squared sum stays small, and the
            // square root is never needed just to compare.
            long dr = r - pr;
            long dg = g - pg;
            long db = b - pb;
            long distance = dr * dr + dg * dg + db * db;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = color;
            }
        }
        return best;
    }
}
