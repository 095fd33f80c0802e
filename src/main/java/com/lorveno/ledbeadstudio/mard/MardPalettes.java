/*
 * Maps each palette identifier to a fixed list of MARD color codes. Eight private static arrays
 * hold the sized kits, from 24 entries up to 221. The single public method, get, picks one by
 * switching on the identifier and hands back a fresh copy, so callers can sort, trim or rewrite
 * what they receive without touching the shared tables. The largest choice is not a list in this
 * class; it comes straight from the enum's own constant set. No state changes after class loading,
 * so calls need no particular order and can come from any thread.
 */
package com.lorveno.ledbeadstudio.mard;

/**
 * Built-in MARD color sets.
 */
public final class MardPalettes {
    /**
     * The private constructor blocks instantiation, since every member is static and the class
     * exists only to serve get; adding instance state here would not be reachable through the
     * public method.
     */
    private MardPalettes() {
    }

    /**
     * The smallest kit: four rows of six give 24 entries, spread as A 3, B 3, C 3, D 3, E 2, F 1,
     * G 3 and H 6 (3+3+3+3+2+1+3+6 = 24). Every one of these codes also appears in KIT_B2_48.
     * Entries run in letter-group order and then ascending number, and callers receive them in
     * exactly this order, so reordering the literal changes what consumers see first.
     */
    private static final MardColorCode[] KIT_A1_24 = {
            MardColorCode.COLOR_A4, MardColorCode.COLOR_A6, MardColorCode.COLOR_A7, MardColorCode.COLOR_B3, MardColorCode.COLOR_B5, MardColorCode.COLOR_B8,
            MardColorCode.COLOR_C3, MardColorCode.COLOR_C5, MardColorCode.COLOR_C8, MardColorCode.COLOR_D6, MardColorCode.COLOR_D7, MardColorCode.COLOR_D9,
            MardColorCode.COLOR_E2, MardColorCode.COLOR_E4, MardColorCode.COLOR_F5, MardColorCode.COLOR_G1, MardColorCode.COLOR_G5, MardColorCode.COLOR_G7,
            MardColorCode.COLOR_H1, MardColorCode.COLOR_H2, MardColorCode.COLOR_H3, MardColorCode.COLOR_H4, MardColorCode.COLOR_H5, MardColorCode.COLOR_H7,
    };

    /**
     * Eight rows of six give 48 entries, counted per group as A 6, B 4, C 9, D 9, E 5, F 3, G 6
     * and H 6, which sums to 48. The H group is the same six codes as in KIT_A1_24, namely H1 to
     * H5 plus H7. If a code is added or removed, the number in the constant's name no longer
     * matches the length, and nothing in this class checks that.
     */
    private static final MardColorCode[] KIT_B2_48 = {
            MardColorCode.COLOR_A4, MardColorCode.COLOR_A6, MardColorCode.COLOR_A7, MardColorCode.COLOR_A10, MardColorCode.COLOR_A11, MardColorCode.COLOR_A13,
            MardColorCode.COLOR_B3, MardColorCode.COLOR_B5, MardColorCode.COLOR_B8, MardColorCode.COLOR_B12, MardColorCode.COLOR_C2, MardColorCode.COLOR_C3,
            MardColorCode.COLOR_C5, MardColorCode.COLOR_C6, MardColorCode.COLOR_C7, MardColorCode.COLOR_C8, MardColorCode.COLOR_C10, MardColorCode.COLOR_C11,
            MardColorCode.COLOR_C13, MardColorCode.COLOR_D3, MardColorCode.COLOR_D6, MardColorCode.COLOR_D7, MardColorCode.COLOR_D9, MardColorCode.COLOR_D13,
            MardColorCode.COLOR_D15, MardColorCode.COLOR_D18, MardColorCode.COLOR_D19, MardColorCode.COLOR_D21, MardColorCode.COLOR_E2, MardColorCode.COLOR_E3,
            MardColorCode.COLOR_E4, MardColorCode.COLOR_E7, MardColorCode.COLOR_E8, MardColorCode.COLOR_F5, MardColorCode.COLOR_F8, MardColorCode.COLOR_F13,
            MardColorCode.COLOR_G1, MardColorCode.COLOR_G5, MardColorCode.COLOR_G7, MardColorCode.COLOR_G8, MardColorCode.COLOR_G9, MardColorCode.COLOR_G13,
            MardColorCode.COLOR_H1, MardColorCode.COLOR_H2, MardColorCode.COLOR_H3, MardColorCode.COLOR_H4, MardColorCode.COLOR_H5, MardColorCode.COLOR_H7,
    };

    /**
     * Ten rows of seven plus a final pair make 72 entries: A 7, B 11, C 10, D 16, E 9, F 5, G 8
     * and H 6 (7+11+10+16+9+5+8+6 = 72). The D group grows most here, with D2, D8, D11, D12, D14,
     * D16 and D20 beyond the 48-entry kit. Still no M codes appear at this size. The order is
     * letter group, then number.
     */
    private static final MardColorCode[] KIT_C3_72 = {
            MardColorCode.COLOR_A3, MardColorCode.COLOR_A4, MardColorCode.COLOR_A6, MardColorCode.COLOR_A7, MardColorCode.COLOR_A10, MardColorCode.COLOR_A11, MardColorCode.COLOR_A13,
            MardColorCode.COLOR_B3, MardColorCode.COLOR_B5, MardColorCode.COLOR_B7, MardColorCode.COLOR_B8, MardColorCode.COLOR_B10, MardColorCode.COLOR_B12, MardColorCode.COLOR_B14,
            MardColorCode.COLOR_B17, MardColorCode.COLOR_B18, MardColorCode.COLOR_B19, MardColorCode.COLOR_B20, MardColorCode.COLOR_C2, MardColorCode.COLOR_C3, MardColorCode.COLOR_C5,
            MardColorCode.COLOR_C6, MardColorCode.COLOR_C7, MardColorCode.COLOR_C8, MardColorCode.COLOR_C10, MardColorCode.COLOR_C11, MardColorCode.COLOR_C13, MardColorCode.COLOR_C16,
            MardColorCode.COLOR_D2, MardColorCode.COLOR_D3, MardColorCode.COLOR_D6, MardColorCode.COLOR_D7, MardColorCode.COLOR_D8, MardColorCode.COLOR_D9, MardColorCode.COLOR_D11,
            MardColorCode.COLOR_D12, MardColorCode.COLOR_D13, MardColorCode.COLOR_D14, MardColorCode.COLOR_D15, MardColorCode.COLOR_D16, MardColorCode.COLOR_D18, MardColorCode.COLOR_D19,
            MardColorCode.COLOR_D20, MardColorCode.COLOR_D21, MardColorCode.COLOR_E1, MardColorCode.COLOR_E2, MardColorCode.COLOR_E3, MardColorCode.COLOR_E4, MardColorCode.COLOR_E5,
            MardColorCode.COLOR_E7, MardColorCode.COLOR_E8, MardColorCode.COLOR_E12, MardColorCode.COLOR_E13, MardColorCode.COLOR_F5, MardColorCode.COLOR_F7, MardColorCode.COLOR_F8,
            MardColorCode.COLOR_F10, MardColorCode.COLOR_F13, MardColorCode.COLOR_G1, MardColorCode.COLOR_G2, MardColorCode.COLOR_G3, MardColorCode.COLOR_G5, MardColorCode.COLOR_G7,
            MardColorCode.COLOR_G8, MardColorCode.COLOR_G9, MardColorCode.COLOR_G13, MardColorCode.COLOR_H1, MardColorCode.COLOR_H2, MardColorCode.COLOR_H3, MardColorCode.COLOR_H4,
            MardColorCode.COLOR_H5, MardColorCode.COLOR_H7,
    };

    /**
     * Thirteen rows of seven and a last row of five give 96 entries. This is the smallest kit that
     * ends with an M group: M5, M6, M9 and M12, placed after H7. It also adds A14, D5 and a wider
     * E and F range, with E1 to E15 and F1 to F14 nearly complete. Because get returns a clone,
     * any duplicate or gap introduced here would reach callers unchanged; no check runs on it.
     */
    private static final MardColorCode[] KIT_D4_96 = {
            MardColorCode.COLOR_A3, MardColorCode.COLOR_A4, MardColorCode.COLOR_A6, MardColorCode.COLOR_A7, MardColorCode.COLOR_A10, MardColorCode.COLOR_A11, MardColorCode.COLOR_A13,
            MardColorCode.COLOR_A14, MardColorCode.COLOR_B3, MardColorCode.COLOR_B5, MardColorCode.COLOR_B7, MardColorCode.COLOR_B8, MardColorCode.COLOR_B10, MardColorCode.COLOR_B12,
            MardColorCode.COLOR_B14, MardColorCode.COLOR_B17, MardColorCode.COLOR_B18, MardColorCode.COLOR_B19, MardColorCode.COLOR_B20, MardColorCode.COLOR_C2, MardColorCode.COLOR_C3,
            MardColorCode.COLOR_C5, MardColorCode.COLOR_C6, MardColorCode.COLOR_C7, MardColorCode.COLOR_C8, MardColorCode.COLOR_C10, MardColorCode.COLOR_C11, MardColorCode.COLOR_C13,
            MardColorCode.COLOR_C16, MardColorCode.COLOR_D2, MardColorCode.COLOR_D3, MardColorCode.COLOR_D5, MardColorCode.COLOR_D6, MardColorCode.COLOR_D7, MardColorCode.COLOR_D8,
            MardColorCode.COLOR_D9, MardColorCode.COLOR_D11, MardColorCode.COLOR_D12, MardColorCode.COLOR_D13, MardColorCode.COLOR_D14, MardColorCode.COLOR_D15, MardColorCode.COLOR_D16,
            MardColorCode.COLOR_D18, MardColorCode.COLOR_D19, MardColorCode.COLOR_D20, MardColorCode.COLOR_D21, MardColorCode.COLOR_E1, MardColorCode.COLOR_E2, MardColorCode.COLOR_E3,
            MardColorCode.COLOR_E4, MardColorCode.COLOR_E5, MardColorCode.COLOR_E6, MardColorCode.COLOR_E7, MardColorCode.COLOR_E8, MardColorCode.COLOR_E9, MardColorCode.COLOR_E10,
            MardColorCode.COLOR_E11, MardColorCode.COLOR_E12, MardColorCode.COLOR_E13, MardColorCode.COLOR_E14, MardColorCode.COLOR_E15, MardColorCode.COLOR_F1, MardColorCode.COLOR_F2,
            MardColorCode.COLOR_F3, MardColorCode.COLOR_F4, MardColorCode.COLOR_F5, MardColorCode.COLOR_F6, MardColorCode.COLOR_F7, MardColorCode.COLOR_F8, MardColorCode.COLOR_F9,
            MardColorCode.COLOR_F10, MardColorCode.COLOR_F11, MardColorCode.COLOR_F12, MardColorCode.COLOR_F13, MardColorCode.COLOR_F14, MardColorCode.COLOR_G1, MardColorCode.COLOR_G2,
            MardColorCode.COLOR_G3, MardColorCode.COLOR_G5, MardColorCode.COLOR_G7, MardColorCode.COLOR_G8, MardColorCode.COLOR_G9, MardColorCode.COLOR_G13, MardColorCode.COLOR_G14,
            MardColorCode.COLOR_G17, MardColorCode.COLOR_H1, MardColorCode.COLOR_H2, MardColorCode.COLOR_H3, MardColorCode.COLOR_H4, MardColorCode.COLOR_H5, MardColorCode.COLOR_H6,
            MardColorCode.COLOR_H7, MardColorCode.COLOR_M5, MardColorCode.COLOR_M6, MardColorCode.COLOR_M9, MardColorCode.COLOR_M12,
    };

    /**
     * Seventeen rows of seven plus a lone M12 give 120 entries. It is the first kit to start at
     * A1, and the A group is A1 to A15 in full. The B group runs B1 to B20 without B9, and C runs
     * C1 to C17 without C12. The M group stays at the same four codes as the 96-entry kit, while H
     * gains H6 and H12.
     */
    private static final MardColorCode[] KIT_E5_120 = {
            MardColorCode.COLOR_A1, MardColorCode.COLOR_A3, MardColorCode.COLOR_A4, MardColorCode.COLOR_A5, MardColorCode.COLOR_A6, MardColorCode.COLOR_A7, MardColorCode.COLOR_A8,
            MardColorCode.COLOR_A9, MardColorCode.COLOR_A10, MardColorCode.COLOR_A11, MardColorCode.COLOR_A12, MardColorCode.COLOR_A13, MardColorCode.COLOR_A14, MardColorCode.COLOR_A15,
            MardColorCode.COLOR_B1, MardColorCode.COLOR_B2, MardColorCode.COLOR_B3, MardColorCode.COLOR_B4, MardColorCode.COLOR_B5, MardColorCode.COLOR_B6, MardColorCode.COLOR_B7,
            MardColorCode.COLOR_B8, MardColorCode.COLOR_B10, MardColorCode.COLOR_B11, MardColorCode.COLOR_B12, MardColorCode.COLOR_B13, MardColorCode.COLOR_B14, MardColorCode.COLOR_B15,
            MardColorCode.COLOR_B16, MardColorCode.COLOR_B17, MardColorCode.COLOR_B18, MardColorCode.COLOR_B19, MardColorCode.COLOR_B20, MardColorCode.COLOR_C1, MardColorCode.COLOR_C2,
            MardColorCode.COLOR_C3, MardColorCode.COLOR_C4, MardColorCode.COLOR_C5, MardColorCode.COLOR_C6, MardColorCode.COLOR_C7, MardColorCode.COLOR_C8, MardColorCode.COLOR_C9,
            MardColorCode.COLOR_C10, MardColorCode.COLOR_C11, MardColorCode.COLOR_C13, MardColorCode.COLOR_C14, MardColorCode.COLOR_C15, MardColorCode.COLOR_C16, MardColorCode.COLOR_C17,
            MardColorCode.COLOR_D1, MardColorCode.COLOR_D2, MardColorCode.COLOR_D3, MardColorCode.COLOR_D5, MardColorCode.COLOR_D6, MardColorCode.COLOR_D7, MardColorCode.COLOR_D8,
            MardColorCode.COLOR_D9, MardColorCode.COLOR_D11, MardColorCode.COLOR_D12, MardColorCode.COLOR_D13, MardColorCode.COLOR_D14, MardColorCode.COLOR_D15, MardColorCode.COLOR_D16,
            MardColorCode.COLOR_D17, MardColorCode.COLOR_D18, MardColorCode.COLOR_D19, MardColorCode.COLOR_D20, MardColorCode.COLOR_D21, MardColorCode.COLOR_E1, MardColorCode.COLOR_E2,
            MardColorCode.COLOR_E3, MardColorCode.COLOR_E4, MardColorCode.COLOR_E5, MardColorCode.COLOR_E6, MardColorCode.COLOR_E7, MardColorCode.COLOR_E8, MardColorCode.COLOR_E9,
            MardColorCode.COLOR_E10, MardColorCode.COLOR_E11, MardColorCode.COLOR_E12, MardColorCode.COLOR_E13, MardColorCode.COLOR_E14, MardColorCode.COLOR_E15, MardColorCode.COLOR_F1,
            MardColorCode.COLOR_F2, MardColorCode.COLOR_F3, MardColorCode.COLOR_F4, MardColorCode.COLOR_F5, MardColorCode.COLOR_F6, MardColorCode.COLOR_F7, MardColorCode.COLOR_F8,
            MardColorCode.COLOR_F9, MardColorCode.COLOR_F10, MardColorCode.COLOR_F11, MardColorCode.COLOR_F12, MardColorCode.COLOR_F13, MardColorCode.COLOR_F14, MardColorCode.COLOR_G1,
            MardColorCode.COLOR_G2, MardColorCode.COLOR_G3, MardColorCode.COLOR_G5, MardColorCode.COLOR_G6, MardColorCode.COLOR_G7, MardColorCode.COLOR_G8, MardColorCode.COLOR_G9,
            MardColorCode.COLOR_G13, MardColorCode.COLOR_G14, MardColorCode.COLOR_G17, MardColorCode.COLOR_H1, MardColorCode.COLOR_H2, MardColorCode.COLOR_H3, MardColorCode.COLOR_H4,
            MardColorCode.COLOR_H5, MardColorCode.COLOR_H6, MardColorCode.COLOR_H7, MardColorCode.COLOR_H12, MardColorCode.COLOR_M5, MardColorCode.COLOR_M6, MardColorCode.COLOR_M9,
            MardColorCode.COLOR_M12,
    };

    /**
     * Twenty rows of seven and a final row of four give 144 entries. The H and M groups become
     * full runs here, H1 to H14 and M1 to M15, and G gains G4, G10, G11, G12, G15 and G16. The B
     * group still skips B9 and the C group still skips C12, so those codes first appear only in
     * larger kits.
     */
    private static final MardColorCode[] KIT_F6_144 = {
            MardColorCode.COLOR_A1, MardColorCode.COLOR_A2, MardColorCode.COLOR_A3, MardColorCode.COLOR_A4, MardColorCode.COLOR_A5, MardColorCode.COLOR_A6, MardColorCode.COLOR_A7,
            MardColorCode.COLOR_A8, MardColorCode.COLOR_A9, MardColorCode.COLOR_A10, MardColorCode.COLOR_A11, MardColorCode.COLOR_A12, MardColorCode.COLOR_A13, MardColorCode.COLOR_A14,
            MardColorCode.COLOR_A15, MardColorCode.COLOR_B1, MardColorCode.COLOR_B2, MardColorCode.COLOR_B3, MardColorCode.COLOR_B4, MardColorCode.COLOR_B5, MardColorCode.COLOR_B6,
            MardColorCode.COLOR_B7, MardColorCode.COLOR_B8, MardColorCode.COLOR_B10, MardColorCode.COLOR_B11, MardColorCode.COLOR_B12, MardColorCode.COLOR_B13, MardColorCode.COLOR_B14,
            MardColorCode.COLOR_B15, MardColorCode.COLOR_B16, MardColorCode.COLOR_B17, MardColorCode.COLOR_B18, MardColorCode.COLOR_B19, MardColorCode.COLOR_B20, MardColorCode.COLOR_C1,
            MardColorCode.COLOR_C2, MardColorCode.COLOR_C3, MardColorCode.COLOR_C4, MardColorCode.COLOR_C5, MardColorCode.COLOR_C6, MardColorCode.COLOR_C7, MardColorCode.COLOR_C8,
            MardColorCode.COLOR_C9, MardColorCode.COLOR_C10, MardColorCode.COLOR_C11, MardColorCode.COLOR_C13, MardColorCode.COLOR_C14, MardColorCode.COLOR_C15, MardColorCode.COLOR_C16,
            MardColorCode.COLOR_C17, MardColorCode.COLOR_D1, MardColorCode.COLOR_D2, MardColorCode.COLOR_D3, MardColorCode.COLOR_D5, MardColorCode.COLOR_D6, MardColorCode.COLOR_D7,
            MardColorCode.COLOR_D8, MardColorCode.COLOR_D9, MardColorCode.COLOR_D11, MardColorCode.COLOR_D12, MardColorCode.COLOR_D13, MardColorCode.COLOR_D14, MardColorCode.COLOR_D15,
            MardColorCode.COLOR_D16, MardColorCode.COLOR_D17, MardColorCode.COLOR_D18, MardColorCode.COLOR_D19, MardColorCode.COLOR_D20, MardColorCode.COLOR_D21, MardColorCode.COLOR_E1,
            MardColorCode.COLOR_E2, MardColorCode.COLOR_E3, MardColorCode.COLOR_E4, MardColorCode.COLOR_E5, MardColorCode.COLOR_E6, MardColorCode.COLOR_E7, MardColorCode.COLOR_E8,
            MardColorCode.COLOR_E9, MardColorCode.COLOR_E10, MardColorCode.COLOR_E11, MardColorCode.COLOR_E12, MardColorCode.COLOR_E13, MardColorCode.COLOR_E14, MardColorCode.COLOR_E15,
            MardColorCode.COLOR_F1, MardColorCode.COLOR_F2, MardColorCode.COLOR_F3, MardColorCode.COLOR_F4, MardColorCode.COLOR_F5, MardColorCode.COLOR_F6, MardColorCode.COLOR_F7,
            MardColorCode.COLOR_F8, MardColorCode.COLOR_F9, MardColorCode.COLOR_F10, MardColorCode.COLOR_F11, MardColorCode.COLOR_F12, MardColorCode.COLOR_F13, MardColorCode.COLOR_F14,
            MardColorCode.COLOR_G1, MardColorCode.COLOR_G2, MardColorCode.COLOR_G3, MardColorCode.COLOR_G4, MardColorCode.COLOR_G5, MardColorCode.COLOR_G6, MardColorCode.COLOR_G7,
            MardColorCode.COLOR_G8, MardColorCode.COLOR_G9, MardColorCode.COLOR_G10, MardColorCode.COLOR_G11, MardColorCode.COLOR_G12, MardColorCode.COLOR_G13, MardColorCode.COLOR_G14,
            MardColorCode.COLOR_G15, MardColorCode.COLOR_G16, MardColorCode.COLOR_G17, MardColorCode.COLOR_H1, MardColorCode.COLOR_H2, MardColorCode.COLOR_H3, MardColorCode.COLOR_H4,
            MardColorCode.COLOR_H5, MardColorCode.COLOR_H6, MardColorCode.COLOR_H7, MardColorCode.COLOR_H8, MardColorCode.COLOR_H9, MardColorCode.COLOR_H10, MardColorCode.COLOR_H11,
            MardColorCode.COLOR_H12, MardColorCode.COLOR_H13, MardColorCode.COLOR_H14, MardColorCode.COLOR_M1, MardColorCode.COLOR_M2, MardColorCode.COLOR_M3, MardColorCode.COLOR_M4,
            MardColorCode.COLOR_M5, MardColorCode.COLOR_M6, MardColorCode.COLOR_M7, MardColorCode.COLOR_M8, MardColorCode.COLOR_M9, MardColorCode.COLOR_M10, MardColorCode.COLOR_M11,
            MardColorCode.COLOR_M12, MardColorCode.COLOR_M13, MardColorCode.COLOR_M14, MardColorCode.COLOR_M15,
    };

    /**
     * Exactly twenty-four rows of seven give 168 entries: A 26, B 32, C 16, D 19, E 15, F 14, G
     * 17, H 14 and M 15. The sum is 26+32+16+19+15+14+17+14+15 = 168. The A and B runs are
     * complete from A1 to A26 and from B1 to B32. C12, D4 and D10 are still absent, and their only
     * appearance among the arrays is in KIT_H8_221.
     */
    private static final MardColorCode[] KIT_G7_168 = {
            MardColorCode.COLOR_A1, MardColorCode.COLOR_A2, MardColorCode.COLOR_A3, MardColorCode.COLOR_A4, MardColorCode.COLOR_A5, MardColorCode.COLOR_A6, MardColorCode.COLOR_A7,
            MardColorCode.COLOR_A8, MardColorCode.COLOR_A9, MardColorCode.COLOR_A10, MardColorCode.COLOR_A11, MardColorCode.COLOR_A12, MardColorCode.COLOR_A13, MardColorCode.COLOR_A14,
            MardColorCode.COLOR_A15, MardColorCode.COLOR_A16, MardColorCode.COLOR_A17, MardColorCode.COLOR_A18, MardColorCode.COLOR_A19, MardColorCode.COLOR_A20, MardColorCode.COLOR_A21,
            MardColorCode.COLOR_A22, MardColorCode.COLOR_A23, MardColorCode.COLOR_A24, MardColorCode.COLOR_A25, MardColorCode.COLOR_A26, MardColorCode.COLOR_B1, MardColorCode.COLOR_B2,
            MardColorCode.COLOR_B3, MardColorCode.COLOR_B4, MardColorCode.COLOR_B5, MardColorCode.COLOR_B6, MardColorCode.COLOR_B7, MardColorCode.COLOR_B8, MardColorCode.COLOR_B9,
            MardColorCode.COLOR_B10, MardColorCode.COLOR_B11, MardColorCode.COLOR_B12, MardColorCode.COLOR_B13, MardColorCode.COLOR_B14, MardColorCode.COLOR_B15, MardColorCode.COLOR_B16,
            MardColorCode.COLOR_B17, MardColorCode.COLOR_B18, MardColorCode.COLOR_B19, MardColorCode.COLOR_B20, MardColorCode.COLOR_B21, MardColorCode.COLOR_B22, MardColorCode.COLOR_B23,
            MardColorCode.COLOR_B24, MardColorCode.COLOR_B25, MardColorCode.COLOR_B26, MardColorCode.COLOR_B27, MardColorCode.COLOR_B28, MardColorCode.COLOR_B29, MardColorCode.COLOR_B30,
            MardColorCode.COLOR_B31, MardColorCode.COLOR_B32, MardColorCode.COLOR_C1, MardColorCode.COLOR_C2, MardColorCode.COLOR_C3, MardColorCode.COLOR_C4, MardColorCode.COLOR_C5,
            MardColorCode.COLOR_C6, MardColorCode.COLOR_C7, MardColorCode.COLOR_C8, MardColorCode.COLOR_C9, MardColorCode.COLOR_C10, MardColorCode.COLOR_C11, MardColorCode.COLOR_C13,
            MardColorCode.COLOR_C14, MardColorCode.COLOR_C15, MardColorCode.COLOR_C16, MardColorCode.COLOR_C17, MardColorCode.COLOR_D1, MardColorCode.COLOR_D2, MardColorCode.COLOR_D3,
            MardColorCode.COLOR_D5, MardColorCode.COLOR_D6, MardColorCode.COLOR_D7, MardColorCode.COLOR_D8, MardColorCode.COLOR_D9, MardColorCode.COLOR_D11, MardColorCode.COLOR_D12,
            MardColorCode.COLOR_D13, MardColorCode.COLOR_D14, MardColorCode.COLOR_D15, MardColorCode.COLOR_D16, MardColorCode.COLOR_D17, MardColorCode.COLOR_D18, MardColorCode.COLOR_D19,
            MardColorCode.COLOR_D20, MardColorCode.COLOR_D21, MardColorCode.COLOR_E1, MardColorCode.COLOR_E2, MardColorCode.COLOR_E3, MardColorCode.COLOR_E4, MardColorCode.COLOR_E5,
            MardColorCode.COLOR_E6, MardColorCode.COLOR_E7, MardColorCode.COLOR_E8, MardColorCode.COLOR_E9, MardColorCode.COLOR_E10, MardColorCode.COLOR_E11, MardColorCode.COLOR_E12,
            MardColorCode.COLOR_E13, MardColorCode.COLOR_E14, MardColorCode.COLOR_E15, MardColorCode.COLOR_F1, MardColorCode.COLOR_F2, MardColorCode.COLOR_F3, MardColorCode.COLOR_F4,
            MardColorCode.COLOR_F5, MardColorCode.COLOR_F6, MardColorCode.COLOR_F7, MardColorCode.COLOR_F8, MardColorCode.COLOR_F9, MardColorCode.COLOR_F10, MardColorCode.COLOR_F11,
            MardColorCode.COLOR_F12, MardColorCode.COLOR_F13, MardColorCode.COLOR_F14, MardColorCode.COLOR_G1, MardColorCode.COLOR_G2, MardColorCode.COLOR_G3, MardColorCode.COLOR_G4,
            MardColorCode.COLOR_G5, MardColorCode.COLOR_G6, MardColorCode.COLOR_G7, MardColorCode.COLOR_G8, MardColorCode.COLOR_G9, MardColorCode.COLOR_G10, MardColorCode.COLOR_G11,
            MardColorCode.COLOR_G12, MardColorCode.COLOR_G13, MardColorCode.COLOR_G14, MardColorCode.COLOR_G15, MardColorCode.COLOR_G16, MardColorCode.COLOR_G17, MardColorCode.COLOR_H1,
            MardColorCode.COLOR_H2, MardColorCode.COLOR_H3, MardColorCode.COLOR_H4, MardColorCode.COLOR_H5, MardColorCode.COLOR_H6, MardColorCode.COLOR_H7, MardColorCode.COLOR_H8,
            MardColorCode.COLOR_H9, MardColorCode.COLOR_H10, MardColorCode.COLOR_H11, MardColorCode.COLOR_H12, MardColorCode.COLOR_H13, MardColorCode.COLOR_H14, MardColorCode.COLOR_M1,
            MardColorCode.COLOR_M2, MardColorCode.COLOR_M3, MardColorCode.COLOR_M4, MardColorCode.COLOR_M5, MardColorCode.COLOR_M6, MardColorCode.COLOR_M7, MardColorCode.COLOR_M8,
            MardColorCode.COLOR_M9, MardColorCode.COLOR_M10, MardColorCode.COLOR_M11, MardColorCode.COLOR_M12, MardColorCode.COLOR_M13, MardColorCode.COLOR_M14, MardColorCode.COLOR_M15,
    };

    /**
     * The largest list kept in this class. Each group is an unbroken run from 1: A to 26, B to 32,
     * C to 29, D to 26, E to 24, F to 25, G to 21, H to 23 and M to 15. The sum is
     * 26+32+29+26+24+25+21+23+15 = 221, matching the suffix. Rows hold eight entries, 27 full rows
     * plus five, instead of the seven per row used above. Row width has no effect at runtime.
     */
    private static final MardColorCode[] KIT_H8_221 = {
            MardColorCode.COLOR_A1, MardColorCode.COLOR_A2, MardColorCode.COLOR_A3, MardColorCode.COLOR_A4, MardColorCode.COLOR_A5, MardColorCode.COLOR_A6, MardColorCode.COLOR_A7, MardColorCode.COLOR_A8,
            MardColorCode.COLOR_A9, MardColorCode.COLOR_A10, MardColorCode.COLOR_A11, MardColorCode.COLOR_A12, MardColorCode.COLOR_A13, MardColorCode.COLOR_A14, MardColorCode.COLOR_A15, MardColorCode.COLOR_A16,
            MardColorCode.COLOR_A17, MardColorCode.COLOR_A18, MardColorCode.COLOR_A19, MardColorCode.COLOR_A20, MardColorCode.COLOR_A21, MardColorCode.COLOR_A22, MardColorCode.COLOR_A23, MardColorCode.COLOR_A24,
            MardColorCode.COLOR_A25, MardColorCode.COLOR_A26, MardColorCode.COLOR_B1, MardColorCode.COLOR_B2, MardColorCode.COLOR_B3, MardColorCode.COLOR_B4, MardColorCode.COLOR_B5, MardColorCode.COLOR_B6,
            MardColorCode.COLOR_B7, MardColorCode.COLOR_B8, MardColorCode.COLOR_B9, MardColorCode.COLOR_B10, MardColorCode.COLOR_B11, MardColorCode.COLOR_B12, MardColorCode.COLOR_B13, MardColorCode.COLOR_B14,
            MardColorCode.COLOR_B15, MardColorCode.COLOR_B16, MardColorCode.COLOR_B17, MardColorCode.COLOR_B18, MardColorCode.COLOR_B19, MardColorCode.COLOR_B20, MardColorCode.COLOR_B21, MardColorCode.COLOR_B22,
            MardColorCode.COLOR_B23, MardColorCode.COLOR_B24, MardColorCode.COLOR_B25, MardColorCode.COLOR_B26, MardColorCode.COLOR_B27, MardColorCode.COLOR_B28, MardColorCode.COLOR_B29, MardColorCode.COLOR_B30,
            MardColorCode.COLOR_B31, MardColorCode.COLOR_B32, MardColorCode.COLOR_C1, MardColorCode.COLOR_C2, MardColorCode.COLOR_C3, MardColorCode.COLOR_C4, MardColorCode.COLOR_C5, MardColorCode.COLOR_C6,
            MardColorCode.COLOR_C7, MardColorCode.COLOR_C8, MardColorCode.COLOR_C9, MardColorCode.COLOR_C10, MardColorCode.COLOR_C11, MardColorCode.COLOR_C12, MardColorCode.COLOR_C13, MardColorCode.COLOR_C14,
            MardColorCode.COLOR_C15, MardColorCode.COLOR_C16, MardColorCode.COLOR_C17, MardColorCode.COLOR_C18, MardColorCode.COLOR_C19, MardColorCode.COLOR_C20, MardColorCode.COLOR_C21, MardColorCode.COLOR_C22,
            MardColorCode.COLOR_C23, MardColorCode.COLOR_C24, MardColorCode.COLOR_C25, MardColorCode.COLOR_C26, MardColorCode.COLOR_C27, MardColorCode.COLOR_C28, MardColorCode.COLOR_C29, MardColorCode.COLOR_D1,
            MardColorCode.COLOR_D2, MardColorCode.COLOR_D3, MardColorCode.COLOR_D4, MardColorCode.COLOR_D5, MardColorCode.COLOR_D6, MardColorCode.COLOR_D7, MardColorCode.COLOR_D8, MardColorCode.COLOR_D9,
            MardColorCode.COLOR_D10, MardColorCode.COLOR_D11, MardColorCode.COLOR_D12, MardColorCode.COLOR_D13, MardColorCode.COLOR_D14, MardColorCode.COLOR_D15, MardColorCode.COLOR_D16, MardColorCode.COLOR_D17,
            MardColorCode.COLOR_D18, MardColorCode.COLOR_D19, MardColorCode.COLOR_D20, MardColorCode.COLOR_D21, MardColorCode.COLOR_D22, MardColorCode.COLOR_D23, MardColorCode.COLOR_D24, MardColorCode.COLOR_D25,
            MardColorCode.COLOR_D26, MardColorCode.COLOR_E1, MardColorCode.COLOR_E2, MardColorCode.COLOR_E3, MardColorCode.COLOR_E4, MardColorCode.COLOR_E5, MardColorCode.COLOR_E6, MardColorCode.COLOR_E7,
            MardColorCode.COLOR_E8, MardColorCode.COLOR_E9, MardColorCode.COLOR_E10, MardColorCode.COLOR_E11, MardColorCode.COLOR_E12, MardColorCode.COLOR_E13, MardColorCode.COLOR_E14, MardColorCode.COLOR_E15,
            MardColorCode.COLOR_E16, MardColorCode.COLOR_E17, MardColorCode.COLOR_E18, MardColorCode.COLOR_E19, MardColorCode.COLOR_E20, MardColorCode.COLOR_E21, MardColorCode.COLOR_E22, MardColorCode.COLOR_E23,
            MardColorCode.COLOR_E24, MardColorCode.COLOR_F1, MardColorCode.COLOR_F2, MardColorCode.COLOR_F3, MardColorCode.COLOR_F4, MardColorCode.COLOR_F5, MardColorCode.COLOR_F6, MardColorCode.COLOR_F7,
            MardColorCode.COLOR_F8, MardColorCode.COLOR_F9, MardColorCode.COLOR_F10, MardColorCode.COLOR_F11, MardColorCode.COLOR_F12, MardColorCode.COLOR_F13, MardColorCode.COLOR_F14, MardColorCode.COLOR_F15,
            MardColorCode.COLOR_F16, MardColorCode.COLOR_F17, MardColorCode.COLOR_F18, MardColorCode.COLOR_F19, MardColorCode.COLOR_F20, MardColorCode.COLOR_F21, MardColorCode.COLOR_F22, MardColorCode.COLOR_F23,
            MardColorCode.COLOR_F24, MardColorCode.COLOR_F25, MardColorCode.COLOR_G1, MardColorCode.COLOR_G2, MardColorCode.COLOR_G3, MardColorCode.COLOR_G4, MardColorCode.COLOR_G5, MardColorCode.COLOR_G6,
            MardColorCode.COLOR_G7, MardColorCode.COLOR_G8, MardColorCode.COLOR_G9, MardColorCode.COLOR_G10, MardColorCode.COLOR_G11, MardColorCode.COLOR_G12, MardColorCode.COLOR_G13, MardColorCode.COLOR_G14,
            MardColorCode.COLOR_G15, MardColorCode.COLOR_G16, MardColorCode.COLOR_G17, MardColorCode.COLOR_G18, MardColorCode.COLOR_G19, MardColorCode.COLOR_G20, MardColorCode.COLOR_G21, MardColorCode.COLOR_H1,
            MardColorCode.COLOR_H2, MardColorCode.COLOR_H3, MardColorCode.COLOR_H4, MardColorCode.COLOR_H5, MardColorCode.COLOR_H6, MardColorCode.COLOR_H7, MardColorCode.COLOR_H8, MardColorCode.COLOR_H9,
            MardColorCode.COLOR_H10, MardColorCode.COLOR_H11, MardColorCode.COLOR_H12, MardColorCode.COLOR_H13, MardColorCode.COLOR_H14, MardColorCode.COLOR_H15, MardColorCode.COLOR_H16, MardColorCode.COLOR_H17,
            MardColorCode.COLOR_H18, MardColorCode.COLOR_H19, MardColorCode.COLOR_H20, MardColorCode.COLOR_H21, MardColorCode.COLOR_H22, MardColorCode.COLOR_H23, MardColorCode.COLOR_M1, MardColorCode.COLOR_M2,
            MardColorCode.COLOR_M3, MardColorCode.COLOR_M4, MardColorCode.COLOR_M5, MardColorCode.COLOR_M6, MardColorCode.COLOR_M7, MardColorCode.COLOR_M8, MardColorCode.COLOR_M9, MardColorCode.COLOR_M10,
            MardColorCode.COLOR_M11, MardColorCode.COLOR_M12, MardColorCode.COLOR_M13, MardColorCode.COLOR_M14, MardColorCode.COLOR_M15,
    };

    /**
     * Returns a new array each call, either a clone of one static kit or of the enum's full
     * constant list. The copy matters because the tables are shared statics: without clone, a
     * caller that sorted or overwrote the result would change what every later caller receives.
     * The clone is shallow, so both arrays hold the same enum constants, but their slots are
     * independent. Example: get(A1_24) returns a 24-slot array starting with COLOR_A4, and setting
     * slot 0 in it leaves KIT_A1_24 unchanged.
     */
    public static MardColorCode[] get(MardPaletteId id) {
        // Switching on an enum reference dereferences it, so a null id throws NullPointerException
        // here before any case or the default is reached; callers must pass a non-null identifier.
        switch (id) {
            // Each case returns immediately, so no case falls through into the next one even
            // though none ends in break.
            case A1_24:
                return KIT_A1_24.clone();
            // The 48-entry kit; the returned length is that of the array literal, so it follows
            // the list and not the name.
            case B2_48:
                return KIT_B2_48.clone();
            // The 72-entry kit, copied so the caller owns the result.
            case C3_72:
                return KIT_C3_72.clone();
            // The 96-entry kit, the first with any M codes.
            case D4_96:
                return KIT_D4_96.clone();
            // The 120-entry kit, the first starting at A1.
            case E5_120:
                return KIT_E5_120.clone();
            // The 144-entry kit, with full H and M runs.
            case F6_144:
                return KIT_F6_144.clone();
            // The 168-entry kit, whose B group reaches B32.
            case G7_168:
                return KIT_G7_168.clone();
            // The 221-entry kit, made of unbroken runs in every group.
            case H8_221:
                return KIT_H8_221.clone();
            // The largest choice is not a list in this class. Its contents are every constant that
            // MardColorCode declares, so its length and order follow that enum's declaration and
            // not a number kept here. Adding a constant to the enum changes this result without
            // any edit to this method.
            case ALL_291:
                // values() yields the constants in declaration order; the extra clone gives this
                // branch the same rule as the other cases, that the caller holds an array nobody
                // else keeps.
                return MardColorCode.values().clone();
            default:
                // Reached only for a non-null MardPaletteId constant that has no case above. It
                // turns that constant into an IllegalArgumentException whose message includes the
                // constant's name, so adding an identifier without a matching case fails at call
                // time and not at compile time.
                throw new IllegalArgumentException("Unknown palette: " + id);
        }
    }
}
