/*
 * Gives typed access to the progress bar, toolbar and web view of the activity_iccp_experience
 * layout and the ways to create the binding. Every inflate overload passes this layout's id to
 * DataBindingUtil.inflate, the shorter ones using the default binding component, while bind wraps
 * a view already inflated from the layout. Each casts the result to this type.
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

/**
 * Binding for the activity_iccp_experience layout. Each field is one view of that layout, looked up once when the
 * binding is built.
 */
public abstract class ActivityIccpExperienceBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressbar;

  /**
   * Held as a plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View toolBar;

  @NonNull
  public final WebView webView;

  /**
   * The three views are stored once here; concrete subclasses pass what they mapped from the
   * layout.
   */
  protected ActivityIccpExperienceBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progressbar, View toolBar, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressbar = progressbar;
    this.toolBar = toolBar;
    this.webView = webView;
  }

  @NonNull
  public static ActivityIccpExperienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityIccpExperienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot true the new view is added to root; with false, root only supplies layout
    // parameters.
    return (ActivityIccpExperienceBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_iccp_experience, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static ActivityIccpExperienceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityIccpExperienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent, so the caller must add the returned root view itself.
    return (ActivityIccpExperienceBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.activity_iccp_experience, null, false, bindingComponent);
  }

  public static ActivityIccpExperienceBinding bind(@NonNull View view) {
    // Fills in DataBindingUtil's default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityIccpExperienceBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityIccpExperienceBinding)bind(bindingComponent, view, R.layout.activity_iccp_experience);
  }
}
