/*
 * Binds the crop-image layout, exposing a ConstraintLayout root, three image buttons and a
 * CropImageView as final fields. inflate builds the view tree from the layout and hands its root
 * to bind, which looks up each child by id and constructs the binding only if all four are found;
 * otherwise it throws with the resource name of the absent id.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.import_image.CropImageView;

public final class ActivityCropImageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton btnCancel;

  @NonNull
  public final ImageButton btnConfirm;

  @NonNull
  public final ImageButton btnRotate;

  @NonNull
  public final CropImageView cropView;

  private ActivityCropImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton btnCancel, @NonNull ImageButton btnConfirm,
      @NonNull ImageButton btnRotate, @NonNull CropImageView cropView) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.btnRotate = btnRotate;
    this.cropView = cropView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root rather than parent; parent is
    // still used for the root's layout params.
    View root = inflater.inflate(R.layout.activity_crop_image, parent, false);
    // A true attachToParent with a null parent fails at addView, which is why the one-argument
    // overload always passes false.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropImageBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block; its id is then reported.
    int id;
    // Lookup order is btn_cancel, btn_confirm, btn_rotate, crop_view; with both btn_rotate and
    // crop_view absent, the message names btn_rotate.
    missingId: {
      id = R.id.btn_cancel;
      ImageButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      ImageButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.btn_rotate;
      ImageButton btnRotate = ViewBindings.findChildViewById(rootView, id);
      if (btnRotate == null) {
        break missingId;
      }

      id = R.id.crop_view;
      CropImageView cropView = ViewBindings.findChildViewById(rootView, id);
      if (cropView == null) {
        break missingId;
      }

      // The root is cast only here, after the lookups, so a root that is not a ConstraintLayout
      // fails with a ClassCastException only once every child was found.
      return new ActivityCropImageBinding((ConstraintLayout) rootView, btnCancel, btnConfirm,
          btnRotate, cropView);
    }
    // Names the first absent id, e.g. "Missing required view with ID:
    // com.lorveno.ledbeadstudio:id/crop_view".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
