/*
 * Gives typed access to the views of the venuesummary layout through a data binding. Each public
 * final field holds one view of that layout and is set once by the constructor, so the references
 * never change for the life of the binding. The static factories either inflate the layout or
 * attach to a view that is already inflated, and the object they return is built by
 * DataBindingUtil. The overloads without a DataBindingComponent pass DataBindingUtil's default
 * component and delegate to the overloads that take one.
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.R;

/**
 * Abstract so that DataBindingUtil can hand back a concrete subclass; callers work against this
 * type and its view fields only.
 */
public abstract class VenuesummaryBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ImageView01;

  @NonNull
  public final LinearLayout callBtn;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView cityStateZipTextView;

  @NonNull
  public final LinearLayout directionsBtn;

  @NonNull
  public final ImageView eventDetailPlusIcon;

  @NonNull
  public final ImageButton favoritesButton;

  @NonNull
  public final View horizontalLine;

  @NonNull
  public final TextView phoneTextView;

  @NonNull
  public final TextView streetAddressTextView;

  @NonNull
  public final TextView venueDistanceAlignedWithPhone;

  @NonNull
  public final TextView venuedetailBtnCallText;

  @NonNull
  public final TextView venuedetailBtnDirectionsText;

  @NonNull
  public final TextView venuedistance;

  @NonNull
  public final TextView venuesummaryName;

  @NonNull
  public final View verticalLine;

  /**
   * The subclass resolves each view from the inflated hierarchy and passes it here in this fixed
   * order; _localFieldCount is handed to ViewDataBinding as the number of observable local fields
   * it must track.
   */
  protected VenuesummaryBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ImageView ImageView01, LinearLayout callBtn, CardView cardView,
      TextView cityStateZipTextView, LinearLayout directionsBtn, ImageView eventDetailPlusIcon,
      ImageButton favoritesButton, View horizontalLine, TextView phoneTextView,
      TextView streetAddressTextView, TextView venueDistanceAlignedWithPhone,
      TextView venuedetailBtnCallText, TextView venuedetailBtnDirectionsText,
      TextView venuedistance, TextView venuesummaryName, View verticalLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ImageView01 = ImageView01;
    this.callBtn = callBtn;
    this.cardView = cardView;
    this.cityStateZipTextView = cityStateZipTextView;
    this.directionsBtn = directionsBtn;
    this.eventDetailPlusIcon = eventDetailPlusIcon;
    this.favoritesButton = favoritesButton;
    this.horizontalLine = horizontalLine;
    this.phoneTextView = phoneTextView;
    this.streetAddressTextView = streetAddressTextView;
    this.venueDistanceAlignedWithPhone = venueDistanceAlignedWithPhone;
    this.venuedetailBtnCallText = venuedetailBtnCallText;
    this.venuedetailBtnDirectionsText = venuedetailBtnDirectionsText;
    this.venuedistance = venuedistance;
    this.venuesummaryName = venuesummaryName;
    this.verticalLine = verticalLine;
  }

  @NonNull
  public static VenuesummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component so every inflate path ends in the same DataBindingUtil
    // call.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VenuesummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast relies on DataBindingUtil creating the binding class mapped to
    // R.layout.venuesummary, which is this type or a subclass of it.
    return (VenuesummaryBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.venuesummary, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static VenuesummaryBinding inflate(@NonNull LayoutInflater inflater) {
    // Same delegation as the three-argument overload, but for a view that has no parent yet.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static VenuesummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and attachToRoot false, so the returned root view is not added
    // anywhere and the caller must attach it.
    return (VenuesummaryBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.venuesummary, null, false, bindingComponent);
  }

  public static VenuesummaryBinding bind(@NonNull View view) {
    // Use this when the layout was already inflated, for example by an adapter or a parent layout,
    // instead of inflating it again.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static VenuesummaryBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Calls ViewDataBinding's static bind, which checks the view against R.layout.venuesummary and
    // returns the binding for it.
    return (VenuesummaryBinding)bind(bindingComponent, view, R.layout.venuesummary);
  }
}
