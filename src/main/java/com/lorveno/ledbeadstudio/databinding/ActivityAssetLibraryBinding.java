/*
 * Holds typed references to the views of the asset library screen so callers need no id lookups of
 * their own. Both inflate overloads load R.layout.activity_asset_library and pass the new root to
 * bind. bind resolves each required child by id and builds the instance through the private
 * constructor. The object keeps no state beyond those references, and getRoot returns the
 * ConstraintLayout root. A view bound this way must be a ConstraintLayout that contains every
 * listed id, or bind throws.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lorveno.ledbeadstudio.R;

public final class ActivityAssetLibraryBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy, kept private and exposed only through getRoot, which narrows the
   * ViewBinding return type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is final and assigned once by the constructor. Because bind rejects any
   * missing view before construction, none of these fields is null on a returned instance.
   */
  @NonNull
  public final MaterialButton btnBack;

  @NonNull
  public final MaterialButton btnSearch;

  @NonNull
  public final MaterialButton btnTabLatest;

  @NonNull
  public final MaterialButton btnTabRecommended;

  @NonNull
  public final ChipGroup chipGroupSize;

  @NonNull
  public final Chip chipSize104;

  @NonNull
  public final Chip chipSize32;

  @NonNull
  public final Chip chipSize52;

  @NonNull
  public final Chip chipSize78;

  @NonNull
  public final Chip chipSizeAll;

  @NonNull
  public final LinearLayout layoutTabs;

  @NonNull
  public final FrameLayout panelContent;

  @NonNull
  public final ProgressBar progressLoading;

  @NonNull
  public final RecyclerView recyclerAssets;

  @NonNull
  public final HorizontalScrollView scrollSizeFilter;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvError;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private so that bind is the only way to create an instance, which guarantees every reference
   * was looked up and null-checked first.
   */
  private ActivityAssetLibraryBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnBack, @NonNull MaterialButton btnSearch,
      @NonNull MaterialButton btnTabLatest, @NonNull MaterialButton btnTabRecommended,
      @NonNull ChipGroup chipGroupSize, @NonNull Chip chipSize104, @NonNull Chip chipSize32,
      @NonNull Chip chipSize52, @NonNull Chip chipSize78, @NonNull Chip chipSizeAll,
      @NonNull LinearLayout layoutTabs, @NonNull FrameLayout panelContent,
      @NonNull ProgressBar progressLoading, @NonNull RecyclerView recyclerAssets,
      @NonNull HorizontalScrollView scrollSizeFilter, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull TextView tvEmpty, @NonNull TextView tvError, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnSearch = btnSearch;
    this.btnTabLatest = btnTabLatest;
    this.btnTabRecommended = btnTabRecommended;
    this.chipGroupSize = chipGroupSize;
    this.chipSize104 = chipSize104;
    this.chipSize32 = chipSize32;
    this.chipSize52 = chipSize52;
    this.chipSize78 = chipSize78;
    this.chipSizeAll = chipSizeAll;
    this.layoutTabs = layoutTabs;
    this.panelContent = panelContent;
    this.progressLoading = progressLoading;
    this.recyclerAssets = recyclerAssets;
    this.scrollSizeFilter = scrollSizeFilter;
    this.swipeRefresh = swipeRefresh;
    this.tvEmpty = tvEmpty;
    this.tvError = tvError;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent: the inflater gets a null root, so the layout's root view receives no
   * layout params from a container and is left detached.
   */
  @NonNull
  public static ActivityAssetLibraryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false and attaches by hand afterwards. This way bind
   * receives the inflated layout root rather than the parent, which LayoutInflater would return
   * when attaching. A parent passed with attachToParent false still lets the inflater build layout
   * params from it. attachToParent true requires a non-null parent, since addView is called on it
   * directly.
   */
  @NonNull
  public static ActivityAssetLibraryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_asset_library, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must itself be a ConstraintLayout, because the constructor call below casts it; any
   * other root type throws ClassCastException once all lookups pass.
   */
  @NonNull
  public static ActivityAssetLibraryBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the id of the lookup in progress, so a null result breaks out of this
    // labeled block to the throw below with exactly that id set. Checks run in the listed order
    // and stop at the first missing view. For example, if btn_back exists but btn_search does not,
    // id is R.id.btn_search and the later ids are never tried.
    missingId: {
      id = R.id.btn_back;
      MaterialButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btn_search;
      MaterialButton btnSearch = ViewBindings.findChildViewById(rootView, id);
      if (btnSearch == null) {
        break missingId;
      }

      id = R.id.btn_tab_latest;
      MaterialButton btnTabLatest = ViewBindings.findChildViewById(rootView, id);
      if (btnTabLatest == null) {
        break missingId;
      }

      id = R.id.btn_tab_recommended;
      MaterialButton btnTabRecommended = ViewBindings.findChildViewById(rootView, id);
      if (btnTabRecommended == null) {
        break missingId;
      }

      id = R.id.chip_group_size;
      ChipGroup chipGroupSize = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupSize == null) {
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

      id = R.id.chip_size_all;
      Chip chipSizeAll = ViewBindings.findChildViewById(rootView, id);
      if (chipSizeAll == null) {
        break missingId;
      }

      id = R.id.layout_tabs;
      LinearLayout layoutTabs = ViewBindings.findChildViewById(rootView, id);
      if (layoutTabs == null) {
        break missingId;
      }

      id = R.id.panel_content;
      FrameLayout panelContent = ViewBindings.findChildViewById(rootView, id);
      if (panelContent == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      ProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.recycler_assets;
      RecyclerView recyclerAssets = ViewBindings.findChildViewById(rootView, id);
      if (recyclerAssets == null) {
        break missingId;
      }

      id = R.id.scroll_size_filter;
      HorizontalScrollView scrollSizeFilter = ViewBindings.findChildViewById(rootView, id);
      if (scrollSizeFilter == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_error;
      TextView tvError = ViewBindings.findChildViewById(rootView, id);
      if (tvError == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups have succeeded.
      return new ActivityAssetLibraryBinding((ConstraintLayout) rootView, btnBack, btnSearch,
          btnTabLatest, btnTabRecommended, chipGroupSize, chipSize104, chipSize32, chipSize52,
          chipSize78, chipSizeAll, layoutTabs, panelContent, progressLoading, recyclerAssets,
          scrollSizeFilter, swipeRefresh, tvEmpty, tvError, tvTitle);
    }
    // Turns the numeric id into its full package:type/entry resource name, so the message names
    // the missing view instead of a bare integer. A NullPointerException is thrown because a
    // required non-null field could not be filled.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
