/*
 * Exposes the seven id-bearing views of the sign_up_with_facebook layout as final fields and
 * supplies the same inflate and bind overloads as the other bindings in this package, each tied to
 * that layout id. Here emailField is a TextView rather than an EditText and countrySpinner is a
 * plain Spinner, so code written against SignUpBinding's field types cannot use these fields
 * unchanged.
 */
package com.dranotix.mobile.android.library.checkout.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.checkout.R;

public abstract class SignUpWithFacebookBinding extends ViewDataBinding {
  @NonNull
  public final Spinner countrySpinner;

  @NonNull
  public final TextView emailField;

  @NonNull
  public final Toolbar linkFacebookToolbar;

  @NonNull
  public final Button signUpWithFacebookButton;

  @NonNull
  public final TextView useFacebookNotice;

  @NonNull
  public final ImageView userProfile;

  @NonNull
  public final EditText zipCodeField;

  /**
   * The parameters arrive in field-name order, which differs from the slot order in which
   * mapBindings finds the views.
   */
  protected SignUpWithFacebookBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, Spinner countrySpinner, TextView emailField, Toolbar linkFacebookToolbar,
      Button signUpWithFacebookButton, TextView useFacebookNotice, ImageView userProfile,
      EditText zipCodeField) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countrySpinner = countrySpinner;
    this.emailField = emailField;
    this.linkFacebookToolbar = linkFacebookToolbar;
    this.signUpWithFacebookButton = signUpWithFacebookButton;
    this.useFacebookNotice = useFacebookNotice;
    this.userProfile = userProfile;
    this.zipCodeField = zipCodeField;
  }

  @NonNull
  public static SignUpWithFacebookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Fills in DataBindingUtil's default component and defers to the four-argument overload.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SignUpWithFacebookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent,
      @Nullable DataBindingComponent component) {
    // The root becomes a child of parent only when attachToParent is true; in both cases the
    // returned binding wraps the newly inflated views.
    return (SignUpWithFacebookBinding)DataBindingUtil.<SignUpWithFacebookBinding>inflate(inflater, R.layout.sign_up_with_facebook, parent, attachToParent, component);
  }

  @NonNull
  public static SignUpWithFacebookBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no container to supply layout parameters for the root.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SignUpWithFacebookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    return (SignUpWithFacebookBinding)DataBindingUtil.<SignUpWithFacebookBinding>inflate(inflater, R.layout.sign_up_with_facebook, null, false, component);
  }

  public static SignUpWithFacebookBinding bind(@NonNull View view) {
    // Wraps a view that was already inflated from sign_up_with_facebook instead of creating new
    // views.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static SignUpWithFacebookBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    return (SignUpWithFacebookBinding)bind(component, view, R.layout.sign_up_with_facebook);
  }
}
