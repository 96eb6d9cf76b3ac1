/*
 * Gives typed access to the views of the order_confirmation layout and to the binding of the
 * layout it includes. The inflate overloads create a new view tree through DataBindingUtil. The
 * bind overloads wrap a view that is already inflated. Both return the binding DataBindingUtil
 * creates for that layout, cast to this type. Overloads without a component pass DataBindingUtil's
 * default one, and the final fields are filled once by a subclass through the protected
 * constructor.
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.R;

/**
 * Binding for the order_confirmation layout. Each field is one view of that layout or a binding of a layout it includes, looked up once when the
 * binding is built.
 */
public abstract class OrderConfirmationBinding extends ViewDataBinding {
  @NonNull
  public final TextView deliveryMethod;

  @NonNull
  public final MatlockLegalBinding includeMatlock;

  @NonNull
  public final TextView orderCompleteTxt;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final Button viewTicketsButton;

  /**
   * Called only from a subclass that has already looked up the views; _localFieldCount tells
   * ViewDataBinding how many observed fields to track.
   */
  protected OrderConfirmationBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView deliveryMethod, MatlockLegalBinding includeMatlock, TextView orderCompleteTxt, Toolbar toolBar, Button viewTicketsButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deliveryMethod = deliveryMethod;
    this.includeMatlock = includeMatlock;
    this.orderCompleteTxt = orderCompleteTxt;
    this.toolBar = toolBar;
    this.viewTicketsButton = viewTicketsButton;
  }

  @NonNull
  public static OrderConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, which is null when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static OrderConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast throws ClassCastException if the binding created for order_confirmation is not of
    // this type.
    return (OrderConfirmationBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.order_confirmation, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static OrderConfirmationBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the overload above, but without a parent, going through the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static OrderConfirmationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Passes a null parent and false for attach, so the root stays detached and gets no layout
    // params from a parent.
    return (OrderConfirmationBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.order_confirmation, null, false, bindingComponent);
  }

  public static OrderConfirmationBinding bind(@NonNull View view) {
    // Uses the default component, like the inflate overloads without one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static OrderConfirmationBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from order_confirmation instead of inflating a new one; the
    // cast fails with ClassCastException for any other binding type.
    return (OrderConfirmationBinding)bind(bindingComponent, view, R.layout.order_confirmation);
  }
}
