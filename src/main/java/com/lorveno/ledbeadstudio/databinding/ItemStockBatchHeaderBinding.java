/*
 * Gives typed access to a stock batch header: a note input, bead and color count texts, and a
 * series filter made of a label, a horizontal scroll container and a chip group. Either inflate
 * method builds the header and delegates to bind. bind looks up six children in sequence below the
 * LinearLayout root. It constructs the holder only when all six are found; otherwise it throws and
 * names the first missing view. Callers read and write these views directly, since the holder adds
 * no behavior of its own.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.lorveno.ledbeadstudio.R;

public final class ItemStockBatchHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Found by its own id rather than through seriesFilterContainer, so bind does not depend on
     * how the two views are nested.
     */
    @NonNull
    public final ChipGroup chipGroupSeries;

    /**
     * A TextInputEditText, so callers read the note text straight from this field.
     */
    @NonNull
    public final TextInputEditText etNote;

    @NonNull
    public final HorizontalScrollView seriesFilterContainer;

    @NonNull
    public final TextView tvBeadCount;

    @NonNull
    public final TextView tvColorCount;

    @NonNull
    public final TextView tvSeriesFilterLabel;

    private ItemStockBatchHeaderBinding(@NonNull LinearLayout rootView, @NonNull ChipGroup chipGroupSeries,
            @NonNull TextInputEditText etNote, @NonNull HorizontalScrollView seriesFilterContainer,
            @NonNull TextView tvBeadCount, @NonNull TextView tvColorCount, @NonNull TextView tvSeriesFilterLabel) {
        this.rootView = rootView;
        this.chipGroupSeries = chipGroupSeries;
        this.etNote = etNote;
        this.seriesFilterContainer = seriesFilterContainer;
        this.tvBeadCount = tvBeadCount;
        this.tvColorCount = tvColorCount;
        this.tvSeriesFilterLabel = tvSeriesFilterLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemStockBatchHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemStockBatchHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent without attaching lets the header take the parent's layout
        // params. The explicit addView then attaches it, which requires a non-null parent.
        View root = inflater.inflate(R.layout.item_stock_batch_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemStockBatchHeaderBinding bind(@NonNull View rootView) {
        // The six lookups run chip_group_series, et_note, series_filter_container, tv_bead_count,
        // tv_color_count, tv_series_filter_label. Each one first overwrites id, so a failure
        // leaves id on the view that was absent.
        int id = R.id.chip_group_series;
        ChipGroup chipGroupSeries = ViewBindings.findChildViewById(rootView, id);
        if (chipGroupSeries != null) {
            id = R.id.et_note;
            TextInputEditText etNote = ViewBindings.findChildViewById(rootView, id);
            if (etNote != null) {
                id = R.id.series_filter_container;
                HorizontalScrollView seriesFilterContainer = ViewBindings.findChildViewById(rootView, id);
                if (seriesFilterContainer != null) {
                    id = R.id.tv_bead_count;
                    TextView tvBeadCount = ViewBindings.findChildViewById(rootView, id);
                    if (tvBeadCount != null) {
                        id = R.id.tv_color_count;
                        TextView tvColorCount = ViewBindings.findChildViewById(rootView, id);
                        if (tvColorCount != null) {
                            id = R.id.tv_series_filter_label;
                            TextView tvSeriesFilterLabel = ViewBindings.findChildViewById(rootView, id);
                            if (tvSeriesFilterLabel != null) {
                                // Reached only when all six children exist; the LinearLayout cast
                                // then throws ClassCastException if the root has another type.
                                return new ItemStockBatchHeaderBinding((LinearLayout) rootView, chipGroupSeries, etNote,
                                        seriesFilterContainer, tvBeadCount, tvColorCount, tvSeriesFilterLabel);
                            }
                        }
                    }
                }
            }
        }
        // For example, if series_filter_container and tv_bead_count are both missing, the chain
        // stops at the third lookup. id then holds R.id.series_filter_container, and the message
        // names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
