/*
 * Resolves the views of the account layout and feeds them to the abstract binding's constructor,
 * then tracks a single dirty bit that marks a pending rebind. The static sViewsWithIds table gives
 * each view id a slot from 1 to 33, mapBindings fills a 34-entry array by walking the root view,
 * and the private constructor casts each slot into the matching argument. The layout declares no
 * variables or observables, so a rebind only clears the dirty flag.
 */
package com.dranotix.mobile.android.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.R;

public class AccountBindingImpl extends AccountBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Slot numbers are indexes into the bindings array, so they must stay unique and below the size
   * given to mapBindings, with slot 0 kept for the root view. For example toolbar is put at 1, and
   * the constructor reads bindings[1] as its last argument.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.toolbar, 1);
    sViewsWithIds.put(R.id.sign_in_title, 2);
    sViewsWithIds.put(R.id.sign_out_title, 3);
    sViewsWithIds.put(R.id.sign_in_copy, 4);
    sViewsWithIds.put(R.id.account_username, 5);
    sViewsWithIds.put(R.id.account_user_email_address, 6);
    sViewsWithIds.put(R.id.account_sign_in, 7);
    sViewsWithIds.put(R.id.account_manage_my_payments_row, 8);
    sViewsWithIds.put(R.id.account_manage_my_payments, 9);
    sViewsWithIds.put(R.id.account_my_listings, 10);
    sViewsWithIds.put(R.id.my_listings, 11);
    sViewsWithIds.put(R.id.account_manage_my_music_library_row, 12);
    sViewsWithIds.put(R.id.account_manage_my_music_library, 13);
    sViewsWithIds.put(R.id.account_use_my_current_location_row, 14);
    sViewsWithIds.put(R.id.account_use_my_current_location, 15);
    sViewsWithIds.put(R.id.location_progress, 16);
    sViewsWithIds.put(R.id.account_location_toggle, 17);
    sViewsWithIds.put(R.id.account_manage_my_notification_row, 18);
    sViewsWithIds.put(R.id.account_manage_my_notification, 19);
    sViewsWithIds.put(R.id.notification_progress, 20);
    sViewsWithIds.put(R.id.account_push_notification_toggle, 21);
    sViewsWithIds.put(R.id.account_about_textview, 22);
    sViewsWithIds.put(R.id.account_help_textview, 23);
    sViewsWithIds.put(R.id.account_contact_us_textview, 24);
    sViewsWithIds.put(R.id.account_sign_out, 25);
    sViewsWithIds.put(R.id.dev_mode_layout, 26);
    sViewsWithIds.put(R.id.devmode_ccp_disco_spinner, 27);
    sViewsWithIds.put(R.id.devmode_ccp_edp_spinner, 28);
    sViewsWithIds.put(R.id.onboarding_reset_toggle, 29);
    sViewsWithIds.put(R.id.iccp_environment_selector_layout, 30);
    sViewsWithIds.put(R.id.iccp_environment_spinner, 31);
    sViewsWithIds.put(R.id.iccp_demand_selector_layout, 32);
    sViewsWithIds.put(R.id.iccp_demand_spinner, 33);
  }
  // views
  @NonNull
  private final ScrollView mboundView0;

  /**
   * 34 covers slot 0 plus the 33 ids in sViewsWithIds, matching the highest slot read below.
   */
  public AccountBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 34, sIncludes, sViewsWithIds));
  }
  /**
   * Arguments follow the superclass constructor's order, not slot order: the first comes from slot
   * 22, the about row, and the last from slot 1, the toolbar. A slot paired with the wrong cast
   * fails with ClassCastException during construction.
   */
  private AccountBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[22]
        , (android.widget.LinearLayout) bindings[24]
        , (android.widget.LinearLayout) bindings[23]
        , (androidx.appcompat.widget.SwitchCompat) bindings[17]
        , (android.widget.TextView) bindings[13]
        , (android.widget.RelativeLayout) bindings[12]
        , (android.widget.TextView) bindings[19]
        , (android.widget.RelativeLayout) bindings[18]
        , (android.widget.TextView) bindings[9]
        , (android.widget.RelativeLayout) bindings[8]
        , (android.widget.RelativeLayout) bindings[10]
        , (androidx.appcompat.widget.SwitchCompat) bindings[21]
        , (android.widget.Button) bindings[7]
        , (android.widget.LinearLayout) bindings[25]
        , (android.widget.TextView) bindings[15]
        , (android.widget.RelativeLayout) bindings[14]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[5]
        , (android.widget.LinearLayout) bindings[26]
        , (android.widget.Spinner) bindings[27]
        , (android.widget.Spinner) bindings[28]
        , (android.widget.LinearLayout) bindings[32]
        , (android.widget.Spinner) bindings[33]
        , (android.widget.LinearLayout) bindings[30]
        , (android.widget.Spinner) bindings[31]
        , (android.widget.ProgressBar) bindings[16]
        , (android.widget.TextView) bindings[11]
        , (android.widget.ProgressBar) bindings[20]
        , (androidx.appcompat.widget.SwitchCompat) bindings[29]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[3]
        , (androidx.appcompat.widget.Toolbar) bindings[1]
        );
    // The root ScrollView has no field in the parent class, so it is read here after super
    // returns.
    this.mboundView0 = (android.widget.ScrollView) bindings[0];
    // Clears the root's plain view tag, then setRootTag attaches this binding to root so the view
    // maps back to it.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Starts with a pending rebind, so hasPendingBindings reports true until executeBindings has
    // run.
    invalidateAll();
  }

  /**
   * Only bit 0 is used since there are no variables; the field starts with all bits set and the
   * constructor's call here narrows it to 1. Writes happen under the instance lock, as in
   * hasPendingBindings and executeBindings.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 1L;
    }
    requestRebind();
  }

  /**
   * Checks only this binding's own flag; with no included layouts there are no child bindings to
   * consult.
   */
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
    boolean variableSet = true;
      return variableSet;
  }

  /**
   * No observable fields are registered, the local field count being 0, so no change notification
   * can mark this binding dirty.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  /**
   * Takes and clears the flags under the lock; with no bound expressions to apply, the effect is
   * that hasPendingBindings returns false afterwards.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
