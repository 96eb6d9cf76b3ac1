/*
 * Gives typed access to the favorites_webview layout: the favorites_tool_bar view, typed only as
 * View, and a WebView, both set once in the constructor. Static inflate overloads create the tree,
 * attached to a parent or detached. The bind overloads wrap a tree that is already inflated. Each
 * short form supplies the default DataBindingComponent and forwards to the full form, which casts
 * DataBindingUtil's result to this type.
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
 * Binding for the favorites_webview layout. Each field is one view of that layout, looked up once when the
 * binding is built.
 */
public abstract class FavoritesWebviewBinding extends ViewDataBinding {
  /**
   * Typed as plain View, so callers must cast it to reach methods of a more specific class.
   */
  @NonNull
  public final View favoritesToolBar;

  @NonNull
  public final WebView favoritesWebview;

  protected FavoritesWebviewBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, View favoritesToolBar, WebView favoritesWebview) {
    // The implementation passes 0 local fields, because the layout has nothing observable.
    super(_bindingComponent, _root, _localFieldCount);
    this.favoritesToolBar = favoritesToolBar;
    this.favoritesWebview = favoritesWebview;
  }

  @NonNull
  public static FavoritesWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FavoritesWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates R.layout.favorites_webview and, when attachToRoot is true, adds it to root.
    return (FavoritesWebviewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.favorites_webview, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FavoritesWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FavoritesWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (FavoritesWebviewBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.favorites_webview, null, false, bindingComponent);
  }

  public static FavoritesWebviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FavoritesWebviewBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds an existing favorites_webview tree instead of inflating a new one.
    return (FavoritesWebviewBinding)bind(bindingComponent, view, R.layout.favorites_webview);
  }
}
