/*
 * Wraps the clock face card layout and exposes its action button, preview image and title as typed
 * fields. Inflation always goes through bind. bind resolves the three children in a fixed order
 * and throws on the first one missing. The constructor is private and is called only after all
 * three lookups succeed, so every instance holds non-null references.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.lorveno.ledbeadstudio.R;

public final class ItemClockFaceBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final MaterialButton btnAction;

    @NonNull
    public final ImageView imgPreview;

    @NonNull
    public final TextView tvTitle;

    private ItemClockFaceBinding(@NonNull MaterialCardView rootView, @NonNull MaterialButton btnAction,
            @NonNull ImageView imgPreview, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnAction = btnAction;
        this.imgPreview = imgPreview;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemClockFaceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemClockFaceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the card's layout params are taken from it; attaching
        // happens separately below and requires a non-null parent.
        View root = inflater.inflate(R.layout.item_clock_face, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemClockFaceBinding bind(@NonNull View rootView) {
        // Lookups run btn_action, img_preview, tv_title. The first null ends the chain and leaves
        // id on that view.
        int id = R.id.btn_action;
        MaterialButton btnAction = ViewBindings.findChildViewById(rootView, id);
        if (btnAction != null) {
            id = R.id.img_preview;
            ImageView imgPreview = ViewBindings.findChildViewById(rootView, id);
            if (imgPreview != null) {
                id = R.id.tv_title;
                TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
                if (tvTitle != null) {
                    // The root is cast only after all children are found. A layout whose root is
                    // not a MaterialCardView therefore fails here with ClassCastException, not
                    // with the missing-view error.
                    return new ItemClockFaceBinding((MaterialCardView) rootView, btnAction, imgPreview, tvTitle);
                }
            }
        }
        // getResourceName turns the numeric id into its full resource name, so the message names
        // the missing view in readable form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
