/*
 * Opens the custom highlight colour sheet over a bead mode screen and checks that the hex field,
 * channel fields, sliders, spectrum grid and preset swatches all show the same colour. It also
 * checks that only the confirm button reports a colour to the callback. Saved presets live in a
 * static session list on ColorPickerPresetStore. The test expects a preset added in one sheet to
 * show up in the next, and tearDown() empties that list through reflection.
 */
package com.lorveno.ledbeadstudio.ui.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bead_mode.BeadModeActivity;
import com.lorveno.ledbeadstudio.bead_mode.BeadModeIntent;
import com.lorveno.ledbeadstudio.bead_mode.CustomHighlightColorDialog;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectStore;
import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The RGB picker panel in the custom highlight sheet: every input keeps the others in step. */
@RunWith(RobolectricTestRunner.class)
public class AppRgbColorPickerTest {

    /**
     * Provides the context for saving the project that the bead mode screen opens.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // SESSION_USER is private and static, so it is reached through reflection and cleared to
        // stop added presets leaking into other tests.
        Field presets = ColorPickerPresetStore.class.getDeclaredField("SESSION_USER");
        presets.setAccessible(true);
        ((List<?>) presets.get(null)).clear();
    }

    private static String text(Dialog sheet, int id) {
        return ((EditText) sheet.findViewById(id)).getText().toString();
    }

    /**
     * Sends a down and an up at the same point and time: a tap with no movement.
     */
    private static void tap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static int count(Dialog sheet, int rowId) {
        return ((ViewGroup) sheet.findViewById(rowId)).getChildCount();
    }

    @Test
    public void fieldsSlidersHexGridAndPresetsStayInStepAndOnlyConfirmReports() throws Exception {
        // A 1 x 1 project is saved only so that BeadModeActivity has something to open and can
        // host the sheet.
        String id = BeadProjectStore.saveNew(app, new BeadPattern(1, 1, new int[] {0}),
                MardPaletteId.ALL_291).id;
        BeadModeActivity activity = Robolectric.buildActivity(BeadModeActivity.class,
                BeadModeIntent.create(app, id)).setup().get();
        List<Integer> confirmed = new ArrayList<>();
        // 0x8090EE90 has alpha 0x80 and RGB 90EE90, so red is 0x90 = 144 and green is 0xEE = 238.
        CustomHighlightColorDialog.show(activity, 0x8090EE90, confirmed::add);
        ShadowLooper.idleMainLooper();
        Dialog sheet = ShadowDialog.getLatestDialog();

        // Alpha is dropped; every field shows the colour.
        assertEquals("90EE90", text(sheet, R.id.et_hex));
        assertEquals("144", text(sheet, R.id.et_red));
        assertEquals(238, ((SeekBar) sheet.findViewById(R.id.seek_green)).getProgress());

        // A channel field is clamped and written back.
        ((EditText) sheet.findViewById(R.id.et_green)).setText("300");
        assertEquals("255", text(sheet, R.id.et_green));
        assertEquals("90FF90", text(sheet, R.id.et_hex));
        // Typing keeps the cursor, and a cleared field stays empty (it reads 0).
        EditText green = sheet.findViewById(R.id.et_green);
        green.getText().clear();
        assertEquals("", text(sheet, R.id.et_green));
        // Each digit is inserted at the cursor, so "1" then "2" gives "12". Green 12 is 0x0C,
        // which makes the hex 900C90.
        green.getText().insert(green.getSelectionStart(), "1");
        green.getText().insert(green.getSelectionStart(), "2");
        assertEquals("12", text(sheet, R.id.et_green));
        assertEquals("900C90", text(sheet, R.id.et_hex));

        // Six hex digits set the sliders; a partial entry changes nothing.
        EditText hex = sheet.findViewById(R.id.et_hex);
        // 12AB34 sets green to 0xAB = 171 and blue to 0x34 = 52. The partial "12A" afterwards
        // leaves red at 0x12 = 18.
        hex.setText("12AB34");
        assertEquals(0xAB, ((SeekBar) sheet.findViewById(R.id.seek_green)).getProgress());
        assertEquals("52", text(sheet, R.id.et_blue));
        hex.setText("12A");
        assertEquals("18", text(sheet, R.id.et_red));

        // Dragging a slider to its start.
        SeekBar blue = sheet.findViewById(R.id.seek_blue);
        // A tap at the slider's left edge sets blue to 0, so the hex becomes 12AB00.
        tap(blue, 0, blue.getHeight() / 2f);
        assertEquals("12AB00", text(sheet, R.id.et_hex));

        // The spectrum grid's top-left cell is white.
        tap(sheet.findViewById(R.id.view_spectrum_grid), 3, 3);
        assertEquals("FFFFFF", text(sheet, R.id.et_hex));

        // Six built-in presets in two rows; a new colour is added once, a swatch tap picks it.
        assertEquals(3, count(sheet, R.id.layout_saved_colors_row1));
        assertEquals(3, count(sheet, R.id.layout_saved_colors_row2));
        // Added twice, but the row grows by only one, so a colour that is already present is not
        // added again. The new swatch goes into row 1.
        sheet.findViewById(R.id.btn_add_preset_color).performClick();
        sheet.findViewById(R.id.btn_add_preset_color).performClick();
        assertEquals(4, count(sheet, R.id.layout_saved_colors_row1));
        assertEquals(3, count(sheet, R.id.layout_saved_colors_row2));
        ((ViewGroup) sheet.findViewById(R.id.layout_saved_colors_row1)).getChildAt(0).performClick();
        assertEquals("9ECE9A", text(sheet, R.id.et_hex));
        // Changes made inside the sheet report nothing until confirm is pressed.
        assertTrue(confirmed.isEmpty());

        sheet.findViewById(R.id.btn_picker_confirm).performClick();
        // The reported colour is opaque (alpha FF).
        assertEquals(List.of(0xFF9ECE9A), confirmed);
        assertFalse(sheet.isShowing());

        CustomHighlightColorDialog.show(activity, 0xFF000000, confirmed::add);
        Dialog second = ShadowDialog.getLatestDialog();
        // A new sheet still shows four swatches in row 1, because the added preset stays in the
        // session list.
        assertEquals(4, count(second, R.id.layout_saved_colors_row1));
        second.findViewById(R.id.btn_picker_close).performClick();
        assertFalse(second.isShowing());
        // Closing reports nothing, so only the first confirm is recorded.
        assertEquals(1, confirmed.size());
    }
}
