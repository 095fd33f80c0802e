/*
 * Exercises FreeCreateActivity and ColorPickerActivity under Robolectric by tapping and dragging
 * on the canvas through FreeCreateTestSupport. The tests then read what the canvas drew: one
 * colour per visible cell, with WHITE for an empty cell, and the number of code labels. They cover
 * the drawing tools and their undo history, multi-touch strokes, adding brush colours through the
 * picker, the used-colours menu, saving to BeadProjectStore and opening an imported pattern. UI
 * changes land after ShadowLooper.idleMainLooper, while saves finish later, so the save tests poll
 * for toasts. The brush row starts as A4, B3, C3, F5 with B3 selected.
 */
package com.lorveno.ledbeadstudio.free_create;

import static com.lorveno.ledbeadstudio.free_create.FreeCreateTestSupport.cellCentre;
import static com.lorveno.ledbeadstudio.free_create.FreeCreateTestSupport.drawnCells;
import static com.lorveno.ledbeadstudio.free_create.FreeCreateTestSupport.drawnTexts;
import static com.lorveno.ledbeadstudio.free_create.FreeCreateTestSupport.rowCodes;
import static com.lorveno.ledbeadstudio.free_create.FreeCreateTestSupport.send;
import static com.lorveno.ledbeadstudio.free_create.FreeCreateTestSupport.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bead_project.BeadProject;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectMeta;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectStore;
import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColors;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FreeCreateActivityTest {

    /**
     * drawnCells reports this colour for an empty cell.
     */
    private static final int WHITE = 0xFFFFFFFF;
    /**
     * ARGB values of the MARD codes the tests paint with, for comparing against drawn cells.
     */
    private static final int A4 = MardColors.getArgb(MardColorCode.COLOR_A4);
    private static final int B3 = MardColors.getArgb(MardColorCode.COLOR_B3);
    private static final int C3 = MardColors.getArgb(MardColorCode.COLOR_C3);

    private FreeCreateActivity open(Intent intent) {
        return Robolectric.buildActivity(FreeCreateActivity.class, intent).setup().get();
    }

    private FreeCreateActivity open(int boardSize) {
        // Opens an empty square board of boardSize by boardSize cells.
        return open(FreeCreateIntent.createEditorIntent(RuntimeEnvironment.getApplication(), boardSize));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idles the main looper so that any work the click posted has run before the test checks
        // the screen.
        ShadowLooper.idleMainLooper();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast().toString();
    }

    private static ViewGroup brushRow(Activity activity) {
        return activity.findViewById(R.id.layout_brush_colors);
    }

    private static ViewGroup usedRow(Activity activity) {
        return activity.findViewById(R.id.layout_used_colors);
    }

    /** Index of the brush colour whose selection ring shows; -1 if none. */
    private static int ringedBrush(Activity activity) {
        // Each brush chip holds a selection ring view; this returns the index of the first chip
        // whose ring is visible.
        ViewGroup row = brushRow(activity);
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i).findViewById(R.id.view_selected_ring).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }

    private static Intent pickedColor(MardColorCode code) {
        // Builds the result ColorPickerActivity returns, with the chosen code passed as its
        // MardColorCode ordinal.
        return new Intent().putExtra(ColorPickerActivity.EXTRA_COLOR_ORDINAL, code.ordinal());
    }

    @Test
    public void drawWithToolsUndoRedoClearAndViewControls() {
        FreeCreateActivity activity = open(32);
        View canvas = activity.findViewById(R.id.canvas_view);
        assertEquals(Collections.nCopies(32 * 32, WHITE), drawnCells(canvas));
        // Index 1 is B3, the default brush.
        assertEquals(1, ringedBrush(activity));

        // Brush (B3 by default): a tap, then a drag from (1,0) to (4,0) that undoes in one step.
        touch(canvas, 32, 32, 0, 0);
        // Together with the tap at (0,0), cells 0 to 4 of the top row are now B3.
        touch(canvas, 32, 32, 1, 0, 4, 0);
        assertEquals(Collections.nCopies(5, B3), drawnCells(canvas).subList(0, 5));
        assertEquals(Arrays.asList("B3"), rowCodes(usedRow(activity)));
        // Undo removes only the drag; the earlier tap stays.
        click(activity, R.id.btn_tool_undo);
        assertEquals(Arrays.asList(B3, WHITE, WHITE, WHITE, WHITE), drawnCells(canvas).subList(0, 5));
        click(activity, R.id.btn_tool_redo);
        assertEquals(Collections.nCopies(5, B3), drawnCells(canvas).subList(0, 5));

        click(activity, R.id.btn_tool_eraser);
        // The eraser empties cell (0,0), which the fill below then covers too.
        touch(canvas, 32, 32, 0, 0);
        assertEquals(WHITE, (int) drawnCells(canvas).get(0));

        // Fill with A4 covers every empty cell and stops at the B3 cells.
        brushRow(activity).getChildAt(0).performClick();
        click(activity, R.id.btn_tool_fill);
        touch(canvas, 32, 32, 10, 10);
        List<Integer> cells = drawnCells(canvas);
        assertEquals(Collections.nCopies(4, B3), cells.subList(1, 5));
        // 32 × 32 = 1024 cells minus the four B3 cells (1,0) to (4,0) gives 1020 A4 cells,
        // including the erased (0,0).
        assertEquals(32 * 32 - 4, Collections.frequency(cells, A4));
        assertEquals(activity.getString(R.string.free_create_used_colors, 2),
                ((TextView) activity.findViewById(R.id.tv_used_colors)).getText().toString());

        click(activity, R.id.btn_tool_picker);
        // The picker tool starts with A4 ringed; picking cell (2,0), which holds B3, moves the
        // ring to index 1.
        assertEquals(0, ringedBrush(activity));
        touch(canvas, 32, 32, 2, 0);
        assertEquals(1, ringedBrush(activity));

        // Codes show only when switched on at this cell size; zooming in leaves fewer cells on screen.
        assertEquals(0, drawnTexts(canvas));
        click(activity, R.id.btn_toggle_codes);
        // With codes on, one label is drawn per cell, which is 1024 at this size.
        assertEquals(32 * 32, drawnTexts(canvas));
        click(activity, R.id.btn_toggle_codes);
        click(activity, R.id.btn_zoom_in);
        assertTrue(drawnCells(canvas).size() < 32 * 32);
        click(activity, R.id.btn_zoom_out);
        assertEquals(32 * 32, drawnCells(canvas).size());

        // Clear is one undo step; five steps in all, then the toasts.
        click(activity, R.id.btn_tool_clear);
        assertEquals(Collections.nCopies(32 * 32, WHITE), drawnCells(canvas));
        click(activity, R.id.btn_tool_undo);
        // cells holds the board as it was after the fill, so undoing the clear restores it
        // exactly.
        assertEquals(cells, drawnCells(canvas));
        // The four remaining steps are the fill, the eraser tap, the drag and the first tap; the
        // picker, the code toggle and zoom added no step.
        for (int i = 0; i < 4; i++) {
            click(activity, R.id.btn_tool_undo);
        }
        assertNull(ShadowToast.getLatestToast());
        assertEquals(Collections.nCopies(32 * 32, WHITE), drawnCells(canvas));
        // A sixth undo finds the history empty and shows the first toast.
        click(activity, R.id.btn_tool_undo);
        assertEquals(activity.getString(R.string.free_create_nothing_to_undo), toast());
        for (int i = 0; i < 5; i++) {
            click(activity, R.id.btn_tool_redo);
        }
        // Redoing all five steps shows no further toast, so the count is still the one from undo.
        assertEquals(1, ShadowToast.shownToastCount());
        click(activity, R.id.btn_tool_redo);
        // After five redos the history ends at the cleared board, so a sixth redo reports that
        // there is nothing to redo.
        assertEquals(activity.getString(R.string.free_create_nothing_to_redo), toast());

        // Pan mode: a drag moves the board (bottom rows leave the screen) and paints nothing.
        click(activity, R.id.btn_tool_brush);
        click(activity, R.id.btn_pan);
        touch(canvas, 32, 32, 5, 5, 5, 20);
        cells = drawnCells(canvas);
        assertTrue(cells.size() < 32 * 32);
        // The board is empty after the redone clear, so any painted cell would fail this.
        assertEquals(Collections.nCopies(cells.size(), WHITE), cells);
    }

    @Test
    public void strokeStartedOffTheGridIsOneUndoStep() {
        FreeCreateActivity activity = open(32);
        View canvas = activity.findViewById(R.id.canvas_view);
        // Down on the padding left of cell (0,0), then a drag over (0,0) to (3,0).
        float[] first = cellCentre(canvas, 32, 32, 0, 0);
        float[] last = cellCentre(canvas, 32, 32, 3, 0);
        // x = 1 lies in the canvas padding left of the first cell, at the height of row 0.
        send(canvas, MotionEvent.ACTION_DOWN, new float[]{1, first[1]});
        send(canvas, MotionEvent.ACTION_MOVE, first);
        // Only the two cell centres are sent; cells (1,0) and (2,0) are painted by filling the gap
        // between move points.
        send(canvas, MotionEvent.ACTION_MOVE, last);
        send(canvas, MotionEvent.ACTION_UP, last);
        assertEquals(Collections.nCopies(4, B3), drawnCells(canvas).subList(0, 4));
        click(activity, R.id.btn_tool_undo);
        // One undo removes every B3 cell, so the whole stroke is a single history step.
        assertEquals(0, Collections.frequency(drawnCells(canvas), B3));
    }

    @Test
    public void strokeGoesOnUnjoinedAfterASecondFingerLifts() {
        FreeCreateActivity activity = open(32);
        View canvas = activity.findViewById(R.id.canvas_view);
        // Painting (0,0), a second finger goes down at (10,10); the first lifts and the second moves.
        float[] first = cellCentre(canvas, 32, 32, 0, 0);
        float[] second = cellCentre(canvas, 32, 32, 10, 10);
        send(canvas, MotionEvent.ACTION_DOWN, first);
        // Pointer index 1 goes down, shifted into the action's pointer-index bits.
        send(canvas, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), first, second);
        // With no index shift this is pointer 0, the first finger, lifting.
        send(canvas, MotionEvent.ACTION_POINTER_UP, first, second);
        send(canvas, MotionEvent.ACTION_MOVE, second);
        send(canvas, MotionEvent.ACTION_UP, second);
        // Only (0,0) and (10,10) are painted, so no line joins the first finger's cell to the
        // second finger's.
        assertEquals(2, Collections.frequency(drawnCells(canvas), B3));
    }

    @Test
    public void addBrushColourThroughColorPicker() {
        FreeCreateActivity activity = open(32);
        click(activity, R.id.btn_add_brush_color);
        // The add button starts the picker for a result; its intent is reused to build the picker
        // and later to deliver the result.
        Intent request = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ColorPickerActivity.class.getName(), request.getComponent().getClassName());

        ColorPickerActivity picker = Robolectric.buildActivity(ColorPickerActivity.class, request).setup().get();
        ShadowLooper.idleMainLooper();
        LinearLayout series = picker.findViewById(R.id.layout_color_series);
        assertTrue(series.getChildCount() > 1);
        // Without a filter, the first series card is titled for series A.
        assertEquals(picker.getString(R.string.free_create_series_label, "A"), cardTitle(series, 0));

        // The 24-colour palette searched for "b" gives one result card of B codes only.
        click(picker, R.id.chip_filter_a1);
        ((EditText) picker.findViewById(R.id.et_search)).setText("b");
        // After idling, the search has rebuilt the cards.
        ShadowLooper.idleMainLooper();
        assertEquals(1, series.getChildCount());
        assertEquals(picker.getString(R.string.free_create_search_result), cardTitle(series, 0));
        // Each card's first child is an inner layout whose child 0 is the title and whose child 1
        // is the swatch grid.
        GridLayout grid = (GridLayout) ((ViewGroup) ((ViewGroup) series.getChildAt(0)).getChildAt(0)).getChildAt(1);
        // Some but not all of the 24 colours match the search.
        assertTrue(grid.getChildCount() > 0 && grid.getChildCount() < 24);
        // Takes the last matching swatch; its text is the code expected back in the brush row.
        TextView swatch = (TextView) grid.getChildAt(grid.getChildCount() - 1);
        String code = swatch.getText().toString();
        assertTrue(code.startsWith("B"));
        swatch.performClick();
        // Clicking a swatch finishes the picker with RESULT_OK at once.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(picker).getResultCode());
        Intent result = Shadows.shadowOf(picker).getResultIntent();

        // Hands the picker's result back to the editor, as the framework would.
        Shadows.shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
        List<String> brush = rowCodes(brushRow(activity));
        assertEquals(Arrays.asList("A4", "B3", "C3", "F5", code), brush);
        // The added colour is appended and becomes the selected brush at index 4.
        assertEquals(4, ringedBrush(activity));
        View canvas = activity.findViewById(R.id.canvas_view);
        touch(canvas, 32, 32, 0, 0);
        // Maps the swatch text to its MardColorCode constant through the COLOR_ prefix.
        assertEquals(MardColors.getArgb(MardColorCode.valueOf("COLOR_" + code)), (int) drawnCells(canvas).get(0));
    }

    private static String cardTitle(LinearLayout series, int index) {
        // Uses the same card layout the test reads above: the title is child 0 of the inner
        // layout.
        ViewGroup inner = (ViewGroup) ((ViewGroup) series.getChildAt(index)).getChildAt(0);
        return ((TextView) inner.getChildAt(0)).getText().toString();
    }

    @Test
    public void usedColoursSortHighlightPickReplaceAndDelete() {
        FreeCreateActivity activity = open(32);
        View canvas = activity.findViewById(R.id.canvas_view);
        // The drag over (0,0) to (2,0) paints three B3 cells; the A4 tap below lands on (0,1),
        // which is index 32 in the 32-wide row-major list.
        touch(canvas, 32, 32, 0, 0, 2, 0);
        brushRow(activity).getChildAt(0).performClick();
        touch(canvas, 32, 32, 0, 1);
        // Before the switch to count order, A4 comes first.
        assertEquals(Arrays.asList("A4", "B3"), rowCodes(usedRow(activity)));
        click(activity, R.id.chip_sort_by_count);
        assertEquals(Arrays.asList("B3", "A4"), rowCodes(usedRow(activity)));
        // The first chip shows B3's count of three cells.
        assertEquals("3", ((TextView) usedRow(activity).getChildAt(0).findViewById(R.id.tv_color_count)).getText());

        // Highlight B3: the A4 cell (index 32) is dimmed.
        Dialog menu = openUsedMenu(activity, 0);
        menu.findViewById(R.id.switch_highlight).performClick();
        menu.dismiss();
        // Alpha 72 with A4's own RGB shows that cells of other colours are drawn faded.
        assertEquals(Color.argb(72, Color.red(A4), Color.green(A4), Color.blue(A4)), (int) drawnCells(canvas).get(32));

        // Replace B3 by C3 through the picker; the highlight follows to C3.
        menu = openUsedMenu(activity, 0);
        assertTrue(((SwitchMaterial) menu.findViewById(R.id.switch_highlight)).isChecked());
        menu.findViewById(R.id.btn_replace_color).performClick();
        // Replace closes the menu before it starts the picker.
        assertFalse(menu.isShowing());
        Intent request = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ColorPickerActivity.class.getName(), request.getComponent().getClassName());
        Shadows.shadowOf(activity).receiveResult(request, Activity.RESULT_OK, pickedColor(MardColorCode.COLOR_C3));
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.free_create_color_replaced), toast());
        // C3 takes B3's place along with its count of three, so it leads the count order.
        assertEquals(Arrays.asList("C3", "A4"), rowCodes(usedRow(activity)));
        List<Integer> cells = drawnCells(canvas);
        assertEquals(Arrays.asList(C3, C3, C3, WHITE), cells.subList(0, 4));
        // Cell 32 is still faded, so the highlight moved to C3.
        assertNotEquals(A4, (int) cells.get(32));

        // Pick A4 as the brush colour.
        openUsedMenu(activity, 1).findViewById(R.id.btn_pick_color).performClick();
        // B3 has left the brush row and C3 is not listed twice.
        assertEquals(Arrays.asList("A4", "C3", "F5"), rowCodes(brushRow(activity)));
        assertEquals(0, ringedBrush(activity));

        // Delete C3: its cells empty, it leaves the brush row and the highlight goes.
        openUsedMenu(activity, 0).findViewById(R.id.btn_delete_color).performClick();
        // The delete runs through the main looper before its toast shows.
        ShadowLooper.idleMainLooper();
        assertEquals(activity.getString(R.string.free_create_color_deleted), toast());
        assertEquals(Arrays.asList("A4"), rowCodes(usedRow(activity)));
        assertEquals(Arrays.asList("A4", "F5"), rowCodes(brushRow(activity)));
        cells = drawnCells(canvas);
        assertEquals(Collections.nCopies(3, WHITE), cells.subList(0, 3));
        // With the highlight gone, cell 32 is drawn in full A4 again.
        assertEquals(A4, (int) cells.get(32));

        // A10 beside A4: count ties and "By code" both follow the natural code order.
        click(activity, R.id.btn_add_brush_color);
        request = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        Shadows.shadowOf(activity).receiveResult(request, Activity.RESULT_OK, pickedColor(MardColorCode.COLOR_A10));
        ShadowLooper.idleMainLooper();
        // The new colour is the active brush, so this paints (0,0) with A10.
        touch(canvas, 32, 32, 0, 0);
        // Both colours have one cell each; A4 comes before A10 by the number in the code, whereas
        // a letter-by-letter order would put "A10" first.
        assertEquals(Arrays.asList("A4", "A10"), rowCodes(usedRow(activity)));
        click(activity, R.id.chip_sort_by_code);
        assertEquals(Arrays.asList("A4", "A10"), rowCodes(usedRow(activity)));
    }

    private static Dialog openUsedMenu(Activity activity, int index) {
        // Tapping a used-colour chip opens its menu dialog.
        usedRow(activity).getChildAt(index).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void saveAsksForNameOnceThenOverwrites() throws Exception {
        FreeCreateActivity activity = open(32);
        View canvas = activity.findViewById(R.id.canvas_view);
        touch(canvas, 32, 32, 0, 0);
        click(activity, R.id.btn_save);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = findEditText(dialog.getWindow().getDecorView());
        // The name field is prefilled with the store's next default name.
        assertEquals(BeadProjectStore.nextDefaultName(activity), name.getText().toString());
        name.setText("Heart");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save completes later, so this waits for its toast.
        awaitToasts(1);
        assertEquals(activity.getString(R.string.free_create_saved_as, "Heart"), toast());
        List<BeadProjectMeta> saved = BeadProjectStore.list(activity);
        assertEquals(1, saved.size());
        assertEquals("Heart", saved.get(0).name);

        touch(canvas, 32, 32, 1, 0);
        click(activity, R.id.btn_save);
        // No new dialog opened, so the second save reuses the stored name.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        awaitToasts(2);
        // There is still one project, overwritten in place.
        assertEquals(1, BeadProjectStore.list(activity).size());
        BeadProject project = BeadProjectStore.load(activity, saved.get(0).id);
        assertEquals("Heart", project.meta.name);
        // Cell (1,0), painted after the first save, is in the stored pattern.
        assertEquals(MardColorCode.COLOR_B3.ordinal(), project.pattern.getCode(1, 0));
    }

    private static EditText findEditText(View view) {
        // Searches depth-first and returns the first EditText in the view tree, or null when there
        // is none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void awaitToasts(int count) throws InterruptedException {
        // Runs up to 500 rounds of a 10 ms sleep and a main-looper idle, stopping once enough
        // toasts have shown; the assert then requires exactly count.
        for (int i = 0; i < 500 && ShadowToast.shownToastCount() < count; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(count, ShadowToast.shownToastCount());
    }

    @Test
    public void openWithPatternShowsItsCellsAndPalette() throws Exception {
        int a4 = MardColorCode.COLOR_A4.ordinal();
        int b3 = MardColorCode.COLOR_B3.ordinal();
        // Codes are MardColorCode ordinals in row-major order, 3 wide and 2 high, with -1 for an
        // empty cell.
        BeadPattern pattern = new BeadPattern(3, 2, new int[]{a4, -1, b3, b3, -1, a4});
        FreeCreateActivity activity = open(FreeCreateIntent.createEditorIntentFromImport(
                RuntimeEnvironment.getApplication(), 52, MardPaletteId.C3_72, pattern));
        // The board takes the pattern's 3 by 2 size, not the board size 52, so exactly six cells
        // are drawn.
        assertEquals(Arrays.asList(A4, WHITE, B3, B3, WHITE, A4),
                drawnCells(activity.findViewById(R.id.canvas_view)));
        assertEquals(Arrays.asList("A4", "B3"), rowCodes(usedRow(activity)));
        click(activity, R.id.btn_save);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saves under the default name and waits for the save toast.
        awaitToasts(1);
        BeadProjectMeta meta = BeadProjectStore.list(activity).get(0);
        // The imported palette and the pattern width are stored in the project meta.
        assertEquals(MardPaletteId.C3_72, meta.paletteId);
        assertEquals(3, meta.width);

        // A grid whose size does not match its dimensions is ignored: an empty board of board_size.
        Intent bad = FreeCreateIntent.createEditorIntentFromImport(
                RuntimeEnvironment.getApplication(), 32, MardPaletteId.C3_72, pattern)
                .putExtra(FreeCreateIntent.EXTRA_PATTERN_WIDTH, 4);
        // Width 4 with 2 rows needs 8 codes against the pattern's 6, so the board falls back to an
        // empty 32 by 32.
        assertEquals(Collections.nCopies(32 * 32, WHITE), drawnCells(open(bad).findViewById(R.id.canvas_view)));
    }
}
