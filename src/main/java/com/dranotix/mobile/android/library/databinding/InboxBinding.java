/*
 * Holds typed references to three views of the inbox layout, together with the static factories
 * that produce them. Each inflate overload resolves to DataBindingUtil.inflate with R.layout.inbox
 * and casts the result to this type, and bind attaches to a view that is already inflated.
 */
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotix.mobile.android.library.R;

/**
 * Binding for the inbox layout. Each field is one view of that layout, looked up once when the
 * binding is built.
 */
public abstract class InboxBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout inboxEmptyState;

  @NonNull
  public final RecyclerView inboxRecyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  /**
   * Called from the subclass constructor with 0 observed fields. The three views are stored as
   * given, in the field order.
   */
  protected InboxBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout inboxEmptyState, RecyclerView inboxRecyclerView, SwipeRefreshLayout swipeContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inboxEmptyState = inboxEmptyState;
    this.inboxRecyclerView = inboxRecyclerView;
    this.swipeContainer = swipeContainer;
  }

  @NonNull
  public static InboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using the default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // attachToRoot decides whether the tree is added to root; in both cases the binding returned
    // is the one for the inbox root view.
    return (InboxBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.inbox, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static InboxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent with attachToRoot false leaves the tree detached for the caller to add.
    return (InboxBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.inbox, null, false, bindingComponent);
  }

  public static InboxBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static InboxBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Returns the binding already stored on the view, or creates one. The cast assumes the view is
    // an inbox layout root.
    return (InboxBinding)bind(bindingComponent, view, R.layout.inbox);
  }
}
