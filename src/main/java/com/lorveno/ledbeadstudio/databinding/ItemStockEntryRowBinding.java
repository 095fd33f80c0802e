/*
 * Gives typed access to the views of the item_stock_entry_row layout: a LinearLayout root holding
 * two MaterialButtons, a TextInputEditText and two TextViews. Both inflate overloads build the
 * view tree from that layout and pass it to bind. bind can also be called directly on an existing
 * root. bind looks up each child by id and either returns a binding with every field set or
 * throws. So a caller never receives a binding with a null view.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.lorveno.ledbeadstudio.R;

public final class ItemStockEntryRowBinding implements ViewBinding {
    /**
     * bind casts the view it is given to LinearLayout, so binding a root of any other type throws
     * ClassCastException before a binding exists.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialButton btnAdd1000;

    @NonNull
    public final MaterialButton btnAdd500;

    @NonNull
    public final TextInputEditText etQuantity;

    @NonNull
    public final TextView tvColorSwatch;

    @NonNull
    public final TextView tvStock;

    /**
     * Private, so instances come only from bind, which passes views it has already checked for
     * null; the public fields are final and keep these views for the binding's lifetime.
     */
    private ItemStockEntryRowBinding(@NonNull LinearLayout rootView,
            @NonNull MaterialButton btnAdd1000, @NonNull MaterialButton btnAdd500,
            @NonNull TextInputEditText etQuantity, @NonNull TextView tvColorSwatch,
            @NonNull TextView tvStock) {
        this.rootView = rootView;
        this.btnAdd1000 = btnAdd1000;
        this.btnAdd500 = btnAdd500;
        this.etQuantity = etQuantity;
        this.tvColorSwatch = tvColorSwatch;
        this.tvStock = tvStock;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemStockEntryRowBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, LayoutInflater does not turn the root's layout_ attributes into
        // LayoutParams, so the row has none until some container adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemStockEntryRowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Always inflates detached and attaches by hand afterwards; a non-null parent still
        // supplies LayoutParams for the root. Passing attachToParent true with a null parent makes
        // parent.addView throw NullPointerException.
        View root = inflater.inflate(R.layout.item_stock_entry_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemStockEntryRowBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Lookups run in this fixed order, and id is set before each one so that after a break
            // it names the view that failed.
            id = R.id.btn_add_1000;
            MaterialButton btnAdd1000 = ViewBindings.findChildViewById(rootView, id);
            if (btnAdd1000 == null) {
                break missingId;
            }

            id = R.id.btn_add_500;
            MaterialButton btnAdd500 = ViewBindings.findChildViewById(rootView, id);
            if (btnAdd500 == null) {
                break missingId;
            }

            id = R.id.et_quantity;
            TextInputEditText etQuantity = ViewBindings.findChildViewById(rootView, id);
            if (etQuantity == null) {
                break missingId;
            }

            id = R.id.tv_color_swatch;
            TextView tvColorSwatch = ViewBindings.findChildViewById(rootView, id);
            if (tvColorSwatch == null) {
                break missingId;
            }

            id = R.id.tv_stock;
            TextView tvStock = ViewBindings.findChildViewById(rootView, id);
            if (tvStock == null) {
                break missingId;
            }

            // Reached only when all five lookups found a view.
            return new ItemStockEntryRowBinding((LinearLayout) rootView, btnAdd1000, btnAdd500,
                    etQuantity, tvColorSwatch, tvStock);
        }
        // For example, a layout without tv_stock yields a message ending in id/tv_stock, because
        // getResourceName returns the package, type and entry name of the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
