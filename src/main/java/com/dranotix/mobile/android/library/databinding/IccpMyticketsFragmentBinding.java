/*
 * Exposes the seven views of iccp_mytickets_fragment, together with the factory methods that build
 * its binding. Each inflate overload ends in DataBindingUtil.inflate with this layout's resource
 * id and casts the result. Both bind overloads wrap a view that is already inflated, so callers
 * obtain the concrete subclass through these static methods.
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.iccp.myevents.ScrollTrackedWebView;

/**
 * Binding for the iccp_mytickets_fragment layout. Each field is one view of that layout, looked up once when the
 * binding is built.
 */
public abstract class IccpMyticketsFragmentBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout notConnectedContainer;

  @NonNull
  public final Button notSignedInButton;

  @NonNull
  public final LinearLayout notSignedInContainer;

  @NonNull
  public final TextView notSignedInText;

  @NonNull
  public final View toolBar;

  @NonNull
  public final ScrollTrackedWebView webView;

  @NonNull
  public final SwipeRefreshLayout webViewContainer;

  /**
   * Only subclasses call this. The seven view arguments arrive in the same order as the fields,
   * and the implementation in this package passes 0 observed fields.
   */
  protected IccpMyticketsFragmentBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout notConnectedContainer, Button notSignedInButton, LinearLayout notSignedInContainer, TextView notSignedInText, View toolBar, ScrollTrackedWebView webView, SwipeRefreshLayout webViewContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.notConnectedContainer = notConnectedContainer;
    this.notSignedInButton = notSignedInButton;
    this.notSignedInContainer = notSignedInContainer;
    this.notSignedInText = notSignedInText;
    this.toolBar = toolBar;
    this.webView = webView;
    this.webViewContainer = webViewContainer;
  }

  @NonNull
  public static IccpMyticketsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using the default component. With attachToRoot true the inflated tree is added to
    // root, and the returned binding still belongs to the layout's own root view.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static IccpMyticketsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return (IccpMyticketsFragmentBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.iccp_mytickets_fragment, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static IccpMyticketsFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the overload below inflates the tree detached, without layout params
    // from a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static IccpMyticketsFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Passes null and false explicitly, so the result is never attached anywhere; the caller must
    // place getRoot() in the hierarchy.
    return (IccpMyticketsFragmentBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.iccp_mytickets_fragment, null, false, bindingComponent);
  }

  public static IccpMyticketsFragmentBinding bind(@NonNull View view) {
    // Default-component form of the two-argument bind below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static IccpMyticketsFragmentBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Returns the binding already stored on the view, or builds one. The view should be the root
    // of an iccp_mytickets_fragment inflation for the cast to hold.
    return (IccpMyticketsFragmentBinding)bind(bindingComponent, view, R.layout.iccp_mytickets_fragment);
  }
}
