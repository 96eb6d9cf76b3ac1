/*
 * Gives typed access to the fragment_discover_viewpager layout: a Toolbar, a TabLayout, a
 * ViewPager, a FloatingActionButton, a TextView and the bindings of two included layouts. The
 * constructor stores each one once, and the fields are final. Static inflate overloads build the
 * tree, attached to a parent or detached, and the bind overloads wrap an existing tree. The short
 * forms supply the default DataBindingComponent. The full forms ask DataBindingUtil for
 * R.layout.fragment_discover_viewpager and cast the result to this type.
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.dranotix.mobile.android.library.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

/**
 * Binding for the fragment_discover_viewpager layout. Each field is one view of that layout or a binding of a layout it includes, looked up once when the
 * binding is built.
 */
public abstract class FragmentDiscoverViewpagerBinding extends ViewDataBinding {
  /**
   * This is the binding of an included layout, not a view; its views are reached through its own
   * fields.
   */
  @NonNull
  public final HolidayDealsLayoutBinding deals;

  @NonNull
  public final FloatingActionButton fabDiscover;

  /**
   * Like deals, this is a child binding rather than a view.
   */
  @NonNull
  public final LayoutSearchContainerBinding included;

  @NonNull
  public final TextView locationTextview;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final Toolbar toolbar;

  protected FragmentDiscoverViewpagerBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, HolidayDealsLayoutBinding deals, FloatingActionButton fabDiscover, LayoutSearchContainerBinding included, TextView locationTextview, ViewPager pager, TabLayout tabLayout, Toolbar toolbar) {
    // Passes the count of watched fields to ViewDataBinding, then stores the seven references in
    // order.
    super(_bindingComponent, _root, _localFieldCount);
    this.deals = deals;
    this.fabDiscover = fabDiscover;
    this.included = included;
    this.locationTextview = locationTextview;
    this.pager = pager;
    this.tabLayout = tabLayout;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentDiscoverViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDiscoverViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // attachToRoot decides whether the new tree is added to root or only given root's layout
    // params.
    return (FragmentDiscoverViewpagerBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_discover_viewpager, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentDiscoverViewpagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDiscoverViewpagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With no parent, the tree comes back detached.
    return (FragmentDiscoverViewpagerBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_discover_viewpager, null, false, bindingComponent);
  }

  public static FragmentDiscoverViewpagerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentDiscoverViewpagerBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from this layout instead of creating one.
    return (FragmentDiscoverViewpagerBinding)bind(bindingComponent, view, R.layout.fragment_discover_viewpager);
  }
}
