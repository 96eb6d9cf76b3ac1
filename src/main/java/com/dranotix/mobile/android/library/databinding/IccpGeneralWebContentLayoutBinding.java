package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.R;

/**
 * Typed access to the views of R.layout.iccp_general_web_content_layout that have an id. toolBar is typed as a plain View; cast it before using toolbar methods.
 */
public abstract class IccpGeneralWebContentLayoutBinding extends ViewDataBinding {
  @NonNull
  public final View toolBar;

  @NonNull
  public final WebView webView;

  @NonNull
  public final SwipeRefreshLayout webViewContainer;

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
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static IccpGeneralWebContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return ((IccpGeneralWebContentLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.iccp_general_web_content_layout, root, attachToRoot, bindingComponent));
  }

  @NonNull
  public static IccpGeneralWebContentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static IccpGeneralWebContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return ((IccpGeneralWebContentLayoutBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.iccp_general_web_content_layout, null, false, bindingComponent));
  }

  public static IccpGeneralWebContentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static IccpGeneralWebContentLayoutBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (IccpGeneralWebContentLayoutBinding)bind(bindingComponent, view, R.layout.iccp_general_web_content_layout);
  }
}
