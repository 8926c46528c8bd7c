/*
 * Wraps the fragment_main layout so callers reach its views through typed final fields instead of
 * repeated lookups. Both inflate overloads end in bind, and a caller that already has the inflated
 * view can call bind directly. bind resolves each of the twenty-nine ids it looks up in a fixed
 * order and stops at the first one that is absent. An instance is built only when all of them are
 * found, so a live binding never holds a null field. The root view is kept as rootView for getRoot
 * and is also exposed as the public mainFragmentContainer field.
 */
package com.caltevik.techloop.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.caltevik.techloop.R;

public final class FragmentMainBinding implements ViewBinding {
  /**
   * Root of the inflated layout. getRoot returns it, and the same object is also stored in
   * mainFragmentContainer.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field holds one view that bind resolved from the layout. All are final and set
   * once in the constructor, so a binding points at the same view objects for its whole life.
   */
  @NonNull
  public final ConstraintLayout activeCurrentLocationLayout;

  @NonNull
  public final AppCompatImageView activeLocationFlag;

  @NonNull
  public final AppCompatImageView activelocationArrow;

  @NonNull
  public final AppCompatImageView c;

  @NonNull
  public final ConstraintLayout card2;

  @NonNull
  public final RelativeLayout connectLayout;

  @NonNull
  public final TextView counter;

  @NonNull
  public final ConstraintLayout counterconatiner;

  @NonNull
  public final ConstraintLayout currentLocationLayout;

  @NonNull
  public final MaterialCardView cvWatchAd;

  @NonNull
  public final ImageView d;

  @NonNull
  public final TextView dd;

  @NonNull
  public final TextView ddd;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final Guideline guideline0;

  @NonNull
  public final ImageView ivStatusBackground;

  @NonNull
  public final ImageView ivStatusForeground;

  @NonNull
  public final AppCompatImageView locationArrow;

  @NonNull
  public final AppCompatImageView locationFlag;

  @NonNull
  public final TextView locationSubtitle;

  @NonNull
  public final TextView log;

  /**
   * Unlike the other fields, this one is not looked up by id. bind assigns the root view itself
   * here.
   */
  @NonNull
  public final ConstraintLayout mainFragmentContainer;

  @NonNull
  public final TextView sp;

  @NonNull
  public final TextView tvActiveLog;

  @NonNull
  public final TextView tvCounterState;

  @NonNull
  public final TextView tvLog;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final AppCompatImageView u;

  @NonNull
  public final TextView uu;

  @NonNull
  public final TextView uuu;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument. The
   * constructor just stores them.
   */
  private FragmentMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout activeCurrentLocationLayout,
      @NonNull AppCompatImageView activeLocationFlag,
      @NonNull AppCompatImageView activelocationArrow, @NonNull AppCompatImageView c,
      @NonNull ConstraintLayout card2, @NonNull RelativeLayout connectLayout,
      @NonNull TextView counter, @NonNull ConstraintLayout counterconatiner,
      @NonNull ConstraintLayout currentLocationLayout, @NonNull MaterialCardView cvWatchAd,
      @NonNull ImageView d, @NonNull TextView dd, @NonNull TextView ddd, @NonNull FrameLayout frame,
      @NonNull Guideline guideline0, @NonNull ImageView ivStatusBackground,
      @NonNull ImageView ivStatusForeground, @NonNull AppCompatImageView locationArrow,
      @NonNull AppCompatImageView locationFlag, @NonNull TextView locationSubtitle,
      @NonNull TextView log, @NonNull ConstraintLayout mainFragmentContainer, @NonNull TextView sp,
      @NonNull TextView tvActiveLog, @NonNull TextView tvCounterState, @NonNull TextView tvLog,
      @NonNull TextView tvStatus, @NonNull AppCompatImageView u, @NonNull TextView uu,
      @NonNull TextView uuu) {
    this.rootView = rootView;
    this.activeCurrentLocationLayout = activeCurrentLocationLayout;
    this.activeLocationFlag = activeLocationFlag;
    this.activelocationArrow = activelocationArrow;
    this.c = c;
    this.card2 = card2;
    this.connectLayout = connectLayout;
    this.counter = counter;
    this.counterconatiner = counterconatiner;
    this.currentLocationLayout = currentLocationLayout;
    this.cvWatchAd = cvWatchAd;
    this.d = d;
    this.dd = dd;
    this.ddd = ddd;
    this.frame = frame;
    this.guideline0 = guideline0;
    this.ivStatusBackground = ivStatusBackground;
    this.ivStatusForeground = ivStatusForeground;
    this.locationArrow = locationArrow;
    this.locationFlag = locationFlag;
    this.locationSubtitle = locationSubtitle;
    this.log = log;
    this.mainFragmentContainer = mainFragmentContainer;
    this.sp = sp;
    this.tvActiveLog = tvActiveLog;
    this.tvCounterState = tvCounterState;
    this.tvLog = tvLog;
    this.tvStatus = tvStatus;
    this.u = u;
    this.uu = uu;
    this.uuu = uuu;
  }

  /**
   * Meets ViewBinding with a narrower return type, so callers get the ConstraintLayout without a
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere. The caller must add getRoot to a view tree itself.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because the attach branch calls addView
   * on it.
   */
  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes LayoutInflater return the layout's own root rather than parent. When
    // parent is given, it still supplies the root's layout params, and the attachment is done by
    // hand below so that bind always receives the layout root.
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after the attach step, so a missing id throws only after the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. Each step assigns it before its lookup, so after a
    // break it names exactly the view that was not found.
    int id;
    // Labeled block: a missing view breaks out to the error path after the block, and full success
    // returns from inside it. The code after the block therefore runs only on failure.
    missingId: {
      id = R.id.activeCurrentLocationLayout;
      // findChildViewById searches beneath rootView rather than matching rootView itself, and
      // returns null when nothing carries this id. A view of another class fails at this
      // assignment with ClassCastException, not through the missing-view path.
      ConstraintLayout activeCurrentLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (activeCurrentLocationLayout == null) {
        break missingId;
      }

      id = R.id.activeLocationFlag;
      AppCompatImageView activeLocationFlag = ViewBindings.findChildViewById(rootView, id);
      if (activeLocationFlag == null) {
        break missingId;
      }

      id = R.id.activelocationArrow;
      AppCompatImageView activelocationArrow = ViewBindings.findChildViewById(rootView, id);
      if (activelocationArrow == null) {
        break missingId;
      }

      id = R.id.c;
      AppCompatImageView c = ViewBindings.findChildViewById(rootView, id);
      if (c == null) {
        break missingId;
      }

      id = R.id.card2;
      ConstraintLayout card2 = ViewBindings.findChildViewById(rootView, id);
      if (card2 == null) {
        break missingId;
      }

      id = R.id.connectLayout;
      RelativeLayout connectLayout = ViewBindings.findChildViewById(rootView, id);
      if (connectLayout == null) {
        break missingId;
      }

      id = R.id.counter;
      TextView counter = ViewBindings.findChildViewById(rootView, id);
      if (counter == null) {
        break missingId;
      }

      id = R.id.counterconatiner;
      ConstraintLayout counterconatiner = ViewBindings.findChildViewById(rootView, id);
      if (counterconatiner == null) {
        break missingId;
      }

      id = R.id.currentLocationLayout;
      ConstraintLayout currentLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (currentLocationLayout == null) {
        break missingId;
      }

      id = R.id.cv_watchAd;
      MaterialCardView cvWatchAd = ViewBindings.findChildViewById(rootView, id);
      if (cvWatchAd == null) {
        break missingId;
      }

      id = R.id.d;
      ImageView d = ViewBindings.findChildViewById(rootView, id);
      if (d == null) {
        break missingId;
      }

      id = R.id.dd;
      TextView dd = ViewBindings.findChildViewById(rootView, id);
      if (dd == null) {
        break missingId;
      }

      id = R.id.ddd;
      TextView ddd = ViewBindings.findChildViewById(rootView, id);
      if (ddd == null) {
        break missingId;
      }

      id = R.id.frame;
      FrameLayout frame = ViewBindings.findChildViewById(rootView, id);
      if (frame == null) {
        break missingId;
      }

      id = R.id.guideline0;
      Guideline guideline0 = ViewBindings.findChildViewById(rootView, id);
      if (guideline0 == null) {
        break missingId;
      }

      id = R.id.ivStatusBackground;
      ImageView ivStatusBackground = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusBackground == null) {
        break missingId;
      }

      id = R.id.ivStatusForeground;
      ImageView ivStatusForeground = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusForeground == null) {
        break missingId;
      }

      id = R.id.locationArrow;
      AppCompatImageView locationArrow = ViewBindings.findChildViewById(rootView, id);
      if (locationArrow == null) {
        break missingId;
      }

      id = R.id.locationFlag;
      AppCompatImageView locationFlag = ViewBindings.findChildViewById(rootView, id);
      if (locationFlag == null) {
        break missingId;
      }

      id = R.id.locationSubtitle;
      TextView locationSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (locationSubtitle == null) {
        break missingId;
      }

      id = R.id.log;
      TextView log = ViewBindings.findChildViewById(rootView, id);
      if (log == null) {
        break missingId;
      }

      // The root is the container, so it is cast rather than searched for. If the layout root is
      // not a ConstraintLayout, this throws ClassCastException instead of the missing-view error
      // below.
      ConstraintLayout mainFragmentContainer = (ConstraintLayout) rootView;

      id = R.id.sp;
      TextView sp = ViewBindings.findChildViewById(rootView, id);
      if (sp == null) {
        break missingId;
      }

      id = R.id.tvActiveLog;
      TextView tvActiveLog = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveLog == null) {
        break missingId;
      }

      id = R.id.tv_counter_state;
      TextView tvCounterState = ViewBindings.findChildViewById(rootView, id);
      if (tvCounterState == null) {
        break missingId;
      }

      id = R.id.tvLog;
      TextView tvLog = ViewBindings.findChildViewById(rootView, id);
      if (tvLog == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.u;
      AppCompatImageView u = ViewBindings.findChildViewById(rootView, id);
      if (u == null) {
        break missingId;
      }

      id = R.id.uu;
      TextView uu = ViewBindings.findChildViewById(rootView, id);
      if (uu == null) {
        break missingId;
      }

      id = R.id.uuu;
      TextView uuu = ViewBindings.findChildViewById(rootView, id);
      if (uuu == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The same root is passed twice, once as rootView
      // and once as mainFragmentContainer.
      return new FragmentMainBinding((ConstraintLayout) rootView, activeCurrentLocationLayout,
          activeLocationFlag, activelocationArrow, c, card2, connectLayout, counter,
          counterconatiner, currentLocationLayout, cvWatchAd, d, dd, ddd, frame, guideline0,
          ivStatusBackground, ivStatusForeground, locationArrow, locationFlag, locationSubtitle,
          log, mainFragmentContainer, sp, tvActiveLog, tvCounterState, tvLog, tvStatus, u, uu, uuu);
    }
    // getResourceName turns the saved id into its full name in package:type/entry form, ending in
    // id/counter when the counter lookup failed. The message therefore names the layout entry to
    // check.
    String missingId = rootView.getResources().getResourceName(id);
    // Failures surface as NullPointerException, and only the first absent id in lookup order is
    // reported. If both card2 and tvStatus are missing, the message names card2, because it is
    // checked first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
