/*
 * Binds the twelve required views of the activity_clock_settings layout, including date and time
 * pickers, a RecyclerView and a toolbar, to typed public fields. Callers go through inflate, which
 * passes the new root to bind, or call bind on an existing root; bind looks up each view by ID in
 * a fixed order and stops with a NullPointerException naming the first one it cannot find. Because
 * construction happens only after all lookups succeed, every field of a returned binding refers to
 * a view found under the root that getRoot returns.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.lorveno.ledbeadstudio.R;

public final class ActivityClockSettingsBinding implements ViewBinding {
  /**
   * The root, handed to the constructor as rootView cast to ConstraintLayout; getRoot is the only
   * way to reach it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnApplyTime;

  @NonNull
  public final MaterialButton btnResetFaces;

  @NonNull
  public final MaterialButton btnSyncPhone;

  @NonNull
  public final DatePicker datePicker;

  @NonNull
  public final ImageView imgTimeExpand;

  @NonNull
  public final LinearLayout layoutTimeExpanded;

  @NonNull
  public final RecyclerView recyclerFaces;

  @NonNull
  public final LinearLayout rowTimeToggle;

  @NonNull
  public final TimePicker timePicker;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextView tvDeviceTime;

  @NonNull
  public final TextView tvSelectedTime;

  private ActivityClockSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnApplyTime, @NonNull MaterialButton btnResetFaces,
      @NonNull MaterialButton btnSyncPhone, @NonNull DatePicker datePicker,
      @NonNull ImageView imgTimeExpand, @NonNull LinearLayout layoutTimeExpanded,
      @NonNull RecyclerView recyclerFaces, @NonNull LinearLayout rowTimeToggle,
      @NonNull TimePicker timePicker, @NonNull MaterialToolbar toolbar,
      @NonNull TextView tvDeviceTime, @NonNull TextView tvSelectedTime) {
    this.rootView = rootView;
    this.btnApplyTime = btnApplyTime;
    this.btnResetFaces = btnResetFaces;
    this.btnSyncPhone = btnSyncPhone;
    this.datePicker = datePicker;
    this.imgTimeExpand = imgTimeExpand;
    this.layoutTimeExpanded = layoutTimeExpanded;
    this.recyclerFaces = recyclerFaces;
    this.rowTimeToggle = rowTimeToggle;
    this.timePicker = timePicker;
    this.toolbar = toolbar;
    this.tvDeviceTime = tvDeviceTime;
    this.tvSelectedTime = tvSelectedTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and attachToParent false, so the caller must
   * attach the returned root.
   */
  @NonNull
  public static ActivityClockSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityClockSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the inflater from attaching; attachment happens below only when asked,
    // so parent may be null when attachToParent is false.
    View root = inflater.inflate(R.layout.activity_clock_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding follows attachment, so a missing view throws after the root has already been added
    // to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityClockSettingsBinding bind(@NonNull View rootView) {
    // Always assigned just before a lookup, so after a break it identifies the view that failed.
    int id;
    missingId: {
      // Lookups follow this fixed order; when several views are absent, only the first in the
      // sequence is reported.
      id = R.id.btn_apply_time;
      MaterialButton btnApplyTime = ViewBindings.findChildViewById(rootView, id);
      if (btnApplyTime == null) {
        break missingId;
      }

      id = R.id.btn_reset_faces;
      MaterialButton btnResetFaces = ViewBindings.findChildViewById(rootView, id);
      if (btnResetFaces == null) {
        break missingId;
      }

      id = R.id.btn_sync_phone;
      MaterialButton btnSyncPhone = ViewBindings.findChildViewById(rootView, id);
      if (btnSyncPhone == null) {
        break missingId;
      }

      id = R.id.date_picker;
      DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.img_time_expand;
      ImageView imgTimeExpand = ViewBindings.findChildViewById(rootView, id);
      if (imgTimeExpand == null) {
        break missingId;
      }

      id = R.id.layout_time_expanded;
      LinearLayout layoutTimeExpanded = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimeExpanded == null) {
        break missingId;
      }

      id = R.id.recycler_faces;
      RecyclerView recyclerFaces = ViewBindings.findChildViewById(rootView, id);
      if (recyclerFaces == null) {
        break missingId;
      }

      id = R.id.row_time_toggle;
      LinearLayout rowTimeToggle = ViewBindings.findChildViewById(rootView, id);
      if (rowTimeToggle == null) {
        break missingId;
      }

      id = R.id.time_picker;
      TimePicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      // The same toolbar ID is used by the custom style layout, but each bind searches only under
      // its own rootView, so the shared name causes no clash.
      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_device_time;
      TextView tvDeviceTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceTime == null) {
        break missingId;
      }

      id = R.id.tv_selected_time;
      TextView tvSelectedTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedTime == null) {
        break missingId;
      }

      // Every local here has passed its null check; rootView is cast again because the constructor
      // takes a ConstraintLayout.
      return new ActivityClockSettingsBinding((ConstraintLayout) rootView, btnApplyTime,
          btnResetFaces, btnSyncPhone, datePicker, imgTimeExpand, layoutTimeExpanded, recyclerFaces,
          rowTimeToggle, timePicker, toolbar, tvDeviceTime, tvSelectedTime);
    }
    // Names the missing view by its resource name, e.g.
    // "com.lorveno.ledbeadstudio:id/toolbar", so the message shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
