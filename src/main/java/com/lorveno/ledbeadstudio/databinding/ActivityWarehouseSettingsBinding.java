/*
 * Collects the warehouse settings screen's three card rows, its toolbar and the threshold text
 * view into one object. Callers inflate activity_warehouse_settings through inflate, which hands
 * the root to bind, or call bind on an existing root. bind checks row_operation_records,
 * row_reset, row_threshold, toolbar and tv_threshold_value in that order; the first one absent
 * ends the search with a NullPointerException naming it. A returned binding has every field
 * non-null, and getRoot gives the ConstraintLayout root.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.lorveno.ledbeadstudio.R;

public final class ActivityWarehouseSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView rowOperationRecords;

  @NonNull
  public final MaterialCardView rowReset;

  @NonNull
  public final MaterialCardView rowThreshold;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvThresholdValue;

  /**
   * Only bind calls this, after confirming all five views exist.
   */
  private ActivityWarehouseSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView rowOperationRecords, @NonNull MaterialCardView rowReset,
      @NonNull MaterialCardView rowThreshold, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvThresholdValue) {
    this.rootView = rootView;
    this.rowOperationRecords = rowOperationRecords;
    this.rowReset = rowReset;
    this.rowThreshold = rowThreshold;
    this.toolbar = toolbar;
    this.tvThresholdValue = tvThresholdValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWarehouseSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is supplied, so the root is returned detached and with no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWarehouseSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout root that bind must search; a requested
    // attach follows and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_warehouse_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWarehouseSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is updated before each lookup so that after a break it names the missing view, for
      // example R.id.row_threshold when the first two rows were found.
      id = R.id.row_operation_records;
      // The result is cast to MaterialCardView at this assignment, so a different view class under
      // this id throws ClassCastException rather than breaking out.
      MaterialCardView rowOperationRecords = ViewBindings.findChildViewById(rootView, id);
      if (rowOperationRecords == null) {
        break missingId;
      }

      id = R.id.row_reset;
      MaterialCardView rowReset = ViewBindings.findChildViewById(rootView, id);
      if (rowReset == null) {
        break missingId;
      }

      id = R.id.row_threshold;
      MaterialCardView rowThreshold = ViewBindings.findChildViewById(rootView, id);
      if (rowThreshold == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_threshold_value;
      // tv_threshold_value is the last check; when it is absent, all four earlier lookups have
      // already succeeded.
      TextView tvThresholdValue = ViewBindings.findChildViewById(rootView, id);
      if (tvThresholdValue == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ActivityWarehouseSettingsBinding((ConstraintLayout) rootView,
          rowOperationRecords, rowReset, rowThreshold, toolbar, tvThresholdValue);
    }
    // The message carries the missing view's full name, package:id/entry, such as one ending in
    // id/row_reset.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
