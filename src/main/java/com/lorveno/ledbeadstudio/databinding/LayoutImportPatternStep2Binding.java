/*
 * Gives typed access to layout_import_pattern_step2: a ConstraintLayout root holding five
 * MaterialButtons, a MaterialCardView, a LinearLayout and a PatternCropView. Both inflate
 * overloads build this tree and pass it to bind. bind can also wrap an already inflated root. bind
 * looks up all eight children by id in a fixed order and returns a binding only when every one is
 * found. Otherwise it throws an exception that names the first id that failed.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.lorveno.ledbeadstudio.R;
import com.lorveno.ledbeadstudio.import_pattern.PatternCropView;

public final class LayoutImportPatternStep2Binding implements ViewBinding {
  /**
   * bind casts the given view to ConstraintLayout, so a root of another type throws
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnCropBottomRight;

  @NonNull
  public final MaterialButton btnCropFull;

  @NonNull
  public final MaterialButton btnCropTopLeft;

  @NonNull
  public final MaterialButton btnStep2Next;

  @NonNull
  public final MaterialButton btnStep2Prev;

  @NonNull
  public final MaterialCardView cardStep2;

  @NonNull
  public final LinearLayout layoutStep2Nav;

  /**
   * The lookup result is assigned to this declared type, so a view of another class under
   * pattern_crop_view makes bind throw ClassCastException.
   */
  @NonNull
  public final PatternCropView patternCropView;

  /**
   * Private: every instance comes from bind after all eight views were found non-null, and the
   * final fields keep them for the binding's lifetime.
   */
  private LayoutImportPatternStep2Binding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnCropBottomRight, @NonNull MaterialButton btnCropFull,
      @NonNull MaterialButton btnCropTopLeft, @NonNull MaterialButton btnStep2Next,
      @NonNull MaterialButton btnStep2Prev, @NonNull MaterialCardView cardStep2,
      @NonNull LinearLayout layoutStep2Nav, @NonNull PatternCropView patternCropView) {
    this.rootView = rootView;
    this.btnCropBottomRight = btnCropBottomRight;
    this.btnCropFull = btnCropFull;
    this.btnCropTopLeft = btnCropTopLeft;
    this.btnStep2Next = btnStep2Next;
    this.btnStep2Prev = btnStep2Prev;
    this.cardStep2 = cardStep2;
    this.layoutStep2Nav = layoutStep2Nav;
    this.patternCropView = patternCropView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutImportPatternStep2Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no LayoutParams until some container
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutImportPatternStep2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached so the binding root is the layout's own root; with attachToParent
    // true, the view is added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_import_pattern_step2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutImportPatternStep2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checked in this order: the three crop buttons, the two step buttons, the card, the nav
      // layout, then the crop view. id is set before each lookup so a break leaves it naming the
      // failed view.
      id = R.id.btn_crop_bottom_right;
      MaterialButton btnCropBottomRight = ViewBindings.findChildViewById(rootView, id);
      if (btnCropBottomRight == null) {
        break missingId;
      }

      id = R.id.btn_crop_full;
      MaterialButton btnCropFull = ViewBindings.findChildViewById(rootView, id);
      if (btnCropFull == null) {
        break missingId;
      }

      id = R.id.btn_crop_top_left;
      MaterialButton btnCropTopLeft = ViewBindings.findChildViewById(rootView, id);
      if (btnCropTopLeft == null) {
        break missingId;
      }

      id = R.id.btn_step2_next;
      MaterialButton btnStep2Next = ViewBindings.findChildViewById(rootView, id);
      if (btnStep2Next == null) {
        break missingId;
      }

      id = R.id.btn_step2_prev;
      MaterialButton btnStep2Prev = ViewBindings.findChildViewById(rootView, id);
      if (btnStep2Prev == null) {
        break missingId;
      }

      id = R.id.card_step2;
      MaterialCardView cardStep2 = ViewBindings.findChildViewById(rootView, id);
      if (cardStep2 == null) {
        break missingId;
      }

      id = R.id.layout_step2_nav;
      LinearLayout layoutStep2Nav = ViewBindings.findChildViewById(rootView, id);
      if (layoutStep2Nav == null) {
        break missingId;
      }

      id = R.id.pattern_crop_view;
      PatternCropView patternCropView = ViewBindings.findChildViewById(rootView, id);
      if (patternCropView == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeeded; the argument order must match the
      // constructor's parameter order, since several parameters share the MaterialButton type.
      return new LayoutImportPatternStep2Binding((ConstraintLayout) rootView,
          btnCropBottomRight, btnCropFull, btnCropTopLeft, btnStep2Next, btnStep2Prev, cardStep2,
          layoutStep2Nav, patternCropView);
    }
    // For example, if only card_step2 is absent, the first five lookups pass and the message ends
    // in id/card_step2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
