/*
 * Encodes a bead pattern into launch extras for PatternResultActivity and decodes them back,
 * returning null for any malformed set. Only width, height and the code array travel, so a result
 * passed here loses its analysis grid and palette, and the activity rebuilds it with ALL_291 and
 * no remapping.
 */
package com.lorveno.ledbeadstudio.import_pattern;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.mard.MardColorCode;

/**
 * 结果页 Intent 编解码。
 *
 * <p>集中定义结果页 extras 名、校验规则和构造方式。</p>
 */
public final class PatternResultIntent {

    public static final String EXTRA_WIDTH = "pattern_width";
    public static final String EXTRA_HEIGHT = "pattern_height";
    public static final String EXTRA_GRID_CODES = "pattern_grid_codes";

    private PatternResultIntent() {
    }

    @NonNull
    public static Intent createLaunchIntent(@NonNull Context context,
                                            @NonNull PatternRecognitionResult result) {
        // Only result.pattern is sent; analysisPattern and selectedPalette are dropped.
        return createLaunchIntent(context, result.pattern);
    }

    @NonNull
    public static Intent createLaunchIntent(@NonNull Context context,
                                            @NonNull BeadPattern pattern) {
        Intent intent = new Intent(context, PatternResultActivity.class);
        intent.putExtra(EXTRA_WIDTH, pattern.width);
        intent.putExtra(EXTRA_HEIGHT, pattern.height);
        intent.putExtra(EXTRA_GRID_CODES, pattern.codes);
        return intent;
    }

    @Nullable
    public static BeadPattern parsePattern(@Nullable Intent intent) {
        if (intent == null) {
            return null;
        }
        int width = intent.getIntExtra(EXTRA_WIDTH, 0);
        int height = intent.getIntExtra(EXTRA_HEIGHT, 0);
        int[] codes = intent.getIntArrayExtra(EXTRA_GRID_CODES);
        // Missing sizes read as 0 and fail here; codes must fill the grid exactly, e.g. 4 x 3
        // needs 12 entries.
        if (width <= 0 || height <= 0 || codes == null || codes.length != width * height) {
            return null;
        }
        if (!areValidCodes(codes)) {
            return null;
        }
        return new BeadPattern(width, height, codes);
    }

    private static boolean areValidCodes(@NonNull int[] codes) {
        // Each non-empty code must lie from 0 up to the number of MardColorCode values minus one.
        int paletteSize = MardColorCode.values().length;
        for (int code : codes) {
            // EMPTY is accepted before the range check, whatever its value.
            if (code == PatternColorCode.EMPTY) {
                continue;
            }
            if (code < 0 || code >= paletteSize) {
                return false;
            }
        }
        return true;
    }
}
