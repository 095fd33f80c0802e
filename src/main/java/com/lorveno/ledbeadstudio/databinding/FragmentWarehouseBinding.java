/*
 * Gives typed access to the fragment_warehouse layout. It covers three buttons, a header card and
 * a filters card, two chip groups with three chips, an actions LinearLayout, a stock list and
 * empty, summary and title labels. Both inflate methods inflate the layout and hand its root to
 * bind, which looks up all fifteen required children by ID in a fixed order. The binding is built
 * only when every lookup succeeds; otherwise an exception reports the first missing ID.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lorveno.ledbeadstudio.R;

public final class FragmentWarehouseBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the passed view to ConstraintLayout, so a layout with another
   * root type fails there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnSettings;

  @NonNull
  public final MaterialButton btnStockIn;

  @NonNull
  public final MaterialButton btnStockOut;

  @NonNull
  public final MaterialCardView cardFilters;

  @NonNull
  public final MaterialCardView cardHeader;

  @NonNull
  public final ChipGroup chipGroupSeries;

  @NonNull
  public final ChipGroup chipGroupStatus;

  /**
   * chipSeriesAll, chipStatusAll and chipStatusLow are found by ID on the root like every other
   * field, separately from the ChipGroup fields.
   */
  @NonNull
  public final Chip chipSeriesAll;

  @NonNull
  public final Chip chipStatusAll;

  @NonNull
  public final Chip chipStatusLow;

  @NonNull
  public final LinearLayout layoutActions;

  @NonNull
  public final RecyclerView recyclerStock;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvSummary;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so only bind creates instances, once all fifteen views are found.
   */
  private FragmentWarehouseBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btnSettings,
      @NonNull MaterialButton btnStockIn, @NonNull MaterialButton btnStockOut,
      @NonNull MaterialCardView cardFilters, @NonNull MaterialCardView cardHeader,
      @NonNull ChipGroup chipGroupSeries, @NonNull ChipGroup chipGroupStatus, @NonNull Chip chipSeriesAll,
      @NonNull Chip chipStatusAll, @NonNull Chip chipStatusLow, @NonNull LinearLayout layoutActions,
      @NonNull RecyclerView recyclerStock, @NonNull TextView tvEmpty, @NonNull TextView tvSummary,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnSettings = btnSettings;
    this.btnStockIn = btnStockIn;
    this.btnStockOut = btnStockOut;
    this.cardFilters = cardFilters;
    this.cardHeader = cardHeader;
    this.chipGroupSeries = chipGroupSeries;
    this.chipGroupStatus = chipGroupStatus;
    this.chipSeriesAll = chipSeriesAll;
    this.chipStatusAll = chipStatusAll;
    this.chipStatusLow = chipStatusLow;
    this.layoutActions = layoutActions;
    this.recyclerStock = recyclerStock;
    this.tvEmpty = tvEmpty;
    this.tvSummary = tvSummary;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWarehouseBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling inflate(inflater, null, false): no parent supplies layout parameters and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWarehouseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's root rather than the parent; the parent
    // only supplies layout parameters.
    View root = inflater.inflate(R.layout.fragment_warehouse, parent, false);
    // When attachToParent is true, parent must be non-null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWarehouseBinding bind(@NonNull View rootView) {
    // Tracks the ID under test, so the code after the labelled block can name whichever lookup
    // failed.
    int id;
    // Lookups run top to bottom, and the first null breaks out, skipping every later lookup and
    // the return. If both card_filters and tv_title are missing, only card_filters is reported.
    missingId: {
      id = R.id.btn_settings;
      MaterialButton btnSettings = ViewBindings.findChildViewById(rootView, id);
      if (btnSettings == null) {
        break missingId;
      }

      id = R.id.btn_stock_in;
      MaterialButton btnStockIn = ViewBindings.findChildViewById(rootView, id);
      if (btnStockIn == null) {
        break missingId;
      }

      id = R.id.btn_stock_out;
      MaterialButton btnStockOut = ViewBindings.findChildViewById(rootView, id);
      if (btnStockOut == null) {
        break missingId;
      }

      id = R.id.card_filters;
      MaterialCardView cardFilters = ViewBindings.findChildViewById(rootView, id);
      if (cardFilters == null) {
        break missingId;
      }

      id = R.id.card_header;
      MaterialCardView cardHeader = ViewBindings.findChildViewById(rootView, id);
      if (cardHeader == null) {
        break missingId;
      }

      id = R.id.chip_group_series;
      ChipGroup chipGroupSeries = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupSeries == null) {
        break missingId;
      }

      id = R.id.chip_group_status;
      ChipGroup chipGroupStatus = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupStatus == null) {
        break missingId;
      }

      id = R.id.chip_series_all;
      Chip chipSeriesAll = ViewBindings.findChildViewById(rootView, id);
      if (chipSeriesAll == null) {
        break missingId;
      }

      id = R.id.chip_status_all;
      Chip chipStatusAll = ViewBindings.findChildViewById(rootView, id);
      if (chipStatusAll == null) {
        break missingId;
      }

      id = R.id.chip_status_low;
      Chip chipStatusLow = ViewBindings.findChildViewById(rootView, id);
      if (chipStatusLow == null) {
        break missingId;
      }

      id = R.id.layout_actions;
      LinearLayout layoutActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutActions == null) {
        break missingId;
      }

      id = R.id.recycler_stock;
      RecyclerView recyclerStock = ViewBindings.findChildViewById(rootView, id);
      if (recyclerStock == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_summary;
      TextView tvSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSummary == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups returned non-null views.
      return new FragmentWarehouseBinding((ConstraintLayout) rootView, btnSettings, btnStockIn, btnStockOut,
          cardFilters, cardHeader, chipGroupSeries, chipGroupStatus, chipSeriesAll, chipStatusAll, chipStatusLow,
          layoutActions, recyclerStock, tvEmpty, tvSummary, tvTitle);
    }
    // E.g. "com.lorveno.ledbeadstudio:id/chip_status_low" when that chip is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so bind never yields a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
