/*
 * Holds typed references to the views of the pattern result screen so callers can reach them
 * without repeated lookups. Callers either inflate the activity_pattern_result layout through one
 * of the two inflate methods, which both end in bind, or call bind on a tree already built from
 * that layout. bind finds twenty-two descendants by id in a fixed order and passes them, with the
 * root, to the private constructor. The first absent id stops the search and raises a
 * NullPointerException that names it. Once built, every field is final and non-null, and getRoot
 * returns the root ConstraintLayout.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.import_pattern.PatternResultPreviewView;

public final class ActivityPatternResultBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; it is the same instance stored in main.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialButton btnEdit;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final MaterialButton btnVerifyColors;

  @NonNull
  public final MaterialCardView cardColorPackage;

  @NonNull
  public final MaterialCardView cardColorStats;

  @NonNull
  public final MaterialCardView cardPreview;

  @NonNull
  public final Chip chipColorA1;

  @NonNull
  public final Chip chipColorAll;

  @NonNull
  public final Chip chipColorB2;

  @NonNull
  public final Chip chipColorC3;

  @NonNull
  public final Chip chipColorD4;

  @NonNull
  public final Chip chipColorE5;

  @NonNull
  public final Chip chipColorF6;

  @NonNull
  public final Chip chipColorG7;

  @NonNull
  public final Chip chipColorH8;

  @NonNull
  public final ChipGroup chipGroupColorPackage;

  @NonNull
  public final PatternResultPreviewView imgPreview;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final GridLayout layoutColorStats;

  /**
   * Not searched for: bind casts the root itself into this field, so it and getRoot always refer
   * to one object.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView tvColorSummary;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that instances come only from bind, which runs a null check on every lookup before
   * calling here; the constructor just stores the references.
   */
  private ActivityPatternResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnBack, @NonNull MaterialButton btnEdit,
      @NonNull MaterialButton btnSave, @NonNull MaterialButton btnVerifyColors,
      @NonNull MaterialCardView cardColorPackage, @NonNull MaterialCardView cardColorStats,
      @NonNull MaterialCardView cardPreview, @NonNull Chip chipColorA1, @NonNull Chip chipColorAll,
      @NonNull Chip chipColorB2, @NonNull Chip chipColorC3, @NonNull Chip chipColorD4,
      @NonNull Chip chipColorE5, @NonNull Chip chipColorF6, @NonNull Chip chipColorG7,
      @NonNull Chip chipColorH8, @NonNull ChipGroup chipGroupColorPackage,
      @NonNull PatternResultPreviewView imgPreview, @NonNull LinearLayout layoutActions,
      @NonNull GridLayout layoutColorStats, @NonNull ConstraintLayout main,
      @NonNull TextView tvColorSummary, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnEdit = btnEdit;
    this.btnSave = btnSave;
    this.btnVerifyColors = btnVerifyColors;
    this.cardColorPackage = cardColorPackage;
    this.cardColorStats = cardColorStats;
    this.cardPreview = cardPreview;
    this.chipColorA1 = chipColorA1;
    this.chipColorAll = chipColorAll;
    this.chipColorB2 = chipColorB2;
    this.chipColorC3 = chipColorC3;
    this.chipColorD4 = chipColorD4;
    this.chipColorE5 = chipColorE5;
    this.chipColorF6 = chipColorF6;
    this.chipColorG7 = chipColorG7;
    this.chipColorH8 = chipColorH8;
    this.chipGroupColorPackage = chipGroupColorPackage;
    this.imgPreview = imgPreview;
    this.layoutActions = layoutActions;
    this.layoutColorStats = layoutColorStats;
    this.main = main;
    this.tvColorSummary = tvColorSummary;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the top of the hierarchy, which inflate has either added to the given parent or left
    // detached.
    return rootView;
  }

  @NonNull
  public static ActivityPatternResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and stays detached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPatternResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is asked for: parent still supplies
    // layout params, and the call returns the layout's own root rather than the parent, which is
    // the view bind must search under.
    View root = inflater.inflate(R.layout.activity_pattern_result, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with a NullPointerException.
      parent.addView(root);
    }
    // Binding runs after any attach, and its result does not depend on it, because bind only looks
    // below the view it is given.
    return bind(root);
  }

  @NonNull
  public static ActivityPatternResultBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each id is stored before its lookup so that, on a break, id still names the view that
      // failed; for example, if chip_color_c3 is absent, the checks stop right after chip_color_b2
      // succeeds and id holds R.id.chip_color_c3.
      id = R.id.btn_back;
      // findChildViewById searches the root's descendants and returns a generic type, so the cast
      // to MaterialButton happens at this assignment; a view of another class under this id raises
      // ClassCastException rather than giving null.
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_edit;
      MaterialButton btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btn_save;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_verify_colors;
      MaterialButton btnVerifyColors = ViewBindings.findChildViewById(rootView, id);
      if (btnVerifyColors == null) {
        break missingId;
      }

      id = R.id.card_color_package;
      MaterialCardView cardColorPackage = ViewBindings.findChildViewById(rootView, id);
      if (cardColorPackage == null) {
        break missingId;
      }

      id = R.id.card_color_stats;
      MaterialCardView cardColorStats = ViewBindings.findChildViewById(rootView, id);
      if (cardColorStats == null) {
        break missingId;
      }

      id = R.id.card_preview;
      MaterialCardView cardPreview = ViewBindings.findChildViewById(rootView, id);
      if (cardPreview == null) {
        break missingId;
      }

      id = R.id.chip_color_a1;
      Chip chipColorA1 = ViewBindings.findChildViewById(rootView, id);
      if (chipColorA1 == null) {
        break missingId;
      }

      id = R.id.chip_color_all;
      Chip chipColorAll = ViewBindings.findChildViewById(rootView, id);
      if (chipColorAll == null) {
        break missingId;
      }

      id = R.id.chip_color_b2;
      Chip chipColorB2 = ViewBindings.findChildViewById(rootView, id);
      if (chipColorB2 == null) {
        break missingId;
      }

      id = R.id.chip_color_c3;
      Chip chipColorC3 = ViewBindings.findChildViewById(rootView, id);
      if (chipColorC3 == null) {
        break missingId;
      }

      id = R.id.chip_color_d4;
      Chip chipColorD4 = ViewBindings.findChildViewById(rootView, id);
      if (chipColorD4 == null) {
        break missingId;
      }

      id = R.id.chip_color_e5;
      Chip chipColorE5 = ViewBindings.findChildViewById(rootView, id);
      if (chipColorE5 == null) {
        break missingId;
      }

      id = R.id.chip_color_f6;
      Chip chipColorF6 = ViewBindings.findChildViewById(rootView, id);
      if (chipColorF6 == null) {
        break missingId;
      }

      id = R.id.chip_color_g7;
      Chip chipColorG7 = ViewBindings.findChildViewById(rootView, id);
      if (chipColorG7 == null) {
        break missingId;
      }

      id = R.id.chip_color_h8;
      Chip chipColorH8 = ViewBindings.findChildViewById(rootView, id);
      if (chipColorH8 == null) {
        break missingId;
      }

      id = R.id.chip_group_color_package;
      ChipGroup chipGroupColorPackage = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupColorPackage == null) {
        break missingId;
      }

      id = R.id.img_preview;
      // The layout must declare img_preview as PatternResultPreviewView or a subclass, or the
      // assignment's cast fails.
      PatternResultPreviewView imgPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgPreview == null) {
        break missingId;
      }

      id = R.id.layout_actions;
      LinearLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.layout_color_stats;
      GridLayout layoutColorStats = ViewBindings.findChildViewById(rootView, id);
      if (layoutColorStats == null) {
        break missingId;
      }

      // No lookup or null check is needed because the root itself is this view; a root that is not
      // a ConstraintLayout fails here with ClassCastException.
      ConstraintLayout main = (ConstraintLayout) rootView;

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

      // Reached only when all twenty-two lookups succeeded, which is what makes the constructor's
      // non-null parameters hold.
      return new ActivityPatternResultBinding((ConstraintLayout) rootView, btnBack, btnEdit,
          btnSave, btnVerifyColors, cardColorPackage, cardColorStats, cardPreview, chipColorA1,
          chipColorAll, chipColorB2, chipColorC3, chipColorD4, chipColorE5, chipColorF6, chipColorG7,
          chipColorH8, chipGroupColorPackage, imgPreview, layoutActions, layoutColorStats, main,
          tvColorSummary, tvTitle);
    }
    // getResourceName gives the full name in package:type/entry form, so a missing title yields a
    // message ending in id/tv_title after the package prefix.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so bind declares no exception and this path returns nothing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
