/*
 * Maps each color code to a packed 0xRRGGBB value by its ordinal position in a lookup table, then
 * builds channel values, opaque ARGB and a display color from it. getDisplayArgb chains getColor,
 * getArgb and brightenForDisplay, and the color matcher reads its channel getters. The display
 * path raises dark colors to a minimum luminance while keeping their hue where clamping allows.
 */
package com.lorveno.ledbeadstudio.mard;

import android.graphics.Color;

public final class MardColors {

    /** Min luminance for on-screen display (keeps dark MARD swatches visible). */
    private static final float MIN_DISPLAY_LUMINANCE = 0.35f;

    /**
     * Indexed by MardColorCode ordinal, so entries must stay in the enum's declaration order;
     * values are 24-bit RGB with no alpha byte.
     */
    public static final int[] MARD_COLOR_VALUES = {
        16446664, 16219185, 16768409, 16686962, 16761701, 16602173, 16773989,
        16777119, 16769902, 16694909, 16612466, 16777173, 16766312, 16769941, 16053629, 15124919, 16251042,
        16766589, 16762928, 16711563, 16510294, 16045880, 16690252, 16681804, 16767557, 16750939, 15134257, 9819074,
        6124074, 1470273, 13298555, 11397446, 3035442, 12971420, 10203450, 15134281, 2406540, 6550343, 12775628,
        1403499, 736323, 3160609, 15662245, 5145709, 9271861, 13427119, 10413497, 12968532, 10418048, 14875825,
        11593618, 10267482, 6152245, 3531602, 6677158, 4042624, 1875023, 2576954, 15269863, 4111586, 2678238,
        1848141, 13494527, 14024191, 2278598, 1398696, 315894, 1913668, 1607586, 11139580, 1535407, 12508671,
        6796478, 13165311, 8176895, 11134437, 3976920, 13885434, 12308461, 3426446, 10543867, 4312319, 109803,
        5286640, 3569618, 1004736, 3296202, 11449586, 3545169, 12172001, 14588628, 12124309, 9119643, 3088272,
        14934510, 12899574, 10772167, 14205911, 8752861, 10236594, 10092699, 3357333, 15457020, 7833317, 4804551,
        14664440, 3101871, 1583748, 12075973, 11303902, 8934579, 14865407, 14006776, 16634828, 13842323, 16571858,
        16224195, 11862125, 16765370, 16304073, 16774123, 16769770, 16762843, 16693973, 16695519, 14206929,
        12426657, 12027297, 9665165, 14793960, 16758759, 15230110, 16077218, 15809908, 12989560, 16767977, 15298764,
        16618875, 9061670, 5906721, 16600682, 15947588, 16755117, 13828130, 16695974, 15113337, 13859910, 12665930,
        16530758, 13472657, 16233670, 16629968, 16154214, 15112362, 15027023, 16206145, 16525372, 15138863, 9713200,
        9902391, 12320808, 14837626, 16769742, 14257209, 14730643, 16763024, 12022090, 9265484, 16579040, 15915450,
        7885387, 16770252, 14711093, 16762026, 11092003, 12092760, 16040869, 14791555, 15577157, 15309847, 10312510,
        7682098, 15119491, 16645119, 15657450, 13553109, 16774637, 16116946, 13621203, 10004136, 1905684, 15855085,
        16776688, 16183266, 16711679, 9740195, 16776161, 13290196, 10132884, 11973050, 9012620, 4736590, 3091247, 0,
        15193819, 15592941, 12371640, 12956348, 10450324, 6571849, 13733990, 13071202, 7699832, 9085830, 6913408,
        14930620, 13683882, 11577218, 11838615, 11764353, 10848103, 16578552, 14272490, 15985865, 15134450,
        11193327, 3372672, 6718837, 16695109, 16687908, 16693407, 16776940, 11577772, 16694991, 15515327, 14985375,
        10838632, 11525291, 16688287, 15633470, 6279335, 15438448, 15784280, 14277081, 15902184, 15330449, 16776960,
        16772090, 7786206, 13962529, 16767820, 16772090, 14210510, 5591372, 10478815, 7851753, 4116426, 4884090,
        8375709, 13493597, 16330627, 15255476, 11366204, 7092015, 16693362, 15974848, 13199198, 13800382, 15371441,
        10258390, 16614180, 16313393, 3524443, 2328721, 1669021, 1728707, 10114740, 16777215, 16609204, 16692353,
        14154400, 9165818, 15304682, 14330803, 14068359, 12696973, 9864863, 8687782, 9748450, 14854610, 11243968
    };

    private MardColors() {}

    public static int getColor(MardColorCode color) {
        // An ordinal beyond the table length throws ArrayIndexOutOfBoundsException.
        return MARD_COLOR_VALUES[color.ordinal()];
    }

    public static int getArgb(MardColorCode color) {
        // Table entries carry no alpha, so ORing in 0xFF000000 makes them opaque; a 0 entry
        // becomes opaque black.
        return getColor(color) | 0xFF000000;
    }

    /** Palette/swatch color with luminance lift so dark modules remain visible. */
    public static int getDisplayArgb(MardColorCode color) {
        return brightenForDisplay(getArgb(color));
    }

    public static int brightenForDisplay(int argb) {
        float luminance = relativeLuminance(argb);
        // Colors already at or above 0.35 luminance are returned unchanged.
        if (luminance >= MIN_DISPLAY_LUMINANCE) {
            return argb;
        }
        // Near-black can't be scaled, since the ratio would blow up or divide by zero, so it
        // becomes gray 89 (0.35 × 255 = 89.25, rounded).
        if (luminance < 1e-4f) {
            int gray = Math.round(MIN_DISPLAY_LUMINANCE * 255f);
            return Color.argb(Color.alpha(argb), gray, gray, gray);
        }
        // One factor for all channels keeps the hue and lifts luminance linearly; for gray
        // 0x404040 the luminance is 0.251, the scale is about 1.394, and each channel goes from 64
        // to 89.
        float scale = MIN_DISPLAY_LUMINANCE / luminance;
        // Clamping at 255 can leave saturated colors below the target: pure blue, at luminance
        // 0.114, keeps blue at 255 and comes back unchanged.
        int r = Math.min(255, Math.round(Color.red(argb) * scale));
        int g = Math.min(255, Math.round(Color.green(argb) * scale));
        int b = Math.min(255, Math.round(Color.blue(argb) * scale));
        return Color.argb(Color.alpha(argb), r, g, b);
    }

    public static float relativeLuminance(int argb) {
        float r = Color.red(argb) / 255f;
        float g = Color.green(argb) / 255f;
        float b = Color.blue(argb) / 255f;
        // The Rec. 601 luma weights are applied straight to gamma-encoded channels, and the result
        // falls in 0 to 1.
        return 0.299f * r + 0.587f * g + 0.114f * b;
    }

    /**
     * These read the raw table value, so they return the same channels as the ARGB form without
     * adding alpha.
     */
    public static int getRed(MardColorCode color) {
        return getRed(getColor(color));
    }

    public static int getGreen(MardColorCode color) {
        return getGreen(getColor(color));
    }

    public static int getBlue(MardColorCode color) {
        return getBlue(getColor(color));
    }

    /**
     * The shift-and-mask works the same on 0xRRGGBB and ARGB ints, because the 0xFF mask drops the
     * alpha and sign bits.
     */
    public static int getBlue(int rgb) {
        return rgb & 0xFF;
    }

    public static int getGreen(int rgb) {
        return (rgb >> 8) & 0xFF;
    }

    public static int getRed(int rgb) {
        return (rgb >> 16) & 0xFF;
    }
}
