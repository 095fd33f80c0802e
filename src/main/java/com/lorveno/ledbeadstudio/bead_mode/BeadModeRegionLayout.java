package com.lorveno.ledbeadstudio.bead_mode;

import android.graphics.Rect;

import androidx.annotation.NonNull;

import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.import_pattern.PatternColorCode;

/**
 * Region grid: splits the project canvas into device-sized ({@code N×N} beads) cells.
 * Edge cells may be smaller than the device when the project size is not a multiple of it.
 */
public final class BeadModeRegionLayout {

    public final int deviceSize;     // device edge length in beads
    public final int projectWidth;   // total project width
    public final int projectHeight;  // total project height
    public final int columnCount;
    public final int rowCount;

    /**
     * Starts at (0,0). selectRegion only moves it to a cell inside the grid. On a 0×0 grid (0,0)
     * is not a real cell, and its sizes come out as 0.
     */
    public int selectedColumn;  // currently selected region column
    public int selectedRow;     // currently selected region row

    private BeadModeRegionLayout(
            int deviceSize,
            int projectWidth,
            int projectHeight,
            int columnCount,
            int rowCount) {
        this.deviceSize = deviceSize;
        this.projectWidth = projectWidth;
        this.projectHeight = projectHeight;
        this.columnCount = columnCount;
        this.rowCount = rowCount;
        this.selectedColumn = 0;
        this.selectedRow = 0;
    }

    public static BeadModeRegionLayout create(int projectWidth, int projectHeight, int deviceSize) {
        // Clamp the inputs: a device size of at least 1 keeps the divisions below from dividing by
        // zero, and negative project sizes become 0, which gives a 0×0 grid.
        int safeDevice = Math.max(1, deviceSize);
        int safeWidth = Math.max(0, projectWidth);
        int safeHeight = Math.max(0, projectHeight);
        // Round up so a partial edge cell gets its own column. Example: width 70, device 32 gives
        // ceil(2.19) = 3 columns, the last 6 beads wide.
        int cols = safeWidth > 0 ? (int) Math.ceil(safeWidth / (double) safeDevice) : 0;
        int rows = safeHeight > 0 ? (int) Math.ceil(safeHeight / (double) safeDevice) : 0;
        return new BeadModeRegionLayout(safeDevice, safeWidth, safeHeight, cols, rows);
    }

    /** True when the project is larger than one device in either axis. */
    public boolean needsRegionSelection() {
        // A project exactly one device wide and high fits whole, so it needs no selection. An
        // empty project never does.
        return projectWidth > 0
                && projectHeight > 0
                && (projectWidth > deviceSize || projectHeight > deviceSize);
    }

    /** Left origin (in project coordinates) for the given column. */
    public int originXForColumn(int column) {
        return column * deviceSize;
    }

    /** Top origin (in project coordinates) for the given row. */
    public int originYForRow(int row) {
        return row * deviceSize;
    }

    /** Width of the region at this grid cell (partial edge may be smaller). */
    public int regionWidthForColumn(int column) {
        int origin = originXForColumn(column);
        // Cells at or past the project edge have width 0, so their rect and codes come out empty.
        // Example: width 70, device 32, column 2 has origin 64 and width min(32, 6) = 6.
        if (origin >= projectWidth) {
            return 0;
        }
        return Math.min(deviceSize, projectWidth - origin);
    }

    /** Height of the region at this grid row. */
    public int regionHeightForRow(int row) {
        int origin = originYForRow(row);
        if (origin >= projectHeight) {
            return 0;
        }
        return Math.min(deviceSize, projectHeight - origin);
    }

    /** Width of the currently selected region (partial edge may be smaller). */
    public int getSelectedRegionWidth() {
        return regionWidthForColumn(selectedColumn);
    }

    /** Height of the currently selected region (partial edge may be smaller). */
    public int getSelectedRegionHeight() {
        return regionHeightForRow(selectedRow);
    }

    /** Rect of the region in project coordinates (left, top, right, bottom). */
    public Rect regionRectForCell(int column, int row) {
        return new Rect(
                originXForColumn(column),
                originYForRow(row),
                originXForColumn(column) + regionWidthForColumn(column),
                originYForRow(row) + regionHeightForRow(row)
        );
    }

    public Rect selectedRegionRectInProject() {
        return regionRectForCell(selectedColumn, selectedRow);
    }

    public void selectRegion(int column, int row) {
        // An out-of-range cell is ignored, and the previous selection stays.
        if (column >= 0 && row >= 0 && column < columnCount && row < rowCount) {
            selectedColumn = column;
            selectedRow = row;
        }
    }

    /**
     * Grid cell containing a point in project coordinates (full grid, no partial limit).
     */
    public boolean regionCellForProjectPoint(float projectX, float projectY, @NonNull int[] outXY) {
        // Right and bottom edges are exclusive. Because both coordinates are non-negative here,
        // the int cast below rounds down to the containing cell.
        if (projectX < 0f || projectY < 0f || projectX >= projectWidth || projectY >= projectHeight) {
            return false;
        }
        int col = (int) (projectX / deviceSize);
        int row = (int) (projectY / deviceSize);
        // Guards the grid bounds on top of the project bounds checked above.
        if (col >= columnCount || row >= rowCount) {
            return false;
        }
        outXY[0] = col;
        outXY[1] = row;
        return true;
    }

    /** Grid codes for the region at (column, row), at region size (may be partial). */
    public int[] regionGridCodes(BeadPattern pattern, int column, int row) {
        int startX = originXForColumn(column);
        int startY = originYForRow(row);
        int w = regionWidthForColumn(column);
        int h = regionHeightForRow(row);
        if (w <= 0 || h <= 0) {
            return new int[0];
        }

        // Row-major, with a stride of the region width, not the device width.
        int[] result = new int[w * h];
        int idx = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                result[idx++] = pattern.getCode(startX + x, startY + y);
            }
        }
        return result;
    }

    /** Grid codes for the selected region, at region size (may be partial). */
    public int[] selectedRegionGridCodes(BeadPattern pattern) {
        return regionGridCodes(pattern, selectedColumn, selectedRow);
    }

    /** BeadPattern for the selected region (partial size when at project edge). */
    public BeadPattern selectedRegionPattern(BeadPattern pattern) {
        int w = getSelectedRegionWidth();
        int h = getSelectedRegionHeight();
        // The codes array holds exactly w*h entries, matching these dimensions.
        return new BeadPattern(w, h, selectedRegionGridCodes(pattern));
    }

    /**
     * Pads a partial region to {@code deviceSize × deviceSize} with {@link PatternColorCode#EMPTY} (no bead).
     */
    public BeadPattern paddedDevicePattern(BeadPattern pattern) {
        int[] gridCodes = selectedRegionGridCodes(pattern);
        int regionW = getSelectedRegionWidth();
        int regionH = getSelectedRegionHeight();
        int[] padded = new int[deviceSize * deviceSize];
        for (int y = 0; y < deviceSize; y++) {
            for (int x = 0; x < deviceSize; x++) {
                if (x < regionW && y < regionH) {
                    // The source uses a stride of regionW and the target a stride of deviceSize.
                    // Example: regionW 6, device 32, so row y reads gridCodes[y*6+x] for x < 6,
                    // and the rest of the row is padding.
                    padded[y * deviceSize + x] = gridCodes[y * regionW + x];
                } else {
                    padded[y * deviceSize + x] = PatternColorCode.EMPTY;
                }
            }
        }
        return new BeadPattern(deviceSize, deviceSize, padded);
    }
}
