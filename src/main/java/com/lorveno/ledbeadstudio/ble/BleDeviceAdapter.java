/*
 * Shows BLE devices as rows with a name and a connect switch, and reports user toggles through
 * SwitchListener. submitList replaces the whole list and rebinds every row. The adapter never
 * changes an item's connected flag itself, so a switch shows a new state only after the caller
 * updates the items and submits them again.
 */
package com.lorveno.ledbeadstudio.ble;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lorveno.ledbeadstudio.databinding.ItemBleDeviceBinding;

import java.util.ArrayList;
import java.util.List;

public class BleDeviceAdapter extends RecyclerView.Adapter<BleDeviceAdapter.VH> {

    public interface SwitchListener {
        void onSwitchChanged(BleDeviceItem item, boolean isChecked);
    }

    private final List<BleDeviceItem> items = new ArrayList<>();
    private final SwitchListener listener;

    public BleDeviceAdapter(SwitchListener listener) {
        this.listener = listener;
    }

    public void submitList(List<BleDeviceItem> list) {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemBleDeviceBinding binding = ItemBleDeviceBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new VH(binding);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    final class VH extends RecyclerView.ViewHolder {
        private final ItemBleDeviceBinding binding;

        VH(ItemBleDeviceBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(BleDeviceItem item) {
            binding.tvDeviceName.setText(item.name);
            // 列表刷新时避免开关动效残留
            binding.switchConnect.jumpDrawablesToCurrentState();
            // The listener is removed before setChecked so that binding a recycled row does not
            // fire the callback of the row it showed before.
            binding.switchConnect.setOnCheckedChangeListener(null);
            binding.switchConnect.setChecked(item.connected);
            binding.switchConnect.setOnCheckedChangeListener((btn, checked) -> {
                // Position is looked up at toggle time; a row being removed reports NO_POSITION
                // and is ignored.
                int pos = getBindingAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && pos < items.size()) {
                    BleDeviceItem current = items.get(pos);
                    // Reports only a switch state that differs from the item, so setting it to the
                    // same value stays silent.
                    if (current.connected != checked) {
                        listener.onSwitchChanged(current, checked);
                    }
                }
            });
        }
    }
}
