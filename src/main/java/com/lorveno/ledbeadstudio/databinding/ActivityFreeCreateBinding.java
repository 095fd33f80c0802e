/*
 * Gives the free-create screen typed, final references to the id-bearing views of its layout, so
 * callers never repeat id lookups. The two inflate overloads build the view tree from the layout
 * resource and pass its root to bind, and bind can also be called directly on a tree inflated
 * elsewhere. bind resolves each child in a fixed order and either builds the binding from all of
 * them or throws, so a returned instance never holds a null field. The root itself doubles as the
 * main field, and the add-colour button is wrapped in its own nested binding rather than held as a
 * plain view.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.free_create.FreeCreateCanvasView;

public final class ActivityFreeCreateBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same object as the public main field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a view but a nested binding over the view found at btn_add_brush_color, so that item's
   * children are reached through this object.
   */
  @NonNull
  public final ItemBrushAddColorBinding btnAddBrushColor;

  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialButton btnPan;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final MaterialButton btnToggleCodes;

  @NonNull
  public final MaterialButton btnToolBrush;

  @NonNull
  public final MaterialButton btnToolClear;

  @NonNull
  public final MaterialButton btnToolEraser;

  @NonNull
  public final MaterialButton btnToolFill;

  @NonNull
  public final MaterialButton btnToolPicker;

  @NonNull
  public final MaterialButton btnToolRedo;

  @NonNull
  public final MaterialButton btnToolUndo;

  @NonNull
  public final MaterialButton btnZoomIn;

  @NonNull
  public final MaterialButton btnZoomOut;

  /**
   * A custom view from the app's own package; the lookup casts to this type, so the layout must
   * declare this class or a subclass at canvas_view.
   */
  @NonNull
  public final FreeCreateCanvasView canvasView;

  @NonNull
  public final MaterialCardView cardCanvas;

  /**
   * Held alongside its two chips, which get their own fields instead of being reached through the
   * group.
   */
  @NonNull
  public final ChipGroup chipGroupUsedSort;

  @NonNull
  public final Chip chipSortByCode;

  @NonNull
  public final Chip chipSortByCount;

  @NonNull
  public final LinearLayout layoutBrushColors;

  @NonNull
  public final LinearLayout layoutUsedColors;

  /**
   * Same object as rootView, filled from a cast of the root rather than from an id lookup.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final LinearLayout panelTools;

  @NonNull
  public final HorizontalScrollView scrollUsedColors;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUsedColors;

  /**
   * Private so every instance comes through bind, which supplies only non-null views; each field
   * is assigned once and never changes.
   */
  private ActivityFreeCreateBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemBrushAddColorBinding btnAddBrushColor, @NonNull MaterialButton btnBack,
      @NonNull MaterialButton btnPan, @NonNull MaterialButton btnSave,
      @NonNull MaterialButton btnToggleCodes, @NonNull MaterialButton btnToolBrush,
      @NonNull MaterialButton btnToolClear, @NonNull MaterialButton btnToolEraser,
      @NonNull MaterialButton btnToolFill, @NonNull MaterialButton btnToolPicker,
      @NonNull MaterialButton btnToolRedo, @NonNull MaterialButton btnToolUndo,
      @NonNull MaterialButton btnZoomIn, @NonNull MaterialButton btnZoomOut,
      @NonNull FreeCreateCanvasView canvasView, @NonNull MaterialCardView cardCanvas,
      @NonNull ChipGroup chipGroupUsedSort, @NonNull Chip chipSortByCode,
      @NonNull Chip chipSortByCount, @NonNull LinearLayout layoutBrushColors,
      @NonNull LinearLayout layoutUsedColors, @NonNull ConstraintLayout main,
      @NonNull LinearLayout panelTools, @NonNull HorizontalScrollView scrollUsedColors,
      @NonNull TextView tvTitle, @NonNull TextView tvUsedColors) {
    this.rootView = rootView;
    this.btnAddBrushColor = btnAddBrushColor;
    this.btnBack = btnBack;
    this.btnPan = btnPan;
    this.btnSave = btnSave;
    this.btnToggleCodes = btnToggleCodes;
    this.btnToolBrush = btnToolBrush;
    this.btnToolClear = btnToolClear;
    this.btnToolEraser = btnToolEraser;
    this.btnToolFill = btnToolFill;
    this.btnToolPicker = btnToolPicker;
    this.btnToolRedo = btnToolRedo;
    this.btnToolUndo = btnToolUndo;
    this.btnZoomIn = btnZoomIn;
    this.btnZoomOut = btnZoomOut;
    this.canvasView = canvasView;
    this.cardCanvas = cardCanvas;
    this.chipGroupUsedSort = chipGroupUsedSort;
    this.chipSortByCode = chipSortByCode;
    this.chipSortByCount = chipSortByCount;
    this.layoutBrushColors = layoutBrushColors;
    this.layoutUsedColors = layoutUsedColors;
    this.main = main;
    this.panelTools = panelTools;
    this.scrollUsedColors = scrollUsedColors;
    this.tvTitle = tvTitle;
    this.tvUsedColors = tvUsedColors;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Narrows the ViewBinding return type from View to ConstraintLayout, so callers need no cast.
    return rootView;
  }

  @NonNull
  public static ActivityFreeCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is never attached, which
    // suits a tree that becomes a whole screen.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFreeCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false, even when attachToParent is true, so that bind
    // receives the layout's own root rather than the parent; passing parent still lets its layout
    // params be generated for the root.
    View root = inflater.inflate(R.layout.activity_free_create, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Runs on a freshly inflated tree, so a missing id here means the layout resource and this
    // class do not match.
    return bind(root);
  }

  @NonNull
  public static ActivityFreeCreateBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order of the field names: if btn_back and tv_title were both absent, the
    // block would stop at btn_back, and only that id would be reported.
    missingId: {
      id = R.id.btn_add_brush_color;
      View btnAddBrushColor = ViewBindings.findChildViewById(rootView, id);
      if (btnAddBrushColor == null) {
        break missingId;
      }
      // Wraps the found view in its own binding right away, before the remaining ids are checked.
      ItemBrushAddColorBinding binding_btnAddBrushColor = ItemBrushAddColorBinding.bind(btnAddBrushColor);

      id = R.id.btn_back;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_pan;
      MaterialButton btnPan = ViewBindings.findChildViewById(rootView, id);
      if (btnPan == null) {
        break missingId;
      }

      id = R.id.btn_save;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.btn_toggle_codes;
      MaterialButton btnToggleCodes = ViewBindings.findChildViewById(rootView, id);
      if (btnToggleCodes == null) {
        break missingId;
      }

      id = R.id.btn_tool_brush;
      MaterialButton btnToolBrush = ViewBindings.findChildViewById(rootView, id);
      if (btnToolBrush == null) {
        break missingId;
      }

      id = R.id.btn_tool_clear;
      MaterialButton btnToolClear = ViewBindings.findChildViewById(rootView, id);
      if (btnToolClear == null) {
        break missingId;
      }

      id = R.id.btn_tool_eraser;
      MaterialButton btnToolEraser = ViewBindings.findChildViewById(rootView, id);
      if (btnToolEraser == null) {
        break missingId;
      }

      id = R.id.btn_tool_fill;
      MaterialButton btnToolFill = ViewBindings.findChildViewById(rootView, id);
      if (btnToolFill == null) {
        break missingId;
      }

      id = R.id.btn_tool_picker;
      MaterialButton btnToolPicker = ViewBindings.findChildViewById(rootView, id);
      if (btnToolPicker == null) {
        break missingId;
      }

      id = R.id.btn_tool_redo;
      MaterialButton btnToolRedo = ViewBindings.findChildViewById(rootView, id);
      if (btnToolRedo == null) {
        break missingId;
      }

      id = R.id.btn_tool_undo;
      MaterialButton btnToolUndo = ViewBindings.findChildViewById(rootView, id);
      if (btnToolUndo == null) {
        break missingId;
      }

      id = R.id.btn_zoom_in;
      MaterialButton btnZoomIn = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomIn == null) {
        break missingId;
      }

      id = R.id.btn_zoom_out;
      MaterialButton btnZoomOut = ViewBindings.findChildViewById(rootView, id);
      if (btnZoomOut == null) {
        break missingId;
      }

      id = R.id.canvas_view;
      FreeCreateCanvasView canvasView = ViewBindings.findChildViewById(rootView, id);
      if (canvasView == null) {
        break missingId;
      }

      id = R.id.card_canvas;
      MaterialCardView cardCanvas = ViewBindings.findChildViewById(rootView, id);
      if (cardCanvas == null) {
        break missingId;
      }

      id = R.id.chip_group_used_sort;
      ChipGroup chipGroupUsedSort = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupUsedSort == null) {
        break missingId;
      }

      id = R.id.chip_sort_by_code;
      Chip chipSortByCode = ViewBindings.findChildViewById(rootView, id);
      if (chipSortByCode == null) {
        break missingId;
      }

      id = R.id.chip_sort_by_count;
      Chip chipSortByCount = ViewBindings.findChildViewById(rootView, id);
      if (chipSortByCount == null) {
        break missingId;
      }

      id = R.id.layout_brush_colors;
      LinearLayout layoutBrushColors = ViewBindings.findChildViewById(rootView, id);
      if (layoutBrushColors == null) {
        break missingId;
      }

      id = R.id.layout_used_colors;
      LinearLayout layoutUsedColors = ViewBindings.findChildViewById(rootView, id);
      if (layoutUsedColors == null) {
        break missingId;
      }

      // Not looked up by id, because main is the root itself; the cast throws ClassCastException
      // if bind is handed a root that is not a ConstraintLayout.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.panel_tools;
      LinearLayout panelTools = ViewBindings.findChildViewById(rootView, id);
      if (panelTools == null) {
        break missingId;
      }

      id = R.id.scroll_used_colors;
      HorizontalScrollView scrollUsedColors = ViewBindings.findChildViewById(rootView, id);
      if (scrollUsedColors == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_used_colors;
      TextView tvUsedColors = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedColors == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast again for the constructor, so
      // rootView and main hold one object.
      return new ActivityFreeCreateBinding((ConstraintLayout) rootView, binding_btnAddBrushColor,
          btnBack, btnPan, btnSave, btnToggleCodes, btnToolBrush, btnToolClear, btnToolEraser,
          btnToolFill, btnToolPicker, btnToolRedo, btnToolUndo, btnZoomIn, btnZoomOut, canvasView,
          cardCanvas, chipGroupUsedSort, chipSortByCode, chipSortByCount, layoutBrushColors,
          layoutUsedColors, main, panelTools, scrollUsedColors, tvTitle, tvUsedColors);
    }
    // Turns the numeric id into its full resource name, for example
    // com.lorveno.ledbeadstudio:id/btn_back, so the message points at the layout entry rather than
    // a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null is what lets every field stay annotated NonNull.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
