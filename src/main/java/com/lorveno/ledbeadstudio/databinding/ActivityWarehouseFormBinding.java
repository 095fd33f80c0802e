/*
 * Holds the confirm button, content container and toolbar of the activity_warehouse_form layout,
 * with a ConstraintLayout root. The inflate methods build the layout and delegate to bind, which
 * also works on an already inflated root. bind resolves btn_confirm, content_container and toolbar
 * in that order and throws a NullPointerException naming the first one absent, so a returned
 * instance never holds a null field.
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
import com.lorveno.ledbeadstudio.R;

public final class ActivityWarehouseFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnConfirm;

  @NonNull
  public final FrameLayout contentContainer;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private, so every instance passes through bind's null checks first.
   */
  private ActivityWarehouseFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnConfirm, @NonNull FrameLayout contentContainer,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.contentContainer = contentContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWarehouseFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent; the root comes back detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWarehouseFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not parent, is returned and searched; attaching
    // happens by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_warehouse_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWarehouseFormBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Setting id before each lookup keeps it pointing at the failed view after a break; for
      // example a missing toolbar leaves id equal to R.id.toolbar.
      id = R.id.btn_confirm;
      MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.content_container;
      // The generic lookup is cast to FrameLayout here, so a different view class under
      // content_container throws ClassCastException rather than breaking out.
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout, or this cast throws.
      return new ActivityWarehouseFormBinding((ConstraintLayout) rootView, btnConfirm,
          contentContainer, toolbar);
    }
    // Turns the numeric id into package:id/entry form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
