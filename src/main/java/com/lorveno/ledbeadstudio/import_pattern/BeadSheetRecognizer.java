/*
 * Turns an image of a bead pattern sheet into a BeadPattern of color codes for a gridCols ×
 * gridRows grid. First PatternTextRecognizer reads a code for each cell, reporting progress 0–80.
 * Then each cell's inner area is averaged and matched to the full palette, reporting progress
 * 80–100. The two results are merged with the text result winning. A cell with no text result and
 * a near-white average is stored as PatternColorCode.EMPTY.
 */
package com.lorveno.ledbeadstudio.import_pattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.Nullable;

import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColorMatcher;
import com.lorveno.ledbeadstudio.mard.MardColors;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;
import com.lorveno.ledbeadstudio.mard.MardPalettes;

/**
 * 拼豆图纸识别：格子文字识别 + 图片配色识别（合并）。
 * 接近白色的格子视为空白，映射为 H2，不做颜色匹配；其余格子按均值颜色匹配色号。
 */
public final class BeadSheetRecognizer {

  /**
   * The text phase ends and the color phase starts at 80 percent, so the two phases share one
   * 0–100 progress range.
   */
  private static final int COLOR_PROGRESS_MIN = 80;
  private static final int OCR_PROGRESS_MAX = 80;
  /**
   * Fraction of the cell width and height trimmed from each side, so border pixels stay out of the
   * average.
   */
  private static final float CELL_INSET_RATIO = 0.10f;
  /**
   * A cell counts as near-white only if all three averaged channels are strictly above this value.
   */
  private static final int NEAR_WHITE_CHANNEL_MIN = 240;

  private BeadSheetRecognizer() {
  }

  public static PatternRecognitionResult recognize(
      Context context,
      Bitmap sheetBitmap,
      int gridCols,
      int gridRows) throws RecognitionException {
    return recognize(context, sheetBitmap, gridCols, gridRows, null);
  }

  public static PatternRecognitionResult recognize(
      Context context,
      Bitmap sheetBitmap,
      int gridCols,
      int gridRows,
      @Nullable PatternRecognitionProgress progress) throws RecognitionException {
    // Zero or negative sizes are rejected before any recognition work, which also keeps cellRect
    // from dividing by zero.
    if (gridCols <= 0 || gridRows <= 0) {
      throw new RecognitionException("Invalid grid size");
    }
    MardColorCode[] palette = MardPalettes.get(MardPaletteId.ALL_291);

    int total = gridCols * gridRows;
    reportProgress(progress, PatternRecognitionProgress.Stage.OCR, 0);
    // Row-major, one entry per cell; merge treats a null entry as no text read for that cell.
    MardColorCode[] ocrCodes = PatternTextRecognizer.recognizeCodesInGrid(
        context,
        sheetBitmap,
        gridCols,
        gridRows,
        palette,
        (completed, cellCount) -> reportProgress(
            progress,
            PatternRecognitionProgress.Stage.OCR,
            mapPhaseProgress(completed, cellCount, 0, OCR_PROGRESS_MAX)));

    int[] codes = new int[total];
    int bitmapW = sheetBitmap.getWidth();
    int bitmapH = sheetBitmap.getHeight();

    for (int r = 0; r < gridRows; r++) {
      for (int c = 0; c < gridCols; c++) {
        // Row-major index, e.g. 10 columns, r=2, c=3 gives 23, matching the layout of ocrCodes.
        int index = r * gridCols + c;
        Rect cellRect = cellRect(bitmapW, bitmapH, c, r, gridCols, gridRows);
        CellColorResult colorResult = analyzeCellColor(sheetBitmap, cellRect, palette);
        MardColorCode ocrCode = ocrCodes[index];
        MardColorCode finalCode = merge(ocrCode, colorResult);
        // In this case merge returns H2, which is only logged; the stored value is EMPTY instead.
        boolean leaveEmpty = ocrCode == null && colorResult.isEmpty;
        PatternRecognitionDebugLog.logMerge(
            r,
            c,
            colorResult.isEmpty,
            colorResult.code,
            ocrCode,
            finalCode,
            colorResult.avgR,
            colorResult.avgG,
            colorResult.avgB);
        codes[index] = leaveEmpty
            ? PatternColorCode.EMPTY
            : PatternColorCode.fromMard(finalCode);
        // e.g. total 100 cells after index 49 gives 80 + 50*20/100 = 90.
        reportProgress(
            progress,
            PatternRecognitionProgress.Stage.COLOR,
            mapPhaseProgress(index + 1, total, COLOR_PROGRESS_MIN, 100));
      }
    }

    // The last cell already reached 100; this repeats it.
    reportProgress(progress, PatternRecognitionProgress.Stage.COLOR, 100);
    BeadPattern pattern = new BeadPattern(gridCols, gridRows, codes);
    PatternRecognitionDebugLog.logResultReady(
        gridCols,
        gridRows,
        codes,
        24,
        6);
    return new PatternRecognitionResult(pattern);
  }

  /**
   * Linear integer mapping into [min, max], e.g. 40 of 160 cells in 0..80 gives 0 + 40*80/160 =
   * 20. A zero total reports max directly.
   */
  private static int mapPhaseProgress(int completed, int total, int min, int max) {
    if (total <= 0) {
      return max;
    }
    int span = max - min;
    return min + (completed * span) / total;
  }

  private static void reportProgress(
      @Nullable PatternRecognitionProgress progress,
      PatternRecognitionProgress.Stage stage,
      int percent) {
    if (progress != null) {
      progress.onProgress(stage, percent);
    }
  }

  /** 有 OCR 结果则用 OCR；否则空白格 → H2，其余用图片配色结果。 */
  private static MardColorCode merge(@Nullable MardColorCode ocrCode, CellColorResult colorResult) {
    if (ocrCode != null) {
      return ocrCode;
    }
    if (colorResult.isEmpty) {
      return MardColorCode.COLOR_H2;
    }
    return colorResult.code;
  }

  private static CellColorResult analyzeCellColor(
      Bitmap sheet,
      Rect rect,
      MardColorCode[] palette) {
    // Clamping keeps the rectangle inside the bitmap and at least one pixel wide and high.
    int left = clamp(rect.left, 0, sheet.getWidth() - 1);
    int top = clamp(rect.top, 0, sheet.getHeight() - 1);
    int right = clamp(rect.right, left + 1, sheet.getWidth());
    int bottom = clamp(rect.bottom, top + 1, sheet.getHeight());

    // At least 1 px is trimmed per side, e.g. a 25 px cell gives round(2.5)=3 and a 19 px inner
    // width. Cells 2 px or narrower get an empty inner range.
    int insetX = Math.max(1, Math.round((right - left) * CELL_INSET_RATIO));
    int insetY = Math.max(1, Math.round((bottom - top) * CELL_INSET_RATIO));
    int innerLeft = left + insetX;
    int innerTop = top + insetY;
    int innerRight = right - insetX;
    int innerBottom = bottom - insetY;

    long sumR = 0;
    long sumG = 0;
    long sumB = 0;
    long count = 0;
    for (int y = innerTop; y < innerBottom; y++) {
      for (int x = innerLeft; x < innerRight; x++) {
        int argb = sheet.getPixel(x, y);
        sumR += MardColors.getRed(argb);
        sumG += MardColors.getGreen(argb);
        sumB += MardColors.getBlue(argb);
        count++;
      }
    }
    // No sampled pixels is treated like a white cell via empty().
    if (count == 0) {
      return CellColorResult.empty();
    }
    // Integer division truncates each channel average.
    int avgR = (int) (sumR / count);
    int avgG = (int) (sumG / count);
    int avgB = (int) (sumB / count);
    if (isNearWhiteCell(avgR, avgG, avgB)) {
      return new CellColorResult(MardColorCode.COLOR_H2, avgR, avgG, avgB, true);
    }
    // Only non-white cells go through palette matching.
    MardColorCode code = MardColorMatcher.findNearest(avgR, avgG, avgB, palette);
    return new CellColorResult(code, avgR, avgG, avgB, false);
  }

  private static Rect cellRect(int bitmapW, int bitmapH, int gridX, int gridY,
      int gridCols, int gridRows) {
    // Edges come from integer division, so neighbouring cells share a boundary with no gaps, e.g.
    // width 1000 and 3 columns gives edges 0, 333, 666, 1000.
    int left = gridX * bitmapW / gridCols;
    int top = gridY * bitmapH / gridRows;
    int right = (gridX + 1) * bitmapW / gridCols;
    int bottom = (gridY + 1) * bitmapH / gridRows;
    return new Rect(left, top, right, bottom);
  }

  private static int clamp(int value, int min, int max) {
    return Math.max(min, Math.min(max, value));
  }

  private static boolean isNearWhiteCell(int r, int g, int b) {
    return r > NEAR_WHITE_CHANNEL_MIN
        && g > NEAR_WHITE_CHANNEL_MIN
        && b > NEAR_WHITE_CHANNEL_MIN;
  }

  /**
   * The averages are kept for the merge log, not for the merge decision.
   */
  private static final class CellColorResult {
    final MardColorCode code;
    final int avgR;
    final int avgG;
    final int avgB;
    final boolean isEmpty;

    CellColorResult(MardColorCode code, int avgR, int avgG, int avgB, boolean isEmpty) {
      this.code = code;
      this.avgR = avgR;
      this.avgG = avgG;
      this.avgB = avgB;
      this.isEmpty = isEmpty;
    }

    static CellColorResult empty() {
      // Reports pure white averages, matching the near-white path.
      return new CellColorResult(MardColorCode.COLOR_H2, 0xFF, 0xFF, 0xFF, true);
    }
  }

  /**
   * Raised here only for an invalid grid size; the cause constructor lets callers wrap another
   * failure.
   */
  public static class RecognitionException extends Exception {
    public RecognitionException(String message) {
      super(message);
    }

    public RecognitionException(String message, Throwable cause) {
      super(message, cause);
    }
  }
}
