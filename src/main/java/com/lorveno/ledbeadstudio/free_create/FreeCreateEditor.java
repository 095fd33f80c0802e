/*
 * Holds a width-by-height grid of bead colour codes, with EMPTY for unpainted cells, and applies
 * the current tool to it one cell at a time through applyToolAt. Each edit first copies the whole
 * grid onto an undo stack, and undo and redo swap whole arrays between the two stacks. Brush and
 * eraser calls made between beginStroke and endStroke share one snapshot and one change
 * notification. Whole-board edits, clear, replace, delete and fill, each take their own snapshot
 * and notify at once. The listener hears about grid changes and about colours taken with the
 * picker.
 */
package com.lorveno.ledbeadstudio.free_create;

import com.lorveno.ledbeadstudio.import_pattern.PatternColorCode;
import com.lorveno.ledbeadstudio.mard.MardColorCode;

import java.util.ArrayDeque;
import java.util.Deque;

public class FreeCreateEditor {

    /**
     * Code for an unpainted cell. clearCodes fills the grid with it, and the eraser and
     * deleteColor write it.
     */
    public static final int EMPTY = -1;

    public interface Listener {
        void onPixelsChanged();

        void onColorPicked(MardColorCode color);
    }

    public enum Tool {
        BRUSH,
        ERASER,
        FILL,
        PICKER,
        PAN
    }

    /**
     * Each snapshot is a full copy of the grid, so a 104 by 104 board holds 10,816 ints per step,
     * and at most 50 steps are kept.
     */
    private static final int MAX_UNDO = 50;

    private final int width;
    private final int height;
    /**
     * Row-major, with cell (x, y) at y * width + x. Not final because undo and redo replace it
     * with a snapshot's array.
     */
    private int[] codes;
    private MardColorCode currentColor = MardColorCode.COLOR_B3;
    private Tool currentTool = Tool.BRUSH;
    private Listener listener;

    /**
     * Used as stacks, so the newest snapshot is at the head and the oldest at the tail, where
     * pushUndo trims.
     */
    private final Deque<Snapshot> undoStack = new ArrayDeque<>();
    private final Deque<Snapshot> redoStack = new ArrayDeque<>();
    /**
     * True once the current stroke has taken its snapshot. Later cells in the same stroke then
     * reuse that snapshot.
     */
    private boolean strokeModified;
    private boolean strokeActive;

    public FreeCreateEditor(int boardSize) {
        this(boardSize, boardSize);
    }

    public FreeCreateEditor(int width, int height) {
        this.width = width;
        this.height = height;
        codes = new int[width * height];
        clearCodes();
    }

    /**
     * Copies into the existing array, so the length must equal width * height. The history is
     * cleared so that undo cannot step back past the loaded board.
     */
    public void loadCodes(int[] loadedCodes) {
        if (loadedCodes.length != codes.length) {
            throw new IllegalArgumentException(
                    "Expected " + codes.length + " codes, got " + loadedCodes.length);
        }
        System.arraycopy(loadedCodes, 0, codes, 0, codes.length);
        undoStack.clear();
        redoStack.clear();
        notifyChanged();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Returns a clone, so callers cannot change the editor's grid through the result.
     */
    public int[] getCodesCopy() {
        return codes.clone();
    }

    /**
     * No bounds check. Callers must pass coordinates inside the board.
     */
    public int getCode(int x, int y) {
        return codes[indexOf(x, y)];
    }

    public boolean isEmptyCell(int x, int y) {
        return PatternColorCode.isEmpty(getCode(x, y));
    }

    public MardColorCode getMardColor(int x, int y) {
        return PatternColorCode.toMard(getCode(x, y));
    }

    public MardColorCode getCurrentColor() {
        return currentColor;
    }

    public void setCurrentColor(MardColorCode color) {
        this.currentColor = color;
    }

    public Tool getCurrentTool() {
        return currentTool;
    }

    public void setCurrentTool(Tool tool) {
        this.currentTool = tool;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public boolean isStrokeActive() {
        return strokeActive;
    }

    /**
     * One snapshot is taken at the stroke's first change, so a whole drag undoes in one step and a
     * stroke that changes nothing leaves the undo and redo history as they were. Repeated begin
     * calls during a stroke are ignored.
     */
    public void beginStroke() {
        if (strokeActive) {
            return;
        }
        strokeActive = true;
        strokeModified = false;
    }

    public void endStroke() {
        if (!strokeActive) {
            return;
        }
        // A stroke that changed nothing took no snapshot, so undo does not need an empty step.
        // The listener is told once per stroke, not once per cell.
        if (strokeModified) {
            notifyChanged();
        }
        strokeActive = false;
        strokeModified = false;
    }

    /**
     * Saves the current grid onto redo before adopting the popped array. Because this skips
     * pushUndo, the redo history is kept.
     */
    public boolean undo() {
        if (undoStack.isEmpty()) {
            return false;
        }
        redoStack.push(new Snapshot(codes.clone()));
        codes = undoStack.pop().codes;
        notifyChanged();
        return true;
    }

    public boolean redo() {
        if (redoStack.isEmpty()) {
            return false;
        }
        undoStack.push(new Snapshot(codes.clone()));
        codes = redoStack.pop().codes;
        notifyChanged();
        return true;
    }

    /**
     * Snapshots even when the board is already empty, so undo always has a step to return to.
     */
    public void clearAll() {
        pushUndo();
        clearCodes();
        notifyChanged();
    }

    /**
     * Identical colours return before any snapshot. Otherwise a snapshot is taken even if no cell
     * matches.
     */
    public void replaceColor(MardColorCode from, MardColorCode to) {
        if (from == to) {
            return;
        }
        int fromCode = PatternColorCode.fromMard(from);
        int toCode = PatternColorCode.fromMard(to);
        pushUndo();
        for (int i = 0; i < codes.length; i++) {
            if (!PatternColorCode.isEmpty(codes[i]) && codes[i] == fromCode) {
                codes[i] = toCode;
            }
        }
        notifyChanged();
    }

    /**
     * Unlike replaceColor, this has no early return, so every call adds an undo step.
     */
    public void deleteColor(MardColorCode color) {
        int fromCode = PatternColorCode.fromMard(color);
        pushUndo();
        for (int i = 0; i < codes.length; i++) {
            if (!PatternColorCode.isEmpty(codes[i]) && codes[i] == fromCode) {
                codes[i] = EMPTY;
            }
        }
        notifyChanged();
    }

    /**
     * Coordinates off the board are ignored. Outside a stroke, each brush or eraser cell gets its
     * own snapshot and notification. Inside a stroke, both are left to the stroke. PAN changes
     * nothing here.
     */
    public void applyToolAt(int x, int y) {
        if (!isInside(x, y)) {
            return;
        }
        switch (currentTool) {
            case BRUSH:
                setCodeInternal(x, y, PatternColorCode.fromMard(currentColor), !strokeActive);
                break;
            case ERASER:
                setCodeInternal(x, y, EMPTY, !strokeActive);
                break;
            case FILL:
                floodFill(x, y, PatternColorCode.fromMard(currentColor));
                break;
            // An empty cell leaves the current colour unchanged. Picking never touches the undo
            // history.
            case PICKER:
                if (!isEmptyCell(x, y)) {
                    MardColorCode picked = getMardColor(x, y);
                    currentColor = picked;
                    if (listener != null) {
                        listener.onColorPicked(picked);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Breadth-first fill over the four neighbours of each cell, recolouring the connected cells
     * that hold the start cell's code. For example, the row [5, 5, 7] filled at (0, 0) with 9
     * becomes [9, 9, 7]. The early return is needed because, if the source equals the target,
     * recoloured cells would still match and be queued again forever. Fill always takes its own
     * snapshot and notifies, even during a stroke.
     */
    private void floodFill(int startX, int startY, int targetCode) {
        int startIndex = indexOf(startX, startY);
        int sourceCode = codes[startIndex];
        if (sourceCode == targetCode) {
            return;
        }
        pushUndo();
        ArrayDeque<int[]> queue = new ArrayDeque<>();
        queue.add(new int[]{startX, startY});
        while (!queue.isEmpty()) {
            int[] point = queue.removeFirst();
            int x = point[0];
            int y = point[1];
            // Neighbours are queued without checks, so cells off the board or already recoloured
            // are dropped here as they come off the queue.
            if (!isInside(x, y)) {
                continue;
            }
            int index = indexOf(x, y);
            if (codes[index] != sourceCode) {
                continue;
            }
            codes[index] = targetCode;
            queue.add(new int[]{x + 1, y});
            queue.add(new int[]{x - 1, y});
            queue.add(new int[]{x, y + 1});
            queue.add(new int[]{x, y - 1});
        }
        notifyChanged();
    }

    /**
     * Writing a code the cell already has is a no-op, so dragging over the same cell again records
     * nothing. When saveUndo is true the edit stands alone, with its own snapshot and
     * notification.
     */
    private void setCodeInternal(int x, int y, int code, boolean saveUndo) {
        if (!isInside(x, y)) {
            return;
        }
        int index = indexOf(x, y);
        if (codes[index] == code) {
            return;
        }
        if (saveUndo) {
            pushUndo();
        } else {
            // A stroke's snapshot is taken just before its first change.
            if (!strokeModified) {
                pushUndo();
            }
            strokeModified = true;
        }
        codes[index] = code;
        if (saveUndo) {
            notifyChanged();
        }
    }

    private void clearCodes() {
        for (int i = 0; i < codes.length; i++) {
            codes[i] = EMPTY;
        }
    }

    /**
     * Any new edit makes the redo history invalid. Trimming from the tail drops the oldest
     * snapshots first.
     */
    private void pushUndo() {
        undoStack.push(new Snapshot(codes.clone()));
        redoStack.clear();
        while (undoStack.size() > MAX_UNDO) {
            undoStack.removeLast();
        }
    }

    private int indexOf(int x, int y) {
        return y * width + x;
    }

    private boolean isInside(int x, int y) {
        return x >= 0 && x < width && y >= 0 && y < height;
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onPixelsChanged();
        }
    }

    /**
     * Keeps the array it is given without copying. Every caller passes a fresh clone or a popped
     * array that no one else holds.
     */
    private static final class Snapshot {
        final int[] codes;

        Snapshot(int[] codes) {
            this.codes = codes;
        }
    }
}
