/*
 * Gives typed access to the used-colour bottom sheet: its root LinearLayout plus three buttons, a
 * highlight switch and a swatch text view. Both inflate overloads end in bind, which looks up
 * every required id under the root and only then calls the private constructor, so an instance
 * never holds a null field. The first absent id aborts binding with a NullPointerException naming
 * it.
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

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lorveno.ledbeadstudio.R;

public final class BottomSheetUsedColorMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnDeleteColor;

  @NonNull
  public final MaterialButton btnPickColor;

  @NonNull
  public final MaterialButton btnReplaceColor;

  @NonNull
  public final SwitchMaterial switchHighlight;

  @NonNull
  public final TextView tvColorSwatch;

  private BottomSheetUsedColorMenuBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnDeleteColor, @NonNull MaterialButton btnPickColor,
      @NonNull MaterialButton btnReplaceColor, @NonNull SwitchMaterial switchHighlight,
      @NonNull TextView tvColorSwatch) {
    this.rootView = rootView;
    this.btnDeleteColor = btnDeleteColor;
    this.btnPickColor = btnPickColor;
    this.btnReplaceColor = btnReplaceColor;
    this.switchHighlight = switchHighlight;
    this.tvColorSwatch = tvColorSwatch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetUsedColorMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetUsedColorMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, because LayoutInflater.inflate with attach set returns the
    // parent, not the inflated root that bind needs; parent is still given so the root's layout
    // params fit it.
    View root = inflater.inflate(R.layout.bottom_sheet_used_color_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetUsedColorMenuBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so breaking out leaves it on the first absent view: if
    // btn_delete_color is found but btn_pick_color is not, id stays R.id.btn_pick_color and the
    // message ends with that entry's resource name.
    missingId: {
      id = R.id.btn_delete_color;
      MaterialButton btnDeleteColor = ViewBindings.findChildViewById(rootView, id);
      if (btnDeleteColor == null) {
        break missingId;
      }

      id = R.id.btn_pick_color;
      MaterialButton btnPickColor = ViewBindings.findChildViewById(rootView, id);
      if (btnPickColor == null) {
        break missingId;
      }

      id = R.id.btn_replace_color;
      MaterialButton btnReplaceColor = ViewBindings.findChildViewById(rootView, id);
      if (btnReplaceColor == null) {
        break missingId;
      }

      id = R.id.switch_highlight;
      SwitchMaterial switchHighlight = ViewBindings.findChildViewById(rootView, id);
      if (switchHighlight == null) {
        break missingId;
      }

      id = R.id.tv_color_swatch;
      TextView tvColorSwatch = ViewBindings.findChildViewById(rootView, id);
      if (tvColorSwatch == null) {
        break missingId;
      }

      // Throws ClassCastException if the given root is not a LinearLayout.
      return new BottomSheetUsedColorMenuBinding((LinearLayout) rootView, btnDeleteColor,
          btnPickColor, btnReplaceColor, switchHighlight, tvColorSwatch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
