/*
 * Drives the pattern import screen through Robolectric: picking an image from the gallery,
 * cropping it, setting the grid size and running recognition on a generated bead chart. Each test
 * starts a fresh activity with start(), and images go in through pick(), which answers the picker
 * intent the screen launched. The screen's step is read from the ViewFlipper's displayed child and
 * compared with the view model's step constants. Recognition runs off the main thread, so the
 * recognition test pumps the main looper until the result screen is started. Its result is read
 * back from the static PatternRecognitionResultStore, which tearDown() empties after each test.
 */
package com.lorveno.ledbeadstudio.import_pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.lifecycle.ViewModelProvider;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImportPatternActivityTest {

    /**
     * Kept beside the activity so a test can call recreate() and then fetch the new instance from
     * it.
     */
    private ActivityController<ImportPatternActivity> controller;
    private ImportPatternActivity activity;

    @After
    public void tearDown() {
        // The store is static and outlives each test, so a result left here would be seen by the
        // next test.
        PatternRecognitionResultStore.clear();
    }

    @Test
    public void galleryPickOpensCropStep_andUnreadableImageStays() throws IOException {
        start();
        activity.findViewById(R.id.btn_pick_gallery).performClick();
        // The picker is started for a result, so it has to be taken from the for-result queue to
        // be answered later.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());

        // missing.png is never written, so decoding fails; the screen must toast and stay on the
        // select step.
        deliverPick(picker, Uri.fromFile(new File(activity.getCacheDir(), "missing.png")));
        assertEquals(getString(R.string.import_pattern_need_image), ShadowToast.getTextOfLatestToast());
        assertEquals(ImportPatternViewModel.STEP_SELECT, displayedStep());

        pick(Uri.fromFile(blankPng(300, 200)));
        assertEquals(ImportPatternViewModel.STEP_CROP, displayedStep());
    }

    @Test
    public void cropStepStoresPartialAndWholeCrops() throws IOException {
        start();
        pick(Uri.fromFile(blankPng(300, 200)));
        ImportPatternViewModel viewModel = new ViewModelProvider(activity).get(ImportPatternViewModel.class);
        Bitmap source = viewModel.getSourceBitmap();

        // Zoomed onto the top-left corner, the corner is dragged past the image edge.
        activity.findViewById(R.id.btn_crop_top_left).performClick();
        View crop = activity.findViewById(R.id.pattern_crop_view);
        // Drags from the middle of the zoomed view to its top-left corner, which lies past the
        // image's edge.
        drag(crop, crop.getWidth() / 2f, crop.getHeight() / 2f, 0, 0);
        activity.findViewById(R.id.btn_step2_next).performClick();
        assertEquals(ImportPatternViewModel.STEP_GRID, displayedStep());
        Bitmap partial = viewModel.getCroppedBitmap();
        // 285 x 190 is 95% of the 300 x 200 source on each axis.
        assertEquals(285, partial.getWidth());
        assertEquals(190, partial.getHeight());

        activity.findViewById(R.id.btn_step3_prev).performClick();
        assertEquals(ImportPatternViewModel.STEP_CROP, displayedStep());
        cropWholeImage(source);
        // The new crop replaces the partial one, and the old bitmap is recycled rather than kept.
        assertTrue(partial.isRecycled());
        assertEquals(300, viewModel.getCroppedBitmap().getWidth());
        assertEquals(200, viewModel.getCroppedBitmap().getHeight());

        // Storing the same whole-image crop again must leave both bitmaps usable.
        activity.findViewById(R.id.btn_step3_prev).performClick();
        activity.findViewById(R.id.btn_step2_next).performClick();
        assertFalse(viewModel.getCroppedBitmap().isRecycled());
        assertFalse(source.isRecycled());
    }

    @Test
    public void goingOnWithoutImageOrCropAsksForCrop() {
        start();
        // With no image picked, the next button must not leave the select step.
        activity.findViewById(R.id.btn_step2_next).performClick();
        assertEquals(getString(R.string.import_pattern_need_crop), ShadowToast.getTextOfLatestToast());
        assertEquals(ImportPatternViewModel.STEP_SELECT, displayedStep());
        // Cleared so the next assertion can only pass on a toast raised by the recognition button.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_start_recognition).performClick();
        assertEquals(getString(R.string.import_pattern_need_crop), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void recognitionReadsPrintedCodesOfChart() throws Exception {
        // Six codes laid out as 3 columns by 2 rows, 96 px per cell.
        MardColorCode[] chart = {
                MardColorCode.COLOR_A10, MardColorCode.COLOR_ZG3, MardColorCode.COLOR_H1,
                MardColorCode.COLOR_B12, MardColorCode.COLOR_E9, MardColorCode.COLOR_H7};
        start();
        pick(Uri.fromFile(chartPng(chart, 3, 2, 96)));
        ImportPatternViewModel viewModel = new ViewModelProvider(activity).get(ImportPatternViewModel.class);
        cropWholeImage(viewModel.getSourceBitmap());

        ((EditText) activity.findViewById(R.id.et_cols)).setText("4");
        activity.findViewById(R.id.btn_cols_minus).performClick();
        ((EditText) activity.findViewById(R.id.et_rows)).setText("1");
        activity.findViewById(R.id.btn_rows_plus).performClick();
        assertEquals("3", ((EditText) activity.findViewById(R.id.et_cols)).getText().toString());
        assertEquals(activity.getString(R.string.import_pattern_grid_size, 3, 2),
                ((TextView) activity.findViewById(R.id.tv_grid_size)).getText().toString());

        activity.findViewById(R.id.btn_start_recognition).performClick();
        // Rotated mid-run: the new screen shows the progress, then opens the result and closes.
        controller.recreate();
        activity = controller.get();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertNotNull(progress.findViewById(R.id.progress_recognition));

        Intent result = null;
        // Recognition runs off the main thread, so the loop idles the main looper to run posted
        // callbacks, then sleeps 100 ms between checks, for up to 120 s.
        long deadline = SystemClock.uptimeMillis() + 120_000;
        while (result == null) {
            ShadowLooper.idleMainLooper();
            result = shadowOf(activity).getNextStartedActivity();
            if (result == null) {
                assertTrue("recognition timed out", SystemClock.uptimeMillis() < deadline);
                Thread.sleep(100);
            }
        }
        assertEquals(PatternResultActivity.class.getName(), result.getComponent().getClassName());
        assertFalse(progress.isShowing());
        assertTrue(activity.isFinishing());
        int[] expected = new int[chart.length];
        for (int i = 0; i < chart.length; i++) {
            // The recognised codes are expected in the chart's row-major order, each converted to
            // the pattern's own colour code.
            expected[i] = PatternColorCode.fromMard(chart[i]);
        }
        assertArrayEquals(expected, PatternRecognitionResultStore.peek().analysisPattern.codes);
    }

    private void start() {
        controller = Robolectric.buildActivity(ImportPatternActivity.class).setup();
        activity = controller.get();
        // Runs work posted during setup before the test touches any views.
        ShadowLooper.idleMainLooper();
    }

    private void pick(Uri uri) {
        activity.findViewById(R.id.btn_pick_gallery).performClick();
        // The picker intent also sits in the plain started-activity queue; taking it here keeps
        // later getNextStartedActivity calls from returning it in place of the result screen.
        shadowOf(activity).getNextStartedActivity();
        deliverPick(shadowOf(activity).getNextStartedActivityForResult().intent, uri);
    }

    private void deliverPick(Intent picker, Uri uri) {
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        // Lets the screen finish loading the picked image before the test checks its step.
        ShadowLooper.idleMainLooper();
    }

    /** Drags the crop frame's corners past the image's edges at zoom 1, then goes on to step 3. */
    private void cropWholeImage(Bitmap source) {
        activity.findViewById(R.id.btn_crop_full).performClick();
        View crop = activity.findViewById(R.id.pattern_crop_view);
        // The source is fitted into the view by the smaller scale and centred, and each grab point
        // is 5% of the drawn size inside an image corner. For example, a 600 x 400 view with a 300
        // x 200 source gives scale 2 and left = top = 0, so the drags start at (30, 20) and (570,
        // 380).
        float scale = Math.min((float) crop.getWidth() / source.getWidth(),
                (float) crop.getHeight() / source.getHeight());
        float left = (crop.getWidth() - source.getWidth() * scale) / 2f;
        float top = (crop.getHeight() - source.getHeight() * scale) / 2f;
        float insetX = source.getWidth() * scale * 0.05f;
        float insetY = source.getHeight() * scale * 0.05f;
        drag(crop, left + insetX, top + insetY, 0, 0);
        drag(crop, crop.getWidth() - left - insetX, crop.getHeight() - top - insetY,
                crop.getWidth(), crop.getHeight());
        activity.findViewById(R.id.btn_step2_next).performClick();
    }

    /**
     * Sends down, move and up events 10 ms apart, as one drag gesture with a single move.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    private int displayedStep() {
        return ((ViewFlipper) activity.findViewById(R.id.step_flipper)).getDisplayedChild();
    }

    private static String getString(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static File blankPng(int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "blank.png");
        // A new TYPE_INT_RGB image is all black. Every call writes to the same file name, so each
        // call replaces the previous image.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** A bead chart: each cell filled with its MARD colour and its code printed in the middle. */
    private static File chartPng(MardColorCode[] codes, int cols, int rows, int cell) throws IOException {
        Bitmap chart = Bitmap.createBitmap(cols * cell, rows * cell, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(chart);
        Paint fill = new Paint();
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        text.setTextSize(cell * 0.32f);
        text.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < codes.length; i++) {
            // Cells are filled in row-major order: with 3 columns, index 4 sits at column 1, row
            // 1, so x = y = 96.
            int x = i % cols * cell;
            int y = i / cols * cell;
            fill.setColor(MardColors.getArgb(codes[i]));
            canvas.drawRect(x, y, x + cell, y + cell, fill);
            text.setColor(PatternColorUi.readableTextColor(fill.getColor()));
            // ascent is negative and descent positive, so subtracting half their sum puts the
            // baseline where the text appears centred vertically in the cell.
            canvas.drawText(codes[i].code(), x + cell / 2f,
                    y + cell / 2f - (text.ascent() + text.descent()) / 2f, text);
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chart.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the chart colours reach the recognizer unchanged.
            chart.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
