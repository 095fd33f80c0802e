/*
 * Gives typed access to the item_warehouse_stock layout, whose root is a MaterialCardView holding
 * a MaterialButton and two TextViews. Both inflate overloads build the view tree and pass it to
 * bind. bind resolves each child by id in a fixed order and returns a binding only when all three
 * are present. Otherwise it throws an exception that names the first missing id.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.lorveno.ledbeadstudio.R;

public final class ItemWarehouseStockBinding implements ViewBinding {
    /**
     * bind casts the given root to MaterialCardView, so binding a view of another class throws
     * ClassCastException.
     */
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final MaterialButton btnEdit;

    @NonNull
    public final TextView tvColorCode;

    @NonNull
    public final TextView tvQuantity;

    private ItemWarehouseStockBinding(@NonNull MaterialCardView rootView,
            @NonNull MaterialButton btnEdit, @NonNull TextView tvColorCode,
            @NonNull TextView tvQuantity) {
        this.rootView = rootView;
        this.btnEdit = btnEdit;
        this.tvColorCode = tvColorCode;
        this.tvQuantity = tvQuantity;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemWarehouseStockBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent means the card's own layout_ attributes give it no LayoutParams until a
        // container adds it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemWarehouseStockBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the binding sees the card itself as root; attachToParent
        // true then adds it by hand and needs a non-null parent, or addView throws
        // NullPointerException.
        View root = inflater.inflate(R.layout.item_warehouse_stock, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemWarehouseStockBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // Order matters only for the error: btn_edit, then tv_color_code, then tv_quantity,
            // and the first one missing is the one reported.
            id = R.id.btn_edit;
            MaterialButton btnEdit = ViewBindings.findChildViewById(rootView, id);
            if (btnEdit == null) {
                break missingId;
            }

            id = R.id.tv_color_code;
            TextView tvColorCode = ViewBindings.findChildViewById(rootView, id);
            if (tvColorCode == null) {
                break missingId;
            }

            id = R.id.tv_quantity;
            TextView tvQuantity = ViewBindings.findChildViewById(rootView, id);
            if (tvQuantity == null) {
                break missingId;
            }

            // Reached only when all three views were found.
            return new ItemWarehouseStockBinding((MaterialCardView) rootView, btnEdit, tvColorCode,
                    tvQuantity);
        }
        // For example, a card layout lacking tv_quantity produces a message ending in
        // id/tv_quantity.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
