/*
 * Robolectric tests that drive BeadModeActivity through saved projects and check what it shows and
 * what it sends. Each test saves a pattern with BeadProjectStore and opens it through
 * BeadModeIntent. Screen checks read the canvas, the colour rows and the summary text. Pad checks
 * first install and connect BeadPadStandIn, then read its command log and decode its QOI files.
 * The pad field is shared with tearDown, which uninstalls the pad and drops the inventory
 * singleton so no test sees another's state.
 */
package com.lorveno.ledbeadstudio.bead_mode;

import static com.lorveno.ledbeadstudio.free_create.FreeCreateTestSupport.drawnCells;
import static com.lorveno.ledbeadstudio.free_create.FreeCreateTestSupport.drawnTexts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bead_project.BeadProjectStore;
import com.lorveno.ledbeadstudio.bean_warehouse.BeanInventoryManager;
import com.lorveno.ledbeadstudio.bean_warehouse.InventoryTestSupport;
import com.lorveno.ledbeadstudio.bean_warehouse.WarehouseIntent;
import com.lorveno.ledbeadstudio.bitmap.QoiTestDecoder;
import com.lorveno.ledbeadstudio.ble.BleConnectionHolder;
import com.lorveno.ledbeadstudio.free_create.FreeCreateActivity;
import com.lorveno.ledbeadstudio.free_create.FreeCreateIntent;
import com.lorveno.ledbeadstudio.import_image.BeadPattern;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColors;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;
import com.lorveno.ledbeadstudio.standin.BeadPadStandIn;
import com.lorveno.ledbeadstudio.ui.warehouse.StockOutActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Bead mode against the BeadPad stand-in: what the screen shows and what the pad receives. */
@RunWith(RobolectricTestRunner.class)
public class BeadModeActivityTest {

    /**
     * Short names let the patterns below be spelled cell by cell; with ALL_291 the list shows
     * their codes as A4, B3 and C3.
     */
    private static final MardColorCode A = MardColorCode.COLOR_A4;
    private static final MardColorCode B = MardColorCode.COLOR_B3;
    private static final MardColorCode C = MardColorCode.COLOR_C3;
    /**
     * BLACK is what the pad receives for empty or unlit cells, while the canvas draws empty cells
     * in WHITE; WHITE is also the lit colour in white mode.
     */
    private static final int BLACK = 0xFF000000;
    private static final int WHITE = 0xFFFFFFFF;

    private final Application app = RuntimeEnvironment.getApplication();
    private BeadPadStandIn pad;

    /**
     * Uninstalls the pad only if a test installed one, then clears the inventory singleton so the
     * next test's BeanInventoryManager.get starts fresh.
     */
    @After
    public void tearDown() throws Exception {
        if (pad != null) {
            pad.uninstall();
        }
        InventoryTestSupport.reset();
    }

    /** 4 x 2: C C B _ / C A B C, so C 4, B 2, A 1. */
    private static final MardColorCode[] SMALL = {C, C, B, null, C, A, B, C};

    /**
     * Empty cells become -1 and others their ordinal, and the height is cells.length / width, so
     * SMALL with width 4 gives a 4 x 2 pattern.
     */
    private static BeadPattern pattern(int width, MardColorCode... cells) {
        int[] codes = new int[cells.length];
        for (int i = 0; i < cells.length; i++) {
            codes[i] = cells[i] == null ? -1 : cells[i].ordinal();
        }
        return new BeadPattern(width, cells.length / width, codes);
    }

    /**
     * Always saves as a new project with palette ALL_291 and name "Fox"; that name reappears in
     * the stock-out note checked later.
     */
    private String save(BeadPattern pattern) throws Exception {
        return BeadProjectStore.save(app, pattern, MardPaletteId.ALL_291, "Fox", "", null).id;
    }

    /**
     * setup() takes the activity through create, start and resume, and the pad upload follows the
     * resume.
     */
    private BeadModeActivity open(BeadPattern pattern) throws Exception {
        return Robolectric.buildActivity(BeadModeActivity.class,
                BeadModeIntent.create(app, save(pattern))).setup().get();
    }

    /** Connects the pad, opens the pattern and waits for the upload that follows the resume. */
    private BeadModeActivity openOnPad(BeadPattern pattern, String file) throws Exception {
        // The file the pad receives is named after the uploaded width, e.g. map4.qoi for a 4 wide
        // pattern and map52.qoi when a 60 wide pattern is cut to the 52 board.
        pad = BeadPadStandIn.install("BeadPad52");
        pad.connectApp(app);
        BeadModeActivity activity = open(pattern);
        assertNotNull(pad.awaitFile(file, 5000));
        return activity;
    }

    /** Runs the action and returns the next pattern the pad receives under this name. */
    private QoiTestDecoder upload(String file, Runnable action) {
        // Clearing the log first means an earlier 0x05 cannot end the wait, so the file read
        // afterwards is the one this action produced.
        pad.clearCommands();
        action.run();
        assertNotNull(pad.awaitCommand(0x05, 5000));
        return QoiTestDecoder.decode(pad.file(file));
    }

    /** Expected device pixels: the pattern's colours, or only {@code lit} in {@code litArgb}. */
    private static int[] pixels(MardColorCode[] cells, MardColorCode lit, int litArgb) {
        // Example: SMALL with lit B gives litArgb at indexes 2 and 6 and BLACK elsewhere; with lit
        // null each coloured cell gets its getArgb and index 3 gets BLACK.
        int[] out = new int[cells.length];
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] == null || (lit != null && cells[i] != lit)) {
                out[i] = BLACK;
            } else {
                out[i] = lit != null ? litArgb : MardColors.getArgb(cells[i]);
            }
        }
        return out;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs work the click posted to the main looper, so the assertions that follow see its
        // result.
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The colour list as "code count" rows. */
    private static List<String> rows(Activity activity) {
        // Reads only the row views the list has laid out, in their on-screen order, giving strings
        // such as "C3 4".
        RecyclerView list = activity.findViewById(R.id.recycler_colors);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_swatch)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_count)).getText());
        }
        return rows;
    }

    private static View row(Activity activity, int position) {
        return ((RecyclerView) activity.findViewById(R.id.recycler_colors)).getChildAt(position);
    }

    @Test
    public void opensProjectWithCanvasAndColourListAndUnknownIdFails() throws Exception {
        // SMALL holds three distinct colours, listed by count: C 4, B 2, A 1.
        BeadModeActivity activity = open(pattern(4, SMALL));

        assertEquals("3 colours", text(activity, R.id.tv_color_summary));
        assertEquals(Arrays.asList("C3 4", "B3 2", "A4 1"), rows(activity));
        View canvas = activity.findViewById(R.id.canvas_view);
        List<Integer> cells = new ArrayList<>();
        // The canvas draws empty cells in WHITE, whereas the pad gets BLACK for them.
        for (MardColorCode c : SMALL) {
            cells.add(c == null ? WHITE : MardColors.getArgb(c));
        }
        assertEquals(cells, drawnCells(canvas));

        // create() alone is enough: an unknown id makes the activity finish and show the
        // load-failed toast.
        Activity missing = Robolectric.buildActivity(BeadModeActivity.class,
                BeadModeIntent.create(app, "no-such-project")).create().get();
        assertTrue(missing.isFinishing());
        assertEquals(app.getString(R.string.bead_mode_load_failed),
                ShadowToast.getTextOfLatestToast().toString());
    }

    @Test
    public void resumeReadsBoardBrightnessAndRotationThenUploadsThePattern() throws Exception {
        pad = BeadPadStandIn.install("BeadPad52");
        pad.connectApp(app);
        // Brightness and rotation are set directly on the board before the activity opens, each
        // call returning 1. The log is then cleared so it starts with the activity's own
        // read-back.
        assertEquals(1, BleConnectionHolder.getSerialComu().setLedBrightness(80));
        assertEquals(1, BleConnectionHolder.getSerialComu().setLedRotation(180));
        pad.clearCommands();
        BeadModeActivity activity = open(pattern(4, SMALL));

        // The first upload is the whole 4 x 2 pattern in its true colours.
        QoiTestDecoder map = QoiTestDecoder.decode(pad.awaitFile("map4.qoi", 5000));
        assertEquals(4, map.width);
        assertEquals(2, map.height);
        assertArrayEquals(pixels(SMALL, null, 0), map.argb);
        // Read back first (brightness, rotation), then the file name frame of the upload.
        assertEquals(Arrays.asList(0x18, 0x1B, 0x03), pad.commands().subList(0, 3));
        // The values read back appear in the UI: 80 on the label and seek bar, and 180 on the
        // rotate chip, which is shown checked.
        assertEquals("Brightness 80%", text(activity, R.id.tv_brightness));
        assertEquals(80, ((SeekBar) activity.findViewById(R.id.seek_brightness)).getProgress());
        Chip rotate = activity.findViewById(R.id.chip_rotate);
        assertEquals("Rotate 180°", rotate.getText().toString());
        assertTrue(rotate.isChecked());
    }

    @Test
    public void tappedColourIsHighlightedAndAloneLitInEachModeUntilCleared() throws Exception {
        BeadModeActivity activity = openOnPad(pattern(4, SMALL), "map4.qoi");
        View canvas = activity.findViewById(R.id.canvas_view);

        // B is second in the list (by count). Lit on the pad in its display colour, the rest off.
        QoiTestDecoder lit = upload("map4.qoi", () -> row(activity, 1).performClick());
        assertArrayEquals(pixels(SMALL, B, MardColors.getDisplayArgb(B)), lit.argb);
        assertFalse(((Chip) activity.findViewById(R.id.chip_all_bright)).isChecked());
        List<Integer> shown = drawnCells(canvas);
        assertEquals(MardColors.getDisplayArgb(B), (int) shown.get(2));
        assertEquals(BeadModeHighlightColors.dimMardColor(C), (int) shown.get(0));

        // Tapping it again clears the highlight.
        assertArrayEquals(pixels(SMALL, null, 0),
                upload("map4.qoi", () -> row(activity, 1).performClick()).argb);

        // B is highlighted again before the mode is switched, so white mode lights cells 2 and 6
        // in WHITE.
        upload("map4.qoi", () -> row(activity, 1).performClick());
        assertArrayEquals(pixels(SMALL, B, WHITE),
                upload("map4.qoi", () -> click(activity, R.id.btn_mode_white)).argb);
        assertTrue(activity.findViewById(R.id.btn_mode_white).isSelected());

        // Custom: the mode switches at once (default custom colour), then the picker's colour.
        assertArrayEquals(pixels(SMALL, B, 0xFF90EE90),
                upload("map4.qoi", () -> click(activity, R.id.btn_mode_custom)).argb);
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.et_hex)).setText("123456");
        assertArrayEquals(pixels(SMALL, B, 0xFF123456),
                upload("map4.qoi", () -> sheet.findViewById(R.id.btn_picker_confirm).performClick()).argb);
        assertFalse(sheet.isShowing());

        // Turning all-bright on drops the highlight: the pad gets the full pattern and the canvas
        // draws C undimmed again.
        assertArrayEquals(pixels(SMALL, null, 0),
                upload("map4.qoi", () -> click(activity, R.id.chip_all_bright)).argb);
        assertTrue(((Chip) activity.findViewById(R.id.chip_all_bright)).isChecked());
        assertEquals(MardColors.getArgb(C), (int) drawnCells(canvas).get(0));
    }

    @Test
    public void mirrorRotateBrightnessShowCodesAndSort() throws Exception {
        // 40 x 2, small cells: codes are drawn only on request.
        MardColorCode[] wide = new MardColorCode[80];
        // 40 x 2 with A at index 0, B at 1 and 41, index 2 empty and the rest C, which gives
        // counts C 76, B 2, A 1 and 79 coded cells.
        Arrays.fill(wide, C);
        wide[0] = A;
        wide[1] = B;
        wide[2] = null;
        wide[41] = B;
        BeadModeActivity activity = openOnPad(pattern(40, wide), "map40.qoi");

        MardColorCode[] mirrored = new MardColorCode[80];
        // Flips each row left to right: index 0 takes wide[39], 41 takes wide[78] and 79 takes
        // wide[40].
        for (int i = 0; i < 80; i++) {
            mirrored[i] = wide[(i / 40) * 40 + 39 - i % 40];
        }
        assertArrayEquals(pixels(mirrored, null, 0),
                upload("map40.qoi", () -> click(activity, R.id.chip_mirror)).argb);
        assertFalse(((Chip) activity.findViewById(R.id.chip_mirror)).isChecked());

        // Each tap sends 0x1A with the angle as a big-endian 16-bit value in its first two bytes
        // (0x01 0x0E is 270). From the start angle of 0 it steps 90, 180, 270 and back to 0.
        List<Integer> angles = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            click(activity, R.id.chip_rotate);
            byte[] c = pad.awaitCommand(0x1A, 5000);
            angles.add(((c[0] & 0xFF) << 8) | (c[1] & 0xFF));
        }
        assertEquals(Arrays.asList(90, 180, 270, 0), angles);
        assertEquals(0, pad.rotation());

        // A drag to about three quarters sends the brightness once, on release.
        SeekBar seek = activity.findViewById(R.id.seek_brightness);
        long t = SystemClock.uptimeMillis();
        // Touch x is 75% of the track, measured inside the padding. Only a range is asserted, not
        // exactly 75. The first byte of the 0x17 command must equal the resulting progress.
        float x = seek.getPaddingLeft() + (seek.getWidth() - seek.getPaddingLeft() - seek.getPaddingRight()) * 0.75f;
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, seek.getHeight() / 2f, 0));
        seek.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, seek.getHeight() / 2f, 0));
        int progress = seek.getProgress();
        assertTrue(progress > 60 && progress < 90);
        assertEquals(progress, pad.awaitCommand(0x17, 5000)[0]);
        assertEquals(progress, pad.brightness());
        assertEquals("Brightness " + progress + "%", text(activity, R.id.tv_brightness));

        View canvas = activity.findViewById(R.id.canvas_view);
        // No codes are drawn at first. Turning show codes on draws one per non-empty cell: 80
        // cells minus the one empty gives 79.
        assertEquals(0, drawnTexts(canvas));
        click(activity, R.id.chip_show_codes);
        assertEquals(79, drawnTexts(canvas));

        assertEquals(Arrays.asList("C3 76", "B3 2", "A4 1"), rows(activity));
        // The chip's label becomes "By code" and the rows go to ascending code order; a second tap
        // restores count order.
        click(activity, R.id.chip_sort_by_name);
        assertEquals("By code", text(activity, R.id.chip_sort_by_name));
        assertEquals(Arrays.asList("A4 1", "B3 2", "C3 76"), rows(activity));
        click(activity, R.id.chip_sort_by_name);
        assertEquals(Arrays.asList("C3 76", "B3 2", "A4 1"), rows(activity));
    }

    @Test
    public void uploadTheBoardKeepsRejectingIsRetriedTwiceThenLeftForTheNextRequest() throws Exception {
        // Five rejections of 0x03 are queued. The first send and two retries use three of them, so
        // no file arrives and 0x03 appears exactly three times.
        pad = BeadPadStandIn.install("BeadPad52");
        pad.connectApp(app);
        for (int i = 0; i < 5; i++) {
            pad.nakNext(0x03);
        }
        pad.clearCommands();
        BeadModeActivity activity = open(pattern(4, SMALL));

        assertNull(pad.awaitFile("map4.qoi", 1500));
        assertEquals(3, Collections.frequency(pad.commands(), 0x03));
        // The next change is a new request, and it is uploaded again.
        pad.clearCommands();
        click(activity, R.id.chip_mirror);
        assertNotNull(pad.awaitCommand(0x03, 5000));
    }

    @Test
    public void regionPickerShowsAndUploadsTheChosenRegion() throws Exception {
        // 60 x 2 on a 52 board: two regions, A then B with one C in the second.
        MardColorCode[] cells = new MardColorCode[120];
        // Columns 0 to 51 of each row are A and 52 to 59 are B. cells[115] is row 1, column 55,
        // and is C.
        for (int i = 0; i < 120; i++) {
            cells[i] = i % 60 < 52 ? A : B;
        }
        cells[115] = C;
        BeadModeActivity activity = openOnPad(pattern(60, cells), "map52.qoi");
        // The first region is 52 wide and padded to the board. argb[51] is the last column of row
        // 0 and is A, and argb[104] starts row 2, past the pattern's two rows, so it is BLACK. The
        // summary counts only the region's colours, and the picker button is visible because the
        // pattern is wider than the board.
        QoiTestDecoder first = QoiTestDecoder.decode(pad.file("map52.qoi"));
        assertEquals(52, first.width);
        assertEquals(MardColors.getArgb(A), first.argb[51]);
        assertEquals(BLACK, first.argb[2 * 52]);
        assertEquals("1 colours", text(activity, R.id.tv_color_summary));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_region_picker).getVisibility());

        click(activity, R.id.btn_region_picker);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View picker = dialog.findViewById(R.id.region_picker_view);
        // A tap at 95% of the picker's width, at half its height, selects the right-hand region.
        float x = picker.getWidth() * 0.95f;
        float y = picker.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        QoiTestDecoder second = upload("map52.qoi", () -> {
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        });
        // Rows 0 and 1, columns 0 to 7, take pattern columns 52 to 59, e.g. expected[55] =
        // cells[115] = C. Every other pixel stays BLACK, and B and C make "2 colours".
        int[] expected = new int[52 * 52];
        Arrays.fill(expected, BLACK);
        for (int r = 0; r < 2; r++) {
            for (int c = 0; c < 8; c++) {
                expected[r * 52 + c] = MardColors.getArgb(cells[r * 60 + 52 + c]);
            }
        }
        assertArrayEquals(expected, second.argb);
        assertEquals("2 colours", text(activity, R.id.tv_color_summary));
        dialog.findViewById(R.id.btn_region_done).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void recordOutShowsShortagesOrOpensPrefilledStockOut() throws Exception {
        // The pattern needs C 4, B 2 and A 1. With C at 3 only C falls short, so the dialog lists
        // that single line and no activity is started.
        InventoryTestSupport.reset();
        BeadModeActivity activity = open(pattern(4, SMALL));
        BeanInventoryManager inventory = BeanInventoryManager.get(app);
        inventory.setQuantity(A, 10);
        inventory.setQuantity(B, 2);
        inventory.setQuantity(C, 3);

        click(activity, R.id.btn_record_out);
        ShadowAlertDialog shortage = Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(app.getString(R.string.bead_mode_stock_insufficient_message) + "\nC3: need 4, in stock 3",
                shortage.getMessage().toString());
        assertEquals(null, Shadows.shadowOf(activity).getNextStartedActivity());

        // Once stock covers every need, StockOutActivity opens prefilled with the needed counts,
        // not the stock counts, plus a note naming the project.
        inventory.setQuantity(C, 4);
        click(activity, R.id.btn_record_out);
        Intent out = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(StockOutActivity.class.getName(), out.getComponent().getClassName());
        Map<MardColorCode, Integer> expected = new HashMap<>();
        expected.put(A, 1);
        expected.put(B, 2);
        expected.put(C, 4);
        assertEquals(expected, WarehouseIntent.parsePrefillQuantities(out));
        assertEquals("Bead mode: Fox", out.getStringExtra(WarehouseIntent.EXTRA_PREFILL_NOTE));
    }

    @Test
    public void editOpensTheEditorWithThePattern() throws Exception {
        // The editor receives board size 4 for this 4 x 2 pattern and the same codes, including -1
        // for the empty cell.
        BeadModeActivity activity = open(pattern(4, SMALL));
        click(activity, R.id.btn_edit);
        Intent edit = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FreeCreateActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(4, edit.getIntExtra(FreeCreateIntent.EXTRA_BOARD_SIZE, 0));
        assertArrayEquals(pattern(4, SMALL).codes, FreeCreateIntent.parseInitialPattern(edit).codes);
    }
}
