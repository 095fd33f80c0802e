package com.lorveno.ledbeadstudio.import_pattern;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectMeta;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectStore;
import com.lorveno.ledbeadstudio.bitmap.QoiTestDecoder;
import com.lorveno.ledbeadstudio.free_create.FreeCreateActivity;
import com.lorveno.ledbeadstudio.free_create.FreeCreateIntent;
import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColors;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;
import com.lorveno.ledbeadstudio.mard.MardPalettes;
import com.lorveno.ledbeadstudio.standin.BeadPadStandIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PatternResultActivityTest {

    /**
     * The code written for a cell that has no bead.
     */
    private static final int E = PatternColorCode.EMPTY;
    /** 3 x 2 with one empty cell: 4 colours, 5 beads. */
    private static final BeadPattern RECOGNISED = new BeadPattern(3, 2, new int[] {
            code(MardColorCode.COLOR_A10), code(MardColorCode.COLOR_A10), code(MardColorCode.COLOR_ZG3),
            code(MardColorCode.COLOR_H1), E, code(MardColorCode.COLOR_C3)});

    /**
     * Also serves as the context for the project store, so every save in a test goes to the
     * Robolectric app's storage.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<PatternResultActivity> controller;
    private PatternResultActivity activity;
    /**
     * Only set by the pad test; tearDown() checks it for null before removing it.
     */
    private BeadPadStandIn pad;

    @After
    public void tearDown() {
        PatternRecognitionResultStore.clear();
        if (pad != null) {
            pad.uninstall();
        }
    }

    @Test
    public void showsSummaryAndStats_andPaletteChipsRemap() {
        launch(PatternRecognitionResult.fromRecognition(RECOGNISED));
        // Four distinct colours and five beads, because the empty cell is not counted. The first
        // stat is A10, which appears twice.
        assertEquals(app.getString(R.string.import_pattern_color_summary, 4, 5), text(R.id.tv_color_summary));
        assertEquals(Arrays.asList("A10", "ZG3", "H1", "C3"), statCodes());
        assertEquals("2", ((TextView) grid().getChildAt(0).findViewById(R.id.tv_color_count)).getText());

        // Choosing the A1 palette remaps each recognised colour into that kit, so every stat code
        // must belong to it. The colour count can shrink when colours merge, but the bead count
        // stays at 5.
        activity.findViewById(R.id.chip_color_a1).performClick();
        ShadowLooper.idleMainLooper();
        List<MardColorCode> kit = Arrays.asList(MardPalettes.get(MardPaletteId.A1_24));
        List<String> remapped = statCodes();
        for (String code : remapped) {
            assertTrue(code, kit.contains(MardColorCode.fromCode(code)));
        }
        assertEquals(app.getString(R.string.import_pattern_color_summary, remapped.size(), 5),
                text(R.id.tv_color_summary));

        // Switching back maps from the recognised grid again, not from the A1 colours.
        activity.findViewById(R.id.chip_color_all).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("A10", "ZG3", "H1", "C3"), statCodes());

        // Rotated, the screen keeps the stored result with its palette card.
        controller.recreate();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_color_package).getVisibility());
        assertEquals(Arrays.asList("A10", "ZG3", "H1", "C3"), statCodes());
    }

    @Test
    public void resultFromIntentOnlyHasNoPaletteCard_andBadExtrasFinish() {
        // Built from the intent alone, with nothing in the store, so the palette card must be
        // hidden.
        activity = Robolectric.buildActivity(PatternResultActivity.class,
                PatternResultIntent.createLaunchIntent(app, RECOGNISED)).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.card_color_package).getVisibility());
        assertEquals(app.getString(R.string.import_pattern_color_summary, 4, 5), text(R.id.tv_color_summary));

        // Overwriting the width with 4 makes the extras disagree with the 3 x 2 pattern. The
        // screen must then toast the failure and finish.
        Intent bad = PatternResultIntent.createLaunchIntent(app, RECOGNISED)
                .putExtra(PatternResultIntent.EXTRA_WIDTH, 4);
        activity = Robolectric.buildActivity(PatternResultActivity.class, bad).setup().get();
        assertTrue(activity.isFinishing());
        assertEquals(app.getString(R.string.import_pattern_recognition_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveStoresPatternUnderTypedName() throws Exception {
        launch(PatternRecognitionResult.fromRecognition(RECOGNISED));
        activity.findViewById(R.id.btn_save).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = findEditText(dialog.getWindow().getDecorView());
        // The name field is filled in with the default project name and a number.
        assertEquals(app.getString(R.string.bead_project_default_name) + " 1", name.getText().toString());
        name.setText("Chart one");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Saving completes asynchronously, so the loop waits until the project list is non-empty
        // and a toast has appeared, failing after 10 s.
        long deadline = SystemClock.uptimeMillis() + 10_000;
        while (BeadProjectStore.list(app).isEmpty() || ShadowToast.getLatestToast() == null) {
            assertTrue(SystemClock.uptimeMillis() < deadline);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(app.getString(R.string.free_create_saved_as, "Chart one"), ShadowToast.getTextOfLatestToast());
        BeadProjectMeta meta = BeadProjectStore.list(app).get(0);
        assertEquals("Chart one", meta.name);
        // The saved pattern keeps the recognised codes, with no palette remap.
        assertArrayEquals(RECOGNISED.codes, BeadProjectStore.load(app, meta.id).pattern.codes);
    }

    @Test
    public void resultIsPushedToConnectedPad() {
        // Installs a simulated pad that the app can connect to, and tearDown() removes it.
        pad = BeadPadStandIn.install("BeadPad52");
        pad.connectApp(app);
        launch(PatternRecognitionResult.fromRecognition(RECOGNISED));
        // Waits up to 10 s for the screen to upload the pattern as a QOI image.
        byte[] upload = pad.awaitFile("map3.qoi", 10_000);
        QoiTestDecoder image = QoiTestDecoder.decode(upload);
        assertEquals(3, image.width);
        assertEquals(2, image.height);
        // Index 2 is row 0, column 2, which holds ZG3. Index 4 is the empty cell, which is sent as
        // opaque black.
        assertEquals(MardColors.getArgb(MardColorCode.COLOR_ZG3), image.argb[2]);
        assertEquals(0xFF000000, image.argb[4]);
    }

    @Test
    public void editOpensEditorWithShownPatternAndPalette() {
        launch(PatternRecognitionResult.fromRecognition(RECOGNISED));
        activity.findViewById(R.id.chip_color_a1).performClick();
        activity.findViewById(R.id.btn_edit).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(FreeCreateActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(MardPaletteId.A1_24, FreeCreateIntent.parsePaletteId(editor));
        // The editor gets the pattern remapped to the chosen palette, not the raw recognised
        // codes.
        assertArrayEquals(PatternPaletteRemapper.remap(RECOGNISED, MardPaletteId.A1_24).codes,
                FreeCreateIntent.parseInitialPattern(editor).codes);
    }

    private void launch(PatternRecognitionResult result) {
        PatternRecognitionResultStore.set(result);
        controller = Robolectric.buildActivity(PatternResultActivity.class,
                PatternResultIntent.createLaunchIntent(app, result)).setup();
        activity = controller.get();
        ShadowLooper.idleMainLooper();
    }

    private GridLayout grid() {
        return activity.findViewById(R.id.layout_color_stats);
    }

    private List<String> statCodes() {
        List<String> codes = new ArrayList<>();
        for (int i = 0; i < grid().getChildCount(); i++) {
            codes.add(((TextView) grid().getChildAt(i).findViewById(R.id.tv_color_code)).getText().toString());
        }
        return codes;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Searches the view tree depth-first and returns the first EditText it finds, or null if there
     * is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEditText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int code(MardColorCode color) {
        return PatternColorCode.fromMard(color);
    }
}
