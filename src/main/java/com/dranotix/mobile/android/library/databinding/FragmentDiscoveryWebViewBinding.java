/*
 * Holds typed references to the views of the discovery web view fragment layout, through seven
 * final fields. One of them is the nested binding of the included deals layout rather than a plain
 * view. The static inflate overloads all end in DataBindingUtil.inflate with this layout resource,
 * and the bind overloads wrap a view that is already inflated. Each form without a component
 * argument supplies DataBindingUtil.getDefaultComponent(). The concrete subclass passes the mapped
 * views to the protected constructor, which is the only place the fields are assigned.
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.discovery.DiscoveryWebView;

public abstract class FragmentDiscoveryWebViewBinding extends ViewDataBinding {
  /**
   * Binding of the included deals layout, not a view; the views inside the include are reached
   * through its own fields.
   */
  @NonNull
  public final HolidayDealsLayoutBinding deals;

  @NonNull
  public final DiscoveryWebView discoveryWebView;

  @NonNull
  public final FrameLayout gradientBg;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView toolbarTitle;

  protected FragmentDiscoveryWebViewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      HolidayDealsLayoutBinding deals, DiscoveryWebView discoveryWebView, FrameLayout gradientBg,
      CoordinatorLayout mainContent, ProgressBar progressBar, Toolbar toolbar,
      TextView toolbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deals = deals;
    // Links the included binding to this one so that rebinds it requests are routed through this
    // binding's cycle. The field must be assigned first, because the call takes it.
    setContainedBinding(this.deals);
    this.discoveryWebView = discoveryWebView;
    this.gradientBg = gradientBg;
    this.mainContent = mainContent;
    this.progressBar = progressBar;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
  }

  @NonNull
  public static FragmentDiscoveryWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The default component stays null unless the app installs one with
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDiscoveryWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // The cast relies on this layout resource mapping to this binding type. When attachToRoot is
    // true, the inflated tree is added to root; otherwise root only supplies layout parameters.
    return (FragmentDiscoveryWebViewBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_discovery_web_view, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDiscoveryWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentDiscoveryWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // Passes a null parent and false, so the returned root view is detached and carries no parent
    // layout parameters until the caller adds it.
    return (FragmentDiscoveryWebViewBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_discovery_web_view, null, false, component);
  }

  public static FragmentDiscoveryWebViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentDiscoveryWebViewBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Expects view to be the root of an already inflated copy of this layout.
    return (FragmentDiscoveryWebViewBinding)bind(component, view, R.layout.fragment_discovery_web_view);
  }
}
