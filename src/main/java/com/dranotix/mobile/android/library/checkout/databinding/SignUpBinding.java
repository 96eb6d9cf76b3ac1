/*
 * Holds typed references to the sixteen id-bearing views of the sign_up layout and offers static
 * entry points that either inflate that layout or bind a view already inflated from it. Each
 * overload supplies DataBindingUtil's default component when none is given, then lets the data
 * binding library build the concrete binding, which callers receive through this abstract type.
 * The fields are final and set once in the constructor, so they stay valid for the binding's whole
 * lifetime.
 */
package com.dranotix.mobile.android.library.checkout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputLayout;
import com.dranotix.mobile.android.library.checkout.R;

public abstract class SignUpBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatSpinner countrySpinner;

  @NonNull
  public final Button createAccountButton;

  @NonNull
  public final EditText emailField;

  @NonNull
  public final Button facebookButton;

  @NonNull
  public final EditText firstNameField;

  @NonNull
  public final EditText lastNameField;

  @NonNull
  public final TextView noOfCharsText;

  @NonNull
  public final TextView oneLetterOneNoText;

  @NonNull
  public final TextView orText;

  @NonNull
  public final EditText passwordField;

  @NonNull
  public final TextInputLayout passwordFieldTextInputLayout;

  @NonNull
  public final TextView passwordInclusionText;

  @NonNull
  public final LinearLayout passwordRequirementLayout;

  @NonNull
  public final Toolbar signUpToolbar;

  @NonNull
  public final TextView termsTextview;

  @NonNull
  public final EditText zipcodeField;

  /**
   * Receives views already resolved by the subclass, in field-name order rather than slot order;
   * _localFieldCount tells ViewDataBinding how many observable fields to track, and
   * SignUpBindingImpl passes 0.
   */
  protected SignUpBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      AppCompatSpinner countrySpinner, Button createAccountButton, EditText emailField,
      Button facebookButton, EditText firstNameField, EditText lastNameField,
      TextView noOfCharsText, TextView oneLetterOneNoText, TextView orText, EditText passwordField,
      TextInputLayout passwordFieldTextInputLayout, TextView passwordInclusionText,
      LinearLayout passwordRequirementLayout, Toolbar signUpToolbar, TextView termsTextview,
      EditText zipcodeField) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countrySpinner = countrySpinner;
    this.createAccountButton = createAccountButton;
    this.emailField = emailField;
    this.facebookButton = facebookButton;
    this.firstNameField = firstNameField;
    this.lastNameField = lastNameField;
    this.noOfCharsText = noOfCharsText;
    this.oneLetterOneNoText = oneLetterOneNoText;
    this.orText = orText;
    this.passwordField = passwordField;
    this.passwordFieldTextInputLayout = passwordFieldTextInputLayout;
    this.passwordInclusionText = passwordInclusionText;
    this.passwordRequirementLayout = passwordRequirementLayout;
    this.signUpToolbar = signUpToolbar;
    this.termsTextview = termsTextview;
    this.zipcodeField = zipcodeField;
  }

  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The default component is whatever was last set through DataBindingUtil.setDefaultComponent,
    // and null if nothing was set.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent component) {
    // With attachToParent true the inflated root is added to parent; with false, parent only
    // supplies layout parameters for the root and is left unchanged.
    return (SignUpBinding)DataBindingUtil.<SignUpBinding>inflate(inflater, R.layout.sign_up, parent, attachToParent, component);
  }

  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_ attributes are not resolved against any container;
    // use the parent-taking overload when they matter.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SignUpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (SignUpBinding)DataBindingUtil.<SignUpBinding>inflate(inflater, R.layout.sign_up, null, false, component);
  }

  public static SignUpBinding bind(@NonNull View view) {
    // Wraps a view that was already inflated from sign_up instead of creating new views.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static SignUpBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
    // Passing R.layout.sign_up lets the library select the binding class that matches this layout
    // for the given view.
    return (SignUpBinding)bind(component, view, R.layout.sign_up);
  }
}
