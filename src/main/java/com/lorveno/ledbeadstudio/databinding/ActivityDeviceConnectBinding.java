/*
 * Binds the device-connect layout, giving typed access to two buttons, a ProgressBar, a
 * RecyclerView and a title, with a ConstraintLayout root that also fills the main field. Both
 * inflate overloads end in bind, which walks the ids in a fixed order and throws a
 * NullPointerException naming the first missing one, so a returned binding has every field set.
 * The class holds only these view references and attaches no listeners or adapters; callers do
 * that through the fields.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lorveno.ledbeadstudio.R;

public final class ActivityDeviceConnectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialButton btnRefresh;

  /**
   * Same object as the root: bind fills it by casting rootView, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final ProgressBar progressScanning;

  @NonNull
  public final RecyclerView recyclerDevices;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only called from bind, after every argument has been checked for null.
   */
  private ActivityDeviceConnectBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnBack, @NonNull MaterialButton btnRefresh,
      @NonNull ConstraintLayout main, @NonNull ProgressBar progressScanning,
      @NonNull RecyclerView recyclerDevices, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnRefresh = btnRefresh;
    this.main = main;
    this.progressScanning = progressScanning;
    this.recyclerDevices = recyclerDevices;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is fixed to false so the inflater returns the layout root; the parent, when
    // given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_device_connect, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it
    // unchecked.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceConnectBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block; its id is then reported.
    int id;
    missingId: {
      id = R.id.btn_back;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_refresh;
      MaterialButton btnRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnRefresh == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so it can never trigger the missing-view branch; a
      // root of another type fails here with a ClassCastException.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.progress_scanning;
      ProgressBar progressScanning = ViewBindings.findChildViewById(rootView, id);
      if (progressScanning == null) {
        break missingId;
      }

      id = R.id.recycler_devices;
      RecyclerView recyclerDevices = ViewBindings.findChildViewById(rootView, id);
      if (recyclerDevices == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The rootView argument and main are the same cast of rootView, so the binding stores one
      // view twice.
      return new ActivityDeviceConnectBinding((ConstraintLayout) rootView, btnBack, btnRefresh,
          main, progressScanning, recyclerDevices, tvTitle);
    }
    // Gives the full resource name, e.g. "com.lorveno.ledbeadstudio:id/recycler_devices".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
