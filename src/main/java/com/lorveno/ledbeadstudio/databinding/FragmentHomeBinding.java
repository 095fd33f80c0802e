/*
 * Gives typed access to the views of the fragment_home layout: a title, a menu grid, two buttons
 * and four menu cards, each card wrapped in its own ItemHomeMenuCardBinding. Both inflate methods
 * inflate the layout and end in bind, and callers that already hold the root view can call bind
 * directly. bind looks up the eight required children by ID in a fixed order and builds the
 * binding only when all of them are found. Otherwise it throws, naming the first missing ID.
 * getRoot returns the same ConstraintLayout that the lookups searched.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.lorveno.ledbeadstudio.R;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * Root of the layout, reachable only through getRoot. bind casts the view it searched to this
   * type, so the layout's top element must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnBluetooth;

  @NonNull
  public final MaterialButton btnPower;

  /**
   * The four card fields hold nested bindings rather than raw views. Each wraps the card's own
   * root, and the card's children are reached through that binding's fields.
   */
  @NonNull
  public final ItemHomeMenuCardBinding cardAssetLibrary;

  @NonNull
  public final ItemHomeMenuCardBinding cardFreeCreate;

  @NonNull
  public final ItemHomeMenuCardBinding cardImportImage;

  @NonNull
  public final ItemHomeMenuCardBinding cardImportPixel;

  @NonNull
  public final GridLayout gridHomeMenu;

  @NonNull
  public final TextView tvHomeTitle;

  private FragmentHomeBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton btnBluetooth,
      @NonNull MaterialButton btnPower, @NonNull ItemHomeMenuCardBinding cardAssetLibrary,
      @NonNull ItemHomeMenuCardBinding cardFreeCreate, @NonNull ItemHomeMenuCardBinding cardImportImage,
      @NonNull ItemHomeMenuCardBinding cardImportPixel, @NonNull GridLayout gridHomeMenu,
      @NonNull TextView tvHomeTitle) {
    this.rootView = rootView;
    this.btnBluetooth = btnBluetooth;
    this.btnPower = btnPower;
    this.cardAssetLibrary = cardAssetLibrary;
    this.cardFreeCreate = cardFreeCreate;
    this.cardImportImage = cardImportImage;
    this.cardImportPixel = cardImportPixel;
    this.gridHomeMenu = gridHomeMenu;
    this.tvHomeTitle = tvHomeTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false keeps the return value the inflated root; with true, LayoutInflater would
    // return the parent instead. The parent, when given, still supplies layout parameters. If
    // attachToParent is true, parent must be non-null because it is dereferenced below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID under test, and each failed lookup breaks out of this labelled block.
    // The return inside runs only when all eight lookups succeed, so the code after the block can
    // name exactly the view that was absent.
    missingId: {
      id = R.id.btn_bluetooth;
      MaterialButton btnBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (btnBluetooth == null) {
        break missingId;
      }

      id = R.id.btn_power;
      MaterialButton btnPower = ViewBindings.findChildViewById(rootView, id);
      if (btnPower == null) {
        break missingId;
      }

      id = R.id.card_asset_library;
      View cardAssetLibrary = ViewBindings.findChildViewById(rootView, id);
      if (cardAssetLibrary == null) {
        break missingId;
      }
      // The found card view goes to ItemHomeMenuCardBinding.bind before the next ID is looked up,
      // and only that binding is kept, not the raw view.
      ItemHomeMenuCardBinding binding_cardAssetLibrary = ItemHomeMenuCardBinding.bind(cardAssetLibrary);

      id = R.id.card_free_create;
      View cardFreeCreate = ViewBindings.findChildViewById(rootView, id);
      if (cardFreeCreate == null) {
        break missingId;
      }
      ItemHomeMenuCardBinding binding_cardFreeCreate = ItemHomeMenuCardBinding.bind(cardFreeCreate);

      id = R.id.card_import_image;
      View cardImportImage = ViewBindings.findChildViewById(rootView, id);
      if (cardImportImage == null) {
        break missingId;
      }
      ItemHomeMenuCardBinding binding_cardImportImage = ItemHomeMenuCardBinding.bind(cardImportImage);

      id = R.id.card_import_pixel;
      View cardImportPixel = ViewBindings.findChildViewById(rootView, id);
      if (cardImportPixel == null) {
        break missingId;
      }
      ItemHomeMenuCardBinding binding_cardImportPixel = ItemHomeMenuCardBinding.bind(cardImportPixel);

      id = R.id.grid_home_menu;
      GridLayout gridHomeMenu = ViewBindings.findChildViewById(rootView, id);
      if (gridHomeMenu == null) {
        break missingId;
      }

      id = R.id.tv_home_title;
      TextView tvHomeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHomeTitle == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout. Any other root type fails here with
      // ClassCastException, after every lookup has already passed.
      return new FragmentHomeBinding((ConstraintLayout) rootView, btnBluetooth, btnPower, binding_cardAssetLibrary,
          binding_cardFreeCreate, binding_cardImportImage, binding_cardImportPixel, gridHomeMenu, tvHomeTitle);
    }
    // getResourceName gives the full name, e.g. "com.lorveno.ledbeadstudio:id/btn_power" when
    // the power button is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
