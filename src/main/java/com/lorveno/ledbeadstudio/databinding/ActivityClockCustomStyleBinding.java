/*
 * Binds the views of the activity_clock_custom_style layout to typed public fields. inflate turns
 * the layout into a view tree and hands its root to bind, which looks up each of the nine required
 * views in turn and throws on the first absent one, so a finished binding never holds a null view.
 * Unlike the bead mode binding, the root has no public field of its own and is reachable only
 * through getRoot.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.lorveno.ledbeadstudio.R;

public final class ActivityClockCustomStyleBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the passed view to ConstraintLayout, so a root of any
   * other type throws ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnApply;

  @NonNull
  public final MaterialButton btnPickBackground;

  @NonNull
  public final MaterialButton btnPickColor;

  @NonNull
  public final MaterialButtonToggleGroup groupAlign;

  @NonNull
  public final ImageView imgPreview;

  @NonNull
  public final MaterialButton radioAlignBottom;

  @NonNull
  public final MaterialButton radioAlignCenter;

  @NonNull
  public final MaterialButton radioAlignTop;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private so that instances come only from bind, after all nine lookups have succeeded.
   */
  private ActivityClockCustomStyleBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnApply, @NonNull MaterialButton btnPickBackground,
      @NonNull MaterialButton btnPickColor, @NonNull MaterialButtonToggleGroup groupAlign,
      @NonNull ImageView imgPreview, @NonNull MaterialButton radioAlignBottom,
      @NonNull MaterialButton radioAlignCenter, @NonNull MaterialButton radioAlignTop,
      @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.btnApply = btnApply;
    this.btnPickBackground = btnPickBackground;
    this.btnPickColor = btnPickColor;
    this.groupAlign = groupAlign;
    this.imgPreview = imgPreview;
    this.radioAlignBottom = radioAlignBottom;
    this.radioAlignCenter = radioAlignCenter;
    this.radioAlignTop = radioAlignTop;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityClockCustomStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent fails at addView; with attachToParent false, parent
   * only shapes the root's layout params and is left unchanged.
   */
  @NonNull
  public static ActivityClockCustomStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_clock_custom_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityClockCustomStyleBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, after a break, it still holds the ID that failed.
    int id;
    missingId: {
      // Checked in this order, so btn_apply is the one reported when several views are absent.
      id = R.id.btn_apply;
      MaterialButton btnApply = ViewBindings.findChildViewById(rootView, id);
      if (btnApply == null) {
        break missingId;
      }

      id = R.id.btn_pick_background;
      MaterialButton btnPickBackground = ViewBindings.findChildViewById(rootView, id);
      if (btnPickBackground == null) {
        break missingId;
      }

      id = R.id.btn_pick_color;
      MaterialButton btnPickColor = ViewBindings.findChildViewById(rootView, id);
      if (btnPickColor == null) {
        break missingId;
      }

      id = R.id.group_align;
      MaterialButtonToggleGroup groupAlign = ViewBindings.findChildViewById(rootView, id);
      if (groupAlign == null) {
        break missingId;
      }

      id = R.id.img_preview;
      ImageView imgPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgPreview == null) {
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

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All nine locals are non-null at this point, matching the @NonNull fields they fill.
      return new ActivityClockCustomStyleBinding((ConstraintLayout) rootView, btnApply,
          btnPickBackground, btnPickColor, groupAlign, imgPreview, radioAlignBottom,
          radioAlignCenter, radioAlignTop, toolbar);
    }
    // Reached only by a break from the block above, with id naming the failed lookup; the message
    // carries its resource name rather than the raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
