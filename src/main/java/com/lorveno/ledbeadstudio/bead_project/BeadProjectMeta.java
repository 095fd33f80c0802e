/*
 * Immutable metadata for a saved project, plus conversion between palette ids and the strings kept
 * in JSON. paletteIdString produces the prefixed form. parsePaletteId accepts both the prefixed
 * and the short enum-style names and throws on anything else. parseCloudPaletteId wraps it and
 * falls back to ALL_291 for unknown values.
 */
package com.lorveno.ledbeadstudio.bead_project;

import com.lorveno.ledbeadstudio.mard.MardPaletteId;

/**
 * 自研工程元数据（对应 .json）。
 */
public final class BeadProjectMeta {

    /**
     * The store rejects any JSON whose formatVersion differs from this value.
     */
    public static final int FORMAT_VERSION = 1;
    /**
     * Encoding tag meaning one little-endian uint16 ordinal per cell. The store refuses metadata
     * that carries any other tag.
     */
    public static final String PIXEL_ENCODING = "uint16_le_ordinal";
    public static final String DEFAULT_EMPTY_COLOR = "H2";

    public final int formatVersion;
    public final String id;
    public final String name;
    public final String author;
    /**
     * The store fills this with System.currentTimeMillis at save time, and list orders projects
     * newest first by it.
     */
    public final long savedAt;
    public final MardPaletteId paletteId;
    public final int width;
    public final int height;
    /**
     * The store currently writes an empty string here, and reading defaults a missing value to "".
     */
    public final String emptyColor;
    public final String pixelEncoding;

    public BeadProjectMeta(
            int formatVersion,
            String id,
            String name,
            String author,
            long savedAt,
            MardPaletteId paletteId,
            int width,
            int height,
            String emptyColor,
            String pixelEncoding) {
        this.formatVersion = formatVersion;
        this.id = id;
        this.name = name;
        this.author = author;
        this.savedAt = savedAt;
        this.paletteId = paletteId;
        this.width = width;
        this.height = height;
        this.emptyColor = emptyColor;
        this.pixelEncoding = pixelEncoding;
    }

    /**
     * Produces exactly the strings parsePaletteId accepts, so a value written here reads back as
     * the same palette. ALL_291 and the default branch share one string.
     */
    public static String paletteIdString(MardPaletteId id) {
        switch (id) {
            case A1_24:
                return "MardPaletteIdA1_24";
            case B2_48:
                return "MardPaletteIdB2_48";
            case C3_72:
                return "MardPaletteIdC3_72";
            case D4_96:
                return "MardPaletteIdD4_96";
            case E5_120:
                return "MardPaletteIdE5_120";
            case F6_144:
                return "MardPaletteIdF6_144";
            case G7_168:
                return "MardPaletteIdG7_168";
            case H8_221:
                return "MardPaletteIdH8_221";
            case ALL_291:
            default:
                return "MardPaletteIdAll291";
        }
    }

    /**
     * Both spellings map to the same palette, for example "B2_48" and "MardPaletteIdB2_48" both
     * give B2_48. The full palette is the odd one: its short form is "ALL_291" but its prefixed
     * form is "MardPaletteIdAll291". Matching is exact and case-sensitive. A null string throws
     * NullPointerException from the string switch.
     */
    public static MardPaletteId parsePaletteId(String s) {
        switch (s) {
            case "MardPaletteIdA1_24":
            case "A1_24":
                return MardPaletteId.A1_24;
            case "MardPaletteIdB2_48":
            case "B2_48":
                return MardPaletteId.B2_48;
            case "MardPaletteIdC3_72":
            case "C3_72":
                return MardPaletteId.C3_72;
            case "MardPaletteIdD4_96":
            case "D4_96":
                return MardPaletteId.D4_96;
            case "MardPaletteIdE5_120":
            case "E5_120":
                return MardPaletteId.E5_120;
            case "MardPaletteIdF6_144":
            case "F6_144":
                return MardPaletteId.F6_144;
            case "MardPaletteIdG7_168":
            case "G7_168":
                return MardPaletteId.G7_168;
            case "MardPaletteIdH8_221":
            case "H8_221":
                return MardPaletteId.H8_221;
            case "MardPaletteIdAll291":
            case "ALL_291":
                return MardPaletteId.ALL_291;
            default:
                throw new IllegalArgumentException("Unknown paletteId: " + s);
        }
    }

    /** 云端侧宽容解析，未知值回退 ALL_291 */
    public static MardPaletteId parseCloudPaletteId(String s) {
        // Only IllegalArgumentException is caught, so unknown text becomes ALL_291, while null
        // still fails with NullPointerException.
        try {
            return parsePaletteId(s);
        } catch (IllegalArgumentException e) {
            return MardPaletteId.ALL_291;
        }
    }
}
