/*
 * Gathers the stock-in screen's confirm button, mode chips, content container and toolbar into one
 * object with final, non-null fields. Callers either inflate activity_stock_in, which then calls
 * bind, or pass an existing root to bind. bind looks up six descendants in a fixed order and
 * throws a NullPointerException naming the first id it cannot find. getRoot returns the
 * ConstraintLayout at the top.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lorveno.ledbeadstudio.R;

public final class ActivityStockInBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnConfirm;

  @NonNull
  public final Chip chipBatch;

  @NonNull
  public final ChipGroup chipGroupMode;

  @NonNull
  public final Chip chipSet;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Only bind calls this, after checking each view for null.
   */
  private ActivityStockInBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnConfirm, @NonNull Chip chipBatch, @NonNull ChipGroup chipGroupMode,
      @NonNull Chip chipSet, @NonNull FrameLayout contentContainer,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.chipBatch = chipBatch;
    this.chipGroupMode = chipGroupMode;
    this.chipSet = chipSet;
    this.contentContainer = contentContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStockInBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params from a container; the caller attaches the returned root
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStockInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout root, not parent; a requested attach
    // is done by hand on the next lines.
    View root = inflater.inflate(R.layout.activity_stock_in, parent, false);
    if (attachToParent) {
      // parent must be non-null here, since a true flag with a null parent throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStockInBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it holds the first missing view's id,
      // for example R.id.chip_set when btn_confirm, chip_batch and chip_group_mode were found.
      id = R.id.btn_confirm;
      MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.chip_batch;
      // The assignment casts the generic result to Chip, so a different view class under
      // chip_batch throws ClassCastException instead of breaking out.
      Chip chipBatch = ViewBindings.findChildViewById(rootView, id);
      if (chipBatch == null) {
        break missingId;
      }

      id = R.id.chip_group_mode;
      ChipGroup chipGroupMode = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupMode == null) {
        break missingId;
      }

      id = R.id.chip_set;
      Chip chipSet = ViewBindings.findChildViewById(rootView, id);
      if (chipSet == null) {
        break missingId;
      }

      id = R.id.content_container;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root class fails on this cast.
      return new ActivityStockInBinding((ConstraintLayout) rootView, btnConfirm, chipBatch,
          chipGroupMode, chipSet, contentContainer, toolbar);
    }
    // The message carries the full resource name, package:id/entry, of the view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
