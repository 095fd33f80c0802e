/*
 * Binds the pattern recognition progress dialog: a linear progress indicator plus percent and
 * stage text views under a LinearLayout root. bind resolves the three ids in order, indicator
 * first, and constructs the binding only when all are present. The first missing id is reported by
 * resource name in a NullPointerException.
 */
package com.lorveno.ledbeadstudio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.lorveno.ledbeadstudio.R;

public final class DialogPatternRecognitionProgressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Looked up first, so its absence is reported even when the text views are also absent.
   */
  @NonNull
  public final LinearProgressIndicator progressRecognition;

  @NonNull
  public final TextView tvProgressPercent;

  @NonNull
  public final TextView tvProgressStage;

  private DialogPatternRecognitionProgressBinding(@NonNull LinearLayout rootView,
      @NonNull LinearProgressIndicator progressRecognition,
      @NonNull TextView tvProgressPercent, @NonNull TextView tvProgressStage) {
    this.rootView = rootView;
    this.progressRecognition = progressRecognition;
    this.tvProgressPercent = tvProgressPercent;
    this.tvProgressStage = tvProgressStage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPatternRecognitionProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPatternRecognitionProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches manually when asked, so bind gets the layout root rather than
    // the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.dialog_pattern_recognition_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPatternRecognitionProgressBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup; with the indicator and tv_progress_percent found but
    // tv_progress_stage absent, the break leaves id on tv_progress_stage, which the error then
    // names.
    missingId: {
      id = R.id.progress_recognition;
      LinearProgressIndicator progressRecognition = ViewBindings.findChildViewById(rootView, id);
      if (progressRecognition == null) {
        break missingId;
      }

      id = R.id.tv_progress_percent;
      TextView tvProgressPercent = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressPercent == null) {
        break missingId;
      }

      id = R.id.tv_progress_stage;
      TextView tvProgressStage = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressStage == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout.
      return new DialogPatternRecognitionProgressBinding((LinearLayout) rootView,
          progressRecognition, tvProgressPercent, tvProgressStage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
