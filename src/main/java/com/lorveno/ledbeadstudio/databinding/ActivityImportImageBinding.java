/*
 * Holds typed references to every view in the activity_import_image layout that carries one of the
 * listed ids, so callers can reach the buttons, cards, chips, chip groups, preview image, scroll
 * container and title without their own findViewById calls. The inflate overloads build the view
 * tree from the layout and pass its root to bind. bind looks up each id below that root in a fixed
 * order and either returns a fully populated instance or throws for the first id it cannot find.
 * Every field is final and set once in the private constructor, so an instance never changes after
 * bind returns.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lorveno.ledbeadstudio.R;

public final class ActivityImportImageBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot; bind passes the same root view in here and into
   * main, so the two always refer to one object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialButton btnPickGallery;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final MaterialButton btnStartCreate;

  @NonNull
  public final MaterialButton btnTakeCamera;

  @NonNull
  public final MaterialCardView cardConfig;

  @NonNull
  public final MaterialCardView cardSource;

  @NonNull
  public final Chip chipColorA1;

  @NonNull
  public final Chip chipColorAll;

  @NonNull
  public final Chip chipColorB2;

  @NonNull
  public final Chip chipColorC3;

  @NonNull
  public final Chip chipColorD4;

  @NonNull
  public final Chip chipColorE5;

  @NonNull
  public final Chip chipColorF6;

  @NonNull
  public final Chip chipColorG7;

  @NonNull
  public final Chip chipColorH8;

  @NonNull
  public final ChipGroup chipGroupBoardSize;

  @NonNull
  public final ChipGroup chipGroupColorPackage;

  @NonNull
  public final ChipGroup chipGroupColorScheme;

  @NonNull
  public final Chip chipSchemeDefault;

  @NonNull
  public final Chip chipSize104;

  @NonNull
  public final Chip chipSize32;

  @NonNull
  public final Chip chipSize52;

  @NonNull
  public final Chip chipSize78;

  @NonNull
  public final ImageView imgPreview;

  /**
   * Unlike the other fields, this one is not looked up by id: bind casts the root view into it,
   * because the child search used for the other fields never matches the root itself.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final TextView tvTitle;

  private ActivityImportImageBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnBack, @NonNull MaterialButton btnPickGallery,
      @NonNull MaterialButton btnSave, @NonNull MaterialButton btnStartCreate,
      @NonNull MaterialButton btnTakeCamera, @NonNull MaterialCardView cardConfig,
      @NonNull MaterialCardView cardSource, @NonNull Chip chipColorA1, @NonNull Chip chipColorAll,
      @NonNull Chip chipColorB2, @NonNull Chip chipColorC3, @NonNull Chip chipColorD4,
      @NonNull Chip chipColorE5, @NonNull Chip chipColorF6, @NonNull Chip chipColorG7,
      @NonNull Chip chipColorH8, @NonNull ChipGroup chipGroupBoardSize,
      @NonNull ChipGroup chipGroupColorPackage, @NonNull ChipGroup chipGroupColorScheme,
      @NonNull Chip chipSchemeDefault, @NonNull Chip chipSize104, @NonNull Chip chipSize32,
      @NonNull Chip chipSize52, @NonNull Chip chipSize78, @NonNull ImageView imgPreview,
      @NonNull ConstraintLayout main, @NonNull NestedScrollView scrollContent,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnPickGallery = btnPickGallery;
    this.btnSave = btnSave;
    this.btnStartCreate = btnStartCreate;
    this.btnTakeCamera = btnTakeCamera;
    this.cardConfig = cardConfig;
    this.cardSource = cardSource;
    this.chipColorA1 = chipColorA1;
    this.chipColorAll = chipColorAll;
    this.chipColorB2 = chipColorB2;
    this.chipColorC3 = chipColorC3;
    this.chipColorD4 = chipColorD4;
    this.chipColorE5 = chipColorE5;
    this.chipColorF6 = chipColorF6;
    this.chipColorG7 = chipColorG7;
    this.chipColorH8 = chipColorH8;
    this.chipGroupBoardSize = chipGroupBoardSize;
    this.chipGroupColorPackage = chipGroupColorPackage;
    this.chipGroupColorScheme = chipGroupColorScheme;
    this.chipSchemeDefault = chipSchemeDefault;
    this.chipSize104 = chipSize104;
    this.chipSize32 = chipSize32;
    this.chipSize52 = chipSize52;
    this.chipSize78 = chipSize78;
    this.imgPreview = imgPreview;
    this.main = main;
    this.scrollContent = scrollContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_ attributes on the root element get no LayoutParams to
   * land in; the caller must place the returned root itself.
   */
  @NonNull
  public static ActivityImportImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityImportImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; parent, when given, only supplies LayoutParams
    // for the root. Attaching happens separately in addView below, so bind sees the same tree
    // whether or not the root was attached.
    View root = inflater.inflate(R.layout.activity_import_image, parent, false);
    // attachToParent true requires a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any root whose subtree holds all the required ids, such as one built by inflate or
   * one already inflated from the same layout; it creates no views itself.
   */
  @NonNull
  public static ActivityImportImageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id into id before searching, and the success path returns from inside
    // this labeled block, so the code after it runs only after a break, with id naming the first
    // missing view. For example, if card_config is absent, the break leaves id at R.id.card_config
    // and the later chip and preview lookups never run.
    missingId: {
      id = R.id.btn_back;
      // ViewBindings.findChildViewById searches the root's children rather than the root itself
      // and returns null when nothing with that id is found.
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_pick_gallery;
      MaterialButton btnPickGallery = ViewBindings.findChildViewById(rootView, id);
      if (btnPickGallery == null) {
        break missingId;
      }

      id = R.id.btn_save;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_start_create;
      MaterialButton btnStartCreate = ViewBindings.findChildViewById(rootView, id);
      if (btnStartCreate == null) {
        break missingId;
      }

      id = R.id.btn_take_camera;
      MaterialButton btnTakeCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnTakeCamera == null) {
        break missingId;
      }

      id = R.id.card_config;
      MaterialCardView cardConfig = ViewBindings.findChildViewById(rootView, id);
      if (cardConfig == null) {
        break missingId;
      }

      id = R.id.card_source;
      MaterialCardView cardSource = ViewBindings.findChildViewById(rootView, id);
      if (cardSource == null) {
        break missingId;
      }

      id = R.id.chip_color_a1;
      Chip chipColorA1 = ViewBindings.findChildViewById(rootView, id);
      if (chipColorA1 == null) {
        break missingId;
      }

      id = R.id.chip_color_all;
      Chip chipColorAll = ViewBindings.findChildViewById(rootView, id);
      if (chipColorAll == null) {
        break missingId;
      }

      id = R.id.chip_color_b2;
      Chip chipColorB2 = ViewBindings.findChildViewById(rootView, id);
      if (chipColorB2 == null) {
        break missingId;
      }

      id = R.id.chip_color_c3;
      Chip chipColorC3 = ViewBindings.findChildViewById(rootView, id);
      if (chipColorC3 == null) {
        break missingId;
      }

      id = R.id.chip_color_d4;
      Chip chipColorD4 = ViewBindings.findChildViewById(rootView, id);
      if (chipColorD4 == null) {
        break missingId;
      }

      id = R.id.chip_color_e5;
      Chip chipColorE5 = ViewBindings.findChildViewById(rootView, id);
      if (chipColorE5 == null) {
        break missingId;
      }

      id = R.id.chip_color_f6;
      Chip chipColorF6 = ViewBindings.findChildViewById(rootView, id);
      if (chipColorF6 == null) {
        break missingId;
      }

      id = R.id.chip_color_g7;
      Chip chipColorG7 = ViewBindings.findChildViewById(rootView, id);
      if (chipColorG7 == null) {
        break missingId;
      }

      id = R.id.chip_color_h8;
      Chip chipColorH8 = ViewBindings.findChildViewById(rootView, id);
      if (chipColorH8 == null) {
        break missingId;
      }

      id = R.id.chip_group_board_size;
      ChipGroup chipGroupBoardSize = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupBoardSize == null) {
        break missingId;
      }

      id = R.id.chip_group_color_package;
      ChipGroup chipGroupColorPackage = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupColorPackage == null) {
        break missingId;
      }

      id = R.id.chip_group_color_scheme;
      ChipGroup chipGroupColorScheme = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupColorScheme == null) {
        break missingId;
      }

      id = R.id.chip_scheme_default;
      Chip chipSchemeDefault = ViewBindings.findChildViewById(rootView, id);
      if (chipSchemeDefault == null) {
        break missingId;
      }

      id = R.id.chip_size_104;
      Chip chipSize104 = ViewBindings.findChildViewById(rootView, id);
      if (chipSize104 == null) {
        break missingId;
      }

      id = R.id.chip_size_32;
      Chip chipSize32 = ViewBindings.findChildViewById(rootView, id);
      if (chipSize32 == null) {
        break missingId;
      }

      id = R.id.chip_size_52;
      Chip chipSize52 = ViewBindings.findChildViewById(rootView, id);
      if (chipSize52 == null) {
        break missingId;
      }

      id = R.id.chip_size_78;
      Chip chipSize78 = ViewBindings.findChildViewById(rootView, id);
      if (chipSize78 == null) {
        break missingId;
      }

      id = R.id.img_preview;
      ImageView imgPreview = ViewBindings.findChildViewById(rootView, id);
      if (imgPreview == null) {
        break missingId;
      }

      // A cast rather than a lookup, because main is the root view itself. A root that is not a
      // ConstraintLayout fails here with ClassCastException, not with the missing-id exception
      // below.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.scroll_content;
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order, since several neighbours
      // share a type and a swap would still compile.
      return new ActivityImportImageBinding((ConstraintLayout) rootView, btnBack, btnPickGallery,
          btnSave, btnStartCreate, btnTakeCamera, cardConfig, cardSource, chipColorA1, chipColorAll,
          chipColorB2, chipColorC3, chipColorD4, chipColorE5, chipColorF6, chipColorG7, chipColorH8,
          chipGroupBoardSize, chipGroupColorPackage, chipGroupColorScheme, chipSchemeDefault,
          chipSize104, chipSize32, chipSize52, chipSize78, imgPreview, main, scrollContent,
          tvTitle);
    }
    // getResourceName turns the numeric id into the readable package:type/entry form, so the
    // message ends in something like id/card_config instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is a NullPointerException, so code that wants to handle a layout lacking a view
    // must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
