/*
 * Holds typed references to a layout made of a frame root holding one TmRecyclerLayout. Both
 * fields are final and set by the protected constructor called from the subclass. Inflate
 * overloads route to DataBindingUtil.inflate with the layout resource and bind overloads wrap an
 * existing view. Forms without a component use DataBindingUtil.getDefaultComponent().
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.library.redesign.view.TmRecyclerLayout;

public abstract class FragmentPlaceholderFramelayoutBinding extends ViewDataBinding {
  @NonNull
  public final TmRecyclerLayout rvEvents;

  @NonNull
  public final FrameLayout tmLayout;

  /**
   * Called by the subclass with the view slots it mapped; that caller passes 0 as the field count.
   */
  protected FragmentPlaceholderFramelayoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TmRecyclerLayout rvEvents, FrameLayout tmLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rvEvents = rvEvents;
    this.tmLayout = tmLayout;
  }

  @NonNull
  public static FragmentPlaceholderFramelayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component is null unless it is set app-wide.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentPlaceholderFramelayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // With attachToRoot true, the tree joins root; otherwise root only supplies layout parameters,
    // or none when it is null.
    return (FragmentPlaceholderFramelayoutBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_placeholder_framelayout, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPlaceholderFramelayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentPlaceholderFramelayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Returns a detached tree with no parent.
    return (FragmentPlaceholderFramelayoutBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_placeholder_framelayout, null, false, component);
  }

  public static FragmentPlaceholderFramelayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentPlaceholderFramelayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // view must be the root of an inflated copy of this layout.
    return (FragmentPlaceholderFramelayoutBinding)bind(component, view, R.layout.fragment_placeholder_framelayout);
  }
}
