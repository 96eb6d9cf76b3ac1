/*
 * Holds typed references to a layout that puts a web view of type ICCPDiscoveryWebView inside a
 * swipe-to-refresh container, with a toolbar and a linear root. Its four final fields are set
 * once, in the protected constructor called by the subclass, and there are no included layouts or
 * variables. Static inflate overloads call DataBindingUtil.inflate with the layout resource, bind
 * overloads wrap an existing view, and forms without a component supply the default one.
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.discovery_iccp.ICCPDiscoveryWebView;

public abstract class FragmentIccpDiscoveryWebViewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout mainContent;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ICCPDiscoveryWebView webView;

  /**
   * _localFieldCount is how many observable fields the subclass tracks; the subclass shown passes
   * 0.
   */
  protected FragmentIccpDiscoveryWebViewBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout mainContent, SwipeRefreshLayout swipeRefresh,
      Toolbar toolbar, ICCPDiscoveryWebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainContent = mainContent;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.webView = webView;
  }

  @NonNull
  public static FragmentIccpDiscoveryWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, which is null unless the app installed one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentIccpDiscoveryWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
    // When attachToRoot is true, the inflated tree is added to root; otherwise root only supplies
    // layout parameters.
    return (FragmentIccpDiscoveryWebViewBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_iccp_discovery_web_view, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentIccpDiscoveryWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentIccpDiscoveryWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent component) {
    // A null parent and false give a detached root view with no parent layout parameters.
    return (FragmentIccpDiscoveryWebViewBinding) DataBindingUtil.inflate(inflater, R.layout.fragment_iccp_discovery_web_view, null, false, component);
  }

  public static FragmentIccpDiscoveryWebViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FragmentIccpDiscoveryWebViewBinding bind(@NonNull View view,
      @Nullable DataBindingComponent component) {
    // Expects view to be the root of an inflated copy of this layout.
    return (FragmentIccpDiscoveryWebViewBinding)bind(component, view, R.layout.fragment_iccp_discovery_web_view);
  }
}
