/*
 * Provides typed access to the title, time and detail texts of an operation record row. Inflation
 * hands the row to bind. bind finds the three TextViews below the LinearLayout root in order and
 * throws, naming the missing view, if any lookup returns null. The constructed holder only stores
 * these references.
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

public final class ItemOperationRecordBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvDetail;

    @NonNull
    public final TextView tvTime;

    @NonNull
    public final TextView tvTitle;

    private ItemOperationRecordBinding(@NonNull LinearLayout rootView, @NonNull TextView tvDetail,
            @NonNull TextView tvTime, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.tvDetail = tvDetail;
        this.tvTime = tvTime;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemOperationRecordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemOperationRecordBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is used only to derive layout params; attaching happens afterwards and needs
        // a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_operation_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemOperationRecordBinding bind(@NonNull View rootView) {
        // Search order is tv_detail, tv_time, tv_title, and id is updated before each search.
        int id = R.id.tv_detail;
        TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
        if (tvDetail != null) {
            id = R.id.tv_time;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime != null) {
                id = R.id.tv_title;
                TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
                if (tvTitle != null) {
                    // The LinearLayout cast is done only after all three texts are found, so a
                    // different root type fails with ClassCastException.
                    return new ItemOperationRecordBinding((LinearLayout) rootView, tvDetail, tvTime, tvTitle);
                }
            }
        }
        // For example, a row lacking tv_time stops there, so tv_title is not searched and the
        // message names tv_time.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
