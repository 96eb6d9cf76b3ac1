/*
 * Exposes the five views of the fan wallet layout, a web view inside a swipe-to-refresh container,
 * a progress bar, a floating action button and a toolbar view, as public final fields. Static
 * inflate and bind factories route through DataBindingUtil or the inherited bind with the
 * activity_fan_wallet layout id, using the default component when none is given. A concrete
 * subclass resolves the views and passes them to the protected constructor.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dranotix.mobile.android.library.R;

public abstract class ActivityFanWalletBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final WebView fanWalletWebView;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  /**
   * Typed as plain View, so toolbar-specific calls need a cast to whatever widget the layout
   * places there.
   */
  @NonNull
  public final View toolBar;

  /**
   * Views arrive already resolved and are stored as given; the subclass passes 0 for
   * _localFieldCount because nothing observable is tracked.
   */
  protected ActivityFanWalletBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, FloatingActionButton fab, WebView fanWalletWebView,
      ProgressBar progressbar, SwipeRefreshLayout swipeRefresh, View toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fab = fab;
    this.fanWalletWebView = fanWalletWebView;
    this.progressbar = progressbar;
    this.swipeRefresh = swipeRefresh;
    this.toolBar = toolBar;
  }

  @NonNull
  public static ActivityFanWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a null root nothing is attached, whatever attachToRoot says.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFanWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return ((ActivityFanWalletBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_fan_wallet, root, attachToRoot, bindingComponent));
  }

  @NonNull
  public static ActivityFanWalletBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityFanWalletBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates detached, so the caller attaches the returned root, for example through
    // setContentView in an activity.
    return ((ActivityFanWalletBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_fan_wallet, null, false, bindingComponent));
  }

  public static ActivityFanWalletBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityFanWalletBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // For a view already inflated from activity_fan_wallet; the cast yields the abstract type.
    return (ActivityFanWalletBinding)bind(bindingComponent, view, R.layout.activity_fan_wallet);
  }
}
