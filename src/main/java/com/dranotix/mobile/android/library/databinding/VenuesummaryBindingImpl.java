/*
 * Concrete binding for the venuesummary layout, which declares no variables and no observable
 * fields. A static table maps fifteen view ids to slots in a sixteen-entry array, slot 0 being the
 * root; the constructor has ViewDataBinding fill that array and hands each slot to the superclass
 * in its field order. Dirty flags are read and written under a lock on this object, and because
 * nothing is bound, executeBindings only clears them.
 */
package com.dranotix.mobile.android.library.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.R;

public class VenuesummaryBindingImpl extends VenuesummaryBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    // Maps each view id to its slot in the bindings array that mapBindings fills; slot 0 is left
    // for the root CardView, so the ids use 1 through 15.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.venuesummary_name, 1);
    sViewsWithIds.put(R.id.favorites_button, 2);
    sViewsWithIds.put(R.id.street_address_text_view, 3);
    sViewsWithIds.put(R.id.city_state_zip_text_view, 4);
    sViewsWithIds.put(R.id.venuedistance, 5);
    sViewsWithIds.put(R.id.phone_text_view, 6);
    sViewsWithIds.put(R.id.venueDistanceAlignedWithPhone, 7);
    sViewsWithIds.put(R.id.horizontalLine, 8);
    sViewsWithIds.put(R.id.directions_btn, 9);
    sViewsWithIds.put(R.id.ImageView01, 10);
    sViewsWithIds.put(R.id.venuedetail_btn_directions_text, 11);
    sViewsWithIds.put(R.id.verticalLine, 12);
    sViewsWithIds.put(R.id.call_btn, 13);
    sViewsWithIds.put(R.id.event_detail_plus_icon, 14);
    sViewsWithIds.put(R.id.venuedetail_btn_call_text, 15);
  }

  public VenuesummaryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 16 is the root plus the fifteen ids in sViewsWithIds; raising it without adding a matching
    // id only leaves an unused slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  private VenuesummaryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 0 local fields, matching onFieldChange having nothing to observe; each bindings index
    // must match the slot given to that id in sViewsWithIds, for example index 10 is
    // R.id.ImageView01.
    super(bindingComponent, root, 0
        , (android.widget.ImageView) bindings[10]
        , (android.widget.LinearLayout) bindings[13]
        , (androidx.cardview.widget.CardView) bindings[0]
        , (android.widget.TextView) bindings[4]
        , (android.widget.LinearLayout) bindings[9]
        , (android.widget.ImageView) bindings[14]
        , (android.widget.ImageButton) bindings[2]
        , (android.view.View) bindings[8]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[15]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[1]
        , (android.view.View) bindings[12]
        );
    // Slot 0 is the root CardView, and its tag is cleared after mapBindings has read it.
    this.cardView.setTag(null);
    // Tags the root with this binding so DataBindingUtil can find the existing binding for the
    // same view later.
    setRootTag(root);
    // Marks everything dirty and schedules the first binding pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // One flag bit is enough because the layout has no variables whose changes need separate
        // bits.
        mDirtyFlags = 0x1L;
    }
    // Asks ViewDataBinding to run executeBindings on its next pass rather than binding right away.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True until executeBindings has copied and reset the flags.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so a change is never reported and no rebind is
    // triggered.
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
      boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected void executeBindings() {
    // Takes and clears the flags under the same lock as invalidateAll; with nothing bound,
    // clearing them is the only effect.
    long dirtyFlags = 0;
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
