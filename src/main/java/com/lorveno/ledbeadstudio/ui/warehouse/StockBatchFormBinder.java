/*
 * Drives a batch stock form: a header with series filter chips, a note field and summary counts,
 * above a list of color rows whose quantities are held by StockEntryRowAdapter. The constructor
 * picks the candidate colors (preset colors only, in-stock colors, or the full palette) into
 * allColors. The series filter narrows these into visibleColors for the adapter. Every quantity
 * edit calls back into refreshSummary to update the color count and bead total. Quantities are
 * keyed by color, so they survive filter changes, and getPositiveQuantities and getNote return
 * what the user entered.
 */
package com.lorveno.ledbeadstudio.ui.warehouse;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bean_warehouse.BeanInventoryManager;
import com.lorveno.ledbeadstudio.databinding.ContentStockBatchFormBinding;
import com.lorveno.ledbeadstudio.databinding.ItemStockBatchHeaderBinding;
import com.lorveno.ledbeadstudio.free_create.MardColorCatalog;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColorCodeSort;
import com.lorveno.ledbeadstudio.mard.MardPaletteId;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** 「系列筛选 + 色号数量列表」逻辑。 */
public final class StockBatchFormBinder {

    /**
     * Index 0 is the ALL choice and the rest are single-letter series. Chips are added in this
     * same order, so updateChipSelection can map a chip's child index back to its label.
     */
    private static final String[] SERIES = {"ALL", "A", "B", "C", "D", "E", "F", "G", "H"};

    private final ItemStockBatchHeaderBinding headerBinding;
    private final StockEntryRowAdapter rowAdapter;
    private final List<MardColorCode> allColors = new ArrayList<>();
    private final List<MardColorCode> visibleColors = new ArrayList<>();
    /**
     * Current filter label. "ALL" shows every color in allColors.
     */
    private String seriesFilter = "ALL";

    public StockBatchFormBinder(@NonNull ContentStockBatchFormBinding binding,
                                 @NonNull BeanInventoryManager inventory,
                                 @StringRes int noteHintRes,
                                 boolean inStockOnly,
                                 Map<MardColorCode, Integer> initialQuantities,
                                 String initialNote,
                                 boolean onlyInitialColors) {
        headerBinding = binding.batchHeader;
        RecyclerView recycler = binding.recyclerBatch;
        // Editable rows with no preset that show current stock from inventory. refreshSummary is
        // the change listener, so every typed edit refreshes the header counts.
        rowAdapter = new StockEntryRowAdapter(this::refreshSummary, false, 0, inventory, true);
        recycler.setLayoutManager(new LinearLayoutManager(recycler.getContext()));
        recycler.setAdapter(rowAdapter);
        recycler.setItemViewCacheSize(20);
        headerBinding.etNote.setHint(noteHintRes);

        // Preset-only mode needs a non-empty map. When the map is null or empty, the filterable
        // list is used even if onlyInitialColors is true.
        if (onlyInitialColors && initialQuantities != null && !initialQuantities.isEmpty()) {
            // 只列出预设的色号，不提供系列筛选
            hideSeriesFilter();
            allColors.addAll(initialQuantities.keySet());
            allColors.sort(MardColorCodeSort.NATURAL);
            // With the filter hidden, colors go straight to the adapter. The summary is refreshed
            // in the initial-quantities branch below.
            rowAdapter.replaceColors(allColors);
        } else {
            // Each chip's checked state is set before its listener is attached, so building the
            // chips does not run applySeriesFilter.
            setupSeriesChips(headerBinding);
            if (inStockOnly) {
                // Not sorted here, but applySeriesFilter sorts visibleColors before showing them.
                allColors.addAll(inventory.getInStockColorCodes());
            } else {
                for (MardColorCode code : MardColorCatalog.paletteFor(MardPaletteId.ALL_291)) {
                    allColors.add(code);
                }
                allColors.sort(MardColorCodeSort.NATURAL);
            }
            applySeriesFilter();
        }

        // setInitialQuantities keeps only positive values and rebinds, so the preset numbers
        // appear in the rows and header.
        if (initialQuantities != null && !initialQuantities.isEmpty()) {
            rowAdapter.setInitialQuantities(initialQuantities);
            refreshSummary();
        }
        if (initialNote != null && !initialNote.isEmpty()) {
            headerBinding.etNote.setText(initialNote);
        }
    }

    public StockBatchFormBinder(@NonNull ContentStockBatchFormBinding binding,
                                 @NonNull BeanInventoryManager inventory,
                                 @StringRes int noteHintRes,
                                 boolean inStockOnly) {
        // Plain form with no preset quantities or note. It chains through the six-argument
        // constructor, which passes false for onlyInitialColors.
        this(binding, inventory, noteHintRes, inStockOnly, null, null);
    }

    public StockBatchFormBinder(@NonNull ContentStockBatchFormBinding binding,
                                 @NonNull BeanInventoryManager inventory,
                                 @StringRes int noteHintRes,
                                 boolean inStockOnly,
                                 Map<MardColorCode, Integer> initialQuantities,
                                 String initialNote) {
        this(binding, inventory, noteHintRes, inStockOnly, initialQuantities, initialNote, false);
    }

    /**
     * Includes colors hidden by the current series filter, because the adapter's quantities are
     * keyed by color, not by visible row.
     */
    public Map<MardColorCode, Integer> getPositiveQuantities() {
        return rowAdapter.getPositiveQuantities();
    }

    /**
     * Returns the note without surrounding whitespace, or an empty string when the field has no
     * Editable.
     */
    public String getNote() {
        if (headerBinding.etNote.getText() == null) {
            return "";
        }
        return headerBinding.etNote.getText().toString().trim();
    }

    /**
     * Rebuilds visibleColors from allColors on every call. For example, filter "B" keeps only
     * codes starting with B. Sorting here covers the unsorted in-stock list.
     */
    private void applySeriesFilter() {
        visibleColors.clear();
        for (MardColorCode code : allColors) {
            if (!"ALL".equals(seriesFilter) && !matchesSeries(code, seriesFilter)) {
                continue;
            }
            visibleColors.add(code);
        }
        visibleColors.sort(MardColorCodeSort.NATURAL);
        rowAdapter.replaceColors(visibleColors);
        refreshSummary();
    }

    private void refreshSummary() {
        headerBinding.tvColorCount.setText(headerBinding.getRoot().getContext().getString(
                R.string.warehouse_color_count, rowAdapter.countColors()));
        headerBinding.tvBeadCount.setText(headerBinding.getRoot().getContext().getString(
                R.string.warehouse_bead_count, rowAdapter.totalBeads()));
    }

    /**
     * Each chip only reacts to becoming checked. updateChipSelection then unchecks the others, and
     * their listeners ignore the resulting false state.
     */
    private void setupSeriesChips(ItemStockBatchHeaderBinding binding) {
        binding.chipGroupSeries.removeAllViews();

        Chip allChip = new Chip(binding.getRoot().getContext());
        allChip.setText(R.string.warehouse_all);
        allChip.setCheckable(true);
        allChip.setChecked("ALL".equals(seriesFilter));
        allChip.setCheckedIconVisible(false);
        allChip.setChipBackgroundColorResource(R.color.chip_choice_bg);
        allChip.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                seriesFilter = "ALL";
                applySeriesFilter();
                updateChipSelection(binding);
            }
        });
        binding.chipGroupSeries.addView(allChip);

        for (int i = 1; i < SERIES.length; i++) {
            final String series = SERIES[i];
            Chip chip = new Chip(binding.getRoot().getContext());
            chip.setText(series);
            chip.setCheckable(true);
            chip.setChecked(series.equals(seriesFilter));
            chip.setCheckedIconVisible(false);
            chip.setChipBackgroundColorResource(R.color.chip_choice_bg);
            chip.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (isChecked) {
                    seriesFilter = series;
                    applySeriesFilter();
                    updateChipSelection(binding);
                }
            });
            binding.chipGroupSeries.addView(chip);
        }
    }

    private void updateChipSelection(ItemStockBatchHeaderBinding binding) {
        for (int i = 0; i < binding.chipGroupSeries.getChildCount(); i++) {
            Chip chip = (Chip) binding.chipGroupSeries.getChildAt(i);
            // Relies on the child order from setupSeriesChips: child 0 is ALL, and child i matches
            // SERIES[i].
            String label = i == 0 ? "ALL" : SERIES[i];
            chip.setChecked(label.equals(seriesFilter));
        }
    }

    private void hideSeriesFilter() {
        headerBinding.tvSeriesFilterLabel.setVisibility(View.GONE);
        headerBinding.seriesFilterContainer.setVisibility(View.GONE);
    }

    private static boolean matchesSeries(MardColorCode code, String seriesFilter) {
        String value = code.code();
        // Codes starting with "ZG" match only the filter "ZG". That label is not in SERIES, so
        // with the chips shown these codes appear only under ALL.
        if (value.startsWith("ZG")) {
            return "ZG".equalsIgnoreCase(seriesFilter);
        }
        // Prefix match with an upper-cased filter, so "a" matches codes starting with "A".
        // Locale.US avoids locale-specific case rules.
        return value.startsWith(seriesFilter.toUpperCase(Locale.US));
    }
}
