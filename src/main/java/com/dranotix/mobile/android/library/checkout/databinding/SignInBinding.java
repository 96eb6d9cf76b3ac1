/*
 * Holds final, typed references to the ten views of R.layout.sign_in, including a ScrollView and a
 * TextInputLayout. Screens either inflate the layout through the static inflate overloads or
 * attach to an existing view through bind. Every overload without a DataBindingComponent argument
 * delegates with DataBindingUtil.getDefaultComponent(), and the final call casts the library
 * result to SignInBinding.
 */
package com.dranotix.mobile.android.library.checkout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.dranotix.mobile.android.library.checkout.R;

/**
 * Concrete subclasses look up the views and pass them to the protected constructor.
 */
public abstract class SignInBinding extends ViewDataBinding {
  @NonNull
  public final TextView createAccount;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final TextView newToTicketmaster;

  @NonNull
  public final TextInputLayout passwordFieldTextInputLayout;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final Button signInButton;

  @NonNull
  public final EditText signInEmail;

  @NonNull
  public final EditText signInPassword;

  @NonNull
  public final Toolbar signInToolbar;

  @NonNull
  public final TextView termsAndConditions;

  /**
   * Parameters are positional, and six of them are TextView or EditText. Swapping two of the same
   * type still compiles but wires the wrong views to the fields.
   */
  protected SignInBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView createAccount, TextView forgotPassword, TextView newToTicketmaster,
      TextInputLayout passwordFieldTextInputLayout, ScrollView scroll, Button signInButton,
      EditText signInEmail, EditText signInPassword, Toolbar signInToolbar,
      TextView termsAndConditions) {
    // _localFieldCount goes to ViewDataBinding; SignInBindingImpl passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.createAccount = createAccount;
    this.forgotPassword = forgotPassword;
    this.newToTicketmaster = newToTicketmaster;
    this.passwordFieldTextInputLayout = passwordFieldTextInputLayout;
    this.scroll = scroll;
    this.signInButton = signInButton;
    this.signInEmail = signInEmail;
    this.signInPassword = signInPassword;
    this.signInToolbar = signInToolbar;
    this.termsAndConditions = termsAndConditions;
  }

  @NonNull
  public static SignInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SignInBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent component) {
    // attachToRoot true adds the inflated tree to root; false keeps it detached and uses root only
    // for layout parameters.
    return (SignInBinding)DataBindingUtil.inflate(inflater, R.layout.sign_in, root, attachToRoot, component);
  }

  @NonNull
  public static SignInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SignInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Null parent and false: the view is inflated detached, without parent layout parameters.
    return (SignInBinding)DataBindingUtil.inflate(inflater, R.layout.sign_in, null, false, component);
  }

  public static SignInBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static SignInBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Delegates to ViewDataBinding's static bind with the sign_in layout id and casts the result.
    return (SignInBinding)bind(component, view, R.layout.sign_in);
  }
}
