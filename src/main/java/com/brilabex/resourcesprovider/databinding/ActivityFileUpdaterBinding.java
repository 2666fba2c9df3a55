/*
 * View binding for the file-updater layout. inflate inflates the layout and hands the root to
 * bind. bind finds the text view and the progress bar by ID and wraps them, with the root cast to
 * ConstraintLayout. A required view that is missing makes bind throw NullPointerException naming
 * that ID, so callers get either a complete binding or an exception.
 */
package com.brilabex.resourcesprovider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilabex.resourcesprovider.R;

public final class ActivityFileUpdaterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView fileUpdaterText;

  @NonNull
  public final ProgressBar progressBar;

  private ActivityFileUpdaterBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView fileUpdaterText, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.fileUpdaterText = fileUpdaterText;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileUpdaterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileUpdaterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, so the parent only supplies layout parameters; attaching is done
    // by hand below. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_file_updater, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileUpdaterBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it is checked, so a break leaves id naming the first missing
    // view. For example, a present text view with a missing progress bar puts the progress bar's
    // resource name in the message.
    missingId: {
      id = R.id.file_updater_text;
      TextView fileUpdaterText = ViewBindings.findChildViewById(rootView, id);
      if (fileUpdaterText == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ActivityFileUpdaterBinding((ConstraintLayout) rootView, fileUpdaterText,
          progressBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
