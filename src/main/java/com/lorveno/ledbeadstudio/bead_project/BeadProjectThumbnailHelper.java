/*
 * Makes a thumbnail by rendering the full preview through BeadImageTransformer and shrinking it to
 * fit a targetSize square while keeping the aspect ratio. Images that already fit are returned
 * unscaled, never enlarged.
 */
package com.lorveno.ledbeadstudio.bead_project;

import android.graphics.Bitmap;

import com.lorveno.ledbeadstudio.import_image.BeadImageTransformer;
import com.lorveno.ledbeadstudio.import_image.BeadPattern;

public final class BeadProjectThumbnailHelper {

    private BeadProjectThumbnailHelper() {}

    public static Bitmap create(BeadPattern pattern, int targetSize) {
        Bitmap full = BeadImageTransformer.toPreviewBitmap(pattern);
        int w = full.getWidth();
        int h = full.getHeight();
        if (w <= 0 || h <= 0) {
            return full;
        }
        // For a 320×160 preview with targetSize 80, the scale is 0.25, giving 80×40.
        float scale = Math.min((float) targetSize / w, (float) targetSize / h);
        if (scale >= 1f) {
            return full;
        }
        int nw = Math.max(1, Math.round(w * scale));
        int nh = Math.max(1, Math.round(h * scale));
        // Filtering is off to keep hard cell edges. The full bitmap is recycled only when
        // createScaledBitmap returned a different instance.
        Bitmap scaled = Bitmap.createScaledBitmap(full, nw, nh, false);
        if (scaled != full) {
            full.recycle();
        }
        return scaled;
    }
}
