/*
 * Builds a square bitmap of the whole pattern stretched to sizePx, so the aspect ratio is not
 * kept, and outlines the selected region in red. It returns null when the project fits one device
 * or the size is not positive. The temporary preview bitmap is freed here, and the caller owns the
 * returned thumbnail.
 */
package com.lorveno.ledbeadstudio.bead_mode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorveno.ledbeadstudio.import_image.BeadImageTransformer;
import com.lorveno.ledbeadstudio.import_image.BeadPattern;

/**
 * Scaled project preview with the selected region outlined (red).
 */
public final class BeadModeRegionThumbnail {

    private BeadModeRegionThumbnail() {
    }

    /**
     * @return thumbnail bitmap, or {@code null} when the project does not need multiple regions.
     */
    @Nullable
    public static Bitmap create(
            @NonNull BeadPattern pattern,
            @NonNull BeadModeRegionLayout layout,
            int sizePx) {
        if (!layout.needsRegionSelection() || sizePx <= 0) {
            return null;
        }

        Bitmap preview = BeadImageTransformer.toPreviewBitmap(pattern);
        Bitmap thumb = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(thumb);
        canvas.drawBitmap(preview, null, new RectF(0, 0, sizePx, sizePx), null);

        Rect region = layout.selectedRegionRectInProject();
        if (region.width() > 0 && region.height() > 0) {
            // The axes scale separately because the preview was stretched to a square. For
            // example, a 40×20 pattern at 100px gives scaleX 2.5 and scaleY 5.
            float scaleX = sizePx / (float) pattern.width;
            float scaleY = sizePx / (float) pattern.height;
            RectF rectF = new RectF(
                    region.left * scaleX,
                    region.top * scaleY,
                    region.right * scaleX,
                    region.bottom * scaleY
            );
            Paint borderPaint = new Paint();
            borderPaint.setStyle(Paint.Style.STROKE);
            // The stroke is 6% of the size but at least 2px: 100px gives 6px, and 20px gives
            // 1.2px, raised to 2px.
            borderPaint.setStrokeWidth(Math.max(2f, sizePx * 0.06f));
            borderPaint.setColor(0xFFFF0000);
            borderPaint.setAntiAlias(false);
            canvas.drawRect(rectF, borderPaint);
        }

        // The preview is only a drawing source, so it is freed once it has been copied into the
        // thumbnail.
        preview.recycle();
        return thumb;
    }
}
