/*
 * Draws an editor's bead grid, fitted and centred inside the padded view, and lets the user zoom
 * and pan it or apply the editor's current tool to cells by touch. Unzoomed content coordinates
 * (the fitted contentRect) map to screen by scaling about the view centre by zoom and then adding
 * the pan offset; contentToScreen and screenToContent are exact inverses and back drawing, hit
 * testing and partial invalidation alike. Every touch event goes to the ScaleGestureDetector
 * first, then to a switch that pans in pan mode or with several fingers and otherwise routes to
 * paintStroke. Nothing draws or paints until bindEditor supplies an editor.
 */
package com.lorveno.ledbeadstudio.free_create;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;

import com.lorveno.ledbeadstudio.import_pattern.PatternColorUi;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColors;

public class FreeCreateCanvasView extends View {

    /**
     * Zoom 1 shows the grid at its fitted size, so the content can never shrink below the view's
     * padded area.
     */
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 24f;
    /**
     * Converted to pixels in the constructor; codes appear on their own once both zoomed cell
     * sides reach this size.
     */
    private static final float MIN_CELL_SIZE_FOR_CODE_DP = 20f;

    private final Paint cellPaint = new Paint();
    private final Paint gridPaint = new Paint();
    private final Paint dimPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF contentRect = new RectF();
    private final RectF cellRect = new RectF();
    /**
     * Scratch outputs shared by every coordinate conversion so that drawing allocates nothing;
     * each conversion overwrites them, so a result must be read before the next call.
     */
    private final float[] pointA = new float[2];
    private final float[] pointB = new float[2];

    private final ScaleGestureDetector scaleDetector;
    private FreeCreateEditor editor;
    private boolean showCodes;
    private boolean panMode;
    private boolean highlightEnabled;
    private MardColorCode highlightColor;

    /**
     * Zoom and pan define the content-to-screen transform; bindEditor resets them, but a size
     * change does not.
     */
    private float zoom = MIN_ZOOM;
    private float panX;
    private float panY;
    /**
     * NaN means there is no usable previous finger position, so the next pan step is skipped
     * rather than jumping.
     */
    private float lastTouchX = Float.NaN;
    private float lastTouchY = Float.NaN;
    /**
     * -1 means the stroke has no previous cell, so the next hit applies the tool to a single cell
     * instead of drawing a line.
     */
    private int lastStrokeCol = -1;
    private int lastStrokeRow = -1;
    /**
     * Tracks whether the hardware layer is on, so the layer type is only switched once per
     * gesture.
     */
    private boolean isGesturing;
    private float minCellSizeForCodePx;

    public FreeCreateCanvasView(Context context) {
        this(context, null);
    }

    public FreeCreateCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // dp to px: at density 2, codes show once cells reach 40 px.
        minCellSizeForCodePx = MIN_CELL_SIZE_FOR_CODE_DP * getResources().getDisplayMetrics().density;
        cellPaint.setStyle(Paint.Style.FILL);
        cellPaint.setAntiAlias(false);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1f);
        // Translucent black outline drawn over every cell to form the grid lines.
        gridPaint.setColor(0x44000000);
        gridPaint.setAntiAlias(false);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        dimPaint.setStyle(Paint.Style.FILL);
        // Translucent white wash laid over dimmed cells after their colour and code.
        dimPaint.setColor(0xAAFFFFFF);
        dimPaint.setAntiAlias(false);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                beginGesture();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pan is adjusted before zoom is updated, because adjustPanForZoom reads the
                // current zoom to find the content point under the pinch focus.
                float nextZoom = clamp(zoom * detector.getScaleFactor(), MIN_ZOOM, MAX_ZOOM);
                adjustPanForZoom(nextZoom, detector.getFocusX(), detector.getFocusY());
                zoom = nextZoom;
                invalidate();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                endGesture();
            }
        });
    }

    /**
     * Resets zoom and pan and refits the content rect to the new grid's proportions.
     */
    public void bindEditor(FreeCreateEditor editor) {
        this.editor = editor;
        zoom = MIN_ZOOM;
        panX = 0f;
        panY = 0f;
        updateContentRect();
        invalidate();
    }

    public void setShowCodes(boolean showCodes) {
        this.showCodes = showCodes;
        invalidate();
    }

    public void setPanMode(boolean panMode) {
        this.panMode = panMode;
    }

    /**
     * Highlighting stays off when the colour is null, even if enabled is true.
     */
    public void setHighlight(MardColorCode color, boolean enabled) {
        highlightColor = color;
        highlightEnabled = enabled && color != null;
        invalidate();
    }

    public void clearHighlight() {
        highlightColor = null;
        highlightEnabled = false;
        invalidate();
    }

    public void zoomIn() {
        // Zooms by 1.25 about the view centre, for example 4 to 5; the result is clamped to the 1
        // to 24 range.
        applyZoom(zoom * 1.25f, getWidth() / 2f, getHeight() / 2f);
    }

    public void zoomOut() {
        applyZoom(zoom / 1.25f, getWidth() / 2f, getHeight() / 2f);
    }

    /**
     * When clamping leaves zoom unchanged, adjustPanForZoom recomputes the same pan, so a press at
     * a limit moves nothing.
     */
    private void applyZoom(float nextZoom, float focusX, float focusY) {
        float clamped = clamp(nextZoom, MIN_ZOOM, MAX_ZOOM);
        adjustPanForZoom(clamped, focusX, focusY);
        zoom = clamped;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits the grid to the new size; zoom and pan keep their values.
        updateContentRect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until an editor is bound and the view has a positive padded area.
        if (editor == null || contentRect.isEmpty()) {
            return;
        }

        int columns = editor.getWidth();
        int rows = editor.getHeight();
        float baseCellWidth = contentRect.width() / columns;
        float baseCellHeight = contentRect.height() / rows;
        // Zoomed on-screen cell size; base sizes stay in content space for the loop's coordinate
        // maths.
        float cellWidth = baseCellWidth * zoom;
        float cellHeight = baseCellHeight * zoom;
        // Codes are drawn when forced on, or automatically once cells are large enough.
        boolean shouldShowText = showCodes
                || (cellWidth >= minCellSizeForCodePx
                && cellHeight >= minCellSizeForCodePx);
        // Only the cells that intersect the padded viewport are visited, which keeps drawing cheap
        // at high zoom.
        VisibleRange range = computeVisibleRange(baseCellWidth, baseCellHeight, columns, rows);

        if (shouldShowText) {
            // Text is 42% of the smaller cell side, clamped to 8–24 px: a 30 px cell gives 12.6
            // px, and a 100 px cell caps at 24.
            float textSize = clamp(Math.min(cellWidth, cellHeight) * 0.42f, 8f, 24f);
            textPaint.setTextSize(textSize);
        }

        for (int row = range.top; row <= range.bottom; row++) {
            for (int col = range.left; col <= range.right; col++) {
                float contentLeft = contentRect.left + col * baseCellWidth;
                float contentTop = contentRect.top + row * baseCellHeight;
                contentToScreen(contentLeft, contentTop, pointA);
                contentToScreen(contentLeft + baseCellWidth, contentTop + baseCellHeight, pointB);
                // Both corners are rounded to whole pixels, so neighbouring cells share the same
                // edge and leave no seams.
                int left = Math.round(Math.min(pointA[0], pointB[0]));
                int top = Math.round(Math.min(pointA[1], pointB[1]));
                int right = Math.round(Math.max(pointA[0], pointB[0]));
                int bottom = Math.round(Math.max(pointA[1], pointB[1]));
                boolean empty = editor.isEmptyCell(col, row);
                MardColorCode color = null;
                int argb;
                // Empty cells paint white and keep color null, which also exempts them from
                // dimming and code text.
                if (empty) {
                    argb = Color.WHITE;
                } else {
                    color = editor.getMardColor(col, row);
                    argb = MardColors.getArgb(color);
                }

                boolean dimmed = shouldDimCell(color, empty);
                if (dimmed) {
                    // Dimmed cells keep their hue at alpha 72 out of 255, and the dim overlay is
                    // then laid on top.
                    argb = Color.argb(72, Color.red(argb), Color.green(argb), Color.blue(argb));
                }
                cellPaint.setColor(argb);
                cellRect.set(left, top, right, bottom);
                canvas.drawRect(cellRect, cellPaint);
                canvas.drawRect(cellRect, gridPaint);

                if (shouldShowText && !empty) {
                    // The text colour is chosen from the undimmed colour, so it matches the cell's
                    // real colour.
                    textPaint.setColor(PatternColorUi.readableTextColor(MardColors.getArgb(color)));
                    float centerX = (left + right) / 2f;
                    // The baseline is the vertical centre minus half of descent plus ascent
                    // (ascent is negative), which centres the glyphs in the cell.
                    float baseline = (top + bottom) / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
                    canvas.drawText(color.code(), centerX, baseline, textPaint);
                }

                // The overlay is drawn last so that it also fades the code text of non-highlighted
                // cells.
                if (dimmed) {
                    canvas.drawRect(cellRect, dimPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps a scrolling parent from taking over drags on the canvas; released again on up or
        // cancel.
        requestParentDisallowIntercept(true);
        // The detector sees every event first, so a pinch can begin before the switch handles the
        // same event.
        scaleDetector.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                lastStrokeCol = -1;
                lastStrokeRow = -1;
                // Pan mode or a second pointer starts a gesture; otherwise the down position
                // paints with continuing false.
                if (panMode || event.getPointerCount() > 1) {
                    beginGesture();
                } else if (!scaleDetector.isInProgress()) {
                    paintStroke(event.getX(), event.getY(), false);
                }
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // A finger added or lifted would make the next move jump the pan or join a line
                // to a stale cell, so the last position and cell are dropped until a move records
                // fresh ones.
                lastTouchX = Float.NaN;
                lastTouchY = Float.NaN;
                lastStrokeCol = -1;
                lastStrokeRow = -1;
                return true;
            case MotionEvent.ACTION_MOVE:
                // While a pinch is in progress, moves neither pan nor paint; the detector alone
                // changes the view.
                if (scaleDetector.isInProgress()) {
                    return true;
                }
                if (panMode || event.getPointerCount() > 1) {
                    if (!isGesturing) {
                        beginGesture();
                    }
                    // The first move after a down with NaN or a pointer change only records its
                    // position.
                    if (!Float.isNaN(lastTouchX)) {
                        panX += event.getX() - lastTouchX;
                        panY += event.getY() - lastTouchY;
                        invalidate();
                    }
                } else {
                    paintStroke(event.getX(), event.getY(), true);
                }
                // Recorded after both branches, so the next pan delta is measured from this event.
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Closes the stroke only if one was begun; taps with other tools never begin one.
                if (editor != null && editor.isStrokeActive()) {
                    editor.endStroke();
                }
                lastTouchX = Float.NaN;
                lastTouchY = Float.NaN;
                lastStrokeCol = -1;
                lastStrokeRow = -1;
                endGesture();
                requestParentDisallowIntercept(false);
                return true;
            default:
                return true;
        }
    }

    /**
     * continuing is false only for the first touch down. Brush and eraser strokes begin at the
     * first point on the grid, which is later than the touch down when it lands outside the grid.
     */
    private void paintStroke(float x, float y, boolean continuing) {
        if (editor == null || panMode) {
            return;
        }
        // With the PAN tool, touches do nothing here; panning still works through pan mode or two
        // fingers.
        FreeCreateEditor.Tool tool = editor.getCurrentTool();
        if (tool == FreeCreateEditor.Tool.PAN) {
            return;
        }
        int[] cell = screenToCell(x, y);
        if (cell == null) {
            return;
        }
        // Brush and eraser open a stroke lazily on their first hit inside the grid, then draw
        // through each cell crossed.
        if (isStrokeTool(tool)) {
            if (!editor.isStrokeActive()) {
                editor.beginStroke();
            }
            // A fast drag can skip cells between events, so a line joins the last cell to this
            // one: from (2,2) to (5,3) it also fills (3,2) and (4,3).
            if (continuing && lastStrokeCol >= 0 && lastStrokeRow >= 0) {
                paintLine(lastStrokeCol, lastStrokeRow, cell[0], cell[1]);
            } else {
                applyToolAtCell(cell[0], cell[1]);
            }
            lastStrokeCol = cell[0];
            lastStrokeRow = cell[1];
            return;
        }

        // Other tools act once, on the touch down only; later moves in the same touch are ignored.
        if (continuing) {
            return;
        }
        editor.applyToolAt(cell[0], cell[1]);
        // Fill can change cells anywhere in the grid, so the whole view is redrawn instead of one
        // cell.
        if (tool == FreeCreateEditor.Tool.FILL) {
            invalidate();
        } else {
            invalidateCell(cell[0], cell[1]);
        }
    }

    private static boolean isStrokeTool(FreeCreateEditor.Tool tool) {
        return tool == FreeCreateEditor.Tool.BRUSH || tool == FreeCreateEditor.Tool.ERASER;
    }

    /**
     * Integer Bresenham line that includes both ends; the start cell is applied again. Tracing
     * (0,0) to (3,1): dx=3, dy=-1, err=2, which visits (0,0), (1,0), (2,1) and (3,1).
     */
    private void paintLine(int startCol, int startRow, int endCol, int endRow) {
        int dx = Math.abs(endCol - startCol);
        int sx = startCol < endCol ? 1 : -1;
        int dy = -Math.abs(endRow - startRow);
        int sy = startRow < endRow ? 1 : -1;
        int err = dx + dy;
        int col = startCol;
        int row = startRow;
        while (true) {
            applyToolAtCell(col, row);
            if (col == endCol && row == endRow) {
                break;
            }
            int e2 = err * 2;
            if (e2 >= dy) {
                err += dy;
                col += sx;
            }
            if (e2 <= dx) {
                err += dx;
                row += sy;
            }
        }
    }

    private void applyToolAtCell(int col, int row) {
        editor.applyToolAt(col, row);
        invalidateCell(col, row);
    }

    /**
     * Redraws only the cell's screen rect, widened by 2 px for grid lines and rounding; without a
     * bound editor or layout, it redraws everything.
     */
    private void invalidateCell(int col, int row) {
        if (editor == null || contentRect.isEmpty()) {
            invalidate();
            return;
        }
        int columns = editor.getWidth();
        int rows = editor.getHeight();
        float baseCellWidth = contentRect.width() / columns;
        float baseCellHeight = contentRect.height() / rows;
        float contentLeft = contentRect.left + col * baseCellWidth;
        float contentTop = contentRect.top + row * baseCellHeight;
        contentToScreen(contentLeft, contentTop, pointA);
        contentToScreen(contentLeft + baseCellWidth, contentTop + baseCellHeight, pointB);
        invalidate(
                (int) Math.floor(Math.min(pointA[0], pointB[0])) - 2,
                (int) Math.floor(Math.min(pointA[1], pointB[1])) - 2,
                (int) Math.ceil(Math.max(pointA[0], pointB[0])) + 2,
                (int) Math.ceil(Math.max(pointA[1], pointB[1])) + 2);
    }

    /**
     * Returns {col, row} for a point on the grid, or null when it falls outside the grid or
     * nothing is laid out yet.
     */
    private int[] screenToCell(float screenX, float screenY) {
        if (editor == null || contentRect.isEmpty()) {
            return null;
        }
        screenToContent(screenX, screenY, pointA);
        int columns = editor.getWidth();
        int rows = editor.getHeight();
        float cellWidth = contentRect.width() / columns;
        float cellHeight = contentRect.height() / rows;
        // Cell index comes from the content offset divided by the cell size: with left 0 and width
        // 20, x 45 gives column 2.
        int col = (int) ((pointA[0] - contentRect.left) / cellWidth);
        int row = (int) ((pointA[1] - contentRect.top) / cellHeight);
        if (col < 0 || col >= columns || row < 0 || row >= rows) {
            return null;
        }
        return new int[]{col, row};
    }

    /**
     * Returns inclusive cell bounds covering the padded viewport, found by mapping its corners
     * back to content: x from 10 to 50 with width 20 gives columns 0 to 2. Clamping keeps the
     * bounds inside the grid when it is panned off-screen.
     */
    private VisibleRange computeVisibleRange(float cellWidth, float cellHeight, int columns, int rows) {
        screenToContent(getPaddingLeft(), getPaddingTop(), pointA);
        screenToContent(getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), pointB);
        int left = clamp((int) Math.floor((Math.min(pointA[0], pointB[0]) - contentRect.left) / cellWidth), 0, columns - 1);
        int right = clamp((int) Math.ceil((Math.max(pointA[0], pointB[0]) - contentRect.left) / cellWidth) - 1, 0, columns - 1);
        int top = clamp((int) Math.floor((Math.min(pointA[1], pointB[1]) - contentRect.top) / cellHeight), 0, rows - 1);
        int bottom = clamp((int) Math.ceil((Math.max(pointA[1], pointB[1]) - contentRect.top) / cellHeight) - 1, 0, rows - 1);
        return new VisibleRange(left, top, right, bottom);
    }

    private void updateContentRect() {
        if (editor == null) {
            contentRect.setEmpty();
            return;
        }
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (availableWidth <= 0 || availableHeight <= 0) {
            contentRect.setEmpty();
            return;
        }
        // Picks the largest square cell that fits both ways: in a 300×200 area, a 30×10 grid gets
        // 10 px cells, a 300×100 rect and a 50 px top inset.
        float size = Math.min(availableWidth / editor.getWidth(), availableHeight / editor.getHeight());
        float contentWidth = size * editor.getWidth();
        float contentHeight = size * editor.getHeight();
        float left = getPaddingLeft() + (availableWidth - contentWidth) / 2f;
        float top = getPaddingTop() + (availableHeight - contentHeight) / 2f;
        contentRect.set(left, top, left + contentWidth, top + contentHeight);
    }

    /**
     * Scales about the view centre, not the content origin, and then adds pan; screenToContent
     * undoes the same two steps in reverse order.
     */
    private void contentToScreen(float contentX, float contentY, float[] out) {
        float pivotX = getWidth() / 2f;
        float pivotY = getHeight() / 2f;
        out[0] = pivotX + (contentX - pivotX) * zoom + panX;
        out[1] = pivotY + (contentY - pivotY) * zoom + panY;
    }

    private void screenToContent(float screenX, float screenY, float[] out) {
        float pivotX = getWidth() / 2f;
        float pivotY = getHeight() / 2f;
        out[0] = pivotX + (screenX - pivotX - panX) / zoom;
        out[1] = pivotY + (screenY - pivotY - panY) / zoom;
    }

    /**
     * Sets pan so that the content point under the focus stays under it at nextZoom; it must run
     * while zoom still holds the old value.
     */
    private void adjustPanForZoom(float nextZoom, float focusX, float focusY) {
        screenToContent(focusX, focusY, pointA);
        float pivotX = getWidth() / 2f;
        float pivotY = getHeight() / 2f;
        panX = focusX - (pivotX + (pointA[0] - pivotX) * nextZoom);
        panY = focusY - (pivotY + (pointA[1] - pivotY) * nextZoom);
    }

    /**
     * Gestures draw into a hardware layer, and endGesture removes it; both are idempotent through
     * isGesturing.
     */
    private void beginGesture() {
        if (!isGesturing) {
            isGesturing = true;
            setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    private void endGesture() {
        if (isGesturing) {
            isGesturing = false;
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /**
     * Only filled cells whose colour is not the highlight colour (compared by reference) are
     * dimmed.
     */
    private boolean shouldDimCell(MardColorCode color, boolean empty) {
        return !empty
                && highlightEnabled
                && highlightColor != null
                && color != highlightColor;
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Inclusive cell-index bounds, with left and right as columns and top and bottom as rows.
     */
    private static final class VisibleRange {
        final int left;
        final int top;
        final int right;
        final int bottom;

        VisibleRange(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }
    }
}
