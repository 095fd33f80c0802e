/*
 * Robolectric tests for the bead warehouse screens: the stock grid fragment, stock in, stock out,
 * warehouse settings and the operation records list. Each test uses the BeanInventoryManager
 * returned for the application, cleared before and after by InventoryTestSupport.reset, so no
 * quantities, records or threshold changes pass between tests. A test seeds stock through the
 * manager and drives a fragment or activity by clicking its views and filling its dialogs. It then
 * checks the stored quantities, the newest operation record and the texts on screen. Private
 * helpers read a TextView, check the next started activity and compare a record's type, note,
 * colour count and bead count.
 */
package com.lorveno.ledbeadstudio.ui.warehouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bean_warehouse.BeanInventoryManager;
import com.lorveno.ledbeadstudio.bean_warehouse.BeanOperationRecord;
import com.lorveno.ledbeadstudio.bean_warehouse.BeanOperationType;
import com.lorveno.ledbeadstudio.bean_warehouse.InventoryTestSupport;
import com.lorveno.ledbeadstudio.bean_warehouse.WarehouseIntent;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;
import com.lorveno.ledbeadstudio.mard.MardPalettes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WarehouseScreensTest {

    /**
     * Fetched after the reset in setUp, so each test sees a cleared store.
     */
    private BeanInventoryManager inventory;

    @Before
    public void setUp() throws Exception {
        InventoryTestSupport.reset();
        inventory = BeanInventoryManager.get(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() throws Exception {
        InventoryTestSupport.reset();
    }

    @Test
    public void tabFiltersGridAndAdjustsStock() {
        // Three colours totalling 500 + 100 + 1000 = 1600 beads, the figures in the summary
        // checked below.
        inventory.setQuantity(MardColorCode.COLOR_A1, 500);
        inventory.setQuantity(MardColorCode.COLOR_A2, 100);
        inventory.setQuantity(MardColorCode.COLOR_B1, 1000);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WarehouseFragment fragment = new WarehouseFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        View root = fragment.requireView();
        RecyclerView grid = root.findViewById(R.id.recycler_stock);
        TextView empty = root.findViewById(R.id.tv_empty);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("Colours: 3 · Beads: 1600", text(root, R.id.tv_summary));

        ChipGroup series = root.findViewById(R.id.chip_group_series);
        // Nine chips in the series group; picking chip 2 leaves exactly one of the three colours.
        assertEquals(9, series.getChildCount());
        series.getChildAt(2).performClick();
        assertEquals(1, grid.getAdapter().getItemCount());
        // The low-stock filter narrows the series filter further: the one colour chip 2 left is
        // not low, so the grid empties and the empty label shows.
        root.findViewById(R.id.chip_status_low).performClick();
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
        // Choosing all series unchecks chip 2 but keeps the low filter; with the default threshold
        // of 400 only A2, at 100, is low, so one cell remains.
        root.findViewById(R.id.chip_series_all).performClick();
        assertFalse(((Chip) series.getChildAt(2)).isChecked());
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());

        // Idled so the grid lays out its cells before a view holder is looked up.
        ShadowLooper.idleMainLooper();
        View cell = grid.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("A2", text(cell, R.id.tv_color_code));
        cell.findViewById(R.id.btn_edit).performClick();
        // The edit dialog's view has the quantity field as its first child.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText("450");
        // Confirming 450 stores an ADJUST record of 450 - 100 = 350 beads; A2 is then above 400,
        // so the low filter empties the grid.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(450, inventory.getQuantity(MardColorCode.COLOR_A2));
        BeanOperationRecord record = inventory.getOperations().get(0);
        assertEquals(BeanOperationType.ADJUST, record.type);
        assertEquals(350, record.beadCount);
        assertEquals(0, grid.getAdapter().getItemCount());
        // Beads become 1600 - 100 + 450 = 1950, and the colour count stays 3.
        assertEquals("Colours: 3 · Beads: 1950", text(root, R.id.tv_summary));

        // Each button starts its activity on the host; assertStarted takes the started intents in
        // order, so each check must follow its own click.
        root.findViewById(R.id.btn_stock_in).performClick();
        assertStarted(host, StockInActivity.class);
        root.findViewById(R.id.btn_stock_out).performClick();
        assertStarted(host, StockOutActivity.class);
        root.findViewById(R.id.btn_settings).performClick();
        assertStarted(host, WarehouseSettingsActivity.class);
    }

    @Test
    public void stockInStoresBatchAndKit() {
        StockInActivity batch = Robolectric.buildActivity(StockInActivity.class).setup().get();
        // With nothing entered, confirm only toasts and keeps the screen open.
        batch.findViewById(R.id.btn_confirm).performClick();
        assertEquals(batch.getString(R.string.warehouse_no_changes), ShadowToast.getTextOfLatestToast());
        assertFalse(batch.isFinishing());

        RecyclerView rows = batch.findViewById(R.id.recycler_batch);
        ShadowLooper.idleMainLooper();
        View row = rows.findViewHolderForAdapterPosition(0).itemView;
        // Unfiltered, the first batch row is A1.
        assertEquals("A1", text(row, R.id.tv_color_swatch));
        ((EditText) row.findViewById(R.id.et_quantity)).setText("300");
        ChipGroup series = batch.findViewById(R.id.chip_group_series);
        // After series chip 2 is picked, the first row is B1; the 300 typed for A1 is kept, since
        // it is counted in the totals below.
        series.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        // Re-tapping the checked series chip keeps it checked.
        series.getChildAt(2).performClick();
        assertTrue(((Chip) series.getChildAt(2)).isChecked());
        row = rows.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("B1", text(row, R.id.tv_color_swatch));
        // B1 gets 500 and then 1000, so the totals are 2 colours and 300 + 1500 = 1800 beads.
        row.findViewById(R.id.btn_add_500).performClick();
        row.findViewById(R.id.btn_add_1000).performClick();
        assertEquals("Colours: 2", text(batch.getWindow().getDecorView(), R.id.tv_color_count));
        assertEquals("Beads: 1800", text(batch.getWindow().getDecorView(), R.id.tv_bead_count));
        ((EditText) batch.findViewById(R.id.et_note)).setText(" shop ");
        // The note typed with spaces is stored trimmed as shop.
        batch.findViewById(R.id.btn_confirm).performClick();
        assertTrue(batch.isFinishing());
        assertEquals(300, inventory.getQuantity(MardColorCode.COLOR_A1));
        assertEquals(1500, inventory.getQuantity(MardColorCode.COLOR_B1));
        assertRecord(inventory.getOperations().get(0), BeanOperationType.STOCK_IN_BATCH, "shop", 2, 1800);

        StockInActivity kit = Robolectric.buildActivity(StockInActivity.class).setup().get();
        // Switches the screen to kit stock in.
        kit.findViewById(R.id.chip_set).performClick();
        ChipGroup kits = kit.findViewById(R.id.chip_group_kits);
        ((Chip) kits.getChildAt(1)).performClick();
        // Only one kit chip stays checked.
        assertEquals(1, kits.getCheckedChipIds().size());
        assertEquals("48 colours in this kit", text(kit.getWindow().getDecorView(), R.id.tv_set_summary));
        ((EditText) kit.findViewById(R.id.et_set_quantity)).setText("10");
        // 10 of each colour in the 48-colour kit: 48 × 10 = 480 beads, recorded with the note 48色.
        kit.findViewById(R.id.btn_confirm).performClick();
        assertTrue(kit.isFinishing());
        // Kit chip 1 is the B2_48 palette; every colour in it now holds 10.
        for (MardColorCode code : MardPalettes.get(MardPaletteId.B2_48)) {
            assertEquals(10, inventory.getQuantity(code));
        }
        // A1 keeps its 300, so it lies outside that kit.
        assertEquals(300, inventory.getQuantity(MardColorCode.COLOR_A1));
        assertRecord(inventory.getOperations().get(0), BeanOperationType.STOCK_IN_SET, "48色", 48, 480);
    }

    @Test
    public void stockOutRefusesShortfallThenStoresPrefill() {
        inventory.setQuantity(MardColorCode.COLOR_A1, 100);
        inventory.setQuantity(MardColorCode.COLOR_B1, 50);
        inventory.setQuantity(MardColorCode.COLOR_C1, 70);
        // The map lists B1 before A1, yet the rows show B1 at position 1, so the screen orders
        // prefill rows itself.
        Map<MardColorCode, Integer> prefill = new LinkedHashMap<>();
        prefill.put(MardColorCode.COLOR_B1, 80);
        prefill.put(MardColorCode.COLOR_A1, 60);
        // The prefill carries B1 and A1 and the note pattern; C1 is left out and must keep its 70.
        Intent intent = WarehouseIntent.stockOutWithPrefill(RuntimeEnvironment.getApplication(), prefill, "pattern");
        StockOutActivity out = Robolectric.buildActivity(StockOutActivity.class, intent).setup().get();
        RecyclerView rows = out.findViewById(R.id.recycler_batch);
        assertEquals(2, rows.getAdapter().getItemCount());
        // A prefilled stock out hides the series filter.
        assertEquals(View.GONE, out.findViewById(R.id.series_filter_container).getVisibility());
        assertEquals("pattern", text(out.getWindow().getDecorView(), R.id.et_note));

        // B1 asks 80 but holds 50, so confirm refuses with a toast, keeps the screen, changes no
        // quantity and writes no record.
        out.findViewById(R.id.btn_confirm).performClick();
        assertEquals("Not enough B1 in stock", ShadowToast.getTextOfLatestToast());
        assertFalse(out.isFinishing());
        assertEquals(100, inventory.getQuantity(MardColorCode.COLOR_A1));
        assertTrue(inventory.getOperations().isEmpty());

        ShadowLooper.idleMainLooper();
        View b1 = rows.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("B1", text(b1, R.id.tv_color_swatch));
        assertEquals("50", text(b1, R.id.tv_stock));
        ((EditText) b1.findViewById(R.id.et_quantity)).setText("50");
        // With B1 lowered to 50: A1 goes 100 - 60 = 40, B1 goes 50 - 50 = 0, and the record counts
        // 2 colours and 60 + 50 = 110 beads.
        out.findViewById(R.id.btn_confirm).performClick();
        assertTrue(out.isFinishing());
        assertEquals(40, inventory.getQuantity(MardColorCode.COLOR_A1));
        assertEquals(0, inventory.getQuantity(MardColorCode.COLOR_B1));
        assertEquals(70, inventory.getQuantity(MardColorCode.COLOR_C1));
        assertRecord(inventory.getOperations().get(0), BeanOperationType.STOCK_OUT, "pattern", 2, 110);
    }

    @Test
    public void settingsSetThresholdOpenRecordsAndReset() {
        // A1 is set directly and A2 through an adjust, which also writes a record for the reset to
        // clear.
        inventory.setQuantity(MardColorCode.COLOR_A1, 100);
        inventory.adjustQuantity(MardColorCode.COLOR_A2, 20, null);
        WarehouseSettingsActivity settings = Robolectric.buildActivity(WarehouseSettingsActivity.class).setup().get();
        // 400 is the threshold left by the reset in setUp.
        assertEquals("400", text(settings.getWindow().getDecorView(), R.id.tv_threshold_value));

        settings.findViewById(R.id.row_threshold).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText("150");
        // Saving 150 updates both the stored threshold and the row's value text.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(150, inventory.getLowStockThreshold());
        assertEquals("150", text(settings.getWindow().getDecorView(), R.id.tv_threshold_value));

        settings.findViewById(R.id.row_operation_records).performClick();
        assertStarted(settings, OperationRecordsActivity.class);

        // The reset row first gets Negative, which must leave stock alone; the second try confirms
        // and clears all colours and records.
        settings.findViewById(R.id.row_reset).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(100, inventory.getQuantity(MardColorCode.COLOR_A1));
        settings.findViewById(R.id.row_reset).performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, inventory.countColors());
        assertTrue(inventory.getOperations().isEmpty());
    }

    @Test
    public void recordsListNewestFirstOrEmptyLabel() {
        // One batch of 30 + 20 = 50 beads over two colours with note gift, then A1 adjusted from
        // 30 to 10, which is recorded as the change of 20 beads.
        Map<MardColorCode, Integer> in = new LinkedHashMap<>();
        in.put(MardColorCode.COLOR_A1, 30);
        in.put(MardColorCode.COLOR_A2, 20);
        inventory.stockIn(in, "gift", BeanOperationType.STOCK_IN_BATCH);
        inventory.adjustQuantity(MardColorCode.COLOR_A1, 10, null);
        OperationRecordsActivity records = Robolectric.buildActivity(OperationRecordsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        RecyclerView list = records.findViewById(R.id.recycler_records);
        assertEquals(View.GONE, records.findViewById(R.id.tv_empty).getVisibility());
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        // Newest first: the adjust is at position 0.
        assertEquals("Quantity adjusted", text(first, R.id.tv_title));
        assertEquals("Colours: 1 · Beads: 20", text(first, R.id.tv_detail));
        assertEquals("Batch stock in", text(second, R.id.tv_title));
        // The note goes on its own line after the counts; the adjust had a null note and shows no
        // second line.
        assertEquals("Colours: 2 · Beads: 50\ngift", text(second, R.id.tv_detail));
        // The time is shown as year-month-day hours:minutes.
        assertTrue(text(second, R.id.tv_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        // resetAll clears the records, and a new records screen shows the empty label.
        inventory.resetAll();
        records = Robolectric.buildActivity(OperationRecordsActivity.class).setup().get();
        assertEquals(View.VISIBLE, records.findViewById(R.id.tv_empty).getVisibility());
    }

    /**
     * Reads a TextView under any root, such as a cell, a row or the decor view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Takes the next started intent from the activity's shadow and compares its component class
     * name, so each call consumes one start.
     */
    private static void assertStarted(Activity from, Class<?> target) {
        assertEquals(target.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Compares the type, note, colour count and bead count of one record.
     */
    private static void assertRecord(BeanOperationRecord record, BeanOperationType type, String note,
                                     int colors, int beads) {
        assertEquals(type, record.type);
        assertEquals(note, record.note);
        assertEquals(colors, record.colorCount);
        assertEquals(beads, record.beadCount);
    }
}
