/*
 * Draws an 11-by-10 grid of colors and reports the touched cell's color to a listener. The top row
 * is grayscale and the nine rows below sweep hue across the columns while growing darker. Cell
 * colors are computed once in init. Cell rectangles are recomputed in onSizeChanged, with 1dp gaps
 * through which the background color shows. Touch down and drag events hit-test the rectangles and
 * notify the listener. setSelectedColor instead marks the cell nearest to a given color without
 * notifying, and it waits for layout before doing so.
 */
package com.lorveno.ledbeadstudio.ui.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.lorveno.ledbeadstudio.R;

public final class SpectrumColorGridView extends View {

    public interface Listener {
        void onColorPicked(int color);
    }

    private static final int GRID_COLUMNS = 11;
    private static final int GRAY_ROWS = 1;
    private static final int COLOR_ROWS = 9;
    private static final int TOTAL_ROWS = GRAY_ROWS + COLOR_ROWS;

    private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[][] cellColors = new int[TOTAL_ROWS][GRID_COLUMNS];
    /**
     * These stay empty until the first layout, so until then onDraw skips every cell and
     * pickCellAt matches nothing.
     */
    private final RectF[][] cellBounds = new RectF[TOTAL_ROWS][GRID_COLUMNS];

    private Listener listener;
    private int gapColor;
    private float gapPx;
    /**
     * A value of -1 in either field means no marker is drawn.
     */
    private int selectedRow = -1;
    private int selectedCol = -1;

    public SpectrumColorGridView(Context context) {
        super(context);
        init(context);
    }

    public SpectrumColorGridView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SpectrumColorGridView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(@NonNull Context context) {
        gapColor = ContextCompat.getColor(context, R.color.bg_tertiary);
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2.5f * context.getResources().getDisplayMetrics().density);
        markerPaint.setColor(Color.WHITE);
        setClickable(true);
        for (int row = 0; row < TOTAL_ROWS; row++) {
            for (int col = 0; col < GRID_COLUMNS; col++) {
                cellBounds[row][col] = new RectF();
            }
        }
        rebuildCellColors();
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public void setSelectedColor(int color) {
        // Cells have no bounds until laid out; retry after layout
        if (getWidth() == 0 || getHeight() == 0) {
            // The call reposts itself on the UI thread until the view has a nonzero size.
            post(() -> setSelectedColor(color));
            return;
        }
        // The nearest cell is found by squared RGB distance, and on a tie the first cell in
        // row-major order wins. Pure white therefore matches row 0, column 0, where the distance
        // is 0.
        long bestDistance = Long.MAX_VALUE;
        int bestRow = 0;
        int bestCol = 0;
        for (int row = 0; row < TOTAL_ROWS; row++) {
            for (int col = 0; col < GRID_COLUMNS; col++) {
                long distance = colorDistance(color, cellColors[row][col]);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    bestRow = row;
                    bestCol = col;
                }
            }
        }
        // notify is false here, so a programmatic selection is not echoed back to the listener.
        selectCell(bestRow, bestCol, false);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutCells(w, h);
        if (selectedRow >= 0 && selectedCol >= 0) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The whole canvas is filled with the gap color first, and the cells are painted over it,
        // leaving only the gaps showing.
        canvas.drawColor(gapColor);
        for (int row = 0; row < TOTAL_ROWS; row++) {
            for (int col = 0; col < GRID_COLUMNS; col++) {
                RectF cell = cellBounds[row][col];
                if (cell.width() <= 0f) {
                    continue;
                }
                cellPaint.setColor(cellColors[row][col]);
                canvas.drawRect(cell, cellPaint);
            }
        }
        if (selectedRow >= 0 && selectedCol >= 0) {
            RectF marker = cellBounds[selectedRow][selectedCol];
            if (marker.width() > 0f) {
                // The white marker is a 2.5dp stroke inset 2dp inside the selected cell.
                float inset = 2f * getResources().getDisplayMetrics().density;
                canvas.drawRect(marker.left + inset, marker.top + inset,
                        marker.right - inset, marker.bottom - inset, markerPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both down and move events select a cell, so a drag follows the finger. Returning true
        // keeps the move events coming.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            pickCellAt(event.getX(), event.getY());
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void pickCellAt(float x, float y) {
        for (int row = 0; row < TOTAL_ROWS; row++) {
            for (int col = 0; col < GRID_COLUMNS; col++) {
                // A touch in a gap or outside the grid matches no cell and leaves the selection
                // unchanged.
                if (cellBounds[row][col].contains(x, y)) {
                    selectCell(row, col, true);
                    return;
                }
            }
        }
    }

    private void selectCell(int row, int col, boolean notify) {
        selectedRow = row;
        selectedCol = col;
        invalidate();
        if (notify && listener != null) {
            listener.onColorPicked(cellColors[row][col]);
        }
    }

    private void layoutCells(int width, int height) {
        float density = getResources().getDisplayMetrics().density;
        // For example, a 1000px width at density 2 gives 2px gaps, 24px of total horizontal gap,
        // and cells (1000 - 24) / 11 ≈ 88.7px wide.
        gapPx = density;
        float totalGapX = gapPx * (GRID_COLUMNS + 1);
        float totalGapY = gapPx * (TOTAL_ROWS + 1);
        float cellW = (width - totalGapX) / GRID_COLUMNS;
        float cellH = (height - totalGapY) / TOTAL_ROWS;
        for (int row = 0; row < TOTAL_ROWS; row++) {
            for (int col = 0; col < GRID_COLUMNS; col++) {
                float left = gapPx + col * (cellW + gapPx);
                float top = gapPx + row * (cellH + gapPx);
                cellBounds[row][col] = new RectF(left, top, left + cellW, top + cellH);
            }
        }
    }

    private void rebuildCellColors() {
        // Row 0: grayscale from white to black
        for (int col = 0; col < GRID_COLUMNS; col++) {
            // Brightness falls from 1 at column 0 to 0 at column 10, so column 5 gives
            // round(127.5) = 128.
            float brightness = 1f - (col / (float) (GRID_COLUMNS - 1));
            int gray = Math.round(brightness * 255f);
            cellColors[0][col] = Color.rgb(gray, gray, gray);
        }
        // Remaining rows: hue across columns, value darkening down the rows
        for (int row = 0; row < COLOR_ROWS; row++) {
            // Value drops in 0.11 steps from 1.0 at the first color row to 0.12 at the last, so
            // row 4 gets 0.56. The Math.max guards keep it at or above 0.12 and avoid division by
            // zero if COLOR_ROWS were 1.
            float value = Math.max(0.12f, 1f - (row / (float) Math.max(1, COLOR_ROWS - 1)) * 0.88f);
            for (int col = 0; col < GRID_COLUMNS; col++) {
                // Hue advances 36° per column, from 0 at column 0 to 360 at column 10.
                float hue = (col / (float) (GRID_COLUMNS - 1)) * 360f;
                cellColors[row + GRAY_ROWS][col] = Color.HSVToColor(new float[]{hue, 1f, value});
            }
        }
    }

    private static long colorDistance(int a, int b) {
        int dr = Color.red(a) - Color.red(b);
        int dg = Color.green(a) - Color.green(b);
        int db = Color.blue(a) - Color.blue(b);
        // The square root is skipped because the distance is only compared, never shown.
        return (long) dr * dr + (long) dg * dg + (long) db * db;
    }
}
