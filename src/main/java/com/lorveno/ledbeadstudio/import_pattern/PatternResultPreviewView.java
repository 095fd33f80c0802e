/*
 * Draws a bead pattern as a grid of colored cells that can be zoomed by pinching and panned by
 * dragging with one finger. The pattern is first fitted with square cells into the padded view
 * area. Drawing, the visible-cell search and the pinch focus all use the same zoom and pan through
 * contentToScreen and screenToContent, which scale about the view center and then add the pan
 * offset. setPattern resets zoom and pan. updateContentRect must run before updateRenderMode,
 * because the choice to show code labels depends on the fitted cell size. Color codes are drawn
 * inside cells only once a cell is at least 14 dp on screen in both directions.
 */
package com.lorveno.ledbeadstudio.import_pattern;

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

import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColors;

public class PatternResultPreviewView extends View {

    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 24f;
    /**
     * Smallest on-screen cell side, in dp, at which code labels are drawn; the constructor
     * converts it to pixels.
     */
    private static final float MIN_CELL_SIZE_FOR_CODE_DP = 14f;

    private final Paint cellPaint = new Paint();
    private final Paint gridPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fitted pattern area in unzoomed view coordinates; it is empty when there is no pattern or no
     * room, and onDraw and updateRenderMode treat that as nothing to draw.
     */
    private final RectF contentRect = new RectF();
    private final RectF cellRect = new RectF();
    /**
     * Scratch output arrays for the coordinate conversions, reused to avoid an allocation per
     * cell; drawCells, computeVisibleRange and adjustPanForZoom all overwrite them, so read them
     * only right after the call that fills them.
     */
    private final float[] pointA = new float[2];
    private final float[] pointB = new float[2];
    private final ScaleGestureDetector scaleDetector;

    private BeadPattern pattern;
    private boolean showCodes;
    private boolean isGesturing;
    /**
     * Kept within 1 to 24 by the clamp in onScale; at 1 with zero pan the pattern exactly fills
     * contentRect.
     */
    private float zoom = MIN_ZOOM;
    private float panX;
    private float panY;
    /**
     * NaN means there is no valid drag anchor, so a move event cannot pan from a stale position
     * after a second finger goes down or all fingers lift.
     */
    private float lastTouchX = Float.NaN;
    private float lastTouchY = Float.NaN;
    private float minCellSizeForCodePx;

    public PatternResultPreviewView(Context context) {
        this(context, null);
    }

    public PatternResultPreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PatternResultPreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts dp to pixels, e.g. 14 dp at density 3 gives 42 px.
        minCellSizeForCodePx = MIN_CELL_SIZE_FOR_CODE_DP * getResources().getDisplayMetrics().density;
        cellPaint.setStyle(Paint.Style.FILL);
        cellPaint.setAntiAlias(false);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1f);
        // Black with an alpha of 0x33, so grid lines show as faint dark strokes over any bead
        // color.
        gridPaint.setColor(0x33000000);
        gridPaint.setAntiAlias(false);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                beginGesture();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newZoom = clamp(zoom * detector.getScaleFactor(), MIN_ZOOM, MAX_ZOOM);
                // Must run before zoom is updated, because adjustPanForZoom maps the focus point
                // back to content with the old zoom before projecting it with the new one.
                adjustPanForZoom(newZoom, detector.getFocusX(), detector.getFocusY());
                zoom = newZoom;
                // Zooming can move cells across the label size threshold, so showCodes is
                // recomputed on each scale step.
                updateRenderMode();
                invalidate();
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                endGesture();
            }
        });
    }

    public void setPattern(BeadPattern pattern) {
        this.pattern = pattern;
        // A new pattern always starts unzoomed and centered.
        zoom = MIN_ZOOM;
        panX = 0f;
        panY = 0f;
        updateContentRect();
        updateRenderMode();
        requestLayout();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fitted area depends on the view size, so it and the label mode are rebuilt on each
        // resize.
        updateContentRect();
        updateRenderMode();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pattern == null || contentRect.isEmpty()) {
            return;
        }
        drawCells(canvas);
    }

    /**
     * Draws only the cells in the visible range. Each cell's corners are mapped to screen and
     * rounded to whole pixels so neighboring cells share exact edges. Text size is 0.42 of the
     * smaller on-screen cell side, clamped to 8–28 px; a 40 px cell gets 16.8 px text.
     */
    private void drawCells(Canvas canvas) {
        int cols = pattern.width;
        int rows = pattern.height;
        float cellContentWidth = contentRect.width() / cols;
        float cellContentHeight = contentRect.height() / rows;
        VisibleRange visibleRange = computeVisibleRange(cellContentWidth, cellContentHeight, cols, rows);
        float cellScreenWidth = cellContentWidth * zoom;
        float cellScreenHeight = cellContentHeight * zoom;
        float textSize = clamp(Math.min(cellScreenWidth, cellScreenHeight) * 0.42f, 8f, 28f);
        textPaint.setTextSize(textSize);

        for (int row = visibleRange.top; row <= visibleRange.bottom; row++) {
            for (int col = visibleRange.left; col <= visibleRange.right; col++) {
                float left = contentRect.left + col * cellContentWidth;
                float top = contentRect.top + row * cellContentHeight;
                contentToScreen(left, top, pointA);
                contentToScreen(left + cellContentWidth, top + cellContentHeight, pointB);

                // Orders the mapped corners so the rectangle has left below right and top below
                // bottom.
                float screenLeft = Math.min(pointA[0], pointB[0]);
                float screenTop = Math.min(pointA[1], pointB[1]);
                float screenRight = Math.max(pointA[0], pointB[0]);
                float screenBottom = Math.max(pointA[1], pointB[1]);
                int pixelLeft = Math.round(screenLeft);
                int pixelTop = Math.round(screenTop);
                int pixelRight = Math.round(screenRight);
                int pixelBottom = Math.round(screenBottom);
                // Skips cells that round to zero width or height, which happens when a large
                // pattern is zoomed out far enough that a cell is under half a pixel.
                if (pixelRight <= pixelLeft || pixelBottom <= pixelTop) {
                    continue;
                }

                int bgColor = cellDisplayColor(col, row);
                cellPaint.setColor(bgColor);
                cellRect.set(pixelLeft, pixelTop, pixelRight, pixelBottom);
                canvas.drawRect(cellRect, cellPaint);
                canvas.drawRect(cellRect, gridPaint);

                if (!showCodes || pattern.isEmpty(col, row)) {
                    continue;
                }

                MardColorCode code = pattern.getMardColor(col, row);
                textPaint.setColor(PatternColorUi.readableTextColor(bgColor));
                // Ascent is negative, so subtracting half of descent plus ascent moves the glyph
                // box's middle onto the cell's vertical center.
                float baseline = (pixelTop + pixelBottom) / 2f - (textPaint.descent() + textPaint.ascent()) / 2f;
                canvas.drawText(code.code(), (pixelLeft + pixelRight) / 2f, baseline, textPaint);
            }
        }
    }

    /**
     * Maps the padded view corners back to content coordinates and turns them into inclusive cell
     * indices, using floor for the first index and ceil minus one for the last, clamped to the
     * grid. With 10-unit cells starting at 0 and visible x from 25 to 61, columns 2 through 6 are
     * drawn.
     */
    private VisibleRange computeVisibleRange(float cellContentWidth, float cellContentHeight, int cols, int rows) {
        screenToContent(getPaddingLeft(), getPaddingTop(), pointA);
        float contentLeft = pointA[0];
        float contentTop = pointA[1];
        screenToContent(getWidth() - getPaddingRight(), getHeight() - getPaddingBottom(), pointB);
        float contentRight = pointB[0];
        float contentBottom = pointB[1];

        int left = clamp((int) Math.floor((Math.min(contentLeft, contentRight) - contentRect.left) / cellContentWidth), 0, cols - 1);
        int right = clamp((int) Math.ceil((Math.max(contentLeft, contentRight) - contentRect.left) / cellContentWidth) - 1, 0, cols - 1);
        int top = clamp((int) Math.floor((Math.min(contentTop, contentBottom) - contentRect.top) / cellContentHeight), 0, rows - 1);
        int bottom = clamp((int) Math.ceil((Math.max(contentTop, contentBottom) - contentRect.top) / cellContentHeight) - 1, 0, rows - 1);
        return new VisibleRange(left, top, right, bottom);
    }

    private int cellDisplayColor(int col, int row) {
        // Empty cells are painted white; filled cells use the palette color of their code.
        return pattern.isEmpty(col, row) ? Color.WHITE : MardColors.getArgb(pattern.getMardColor(col, row));
    }

    /**
     * Scales the pattern uniformly by the tighter of the two axis ratios and centers it. With
     * 300×200 free pixels and a 30×10 pattern, the scale is min(10, 20) = 10, giving a 300×100
     * area placed 50 px from the top padding.
     */
    private void updateContentRect() {
        if (pattern == null) {
            contentRect.setEmpty();
            return;
        }
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (availableWidth <= 0f || availableHeight <= 0f) {
            contentRect.setEmpty();
            return;
        }
        float scale = Math.min(availableWidth / pattern.width, availableHeight / pattern.height);
        float width = pattern.width * scale;
        float height = pattern.height * scale;
        float left = getPaddingLeft() + (availableWidth - width) / 2f;
        float top = getPaddingTop() + (availableHeight - height) / 2f;
        contentRect.set(left, top, left + width, top + height);
    }

    private void updateRenderMode() {
        if (pattern == null || contentRect.isEmpty()) {
            showCodes = false;
            return;
        }
        float cellScreenWidth = contentRect.width() / pattern.width * zoom;
        float cellScreenHeight = contentRect.height() / pattern.height * zoom;
        showCodes = cellScreenWidth >= minCellSizeForCodePx && cellScreenHeight >= minCellSizeForCodePx;
    }

    /**
     * Scales about the view center and then adds pan; at zoom 2 with center 100 and no pan,
     * content x 150 maps to 200. screenToContent is the exact inverse.
     */
    private void contentToScreen(float x, float y, float[] out) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        out[0] = centerX + (x - centerX) * zoom + panX;
        out[1] = centerY + (y - centerY) * zoom + panY;
    }

    private void screenToContent(float screenX, float screenY, float[] out) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        out[0] = centerX + (screenX - centerX - panX) / zoom;
        out[1] = centerY + (screenY - centerY - panY) / zoom;
    }

    /**
     * Keeps the content point under the pinch focus fixed: it solves focus = center + (point −
     * center) × newZoom + pan for pan.
     */
    private void adjustPanForZoom(float newZoom, float focusX, float focusY) {
        screenToContent(focusX, focusY, pointA);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float projectedX = centerX + (pointA[0] - centerX) * newZoom;
        float projectedY = centerY + (pointA[1] - centerY) * newZoom;
        panX = focusX - projectedX;
        panY = focusY - projectedY;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps scrolling parents from taking over the gesture until the finger lifts or the
        // gesture is cancelled.
        requestParentDisallowIntercept(true);
        // The scale detector sees every event first, so isInProgress below reflects the current
        // event.
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beginGesture();
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            // A second finger clears the drag anchor. ACTION_POINTER_UP is not handled, so
            // single-finger panning resumes only after a new ACTION_DOWN.
            case MotionEvent.ACTION_POINTER_DOWN:
                beginGesture();
                lastTouchX = Float.NaN;
                lastTouchY = Float.NaN;
                break;
            case MotionEvent.ACTION_MOVE:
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
                requestParentDisallowIntercept(false);
                break;
            default:
                break;
        }
        return true;
    }

    private void beginGesture() {
        if (isGesturing) {
            return;
        }
        isGesturing = true;
        // A hardware layer is held only while a gesture is active; the isGesturing guard stops
        // repeat calls from onScaleBegin and ACTION_DOWN from setting it again.
        setLayerType(LAYER_TYPE_HARDWARE, null);
    }

    private void endGesture() {
        if (!isGesturing) {
            return;
        }
        isGesturing = false;
        setLayerType(LAYER_TYPE_NONE, null);
    }

    private void requestParentDisallowIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the hardware layer if the view is detached in the middle of a gesture.
        endGesture();
        super.onDetachedFromWindow();
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Inclusive first and last column and row indices to draw.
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
