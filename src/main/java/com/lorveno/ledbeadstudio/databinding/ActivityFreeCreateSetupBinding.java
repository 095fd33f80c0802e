/*
 * Gives the free-create setup screen typed, final references to its back and start buttons, its
 * title, and the chip groups and chips used to pick a board size and a scheme. inflate builds the
 * tree from its layout and hands the root to bind. bind resolves each id in field-name order and
 * throws on the first one that is absent, so no field of a returned instance is null. The root is
 * also exposed as main.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lorveno.ledbeadstudio.R;

public final class ActivityFreeCreateSetupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialButton btnStart;

  @NonNull
  public final ChipGroup chipGroupBoardSize;

  @NonNull
  public final ChipGroup chipGroupScheme;

  @NonNull
  public final Chip chipSchemeDefault;

  @NonNull
  public final Chip chipSize104;

  @NonNull
  public final Chip chipSize32;

  @NonNull
  public final Chip chipSize52;

  @NonNull
  public final Chip chipSize78;

  /**
   * Same object as rootView; bind fills it with a cast rather than an id lookup.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so instances come only from bind, after every view has been found.
   */
  private ActivityFreeCreateSetupBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnBack, @NonNull MaterialButton btnStart,
      @NonNull ChipGroup chipGroupBoardSize, @NonNull ChipGroup chipGroupScheme,
      @NonNull Chip chipSchemeDefault, @NonNull Chip chipSize104, @NonNull Chip chipSize32,
      @NonNull Chip chipSize52, @NonNull Chip chipSize78, @NonNull ConstraintLayout main,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnStart = btnStart;
    this.chipGroupBoardSize = chipGroupBoardSize;
    this.chipGroupScheme = chipGroupScheme;
    this.chipSchemeDefault = chipSchemeDefault;
    this.chipSize104 = chipSize104;
    this.chipSize32 = chipSize32;
    this.chipSize52 = chipSize52;
    this.chipSize78 = chipSize78;
    this.main = main;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFreeCreateSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFreeCreateSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attachToParent is true, so bind gets the layout root; parent, if
    // given, only supplies layout params here.
    View root = inflater.inflate(R.layout.activity_free_create_setup, parent, false);
    // Setting attachToParent to true requires a non-null parent, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFreeCreateSetupBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Order matters only for the error: with chip_size_32 and tv_title both missing, chip_size_32
    // is the one named, since it is checked first.
    missingId: {
      id = R.id.btn_back;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_start;
      MaterialButton btnStart = ViewBindings.findChildViewById(rootView, id);
      if (btnStart == null) {
        break missingId;
      }

      id = R.id.chip_group_board_size;
      ChipGroup chipGroupBoardSize = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupBoardSize == null) {
        break missingId;
      }

      id = R.id.chip_group_scheme;
      ChipGroup chipGroupScheme = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupScheme == null) {
        break missingId;
      }

      id = R.id.chip_scheme_default;
      Chip chipSchemeDefault = ViewBindings.findChildViewById(rootView, id);
      if (chipSchemeDefault == null) {
        break missingId;
      }

      id = R.id.chip_size_104;
      Chip chipSize104 = ViewBindings.findChildViewById(rootView, id);
      if (chipSize104 == null) {
        break missingId;
      }

      id = R.id.chip_size_32;
      Chip chipSize32 = ViewBindings.findChildViewById(rootView, id);
      if (chipSize32 == null) {
        break missingId;
      }

      id = R.id.chip_size_52;
      Chip chipSize52 = ViewBindings.findChildViewById(rootView, id);
      if (chipSize52 == null) {
        break missingId;
      }

      id = R.id.chip_size_78;
      Chip chipSize78 = ViewBindings.findChildViewById(rootView, id);
      if (chipSize78 == null) {
        break missingId;
      }

      // The root doubles as main; a root that is not a ConstraintLayout fails this cast with
      // ClassCastException before tv_title is checked.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ActivityFreeCreateSetupBinding((ConstraintLayout) rootView, btnBack, btnStart,
          chipGroupBoardSize, chipGroupScheme, chipSchemeDefault, chipSize104, chipSize32, chipSize52,
          chipSize78, main, tvTitle);
    }
    // Reports the full resource name of the first missing id, such as
    // com.lorveno.ledbeadstudio:id/btn_start, instead of returning a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
