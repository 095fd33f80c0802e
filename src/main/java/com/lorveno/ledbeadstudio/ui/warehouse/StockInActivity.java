/*
 * Records incoming beads in one of two modes picked by a chip group. Batch mode uses a per-color
 * form driven by StockBatchFormBinder. Set mode gives every palette color of the chosen
 * WarehouseKit the same quantity. Both form views are inflated once in onCreate and swapped into
 * contentContainer, so each keeps what was typed across mode switches. The set preview is rebuilt
 * whenever the kit or quantity changes, and confirm builds a color-to-quantity map for whichever
 * mode batchMode names, passes it to inventory.stockIn with a mode-specific operation type, then
 * closes the screen.
 */
package com.lorveno.ledbeadstudio.ui.warehouse;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.chip.Chip;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bean_warehouse.BeanInventoryManager;
import com.lorveno.ledbeadstudio.bean_warehouse.BeanOperationType;
import com.lorveno.ledbeadstudio.bean_warehouse.WarehouseKit;
import com.lorveno.ledbeadstudio.databinding.ActivityStockInBinding;
import com.lorveno.ledbeadstudio.databinding.ContentStockBatchFormBinding;
import com.lorveno.ledbeadstudio.databinding.ContentStockSetFormBinding;
import com.lorveno.ledbeadstudio.mard.MardColorCode;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 入库：套装入库 / 批量入库。
 */
public class StockInActivity extends AppCompatActivity {

    private ActivityStockInBinding binding;
    private StockBatchFormBinder batchBinder;
    private BeanInventoryManager inventory;
    /**
     * Starts as the first kit. setupSetForm checks the chip whose kit equals this value, so the
     * two agree on first display.
     */
    private WarehouseKit selectedKit = WarehouseKit.ALL[0];
    private StockEntryRowAdapter setPreviewAdapter;
    private ContentStockBatchFormBinding batchFormBinding;
    private ContentStockSetFormBinding setFormBinding;
    /**
     * True here matches the showBatchMode call in onCreate. The chip listener overwrites it on
     * every selection change.
     */
    private boolean batchMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        binding = ActivityStockInBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // EdgeToEdge lets content draw under the system bars, so the root is padded by their
        // insets to keep the toolbar and confirm button uncovered.
        ViewCompat.setOnApplyWindowInsetsListener(binding.getRoot(), (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });

        inventory = BeanInventoryManager.get(this);
        binding.toolbar.setNavigationOnClickListener(v -> finish());

        // Inflated without a parent. It is attached only when showBatchMode adds it to
        // contentContainer.
        batchFormBinding = ContentStockBatchFormBinding.inflate(getLayoutInflater());
        // The stock-out screen passes true for this flag, and also passes prefill arguments that
        // are not used here.
        batchBinder = new StockBatchFormBinder(batchFormBinding, inventory, R.string.warehouse_note_in,
                false);
        setFormBinding = ContentStockSetFormBinding.inflate(getLayoutInflater());
        // Must run before any mode switch, because showSetMode calls refreshSetPreview, which
        // needs setPreviewAdapter.
        setupSetForm();
        showBatchMode();

        binding.chipGroupMode.setOnCheckedStateChangeListener((group, checkedIds) -> {
            // Any state without chip_batch checked, including no chip checked at all, falls
            // through to set mode.
            batchMode = checkedIds.contains(R.id.chip_batch);
            if (batchMode) {
                showBatchMode();
            } else {
                showSetMode();
            }
        });

        binding.btnConfirm.setOnClickListener(v -> confirm());
    }

    private void setupSetForm() {
        // The preview's change callback is an empty lambda, so edits in the preview do not feed
        // back into this activity.
        setPreviewAdapter = new StockEntryRowAdapter(() -> {
        }, true, 0, inventory, true);
        setFormBinding.recyclerSetColors.setLayoutManager(new LinearLayoutManager(this));
        setFormBinding.recyclerSetColors.setAdapter(setPreviewAdapter);

        for (final WarehouseKit kit : WarehouseKit.ALL) {
            Chip chip = new Chip(this);
            chip.setText(kit.label);
            chip.setCheckable(true);
            chip.setCheckedIconVisible(false);
            chip.setChipBackgroundColorResource(R.color.chip_choice_bg);
            chip.setChecked(kit == selectedKit);
            // The listener is attached after setChecked, so the initial check does not trigger a
            // refresh. Only the checked transition updates selectedKit; unchecking the previous
            // chip is ignored.
            chip.setOnCheckedChangeListener((btn, checked) -> {
                if (checked) {
                    selectedKit = kit;
                    refreshSetPreview();
                }
            });
            setFormBinding.chipGroupKits.addView(chip);
        }

        // The default is set before the watcher is attached, so it triggers no refresh. The
        // explicit refreshSetPreview at the end of setup covers it.
        setFormBinding.etSetQuantity.setText("1000");
        setFormBinding.etSetQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. Empty or non-numeric text reaches the preview as quantity 0.
                refreshSetPreview();
            }
        });
        refreshSetPreview();
    }

    private void refreshSetPreview() {
        List<MardColorCode> colors = inventory.paletteColors(selectedKit.paletteId);
        int qty = parseQuantity(setFormBinding.etSetQuantity.getText());
        setPreviewAdapter.updatePresetQuantity(qty);
        setPreviewAdapter.replaceColors(colors);
        // The summary shows the number of colors in the kit, not the number of beads.
        setFormBinding.tvSetSummary.setText(getString(R.string.warehouse_set_color_total, colors.size()));
    }

    private void showBatchMode() {
        // Clearing first matters because a form root can have only one parent. Adding it while it
        // is still attached would throw, and the other form would stay visible.
        binding.contentContainer.removeAllViews();
        binding.contentContainer.addView(batchFormBinding.getRoot());
        binding.btnConfirm.setText(R.string.warehouse_confirm);
    }

    private void showSetMode() {
        binding.contentContainer.removeAllViews();
        binding.contentContainer.addView(setFormBinding.getRoot());
        binding.btnConfirm.setText(R.string.warehouse_confirm);
        // Re-read on every switch so the preview shows the inventory's current palette for the
        // selected kit.
        refreshSetPreview();
    }

    private void confirm() {
        if (batchMode) {
            // Only positive entries count. An empty map keeps the screen open with a "no changes"
            // toast.
            Map<MardColorCode, Integer> qtyMap = batchBinder.getPositiveQuantities();
            if (qtyMap.isEmpty()) {
                Toast.makeText(this, R.string.warehouse_no_changes, Toast.LENGTH_SHORT).show();
                return;
            }
            inventory.stockIn(qtyMap, batchBinder.getNote(), BeanOperationType.STOCK_IN_BATCH);
        } else {
            // The text is parsed again here rather than taken from the preview. Values of 0 or
            // below, including unparsable text, are rejected.
            int qty = parseQuantity(setFormBinding.etSetQuantity.getText());
            if (qty <= 0) {
                Toast.makeText(this, R.string.warehouse_no_changes, Toast.LENGTH_SHORT).show();
                return;
            }
            List<MardColorCode> colors = inventory.paletteColors(selectedKit.paletteId);
            // Every palette color gets the same amount. For example, 24 colors at 1000 gives 24
            // entries of 1000, and the kit label is stored as the note.
            Map<MardColorCode, Integer> qtyMap = new HashMap<>();
            for (MardColorCode mc : colors) {
                qtyMap.put(mc, qty);
            }
            inventory.stockIn(qtyMap, selectedKit.label, BeanOperationType.STOCK_IN_SET);
        }
        // The success toast and finish happen only after stockIn returns.
        Toast.makeText(this, R.string.warehouse_done, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * Trims and parses the text. Empty, non-numeric or out-of-int-range text gives 0. A negative
     * value such as "-5" passes through as -5, which confirm then rejects.
     */
    private static int parseQuantity(CharSequence text) {
        try {
            return Integer.parseInt(text.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
