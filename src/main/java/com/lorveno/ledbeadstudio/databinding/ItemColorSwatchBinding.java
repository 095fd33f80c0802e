/*
 * Binds a layout whose root is itself the swatch TextView, so there are no children to look up.
 * inflate builds the view and bind only casts the root. rootView and tvSwatch therefore refer to
 * the same TextView.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorveno.ledbeadstudio.R;

public final class ItemColorSwatchBinding implements ViewBinding {
    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView tvSwatch;

    private ItemColorSwatchBinding(@NonNull TextView rootView, @NonNull TextView tvSwatch) {
        this.rootView = rootView;
        this.tvSwatch = tvSwatch;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemColorSwatchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemColorSwatchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent supplies layout params only; attaching is done below and needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.item_color_swatch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemColorSwatchBinding bind(@NonNull View rootView) {
        // A null view is rejected with a NullPointerException whose message is rootView, before
        // any cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a TextView fails this cast with ClassCastException.
        TextView tvSwatch = (TextView) rootView;
        return new ItemColorSwatchBinding(tvSwatch, tvSwatch);
    }
}
