package com.lorveno.ledbeadstudio.free_create;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Shared helpers for the free-create tests: touches on canvas cells and the colours it draws. */
public final class FreeCreateTestSupport {

    private FreeCreateTestSupport() {
    }

    /** Centre of a cell in view coordinates at zoom 1 with no pan, as the canvas lays it out. */
    static float[] cellCentre(View canvas, int cols, int rows, int col, int row) {
        float w = canvas.getWidth() - canvas.getPaddingLeft() - canvas.getPaddingRight();
        float h = canvas.getHeight() - canvas.getPaddingTop() - canvas.getPaddingBottom();
        float size = Math.min(w / cols, h / rows);
        float left = canvas.getPaddingLeft() + (w - size * cols) / 2f;
        float top = canvas.getPaddingTop() + (h - size * rows) / 2f;
        return new float[]{left + (col + 0.5f) * size, top + (row + 0.5f) * size};
    }

    /** Touches down on the first cell, moves through the others and lifts on the last. */
    static void touch(View canvas, int cols, int rows, int... colRowPairs) {
        // A second touch down soon after the last one would start the quick-scale gesture.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < colRowPairs.length; i += 2) {
            float[] p = cellCentre(canvas, cols, rows, colRowPairs[i], colRowPairs[i + 1]);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, action, p[0], p[1], 0));
            if (i + 2 >= colRowPairs.length) {
                canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, p[0], p[1], 0));
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Sends one touch event with a finger (ids 0, 1, ...) at each of the given view points. */
    static void send(View canvas, int action, float[]... points) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int i = 0; i < points.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = points[i][0];
            coords[i].y = points[i][1];
        }
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, action, points.length, properties, coords,
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0));
    }

    /** Colours the canvas fills its visible cells with, row by row (dimmed cells keep alpha 72). */
    public static List<Integer> drawnCells(View canvas) {
        List<Integer> cells = new ArrayList<>();
        canvas.draw(new RecordingCanvas(cells, null));
        return cells;
    }

    /** Number of codes the canvas writes into its cells. */
    public static int drawnTexts(View canvas) {
        List<String> texts = new ArrayList<>();
        canvas.draw(new RecordingCanvas(new ArrayList<>(), texts));
        return texts.size();
    }

    /** The code labels of a colour row (brush or used colours), in order. */
    static List<String> rowCodes(ViewGroup row) {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < row.getChildCount(); i++) {
            codes.add(((TextView) row.getChildAt(i).findViewById(
                    com.lorveno.ledbeadstudio.R.id.tv_color_code)).getText().toString());
        }
        return codes;
    }

    private static final class RecordingCanvas extends Canvas {
        private final List<Integer> cells;
        private final List<String> texts;

        RecordingCanvas(List<Integer> cells, List<String> texts) {
            this.cells = cells;
            this.texts = texts;
        }

        @Override
        public void drawRect(RectF rect, Paint paint) {
            // Cell fills only: the grid lines are strokes and the dimming overlay is 0xAAFFFFFF.
            if (paint.getStyle() == Paint.Style.FILL && paint.getColor() != 0xAAFFFFFF) {
                cells.add(paint.getColor());
            }
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            if (texts != null) {
                texts.add(text);
            }
        }
    }
}
