/*
 * Gives typed access to the cloud asset card's thumbnail, action icon and its name, detail and
 * status texts. A caller either inflates the card, optionally attaching it to a parent, or binds
 * an existing card view. bind resolves the five children one by one and builds the holder only
 * when every lookup succeeds. Otherwise it throws and names the view that was not found. Apart
 * from these view references, the holder keeps no state.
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

public final class ItemCloudAssetBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final ImageView imgAction;

    @NonNull
    public final ImageView imgThumb;

    @NonNull
    public final TextView tvDetail;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvStatus;

    private ItemCloudAssetBinding(@NonNull MaterialCardView rootView, @NonNull ImageView imgAction,
            @NonNull ImageView imgThumb, @NonNull TextView tvDetail, @NonNull TextView tvName,
            @NonNull TextView tvStatus) {
        this.rootView = rootView;
        this.imgAction = imgAction;
        this.imgThumb = imgThumb;
        this.tvDetail = tvDetail;
        this.tvName = tvName;
        this.tvStatus = tvStatus;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemCloudAssetBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemCloudAssetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is supplied only for layout params and attaching is done by hand, so
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.item_cloud_asset, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCloudAssetBinding bind(@NonNull View rootView) {
        // The order img_action, img_thumb, tv_detail, tv_name, tv_status decides which id is
        // reported when several views are missing: the first absent one in this order.
        int id = R.id.img_action;
        ImageView imgAction = ViewBindings.findChildViewById(rootView, id);
        if (imgAction != null) {
            id = R.id.img_thumb;
            ImageView imgThumb = ViewBindings.findChildViewById(rootView, id);
            if (imgThumb != null) {
                id = R.id.tv_detail;
                TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
                if (tvDetail != null) {
                    id = R.id.tv_name;
                    TextView tvName = ViewBindings.findChildViewById(rootView, id);
                    if (tvName != null) {
                        id = R.id.tv_status;
                        TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
                        if (tvStatus != null) {
                            // The card cast comes last, so a root of another type fails with
                            // ClassCastException only after all five children are found.
                            return new ItemCloudAssetBinding((MaterialCardView) rootView, imgAction, imgThumb,
                                    tvDetail, tvName, tvStatus);
                        }
                    }
                }
            }
        }
        // For example, a card missing both tv_name and tv_status reaches here with id equal to
        // R.id.tv_name, because the chain stopped at that lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
