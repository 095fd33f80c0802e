/*
 * Plain value holder whose two final fields are set once by the constructor, which checks neither.
 */
package com.lorveno.ledbeadstudio.import_pattern;

import com.lorveno.ledbeadstudio.mard.MardColorCode;

/**
 * Per-color bead count in a recognized pattern.
 */
public final class PatternColorStat {

    public final MardColorCode colorCode;
    public final int count;

    public PatternColorStat(MardColorCode colorCode, int count) {
        this.colorCode = colorCode;
        this.count = count;
    }
}
