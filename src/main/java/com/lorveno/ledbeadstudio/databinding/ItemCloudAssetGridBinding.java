/*
 * Holds the views of the grid form of a cloud asset card: a thumbnail plus name, size and time
 * texts. Inflation builds the card and delegates to bind. bind looks up the four children in
 * sequence and returns a holder only if all are present; otherwise it throws a
 * NullPointerException that names the missing view. The root itself is not looked up but cast to
 * MaterialCardView.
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

import com.google.android.material.card.MaterialCardView;
import com.lorveno.ledbeadstudio.R;

public final class ItemCloudAssetGridBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final ImageView imgThumb;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvSize;

    @NonNull
    public final TextView tvTime;

    private ItemCloudAssetGridBinding(@NonNull MaterialCardView rootView, @NonNull ImageView imgThumb,
            @NonNull TextView tvName, @NonNull TextView tvSize, @NonNull TextView tvTime) {
        this.rootView = rootView;
        this.imgThumb = imgThumb;
        this.tvName = tvName;
        this.tvSize = tvSize;
        this.tvTime = tvTime;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCloudAssetGridBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCloudAssetGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflating against parent without attaching gives the card the parent's layout params.
        // The addView below then attaches it, which fails if parent is null.
        View root = inflater.inflate(R.layout.item_cloud_asset_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCloudAssetGridBinding bind(@NonNull View rootView) {
        // Each lookup overwrites id before searching, so after a failed lookup id identifies
        // exactly the view that was absent.
        int id = R.id.img_thumb;
        ImageView imgThumb = ViewBindings.findChildViewById(rootView, id);
        if (imgThumb != null) {
            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName != null) {
                id = R.id.tv_size;
                TextView tvSize = ViewBindings.findChildViewById(rootView, id);
                if (tvSize != null) {
                    id = R.id.tv_time;
                    TextView tvTime = ViewBindings.findChildViewById(rootView, id);
                    if (tvTime != null) {
                        // The MaterialCardView cast happens only after all four lookups succeed; a
                        // root of another type raises ClassCastException.
                        return new ItemCloudAssetGridBinding((MaterialCardView) rootView, imgThumb, tvName, tvSize,
                                tvTime);
                    }
                }
            }
        }
        // For example, with tv_size missing, the chain stops at that lookup, tv_time is never
        // searched, and the message carries tv_size's resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
