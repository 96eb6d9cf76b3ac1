/*
 * Concrete binding for the sign_up layout: it maps each id-bearing view to a slot in an array,
 * hands those views to the abstract parent, and keeps a dirty-flag word that drives the library's
 * rebind cycle. The static sViewsWithIds table is built once per class load and shared by every
 * instance. The public constructor walks the root with mapBindings, and the private one casts each
 * slot to its field type. Since setVariable keeps nothing and no fields are observed, a rebind
 * only clears the flags.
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

public class SignUpBindingImpl extends SignUpBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // The key is a view id and the value is that view's slot in the array mapBindings returns;
    // slot 0 holds the root, so the mapped slots run from 1 to 16 and the array size passed below
    // is 17.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.sign_up_toolbar, 1);
    sViewsWithIds.put(R.id.facebook_button, 2);
    sViewsWithIds.put(R.id.or_text, 3);
    sViewsWithIds.put(R.id.first_name_field, 4);
    sViewsWithIds.put(R.id.last_name_field, 5);
    sViewsWithIds.put(R.id.email_field, 6);
    sViewsWithIds.put(R.id.password_field_text_input_layout, 7);
    sViewsWithIds.put(R.id.password_field, 8);
    sViewsWithIds.put(R.id.password_requirement_layout, 9);
    sViewsWithIds.put(R.id.password_inclusion_text, 10);
    sViewsWithIds.put(R.id.no_of_chars_text, 11);
    sViewsWithIds.put(R.id.one_letter_one_no_text, 12);
    sViewsWithIds.put(R.id.zipcode_field, 13);
    sViewsWithIds.put(R.id.country_spinner, 14);
    sViewsWithIds.put(R.id.create_account_button, 15);
    sViewsWithIds.put(R.id.terms_textview, 16);
  }

  // views
  @NonNull
  private final LinearLayout mboundView0;

  /**
   * Starts at -1L, with all 64 bits set, so the binding counts as pending even before the
   * constructor's invalidateAll narrows it to bit 0.
   */
  private long mDirtyFlags = -1L;

  public SignUpBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings scans root and fills a 17-entry array, placing each view whose id is in
    // sViewsWithIds at its mapped slot; for example, the view with R.id.country_spinner lands in
    // slot 14.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  private SignUpBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The casts follow the parent constructor's parameter order, not slot order: countrySpinner
    // comes first and takes slot 14, while zipcodeField comes last and takes slot 13.
    super(bindingComponent, root, 0
        , (androidx.appcompat.widget.AppCompatSpinner) bindings[14]
        , (android.widget.Button) bindings[15]
        , (android.widget.EditText) bindings[6]
        , (android.widget.Button) bindings[2]
        , (android.widget.EditText) bindings[4]
        , (android.widget.EditText) bindings[5]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[12]
        , (android.widget.TextView) bindings[3]
        , (android.widget.EditText) bindings[8]
        , (com.google.android.material.textfield.TextInputLayout) bindings[7]
        , (android.widget.TextView) bindings[10]
        , (android.widget.LinearLayout) bindings[9]
        , (androidx.appcompat.widget.Toolbar) bindings[1]
        , (android.widget.TextView) bindings[16]
        , (android.widget.EditText) bindings[13]
        );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clears the root's tag before setRootTag stores this binding on the root view, which lets the
    // library look the binding up from that view later.
    this.mboundView0.setTag(null);
    setRootTag(root);
    // Marks the binding dirty and schedules its first rebind.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    // Every read and write of mDirtyFlags happens under this object's monitor, so invalidateAll,
    // hasPendingBindings and executeBindings all see a consistent value.
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // Any nonzero value, including the initial -1L, means a rebind is still owed.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts any variable id and returns true without storing the value.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Nothing is observed here, so a field change never requests a rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
        // Takes and clears the flags under the lock; afterwards hasPendingBindings returns false
        // until invalidateAll sets bit 0 again. No view is updated from the snapshot.
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
  }

}
