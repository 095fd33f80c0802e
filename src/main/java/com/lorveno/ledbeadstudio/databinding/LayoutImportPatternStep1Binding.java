/*
 * Gives typed access to layout_import_pattern_step1, a NestedScrollView root with one
 * MaterialButton. inflate builds it and passes it to bind, which returns a binding when that
 * button's id is found and throws otherwise.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lorveno.ledbeadstudio.R;

public final class LayoutImportPatternStep1Binding implements ViewBinding {
  /**
   * bind casts the given root to NestedScrollView, so binding any other root type throws
   * ClassCastException.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnPickGallery;

  private LayoutImportPatternStep1Binding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnPickGallery) {
    this.rootView = rootView;
    this.btnPickGallery = btnPickGallery;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImportPatternStep1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutImportPatternStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand when asked; attachToParent true with a null parent
    // throws from addView.
    View root = inflater.inflate(R.layout.layout_import_pattern_step1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImportPatternStep1Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The only required child; if the lookup returns null, bind throws instead of returning a
      // binding.
      id = R.id.btn_pick_gallery;
      MaterialButton btnPickGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnPickGallery == null) {
        break missingId;
      }

      return new LayoutImportPatternStep1Binding((NestedScrollView) rootView, btnPickGallery);
    }
    // Here id can only be btn_pick_gallery, so the message ends in id/btn_pick_gallery.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
