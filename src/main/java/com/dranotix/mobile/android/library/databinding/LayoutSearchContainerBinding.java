package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.R;

/**
 * Binding for the layout_search_container layout (a <merge> layout). Each field is one view of that layout, looked up once when the
 * binding is built.
 */
public abstract class LayoutSearchContainerBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout searchBarContainer;

  protected LayoutSearchContainerBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout searchBarContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.searchBarContainer = searchBarContainer;
  }

  /**
   * A <merge> layout has no single root, so it is only inflated into a parent.
   */
  @NonNull
  public static LayoutSearchContainerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static LayoutSearchContainerBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return (LayoutSearchContainerBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.layout_search_container, root, attachToRoot, bindingComponent);
  }

  public static LayoutSearchContainerBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static LayoutSearchContainerBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    return (LayoutSearchContainerBinding)bind(bindingComponent, view, R.layout.layout_search_container);
  }
}
