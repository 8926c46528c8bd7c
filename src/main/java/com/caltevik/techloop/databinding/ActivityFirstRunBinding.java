/*
 * Wraps the inflated splash layout, whose root must be a LinearLayout. Both inflate overloads
 * create that view and then pass it to bind, which wraps any root it is given.
 */
package com.caltevik.techloop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.caltevik.techloop.R;

/**
 * Binds R.layout.activity_first_run, the splash screen; no child view is looked up.
 */
public final class ActivityFirstRunBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private ActivityFirstRunBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFirstRunBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFirstRunBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets parent supply layout params without attaching.
    // The view is added by hand below, so parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_first_run, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFirstRunBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // A root of any other view type fails here with a ClassCastException.
    return new ActivityFirstRunBinding((LinearLayout) rootView);
  }
}
