/*
 * Gives typed access to the detail_venue layout: a TextView, a Button and the bindings of two
 * included layouts. The constructor sets each field once from views the implementation finds, and
 * the fields are final. When no DataBindingComponent is given, the static inflate and bind
 * overloads fill in the default one. They then ask DataBindingUtil to build the binding for
 * R.layout.detail_venue and cast it to this type.
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.R;

/**
 * Binding for the detail_venue layout. Each field is one view of that layout or a binding of a layout it includes, looked up once when the
 * binding is built.
 */
public abstract class DetailVenueBinding extends ViewDataBinding {
  @NonNull
  public final TextView googleComplianceNoticeVenueDetail;

  @NonNull
  public final Button upcomingEventBtn;

  /**
   * This is the binding of the included venue_more_info layout, not a view; the included layout's
   * views are reached through its own fields.
   */
  @NonNull
  public final VenueMoreInfoBinding venueSummaryCardLayout;

  /**
   * This is the binding of the included venuesummary layout; the implementation invalidates and
   * rebinds it together with this binding.
   */
  @NonNull
  public final VenuesummaryBinding venueSummaryLayout;

  protected DetailVenueBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView googleComplianceNoticeVenueDetail, Button upcomingEventBtn, VenueMoreInfoBinding venueSummaryCardLayout, VenuesummaryBinding venueSummaryLayout) {
    // The implementation passes 2 for _localFieldCount, one for each included binding it watches.
    super(_bindingComponent, _root, _localFieldCount);
    this.googleComplianceNoticeVenueDetail = googleComplianceNoticeVenueDetail;
    this.upcomingEventBtn = upcomingEventBtn;
    this.venueSummaryCardLayout = venueSummaryCardLayout;
    this.venueSummaryLayout = venueSummaryLayout;
  }

  @NonNull
  public static DetailVenueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DetailVenueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return (DetailVenueBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.detail_venue, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static DetailVenueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static DetailVenueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates detached, with a null parent and no attach.
    return (DetailVenueBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.detail_venue, null, false, bindingComponent);
  }

  public static DetailVenueBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static DetailVenueBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps an existing detail_venue view tree instead of inflating one.
    return (DetailVenueBinding)bind(bindingComponent, view, R.layout.detail_venue);
  }
}
