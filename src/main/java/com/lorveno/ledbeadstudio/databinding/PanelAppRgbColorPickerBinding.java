/*
 * Gives typed handles to the views of the RGB color picker panel layout. inflate builds the view
 * tree from R.layout.panel_app_rgb_color_picker and hands its root to bind. bind looks up each
 * required child by id and builds an instance only if every lookup succeeds; otherwise it throws,
 * naming the first id it could not find. Callers then reach the sliders, hex and channel fields,
 * saved-color rows, preview and spectrum grid through the public final fields, and the panel root
 * through getRoot.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.ui.color.SpectrumColorGridView;

public final class PanelAppRgbColorPickerBinding implements ViewBinding {
  /**
   * Root of the inflated panel, returned by getRoot; every other field is a view found beneath it
   * by id.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnAddPresetColor;

  @NonNull
  public final ImageButton btnPickerClose;

  @NonNull
  public final ImageButton btnPickerConfirm;

  @NonNull
  public final EditText etBlue;

  @NonNull
  public final EditText etGreen;

  @NonNull
  public final EditText etHex;

  @NonNull
  public final EditText etRed;

  @NonNull
  public final LinearLayout layoutSavedColorsRow1;

  @NonNull
  public final LinearLayout layoutSavedColorsRow2;

  @NonNull
  public final SeekBar seekBlue;

  @NonNull
  public final SeekBar seekGreen;

  @NonNull
  public final SeekBar seekRed;

  @NonNull
  public final TextView tvPickerTitle;

  @NonNull
  public final View viewColorPreview;

  @NonNull
  public final SpectrumColorGridView viewSpectrumGrid;

  /**
   * Private, so bind is the only way to get an instance, and it calls this only once every lookup
   * has returned a non-null view.
   */
  private PanelAppRgbColorPickerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnAddPresetColor, @NonNull ImageButton btnPickerClose,
      @NonNull ImageButton btnPickerConfirm, @NonNull EditText etBlue, @NonNull EditText etGreen,
      @NonNull EditText etHex, @NonNull EditText etRed,
      @NonNull LinearLayout layoutSavedColorsRow1,
      @NonNull LinearLayout layoutSavedColorsRow2, @NonNull SeekBar seekBlue,
      @NonNull SeekBar seekGreen, @NonNull SeekBar seekRed, @NonNull TextView tvPickerTitle,
      @NonNull View viewColorPreview, @NonNull SpectrumColorGridView viewSpectrumGrid) {
    this.rootView = rootView;
    this.btnAddPresetColor = btnAddPresetColor;
    this.btnPickerClose = btnPickerClose;
    this.btnPickerConfirm = btnPickerConfirm;
    this.etBlue = etBlue;
    this.etGreen = etGreen;
    this.etHex = etHex;
    this.etRed = etRed;
    this.layoutSavedColorsRow1 = layoutSavedColorsRow1;
    this.layoutSavedColorsRow2 = layoutSavedColorsRow2;
    this.seekBlue = seekBlue;
    this.seekGreen = seekGreen;
    this.seekRed = seekRed;
    this.tvPickerTitle = tvPickerTitle;
    this.viewColorPreview = viewColorPreview;
    this.viewSpectrumGrid = viewSpectrumGrid;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  @SuppressWarnings("unused")
  public static PanelAppRgbColorPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_* attributes from XML get no parent LayoutParams to apply
    // to.
    return inflate(inflater, null, false);
  }

  @NonNull
  @SuppressWarnings("unused")
  public static PanelAppRgbColorPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument is false even when attachToParent is true; the view is attached by hand
    // below. Passing parent still lets the root's layout params be built. If attachToParent is
    // true, parent must be non-null, or addView throws.
    View root = inflater.inflate(R.layout.panel_app_rgb_color_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so lookups happen on the full inflated tree.
    return bind(root);
  }

  @NonNull
  public static PanelAppRgbColorPickerBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so that after a break the error message can name the view that
    // failed.
    int id;
    // Labeled block: each failed lookup breaks out to the throw below. Only a run where every
    // lookup succeeds reaches the return inside.
    missingId: {
      id = R.id.btn_add_preset_color;
      // Returns null when no view under rootView has this id. A view with the id but the wrong
      // type fails the generic assignment with ClassCastException instead.
      TextView btnAddPresetColor = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPresetColor == null) {
        break missingId;
      }

      id = R.id.btn_picker_close;
      ImageButton btnPickerClose = ViewBindings.findChildViewById(rootView, id);
      if (btnPickerClose == null) {
        break missingId;
      }

      id = R.id.btn_picker_confirm;
      ImageButton btnPickerConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnPickerConfirm == null) {
        break missingId;
      }

      id = R.id.et_blue;
      EditText etBlue = ViewBindings.findChildViewById(rootView, id);
      if (etBlue == null) {
        break missingId;
      }

      id = R.id.et_green;
      EditText etGreen = ViewBindings.findChildViewById(rootView, id);
      if (etGreen == null) {
        break missingId;
      }

      id = R.id.et_hex;
      EditText etHex = ViewBindings.findChildViewById(rootView, id);
      if (etHex == null) {
        break missingId;
      }

      id = R.id.et_red;
      EditText etRed = ViewBindings.findChildViewById(rootView, id);
      if (etRed == null) {
        break missingId;
      }

      id = R.id.layout_saved_colors_row1;
      LinearLayout layoutSavedColorsRow1 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSavedColorsRow1 == null) {
        break missingId;
      }

      id = R.id.layout_saved_colors_row2;
      LinearLayout layoutSavedColorsRow2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutSavedColorsRow2 == null) {
        break missingId;
      }

      id = R.id.seek_blue;
      SeekBar seekBlue = ViewBindings.findChildViewById(rootView, id);
      if (seekBlue == null) {
        break missingId;
      }

      id = R.id.seek_green;
      SeekBar seekGreen = ViewBindings.findChildViewById(rootView, id);
      if (seekGreen == null) {
        break missingId;
      }

      id = R.id.seek_red;
      SeekBar seekRed = ViewBindings.findChildViewById(rootView, id);
      if (seekRed == null) {
        break missingId;
      }

      id = R.id.tv_picker_title;
      TextView tvPickerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPickerTitle == null) {
        break missingId;
      }

      id = R.id.view_color_preview;
      View viewColorPreview = ViewBindings.findChildViewById(rootView, id);
      if (viewColorPreview == null) {
        break missingId;
      }

      id = R.id.view_spectrum_grid;
      // The custom spectrum grid must be the view that carries this id in the layout, or the
      // assignment fails its cast.
      SpectrumColorGridView viewSpectrumGrid = ViewBindings.findChildViewById(rootView, id);
      if (viewSpectrumGrid == null) {
        break missingId;
      }

      // Casts the root to LinearLayout; a layout whose root is another type throws
      // ClassCastException here.
      return new PanelAppRgbColorPickerBinding((LinearLayout) rootView, btnAddPresetColor,
          btnPickerClose, btnPickerConfirm, etBlue, etGreen, etHex, etRed, layoutSavedColorsRow1,
          layoutSavedColorsRow2, seekBlue, seekGreen, seekRed, tvPickerTitle, viewColorPreview,
          viewSpectrumGrid);
    }
    // Turns the numeric id into its full resource name, for example
    // "com.lorveno.ledbeadstudio:id/et_hex", so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails here at bind time rather than as a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
