/*
 * Gives typed access to the title and subtitle views of the tm_action_bar_iccp_event_details
 * layout. The inflate overloads build new views through DataBindingUtil, and the bind overloads
 * wrap views already inflated. Each returns DataBindingUtil's binding for this layout, cast to
 * this type, falling back to the default component when none is given.
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.R;

/**
 * Binding for the tm_action_bar_iccp_event_details layout. Each field is one view of that layout, looked up once when the
 * binding is built.
 */
public abstract class TmActionBarIccpEventDetailsBinding extends ViewDataBinding {
  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * A subclass passes subtitle before title, matching this parameter order rather than the
   * layout's order.
   */
  protected TmActionBarIccpEventDetailsBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView subtitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static TmActionBarIccpEventDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, which is null when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TmActionBarIccpEventDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast throws ClassCastException if the binding for this layout is of another type.
    return (TmActionBarIccpEventDetailsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.tm_action_bar_iccp_event_details, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static TmActionBarIccpEventDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, through the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TmActionBarIccpEventDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent and attach false, the root is returned detached and has no layout params
    // from a parent.
    return (TmActionBarIccpEventDetailsBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.tm_action_bar_iccp_event_details, null, false, bindingComponent);
  }

  public static TmActionBarIccpEventDetailsBinding bind(@NonNull View view) {
    // Wraps an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static TmActionBarIccpEventDetailsBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds a view already inflated from tm_action_bar_iccp_event_details instead of inflating a
    // new one.
    return (TmActionBarIccpEventDetailsBinding)bind(bindingComponent, view, R.layout.tm_action_bar_iccp_event_details);
  }
}
