/*
 * Enumerates the named palette choices, from A1_24 through ALL_291.
 */
package com.lorveno.ledbeadstudio.mard;

public enum MardPaletteId {
    A1_24,
    B2_48,
    C3_72,
    D4_96,
    E5_120,
    F6_144,
    G7_168,
    H8_221,
    ALL_291
}
