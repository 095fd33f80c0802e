/*
 * Shows a preview bitmap scaled to fit and centered, and draws a grid of translucent black lines
 * exactly over the area the image occupies. setGridSize stores the counts (at least 1) and
 * triggers a redraw. onDraw recomputes the fitted image rectangle from padding and drawable bounds
 * on every pass.
 */
package com.lorveno.ledbeadstudio.import_pattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class GridPreviewView extends AppCompatImageView {

  private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int gridCols = 1;
  private int gridRows = 1;

  public GridPreviewView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // onDraw recomputes the FIT_CENTER placement itself, so the grid only lines up with this scale
    // type.
    setScaleType(ImageView.ScaleType.FIT_CENTER);
    // Alpha 0x66 keeps the lines semi-transparent over the image.
    gridPaint.setColor(0x66000000);
    gridPaint.setStyle(Paint.Style.STROKE);
    gridPaint.setStrokeWidth(1.0f);
  }

  public void setGridSize(int cols, int rows) {
    this.gridCols = Math.max(1, cols);
    this.gridRows = Math.max(1, rows);
    invalidate();
  }

  public void setPreviewBitmap(Bitmap bitmap) {
    setImageBitmap(bitmap);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Drawable drawable = getDrawable();
    if (drawable == null || gridCols <= 0 || gridRows <= 0) {
      return;
    }
    float viewLeft = getPaddingLeft();
    float viewTop = getPaddingTop();
    float viewRight = getWidth() - getPaddingRight();
    float viewBottom = getHeight() - getPaddingBottom();
    Rect bounds = drawable.getBounds();
    float dw = bounds.width();
    float dh = bounds.height();
    // Guards the scale division when the drawable has no size.
    if (dw <= 0 || dh <= 0) {
      return;
    }
    float viewW = viewRight - viewLeft;
    float viewH = viewBottom - viewTop;
    // e.g. view 400×300 and image 200×100: scale min(2, 3)=2, drawn 400×200, offsetY 50.
    float scale = Math.min(viewW / dw, viewH / dh);
    float drawW = dw * scale;
    float drawH = dh * scale;
    float offsetX = viewLeft + (viewW - drawW) / 2f;
    float offsetY = viewTop + (viewH - drawH) / 2f;

    // Looping to <= draws both outer edges, gridCols + 1 lines in all.
    for (int c = 0; c <= gridCols; c++) {
      float x = offsetX + drawW * c / gridCols;
      canvas.drawLine(x, offsetY, x, offsetY + drawH, gridPaint);
    }
    for (int r = 0; r <= gridRows; r++) {
      float y = offsetY + drawH * r / gridRows;
      canvas.drawLine(offsetX, y, offsetX + drawW, y, gridPaint);
    }
  }
}
