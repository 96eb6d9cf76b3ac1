/*
 * Exposes the four views of the matlock_legal layout, a LinearLayout with a text view and two
 * buttons, as final fields. Static entry points either inflate that layout or attach to a view
 * already inflated from it. Each overload without a component argument forwards to its twin with
 * DataBindingUtil's default component. The twins hand the layout id to the data binding library
 * and cast the binding it returns to this type.
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.R;

/**
 * Binding for the matlock_legal layout. Each field is one view of that layout, looked up once when the
 * binding is built.
 */
public abstract class MatlockLegalBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout matlock;

  @NonNull
  public final TextView matlockLegalText;

  @NonNull
  public final Button matlockMoreTextButton;

  @NonNull
  public final Button viewTicketsButton;

  /**
   * The class is abstract, so this runs only as the super call of a subclass that has already
   * found the views; MatlockLegalBindingImpl passes 0 as the local field count.
   */
  protected MatlockLegalBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, LinearLayout matlock, TextView matlockLegalText, Button matlockMoreTextButton, Button viewTicketsButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.matlock = matlock;
    this.matlockLegalText = matlockLegalText;
    this.matlockMoreTextButton = matlockMoreTextButton;
    this.viewTicketsButton = viewTicketsButton;
  }

  @NonNull
  public static MatlockLegalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Passes the default component as is; the receiving parameter accepts null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MatlockLegalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable DataBindingComponent bindingComponent) {
    // When attachToRoot is true the inflated view is added to root; when false, root only supplies
    // layout parameters. The cast throws ClassCastException if the library returns a binding of
    // another type for this layout id.
    return (MatlockLegalBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.matlock_legal, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static MatlockLegalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static MatlockLegalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent with false gives a detached view whose root layout attributes are not resolved
    // against any container.
    return (MatlockLegalBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.matlock_legal, null, false, bindingComponent);
  }

  /**
   * Same as the two-argument bind with the default component.
   */
  public static MatlockLegalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static MatlockLegalBinding bind(@NonNull View view,
      @Nullable DataBindingComponent bindingComponent) {
    // Binds to a view already inflated from matlock_legal instead of inflating a new one; the
    // layout id tells the library which binding to build.
    return (MatlockLegalBinding)bind(bindingComponent, view, R.layout.matlock_legal);
  }
}
