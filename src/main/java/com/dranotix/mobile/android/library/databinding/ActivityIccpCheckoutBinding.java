/*
 * Exposes the checkout web view, a progress bar and a toolbar view of the activity_iccp_checkout
 * layout as public final fields. Inflate overloads call DataBindingUtil with that layout id and
 * bind overloads use the inherited bind, both falling back to the default DataBindingComponent. A
 * concrete subclass resolves the three views and passes them to the protected constructor.
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.R;

public abstract class ActivityIccpCheckoutBinding extends ViewDataBinding {
  @NonNull
  public final WebView checkoutWebview;

  @NonNull
  public final ProgressBar progressbar;

  /**
   * Plain View type, so calling Toolbar methods on it needs a cast.
   */
  @NonNull
  public final View toolBar;

  protected ActivityIccpCheckoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, WebView checkoutWebview, ProgressBar progressbar, View toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkoutWebview = checkoutWebview;
    this.progressbar = progressbar;
    this.toolBar = toolBar;
  }

  @NonNull
  public static ActivityIccpCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // A null root leaves the view unattached even when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityIccpCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return ((ActivityIccpCheckoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_iccp_checkout, root, attachToRoot, bindingComponent));
  }

  @NonNull
  public static ActivityIccpCheckoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityIccpCheckoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent and false give a detached root for setContentView or a manual addView.
    return ((ActivityIccpCheckoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_iccp_checkout, null, false, bindingComponent));
  }

  public static ActivityIccpCheckoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityIccpCheckoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Expects a view already inflated from activity_iccp_checkout; no new views are created.
    return (ActivityIccpCheckoutBinding)bind(bindingComponent, view, R.layout.activity_iccp_checkout);
  }
}
