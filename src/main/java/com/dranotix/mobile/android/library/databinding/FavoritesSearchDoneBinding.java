/*
 * Gives typed access to the favorites_search_done layout: a TextView and its LinearLayout
 * container, set once through the constructor. The inflate overloads build a new tree, attached to
 * a parent or detached, and the bind overloads wrap an existing one. The short forms fill in the
 * default DataBindingComponent. Every path ends in DataBindingUtil with
 * R.layout.favorites_search_done and a cast to this type.
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.R;

/**
 * Binding for the favorites_search_done layout. Each field is one view of that layout, looked up once when the
 * binding is built.
 */
public abstract class FavoritesSearchDoneBinding extends ViewDataBinding {
  @NonNull
  public final TextView favoritesSearchDone;

  /**
   * This is the root view of the layout; the implementation takes it from slot 0.
   */
  @NonNull
  public final LinearLayout favoritesSearchDoneContainer;

  protected FavoritesSearchDoneBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView favoritesSearchDone, LinearLayout favoritesSearchDoneContainer) {
    // Stores the views after ViewDataBinding is set up; the implementation passes 0 local fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.favoritesSearchDone = favoritesSearchDone;
    this.favoritesSearchDoneContainer = favoritesSearchDoneContainer;
  }

  @NonNull
  public static FavoritesSearchDoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FavoritesSearchDoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot false, a non-null root only supplies layout params.
    return (FavoritesSearchDoneBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.favorites_search_done, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static FavoritesSearchDoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FavoritesSearchDoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates detached, with no parent at all.
    return (FavoritesSearchDoneBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.favorites_search_done, null, false, bindingComponent);
  }

  public static FavoritesSearchDoneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static FavoritesSearchDoneBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from favorites_search_done instead of creating a new one.
    return (FavoritesSearchDoneBinding)bind(bindingComponent, view, R.layout.favorites_search_done);
  }
}
