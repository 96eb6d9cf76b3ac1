/*
 * Gives typed access to the action button, subtitle, timer and title of the
 * tm_action_bar_iccp_checkout layout. The inflate overloads build a new view tree through
 * DataBindingUtil, and the bind overloads wrap one already inflated. Each returns
 * DataBindingUtil's binding for this layout, cast to this type, and uses the default component
 * when none is passed.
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
 * Binding for the tm_action_bar_iccp_checkout layout. Each field is one view of that layout, looked up once when the
 * binding is built.
 */
public abstract class TmActionBarIccpCheckoutBinding extends ViewDataBinding {
  @NonNull
  public final Button action;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView timer;

  @NonNull
  public final TextView title;

  /**
   * Parameters follow the field names in alphabetical order, not the order of the views in the
   * layout; a subclass must pass them in this order.
   */
  protected TmActionBarIccpCheckoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Button action, TextView subtitle, TextView timer, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.action = action;
    this.subtitle = subtitle;
    this.timer = timer;
    this.title = title;
  }

  @NonNull
  public static TmActionBarIccpCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, which is null when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TmActionBarIccpCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast throws ClassCastException if the binding made for this layout is of another type.
    return (TmActionBarIccpCheckoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.tm_action_bar_iccp_checkout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static TmActionBarIccpCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, through the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TmActionBarIccpCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent and attach false, the root comes back detached and has no layout params
    // from a parent.
    return (TmActionBarIccpCheckoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.tm_action_bar_iccp_checkout, null, false, bindingComponent);
  }

  public static TmActionBarIccpCheckoutBinding bind(@NonNull View view) {
    // Wraps an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static TmActionBarIccpCheckoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds a view already inflated from tm_action_bar_iccp_checkout rather than creating new
    // views.
    return (TmActionBarIccpCheckoutBinding)bind(bindingComponent, view, R.layout.tm_action_bar_iccp_checkout);
  }
}
