/*
 * Reads a palette color code from each cell of a gridded sheet image. The bitmap is split into
 * equal cells, each cell's inner area is cropped, and OCR is run on it through one session that is
 * opened for the whole grid and closed when the loop ends. Each cell's OCR lines are matched
 * against the supplied palette, and the code with the most weighted votes becomes that cell's
 * entry. A cell stays null when it has no crop, no text, no match or an OCR error. Results are
 * row-major with index = row × cols + col, and the optional listener is notified after each cell.
 */
package com.lorveno.ledbeadstudio.import_pattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;

import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.paddle.ocr.model.OCRResult;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PatternTextRecognizer {

    private static final String TAG = "PatternTextRecognizer";

    /**
     * Fraction of a cell's width and height trimmed from each side before OCR.
     */
    private static final float OCR_INSET_RATIO = 0.12f;

    private PatternTextRecognizer() {
    }

    public static MardColorCode[] recognizeCodesInGrid(
            Context context,
            Bitmap image,
            int cols,
            int rows,
            MardColorCode[] paletteEntries
    ) throws BeadSheetRecognizer.RecognitionException {
        return recognizeCodesInGrid(context, image, cols, rows, paletteEntries, null);
    }

    public static MardColorCode[] recognizeCodesInGrid(
            Context context,
            Bitmap image,
            int cols,
            int rows,
            MardColorCode[] paletteEntries,
            CellProgressListener progressListener
    ) throws BeadSheetRecognizer.RecognitionException {
        // A zero or negative dimension is rejected before the OCR session is opened.
        if (cols <= 0 || rows <= 0) {
            throw new BeadSheetRecognizer.RecognitionException("Invalid grid size");
        }

        // The palette is passed to the parser both as enum values and as their code strings.
        Set<MardColorCode> paletteCodes = EnumSet.noneOf(MardColorCode.class);
        Set<String> paletteCodeStrings = new HashSet<>();
        for (MardColorCode code : paletteEntries) {
            paletteCodes.add(code);
            paletteCodeStrings.add(code.code());
        }

        int totalCells = cols * rows;
        MardColorCode[] result;

        // Try-with-resources closes the OCR session even when a cell loop throws.
        try (PatternPaddleOcrSession ocrSession = PatternPaddleOcrSession.open(context)) {
            result = new MardColorCode[totalCells];
            int imageWidth = image.getWidth();
            int imageHeight = image.getHeight();
            PatternRecognitionDebugLog.logOcrStart(cols, rows, imageWidth, imageHeight);
            Map<String, Integer> recognizedCodeCounts = new HashMap<>();
            int recognizedCells = 0;
            for (int row = 0; row < rows; row++) {
                for (int col = 0; col < cols; col++) {
                    int index = row * cols + col;
                    Rect cellRect = cellRect(imageWidth, imageHeight, col, row, cols, rows);
                    MardColorCode recognized = recognizeCodeInCell(
                            ocrSession,
                            image,
                            cellRect,
                            row,
                            col,
                            paletteCodes,
                            paletteCodeStrings
                    );
                    result[index] = recognized;
                    if (recognized != null) {
                        recognizedCells++;
                        recognizedCodeCounts.merge(recognized.code(), 1, Integer::sum);
                    }
                    if (progressListener != null) {
                        // Reports a 1-based count, so a 3×2 grid ends by reporting 6 of 6.
                        progressListener.onCellCompleted(index + 1, totalCells);
                    }
                }
            }
            PatternRecognitionDebugLog.logOcrDone(recognizedCells, totalCells, recognizedCodeCounts);
        }

        return result;
    }

    private static MardColorCode recognizeCodeInCell(
            PatternPaddleOcrSession ocrSession,
            Bitmap image,
            Rect cellRect,
            int row,
            int col,
            Set<MardColorCode> paletteCodes,
            Set<String> paletteCodeStrings
    ) {
        Bitmap cropped = cropRect(image, cellRect);
        if (cropped == null) {
            PatternRecognitionDebugLog.logOcrCell(row, col, cellRect, null, "(none)");
            return null;
        }

        Bitmap ocrInput = prepareOcrBitmap(cropped);
        // These identity checks decide ownership: a derived bitmap that is the same object as its
        // input still belongs to the caller and must not be recycled here.
        boolean croppedOwnsMemory = cropped != image;
        boolean ocrInputOwnsMemory = ocrInput != cropped;
        try {
            PatternPaddleOcrSession.CellOcrResult ocrResult = ocrSession.recognizeCell(ocrInput);
            List<OCRResult> lines = ocrResult.getLines();
            String rawText = ocrResult.getRawLogText();
            if (lines.isEmpty()) {
                PatternRecognitionDebugLog.logOcrCell(row, col, cellRect, null, rawText);
                return null;
            }
            MardColorCode recognized = bestCodeFromLines(lines, paletteCodes, paletteCodeStrings);
            PatternRecognitionDebugLog.logOcrCell(row, col, cellRect, recognized, rawText);
            return recognized;
        } catch (Exception e) {
            Log.w(TAG, "OCR skipped for cell row=" + (row + 1) + " col=" + (col + 1) + ": " + e.getMessage());
            PatternRecognitionDebugLog.logOcrCell(row, col, cellRect, null, "(error: " + e.getMessage() + ")");
            return null;
        } finally {
            if (ocrInputOwnsMemory) {
                ocrInput.recycle();
            }
            if (croppedOwnsMemory) {
                cropped.recycle();
            }
        }
    }

    /**
     * Scores candidate codes across all OCR lines. A line that matches as a whole adds 2, and each
     * whitespace token that matches adds 1, so a line reading just one code scores 3. Only a
     * strictly larger score replaces the current best, so on a tie the entry reached first in
     * HashMap iteration wins. Returns null when no votes were cast.
     */
    private static MardColorCode bestCodeFromLines(
            List<OCRResult> lines,
            Set<MardColorCode> paletteCodes,
            Set<String> paletteCodeStrings
    ) {
        Map<MardColorCode, Integer> votes = new HashMap<>();

        // Whole-line matches count twice as much as single-token matches.
        for (OCRResult line : lines) {
            collectCodes(line.getText(), paletteCodes, paletteCodeStrings, votes, 2);
        }

        for (OCRResult line : lines) {
            String text = line.getText();
            if (text == null || text.isEmpty()) {
                continue;
            }
            for (String token : text.split("\\s+")) {
                collectCodes(token, paletteCodes, paletteCodeStrings, votes, 1);
            }
        }

        MardColorCode best = null;
        int bestVotes = 0;
        for (Map.Entry<MardColorCode, Integer> entry : votes.entrySet()) {
            if (entry.getValue() > bestVotes) {
                bestVotes = entry.getValue();
                best = entry.getKey();
            }
        }
        return best;
    }

    private static void collectCodes(
            String text,
            Set<MardColorCode> paletteCodes,
            Set<String> paletteCodeStrings,
            Map<MardColorCode, Integer> votes,
            int weight
    ) {
        MardColorCode code = MardCodeParser.parseForPalette(text, paletteCodes, paletteCodeStrings);
        if (code != null) {
            votes.merge(code, weight, Integer::sum);
        }
    }

    /**
     * Converts the cell to ARGB_8888, then trims its border; the converted copy is recycled only
     * when it is neither the caller's bitmap nor the returned crop.
     */
    private static Bitmap prepareOcrBitmap(Bitmap cellBitmap) {
        Bitmap input = toArgb8888(cellBitmap);
        Bitmap centerCropped = centerCropForOcr(input);
        if (centerCropped != input && input != cellBitmap) {
            input.recycle();
        }
        return centerCropped;
    }

    private static Bitmap toArgb8888(Bitmap source) {
        if (source.getConfig() == Bitmap.Config.ARGB_8888) {
            return source;
        }
        return source.copy(Bitmap.Config.ARGB_8888, false);
    }

    /**
     * Clamps the rectangle so it starts inside the image and is at least 1 px wide and tall. A
     * rectangle from 0 to 0 becomes a 1 px crop, and edges past the image are cut at the image
     * bounds.
     */
    private static Bitmap cropRect(Bitmap image, Rect inputRect) {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();

        int left = clamp(inputRect.left, 0, imageWidth - 1);
        int top = clamp(inputRect.top, 0, imageHeight - 1);
        int right = clamp(inputRect.right, left + 1, imageWidth);
        int bottom = clamp(inputRect.bottom, top + 1, imageHeight);

        int width = right - left;
        int height = bottom - top;
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(image, left, top, width, height);
    }

    /**
     * Trims 12% from each side, with at least 1 px per side. A 50 px wide cell loses 6 px on each
     * side and leaves 38 px. Cells under 3 px in either direction are returned unchanged.
     */
    private static Bitmap centerCropForOcr(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (width < 3 || height < 3) {
            return source;
        }

        int insetX = Math.max(1, Math.round(width * OCR_INSET_RATIO));
        int insetY = Math.max(1, Math.round(height * OCR_INSET_RATIO));
        int cropWidth = width - insetX * 2;
        int cropHeight = height - insetY * 2;
        if (cropWidth < 1 || cropHeight < 1) {
            return source;
        }
        return Bitmap.createBitmap(source, insetX, insetY, cropWidth, cropHeight);
    }

    /**
     * Multiplies before dividing so cell edges spread evenly and adjacent cells share edges. Width
     * 100 split into 3 columns gives 0–33, 33–66 and 66–100.
     */
    private static Rect cellRect(int width, int height, int col, int row, int cols, int rows) {
        int left = width * col / cols;
        int top = height * row / rows;
        int right = width * (col + 1) / cols;
        int bottom = height * (row + 1) / rows;
        return new Rect(left, top, right, bottom);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Called once per cell, with completed running from 1 to total.
     */
    interface CellProgressListener {
        void onCellCompleted(int completed, int total);
    }
}
