/*
 * Provides typed fields for the four views of inbox_item, including the root LinearLayout, along
 * with static methods that inflate or bind the layout. Each inflate method passes
 * R.layout.inbox_item to DataBindingUtil.inflate, and each bind method passes it to
 * ViewDataBinding.bind; both cast the result to this type.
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
 * Binding for the inbox_item layout. Each field is one view of that layout, looked up once when the
 * binding is built.
 */
public abstract class InboxItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView inboxItemCreatedAt;

  @NonNull
  public final LinearLayout inboxItemLayout;

  @NonNull
  public final TextView inboxItemTitle;

  @NonNull
  public final ImageView inboxMessageImage;

  /**
   * Subclass-only constructor. Unlike the other bindings here, one argument, inboxItemLayout, is
   * the layout's root view itself.
   */
  protected InboxItemBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, TextView inboxItemCreatedAt, LinearLayout inboxItemLayout, TextView inboxItemTitle, ImageView inboxMessageImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inboxItemCreatedAt = inboxItemCreatedAt;
    this.inboxItemLayout = inboxItemLayout;
    this.inboxItemTitle = inboxItemTitle;
    this.inboxMessageImage = inboxMessageImage;
  }

  @NonNull
  public static InboxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, which is null when none has been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InboxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // With attachToRoot false the item view is built with the parent's layout params but not added
    // to it.
    return (InboxItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.inbox_item, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static InboxItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static InboxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent with attachToRoot false inflates a detached view, without parent layout
    // params.
    return (InboxItemBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.inbox_item, null, false, bindingComponent);
  }

  public static InboxItemBinding bind(@NonNull View view) {
    // Default-component form of the two-argument bind below.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static InboxItemBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Returns the binding already stored on the view, or builds one. This suits a view inflated
    // from inbox_item earlier, whose root carries the binding tag.
    return (InboxItemBinding)bind(bindingComponent, view, R.layout.inbox_item);
  }
}
