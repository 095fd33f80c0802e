/*
 * Binds the firmware-update layout, whose root is a LinearLayout, to typed fields for a toolbar,
 * an action button, a linear progress indicator and three text views. inflate produces the view
 * tree and passes its root to bind; bind finds each of the six children by id and constructs the
 * binding only once all are present. A missing child ends bind with a NullPointerException naming
 * that id, and a root of another type ends it with a ClassCastException at the final cast.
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

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.lorveno.ledbeadstudio.R;

public final class ActivityFirmwareUpdateBinding implements ViewBinding {
  /**
   * The inflated root; because it is a LinearLayout, getRoot() returns that type and this binding
   * has no separate main field.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnAction;

  @NonNull
  public final LinearProgressIndicator progress;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvDeviceInfo;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvVersionInfo;

  /**
   * Private, so instances come only from bind with all six views already checked for null.
   */
  private ActivityFirmwareUpdateBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnAction, @NonNull LinearProgressIndicator progress,
      @NonNull MaterialToolbar toolbar, @NonNull TextView tvDeviceInfo, @NonNull TextView tvStatus,
      @NonNull TextView tvVersionInfo) {
    this.rootView = rootView;
    this.btnAction = btnAction;
    this.progress = progress;
    this.toolbar = toolbar;
    this.tvDeviceInfo = tvDeviceInfo;
    this.tvStatus = tvStatus;
    this.tvVersionInfo = tvVersionInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirmwareUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root itself; the parent, if any,
    // only supplies its layout params.
    View root = inflater.inflate(R.layout.activity_firmware_update, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirmwareUpdateBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block; its id is then reported.
    int id;
    // No field here is taken from the root itself, so all six children must be found beneath it
    // for bind to succeed.
    missingId: {
      id = R.id.btn_action;
      MaterialButton btnAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAction == null) {
        break missingId;
      }

      id = R.id.progress;
      LinearProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_device_info;
      TextView tvDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceInfo == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_version_info;
      TextView tvVersionInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvVersionInfo == null) {
        break missingId;
      }

      // The root is cast only after every lookup passed, so a wrong root type is reported only
      // when all children exist.
      return new ActivityFirmwareUpdateBinding((LinearLayout) rootView, btnAction, progress,
          toolbar, tvDeviceInfo, tvStatus, tvVersionInfo);
    }
    // Names the first absent id in lookup order, e.g. "com.lorveno.ledbeadstudio:id/toolbar"
    // when btn_action and progress were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
