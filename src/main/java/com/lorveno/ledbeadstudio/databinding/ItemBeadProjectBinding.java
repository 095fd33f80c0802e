/*
 * Gives typed access to the item_bead_project layout: a MaterialCardView holding an upload button,
 * a thumbnail image, and name and detail labels. Both inflate methods inflate the layout and pass
 * its root to bind. bind checks the four children by ID in order and builds the binding only when
 * all are present; otherwise it throws with the first missing ID.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.lorveno.ledbeadstudio.R;

public final class ItemBeadProjectBinding implements ViewBinding {
  /**
   * Returned as a MaterialCardView through getRoot, so callers get the card's own methods without
   * casting.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnUpload;

  @NonNull
  public final ImageView imgThumb;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvName;

  /**
   * Private, so bind is the only way in, and it has already checked every argument for null.
   */
  private ItemBeadProjectBinding(@NonNull MaterialCardView rootView, @NonNull ImageButton btnUpload,
      @NonNull ImageView imgThumb, @NonNull TextView tvDetail, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnUpload = btnUpload;
    this.imgThumb = imgThumb;
    this.tvDetail = tvDetail;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBeadProjectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBeadProjectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the card itself. attachToParent true then adds the
    // card by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_bead_project, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBeadProjectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_upload;
      ImageButton btnUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnUpload == null) {
        break missingId;
      }

      id = R.id.img_thumb;
      ImageView imgThumb = ViewBindings.findChildViewById(rootView, id);
      if (imgThumb == null) {
        break missingId;
      }

      id = R.id.tv_detail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The cast to MaterialCardView fails with ClassCastException if the layout's root is another
      // type.
      return new ItemBeadProjectBinding((MaterialCardView) rootView, btnUpload, imgThumb, tvDetail, tvName);
    }
    // E.g. "com.lorveno.ledbeadstudio:id/img_thumb" when the thumbnail is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
