/*
 * Abstract binding for fragment_discovery_web_view that exposes the layout's web view, coordinator
 * root, progress bar, toolbar and toolbar title as final fields, each set once in the constructor.
 * The inflate overloads inflate that layout through DataBindingUtil, and the bind overloads attach
 * to a view that is already inflated. Overloads without a DataBindingComponent pass
 * DataBindingUtil.getDefaultComponent(). The concrete subclass supplies the view instances.
 */
package com.dranotix.mobile.discovery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.discovery.DiscoveryWebView;
import com.dranotix.mobile.discovery.R;

public abstract class FragmentDiscoveryWebViewBinding extends ViewDataBinding {
  @NonNull
  public final DiscoveryWebView discoveryWebView;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks, and the subclass
   * passes 0.
   */
  protected FragmentDiscoveryWebViewBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, DiscoveryWebView discoveryWebView, CoordinatorLayout mainContent,
      ProgressBar progressBar, Toolbar toolbar, TextView toolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.discoveryWebView = discoveryWebView;
    this.mainContent = mainContent;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public static FragmentDiscoveryWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDiscoveryWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // The cast holds because the mapper builds FragmentDiscoveryWebViewBindingImpl for this
    // layout's tag; a root with another tag makes the mapper throw.
    return (FragmentDiscoveryWebViewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_discovery_web_view, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FragmentDiscoveryWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDiscoveryWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With no parent, the layout is inflated detached, so its root layout params are not resolved
    // against a parent.
    return (FragmentDiscoveryWebViewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.fragment_discovery_web_view, null, false, bindingComponent);
  }

  public static FragmentDiscoveryWebViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentDiscoveryWebViewBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds an already inflated root view, which must still carry the layout tag that
    // DataBinderMapperImpl checks.
    return (FragmentDiscoveryWebViewBinding)bind(bindingComponent, view, R.layout.fragment_discovery_web_view);
  }
}
