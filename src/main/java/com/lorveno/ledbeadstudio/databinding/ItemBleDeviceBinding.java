/*
 * Gives typed access to the item_ble_device layout: a MaterialCardView with a connect switch and a
 * device name label. Inflating goes through bind, which finds the switch and then the label by ID.
 * It throws, naming whichever is absent first.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lorveno.ledbeadstudio.R;

public final class ItemBleDeviceBinding implements ViewBinding {
  /**
   * Typed as MaterialCardView; because bind casts the root to this type, the layout's root must be
   * one.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final SwitchMaterial switchConnect;

  @NonNull
  public final TextView tvDeviceName;

  private ItemBleDeviceBinding(@NonNull MaterialCardView rootView,
      @NonNull SwitchMaterial switchConnect, @NonNull TextView tvDeviceName) {
    this.rootView = rootView;
    this.switchConnect = switchConnect;
    this.tvDeviceName = tvDeviceName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBleDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBleDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the inflated card is returned rather than the parent. If
    // attachToParent is true, parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.item_ble_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemBleDeviceBinding bind(@NonNull View rootView) {
    int id;
    // switch_connect is checked before tv_device_name, so if both are missing, the message names
    // switch_connect.
    missingId: {
      id = R.id.switch_connect;
      SwitchMaterial switchConnect = ViewBindings.findChildViewById(rootView, id);
      if (switchConnect == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      return new ItemBleDeviceBinding((MaterialCardView) rootView, switchConnect, tvDeviceName);
    }
    // E.g. "com.lorveno.ledbeadstudio:id/tv_device_name" when the name label is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
