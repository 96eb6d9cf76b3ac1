/*
 * Gives typed access to the favorites_search layout: a LinearLayout, a TextView and an ImageView,
 * each set once by the constructor. The static inflate overloads either attach the new tree to a
 * parent or return it detached. The bind overloads wrap a tree that already exists. Each short
 * form supplies the default DataBindingComponent and delegates to the full form.
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.R;

/**
 * Binding for the favorites_search layout. Each field is one view of that layout, looked up once when the
 * binding is built.
 */
public abstract class FavoritesSearchBinding extends ViewDataBinding {
  /**
   * This LinearLayout is the layout's root; the implementation fills it from slot 0.
   */
  @NonNull
  public final LinearLayout favoritesSearchContainer;

  @NonNull
  public final TextView favoritesSearchDoneButton;

  @NonNull
  public final ImageView searchCross;

  protected FavoritesSearchBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout favoritesSearchContainer, TextView favoritesSearchDoneButton, ImageView searchCross) {
    // _localFieldCount goes straight to ViewDataBinding; the implementation gives 0, because
    // nothing is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.favoritesSearchContainer = favoritesSearchContainer;
    this.favoritesSearchDoneButton = favoritesSearchDoneButton;
    this.searchCross = searchCross;
  }

  @NonNull
  public static FavoritesSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // getDefaultComponent may return null when no default was set, and the full overload accepts
    // null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FavoritesSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    return (FavoritesSearchBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.favorites_search, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FavoritesSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FavoritesSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With null as the parent, the view's layout params are not resolved against any container.
    return (FavoritesSearchBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.favorites_search, null, false, bindingComponent);
  }

  public static FavoritesSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FavoritesSearchBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // The view must be a favorites_search tree; the binding that comes back is cast to this type.
    return (FavoritesSearchBinding)bind(bindingComponent, view, R.layout.favorites_search);
  }
}
