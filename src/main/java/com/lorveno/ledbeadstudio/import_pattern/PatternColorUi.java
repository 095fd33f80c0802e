package com.lorveno.ledbeadstudio.import_pattern;

import android.graphics.Color;

/**
 * UI helpers for pattern color display.
 */
public final class PatternColorUi {

    private PatternColorUi() {
    }

    /**
     * Returns a readable label color for text drawn on top of {@code backgroundColor}.
     */
    public static int readableTextColor(int backgroundColor) {
        // Weighted luma from 0 to 1 that ignores alpha. The 0.62 cutoff sits above the midpoint:
        // pure red gives 0.299 and gets white text, while yellow gives 0.886 and gets black.
        double luminance = (0.299 * Color.red(backgroundColor)
                + 0.587 * Color.green(backgroundColor)
                + 0.114 * Color.blue(backgroundColor)) / 255.0;
        return luminance > 0.62 ? Color.BLACK : Color.WHITE;
    }
}
