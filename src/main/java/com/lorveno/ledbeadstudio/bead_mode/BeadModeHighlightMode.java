package com.lorveno.ledbeadstudio.bead_mode;

/** Which color to paint beads that match the selected palette swatch. */
public enum BeadModeHighlightMode {
    /**
     * ORIGINAL uses the swatch color, WHITE plain white, CUSTOM a user-chosen color.
     */
    ORIGINAL,
    WHITE,
    CUSTOM
}
