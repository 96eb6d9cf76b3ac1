/*
 * Describes the tm_activity_signup layout: a scrollable container, a terms text view, a toolbar
 * view and a nested form that has its own binding, TmViewMemberFormBinding. Besides holding these
 * as final fields, the constructor links the nested binding to this one, so both rebind together.
 * The static inflate and bind overloads follow the same pattern as the other bindings in this
 * package, all tied to R.layout.tm_activity_signup.
 */
package com.dranotix.mobile.android.library.checkout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.checkout.R;

public abstract class TmActivitySignupBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout signUpContainer;

  /**
   * A binding of its own rather than a view; its views are reached through its fields.
   */
  @NonNull
  public final TmViewMemberFormBinding signUpForm;

  @NonNull
  public final ScrollView signUpScrollableContainer;

  @NonNull
  public final TextView termsTextview;

  /**
   * Typed only as View, so toolbar-specific methods need a cast.
   */
  @NonNull
  public final View toolBar;

  protected TmActivitySignupBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout signUpContainer, TmViewMemberFormBinding signUpForm,
      ScrollView signUpScrollableContainer, TextView termsTextview, View toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.signUpContainer = signUpContainer;
    this.signUpForm = signUpForm;
    // Registers signUpForm as contained in this binding, so rebind requests from the nested
    // binding are routed through this one and handled in the same pass; the field must be assigned
    // before this call.
    setContainedBinding(this.signUpForm);
    this.signUpScrollableContainer = signUpScrollableContainer;
    this.termsTextview = termsTextview;
    this.toolBar = toolBar;
  }

  @NonNull
  public static TmActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TmActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent component) {
    // The binding for the nested form comes back already wired inside the returned object, so
    // callers do not inflate it separately.
    return (TmActivitySignupBinding)DataBindingUtil.<TmActivitySignupBinding>inflate(inflater, R.layout.tm_activity_signup, parent, attachToParent, component);
  }

  @NonNull
  public static TmActivitySignupBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with the default component and no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TmActivitySignupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (TmActivitySignupBinding)DataBindingUtil.<TmActivitySignupBinding>inflate(inflater, R.layout.tm_activity_signup, null, false, component);
  }

  public static TmActivitySignupBinding bind(@NonNull View view) {
    // Wraps a root already inflated from tm_activity_signup, including its nested form binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static TmActivitySignupBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    return (TmActivitySignupBinding)bind(component, view, R.layout.tm_activity_signup);
  }
}
