/*
 * Concrete binding for social_login: a static table assigns each of six view ids a slot,
 * mapBindings fills a 7-entry array from the root, and the private constructor casts those entries
 * into the parent's fields. A single dirty-flag word, guarded by this object's monitor, tells the
 * library whether a rebind is owed, and a rebind only resets it.
 */
package com.dranotix.mobile.android.library.checkout.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.checkout.R;

public class SocialLoginBindingImpl extends SocialLoginBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The slots run 1 to 6 because slot 0 is always the root view.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.sign_in_toolbar, 1);
    sViewsWithIds.put(R.id.scroll, 2);
    sViewsWithIds.put(R.id.facebook_button, 3);
    sViewsWithIds.put(R.id.sign_in_button, 4);
    sViewsWithIds.put(R.id.create_account, 5);
    sViewsWithIds.put(R.id.terms_and_conditions, 6);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Nonzero from the start, so the binding is pending until the first executeBindings.
   */
  private long mDirtyFlags = -1L;

  public SocialLoginBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The view with R.id.scroll, for example, ends up in slot 2 and is cast to ScrollView for the
    // scroll field.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private SocialLoginBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The arguments must follow the parent constructor's order: createAccount is first and is read
    // from slot 5.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[5]
        , (android.widget.Button) bindings[3]
        , (android.widget.ScrollView) bindings[2]
        , (android.widget.Button) bindings[4]
        , (androidx.appcompat.widget.Toolbar) bindings[1]
        , (android.widget.TextView) bindings[6]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    // Records this binding on the root so the library can look it up from that view.
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True while any flag bit is still set.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Every id is reported as set, and nothing is stored.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // With no observed fields there is never a change to react to.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // After this reset, hasPendingBindings returns false until the next invalidateAll.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
  }

}
