/*
 * Binds the clock face style dialog, exposing an alignment toggle group and three buttons for top,
 * centre and bottom alignment under a LinearLayout root. bind looks each one up from the root, not
 * from the group, in the order group, bottom, centre, top. It throws a NullPointerException with
 * the resource name of the first absent id.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.lorveno.ledbeadstudio.R;

public final class DialogClockFaceStyleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Held as its own field alongside the three buttons; callers reach the buttons directly rather
   * than through the group.
   */
  @NonNull
  public final MaterialButtonToggleGroup groupAlign;

  /**
   * Typed as MaterialButton despite the radio prefix, so the view under radio_align_bottom must be
   * a MaterialButton.
   */
  @NonNull
  public final MaterialButton radioAlignBottom;

  @NonNull
  public final MaterialButton radioAlignCenter;

  @NonNull
  public final MaterialButton radioAlignTop;

  private DialogClockFaceStyleBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButtonToggleGroup groupAlign, @NonNull MaterialButton radioAlignBottom,
      @NonNull MaterialButton radioAlignCenter, @NonNull MaterialButton radioAlignTop) {
    this.rootView = rootView;
    this.groupAlign = groupAlign;
    this.radioAlignBottom = radioAlignBottom;
    this.radioAlignCenter = radioAlignCenter;
    this.radioAlignTop = radioAlignTop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogClockFaceStyleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogClockFaceStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_clock_face_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogClockFaceStyleBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order decides the reported id: if both radio_align_center and radio_align_top are
    // absent, the block breaks at centre first and the message names radio_align_center.
    missingId: {
      id = R.id.group_align;
      MaterialButtonToggleGroup groupAlign = ViewBindings.findChildViewById(rootView, id);
      if (groupAlign == null) {
        break missingId;
      }

      id = R.id.radio_align_bottom;
      MaterialButton radioAlignBottom = ViewBindings.findChildViewById(rootView, id);
      if (radioAlignBottom == null) {
        break missingId;
      }

      id = R.id.radio_align_center;
      MaterialButton radioAlignCenter = ViewBindings.findChildViewById(rootView, id);
      if (radioAlignCenter == null) {
        break missingId;
      }

      id = R.id.radio_align_top;
      MaterialButton radioAlignTop = ViewBindings.findChildViewById(rootView, id);
      if (radioAlignTop == null) {
        break missingId;
      }

      // Built only after all four checks pass, with the root cast to LinearLayout.
      return new DialogClockFaceStyleBinding((LinearLayout) rootView, groupAlign, radioAlignBottom,
          radioAlignCenter, radioAlignTop);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
