/*
 * Gives typed access to layout_import_pattern_step3: a ConstraintLayout root with six
 * MaterialButtons, a MaterialCardView, two EditTexts, a GridPreviewView, a nested ConstraintLayout
 * and a TextView. The inflate overloads create the tree and hand it to bind. bind checks twelve
 * child ids one after another. It returns a binding only when all twelve resolve; the first
 * missing id ends the checks and is reported in a thrown exception.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.import_pattern.GridPreviewView;

public final class LayoutImportPatternStep3Binding implements ViewBinding {
  /**
   * bind casts the incoming view to ConstraintLayout; a root of another class throws
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnColsMinus;

  @NonNull
  public final MaterialButton btnColsPlus;

  @NonNull
  public final MaterialButton btnRowsMinus;

  @NonNull
  public final MaterialButton btnRowsPlus;

  @NonNull
  public final MaterialButton btnStartRecognition;

  @NonNull
  public final MaterialButton btnStep3Prev;

  @NonNull
  public final MaterialCardView cardStep3;

  @NonNull
  public final EditText etCols;

  @NonNull
  public final EditText etRows;

  /**
   * Assigned from a typed lookup, so a view of another class under grid_preview makes bind throw
   * ClassCastException rather than return.
   */
  @NonNull
  public final GridPreviewView gridPreview;

  /**
   * A second ConstraintLayout, separate from the root; it is found by id, not cast from the root.
   */
  @NonNull
  public final ConstraintLayout layoutStep3Nav;

  @NonNull
  public final TextView tvGridSize;

  /**
   * Private, so the only route in is bind, which has already checked all twelve views for null;
   * several parameters share the MaterialButton and EditText types, so callers must keep the
   * argument order exactly.
   */
  private LayoutImportPatternStep3Binding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnColsMinus, @NonNull MaterialButton btnColsPlus,
      @NonNull MaterialButton btnRowsMinus, @NonNull MaterialButton btnRowsPlus,
      @NonNull MaterialButton btnStartRecognition, @NonNull MaterialButton btnStep3Prev,
      @NonNull MaterialCardView cardStep3, @NonNull EditText etCols, @NonNull EditText etRows,
      @NonNull GridPreviewView gridPreview, @NonNull ConstraintLayout layoutStep3Nav,
      @NonNull TextView tvGridSize) {
    this.rootView = rootView;
    this.btnColsMinus = btnColsMinus;
    this.btnColsPlus = btnColsPlus;
    this.btnRowsMinus = btnRowsMinus;
    this.btnRowsPlus = btnRowsPlus;
    this.btnStartRecognition = btnStartRecognition;
    this.btnStep3Prev = btnStep3Prev;
    this.cardStep3 = cardStep3;
    this.etCols = etCols;
    this.etRows = etRows;
    this.gridPreview = gridPreview;
    this.layoutStep3Nav = layoutStep3Nav;
    this.tvGridSize = tvGridSize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImportPatternStep3Binding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes unapplied as LayoutParams until a
    // container adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutImportPatternStep3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the root by hand only when attachToParent is true; in that case
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.layout_import_pattern_step3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImportPatternStep3Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checked in this fixed order: the four plus and minus buttons, the two step buttons, the
      // card, etCols, etRows, the grid preview, the nav layout and tvGridSize. id always holds the
      // current lookup, so a break leaves the failed one.
      id = R.id.btn_cols_minus;
      MaterialButton btnColsMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnColsMinus == null) {
        break missingId;
      }

      id = R.id.btn_cols_plus;
      MaterialButton btnColsPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnColsPlus == null) {
        break missingId;
      }

      id = R.id.btn_rows_minus;
      MaterialButton btnRowsMinus = ViewBindings.findChildViewById(rootView, id);
      if (btnRowsMinus == null) {
        break missingId;
      }

      id = R.id.btn_rows_plus;
      MaterialButton btnRowsPlus = ViewBindings.findChildViewById(rootView, id);
      if (btnRowsPlus == null) {
        break missingId;
      }

      id = R.id.btn_start_recognition;
      MaterialButton btnStartRecognition = ViewBindings.findChildViewById(rootView, id);
      if (btnStartRecognition == null) {
        break missingId;
      }

      id = R.id.btn_step3_prev;
      MaterialButton btnStep3Prev = ViewBindings.findChildViewById(rootView, id);
      if (btnStep3Prev == null) {
        break missingId;
      }

      id = R.id.card_step3;
      MaterialCardView cardStep3 = ViewBindings.findChildViewById(rootView, id);
      if (cardStep3 == null) {
        break missingId;
      }

      id = R.id.et_cols;
      EditText etCols = ViewBindings.findChildViewById(rootView, id);
      if (etCols == null) {
        break missingId;
      }

      id = R.id.et_rows;
      EditText etRows = ViewBindings.findChildViewById(rootView, id);
      if (etRows == null) {
        break missingId;
      }

      id = R.id.grid_preview;
      GridPreviewView gridPreview = ViewBindings.findChildViewById(rootView, id);
      if (gridPreview == null) {
        break missingId;
      }

      id = R.id.layout_step3_nav;
      ConstraintLayout layoutStep3Nav = ViewBindings.findChildViewById(rootView, id);
      if (layoutStep3Nav == null) {
        break missingId;
      }

      id = R.id.tv_grid_size;
      TextView tvGridSize = ViewBindings.findChildViewById(rootView, id);
      if (tvGridSize == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view; a null from any of them skips
      // straight to the throw below.
      return new LayoutImportPatternStep3Binding((ConstraintLayout) rootView, btnColsMinus,
          btnColsPlus, btnRowsMinus, btnRowsPlus, btnStartRecognition, btnStep3Prev, cardStep3,
          etCols, etRows, gridPreview, layoutStep3Nav, tvGridSize);
    }
    // For example, if etCols is found but et_rows is absent, the checks stop at the ninth lookup
    // and the message ends in id/et_rows; the views after it are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
