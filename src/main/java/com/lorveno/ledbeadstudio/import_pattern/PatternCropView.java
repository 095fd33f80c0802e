/*
 * Shows an imported bitmap fitted inside the view, lets the user pinch-zoom and drag it, and keeps
 * a crop frame whose corners can be dragged and which is finally cut out as a bitmap. Two
 * coordinate spaces are used. Content space is the view at zoom 1 with no pan, and holds
 * baseImageRect (the fitted image) and cropRect. Screen space is derived by scaling about the view
 * centre by zoom and then adding pan. Every change to zoom, pan or the frame goes through
 * applyTransform, which rebuilds the image matrix and the on-screen frame and redraws. The presets
 * and cropping do nothing until setImage has supplied a bitmap.
 */
package com.lorveno.ledbeadstudio.import_pattern;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.lorveno.ledbeadstudio.R;

/** Crop/pan view showing the full imported image with a resizable crop frame. */
public class PatternCropView extends FrameLayout {

    /**
     * Fraction of the fitted image's width and height that the default crop frame covers, leaving
     * an equal margin on each side.
     */
    private static final float INITIAL_CROP_RATIO = 0.9f;
    /**
     * Pinch zoom is clamped to this range; zoom 1 shows the whole fitted image.
     */
    private static final float MIN_ZOOM = 1f;
    private static final float MAX_ZOOM = 8f;
    /**
     * Zoom applied when a corner preset is first chosen.
     */
    private static final float QUARTER_ZOOM = 4f;
    /**
     * These dp sizes are converted to pixels once in the constructor. The corner marks and touch
     * radius are later scaled by zoom, while the minimum crop size stays constant on screen.
     */
    private static final float BORDER_WIDTH_DP = 3f;
    private static final float CORNER_LEN_DP = 22f;
    private static final float HANDLE_RADIUS_DP = 28f;
    private static final float MIN_CROP_SIZE_DP = 64f;

    private final ImageView imageView;
    private final Matrix drawMatrix = new Matrix();
    /**
     * Where the fitted bitmap sits in content space; layoutImageAndCrop sets it per image and it
     * stays empty until then.
     */
    private final RectF baseImageRect = new RectF();
    /**
     * Crop frame in content space, so it moves and scales with the image and its bitmap region
     * does not depend on zoom or pan.
     */
    private final RectF cropRect = new RectF();
    /**
     * cropRect mapped to screen space, cached for drawing and corner hit tests and refreshed by
     * updateScreenCropRect.
     */
    private final RectF screenCropRect = new RectF();
    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Punches the crop window out of the dim layer in drawCropOverlay.
     */
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private float baseScale = 1f;
    private float zoom = MIN_ZOOM;
    /**
     * Screen-space translation added after zooming about the view centre.
     */
    private float panX;
    private float panY;
    private float lastTouchX;
    private float lastTouchY;
    private float cornerLenPx;
    private float handleRadiusPx;
    private float minCropSizePx;
    /**
     * The corner preset last applied, or null when none is active; it lets a repeated preset
     * recentre without resetting zoom.
     */
    private Boolean lastPresetCornerTopLeft;
    /**
     * Chosen on ACTION_DOWN and kept until ACTION_UP or CANCEL; the scroll listener pans only
     * while it is PAN.
     */
    private TouchMode touchMode = TouchMode.NONE;

    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public PatternCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);

        imageView = new ImageView(context);
        // The MATRIX scale type makes the ImageView draw with drawMatrix alone, so the fit and
        // zoom computed here decide placement.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        addView(imageView, imageParams);

        // Semi-transparent black laid over everything outside the crop frame.
        dimPaint.setColor(0x99000000);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

        borderPaint.setColor(ContextCompat.getColor(context, R.color.info));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeCap(Paint.Cap.SQUARE);

        float density = getResources().getDisplayMetrics().density;
        cornerLenPx = density * CORNER_LEN_DP;
        handleRadiusPx = density * HANDLE_RADIUS_DP;
        minCropSizePx = density * MIN_CROP_SIZE_DP;
        borderPaint.setStrokeWidth(BORDER_WIDTH_DP * density);

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newZoom = clamp(zoom * detector.getScaleFactor(), MIN_ZOOM, MAX_ZOOM);
                // adjustPanForZoom reads the old zoom through screenToContent, so zoom is assigned
                // only after it; in the other order, the point under the fingers would drift.
                adjustPanForZoom(newZoom, detector.getFocusX(), detector.getFocusY());
                zoom = newZoom;
                applyTransform();
                return true;
            }
        });

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (touchMode == TouchMode.PAN) {
                    // distanceX and distanceY are the previous position minus the current one, so
                    // subtracting them moves the image with the finger.
                    panX -= distanceX;
                    panY -= distanceY;
                    applyTransform();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Resets zoom, pan and preset state, then defers layout with post because the view may not be
     * measured yet; the crop frame is rebuilt only once the view has a size.
     */
    public void setImage(Bitmap bitmap) {
        this.bitmap = bitmap;
        zoom = MIN_ZOOM;
        panX = 0f;
        panY = 0f;
        lastPresetCornerTopLeft = null;
        imageView.setImageBitmap(bitmap);
        post(this::layoutImageAndCrop);
    }

    /**
     * A repeated call keeps the current zoom and only recentres the frame's top-left corner; see
     * zoomToQuarterRegion.
     */
    public void cropToTopLeft() {
        zoomToQuarterRegion(true);
    }

    /**
     * Returns to zoom 1 with no pan and clears the preset state; the crop frame itself is left
     * where it is.
     */
    public void cropToFullImage() {
        if (bitmap == null) {
            return;
        }
        zoom = MIN_ZOOM;
        panX = 0f;
        panY = 0f;
        lastPresetCornerTopLeft = null;
        applyTransform();
    }

    /**
     * Same as cropToTopLeft, for the frame's bottom-right corner.
     */
    public void cropToBottomRight() {
        zoomToQuarterRegion(false);
    }

    /** Crop bitmap for current crop rect, or null if nothing visible. */
    public Bitmap cropRectBitmap() {
        // cropRect is mapped back to bitmap pixels through its offset within baseImageRect, so
        // zoom and pan do not affect the result.
        if (bitmap == null || cropRect.isEmpty() || baseImageRect.isEmpty()) {
            return null;
        }
        float bmpW = bitmap.getWidth();
        float bmpH = bitmap.getHeight();
        // Example: baseImageRect 1000×500 at (0,100), a 2000×1000 bitmap and cropRect
        // (100,150,600,400) give source (200,100) to (1200,600), a 1000×500 crop. Left and top
        // stay inside the bitmap, and right and bottom are kept at least one pixel past them.
        int srcLeft = clamp(Math.round((cropRect.left - baseImageRect.left) / baseImageRect.width() * bmpW), 0,
                (int) bmpW - 1);
        int srcTop = clamp(Math.round((cropRect.top - baseImageRect.top) / baseImageRect.height() * bmpH), 0,
                (int) bmpH - 1);
        int srcRight = clamp(Math.round((cropRect.right - baseImageRect.left) / baseImageRect.width() * bmpW), srcLeft + 1,
                (int) bmpW);
        int srcBottom = clamp(Math.round((cropRect.bottom - baseImageRect.top) / baseImageRect.height() * bmpH), srcTop + 1,
                (int) bmpH);
        int width = srcRight - srcLeft;
        int height = srcBottom - srcTop;
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, srcLeft, srcTop, width, height);
        // A crop covering the whole image comes back as the source itself; the caller owns and
        // recycles the crop, so it gets a copy.
        return cropped == bitmap ? bitmap.copy(bitmap.getConfig(), false) : cropped;
    }

    /**
     * Fits the bitmap inside the view at its aspect ratio, centres it and resets the crop frame.
     * Example: a 1080×1920 view and a 2000×1000 bitmap give baseScale min(0.54, 1.92) = 0.54,
     * which places a 1080×540 image at top 690.
     */
    private void layoutImageAndCrop() {
        // Runs from the post in setImage; with no size yet there is nothing to fit, and the old
        // rectangles are kept.
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float viewW = getWidth();
        float viewH = getHeight();
        baseScale = Math.min(viewW / bitmap.getWidth(), viewH / bitmap.getHeight());
        float displayW = bitmap.getWidth() * baseScale;
        float displayH = bitmap.getHeight() * baseScale;
        float left = (viewW - displayW) / 2f;
        float top = (viewH - displayH) / 2f;
        baseImageRect.set(left, top, left + displayW, top + displayH);
        initDefaultCropRect();
        applyTransform();
    }

    private void initDefaultCropRect() {
        // Example: for a 1080×540 fitted image the insets are 54 and 27, giving a 972×486 frame
        // centred on the image.
        float insetX = baseImageRect.width() * (1f - INITIAL_CROP_RATIO) / 2f;
        float insetY = baseImageRect.height() * (1f - INITIAL_CROP_RATIO) / 2f;
        cropRect.set(
                baseImageRect.left + insetX,
                baseImageRect.top + insetY,
                baseImageRect.right - insetX,
                baseImageRect.bottom - insetY);
    }

    /**
     * The first preset call, or a switch to the other corner, sets zoom to QUARTER_ZOOM and
     * centres that corner of the frame. Calling the same preset again recentres the corner at
     * whatever zoom the user has reached since.
     */
    private void zoomToQuarterRegion(boolean topLeft) {
        // Needs a laid-out image and frame; before layoutImageAndCrop has run, this does nothing.
        if (bitmap == null || baseImageRect.isEmpty() || cropRect.isEmpty()) {
            return;
        }
        if (lastPresetCornerTopLeft != null && lastPresetCornerTopLeft == topLeft) {
            centerCropCornerInView(topLeft);
            applyTransform();
            return;
        }
        zoom = clamp(QUARTER_ZOOM, MIN_ZOOM, MAX_ZOOM);
        centerCropCornerInView(topLeft);
        lastPresetCornerTopLeft = topLeft;
        applyTransform();
    }

    /**
     * Solves contentToScreen(corner) = view centre for pan at the current zoom, so zoom must be
     * set first. Example: corner x 54, centre 540 and zoom 4 give panX = -(54 - 540) × 4 = 1944.
     */
    private void centerCropCornerInView(boolean topLeft) {
        float cornerX = topLeft ? cropRect.left : cropRect.right;
        float cornerY = topLeft ? cropRect.top : cropRect.bottom;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        panX = -((cornerX - centerX) * zoom);
        panY = -((cornerY - centerY) * zoom);
    }

    /**
     * Keeps the content point under the pinch focus at the same screen position across the zoom
     * change. The focus is mapped to content with the old zoom and pan, projected again with
     * newZoom, and pan absorbs the difference.
     */
    private void adjustPanForZoom(float newZoom, float focusX, float focusY) {
        float[] contentPoint = new float[2];
        screenToContent(focusX, focusY, contentPoint);

        float viewCenterX = getWidth() / 2f;
        float viewCenterY = getHeight() / 2f;
        float targetScreenX = (contentPoint[0] - viewCenterX) * newZoom + viewCenterX;
        float targetScreenY = (contentPoint[1] - viewCenterY) * newZoom + viewCenterY;

        panX = focusX - targetScreenX;
        panY = focusY - targetScreenY;
    }

    /**
     * Bitmap pixels reach the screen by a scale of baseScale × zoom and a translation to the
     * screen position of the fitted image's top-left corner, which matches contentToScreen for
     * every pixel.
     */
    private void applyTransform() {
        if (bitmap == null || baseImageRect.isEmpty()) {
            return;
        }
        float scaleX = (baseImageRect.width() / bitmap.getWidth()) * zoom;
        float scaleY = (baseImageRect.height() / bitmap.getHeight()) * zoom;

        float[] origin = new float[2];
        contentToScreen(baseImageRect.left, baseImageRect.top, origin);

        drawMatrix.reset();
        drawMatrix.postScale(scaleX, scaleY);
        drawMatrix.postTranslate(origin[0], origin[1]);
        // The crop overlay depends on the same zoom and pan, so it is refreshed and the view
        // redrawn together with the image.
        imageView.setImageMatrix(drawMatrix);
        updateScreenCropRect();
        invalidate();
    }

    /**
     * Zooms about the view centre and then adds pan. screenToContent is its exact inverse, and
     * zoom is always at least 1, so that division never divides by zero.
     */
    private void contentToScreen(float contentX, float contentY, float[] outScreen) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        outScreen[0] = (contentX - centerX) * zoom + centerX + panX;
        outScreen[1] = (contentY - centerY) * zoom + centerY + panY;
    }

    private void screenToContent(float screenX, float screenY, float[] outContent) {
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        outContent[0] = (screenX - centerX - panX) / zoom + centerX;
        outContent[1] = (screenY - centerY - panY) / zoom + centerY;
    }

    /**
     * Maps all four corners and takes their minimum and maximum, so the screen rectangle stays
     * ordered.
     */
    private void updateScreenCropRect() {
        float[] topLeft = new float[2];
        float[] topRight = new float[2];
        float[] bottomLeft = new float[2];
        float[] bottomRight = new float[2];
        contentToScreen(cropRect.left, cropRect.top, topLeft);
        contentToScreen(cropRect.right, cropRect.top, topRight);
        contentToScreen(cropRect.left, cropRect.bottom, bottomLeft);
        contentToScreen(cropRect.right, cropRect.bottom, bottomRight);

        float left = Math.min(Math.min(topLeft[0], topRight[0]), Math.min(bottomLeft[0], bottomRight[0]));
        float top = Math.min(Math.min(topLeft[1], topRight[1]), Math.min(bottomLeft[1], bottomRight[1]));
        float right = Math.max(Math.max(topLeft[0], topRight[0]), Math.max(bottomLeft[0], bottomRight[0]));
        float bottom = Math.max(Math.max(topLeft[1], topRight[1]), Math.max(bottomLeft[1], bottomRight[1]));
        screenCropRect.set(left, top, right, bottom);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children draw first, so the overlay lands on top of the image.
        super.dispatchDraw(canvas);
        drawCropOverlay(canvas);
    }

    private void drawCropOverlay(Canvas canvas) {
        if (screenCropRect.isEmpty()) {
            return;
        }
        // Dim and clear are drawn into a separate layer so CLEAR removes only the dim inside the
        // frame; drawn straight onto the canvas, it would also erase the image beneath.
        int save = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(screenCropRect, clearPaint);
        canvas.restoreToCount(save);
        // The border is drawn after the layer is restored, so it sits over both the dim and the
        // image.
        drawCropBorder(canvas);
    }

    private void drawCropBorder(Canvas canvas) {
        float left = screenCropRect.left;
        float top = screenCropRect.top;
        float right = screenCropRect.right;
        float bottom = screenCropRect.bottom;
        float centerX = screenCropRect.centerX();
        float centerY = screenCropRect.centerY();
        // Corner marks grow with zoom, so 22 dp becomes 88 dp at zoom 4.
        float len = cornerLenPx * zoom;

        canvas.drawLine(left, top, left + len, top, borderPaint);
        canvas.drawLine(left, top, left, top + len, borderPaint);
        canvas.drawLine(right, top, right - len, top, borderPaint);
        canvas.drawLine(right, top, right, top + len, borderPaint);
        canvas.drawLine(left, bottom, left + len, bottom, borderPaint);
        canvas.drawLine(left, bottom, left, bottom - len, borderPaint);
        canvas.drawLine(right, bottom, right - len, bottom, borderPaint);
        canvas.drawLine(right, bottom, right, bottom - len, borderPaint);

        // Edge-midpoint marks reach 45% of the corner length on each side of the edge's centre.
        float midLen = len * 0.45f;
        canvas.drawLine(centerX - midLen, top, centerX + midLen, top, borderPaint);
        canvas.drawLine(centerX - midLen, bottom, centerX + midLen, bottom, borderPaint);
        canvas.drawLine(left, centerY - midLen, left, centerY + midLen, borderPaint);
        canvas.drawLine(right, centerY - midLen, right, centerY + midLen, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event. While a pinch is in progress the event is consumed here,
        // so no corner is resized and the touch mode does not change mid-pinch.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (scaleDetector.isInProgress()) {
            return true;
        }

        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // detectTouchMode falls back to PAN, so every down is consumed and the view keeps
                // receiving the gesture.
                touchMode = detectTouchMode(x, y);
                lastTouchX = x;
                lastTouchY = y;
                return touchMode != TouchMode.NONE;
            case MotionEvent.ACTION_MOVE:
                // The gesture detector's onScroll does the panning; this only consumes the event.
                if (touchMode == TouchMode.PAN) {
                    return true;
                }
                if (touchMode == TouchMode.NONE) {
                    return false;
                }
                // The frame edge jumps to the finger's position in content space, not by a delta
                // from the last touch.
                resizeCropInContentSpace(touchMode, x, y);
                lastTouchX = x;
                lastTouchY = y;
                applyTransform();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchMode = TouchMode.NONE;
                return true;
            // Other actions, such as extra pointers going down or up, fall through to the
            // FrameLayout handling.
            default:
                return super.onTouchEvent(event);
        }
    }

    private TouchMode detectTouchMode(float x, float y) {
        // Refreshed first so the hit tests use the current zoom and pan. Corners are tested in the
        // order top-left, top-right, bottom-left, bottom-right, so on a small frame with
        // overlapping handles the earlier one wins; a touch anywhere else starts a pan.
        updateScreenCropRect();
        float left = screenCropRect.left;
        float top = screenCropRect.top;
        float right = screenCropRect.right;
        float bottom = screenCropRect.bottom;

        if (isNear(x, y, left, top)) {
            return TouchMode.RESIZE_TL;
        }
        if (isNear(x, y, right, top)) {
            return TouchMode.RESIZE_TR;
        }
        if (isNear(x, y, left, bottom)) {
            return TouchMode.RESIZE_BL;
        }
        if (isNear(x, y, right, bottom)) {
            return TouchMode.RESIZE_BR;
        }
        return TouchMode.PAN;
    }

    private boolean isNear(float x, float y, float targetX, float targetY) {
        float dx = x - targetX;
        float dy = y - targetY;
        // The handle radius grows only past zoom 2: at zoom 4, a 28 dp radius becomes 56 dp.
        float scale = Math.max(1f, zoom * 0.5f);
        float slop = handleRadiusPx * scale;
        return dx * dx + dy * dy <= slop * slop;
    }

    /**
     * Moves the two edges of the dragged corner to the finger, then enforces a minimum size and
     * keeps the frame inside the fitted image; the opposite edges stay put unless clamping moves
     * them.
     */
    private void resizeCropInContentSpace(TouchMode mode, float screenX, float screenY) {
        float[] content = new float[2];
        screenToContent(screenX, screenY, content);
        float left = cropRect.left;
        float top = cropRect.top;
        float right = cropRect.right;
        float bottom = cropRect.bottom;

        switch (mode) {
            case RESIZE_TL:
                left = content[0];
                top = content[1];
                break;
            case RESIZE_TR:
                right = content[0];
                top = content[1];
                break;
            case RESIZE_BL:
                left = content[0];
                bottom = content[1];
                break;
            case RESIZE_BR:
                right = content[0];
                bottom = content[1];
                break;
            default:
                return;
        }

        // Dividing by zoom keeps the minimum at 64 dp on screen. Example: density 3 and zoom 4
        // give 192 px / 4 = 48 content px.
        float minSize = minCropSizePx / zoom;
        float minW = minSize;
        float minH = minSize;
        // A frame that is too narrow, or whose edges have crossed, is widened by moving the
        // dragged edge back away from the fixed one.
        if (right - left < minW) {
            if (mode == TouchMode.RESIZE_TL || mode == TouchMode.RESIZE_BL) {
                left = right - minW;
            } else {
                right = left + minW;
            }
        }
        if (bottom - top < minH) {
            if (mode == TouchMode.RESIZE_TL || mode == TouchMode.RESIZE_TR) {
                top = bottom - minH;
            } else {
                bottom = top + minH;
            }
        }

        // Left and top are clamped first, so right and bottom can be held at least the minimum
        // beyond them while staying inside baseImageRect.
        left = clamp(left, baseImageRect.left, baseImageRect.right - minW);
        top = clamp(top, baseImageRect.top, baseImageRect.bottom - minH);
        right = clamp(right, left + minW, baseImageRect.right);
        bottom = clamp(bottom, top + minH, baseImageRect.bottom);
        cropRect.set(left, top, right, bottom);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * NONE between gestures, PAN for drags that start away from the corners, and one RESIZE mode
     * for each corner of the crop frame.
     */
    private enum TouchMode {
        NONE,
        PAN,
        RESIZE_TL,
        RESIZE_TR,
        RESIZE_BL,
        RESIZE_BR
    }
}
