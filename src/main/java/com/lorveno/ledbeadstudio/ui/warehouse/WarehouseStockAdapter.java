/*
 * Shows each InventoryEntry as a color swatch, its quantity and an edit button, and forwards edit
 * taps to the Listener. submit replaces the adapter's own list with the given entries and rebinds
 * everything. Bound holders keep no state beyond their views.
 */
package com.lorveno.ledbeadstudio.ui.warehouse;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorveno.ledbeadstudio.bean_warehouse.InventoryEntry;
import com.lorveno.ledbeadstudio.bean_warehouse.WarehouseColorUi;
import com.lorveno.ledbeadstudio.databinding.ItemWarehouseStockBinding;

import java.util.ArrayList;
import java.util.List;

public class WarehouseStockAdapter extends RecyclerView.Adapter<WarehouseStockAdapter.ViewHolder> {

    /**
     * Called with the entry whose edit button was tapped; the owner decides what editing means.
     */
    public interface Listener {
        void onEdit(InventoryEntry entry);
    }

    /**
     * submit copies the given references into this list, so later changes to the caller's list do
     * not reach the adapter.
     */
    private final List<InventoryEntry> items = new ArrayList<>();
    private final Listener listener;

    public WarehouseStockAdapter(Listener listener) {
        this.listener = listener;
    }

    public void submit(List<InventoryEntry> list) {
        items.clear();
        items.addAll(list);
        // There is no diffing, so every visible item is rebound after each submit.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemWarehouseStockBinding binding = ItemWarehouseStockBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final ItemWarehouseStockBinding binding;

        ViewHolder(ItemWarehouseStockBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(InventoryEntry entry) {
            WarehouseColorUi.bindSwatch(binding.tvColorCode, binding.getRoot().getContext(),
                    entry.colorCode, 10f);
            binding.tvQuantity.setText(String.valueOf(entry.quantity));
            // The click listener is replaced on every bind, so a recycled holder always reports
            // the entry it currently shows.
            binding.btnEdit.setOnClickListener(v -> listener.onEdit(entry));
        }
    }
}
