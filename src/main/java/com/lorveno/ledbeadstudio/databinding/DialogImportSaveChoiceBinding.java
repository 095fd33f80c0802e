/*
 * Binds the import save choice dialog, exposing a button to enter bead mode and an exit button
 * under a LinearLayout root. Either inflate overload ends in bind, which checks
 * btn_enter_bead_mode and then btn_exit. It returns a binding only when both are found and
 * otherwise throws a NullPointerException naming the first one missing.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lorveno.ledbeadstudio.R;

public final class DialogImportSaveChoiceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnEnterBeadMode;

  @NonNull
  public final MaterialButton btnExit;

  private DialogImportSaveChoiceBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnEnterBeadMode, @NonNull MaterialButton btnExit) {
    this.rootView = rootView;
    this.btnEnterBeadMode = btnEnterBeadMode;
    this.btnExit = btnExit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImportSaveChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImportSaveChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached during inflation, so the returned view is always its root;
    // attachToParent true adds it afterwards.
    View root = inflater.inflate(R.layout.dialog_import_save_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImportSaveChoiceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_enter_bead_mode;
      MaterialButton btnEnterBeadMode = ViewBindings.findChildViewById(rootView, id);
      if (btnEnterBeadMode == null) {
        break missingId;
      }

      id = R.id.btn_exit;
      MaterialButton btnExit = ViewBindings.findChildViewById(rootView, id);
      if (btnExit == null) {
        break missingId;
      }

      // Reached only when both lookups succeed; the root must be a LinearLayout for the cast.
      return new DialogImportSaveChoiceBinding((LinearLayout) rootView, btnEnterBeadMode, btnExit);
    }
    // id still holds the lookup that failed, so when only the exit button is absent the message
    // names the btn_exit entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
