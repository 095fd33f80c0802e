/*
 * Binds the stock batch form layout, whose root LinearLayout holds an included header and a
 * RecyclerView. bind finds the header view, wraps it in its own ItemStockBatchHeaderBinding, then
 * finds the list; if either id is missing, it throws a NullPointerException naming that id.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorveno.ledbeadstudio.R;

public final class ContentStockBatchFormBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ItemStockBatchHeaderBinding batchHeader;

  @NonNull
  public final RecyclerView recyclerBatch;

  private ContentStockBatchFormBinding(@NonNull LinearLayout rootView,
      @NonNull ItemStockBatchHeaderBinding batchHeader, @NonNull RecyclerView recyclerBatch) {
    this.rootView = rootView;
    this.batchHeader = batchHeader;
    this.recyclerBatch = recyclerBatch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentStockBatchFormBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentStockBatchFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached, with parent only informing its layout params, and is added by
    // hand below so bind receives the root rather than the parent that an attaching inflate would
    // return.
    View root = inflater.inflate(R.layout.content_stock_batch_form, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentStockBatchFormBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.batch_header;
      View batchHeader = ViewBindings.findChildViewById(rootView, id);
      if (batchHeader == null) {
        break missingId;
      }
      // The header is bound as soon as it is found, before recycler_batch is checked, so a missing
      // recycler still throws after this nested bind has run.
      ItemStockBatchHeaderBinding binding_batchHeader = ItemStockBatchHeaderBinding.bind(batchHeader);

      id = R.id.recycler_batch;
      RecyclerView recyclerBatch = ViewBindings.findChildViewById(rootView, id);
      if (recyclerBatch == null) {
        break missingId;
      }

      return new ContentStockBatchFormBinding((LinearLayout) rootView, binding_batchHeader,
          recyclerBatch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
