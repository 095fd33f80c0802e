/*
 * Holds typed references into the stock set form: a chip group of kits, a quantity text field, a
 * colour list and a summary text, all under one LinearLayout root. Callers inflate or bind, and
 * bind checks the four ids in a fixed order. It builds the instance only when all four are present
 * and otherwise throws a NullPointerException with the resource name of the first one missing.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.lorveno.ledbeadstudio.R;

public final class ContentStockSetFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ChipGroup chipGroupKits;

  @NonNull
  public final TextInputEditText etSetQuantity;

  @NonNull
  public final RecyclerView recyclerSetColors;

  @NonNull
  public final TextView tvSetSummary;

  private ContentStockSetFormBinding(@NonNull LinearLayout rootView,
      @NonNull ChipGroup chipGroupKits, @NonNull TextInputEditText etSetQuantity,
      @NonNull RecyclerView recyclerSetColors, @NonNull TextView tvSetSummary) {
    this.rootView = rootView;
    this.chipGroupKits = chipGroupKits;
    this.etSetQuantity = etSetQuantity;
    this.recyclerSetColors = recyclerSetColors;
    this.tvSetSummary = tvSetSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentStockSetFormBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach, which leaves the root without
    // container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentStockSetFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_stock_set_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentStockSetFormBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets any failed lookup jump straight to the error path with id still
    // holding the id that failed; with chip_group_kits and et_set_quantity present but
    // recycler_set_colors absent, the thrown message names recycler_set_colors.
    missingId: {
      id = R.id.chip_group_kits;
      ChipGroup chipGroupKits = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupKits == null) {
        break missingId;
      }

      id = R.id.et_set_quantity;
      TextInputEditText etSetQuantity = ViewBindings.findChildViewById(rootView, id);
      if (etSetQuantity == null) {
        break missingId;
      }

      id = R.id.recycler_set_colors;
      RecyclerView recyclerSetColors = ViewBindings.findChildViewById(rootView, id);
      if (recyclerSetColors == null) {
        break missingId;
      }

      id = R.id.tv_set_summary;
      TextView tvSetSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvSetSummary == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast requires the root view to be a
      // LinearLayout.
      return new ContentStockSetFormBinding((LinearLayout) rootView, chipGroupKits, etSetQuantity,
          recyclerSetColors, tvSetSummary);
    }
    // getResourceName turns the failing id into its package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
