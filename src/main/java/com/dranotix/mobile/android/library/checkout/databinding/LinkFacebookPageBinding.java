/*
 * Gives typed, final references to the eight views of R.layout.link_facebook_page, so screen code
 * reaches them without findViewById. The static inflate overloads create the layout, and the bind
 * overloads attach to a view that is already inflated. Every overload without a
 * DataBindingComponent fills in DataBindingUtil.getDefaultComponent() and passes to one that casts
 * the library's result to this type.
 */
package com.dranotix.mobile.android.library.checkout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.checkout.R;

/**
 * Abstract; the concrete subclass looks up the views and passes them to the protected constructor.
 */
public abstract class LinkFacebookPageBinding extends ViewDataBinding {
  @NonNull
  public final TextView emailField;

  @NonNull
  public final TextView forgotPassword;

  @NonNull
  public final Button linkFacebookButton;

  @NonNull
  public final TextView linkFacebookTitle;

  @NonNull
  public final Toolbar linkFacebookToolbar;

  @NonNull
  public final EditText passwordField;

  @NonNull
  public final TextView termsAndConditions;

  @NonNull
  public final ImageView userProfile;

  /**
   * _localFieldCount is the number of observed fields handed to ViewDataBinding. The views are
   * matched by position, not by type alone, since several are TextView, so they must arrive in
   * exactly this order.
   */
  protected LinkFacebookPageBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      TextView emailField, TextView forgotPassword, Button linkFacebookButton,
      TextView linkFacebookTitle, Toolbar linkFacebookToolbar, EditText passwordField,
      TextView termsAndConditions, ImageView userProfile) {
    super(_bindingComponent, _root, _localFieldCount);
    this.emailField = emailField;
    this.forgotPassword = forgotPassword;
    this.linkFacebookButton = linkFacebookButton;
    this.linkFacebookTitle = linkFacebookTitle;
    this.linkFacebookToolbar = linkFacebookToolbar;
    this.passwordField = passwordField;
    this.termsAndConditions = termsAndConditions;
    this.userProfile = userProfile;
  }

  @NonNull
  public static LinkFacebookPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LinkFacebookPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // Casts the inflated binding. With attachToRoot true the layout is added to root; with false,
    // root only supplies layout parameters.
    return (LinkFacebookPageBinding)DataBindingUtil.inflate(inflater, R.layout.link_facebook_page, root, attachToRoot, component);
  }

  @NonNull
  public static LinkFacebookPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LinkFacebookPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Passes a null parent and false, so the view is created detached and without parent-derived
    // layout parameters.
    return (LinkFacebookPageBinding)DataBindingUtil.inflate(inflater, R.layout.link_facebook_page, null, false, component);
  }

  public static LinkFacebookPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static LinkFacebookPageBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    return (LinkFacebookPageBinding)bind(component, view, R.layout.link_facebook_page);
  }
}
