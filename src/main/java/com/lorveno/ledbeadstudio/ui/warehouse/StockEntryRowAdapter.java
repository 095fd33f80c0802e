/*
 * Lists color rows, each with an editable quantity. A map keyed by color is the source of truth
 * for quantities, kept apart from the displayed color list so values survive list replacement and
 * row recycling. Each bind shows the swatch and, optionally, the current stock, then fills the
 * field from the map. In editable mode it attaches a fresh TextWatcher and +500/+1000 buttons that
 * write back to the map and notify the listener. Read-only mode shows presetQuantity for colors
 * without an entry and disables editing.
 */
package com.lorveno.ledbeadstudio.ui.warehouse;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorveno.ledbeadstudio.bean_warehouse.BeanInventoryManager;
import com.lorveno.ledbeadstudio.bean_warehouse.WarehouseColorUi;
import com.lorveno.ledbeadstudio.databinding.ItemStockEntryRowBinding;
import com.lorveno.ledbeadstudio.mard.MardColorCode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockEntryRowAdapter extends RecyclerView.Adapter<StockEntryRowAdapter.RowViewHolder> {

    /**
     * Fired after any typed change, after button additions via the watcher, and after
     * setInitialQuantities.
     */
    public interface ChangeListener {
        void onQuantitiesChanged();
    }

    private final List<MardColorCode> colors = new ArrayList<>();
    /**
     * A missing entry means zero. Entries for colors no longer displayed are kept.
     */
    private final Map<MardColorCode, Integer> quantities = new HashMap<>();
    private final ChangeListener listener;
    private final boolean readOnly;
    /**
     * Only used in read-only mode, as the shown value for rows without an entry.
     */
    private int presetQuantity;
    private final BeanInventoryManager inventory;
    private final boolean showCurrentStock;

    public StockEntryRowAdapter(ChangeListener listener) {
        this(listener, false, 0, null, false);
    }

    public StockEntryRowAdapter(ChangeListener listener, boolean readOnly, int presetQuantity) {
        this(listener, readOnly, presetQuantity, null, false);
    }

    public StockEntryRowAdapter(ChangeListener listener, boolean readOnly, int presetQuantity,
                                BeanInventoryManager inventory, boolean showCurrentStock) {
        this.listener = listener;
        this.readOnly = readOnly;
        this.presetQuantity = presetQuantity;
        this.inventory = inventory;
        this.showCurrentStock = showCurrentStock;
    }

    /**
     * Does not notify RecyclerView, so the caller must notify or use replaceColors. The quantities
     * map is left untouched.
     */
    public void submitColors(List<MardColorCode> newColors) {
        colors.clear();
        colors.addAll(newColors);
    }

    public void replaceColors(List<MardColorCode> newColors) {
        submitColors(newColors);
        notifyDataSetChanged();
    }

    /**
     * Replaces every quantity, skipping zero and negative values, then rebinds rows and notifies
     * the listener once.
     */
    public void setInitialQuantities(Map<MardColorCode, Integer> initial) {
        quantities.clear();
        for (Map.Entry<MardColorCode, Integer> entry : initial.entrySet()) {
            if (entry.getValue() > 0) {
                quantities.put(entry.getKey(), entry.getValue());
            }
        }
        notifyDataSetChanged();
        listener.onQuantitiesChanged();
    }

    /**
     * Rebinds so read-only rows show the new default.
     */
    public void updatePresetQuantity(int quantity) {
        presetQuantity = quantity;
        notifyDataSetChanged();
    }

    public Map<MardColorCode, Integer> getPositiveQuantities() {
        Map<MardColorCode, Integer> result = new HashMap<>();
        for (Map.Entry<MardColorCode, Integer> entry : quantities.entrySet()) {
            if (entry.getValue() > 0) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    /**
     * Counts only positive entries, matching what getPositiveQuantities returns.
     */
    public int countColors() {
        int count = 0;
        for (int value : quantities.values()) {
            if (value > 0) {
                count++;
            }
        }
        return count;
    }

    public int totalBeads() {
        int total = 0;
        for (int value : quantities.values()) {
            if (value > 0) {
                total += value;
            }
        }
        return total;
    }

    @NonNull
    @Override
    public RowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemStockEntryRowBinding binding = ItemStockEntryRowBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new RowViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull RowViewHolder holder, int position) {
        holder.bind(colors.get(position));
    }

    @Override
    public int getItemCount() {
        return colors.size();
    }

    /**
     * Empty, non-numeric, or out-of-int-range text yields 0. For example, "" or "12a" gives 0.
     */
    private static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    class RowViewHolder extends RecyclerView.ViewHolder {

        private final ItemStockEntryRowBinding binding;
        /**
         * Placeholder until the first bind. The watcher and buttons read this field when they
         * fire, so they always act on the color currently bound to this recycled row.
         */
        private MardColorCode boundCode = MardColorCode.COLOR_A1;
        private TextWatcher textWatcher;

        RowViewHolder(ItemStockEntryRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(MardColorCode code) {
            boundCode = code;
            WarehouseColorUi.bindSwatch(binding.tvColorSwatch, binding.getRoot().getContext(), code, 8f);

            if (showCurrentStock && inventory != null) {
                binding.tvStock.setVisibility(View.VISIBLE);
                binding.tvStock.setText(String.valueOf(inventory.getQuantity(code)));
            } else {
                binding.tvStock.setVisibility(View.GONE);
            }

            // Removed before setText so that filling the field for a new color does not run the
            // old watcher, write into the map, and call the listener.
            if (textWatcher != null) {
                binding.etQuantity.removeTextChangedListener(textWatcher);
            }

            // Example: read-only with preset 10 and no entry shows "10". Editable with no entry
            // shows an empty field. Zero is shown as empty.
            int value = quantities.getOrDefault(code, readOnly ? presetQuantity : 0);
            binding.etQuantity.setText(value > 0 ? String.valueOf(value) : "");
            binding.etQuantity.setEnabled(!readOnly);
            binding.btnAdd500.setVisibility(readOnly ? View.GONE : View.VISIBLE);
            binding.btnAdd1000.setVisibility(readOnly ? View.GONE : View.VISIBLE);

            // Read-only rows get no watcher, and the previous one has already been removed.
            if (readOnly) {
                return;
            }

            textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clearing the field or typing 0 removes the entry instead of storing zero.
                    int qty = parseInt(s.toString());
                    if (qty <= 0) {
                        quantities.remove(boundCode);
                    } else {
                        quantities.put(boundCode, qty);
                    }
                    listener.onQuantitiesChanged();
                }
            };
            binding.etQuantity.addTextChangedListener(textWatcher);

            binding.btnAdd500.setOnClickListener(v -> addAmount(500));
            binding.btnAdd1000.setOnClickListener(v -> addAmount(1000));
        }

        /**
         * setText triggers the watcher, which stores the same value again and notifies the
         * listener, so no direct listener call is needed. Example: 300 plus 500 stores 800 and the
         * field shows "800".
         */
        private void addAmount(int amount) {
            int next = quantities.getOrDefault(boundCode, 0) + amount;
            quantities.put(boundCode, next);
            binding.etQuantity.setText(String.valueOf(next));
        }
    }
}
