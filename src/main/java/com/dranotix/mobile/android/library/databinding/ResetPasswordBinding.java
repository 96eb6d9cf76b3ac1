/*
 * Gives typed access to the password field, the two hint texts and the button of the
 * reset_password layout. The inflate overloads build a new view tree through DataBindingUtil, and
 * the bind overloads wrap a view already inflated. Each returns the binding DataBindingUtil makes
 * for this layout, cast to this type, and passes the default component when none is given.
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.R;

/**
 * Binding for the reset_password layout. Each field is one view of that layout, looked up once when the
 * binding is built.
 */
public abstract class ResetPasswordBinding extends ViewDataBinding {
  @NonNull
  public final EditText newPassword;

  @NonNull
  public final TextView noOfCharsText;

  @NonNull
  public final TextView oneLetterOneNoText;

  @NonNull
  public final Button resetPasswordButton;

  /**
   * A subclass supplies the views in this parameter order after finding them; each is stored once
   * in a final field.
   */
  protected ResetPasswordBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, EditText newPassword, TextView noOfCharsText, TextView oneLetterOneNoText, Button resetPasswordButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.newPassword = newPassword;
    this.noOfCharsText = noOfCharsText;
    this.oneLetterOneNoText = oneLetterOneNoText;
    this.resetPasswordButton = resetPasswordButton;
  }

  @NonNull
  public static ResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, which is null when none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast throws ClassCastException if the binding created for reset_password is not of this
    // type.
    return (ResetPasswordBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.reset_password, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ResetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, through the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ResetPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent and attach false, the returned root is detached and has no layout params
    // from a parent.
    return (ResetPasswordBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.reset_password, null, false, bindingComponent);
  }

  public static ResetPasswordBinding bind(@NonNull View view) {
    // Wraps an existing view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ResetPasswordBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds a view already inflated from reset_password instead of inflating a new one.
    return (ResetPasswordBinding)bind(bindingComponent, view, R.layout.reset_password);
  }
}
