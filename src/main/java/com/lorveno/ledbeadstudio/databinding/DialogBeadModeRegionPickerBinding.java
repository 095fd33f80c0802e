/*
 * Binds the bead-mode region picker dialog: a FrameLayout root holding a done button and a custom
 * BeadModeRegionPickerView. bind finds the button first and the picker second, and constructs the
 * binding only when both exist; otherwise it throws a NullPointerException naming the first id it
 * failed to find.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bead_mode.BeadModeRegionPickerView;

public final class DialogBeadModeRegionPickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnRegionDone;

  /**
   * The lookup's result is assigned to this custom type, so a different view class under
   * region_picker_view fails with ClassCastException.
   */
  @NonNull
  public final BeadModeRegionPickerView regionPickerView;

  private DialogBeadModeRegionPickerBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnRegionDone,
      @NonNull BeadModeRegionPickerView regionPickerView) {
    this.rootView = rootView;
    this.btnRegionDone = btnRegionDone;
    this.regionPickerView = regionPickerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns a FrameLayout, unlike the LinearLayout roots of the other bindings here.
    return rootView;
  }

  @NonNull
  public static DialogBeadModeRegionPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBeadModeRegionPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view manually keeps root as the inflated layout,
    // which bind then casts to FrameLayout.
    View root = inflater.inflate(R.layout.dialog_bead_mode_region_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBeadModeRegionPickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_region_done;
      MaterialButton btnRegionDone = ViewBindings.findChildViewById(rootView, id);
      if (btnRegionDone == null) {
        break missingId;
      }

      id = R.id.region_picker_view;
      BeadModeRegionPickerView regionPickerView = ViewBindings.findChildViewById(rootView, id);
      if (regionPickerView == null) {
        break missingId;
      }

      return new DialogBeadModeRegionPickerBinding((FrameLayout) rootView, btnRegionDone,
          regionPickerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
