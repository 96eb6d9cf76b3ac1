/*
 * Exposes the single WebView of the newonboarding_layout layout and the static ways to obtain a
 * binding for it. The inflate overloads either place the new view under a given parent or leave it
 * detached. bind attaches to a view that is already inflated. Every overload without a component
 * argument falls back to DataBindingUtil's default component.
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.R;

/**
 * Binding for the newonboarding_layout layout. Each field is one view of that layout, looked up once when the
 * binding is built.
 */
public abstract class NewonboardingLayoutBinding extends ViewDataBinding {
  @NonNull
  public final WebView onboardingWebview;

  /**
   * Stores the WebView handed over by a subclass; the root view and the local field count go to
   * ViewDataBinding unchanged.
   */
  protected NewonboardingLayoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, WebView onboardingWebview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.onboardingWebview = onboardingWebview;
  }

  @NonNull
  public static NewonboardingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument form with the default component, which is passed as is to a
    // parameter that accepts null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NewonboardingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // attachToRoot decides whether root becomes the parent or only supplies layout parameters. The
    // cast throws ClassCastException if the binding built for this layout id is of another type.
    return (NewonboardingLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.newonboarding_layout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static NewonboardingLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static NewonboardingLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates without a parent, so the root element's layout attributes are not resolved against
    // any container.
    return (NewonboardingLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.newonboarding_layout, null, false, bindingComponent);
  }

  public static NewonboardingLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static NewonboardingLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // For a view already inflated from newonboarding_layout; no new views are created.
    return (NewonboardingLayoutBinding)bind(bindingComponent, view, R.layout.newonboarding_layout);
  }
}
