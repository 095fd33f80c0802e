/*
 * Holds one recognized bead grid with the palette it is mapped to, and optionally the unmapped
 * analysis grid that palette switches remap from. No method modifies an instance:
 * withMappedPalette and copy build new ones, so holders must replace their reference. A result
 * built from a bare pattern has no analysis grid, cannot be remapped and always reports ALL_291.
 */
package com.lorveno.ledbeadstudio.import_pattern;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;

/**
 * 封装“识别结果页 ↔ 结果页”共享的数据状态，避免在 Activity 间仅传递裸 {@link BeadPattern} 时丢上下文。
 */
public final class PatternRecognitionResult {

    /** 用于后续重新配色的分析网格；仅由识别结果构造时存在，否则为 null。 */
    public final BeadPattern analysisPattern;
    /**
     * The grid that is displayed and saved; when an analysis grid exists, it is that grid remapped
     * to selectedPalette.
     */
    public final BeadPattern pattern;

    /**
     * 当前网格生效的 MARD 色板。
     */
    public final MardPaletteId selectedPalette;

    public PatternRecognitionResult(@NonNull BeadPattern pattern) {
        this.analysisPattern = null;
        this.pattern = pattern;
        this.selectedPalette = MardPaletteId.ALL_291;
    }

    private PatternRecognitionResult(
            @Nullable BeadPattern analysisPattern,
            @NonNull BeadPattern pattern,
            @NonNull MardPaletteId selectedPalette) {
        this.analysisPattern = analysisPattern;
        this.pattern = pattern;
        this.selectedPalette = selectedPalette;
    }

    /** 识别完成后由分析网格构造，默认按 ALL 色板映射色号，供重配色切换。 */
    public static PatternRecognitionResult fromRecognition(@NonNull BeadPattern patternData) {
        // The copy is kept as analysisPattern, so every later palette switch maps from this same
        // source rather than from an already-mapped grid.
        BeadPattern analysis = patternData.copy();
        MardPaletteId defaultPalette = MardPaletteId.ALL_291;
        BeadPattern mapped = PatternPaletteRemapper.remap(analysis, defaultPalette);
        return new PatternRecognitionResult(analysis, mapped, defaultPalette);
    }

    public boolean supportsPaletteRemapping() {
        return analysisPattern != null;
    }

    /**
     * 按目标色板重新映射色号。<br>
     * 注意：返回新实例，调用方须更新自己持有的 session 引用。
     */
    @NonNull
    public PatternRecognitionResult withMappedPalette(@NonNull MardPaletteId palette) {
        // Without an analysis grid this returns the same instance, leaving the palette unchanged.
        if (analysisPattern == null) {
            return this;
        }
        BeadPattern mapped = PatternPaletteRemapper.remap(analysisPattern, palette);
        return new PatternRecognitionResult(analysisPattern, mapped, palette);
    }

    public boolean isEmptyCell(int index) {
        return pattern.isEmpty(index);
    }

    @NonNull
    public PatternRecognitionResult copy() {
        // analysisPattern is null only for results from the public constructor, whose palette is
        // always ALL_291, so rebuilding through it loses nothing.
        if (analysisPattern == null) {
            return new PatternRecognitionResult(pattern.copy());
        }
        return new PatternRecognitionResult(analysisPattern.copy(), pattern.copy(), selectedPalette);
    }
}
