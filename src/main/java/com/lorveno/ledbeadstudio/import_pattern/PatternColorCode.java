/*
 * Static helpers that map a pattern cell's int to a MARD color and back; fromMard and toMard undo
 * each other for every non-empty code.
 */
package com.lorveno.ledbeadstudio.import_pattern;

import com.lorveno.ledbeadstudio.mard.MardColorCode;

/**
 * Bead color index for a pattern cell. Matches {@link MardColorCode#ordinal()}; {@link #EMPTY}
 * marks an empty cell.
 */
public final class PatternColorCode {

    public static final int EMPTY = -1;

    private PatternColorCode() {
    }

    public static int fromMard(MardColorCode color) {
        return color.ordinal();
    }

    /**
     * Rejects -1 and any value outside the enum range with IllegalArgumentException: with five
     * colors, codes 0 to 4 pass and 5 throws.
     */
    public static MardColorCode toMard(int code) {
        if (isEmpty(code)) {
            throw new IllegalArgumentException("Empty cell has no Mard color");
        }
        MardColorCode[] colors = MardColorCode.values();
        if (code < 0 || code >= colors.length) {
            throw new IllegalArgumentException("Invalid color code: " + code);
        }
        return colors[code];
    }

    public static boolean isEmpty(int code) {
        return code == EMPTY;
    }
}
