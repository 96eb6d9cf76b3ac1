/*
 * Gives typed access to the sixteen views of the member form layout, so callers use the fields
 * directly instead of looking views up by id. The inflate overloads pass the layout id to
 * DataBindingUtil.inflate, and the bind overloads pass it to ViewDataBinding.bind. Either way the
 * concrete subclass chosen for that layout id maps the views and calls the protected constructor,
 * which stores each view once. The overloads without a component fall back to DataBindingUtil's
 * default component.
 */
package com.dranotix.mobile.android.library.checkout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.dranotix.mobile.android.library.checkout.R;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Typed holder for R.layout.tm_view_member_form, the member form included in tm_activity_signup.
 */
public abstract class TmViewMemberFormBinding extends ViewDataBinding {
  /**
   * Every view field is public and final and is set once in the constructor, so a reference read
   * after inflation stays valid for the life of this binding.
   */
  @NonNull
  public final EditText emailField;

  @NonNull
  public final TextInputLayout emailFieldTextInputLayout;

  @NonNull
  public final EditText firstNameField;

  @NonNull
  public final TextInputLayout firstNameTextInputLayout;

  @NonNull
  public final EditText lastNameField;

  @NonNull
  public final TextInputLayout lastNameTextInputLayout;

  @NonNull
  public final TextView marketingLegal;

  @NonNull
  public final SwitchCompat marketingOptInSwitch;

  @NonNull
  public final Button memberButtonSubmit;

  @NonNull
  public final Spinner memberformSpinnerCountry;

  @NonNull
  public final EditText passwordField;

  @NonNull
  public final TextInputLayout passwordFieldTextInputLayout;

  @NonNull
  public final EditText postcodeField;

  @NonNull
  public final TextInputLayout postcodeFieldTextInputLayout;

  @NonNull
  public final Button scrollToTermsButton;

  @NonNull
  public final LinearLayout scrollToTermsSection;

  /**
   * The view parameters follow the field order, and the subclass passes them in that order.
   * _localFieldCount is the number of observed fields given to ViewDataBinding, and the subclass
   * passes 0 for this layout.
   */
  protected TmViewMemberFormBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, EditText emailField,
      TextInputLayout emailFieldTextInputLayout,
      EditText firstNameField,
      TextInputLayout firstNameTextInputLayout,
      EditText lastNameField,
      TextInputLayout lastNameTextInputLayout,
      TextView marketingLegal,
      SwitchCompat marketingOptInSwitch,
      Button memberButtonSubmit,
      Spinner memberformSpinnerCountry,
      EditText passwordField,
      TextInputLayout passwordFieldTextInputLayout,
      EditText postcodeField,
      TextInputLayout postcodeFieldTextInputLayout,
      Button scrollToTermsButton,
      LinearLayout scrollToTermsSection) {
    // Java requires the super call first, so the base class holds the root and component before
    // any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.emailField = emailField;
    this.emailFieldTextInputLayout = emailFieldTextInputLayout;
    this.firstNameField = firstNameField;
    this.firstNameTextInputLayout = firstNameTextInputLayout;
    this.lastNameField = lastNameField;
    this.lastNameTextInputLayout = lastNameTextInputLayout;
    this.marketingLegal = marketingLegal;
    this.marketingOptInSwitch = marketingOptInSwitch;
    this.memberButtonSubmit = memberButtonSubmit;
    this.memberformSpinnerCountry = memberformSpinnerCountry;
    this.passwordField = passwordField;
    this.passwordFieldTextInputLayout = passwordFieldTextInputLayout;
    this.postcodeField = postcodeField;
    this.postcodeFieldTextInputLayout = postcodeFieldTextInputLayout;
    this.scrollToTermsButton = scrollToTermsButton;
    this.scrollToTermsSection = scrollToTermsSection;
  }

  /**
   * The default component is whatever DataBindingUtil.setDefaultComponent last stored, which may
   * be null.
   */
  @NonNull
  public static TmViewMemberFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the inflated root is added to parent. With false, parent is used
    // only to build the root's layout params.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TmViewMemberFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent component) {
    // DataBindingUtil.inflate builds the view tree and returns the binding for the layout id, so
    // the cast holds for this layout's own id.
    return (TmViewMemberFormBinding)DataBindingUtil.<TmViewMemberFormBinding>inflate(inflater, R.layout.tm_view_member_form, parent, attachToParent, component);
  }

  @NonNull
  public static TmViewMemberFormBinding inflate(@NonNull LayoutInflater inflater) {
    // This form has no parent, so the returned root is detached and has no parent-derived layout
    // params.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TmViewMemberFormBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Passing a null parent with attach false leaves the root unattached, and the caller must add
    // it to a container.
    return (TmViewMemberFormBinding)DataBindingUtil.<TmViewMemberFormBinding>inflate(inflater, R.layout.tm_view_member_form, null, false, component);
  }

  /**
   * Uses DataBindingUtil's default component, the same one the short inflate overloads use.
   */
  public static TmViewMemberFormBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * The view must be the root of tm_view_member_form. The layout id picks the binding class.
   */
  public static TmViewMemberFormBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // The base bind resolves the binding class through the layout id, so the result is cast to
    // this type rather than created here.
    return (TmViewMemberFormBinding)bind(component, view, R.layout.tm_view_member_form);
  }
}
