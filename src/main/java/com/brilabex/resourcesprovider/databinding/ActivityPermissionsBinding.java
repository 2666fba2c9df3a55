/*
 * View binding for the permissions layout. inflate inflates the layout and hands the root to bind.
 * bind finds the allow button and the text view by ID and wraps them, with the root cast to
 * ConstraintLayout. A required view that is missing makes bind throw NullPointerException naming
 * that ID, so callers get either a complete binding or an exception.
 */
package com.brilabex.resourcesprovider.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brilabex.resourcesprovider.R;

public final class ActivityPermissionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnPermissionsAllow;

  @NonNull
  public final TextView textView;

  private ActivityPermissionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnPermissionsAllow, @NonNull TextView textView) {
    this.rootView = rootView;
    this.btnPermissionsAllow = btnPermissionsAllow;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, so the parent only supplies layout parameters; attaching is done
    // by hand below. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_permissions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it is checked, so a break leaves id naming the first missing
    // view. For example, a present button with a missing text view puts the text view's resource
    // name in the message.
    missingId: {
      id = R.id.btn_permissions_allow;
      Button btnPermissionsAllow = ViewBindings.findChildViewById(rootView, id);
      if (btnPermissionsAllow == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // Assumes the layout's root is a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new ActivityPermissionsBinding((ConstraintLayout) rootView, btnPermissionsAllow,
          textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
