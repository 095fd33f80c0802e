/*
 * Scales a color's red, green and blue channels by DIM_BRIGHTNESS while keeping alpha, to produce
 * dimmed bead colors and a dimmed white.
 */
package com.lorveno.ledbeadstudio.bead_mode;

import android.graphics.Color;

import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColors;

/**
 * Helpers for producing dimmed versions of bead colors.
 */
public final class BeadModeHighlightColors {

    /** Brightness multiplier applied by the dimming helpers. */
    public static final float DIM_BRIGHTNESS = 0.30f;

    private BeadModeHighlightColors() {
    }

    public static int dimArgb(int argb) {
        int alpha = Color.alpha(argb);
        int red = scaleChannel(Color.red(argb));
        int green = scaleChannel(Color.green(argb));
        int blue = scaleChannel(Color.blue(argb));
        // Alpha is passed through unchanged, so a translucent color stays just as translucent.
        return Color.argb(alpha, red, green, blue);
    }

    public static int dimMardColor(MardColorCode color) {
        return dimArgb(MardColors.getArgb(color));
    }

    public static int dimWhite() {
        // Example: 255 × 0.30 is 76.5, which rounds to 77, giving an opaque gray of 77, 77, 77.
        int gray = scaleChannel(255);
        return Color.rgb(gray, gray, gray);
    }

    private static int scaleChannel(int channel) {
        // Example: a channel of 200 becomes 60; the result never exceeds the input.
        return Math.round(channel * DIM_BRIGHTNESS);
    }
}
