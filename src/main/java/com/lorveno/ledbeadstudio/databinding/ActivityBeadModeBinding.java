/*
 * Binds the views of the activity_bead_mode layout to typed public fields, so callers can reach
 * them without repeated lookups. A caller gets an instance from one of the two inflate methods,
 * which inflate the layout and pass its root to bind, or by calling bind directly on a root
 * inflated elsewhere. bind looks up each required view by resource ID in a fixed order and throws
 * on the first one it cannot find, so a constructed binding holds every view. All fields are final
 * and set once in the private constructor, so the views a binding holds never change after it is
 * built.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.bead_mode.BeadModeCanvasView;

public final class ActivityBeadModeBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot; it is the same object as the public main
   * field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialButton btnEdit;

  @NonNull
  public final ImageButton btnModeCustom;

  @NonNull
  public final ImageButton btnModeOriginal;

  @NonNull
  public final ImageButton btnModeWhite;

  @NonNull
  public final MaterialButton btnRecordOut;

  @NonNull
  public final ImageButton btnRegionPicker;

  @NonNull
  public final BeadModeCanvasView canvasView;

  @NonNull
  public final MaterialCardView cardCanvas;

  @NonNull
  public final Chip chipAllBright;

  @NonNull
  public final ChipGroup chipGroupActions;

  @NonNull
  public final Chip chipMirror;

  @NonNull
  public final Chip chipRotate;

  @NonNull
  public final Chip chipShowCodes;

  @NonNull
  public final Chip chipSortByName;

  @NonNull
  public final LinearLayout layoutBottomActions;

  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final LinearLayout panelControls;

  @NonNull
  public final RecyclerView recyclerColors;

  @NonNull
  public final SeekBar seekBrightness;

  @NonNull
  public final TextView tvBrightness;

  @NonNull
  public final TextView tvColorSummary;

  @NonNull
  public final TextView tvTitle;

  private ActivityBeadModeBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btnBack,
      @NonNull MaterialButton btnEdit, @NonNull ImageButton btnModeCustom,
      @NonNull ImageButton btnModeOriginal, @NonNull ImageButton btnModeWhite,
      @NonNull MaterialButton btnRecordOut, @NonNull ImageButton btnRegionPicker,
      @NonNull BeadModeCanvasView canvasView, @NonNull MaterialCardView cardCanvas,
      @NonNull Chip chipAllBright, @NonNull ChipGroup chipGroupActions, @NonNull Chip chipMirror,
      @NonNull Chip chipRotate, @NonNull Chip chipShowCodes, @NonNull Chip chipSortByName,
      @NonNull LinearLayout layoutBottomActions, @NonNull ConstraintLayout main,
      @NonNull LinearLayout panelControls, @NonNull RecyclerView recyclerColors,
      @NonNull SeekBar seekBrightness, @NonNull TextView tvBrightness,
      @NonNull TextView tvColorSummary, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnEdit = btnEdit;
    this.btnModeCustom = btnModeCustom;
    this.btnModeOriginal = btnModeOriginal;
    this.btnModeWhite = btnModeWhite;
    this.btnRecordOut = btnRecordOut;
    this.btnRegionPicker = btnRegionPicker;
    this.canvasView = canvasView;
    this.cardCanvas = cardCanvas;
    this.chipAllBright = chipAllBright;
    this.chipGroupActions = chipGroupActions;
    this.chipMirror = chipMirror;
    this.chipRotate = chipRotate;
    this.chipShowCodes = chipShowCodes;
    this.chipSortByName = chipSortByName;
    this.layoutBottomActions = layoutBottomActions;
    this.main = main;
    this.panelControls = panelControls;
    this.recyclerColors = recyclerColors;
    this.seekBrightness = seekBrightness;
    this.tvBrightness = tvBrightness;
    this.tvColorSummary = tvColorSummary;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns the layout's root; after inflate(inflater) it has no parent yet, so the caller must
   * place it in a window or view group itself.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attachment, so the root takes no layout params from a parent and must
   * be placed by the caller.
   */
  @NonNull
  public static ActivityBeadModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates and binds the layout; when attachToParent is true, parent must be non-null because
   * the root is added to it with addView.
   */
  @NonNull
  public static ActivityBeadModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false and attaches by hand below; passing parent still lets the inflater build
    // the root's layout params for that parent's type.
    View root = inflater.inflate(R.layout.activity_bead_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so a missing view throws only once the root is already
    // inside parent.
    return bind(root);
  }

  /**
   * Resolves every required view under rootView and throws NullPointerException naming the first
   * absent one; rootView must be a ConstraintLayout, since it is cast to one.
   */
  @NonNull
  public static ActivityBeadModeBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; because it is set before each lookup, after a break
    // it names exactly the view that was not found.
    int id;
    // A labeled block lets any failed lookup jump straight to the error code below it with break,
    // skipping construction.
    missingId: {
      // Lookups run in this order, so if several views are absent the exception reports the first
      // in this sequence, btn_back before btn_edit and so on.
      id = R.id.btn_back;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      MaterialButton btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_mode_custom;
      ImageButton btnModeCustom = ViewBindings.findChildViewById(rootView, id);
      if (btnModeCustom == null) {
        break missingId;
      }

      id = R.id.btn_mode_original;
      ImageButton btnModeOriginal = ViewBindings.findChildViewById(rootView, id);
      if (btnModeOriginal == null) {
        break missingId;
      }

      id = R.id.btn_mode_white;
      ImageButton btnModeWhite = ViewBindings.findChildViewById(rootView, id);
      if (btnModeWhite == null) {
        break missingId;
      }

      id = R.id.btn_record_out;
      MaterialButton btnRecordOut = ViewBindings.findChildViewById(rootView, id);
      if (btnRecordOut == null) {
        break missingId;
      }

      id = R.id.btn_region_picker;
      ImageButton btnRegionPicker = ViewBindings.findChildViewById(rootView, id);
      if (btnRegionPicker == null) {
        break missingId;
      }

      id = R.id.canvas_view;
      // The lookup's generic result is assigned to the custom canvas type, so a view of another
      // class under this ID fails with ClassCastException rather than the missing-view error.
      BeadModeCanvasView canvasView = ViewBindings.findChildViewById(rootView, id);
      if (canvasView == null) {
        break missingId;
      }

      id = R.id.card_canvas;
      MaterialCardView cardCanvas = ViewBindings.findChildViewById(rootView, id);
      if (cardCanvas == null) {
        break missingId;
      }

      id = R.id.chip_all_bright;
      Chip chipAllBright = ViewBindings.findChildViewById(rootView, id);
      if (chipAllBright == null) {
        break missingId;
      }

      id = R.id.chip_group_actions;
      ChipGroup chipGroupActions = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupActions == null) {
        break missingId;
      }

      id = R.id.chip_mirror;
      Chip chipMirror = ViewBindings.findChildViewById(rootView, id);
      if (chipMirror == null) {
        break missingId;
      }

      id = R.id.chip_rotate;
      Chip chipRotate = ViewBindings.findChildViewById(rootView, id);
      if (chipRotate == null) {
        break missingId;
      }

      id = R.id.chip_show_codes;
      Chip chipShowCodes = ViewBindings.findChildViewById(rootView, id);
      if (chipShowCodes == null) {
        break missingId;
      }

      id = R.id.chip_sort_by_name;
      Chip chipSortByName = ViewBindings.findChildViewById(rootView, id);
      if (chipSortByName == null) {
        break missingId;
      }

      id = R.id.layout_bottom_actions;
      LinearLayout layoutBottomActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomActions == null) {
        break missingId;
      }

      // The root itself is the main view, so it is taken from rootView by a cast rather than
      // searched for among the children, and it needs no null check.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.panel_controls;
      LinearLayout panelControls = ViewBindings.findChildViewById(rootView, id);
      if (panelControls == null) {
        break missingId;
      }

      id = R.id.recycler_colors;
      RecyclerView recyclerColors = ViewBindings.findChildViewById(rootView, id);
      if (recyclerColors == null) {
        break missingId;
      }

      id = R.id.seek_brightness;
      SeekBar seekBrightness = ViewBindings.findChildViewById(rootView, id);
      if (seekBrightness == null) {
        break missingId;
      }

      id = R.id.tv_brightness;
      TextView tvBrightness = ViewBindings.findChildViewById(rootView, id);
      if (tvBrightness == null) {
        break missingId;
      }

      id = R.id.tv_color_summary;
      TextView tvColorSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvColorSummary == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Every local is non-null here; rootView is passed both as the private root and, through
      // main, as a public field.
      return new ActivityBeadModeBinding((ConstraintLayout) rootView, btnBack, btnEdit,
          btnModeCustom, btnModeOriginal, btnModeWhite, btnRecordOut, btnRegionPicker, canvasView,
          cardCanvas, chipAllBright, chipGroupActions, chipMirror, chipRotate, chipShowCodes,
          chipSortByName, layoutBottomActions, main, panelControls, recyclerColors, seekBrightness,
          tvBrightness, tvColorSummary, tvTitle);
    }
    // Converts the numeric ID into its resource name so the message names the view, e.g.
    // "com.lorveno.ledbeadstudio:id/tv_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
