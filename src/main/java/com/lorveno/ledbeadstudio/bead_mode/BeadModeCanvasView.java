/*
 * Renders a bead pattern as a grid of colored cells that can be panned with one finger and
 * pinch-zoomed, and can label each filled cell with its color code and emphasize one color. The
 * pattern is first fitted into the padded view as contentRect. Each frame maps content coordinates
 * to the screen through zoom and pan around the view center, and uses the inverse mapping to scan
 * only cells that are on screen. Touch events drive both the scale detector and single-finger
 * panning, which share zoom, panX, panY and the last-touch anchor. setPattern resets the
 * transform, while the highlight setters only change how cells are colored.
 */
package com.lorveno.ledbeadstudio.bead_mode;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.import_pattern.PatternColorUi;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColors;

/**
 * 拼豆模式专用的拼图画布（View实现）。
 *
 * <h3>变换模型</h3>
 * 一次仿射变换：以画布中心为基准 -> 乘缩放 -> 加平移。内容矩形按图案比例适配视图尺寸。
 *
 * <h3>性能</h3>
 * - 手势进行期间使用硬件层（{@link View#LAYER_TYPE_HARDWARE}），手势结束后取消。
 * - 只绘制位于屏幕可见范围内的单元格。
 * - 矩形 + 抗锯齿文字（{@link Canvas#drawText}），无路径/无圆角/无渐变。
 * - 文字尺寸正比于缩放后的格子尺寸（并钳位到上下限）。
 */
public class BeadModeCanvasView extends View {

    /**
     * 屏幕上单元格小于该dp值时不绘制色号（除非强制显示色号）。
     */
    private static final float MIN_CELL_SIZE_FOR_CODE_DP = 18f;

    /**
     * Zoom 1 is the fitted size; pinch zoom is clamped to the range 1 to 24, so the pattern never
     * shrinks below its fitted size.
     */
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 24f;

    /**
     * Null until setPattern is called; onDraw draws nothing while it is null.
     */
    private BeadPattern pattern;
    private final Paint cellPaint = new Paint();
    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Pattern area in unzoomed content coordinates, fitted and centered in the padded view; it is
     * empty when there is no pattern or no room.
     */
    private final RectF contentRect = new RectF();
    private final RectF cellRect = new RectF();
    /**
     * Reused output buffers for the coordinate conversions, so no arrays are allocated per cell.
     * adjustPanForZoom also writes into pointA, so each result must be read before the next
     * conversion.
     */
    private final float[] pointA = new float[2];
    private final float[] pointB = new float[2];

    private float minCellSizeForCodePx;

    /**
     * Together with panX and panY this defines screen = center + (content − center) × zoom + pan,
     * where center is the view's midpoint.
     */
    private float zoom = 1f;
    private float panX;
    private float panY;

    private final ScaleGestureDetector scaleDetector;
    /**
     * Pan anchor for single-finger moves. NaN means there is no anchor, and moves are ignored
     * until the next ACTION_DOWN.
     */
    private float lastTouchX = Float.NaN;
    private float lastTouchY = Float.NaN;
    /**
     * Lets both the touch handler and the scale callbacks call beginGesture and endGesture freely,
     * while the layer type is switched only once per gesture.
     */
    private boolean isGesturing;

    private MardColorCode highlightColor;
    private boolean highlightEnabled;
    /**
     * Chooses how cells of the highlighted color are painted: WHITE, CUSTOM (uses
     * customHighlightColor), or otherwise the MardColors display color.
     */
    private BeadModeHighlightMode highlightMode = BeadModeHighlightMode.ORIGINAL;
    private int customHighlightColor = 0xFF90EE90;
    private boolean forceShowCodes;

    public BeadModeCanvasView(@NonNull Context context) {
        this(context, null);
    }

    public BeadModeCanvasView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeadModeCanvasView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(0xFF2B2B2B);
        // Converts the 18dp label threshold to pixels once; for example, a density of 2.75 gives
        // 49.5px.
        minCellSizeForCodePx = getResources().getDisplayMetrics().density * MIN_CELL_SIZE_FOR_CODE_DP;
        cellPaint.setStyle(Paint.Style.FILL);
        // Cells and grid lines are drawn without antialiasing on rectangles rounded to whole
        // pixels, so adjacent cells share hard edges.
        cellPaint.setAntiAlias(false);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1f);
        // Grid lines are black at alpha 0x33 (about 20%) and are drawn over each cell's fill.
        gridPaint.setColor(0x33000000);
        gridPaint.setAntiAlias(false);
        // Center alignment lets drawText take the cell's center x directly.
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(@NonNull ScaleGestureDetector detector) {
                // beginGesture does nothing if a gesture is already active, so repeating the call
                // after ACTION_DOWN has no effect.
                beginGesture();
                return true;
            }

            @Override
            public boolean onScale(@NonNull ScaleGestureDetector detector) {
                // The scale factor is relative to the previous event, so multiplying accumulates
                // it. For example, zoom 2 × 1.1 gives 2.2, while 24 × 1.1 clamps to 24.
                float newZoom = clamp(zoom * detector.getScaleFactor(), MIN_ZOOM, MAX_ZOOM);
                // Must run before zoom is assigned: adjustPanForZoom uses the current zoom to find
                // the content point under the focus.
                adjustPanForZoom(newZoom, detector.getFocusX(), detector.getFocusY());
                zoom = newZoom;
                invalidate();
                return true;
            }

            @Override
            public void onScaleEnd(@NonNull ScaleGestureDetector detector) {
                endGesture();
            }
        });
    }

    /**
     * 设置要显示的图案并重置缩放与平移。
     * <p>单元格在绘制时直接由 {@link BeadPattern} 渲染。
     */
    public void setPattern(@Nullable BeadPattern pattern) {
        this.pattern = pattern;
        // Zoom and pan are reset, and the content rect is refitted because the new pattern's
        // aspect ratio may differ.
        zoom = 1f;
        panX = panY = 0f;
        updateContentRect();
        invalidate();
    }

    public void setForceShowCodes(boolean forceShowCodes) {
        this.forceShowCodes = forceShowCodes;
        invalidate();
    }

    public void clearHighlight() {
        // Only disables highlighting; the mode and custom color stay stored for the next
        // setHighlight.
        highlightEnabled = false;
        highlightColor = null;
        invalidate();
    }

    public void setHighlight(@Nullable MardColorCode color,
                              @NonNull BeadModeHighlightMode mode,
                              int customColor) {
        this.highlightColor = color;
        this.highlightMode = mode;
        this.customHighlightColor = customColor;
        // Highlighting is enabled even when color is null. In that case only empty cells are
        // dimmed and filled cells keep their normal colors.
        this.highlightEnabled = true;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit depends on view size, so contentRect is recomputed; zoom and pan are left
        // unchanged.
        updateContentRect();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // contentRect is also empty when padding leaves no drawable room, which prevents division
        // by a zero cell size.
        if (pattern == null || contentRect.isEmpty()) {
            return;
        }
        drawCells(canvas);
    }

    private void drawCells(@NonNull Canvas canvas) {
        final int imageW = pattern.width;
        final int imageH = pattern.height;
        // Unzoomed cell size in content pixels. For example, a 50×40 pattern fitted into 500×400
        // gives 10px cells, which become 30px on screen at zoom 3.
        final float baseCellW = contentRect.width() / imageW;
        final float baseCellH = contentRect.height() / imageH;
        final float screenCellW = baseCellW * zoom;
        final float screenCellH = baseCellH * zoom;

        // Labels need both on-screen cell sides to reach the pixel threshold, unless
        // forceShowCodes is set.
        final boolean drawText = forceShowCodes
                || (screenCellW >= minCellSizeForCodePx && screenCellH >= minCellSizeForCodePx);

        final VisibleRange visible = computeVisibleRange(baseCellW, baseCellH, imageW, imageH);

        // 字号随缩放后的格子尺寸变化。
        if (drawText) {
            // Text is 42% of the smaller cell side, clamped to 8–28px. For example, a 30px cell
            // gives 12.6px text, and an 80px cell gives 33.6px, clamped to 28.
            float textSize = clamp(Math.min(screenCellW, screenCellH) * 0.42f, 8f, 28f);
            textPaint.setTextSize(textSize);
        }

        for (int gy = visible.top; gy <= visible.bottom; gy++) {
            for (int gx = visible.left; gx <= visible.right; gx++) {
                // Cell edges are computed in content space and then transformed, so neighboring
                // cells produce identical shared edges and round to the same pixels.
                float cLeft = contentRect.left + gx * baseCellW;
                float cTop = contentRect.top + gy * baseCellH;
                float cRight = cLeft + baseCellW;
                float cBottom = cTop + baseCellH;

                contentToScreen(cLeft, cTop, pointA);
                contentToScreen(cRight, cBottom, pointB);

                // min and max keep the rectangle ordered, and rounding puts each edge on a whole
                // pixel.
                int left = Math.round(Math.min(pointA[0], pointB[0]));
                int top = Math.round(Math.min(pointA[1], pointB[1]));
                int right = Math.round(Math.max(pointA[0], pointB[0]));
                int bottom = Math.round(Math.max(pointA[1], pointB[1]));

                // Skips cells that round to zero width or height, which can happen at small sizes.
                if (right <= left || bottom <= top) {
                    continue;
                }

                // isEmpty takes a row-major index (gy × width + gx), while getMardColor takes x
                // and y separately.
                boolean empty = pattern.isEmpty(gy * imageW + gx);
                int fillColor;
                if (empty) {
                    // 空单元格画为白色，高亮时变暗。
                    fillColor = highlightEnabled ? BeadModeHighlightColors.dimWhite() : Color.WHITE;
                } else {
                    MardColorCode code = pattern.getMardColor(gx, gy);
                    fillColor = resolveCellColor(code);
                }
                cellPaint.setColor(fillColor);
                cellRect.set(left, top, right, bottom);
                canvas.drawRect(cellRect, cellPaint);
                canvas.drawRect(cellRect, gridPaint);

                // The label's contrast base follows the fill choice for the highlighted color.
                // Other cells use the raw palette color even when their fill is dimmed.
                if (drawText && !empty) {
                    MardColorCode code = pattern.getMardColor(gx, gy);
                    int base = MardColors.getArgb(code);
                    int textColor = highlightEnabled && highlightColor == code
                            ? (highlightMode == BeadModeHighlightMode.WHITE ? Color.WHITE
                            : highlightMode == BeadModeHighlightMode.CUSTOM ? customHighlightColor
                            : MardColors.getDisplayArgb(code))
                            : base;
                    textPaint.setColor(PatternColorUi.readableTextColor(textColor));
                    float cx = (left + right) / 2f;
                    // Shifting the baseline by half of (descent + ascent) centers the glyphs
                    // vertically. For example, ascent −10 and descent 3 move the baseline down by
                    // 3.5px.
                    float cy = (top + bottom) / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
                    canvas.drawText(code.code(), cx, cy, textPaint);
                }
            }
        }
    }

    /**
     * 根据高亮模式为已填色单元格决定填充色。
     */
    private int resolveCellColor(@NonNull MardColorCode code) {
        // Compares color codes by reference; a null highlightColor never matches a filled cell.
        if (highlightEnabled && highlightColor == code) {
            if (highlightMode == BeadModeHighlightMode.WHITE) {
                return Color.WHITE;
            }
            if (highlightMode == BeadModeHighlightMode.CUSTOM) {
                return customHighlightColor;
            }
            return MardColors.getDisplayArgb(code);
        }
        // Other filled cells are dimmed only when a specific color is highlighted.
        if (highlightEnabled && highlightColor != null) {
            return BeadModeHighlightColors.dimMardColor(code);
        }
        return MardColors.getArgb(code);
    }

    private VisibleRange computeVisibleRange(float baseCellW, float baseCellH, int imageW, int imageH) {
        // 可见的屏幕矩形通过逆变换映射到内容坐标；这样可以将扫描限制在实际位于屏幕上的单元格。
        screenToContent(getPaddingLeft(), getPaddingTop(), pointA);
        screenToContent(
                getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom(),
                pointB
        );
        // floor and ceil − 1 give the inclusive indices of every cell touching the visible span.
        // For example, x from 25 to 95 with 10px cells and left 0 gives columns 2 through 9.
        int left = (int) Math.floor((Math.min(pointA[0], pointB[0]) - contentRect.left) / baseCellW);
        int right = (int) Math.ceil((Math.max(pointA[0], pointB[0]) - contentRect.left) / baseCellW) - 1;
        int top = (int) Math.floor((Math.min(pointA[1], pointB[1]) - contentRect.top) / baseCellH);
        int bottom = (int) Math.ceil((Math.max(pointA[1], pointB[1]) - contentRect.top) / baseCellH) - 1;
        // Clamping keeps the indices inside the pattern so they can be used directly as cell
        // coordinates.
        return new VisibleRange(
                clamp(left, 0, imageW - 1),
                clamp(top, 0, imageH - 1),
                clamp(right, 0, imageW - 1),
                clamp(bottom, 0, imageH - 1)
        );
    }

    private void updateContentRect() {
        if (pattern == null) {
            contentRect.setEmpty();
            return;
        }
        float availableW = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableH = getHeight() - getPaddingTop() - getPaddingBottom();
        if (availableW <= 0f || availableH <= 0f) {
            contentRect.setEmpty();
            return;
        }
        // 在视图内等比缩放并居中。
        float scale = Math.min(availableW / pattern.width, availableH / pattern.height);
        float cw = pattern.width * scale;
        float ch = pattern.height * scale;
        float left = getPaddingLeft() + (availableW - cw) / 2f;
        float top = getPaddingTop() + (availableH - ch) / 2f;
        contentRect.set(left, top, left + cw, top + ch);
    }

    private void contentToScreen(float cx, float cy, @NonNull float[] out) {
        float px = getWidth() / 2f;
        float py = getHeight() / 2f;
        // Zoom scales about the view's center, not the content rect's center, and pan is then
        // added in screen pixels.
        out[0] = px + (cx - px) * zoom + panX;
        out[1] = py + (cy - py) * zoom + panY;
    }

    private void screenToContent(float sx, float sy, @NonNull float[] out) {
        float px = getWidth() / 2f;
        float py = getHeight() / 2f;
        // The exact inverse of contentToScreen; zoom is never below 1, so the division is defined.
        out[0] = px + (sx - px - panX) / zoom;
        out[1] = py + (sy - py - panY) / zoom;
    }

    /**
     * Keeps the content point under the pinch focus fixed. It finds that point with the current
     * transform, then solves for the pan that maps it back to the focus at the new zoom.
     */
    private void adjustPanForZoom(float newZoom, float focusX, float focusY) {
        screenToContent(focusX, focusY, pointA);
        float px = getWidth() / 2f;
        float py = getHeight() / 2f;
        panX = focusX - (px + (pointA[0] - px) * newZoom);
        panY = focusY - (py + (pointA[1] - py) * newZoom);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Stops ancestors such as scroll containers from taking the gesture until up or cancel.
        requestParentDisallowIntercept(true);
        // The detector sees each event first, so isInProgress below reflects this event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beginGesture();
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // 出现第二根手指后清除平移锚点，直到下次按下前不再单指平移。
                beginGesture();
                lastTouchX = Float.NaN;
                lastTouchY = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only with one pointer, no active scaling and a valid anchor. The delta is
                // in screen pixels, so panning speed does not depend on zoom.
                if (!scaleDetector.isInProgress() && event.getPointerCount() == 1 && !Float.isNaN(lastTouchX)) {
                    panX += event.getX() - lastTouchX;
                    panY += event.getY() - lastTouchY;
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastTouchX = Float.NaN;
                lastTouchY = Float.NaN;
                endGesture();
                // Hands touch interception back to the parent once the gesture ends.
                requestParentDisallowIntercept(false);
                break;
            default:
                break;
        }
        // Consumes every event so the view keeps receiving the full gesture stream.
        return true;
    }

    private void beginGesture() {
        if (!isGesturing) {
            isGesturing = true;
            // A hardware layer is kept only while a gesture is active and is removed by
            // endGesture.
            setLayerType(LAYER_TYPE_HARDWARE, null);
        }
    }

    private void endGesture() {
        if (isGesturing) {
            isGesturing = false;
            setLayerType(LAYER_TYPE_NONE, null);
        }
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
     * Inclusive range of cell columns and rows scanned by drawCells.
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
