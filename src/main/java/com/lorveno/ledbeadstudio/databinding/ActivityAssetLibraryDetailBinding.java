/*
 * Holds typed references to the views of the asset library detail screen, built from
 * R.layout.activity_asset_library_detail. The inflate overloads create the hierarchy and delegate
 * to bind. bind resolves twenty-four required children by id, takes the root itself as the main
 * field, and passes everything to the private constructor. The instance only holds these
 * references, and getRoot returns the root ConstraintLayout. Every looked-up id must exist in the
 * bound hierarchy, or bind throws an exception naming the first one it cannot find.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lorveno.ledbeadstudio.R;

public final class ActivityAssetLibraryDetailBinding implements ViewBinding {
  /**
   * Refers to the same object as main; kept private and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is final and set once. bind checks each looked-up view for null before
   * construction, so a returned instance holds no null references.
   */
  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialButton btnEnterBeadMode;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final MaterialCardView cardColorPackage;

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
  public final ChipGroup chipGroupColorScheme;

  @NonNull
  public final ChipGroup chipGroupPalette;

  @NonNull
  public final Chip chipSchemeDefault;

  @NonNull
  public final ImageView imgPreview;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final GridLayout layoutColorStats;

  /**
   * Not looked up by id: bind assigns the root view itself, so main and getRoot() return the same
   * ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final TextView tvColorSummary;

  @NonNull
  public final TextView tvPatternName;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that only bind constructs instances, and only after every lookup has passed.
   */
  private ActivityAssetLibraryDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnBack, @NonNull MaterialButton btnEnterBeadMode,
      @NonNull MaterialButton btnSave, @NonNull MaterialCardView cardColorPackage,
      @NonNull Chip chipColorA1, @NonNull Chip chipColorAll, @NonNull Chip chipColorB2,
      @NonNull Chip chipColorC3, @NonNull Chip chipColorD4, @NonNull Chip chipColorE5,
      @NonNull Chip chipColorF6, @NonNull Chip chipColorG7, @NonNull Chip chipColorH8,
      @NonNull ChipGroup chipGroupColorScheme, @NonNull ChipGroup chipGroupPalette,
      @NonNull Chip chipSchemeDefault, @NonNull ImageView imgPreview,
      @NonNull LinearLayout layoutActions, @NonNull GridLayout layoutColorStats,
      @NonNull ConstraintLayout main, @NonNull ProgressBar progressLoading,
      @NonNull NestedScrollView scrollContent, @NonNull TextView tvColorSummary,
      @NonNull TextView tvPatternName, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnEnterBeadMode = btnEnterBeadMode;
    this.btnSave = btnSave;
    this.cardColorPackage = cardColorPackage;
    this.chipColorA1 = chipColorA1;
    this.chipColorAll = chipColorAll;
    this.chipColorB2 = chipColorB2;
    this.chipColorC3 = chipColorC3;
    this.chipColorD4 = chipColorD4;
    this.chipColorE5 = chipColorE5;
    this.chipColorF6 = chipColorF6;
    this.chipColorG7 = chipColorG7;
    this.chipColorH8 = chipColorH8;
    this.chipGroupColorScheme = chipGroupColorScheme;
    this.chipGroupPalette = chipGroupPalette;
    this.chipSchemeDefault = chipSchemeDefault;
    this.imgPreview = imgPreview;
    this.layoutActions = layoutActions;
    this.layoutColorStats = layoutColorStats;
    this.main = main;
    this.progressLoading = progressLoading;
    this.scrollContent = scrollContent;
    this.tvColorSummary = tvColorSummary;
    this.tvPatternName = tvPatternName;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout root gets no container layout params and stays
   * detached.
   */
  @NonNull
  public static ActivityAssetLibraryDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and attaches by addView only when asked, so bind always
   * receives the inflated layout root rather than the parent. A non-null parent with
   * attachToParent false still lets the inflater build layout params. attachToParent true with a
   * null parent fails at addView.
   */
  @NonNull
  public static ActivityAssetLibraryDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_asset_library_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout holding all the ids below, because it is cast twice: once
   * for main and once for the constructor call.
   */
  @NonNull
  public static ActivityAssetLibraryDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id tracks the lookup in progress, and a null result breaks out of this labeled block to the
    // throw below with that id still set. Lookups run in the listed order and stop at the first
    // missing view. For example, a hierarchy lacking both chip_color_b2 and tv_title reports only
    // chip_color_b2.
    missingId: {
      id = R.id.btn_back;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_enter_bead_mode;
      MaterialButton btnEnterBeadMode = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterBeadMode == null) {
        break missingId;
      }

      id = R.id.btn_save;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.card_color_package;
      MaterialCardView cardColorPackage = ViewBindings.findChildViewById(rootView, id);
      if (cardColorPackage == null) {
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

      id = R.id.chip_group_color_scheme;
      ChipGroup chipGroupColorScheme = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupColorScheme == null) {
        break missingId;
      }

      id = R.id.chip_group_palette;
      ChipGroup chipGroupPalette = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupPalette == null) {
        break missingId;
      }

      id = R.id.chip_scheme_default;
      Chip chipSchemeDefault = ViewBindings.findChildViewById(rootView, id);
      if (chipSchemeDefault == null) {
        break missingId;
      }

      id = R.id.img_preview;
      ImageView imgPreview = ViewBindings.findChildViewById(rootView, id);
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

      // The root needs no null check, but the cast runs here, partway through the lookups. A root
      // that is not a ConstraintLayout throws ClassCastException only after the first nineteen
      // lookups have passed; a missing earlier view still produces the missing-id exception first.
      // No break follows this line, so the leftover layout_color_stats value in id is never
      // reported.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.scroll_content;
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.tv_color_summary;
      TextView tvColorSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvColorSummary == null) {
        break missingId;
      }

      id = R.id.tv_pattern_name;
      TextView tvPatternName = ViewBindings.findChildViewById(rootView, id);
      if (tvPatternName == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after all twenty-four lookups succeed; rootView is passed both as the private
      // root and as main.
      return new ActivityAssetLibraryDetailBinding((ConstraintLayout) rootView, btnBack,
          btnEnterBeadMode, btnSave, cardColorPackage, chipColorA1, chipColorAll, chipColorB2,
          chipColorC3, chipColorD4, chipColorE5, chipColorF6, chipColorG7, chipColorH8,
          chipGroupColorScheme, chipGroupPalette, chipSchemeDefault, imgPreview, layoutActions,
          layoutColorStats, main, progressLoading, scrollContent, tvColorSummary, tvPatternName,
          tvTitle);
    }
    // getResourceName gives the full package:type/entry name of the failed id, so the message
    // names the missing view. The exception type signals that a required non-null reference could
    // not be filled.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
