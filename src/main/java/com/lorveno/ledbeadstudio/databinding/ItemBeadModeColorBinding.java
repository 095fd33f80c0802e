/*
 * Gives typed access to the item_bead_mode_color layout: a FrameLayout root holding a count label
 * and a swatch label. The inflate methods inflate the layout and pass the root to bind. bind finds
 * both labels by ID, tv_count first, and throws naming the first one absent.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorveno.ledbeadstudio.R;

public final class ItemBeadModeColorBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvCount;

  @NonNull
  public final TextView tvSwatch;

  private ItemBeadModeColorBinding(@NonNull FrameLayout rootView, @NonNull TextView tvCount,
      @NonNull TextView tvSwatch) {
    this.rootView = rootView;
    this.tvCount = tvCount;
    this.tvSwatch = tvSwatch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBeadModeColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBeadModeColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached during inflation, so the returned root is the item itself. The parent, when
    // given, only supplies layout parameters, and attaching below requires it to be non-null.
    View root = inflater.inflate(R.layout.item_bead_mode_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBeadModeColorBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id still holding that view's ID. For example, when only the
    // swatch is missing, the message names tv_swatch.
    missingId: {
      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_swatch;
      TextView tvSwatch = ViewBindings.findChildViewById(rootView, id);
      if (tvSwatch == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new ItemBeadModeColorBinding((FrameLayout) rootView, tvCount, tvSwatch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
