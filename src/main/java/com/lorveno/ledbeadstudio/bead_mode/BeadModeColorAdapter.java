/*
 * Lists pattern color statistics as a rounded swatch showing the color code and count, and tracks
 * a single selected color that gets a thicker white outline. submit replaces the items and drops
 * the selection if its color no longer appears. Clicking a row selects its color, rebinds all rows
 * and then notifies the listener, whereas setSelectedColor changes the selection without
 * notifying. Each bind builds a new background drawable sized from the stored density.
 */
package com.lorveno.ledbeadstudio.bead_mode;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorveno.ledbeadstudio.databinding.ItemBeadModeColorBinding;
import com.lorveno.ledbeadstudio.import_pattern.PatternColorStat;
import com.lorveno.ledbeadstudio.import_pattern.PatternColorUi;
import com.lorveno.ledbeadstudio.mard.MardColorCode;
import com.lorveno.ledbeadstudio.mard.MardColors;

import java.util.ArrayList;
import java.util.List;

/**
 * 拼豆模式的颜色列表：色块 + 色号 + 数量。
 * 点击条目会选中该颜色并通知监听器。
 */
public class BeadModeColorAdapter extends RecyclerView.Adapter<BeadModeColorAdapter.ViewHolder> {

    public interface Listener {
        void onColorSelected(MardColorCode color);
    }

    /**
     * Owned list; submit copies the given entries into it.
     */
    private final List<PatternColorStat> items = new ArrayList<>();
    private Listener listener;
    /**
     * Display density used to convert the dp corner radius and stroke widths into pixels.
     */
    private final float density;
    /**
     * null means no color is selected.
     */
    private MardColorCode selectedColor;

    public BeadModeColorAdapter(float density) {
        this.density = density;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void submit(@NonNull List<PatternColorStat> data) {
        items.clear();
        items.addAll(data);
        // Drops the selection when no submitted stat carries that color, compared by reference.
        if (selectedColor != null) {
            boolean found = false;
            for (PatternColorStat s : items) {
                if (s.colorCode == selectedColor) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                selectedColor = null;
            }
        }
        // Full refresh, since both the contents and the selection may have changed.
        notifyDataSetChanged();
    }

    public void setSelectedColor(MardColorCode color) {
        this.selectedColor = color;
        // Updates the outline only; the listener is not called.
        notifyDataSetChanged();
    }

    public MardColorCode getSelectedColor() {
        return selectedColor;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemBeadModeColorBinding binding = ItemBeadModeColorBinding.inflate(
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
        private final ItemBeadModeColorBinding binding;

        ViewHolder(@NonNull ItemBeadModeColorBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(@NonNull PatternColorStat item) {
            MardColorCode code = item.colorCode;
            int argb = MardColors.getArgb(code);
            binding.tvSwatch.setText(code.code());
            // Text color is picked for contrast against the swatch's palette color.
            binding.tvSwatch.setTextColor(PatternColorUi.readableTextColor(argb));
            binding.tvCount.setText(String.valueOf(item.count));
            binding.tvCount.setTextColor(PatternColorUi.readableTextColor(argb));
            GradientDrawable drawable = new GradientDrawable();
            // 8dp corners. A selected swatch gets a 3dp white stroke, otherwise 1dp at 40% black;
            // for example, density 2 gives a 16px radius and a 6px stroke.
            drawable.setCornerRadius(8f * density);
            drawable.setColor(argb);
            boolean selected = (code == selectedColor);
            int strokeColor = selected ? 0xFFFFFFFF : 0x66000000;
            int strokeWidth = Math.round((selected ? 3f : 1f) * density);
            drawable.setStroke(strokeWidth, strokeColor);
            binding.tvSwatch.setBackground(drawable);

            // The click captures this row's code; rebinding every row moves the outline off the
            // previously selected swatch before the listener runs.
            binding.getRoot().setOnClickListener(v -> {
                selectedColor = code;
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onColorSelected(code);
                }
            });
        }
    }
}
