/*
 * Holds typed references to the deals layout: a relative root, a BubbleLayout, a text view, a
 * frame and two floating action buttons. Its six final fields are assigned once, in the protected
 * constructor. The discovery web view binding embeds this binding as its deals field through an
 * include. The static inflate and bind overloads let it also be created on its own; they all route
 * through DataBindingUtil with the layout resource, using the default component when none is
 * given.
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.daasuu.bl.BubbleLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dranotix.mobile.android.library.R;

public abstract class HolidayDealsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final BubbleLayout bubbleLayout;

  @NonNull
  public final TextView bubbleTv;

  @NonNull
  public final FrameLayout fabHoliday;

  @NonNull
  public final FloatingActionButton fabHolidayDeals;

  @NonNull
  public final FloatingActionButton fabRed;

  @NonNull
  public final RelativeLayout holidayDealsRoot;

  /**
   * The subclass passes 0 local fields; an including binding observes this binding as a whole.
   */
  protected HolidayDealsLayoutBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      BubbleLayout bubbleLayout, TextView bubbleTv, FrameLayout fabHoliday,
      FloatingActionButton fabHolidayDeals, FloatingActionButton fabRed,
      RelativeLayout holidayDealsRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bubbleLayout = bubbleLayout;
    this.bubbleTv = bubbleTv;
    this.fabHoliday = fabHoliday;
    this.fabHolidayDeals = fabHolidayDeals;
    this.fabRed = fabRed;
    this.holidayDealsRoot = holidayDealsRoot;
  }

  @NonNull
  public static HolidayDealsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null unless it is configured.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HolidayDealsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot true, the tree is added to root; with false, root is used only for layout
    // parameters.
    return (HolidayDealsLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.holiday_deals_layout, root, attachToRoot, component);
  }

  @NonNull
  public static HolidayDealsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static HolidayDealsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Returns a detached tree with no parent.
    return (HolidayDealsLayoutBinding) DataBindingUtil.inflate(inflater, R.layout.holiday_deals_layout, null, false, component);
  }

  public static HolidayDealsLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static HolidayDealsLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // view must be the root of an inflated copy of this layout.
    return (HolidayDealsLayoutBinding)bind(component, view, R.layout.holiday_deals_layout);
  }
}
