/*
 * The layout's four views with ids are mapped once and then left alone: the public constructor
 * lets mapBindings fill a five-slot array, passes slots 1 to 4 to the superclass fields and keeps
 * slot 0 as the root. mDirtyFlags is the only state; invalidateAll sets it and schedules a rebind.
 * executeBindings just clears it, so hasPendingBindings turns false after the first pass.
 */
package com.dranotix.mobile.android.library.checkout.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.checkout.R;

/**
 * Concrete binding for use_facebook_email_likes_page. There are no variables or expressions.
 */
public class UseFacebookEmailLikesPageBindingImpl extends UseFacebookEmailLikesPageBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Each number is the slot mapBindings fills for that id. Slot 0 is the root LinearLayout,
    // which needs no entry here.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.facebook_email_likes_icon, 1);
    sViewsWithIds.put(R.id.use_facebook_email_likes, 2);
    sViewsWithIds.put(R.id.use_facebook_notice, 3);
    sViewsWithIds.put(R.id.user_profile, 4);
  }

  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  /**
   * Starts with every bit set, so hasPendingBindings is true even before invalidateAll runs; 0x1
   * is the only bit used afterwards.
   */
  private long mDirtyFlags = -1L;

  public UseFacebookEmailLikesPageBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 5 is the slot count: the root plus the four ids above.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
  private UseFacebookEmailLikesPageBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // 0 is the number of observed local fields; with none, onFieldChange has nothing to react to.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[1]
        , (android.widget.Button) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (android.widget.ImageView) bindings[4]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // The root's layout tag is cleared so setRootTag can store this binding on it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules the first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // invalidateAll, hasPendingBindings and executeBindings all read or write the flags under this
    // lock.
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Every id is reported as set, although no field changes.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // The flags are copied and cleared together under the lock, so a later hasPendingBindings
        // reports false.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
  }

}
