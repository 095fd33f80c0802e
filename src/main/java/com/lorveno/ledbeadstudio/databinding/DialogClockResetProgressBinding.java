/*
 * Binds the clock reset progress dialog, whose LinearLayout root holds a single message text view.
 * bind performs one lookup and either wraps the root and that view or throws a
 * NullPointerException naming the id it could not find.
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

import com.lorveno.ledbeadstudio.R;

public final class DialogClockResetProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvProgressMessage;

  private DialogClockResetProgressBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvProgressMessage) {
    this.rootView = rootView;
    this.tvProgressMessage = tvProgressMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogClockResetProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogClockResetProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here even when attaching, because an attaching inflate returns the parent,
    // which bind would then search and cast instead of the layout root.
    View root = inflater.inflate(R.layout.dialog_clock_reset_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogClockResetProgressBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Uses the camel-case id tvProgressMessage, not tv_progress_message, so the layout must
      // declare exactly this id for binding to succeed.
      id = R.id.tvProgressMessage;
      TextView tvProgressMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressMessage == null) {
        break missingId;
      }

      return new DialogClockResetProgressBinding((LinearLayout) rootView, tvProgressMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
