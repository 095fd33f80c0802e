/*
 * Wraps an inflated color-picker layout so its views can be reached as typed final fields instead
 * of repeated id lookups. Callers get an instance from either inflate overload, which inflates the
 * layout and passes its root to bind, or from bind directly on a view inflated elsewhere. bind
 * resolves every field before the private constructor runs, so a returned binding never holds a
 * null view. A layout lacking any looked-up id makes bind throw a NullPointerException instead of
 * returning a partial binding.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.lorveno.ledbeadstudio.R;

public final class ActivityColorPickerBinding implements ViewBinding {
  /**
   * The root passed to bind, kept private and exposed through getRoot; it is the same object as
   * main.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final Chip chipFilterA1;

  @NonNull
  public final Chip chipFilterAll;

  @NonNull
  public final Chip chipFilterB2;

  @NonNull
  public final Chip chipFilterC3;

  @NonNull
  public final Chip chipFilterD4;

  @NonNull
  public final Chip chipFilterE5;

  @NonNull
  public final Chip chipFilterF6;

  @NonNull
  public final Chip chipFilterG7;

  @NonNull
  public final Chip chipFilterH8;

  @NonNull
  public final ChipGroup chipGroupFilter;

  @NonNull
  public final TextInputEditText etSearch;

  @NonNull
  public final LinearLayout layoutColorSeries;

  /**
   * Not looked up by id: bind casts the root itself into this field, so main and getRoot() refer
   * to one view.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that bind is the single place where views are resolved and checked before a binding
   * can exist.
   */
  private ActivityColorPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnBack, @NonNull Chip chipFilterA1, @NonNull Chip chipFilterAll,
      @NonNull Chip chipFilterB2, @NonNull Chip chipFilterC3, @NonNull Chip chipFilterD4,
      @NonNull Chip chipFilterE5, @NonNull Chip chipFilterF6, @NonNull Chip chipFilterG7,
      @NonNull Chip chipFilterH8, @NonNull ChipGroup chipGroupFilter,
      @NonNull TextInputEditText etSearch, @NonNull LinearLayout layoutColorSeries,
      @NonNull ConstraintLayout main, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.chipFilterA1 = chipFilterA1;
    this.chipFilterAll = chipFilterAll;
    this.chipFilterB2 = chipFilterB2;
    this.chipFilterC3 = chipFilterC3;
    this.chipFilterD4 = chipFilterD4;
    this.chipFilterE5 = chipFilterE5;
    this.chipFilterF6 = chipFilterF6;
    this.chipFilterG7 = chipFilterG7;
    this.chipFilterH8 = chipFilterH8;
    this.chipGroupFilter = chipGroupFilter;
    this.etSearch = etSearch;
    this.layoutColorSeries = layoutColorSeries;
    this.main = main;
    this.tvTitle = tvTitle;
  }

  /**
   * Narrows the ViewBinding return type from View to ConstraintLayout, so callers can use
   * layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root rather than parent, which is
    // what bind needs; parent, when given, still supplies the root's layout params.
    View root = inflater.inflate(R.layout.activity_color_picker, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityColorPickerBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block; its id is then reported.
    int id;
    // Views are resolved in a fixed order, btn_back first and tv_title last, so when several ids
    // are missing only the first one in this order is named in the exception.
    missingId: {
      id = R.id.btn_back;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.chip_filter_a1;
      Chip chipFilterA1 = ViewBindings.findChildViewById(rootView, id);
      if (chipFilterA1 == null) {
        break missingId;
      }

      id = R.id.chip_filter_all;
      Chip chipFilterAll = ViewBindings.findChildViewById(rootView, id);
      if (chipFilterAll == null) {
        break missingId;
      }

      id = R.id.chip_filter_b2;
      Chip chipFilterB2 = ViewBindings.findChildViewById(rootView, id);
      if (chipFilterB2 == null) {
        break missingId;
      }

      id = R.id.chip_filter_c3;
      Chip chipFilterC3 = ViewBindings.findChildViewById(rootView, id);
      if (chipFilterC3 == null) {
        break missingId;
      }

      id = R.id.chip_filter_d4;
      Chip chipFilterD4 = ViewBindings.findChildViewById(rootView, id);
      if (chipFilterD4 == null) {
        break missingId;
      }

      id = R.id.chip_filter_e5;
      Chip chipFilterE5 = ViewBindings.findChildViewById(rootView, id);
      if (chipFilterE5 == null) {
        break missingId;
      }

      id = R.id.chip_filter_f6;
      Chip chipFilterF6 = ViewBindings.findChildViewById(rootView, id);
      if (chipFilterF6 == null) {
        break missingId;
      }

      id = R.id.chip_filter_g7;
      Chip chipFilterG7 = ViewBindings.findChildViewById(rootView, id);
      if (chipFilterG7 == null) {
        break missingId;
      }

      id = R.id.chip_filter_h8;
      Chip chipFilterH8 = ViewBindings.findChildViewById(rootView, id);
      if (chipFilterH8 == null) {
        break missingId;
      }

      id = R.id.chip_group_filter;
      ChipGroup chipGroupFilter = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupFilter == null) {
        break missingId;
      }

      id = R.id.et_search;
      TextInputEditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.layout_color_series;
      LinearLayout layoutColorSeries = ViewBindings.findChildViewById(rootView, id);
      if (layoutColorSeries == null) {
        break missingId;
      }

      // The cast runs without any check; a root that is not a ConstraintLayout fails here with a
      // ClassCastException rather than the missing-view message.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded, so each argument is non-null here.
      return new ActivityColorPickerBinding((ConstraintLayout) rootView, btnBack, chipFilterA1,
          chipFilterAll, chipFilterB2, chipFilterC3, chipFilterD4, chipFilterE5, chipFilterF6,
          chipFilterG7, chipFilterH8, chipGroupFilter, etSearch, layoutColorSeries, main, tvTitle);
    }
    // Turns the numeric id into its full name for the message, e.g.
    // "com.lorveno.ledbeadstudio:id/tv_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
