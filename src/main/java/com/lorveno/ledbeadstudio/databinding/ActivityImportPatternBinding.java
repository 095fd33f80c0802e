/*
 * Binds the activity_import_pattern layout: bind finds the back button, the step flipper and the
 * title below the root and wraps them, together with the root, in one immutable holder. The
 * inflate overloads create the tree first and then call bind. A missing id stops bind at the first
 * gap with an exception naming it.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lorveno.ledbeadstudio.R;

public final class ActivityImportPatternBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnBack;

  /**
   * Not looked up: bind fills it by casting the root view, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ViewFlipper stepFlipper;

  @NonNull
  public final TextView tvTitle;

  private ActivityImportPatternBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnBack, @NonNull ConstraintLayout main,
      @NonNull ViewFlipper stepFlipper, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.main = main;
    this.stepFlipper = stepFlipper;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityImportPatternBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImportPatternBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_import_pattern, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityImportPatternBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_back;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // The cast sits between lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException only after btn_back has been found.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.step_flipper;
      ViewFlipper stepFlipper = ViewBindings.findChildViewById(rootView, id);
      if (stepFlipper == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityImportPatternBinding((ConstraintLayout) rootView, btnBack, main,
          stepFlipper, tvTitle);
    }
    // Reached only through a break, with id holding the first lookup that came back null. For
    // example, if the flipper is absent, id is step_flipper and tv_title is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
