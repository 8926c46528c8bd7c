/*
 * Gives typed access to the item_location_layout views: a flag image and a title text inside a
 * ConstraintLayout root. inflate passes the root to bind, which looks up both children in order
 * and throws on the first one missing.
 */
package com.caltevik.techloop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.caltevik.techloop.R;

public final class ItemLocationLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView flag;

  @NonNull
  public final TextView title;

  /**
   * Stores the root and the two children found by bind. Being private, it cannot be called from
   * outside.
   */
  private ItemLocationLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView flag, @NonNull TextView title) {
    this.rootView = rootView;
    this.flag = flag;
    this.title = title;
  }

  /**
   * Returns the ConstraintLayout root, the view to place in a list or container.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLocationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLocationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root. Attachment happens through addView, which
    // then requires a non-null parent.
    View root = inflater.inflate(R.layout.item_location_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLocationLayoutBinding bind(@NonNull View rootView) {
    int id;
    // flag is checked before title, and id always holds the id of the lookup in progress when a
    // break happens.
    missingId: {
      id = R.id.flag;
      AppCompatImageView flag = ViewBindings.findChildViewById(rootView, id);
      if (flag == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only with both views found. The cast fails with ClassCastException for a root that
      // is not a ConstraintLayout.
      return new ItemLocationLayoutBinding((ConstraintLayout) rootView, flag, title);
    }
    // If flag and title are both absent, only flag is named, since its lookup runs first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
