/*
 * Shows warehouse operation records as a scrolling list. submit replaces the whole backing list
 * and forces a full rebind. Each row's ViewHolder.bind fills three views: a title chosen from the
 * operation type, a detail line with color and bead counts plus an optional note, and a time
 * string from one shared date formatter.
 */
package com.lorveno.ledbeadstudio.ui.warehouse;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bean_warehouse.BeanOperationRecord;
import com.lorveno.ledbeadstudio.bean_warehouse.BeanOperationType;
import com.lorveno.ledbeadstudio.databinding.ItemOperationRecordBinding;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class OperationRecordAdapter extends RecyclerView.Adapter<OperationRecordAdapter.ViewHolder> {

    /**
     * Owned by the adapter: submit copies the caller's records in, so later changes to the
     * caller's list are not shown until submit is called again.
     */
    private final List<BeanOperationRecord> items = new ArrayList<>();
    /**
     * One formatter is shared by every bind, which all run on the UI thread. The device's default
     * locale is used, and times are shown to the minute.
     */
    private final SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    /**
     * Clears, copies, then calls notifyDataSetChanged to rebind every row, since no diff is
     * computed. A null list makes addAll throw.
     */
    public void submit(List<BeanOperationRecord> records) {
        items.clear();
        items.addAll(records);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemOperationRecordBinding binding = ItemOperationRecordBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private final ItemOperationRecordBinding binding;

        ViewHolder(ItemOperationRecordBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Every view is set on each bind because holders are recycled and would otherwise keep the
         * previous record's text.
         */
        void bind(BeanOperationRecord record) {
            binding.tvTitle.setText(titleFor(record.type));
            // RESET rows carry no counts, so their detail starts empty instead of using the counts
            // template.
            if (record.type == BeanOperationType.RESET) {
                binding.tvDetail.setText("");
            } else {
                binding.tvDetail.setText(binding.getRoot().getContext().getString(
                        R.string.warehouse_op_detail,
                        record.colorCount,
                        record.beadCount));
            }
            // The note goes after a newline below whatever setText wrote. A null or empty note
            // leaves the detail as set.
            if (record.note != null && !record.note.isEmpty()) {
                binding.tvDetail.append("\n" + record.note);
            }
            // The timestamp is read as epoch milliseconds, which is what the Date constructor
            // expects.
            binding.tvTime.setText(dateFormat.format(new Date(record.timestamp)));
        }

        /**
         * Maps each operation type to its title string resource. Any type not listed falls through
         * to the reset title.
         */
        private String titleFor(BeanOperationType type) {
            int res;
            switch (type) {
                case STOCK_IN_BATCH:
                    res = R.string.warehouse_op_stock_in_batch;
                    break;
                case STOCK_IN_SET:
                    res = R.string.warehouse_op_stock_in_set;
                    break;
                case STOCK_OUT:
                    res = R.string.warehouse_op_stock_out;
                    break;
                case ADJUST:
                    res = R.string.warehouse_op_adjust;
                    break;
                case RESET:
                default:
                    res = R.string.warehouse_op_reset;
                    break;
            }
            return binding.getRoot().getContext().getString(res);
        }
    }
}
