/*
 * Exposes the five views of R.layout.request_password_reset as typed final fields. The inflate
 * overloads create the layout, and the bind overloads wrap an existing view. Each overload lacking
 * a DataBindingComponent supplies DataBindingUtil.getDefaultComponent() before the result is cast
 * to this type.
 */
package com.dranotix.mobile.android.library.checkout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.checkout.R;

public abstract class RequestPasswordResetBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton clearButton;

  @NonNull
  public final EditText emailField;

  @NonNull
  public final TextView enterEmailAddressText;

  @NonNull
  public final Button sendEmailButton;

  /**
   * Typed only as View, so any toolbar-specific call needs a cast by the caller.
   */
  @NonNull
  public final View toolBar;

  /**
   * Arguments are assigned by position, so subclasses must pass the views in this parameter order.
   */
  protected RequestPasswordResetBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageButton clearButton, EditText emailField, TextView enterEmailAddressText,
      Button sendEmailButton, View toolBar) {
    // _localFieldCount tells ViewDataBinding how many observed fields to track; the subclass
    // passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.clearButton = clearButton;
    this.emailField = emailField;
    this.enterEmailAddressText = enterEmailAddressText;
    this.sendEmailButton = sendEmailButton;
    this.toolBar = toolBar;
  }

  @NonNull
  public static RequestPasswordResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RequestPasswordResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // root may be null; with attachToRoot false it only supplies layout parameters.
    return (RequestPasswordResetBinding)DataBindingUtil.inflate(inflater, R.layout.request_password_reset, root, attachToRoot, component);
  }

  @NonNull
  public static RequestPasswordResetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RequestPasswordResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Detached inflation: null parent, not attached.
    return (RequestPasswordResetBinding)DataBindingUtil.inflate(inflater, R.layout.request_password_reset, null, false, component);
  }

  public static RequestPasswordResetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static RequestPasswordResetBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Uses ViewDataBinding's static bind with this layout id, then casts the result.
    return (RequestPasswordResetBinding)bind(component, view, R.layout.request_password_reset);
  }
}
