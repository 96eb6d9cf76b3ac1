/*
 * Gives typed access to the three views of the activity_iccp_discovery_web_view layout and the
 * ways to create the binding. Every inflate overload ends in DataBindingUtil.inflate with this
 * layout's id, the shorter ones filling in the default binding component, and bind wraps a view
 * already inflated from the layout; each casts the result to this type. The fields are set once in
 * the constructor, which concrete bindings call with the views they found.
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.discovery_iccp.ICCPDiscoveryWebView;

/**
 * Binding for the activity_iccp_discovery_web_view layout. Each field is one view of that layout, looked up once when the
 * binding is built.
 */
public abstract class ActivityIccpDiscoveryWebViewBinding extends ViewDataBinding {
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ICCPDiscoveryWebView webView;

  /**
   * _localFieldCount is the number of observed fields, passed on to ViewDataBinding.
   */
  protected ActivityIccpDiscoveryWebViewBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, SwipeRefreshLayout swipeRefresh, Toolbar toolbar, ICCPDiscoveryWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @NonNull
  public static ActivityIccpDiscoveryWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityIccpDiscoveryWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot true the new view is added to root; with false, root only supplies layout
    // parameters.
    return (ActivityIccpDiscoveryWebViewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_iccp_discovery_web_view, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityIccpDiscoveryWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityIccpDiscoveryWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent, so the caller must add the returned root view itself.
    return (ActivityIccpDiscoveryWebViewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_iccp_discovery_web_view, null, false, bindingComponent);
  }

  public static ActivityIccpDiscoveryWebViewBinding bind(@NonNull View view) {
    // Fills in DataBindingUtil's default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityIccpDiscoveryWebViewBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityIccpDiscoveryWebViewBinding)bind(bindingComponent, view, R.layout.activity_iccp_discovery_web_view);
  }
}
