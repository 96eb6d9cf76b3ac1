/*
 * Concrete binding that fills the typed view fields of the member form. Before calling super,
 * mapBindings walks the root and fills a 17-slot array: slot 0 holds the root and each id in
 * sViewsWithIds holds its mapped slot. The private constructor casts each slot to the type the
 * base class expects. No variables are bound, so the dirty flag only records whether a rebind is
 * pending. invalidateAll sets the flag and schedules a rebind, executeBindings clears it, and
 * hasPendingBindings reads it, each under the lock on this object.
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
 * Concrete binding for tm_view_member_form. There are no variables or expressions.
 */
public class TmViewMemberFormBindingImpl extends TmViewMemberFormBinding {
  /**
   * Null because the layout has no include tags for mapBindings to resolve.
   */
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps a view id to its slot in the bindings array that mapBindings fills.
   */
  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot numbers must match the bindings indexes read in the private constructor. Slot 0 is
    // reserved for the root.
    sViewsWithIds = new SparseIntArray();
    // For example, the view with id email_field lands in slot 1, and bindings[1] is cast to
    // EditText to become emailField.
    sViewsWithIds.put(R.id.email_field, 1);
    sViewsWithIds.put(R.id.email_field_text_input_layout, 2);
    sViewsWithIds.put(R.id.first_name_field, 3);
    sViewsWithIds.put(R.id.first_name_text_input_layout, 4);
    sViewsWithIds.put(R.id.last_name_field, 5);
    sViewsWithIds.put(R.id.last_name_text_input_layout, 6);
    sViewsWithIds.put(R.id.marketing_legal, 7);
    sViewsWithIds.put(R.id.marketing_opt_in_switch, 8);
    sViewsWithIds.put(R.id.member_button_submit, 9);
    sViewsWithIds.put(R.id.memberform_spinner_country, 10);
    sViewsWithIds.put(R.id.password_field, 11);
    sViewsWithIds.put(R.id.password_field_text_input_layout, 12);
    sViewsWithIds.put(R.id.postcode_field, 13);
    sViewsWithIds.put(R.id.postcode_field_text_input_layout, 14);
    sViewsWithIds.put(R.id.scroll_to_terms_button, 15);
    sViewsWithIds.put(R.id.scroll_to_terms_section, 16);
  }

  // views
  @NonNull
  private final android.widget.LinearLayout mboundView0;

  /**
   * All bits set, so the binding is pending until the first execution.
   */
  private long mDirtyFlags = -1L;

  /**
   * 17 covers slots 0 through 16: the root plus the sixteen views that have ids.
   */
  public TmViewMemberFormBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // The mapping runs inside the this(...) argument because Java allows no statement before a
    // constructor call.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
  }
  private TmViewMemberFormBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // A view in the layout whose type differs from its cast here fails with ClassCastException
    // during construction.
    super(bindingComponent, root, 0
        , (android.widget.EditText) bindings[1]
        , (com.google.android.material.textfield.TextInputLayout) bindings[2]
        , (android.widget.EditText) bindings[3]
        , (com.google.android.material.textfield.TextInputLayout) bindings[4]
        , (android.widget.EditText) bindings[5]
        , (com.google.android.material.textfield.TextInputLayout) bindings[6]
        , (android.widget.TextView) bindings[7]
        , (androidx.appcompat.widget.SwitchCompat) bindings[8]
        , (android.widget.Button) bindings[9]
        , (android.widget.Spinner) bindings[10]
        , (android.widget.EditText) bindings[11]
        , (com.google.android.material.textfield.TextInputLayout) bindings[12]
        , (android.widget.EditText) bindings[13]
        , (com.google.android.material.textfield.TextInputLayout) bindings[14]
        , (android.widget.Button) bindings[15]
        , (android.widget.LinearLayout) bindings[16]
        );
    // The root is read from slot 0 and must be a LinearLayout.
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Drops the layout tag from the root before setRootTag stores this binding there.
    this.mboundView0.setTag(null);
    // setRootTag stores this binding on the root, so DataBindingUtil.getBinding(root) can find it
    // later.
    setRootTag(root);
    // Schedules the first pass. Until executeBindings runs, hasPendingBindings reports true.
    invalidateAll();
  }

  /**
   * Setting the flag under the lock and then calling requestRebind means the scheduled pass always
   * sees the flag set.
   */
  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    // The read takes the same lock as the writers, so it sees the latest value set by
    // invalidateAll or cleared by executeBindings.
    synchronized(this) {
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  /**
   * Accepts any variable id and ignores the value.
   */
  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Zero fields are observed, so this never triggers a rebind.
    return false;
  }

  /**
   * Called by the base class while executing pending bindings. Taking the flag and clearing it in
   * one locked step means an invalidateAll that arrives afterwards counts as a new pending pass.
   */
  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Clearing the flags here is the only effect of a rebind.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
  }

}
