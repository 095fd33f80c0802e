/*
 * Draws a pattern's preview bitmap scaled to fit and centred in the view, then outlines every
 * region cell of the layout and redraws the selected cell with a thicker red stroke. When a finger
 * lifts inside the image, the touch point is mapped back to project coordinates and the layout is
 * asked which cell holds it. That cell is stored as the layout's selection, the view is redrawn
 * and the listener is told. Nothing is drawn and touches are ignored until bind has supplied a
 * pattern and a layout. The image rectangle is recomputed on every draw and every touch, so it
 * follows size changes.
 */
package com.lorveno.ledbeadstudio.bead_mode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorveno.ledbeadstudio.import_image.BeadImageTransformer;
import com.lorveno.ledbeadstudio.import_image.BeadPattern;

public class BeadModeRegionPickerView extends View {

    public interface Listener {
        void onRegionSelected(int column, int row);
    }

    @Nullable
    private BeadPattern pattern;
    @Nullable
    private BeadModeRegionLayout layout;
    @Nullable
    private Bitmap previewBitmap;
    @Nullable
    private Listener listener;

    private final Paint cellPaint = new Paint();
    private final Paint gridPaint = new Paint();
    private final Paint regionPaint = new Paint();
    private final Paint selectedPaint = new Paint();
    /**
     * The on-screen area the bitmap occupies, reused and refreshed by updateImageRect before each
     * use.
     */
    private final RectF imageRect = new RectF();

    public BeadModeRegionPickerView(Context context) {
        this(context, null);
    }

    public BeadModeRegionPickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFFFFFFF);
        cellPaint.setAntiAlias(false);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(1f);
        gridPaint.setColor(0x8CFFFFFF);
        gridPaint.setAntiAlias(false);
        regionPaint.setStyle(Paint.Style.STROKE);
        regionPaint.setStrokeWidth(1f);
        regionPaint.setColor(0x8CFFFFFF);
        regionPaint.setAntiAlias(false);
        selectedPaint.setStyle(Paint.Style.STROKE);
        selectedPaint.setStrokeWidth(3f);
        selectedPaint.setColor(0xFFF23333);
        selectedPaint.setAntiAlias(false);
    }

    public void bind(@NonNull BeadPattern pattern, @NonNull BeadModeRegionLayout layout) {
        this.pattern = pattern;
        this.layout = layout;
        // The view owns its preview bitmap, so it frees the old one before replacing it when bind
        // is called again.
        if (previewBitmap != null) {
            previewBitmap.recycle();
        }
        previewBitmap = BeadImageTransformer.toPreviewBitmap(pattern);
        invalidate();
    }

    public void setListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (pattern == null || layout == null || previewBitmap == null) return;

        updateImageRect();
        if (imageRect.isEmpty()) return;

        // A null source rectangle draws the whole bitmap stretched into imageRect.
        canvas.drawBitmap(previewBitmap, null, imageRect, cellPaint);

        for (int row = 0; row < layout.rowCount; row++) {
            for (int col = 0; col < layout.columnCount; col++) {
                RectF rect = regionRectInView(col, row);
                if (rect.isEmpty()) continue;
                canvas.drawRect(rect, regionPaint);
                // The selected cell gets its 3px outline on top of the normal outline.
                if (col == layout.selectedColumn && row == layout.selectedRow) {
                    canvas.drawRect(rect, selectedPaint);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // Returning true for every event, including ACTION_DOWN, keeps this view receiving the
        // gesture, so ACTION_UP arrives; selection happens only on ACTION_UP.
        if (event.getAction() != MotionEvent.ACTION_UP || layout == null || pattern == null) {
            return true;
        }
        updateImageRect();
        if (!imageRect.contains(event.getX(), event.getY())) {
            return true;
        }

        // Example: imageRect left 100 and width 400, a tap at x 300 gives nx 0.5. With a pattern
        // width of 40 this is projectX 20, and with deviceSize 16 that is column 1.
        float nx = (event.getX() - imageRect.left) / imageRect.width();
        float ny = (event.getY() - imageRect.top) / imageRect.height();
        float projectX = nx * pattern.width;
        float projectY = ny * pattern.height;
        int[] cell = new int[2];
        // A point outside the project or the grid returns false, and the selection stays as it
        // was.
        if (layout.regionCellForProjectPoint(projectX, projectY, cell)) {
            layout.selectRegion(cell[0], cell[1]);
            invalidate();
            if (listener != null) {
                listener.onRegionSelected(cell[0], cell[1]);
            }
        }
        return true;
    }

    private void updateImageRect() {
        if (pattern == null || previewBitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            imageRect.setEmpty();
            return;
        }
        // The smaller axis ratio keeps the aspect ratio. Example: a 1000×600 view and a 40×20
        // bitmap give scale min(25, 30) = 25, so the drawn size is 1000×500 with top 50.
        float scale = Math.min(
                getWidth() / (float) previewBitmap.getWidth(),
                getHeight() / (float) previewBitmap.getHeight());
        float drawW = previewBitmap.getWidth() * scale;
        float drawH = previewBitmap.getHeight() * scale;
        float left = (getWidth() - drawW) / 2f;
        float top = (getHeight() - drawH) / 2f;
        imageRect.set(left, top, left + drawW, top + drawH);
    }

    /**
     * Maps a cell's project rectangle into view pixels using separate x and y scales, so partial
     * edge cells come out narrower. It returns an empty RectF when there is nothing to draw, and
     * onDraw skips those.
     */
    private RectF regionRectInView(int column, int row) {
        if (layout == null || pattern == null || imageRect.isEmpty()) {
            return new RectF();
        }
        Rect regionRect = layout.regionRectForCell(column, row);
        if (regionRect.width() <= 0 || regionRect.height() <= 0) {
            return new RectF();
        }

        float scaleX = imageRect.width() / pattern.width;
        float scaleY = imageRect.height() / pattern.height;
        return new RectF(
                imageRect.left + regionRect.left * scaleX,
                imageRect.top + regionRect.top * scaleY,
                imageRect.left + regionRect.right * scaleX,
                imageRect.top + regionRect.bottom * scaleY
        );
    }
}
