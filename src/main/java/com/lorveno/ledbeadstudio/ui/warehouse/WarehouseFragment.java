/*
 * Shows the warehouse stock as a four-column grid, filtered by series letter and low-stock status.
 * It also shows a summary line and buttons that open the stock-in, stock-out and settings screens.
 * The two filters live in fields, and every filter change, creation and onResume calls
 * refreshList, which queries the inventory and resubmits the list to the adapter. Tapping an
 * item's edit button opens a dialog that sets that color's quantity directly.
 */
package com.lorveno.ledbeadstudio.ui.warehouse;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.material.chip.Chip;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bean_warehouse.BeanInventoryManager;
import com.lorveno.ledbeadstudio.bean_warehouse.InventoryEntry;
import com.lorveno.ledbeadstudio.bean_warehouse.WarehouseIntent;
import com.lorveno.ledbeadstudio.databinding.FragmentWarehouseBinding;

import java.util.List;

/**
 * 仓库主页：库存列表 + 入库 / 出库 / 设置。
 */
public class WarehouseFragment extends Fragment {

    /**
     * Index 0 is handled by the layout's chipSeriesAll, so setupSeriesChips builds chips only from
     * index 1 onward.
     */
    private static final String[] SERIES = {"ALL", "A", "B", "C", "D", "E", "F", "G", "H"};
    private static final int STOCK_GRID_COLUMNS = 4;

    private FragmentWarehouseBinding binding;
    private BeanInventoryManager inventory;
    private WarehouseStockAdapter adapter;
    /**
     * "ALL" is a sentinel that refreshList turns into a null series argument.
     */
    private String seriesFilter = "ALL";
    private boolean lowStockOnly;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        binding = FragmentWarehouseBinding.inflate(inflater, container, false);
        inventory = BeanInventoryManager.get(requireContext());
        // Edit taps from the grid go straight to showEditDialog with the tapped entry.
        adapter = new WarehouseStockAdapter(this::showEditDialog);
        binding.recyclerStock.setLayoutManager(new GridLayoutManager(requireContext(), STOCK_GRID_COLUMNS));
        binding.recyclerStock.setAdapter(adapter);

        setupSeriesChips();
        setupFilters();
        binding.btnSettings.setOnClickListener(v ->
                startActivity(WarehouseIntent.settings(requireContext())));
        binding.btnStockIn.setOnClickListener(v -> startActivity(WarehouseIntent.stockIn(requireContext())));
        binding.btnStockOut.setOnClickListener(v -> startActivity(WarehouseIntent.stockOut(requireContext())));
        refreshList();
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here picks up changes made in the stock-in, stock-out and settings screens
        // launched from this fragment.
        refreshList();
    }

    private void setupSeriesChips() {
        for (int i = 1; i < SERIES.length; i++) {
            Chip chip = new Chip(requireContext());
            chip.setText(SERIES[i]);
            chip.setCheckable(true);
            chip.setCheckedIconVisible(false);
            chip.setChipBackgroundColorResource(R.color.chip_choice_bg);
            final String series = SERIES[i];
            // Only the checked transition changes the filter, so unchecking a chip alone does not
            // reset it to "ALL".
            chip.setOnCheckedChangeListener((btn, checked) -> {
                if (checked) {
                    seriesFilter = series;
                    refreshList();
                }
            });
            binding.chipGroupSeries.addView(chip);
        }
        binding.chipSeriesAll.setOnCheckedChangeListener((btn, checked) -> {
            if (checked) {
                seriesFilter = "ALL";
                refreshList();
            }
        });
    }

    private void setupFilters() {
        binding.chipGroupStatus.setOnCheckedStateChangeListener((group, checkedIds) -> {
            // Low-stock mode is on only while chip_status_low is among the checked ids.
            lowStockOnly = checkedIds.contains(R.id.chip_status_low);
            refreshList();
        });
    }

    private void refreshList() {
        List<InventoryEntry> entries = inventory.getEntries(
                "ALL".equals(seriesFilter) ? null : seriesFilter, lowStockOnly);
        adapter.submit(entries);
        // countColors and totalBeads take no filter arguments, so the summary reflects the whole
        // inventory, not the filtered list.
        binding.tvSummary.setText(getString(R.string.warehouse_summary,
                inventory.countColors(), inventory.totalBeads()));
        // The empty label follows the filtered list. It can therefore appear while the summary
        // still counts stock.
        binding.tvEmpty.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private void showEditDialog(InventoryEntry entry) {
        EditText input = new EditText(requireContext());
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setText(String.valueOf(entry.quantity));
        // Converts 24 dp to pixels. At density 2.0 that is 48 px at the sides and 24 px at the
        // top.
        int pad = Math.round(24 * getResources().getDisplayMetrics().density);
        LinearLayout wrap = new LinearLayout(requireContext());
        wrap.setPadding(pad, pad / 2, pad, 0);
        wrap.addView(input);
        new AlertDialog.Builder(requireContext())
                .setTitle(getString(R.string.warehouse_edit_quantity) + " " + entry.colorCode.code())
                .setView(wrap)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // Empty, non-numeric or out-of-range text keeps the entry's current quantity.
                    // A negative number is clamped to 0 on the next line.
                    int qty = parseInt(input.getText().toString(), entry.quantity);
                    inventory.adjustQuantity(entry.colorCode, Math.max(0, qty), null);
                    refreshList();
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is gone, but the fragment may live on, so the binding is dropped to avoid
        // holding destroyed views.
        binding = null;
    }
}
