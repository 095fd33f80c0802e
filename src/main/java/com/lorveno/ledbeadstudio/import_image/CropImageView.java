/*
 * Shows a bitmap fitted and centred in the view, with a crop box over it that the user drags to
 * move or pulls by a corner to resize, and returns the boxed area as a new bitmap in bitmap
 * pixels. imageRect is where the fitted image sits on screen, and imageMatrix maps bitmap pixels
 * there. Each change to cropRect is clamped against imageRect and the minimum size. The overlay is
 * drawn in dispatchDraw after the child ImageView, so it covers the photo. cropRect returns null
 * until setImage has given it a bitmap.
 */
package com.lorveno.ledbeadstudio.import_image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 照片裁切时使用的控件
 */
public class CropImageView extends FrameLayout {

    /**
     * In dp; drawCropBorder multiplies it by the display density.
     */
    private static final float CORNER_LEN = 28f;

    /**
     * In raw pixels, not scaled by density.
     */
    private static final float BORDER_WIDTH = 4f;

    private static final int BORDER_COLOR = 0xFFFF8533; // 珊瑚橙

    /**
     * Touch radius around each corner, in dp, converted to pixels in the constructor.
     */
    private static final float HANDLE_RADIUS_DP = 36f;

    private static final float MIN_CROP_SIZE_DP = 80f;

    private final ImageView imageView;
    /**
     * Scales bitmap pixels and then translates them to imageRect's top-left corner; cropRect
     * inverts it to map the box back.
     */
    private final Matrix imageMatrix = new Matrix();
    private final RectF imageRect = new RectF();
    /**
     * In view coordinates, not bitmap pixels.
     */
    private final RectF cropRect = new RectF();
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Bitmap bitmap;
    /**
     * MOVE drags the whole box; each RESIZE mode moves one corner while the opposite corner stays
     * put.
     */
    private enum TouchMode { NONE, MOVE, RESIZE_TL, RESIZE_TR, RESIZE_BL, RESIZE_BR }
    private TouchMode touchMode = TouchMode.NONE;
    private float lastTouchX;
    private float lastTouchY;
    private boolean draggingCrop;

    private float handleRadiusPx;
    private float minCropSizePx;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        dimPaint.setColor(0x99000000);
        // CLEAR erases whatever is under it in the current layer, which drawCropOverlay uses to
        // cut the box out of the dim fill.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        borderPaint.setColor(BORDER_COLOR);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(BORDER_WIDTH);
        borderPaint.setStrokeCap(Paint.Cap.SQUARE);

        float density = getResources().getDisplayMetrics().density;
        handleRadiusPx = HANDLE_RADIUS_DP * density;
        minCropSizePx = MIN_CROP_SIZE_DP * density;
    }

    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        imageView.setImageBitmap(bitmap);
        // Posting waits until the view has a size; layoutImageAndCrop returns without placing
        // anything while width or height is 0.
        post(this::layoutImageAndCrop);
    }

    public void rotate90() {
        if (bitmap == null) return;
        Matrix m = new Matrix();
        m.postRotate(90);
        // Rotation swaps width and height, for example 3000 by 2000 becomes 2000 by 3000, so the
        // image is refitted and the crop box reset.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        bitmap = rotated;
        imageView.setImageBitmap(bitmap);
        layoutImageAndCrop();
    }

    private void layoutImageAndCrop() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) return;

        float vw = getWidth();
        float vh = getHeight();
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();

        // Example: a 1080 by 1920 view and a 2048 by 1365 bitmap give scale = min(0.527, 1.407) =
        // 0.527, so the image shows at about 1080 by 720 with its top at 600.
        float scale = Math.min(vw / bw, vh / bh);
        float dw = bw * scale;
        float dh = bh * scale;
        imageRect.set((vw - dw) / 2f, (vh - dh) / 2f, (vw + dw) / 2f, (vh + dh) / 2f);

        imageMatrix.reset();
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate(imageRect.left, imageRect.top);
        imageView.setImageMatrix(imageMatrix);

        // The box starts as a square 85% of the shorter displayed side, centred on the image; 720
        // gives 612.
        float cropSize = Math.min(dw, dh) * 0.85f;
        float cx = imageRect.centerX();
        float cy = imageRect.centerY();
        cropRect.set(cx - cropSize / 2, cy - cropSize / 2,
                cx + cropSize / 2, cy + cropSize / 2);
        clampCropRectBounds();
        invalidate();
    }

    /**
     * First grows a too-small side evenly around its centre, then shifts the box back inside
     * imageRect while keeping its size.
     */
    private void clampCropRectBounds() {
        float left = cropRect.left;
        float top = cropRect.top;
        float right = cropRect.right;
        float bottom = cropRect.bottom;

        float w = right - left;
        float h = bottom - top;
        if (w < minCropSizePx) {
            float pad = (minCropSizePx - w) / 2f;
            left -= pad;
            right += pad;
        }
        if (h < minCropSizePx) {
            float pad = (minCropSizePx - h) / 2f;
            top -= pad;
            bottom += pad;
        }
        if (left < imageRect.left) { right += imageRect.left - left; left = imageRect.left; }
        if (top < imageRect.top) { bottom += imageRect.top - top; top = imageRect.top; }
        if (right > imageRect.right) { left -= right - imageRect.right; right = imageRect.right; }
        if (bottom > imageRect.bottom) { top -= bottom - imageRect.bottom; bottom = imageRect.bottom; }

        // Reached when the image is smaller than the minimum on an axis and the shift cannot fit:
        // the box pins to the image edge and is cut at the image's far side.
        if (right - left < minCropSizePx || left < imageRect.left) {
            left = imageRect.left;
            right = Math.min(imageRect.left + minCropSizePx, imageRect.right);
        }
        if (bottom - top < minCropSizePx || top < imageRect.top) {
            top = imageRect.top;
            bottom = Math.min(imageRect.top + minCropSizePx, imageRect.bottom);
        }
        cropRect.set(left, top, right, bottom);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after super so it lies on top of the ImageView child.
        drawCropOverlay(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void drawCropOverlay(Canvas canvas) {
        if (cropRect.isEmpty()) return;

        // The offscreen layer makes CLEAR remove only the dim fill, leaving the photo beneath
        // visible through the box when the layer is restored.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(cropRect, clearPaint);
        canvas.restoreToCount(layer);

        drawCropBorder(canvas);
    }

    private void drawCropBorder(Canvas canvas) {
        float l = cropRect.left;
        float t = cropRect.top;
        float r = cropRect.right;
        float b = cropRect.bottom;
        float cx = cropRect.centerX();
        float cy = cropRect.centerY();
        float len = CORNER_LEN * getResources().getDisplayMetrics().density;

        // Two strokes per corner, each len long, running inward along the edges.
        canvas.drawLine(l, t, l + len, t, borderPaint);
        canvas.drawLine(l, t, l, t + len, borderPaint);
        canvas.drawLine(r, t, r - len, t, borderPaint);
        canvas.drawLine(r, t, r, t + len, borderPaint);
        canvas.drawLine(l, b, l + len, b, borderPaint);
        canvas.drawLine(l, b, l, b - len, borderPaint);
        canvas.drawLine(r, b, r - len, b, borderPaint);
        canvas.drawLine(r, b, r, b - len, borderPaint);

        // A tick of 0.9 times len centred on each edge.
        float tick = len * 0.45f;
        canvas.drawLine(cx - tick, t, cx + tick, t, borderPaint);
        canvas.drawLine(cx - tick, b, cx + tick, b, borderPaint);
        canvas.drawLine(l, cy - tick, l, cy + tick, borderPaint);
        canvas.drawLine(r, cy - tick, r, cy + tick, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchMode = detectTouchMode(x, y);
                lastTouchX = x;
                lastTouchY = y;
                // Returning false for a touch away from the box and corners declines the gesture,
                // so its later events are not delivered here.
                return touchMode != TouchMode.NONE;

            case MotionEvent.ACTION_MOVE:
                if (touchMode == TouchMode.NONE) return false;
                if (touchMode == TouchMode.MOVE) {
                    // Moves by the change since the last event, then pushes the box back inside
                    // the image.
                    cropRect.offset(x - lastTouchX, y - lastTouchY);
                    clampCropRectMove();
                } else {
                    resizeCropRect(touchMode, x, y);
                }
                lastTouchX = x;
                lastTouchY = y;
                invalidate();
                return true;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = TouchMode.NONE;
                return true;
        }
        // Other actions, such as extra pointers, fall through to default handling.
        return super.onTouchEvent(event);
    }

    public Bitmap cropRect() {
        if (bitmap == null || cropRect.isEmpty()) return null;

        Matrix inverse = new Matrix();
        // The inverse maps view coordinates back to bitmap pixels; a matrix with zero scale cannot
        // be inverted.
        if (!imageMatrix.invert(inverse)) return null;

        float[] src = {cropRect.left, cropRect.top, cropRect.right, cropRect.bottom};
        inverse.mapPoints(src);

        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        // left and top stop at the last pixel, and right and bottom stay at least one past them
        // and no further than the bitmap edge, so the crop is at least 1 by 1 and inside the
        // bitmap.
        int left = clamp(Math.round(Math.min(src[0], src[2])), 0, bw - 1);
        int top = clamp(Math.round(Math.min(src[1], src[3])), 0, bh - 1);
        int right = clamp(Math.round(Math.max(src[0], src[2])), left + 1, bw);
        int bottom = clamp(Math.round(Math.max(src[1], src[3])), top + 1, bh);
        int width = right - left;
        int height = bottom - top;
        if (width <= 0 || height <= 0) return null;

        return Bitmap.createBitmap(bitmap, left, top, width, height);
    }

    @Deprecated
    public Bitmap cropSquare() {
        // Returns the same rectangle as cropRect, which need not be square.
        return cropRect();
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }

    private TouchMode detectTouchMode(float x, float y) {
        float l = cropRect.left, t = cropRect.top, r = cropRect.right, b = cropRect.bottom;
        // Corners are tested before the interior, so a touch inside the box near a corner resizes
        // instead of moving.
        if (isNear(x, y, l, t)) return TouchMode.RESIZE_TL;
        if (isNear(x, y, r, t)) return TouchMode.RESIZE_TR;
        if (isNear(x, y, l, b)) return TouchMode.RESIZE_BL;
        if (isNear(x, y, r, b)) return TouchMode.RESIZE_BR;
        if (cropRect.contains(x, y)) return TouchMode.MOVE;
        return TouchMode.NONE;
    }

    private boolean isNear(float tx, float ty, float px, float py) {
        float dx = tx - px;
        float dy = ty - py;
        // Compares squared distances, so no square root is needed.
        return dx * dx + dy * dy <= handleRadiusPx * handleRadiusPx;
    }

    private void clampCropRectMove() {
        float dx = 0;
        float dy = 0;
        // Only one edge per axis is corrected, and the box keeps its size.
        if (cropRect.left < imageRect.left) dx = imageRect.left - cropRect.left;
        else if (cropRect.right > imageRect.right) dx = imageRect.right - cropRect.right;
        if (cropRect.top < imageRect.top) dy = imageRect.top - cropRect.top;
        else if (cropRect.bottom > imageRect.bottom) dy = imageRect.bottom - cropRect.bottom;
        cropRect.offset(dx, dy);
    }

    /**
     * Example: with a minimum of 80, dragging the bottom-right corner to 30 px right of the left
     * edge sets right to left + 80.
     */
    private void resizeCropRect(TouchMode mode, float tx, float ty) {
        float left = cropRect.left;
        float top = cropRect.top;
        float right = cropRect.right;
        float bottom = cropRect.bottom;

        switch (mode) {
            case RESIZE_TL: left = tx; top = ty; break;
            case RESIZE_TR: right = tx; top = ty; break;
            case RESIZE_BL: left = tx; bottom = ty; break;
            case RESIZE_BR: right = tx; bottom = ty; break;
            default: return;
        }

        // The minimum is restored by moving the dragged edge, so the opposite edge stays fixed.
        if (right - left < minCropSizePx) {
            if (mode == TouchMode.RESIZE_TL || mode == TouchMode.RESIZE_BL) left = right - minCropSizePx;
            else right = left + minCropSizePx;
        }
        if (bottom - top < minCropSizePx) {
            if (mode == TouchMode.RESIZE_TL || mode == TouchMode.RESIZE_TR) top = bottom - minCropSizePx;
            else bottom = top + minCropSizePx;
        }

        // left and top are clamped first, and right and bottom are then bounded from them; with
        // imageRect 0 to 1080 and a minimum of 80, left falls in 0 to 1000 and right in left + 80
        // to 1080.
        left = clamp(left, imageRect.left, imageRect.right - minCropSizePx);
        top = clamp(top, imageRect.top, imageRect.bottom - minCropSizePx);
        right = clamp(right, left + minCropSizePx, imageRect.right);
        bottom = clamp(bottom, top + minCropSizePx, imageRect.bottom);
        cropRect.set(left, top, right, bottom);
    }

    private static float clamp(float v, float min, float max) {
        return Math.max(min, Math.min(max, v));
    }
}
