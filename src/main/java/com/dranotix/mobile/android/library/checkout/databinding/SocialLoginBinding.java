/*
 * Gives typed access to the six id-bearing views of the social_login layout, among them a
 * ScrollView and a toolbar, and provides overloads that inflate that layout or bind an existing
 * view to it. Every overload ends in a call that names R.layout.social_login, so the library
 * always builds this layout's binding and callers receive it through this abstract type.
 */
package com.dranotix.mobile.android.library.checkout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.checkout.R;

public abstract class SocialLoginBinding extends ViewDataBinding {
  @NonNull
  public final TextView createAccount;

  @NonNull
  public final Button facebookButton;

  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final Button signInButton;

  @NonNull
  public final Toolbar signInToolbar;

  @NonNull
  public final TextView termsAndConditions;

  /**
   * Views are passed in field-name order; _localFieldCount is the number of observable fields the
   * base class must track.
   */
  protected SocialLoginBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView createAccount, Button facebookButton, ScrollView scroll,
      Button signInButton, Toolbar signInToolbar, TextView termsAndConditions) {
    super(_bindingComponent, _root, _localFieldCount);
    this.createAccount = createAccount;
    this.facebookButton = facebookButton;
    this.scroll = scroll;
    this.signInButton = signInButton;
    this.signInToolbar = signInToolbar;
    this.termsAndConditions = termsAndConditions;
  }

  @NonNull
  public static SocialLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Substitutes DataBindingUtil's default component, which may be null, and defers to the
    // four-argument overload.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SocialLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent component) {
    // When attachToParent is false the root is not added to parent, but parent still shapes its
    // layout parameters.
    return (SocialLoginBinding)DataBindingUtil.<SocialLoginBinding>inflate(inflater, R.layout.social_login, parent, attachToParent, component);
  }

  @NonNull
  public static SocialLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller has to add the root to a view
    // hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SocialLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (SocialLoginBinding)DataBindingUtil.<SocialLoginBinding>inflate(inflater, R.layout.social_login, null, false, component);
  }

  public static SocialLoginBinding bind(@NonNull View view) {
    // Reuses a view already inflated from social_login, so no new views are created.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static SocialLoginBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    return (SocialLoginBinding)bind(component, view, R.layout.social_login);
  }
}
