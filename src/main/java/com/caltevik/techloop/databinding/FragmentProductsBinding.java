/*
 * Gives typed access to the fragment_products layout. The inflate overloads inflate it and hand
 * the root to bind, which resolves six child views in order and throws on the first one that is
 * absent, so a returned binding has every field set. The ConstraintLayout root is kept for
 * getRoot.
 */
package com.caltevik.techloop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltevik.techloop.R;

public final class FragmentProductsBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. The six public fields below are views found
   * beneath it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar loading;

  @NonNull
  public final ImageView logoNoAds;

  @NonNull
  public final TextView monthlyPrompt;

  @NonNull
  public final Button monthlySubscribe;

  @NonNull
  public final TextView subscribePrompt;

  @NonNull
  public final Button yearlySubscribe;

  /**
   * Called only from bind, after all six lookups have returned non-null views.
   */
  private FragmentProductsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar loading, @NonNull ImageView logoNoAds,
      @NonNull TextView monthlyPrompt, @NonNull Button monthlySubscribe,
      @NonNull TextView subscribePrompt, @NonNull Button yearlySubscribe) {
    this.rootView = rootView;
    this.loading = loading;
    this.logoNoAds = logoNoAds;
    this.monthlyPrompt = monthlyPrompt;
    this.monthlySubscribe = monthlySubscribe;
    this.subscribePrompt = subscribePrompt;
    this.yearlySubscribe = yearlySubscribe;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the layout root that bind expects. parent, if
    // non-null, only supplies layout params until the explicit addView.
    View root = inflater.inflate(R.layout.fragment_products, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that a break leaves it on the missing view. The return
    // inside the block skips the error path.
    missingId: {
      id = R.id.loading;
      ProgressBar loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      id = R.id.logo_no_ads;
      ImageView logoNoAds = ViewBindings.findChildViewById(rootView, id);
      if (logoNoAds == null) {
        break missingId;
      }

      id = R.id.monthly_prompt;
      TextView monthlyPrompt = ViewBindings.findChildViewById(rootView, id);
      if (monthlyPrompt == null) {
        break missingId;
      }

      id = R.id.monthly_subscribe;
      Button monthlySubscribe = ViewBindings.findChildViewById(rootView, id);
      if (monthlySubscribe == null) {
        break missingId;
      }

      id = R.id.subscribe_prompt;
      TextView subscribePrompt = ViewBindings.findChildViewById(rootView, id);
      if (subscribePrompt == null) {
        break missingId;
      }

      id = R.id.yearly_subscribe;
      Button yearlySubscribe = ViewBindings.findChildViewById(rootView, id);
      if (yearlySubscribe == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a ConstraintLayout.
      return new FragmentProductsBinding((ConstraintLayout) rootView, loading, logoNoAds,
          monthlyPrompt, monthlySubscribe, subscribePrompt, yearlySubscribe);
    }
    // Only the first missing id in lookup order is named. If loading and yearly_subscribe are both
    // absent, the message names loading.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
