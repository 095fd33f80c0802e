/*
 * Gives typed access to the fragment_local_pattens layout: a project list, an empty-state label, a
 * delete hint and a title. Both inflate methods inflate the layout and pass its root to bind. bind
 * looks up the four children by ID in order and throws, naming the first one missing.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorveno.ledbeadstudio.R;

public final class FragmentLocalPattensBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerProjects;

  @NonNull
  public final TextView tvDeleteHint;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so instances come only from bind, after each view has been found.
   */
  private FragmentLocalPattensBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerProjects, @NonNull TextView tvDeleteHint, @NonNull TextView tvEmpty,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.recyclerProjects = recyclerProjects;
    this.tvDeleteHint = tvDeleteHint;
    this.tvEmpty = tvEmpty;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocalPattensBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocalPattensBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the inflated root as the return value. The
    // optional attach happens on the next lines and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_local_pattens, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocalPattensBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this block with id still set to the missing view, so the
    // code after the block can report it. For example, without tv_empty the message names
    // tv_empty, and tv_title is never looked up.
    missingId: {
      id = R.id.recycler_projects;
      RecyclerView recyclerProjects = ViewBindings.findChildViewById(rootView, id);
      if (recyclerProjects == null) {
        break missingId;
      }

      id = R.id.tv_delete_hint;
      TextView tvDeleteHint = ViewBindings.findChildViewById(rootView, id);
      if (tvDeleteHint == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new FragmentLocalPattensBinding((ConstraintLayout) rootView, recyclerProjects, tvDeleteHint, tvEmpty,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
