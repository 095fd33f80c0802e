/*
 * Gives typed access to the item_brush_add_color layout, whose root is itself the add-colour
 * button. bind looks up no children: it only checks for null and casts the root, so rootView and
 * btnAddColor refer to the same MaterialButton.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.lorveno.ledbeadstudio.R;

public final class ItemBrushAddColorBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  @NonNull
  public final MaterialButton btnAddColor;

  private ItemBrushAddColorBinding(@NonNull MaterialButton rootView,
      @NonNull MaterialButton btnAddColor) {
    this.rootView = rootView;
    this.btnAddColor = btnAddColor;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBrushAddColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBrushAddColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_brush_add_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBrushAddColorBinding bind(@NonNull View rootView) {
    // This explicit check makes a null root fail with a NullPointerException that names rootView,
    // even though the parameter is marked @NonNull. There are no child IDs to report.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No ID lookup is needed because the layout's root is the button. A root of another type fails
    // here with ClassCastException.
    MaterialButton btnAddColor = (MaterialButton) rootView;

    return new ItemBrushAddColorBinding((MaterialButton) rootView, btnAddColor);
  }
}
