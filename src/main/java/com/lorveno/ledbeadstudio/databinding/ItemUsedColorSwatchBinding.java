/*
 * Gives typed access to the item_used_color_swatch layout, a FrameLayout root with two TextViews.
 * inflate builds the tree from that layout and hands it to bind. bind finds both TextViews by id
 * and returns a binding holding them with the root, or throws an exception naming the first id it
 * could not find.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorveno.ledbeadstudio.R;

public final class ItemUsedColorSwatchBinding implements ViewBinding {
    /**
     * bind casts the incoming view to FrameLayout, so a root of another type makes bind throw
     * ClassCastException.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final TextView tvColorCode;

    @NonNull
    public final TextView tvColorCount;

    private ItemUsedColorSwatchBinding(@NonNull FrameLayout rootView,
            @NonNull TextView tvColorCode, @NonNull TextView tvColorCount) {
        this.rootView = rootView;
        this.tvColorCode = tvColorCode;
        this.tvColorCount = tvColorCount;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemUsedColorSwatchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemUsedColorSwatchBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used only to resolve the root's LayoutParams; the view is added by hand,
        // which needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.item_used_color_swatch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemUsedColorSwatchBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first missing view.
        int id;
        missingId: {
            // tv_color_code is checked first, so if both ids are absent the exception names
            // tv_color_code, not tv_color_count.
            id = R.id.tv_color_code;
            TextView tvColorCode = ViewBindings.findChildViewById(rootView, id);
            if (tvColorCode == null) {
                break missingId;
            }

            id = R.id.tv_color_count;
            TextView tvColorCount = ViewBindings.findChildViewById(rootView, id);
            if (tvColorCount == null) {
                break missingId;
            }

            return new ItemUsedColorSwatchBinding((FrameLayout) rootView, tvColorCode,
                    tvColorCount);
        }
        // Reached only through a break, with id still holding the failed lookup; for example, a
        // missing tv_color_count gives a message ending in id/tv_color_count.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
