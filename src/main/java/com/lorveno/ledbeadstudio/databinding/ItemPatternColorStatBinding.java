/*
 * Holds the two text views of a pattern color statistics row, one for the color code and one for
 * its count. The inflate methods create the row and pass it to bind. bind requires both children
 * to exist below the LinearLayout root and throws a NullPointerException naming the first missing
 * one.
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

import com.lorveno.ledbeadstudio.R;

public final class ItemPatternColorStatBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvColorCode;

    @NonNull
    public final TextView tvColorCount;

    private ItemPatternColorStatBinding(@NonNull LinearLayout rootView, @NonNull TextView tvColorCode,
            @NonNull TextView tvColorCount) {
        this.rootView = rootView;
        this.tvColorCode = tvColorCode;
        this.tvColorCount = tvColorCount;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemPatternColorStatBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemPatternColorStatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only for layout params; the row is attached below, which requires a
        // non-null parent.
        View root = inflater.inflate(R.layout.item_pattern_color_stat, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemPatternColorStatBinding bind(@NonNull View rootView) {
        // tv_color_code is checked first, so if both views are missing, the error names
        // tv_color_code.
        int id = R.id.tv_color_code;
        TextView tvColorCode = ViewBindings.findChildViewById(rootView, id);
        if (tvColorCode != null) {
            id = R.id.tv_color_count;
            TextView tvColorCount = ViewBindings.findChildViewById(rootView, id);
            if (tvColorCount != null) {
                // The root cast runs only after both lookups succeed.
                return new ItemPatternColorStatBinding((LinearLayout) rootView, tvColorCode, tvColorCount);
            }
        }
        // For example, with only tv_color_count absent, id holds R.id.tv_color_count and its full
        // resource name ends the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
