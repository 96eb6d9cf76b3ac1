/*
 * Gives typed access to the three views of iccp_general_web_content_layout, together with the
 * factory methods that create or attach its binding. The inflate methods go through
 * DataBindingUtil with this layout's resource id, and bind wraps a view that is already inflated;
 * both cast the result to this type.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotix.mobile.android.library.R;

/**
 * Binding for the iccp_general_web_content_layout layout. Each field is one view of that layout, looked up once when the
 * binding is built.
 */
public abstract class IccpGeneralWebContentLayoutBinding extends ViewDataBinding {
  @NonNull
  public final View toolBar;

  @NonNull
  public final WebView webView;

  @NonNull
  public final SwipeRefreshLayout webViewContainer;

  /**
   * Only subclasses call this. _localFieldCount is the number of observed fields the subclass
   * tracks, and the implementation in this package passes 0.
   */
  protected IccpGeneralWebContentLayoutBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, View toolBar, WebView webView, SwipeRefreshLayout webViewContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolBar = toolBar;
    this.webView = webView;
    this.webViewContainer = webViewContainer;
  }

  @NonNull
  public static IccpGeneralWebContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default DataBindingComponent, which is null when none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static IccpGeneralWebContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return (IccpGeneralWebContentLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.iccp_general_web_content_layout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static IccpGeneralWebContentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static IccpGeneralWebContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent with attachToRoot false creates the view detached, so the caller must add
    // getRoot() to a parent itself.
    return (IccpGeneralWebContentLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.iccp_general_web_content_layout, null, false, bindingComponent);
  }

  public static IccpGeneralWebContentLayoutBinding bind(@NonNull View view) {
    // Default-component form of the two-argument bind below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static IccpGeneralWebContentLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Returns the binding already stored on the view, or builds one. The resource id tells
    // DataBindingUtil which binding to create, and the cast holds only for a root inflated from
    // this layout.
    return (IccpGeneralWebContentLayoutBinding)bind(bindingComponent, view, R.layout.iccp_general_web_content_layout);
  }
}
