/*
 * Builds the intents for the board-size setup screen, the editor and the colour picker. An
 * imported pattern travels to the editor as extras holding the palette's enum ordinal, the width,
 * the height and the flat code array. parsePaletteId and parseInitialPattern read those extras
 * back and check them.
 */
package com.lorveno.ledbeadstudio.free_create;

import android.content.Context;
import android.content.Intent;

import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;

/** 自由创建 Intent 工厂。 */
public final class FreeCreateIntent {

    public static final String EXTRA_BOARD_SIZE = "board_size";
    public static final String EXTRA_PALETTE_ID = "palette_id";
    public static final String EXTRA_PATTERN_WIDTH = "pattern_width";
    public static final String EXTRA_PATTERN_HEIGHT = "pattern_height";
    public static final String EXTRA_GRID_CODES = "pattern_grid_codes";

    private FreeCreateIntent() {
    }

    public static Intent createSetupIntent(Context context) {
        return new Intent(context, FreeCreateSetupActivity.class);
    }

    public static Intent createEditorIntent(Context context, int boardSize) {
        Intent intent = new Intent(context, FreeCreateActivity.class);
        intent.putExtra(EXTRA_BOARD_SIZE, boardSize);
        return intent;
    }

    public static Intent createEditorIntentFromImport(
            Context context,
            int boardSize,
            MardPaletteId paletteId,
            BeadPattern pattern) {
        Intent intent = createEditorIntent(context, boardSize);
        // Stored as an ordinal, so sender and receiver must share the MardPaletteId constant order
        // that parsePaletteId indexes with values().
        intent.putExtra(EXTRA_PALETTE_ID, paletteId.ordinal());
        intent.putExtra(EXTRA_PATTERN_WIDTH, pattern.width);
        intent.putExtra(EXTRA_PATTERN_HEIGHT, pattern.height);
        intent.putExtra(EXTRA_GRID_CODES, pattern.codes);
        return intent;
    }

    /**
     * Falls back to ALL_291 for a null intent, a missing extra or an ordinal out of range, such as
     * -1 or values().length.
     */
    public static MardPaletteId parsePaletteId(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_PALETTE_ID)) {
            return MardPaletteId.ALL_291;
        }
        int ordinal = intent.getIntExtra(EXTRA_PALETTE_ID, MardPaletteId.ALL_291.ordinal());
        MardPaletteId[] values = MardPaletteId.values();
        if (ordinal < 0 || ordinal >= values.length) {
            return MardPaletteId.ALL_291;
        }
        return values[ordinal];
    }

    /**
     * Returns null unless all three extras agree. A 2 by 3 pattern needs exactly 6 codes. A plain
     * editor intent without pattern extras reads width 0 and also gives null.
     */
    public static BeadPattern parseInitialPattern(Intent intent) {
        if (intent == null) {
            return null;
        }
        int width = intent.getIntExtra(EXTRA_PATTERN_WIDTH, 0);
        int height = intent.getIntExtra(EXTRA_PATTERN_HEIGHT, 0);
        int[] codes = intent.getIntArrayExtra(EXTRA_GRID_CODES);
        if (width <= 0 || height <= 0 || codes == null || codes.length != width * height) {
            return null;
        }
        // Each code must be EMPTY or lie from 0 up to, but not including, the number of
        // MardColorCode constants. One bad code rejects the whole pattern.
        int maxCode = MardColorCode.values().length;
        for (int code : codes) {
            if (code != FreeCreateEditor.EMPTY && (code < 0 || code >= maxCode)) {
                return null;
            }
        }
        return new BeadPattern(width, height, codes);
    }

    public static Intent createColorPickerIntent(Context context) {
        return new Intent(context, ColorPickerActivity.class);
    }
}
