/*
 * Binds the BLE connect progress dialog, exposing a cancel button and a message text view under a
 * LinearLayout root. inflate delegates to bind, which requires both ids to be present. It checks
 * btn_cancel before tv_progress_message and throws a NullPointerException naming whichever is
 * found missing first.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lorveno.ledbeadstudio.R;

public final class DialogBleConnectProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  /**
   * Resolved from R.id.tv_progress_message, a separate id from the camel-case one used by the
   * clock reset progress dialog's field of the same name.
   */
  @NonNull
  public final TextView tvProgressMessage;

  private DialogBleConnectProgressBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull TextView tvProgressMessage) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.tvProgressMessage = tvProgressMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBleConnectProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBleConnectProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and, when attachToParent is true, added to parent afterwards,
    // so bind always receives the inflated root itself.
    View root = inflater.inflate(R.layout.dialog_ble_connect_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBleConnectProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_cancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.tv_progress_message;
      TextView tvProgressMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressMessage == null) {
        break missingId;
      }

      // Needs rootView to be a LinearLayout; any other root class fails the cast.
      return new DialogBleConnectProgressBinding((LinearLayout) rootView, btnCancel,
          tvProgressMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
