/*
 * Ties the stock-out screen's toolbar, confirm button and an included batch form to one object.
 * Inflating activity_stock_out ends in bind, which can also be called on an existing root. bind
 * checks batch_form, btn_confirm and toolbar in that order and hands the batch form view to
 * ContentStockBatchFormBinding.bind, so the included layout's children are reached through a
 * nested binding. A missing id ends in a NullPointerException naming it.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.lorveno.ledbeadstudio.R;

public final class ActivityStockOutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a View: it wraps the view found under batch_form.
   */
  @NonNull
  public final ContentStockBatchFormBinding batchForm;

  @NonNull
  public final MaterialButton btnConfirm;

  @NonNull
  public final MaterialToolbar toolbar;

  private ActivityStockOutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ContentStockBatchFormBinding batchForm, @NonNull MaterialButton btnConfirm,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.batchForm = batchForm;
    this.btnConfirm = btnConfirm;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStockOutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStockOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind needs; attaching,
    // when asked, is done by the following lines and requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_stock_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStockOutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.batch_form;
      // Kept as a plain View because this step only checks that the id exists; typing its contents
      // is left to the nested bind.
      View batchForm = ViewBindings.findChildViewById(rootView, id);
      if (batchForm == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so if this call throws, btn_confirm and toolbar are
      // never examined.
      ContentStockBatchFormBinding binding_batchForm = ContentStockBatchFormBinding.bind(batchForm);

      id = R.id.btn_confirm;
      MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all three ids resolved; the root must be a ConstraintLayout or this cast
      // fails.
      return new ActivityStockOutBinding((ConstraintLayout) rootView, binding_batchForm, btnConfirm,
          toolbar);
    }
    // The message names the first missing id in package:id/entry form, for instance id/batch_form
    // when the include is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
