/*
 * Gives callers typed ways to inflate or bind the activity_no_drawer layout; the layout exposes no
 * child views, so the binding holds only the root. Each overload that takes no component fills in
 * the app's default DataBindingComponent and delegates to the matching full overload. The full
 * overload asks DataBindingUtil for the layout and casts the result to this type.
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.R;

/**
 * Binding for the activity_no_drawer layout. Each field is one view of that layout, looked up once when the
 * binding is built.
 */
public abstract class ActivityNoDrawerBinding extends ViewDataBinding {
  protected ActivityNoDrawerBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount) {
    // Passes the observed-field count straight through; the implementation gives 0.
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ActivityNoDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNoDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is true, the inflated view is added to root; the binding is returned
    // either way.
    return (ActivityNoDrawerBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_no_drawer, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityNoDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityNoDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent with false returns the view detached, with no parent layout params applied.
    return (ActivityNoDrawerBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_no_drawer, null, false, bindingComponent);
  }

  public static ActivityNoDrawerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityNoDrawerBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds a view that is already inflated, checked against the activity_no_drawer layout id,
    // instead of inflating a new one.
    return (ActivityNoDrawerBinding)bind(bindingComponent, view, R.layout.activity_no_drawer);
  }
}
