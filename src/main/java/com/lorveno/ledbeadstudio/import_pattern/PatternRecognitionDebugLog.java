/*
 * Writes recognition diagnostics to the Android log under three tags: per-cell OCR reads, the
 * merge of color and OCR results, and summaries of the finished grid. isEnabled returns false, so
 * every method returns before formatting anything, and switching it to true turns them all on at
 * once. Rows and columns are printed 1-based to match how a grid is counted by eye.
 */
package com.lorveno.ledbeadstudio.import_pattern;

import android.graphics.Rect;
import android.util.Log;

import com.lorveno.ledbeadstudio.mard.MardColorCode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Debug logs for OCR row/col mapping and cell color matching.
 * Logs are disabled.
 */
final class PatternRecognitionDebugLog {

    private static final String TAG_OCR = "PatternOCR";
    private static final String TAG_MERGE = "PatternMerge";
    private static final String TAG_RESULT = "PatternResult";

    private PatternRecognitionDebugLog() {
    }

    /**
     * The single switch each method checks first, so disabled calls build no strings.
     */
    static boolean isEnabled() {
        return false;
    }

    static void logOcrStart(int gridWidth, int gridHeight, int imageWidth, int imageHeight) {
        if (!isEnabled()) {
            return;
        }
        Log.d(TAG_OCR, String.format(Locale.US,
                "start grid=%d×%d image=%d×%d",
                gridWidth, gridHeight, imageWidth, imageHeight));
    }

    static void logOcrCell(int row, int col, Rect cell,
            MardColorCode code, String rawText) {
        if (!isEnabled()) {
            return;
        }
        // A null code means nothing was read from the cell, and a placeholder is printed instead.
        String codeText = code != null ? code.code() : "—";
        Log.d(TAG_OCR, String.format(Locale.US,
                "row=%d col=%d rect=(%.0f,%.0f,%.0f×%.0f) -> %s raw=%s",
                row + 1,
                col + 1,
                (float) cell.left,
                (float) cell.top,
                (float) cell.width(),
                (float) cell.height(),
                codeText,
                rawText));
    }

    /**
     * Keys are sorted so the summary order is the same on every run; an empty map prints (none).
     */
    static void logOcrDone(int recognized, int total, Map<String, Integer> codeCounts) {
        if (!isEnabled()) {
            return;
        }
        List<String> parts = new ArrayList<>();
        List<String> keys = new ArrayList<>(codeCounts.keySet());
        Collections.sort(keys);
        for (String key : keys) {
            parts.add(key + ":" + codeCounts.get(key));
        }
        String summary = parts.isEmpty() ? "(none)" : String.join(", ", parts);
        Log.d(TAG_OCR, String.format(Locale.US,
                "done recognized=%d/%d [%s]",
                recognized, total, summary));
    }

    /**
     * colorCode is read only when the cell is not empty, so an empty cell may pass null;
     * resultCode is always read.
     */
    static void logMerge(int row, int col, boolean emptyCell, MardColorCode colorCode,
            MardColorCode ocrCode, MardColorCode resultCode, int r, int g, int b) {
        if (!isEnabled()) {
            return;
        }
        String colorText = emptyCell ? "empty" : colorCode.code();
        String ocrText = ocrCode != null ? ocrCode.code() : "—";
        Log.d(TAG_MERGE, String.format(Locale.US,
                "row=%d col=%d color=%s ocr=%s -> %s rgb=(%d,%d,%d)",
                row + 1,
                col + 1,
                colorText,
                ocrText,
                resultCode.code(),
                r,
                g,
                b));
    }

    /**
     * codes is read row-major, so row 2, col 3 in a grid of width 10 is index 23, printed as row 3
     * col 4. An index outside the array logs nothing.
     */
    static void logResultReady(int width, int height, int[] codes, int row, int col) {
        if (!isEnabled()) {
            return;
        }
        int sampleIndex = row * width + col;
        if (sampleIndex < 0 || sampleIndex >= codes.length) {
            return;
        }
        // Counts the non-empty cells matched to R5 and to B5 across the whole grid, alongside the
        // single sampled cell.
        int colorCellR5 = 0;
        int colorCellB5 = 0;
        for (int code : codes) {
            if (PatternColorCode.isEmpty(code)) {
                continue;
            }
            MardColorCode mard = PatternColorCode.toMard(code);
            if (mard == MardColorCode.COLOR_R5) {
                colorCellR5++;
            } else if (mard == MardColorCode.COLOR_B5) {
                colorCellB5++;
            }
        }
        String sample = PatternColorCode.isEmpty(codes[sampleIndex])
                ? "empty"
                : PatternColorCode.toMard(codes[sampleIndex]).code();
        Log.d(TAG_RESULT, String.format(Locale.US,
                "grid=%d×%d sample row=%d col=%d -> %s totals R5=%d B5=%d",
                width, height, row + 1, col + 1, sample, colorCellR5, colorCellB5));
    }

    /**
     * Samples one cell the same way as logResultReady, tagged with the caller's reason and without
     * the totals.
     */
    static void logResultBind(int width, int height, int[] codes, int row, int col, String reason) {
        if (!isEnabled()) {
            return;
        }
        int sampleIndex = row * width + col;
        if (sampleIndex < 0 || sampleIndex >= codes.length) {
            return;
        }
        String sample = PatternColorCode.isEmpty(codes[sampleIndex])
                ? "empty"
                : PatternColorCode.toMard(codes[sampleIndex]).code();
        Log.d(TAG_RESULT, String.format(Locale.US,
                "bind(%s) grid=%d×%d row=%d col=%d -> %s",
                reason, width, height, row + 1, col + 1, sample));
    }
}
