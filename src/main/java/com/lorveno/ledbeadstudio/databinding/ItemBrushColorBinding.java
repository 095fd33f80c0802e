/*
 * Holds typed references to the views of the brush color item so callers avoid repeated view
 * lookups. Both inflate methods build the view tree and pass it to bind. bind looks up each
 * required child by id and throws if one is absent, so an instance only exists with every field
 * set. swatchesContainer is not a child: it is the root FrameLayout itself.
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

public final class ItemBrushColorBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    /**
     * Same object as rootView, because bind casts the root instead of searching below it for a
     * child.
     */
    @NonNull
    public final FrameLayout swatchesContainer;

    @NonNull
    public final TextView tvColorCode;

    @NonNull
    public final View viewSelectedRing;

    private ItemBrushColorBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout swatchesContainer,
            @NonNull TextView tvColorCode, @NonNull View viewSelectedRing) {
        this.rootView = rootView;
        this.swatchesContainer = swatchesContainer;
        this.tvColorCode = tvColorCode;
        this.viewSelectedRing = viewSelectedRing;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no container-derived layout params and is not
     * attached anywhere.
     */
    @NonNull
    public static ItemBrushColorBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBrushColorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with false lets the inflater build the root's layout params from the
        // parent, while attaching is left to the next step. When attachToParent is true, parent
        // must therefore be non-null.
        View root = inflater.inflate(R.layout.item_brush_color, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBrushColorBinding bind(@NonNull View rootView) {
        FrameLayout swatchesContainer = (FrameLayout) rootView;
        // id is reassigned before each lookup so that, if a lookup fails, id still names the view
        // that was not found.
        int id = R.id.tv_color_code;
        TextView tvColorCode = ViewBindings.findChildViewById(rootView, id);
        if (tvColorCode != null) {
            id = R.id.view_selected_ring;
            View viewSelectedRing = ViewBindings.findChildViewById(rootView, id);
            if (viewSelectedRing != null) {
                return new ItemBrushColorBinding((FrameLayout) rootView, swatchesContainer, tvColorCode,
                        viewSelectedRing);
            }
        }
        // For example, if view_selected_ring is absent, id still holds R.id.view_selected_ring and
        // the message ends with that view's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
