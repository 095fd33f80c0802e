/*
 * Binds the custom highlight colour dialog and keeps only its LinearLayout root, since no child
 * views are exposed. bind skips id lookups entirely and only checks for null and casts.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorveno.ledbeadstudio.R;

public final class DialogCustomHighlightColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DialogCustomHighlightColorBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomHighlightColorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomHighlightColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_custom_highlight_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomHighlightColorBinding bind(@NonNull View rootView) {
    // The explicit check turns a null root into a NullPointerException with message rootView; a
    // non-null root of any class other than LinearLayout fails the cast below instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DialogCustomHighlightColorBinding((LinearLayout) rootView);
  }
}
