/*
 * Builds the detail_venue binding: the root LinearLayout, two id views and two included bindings,
 * all found in one pass over a five-slot array. Because the includes have bindings of their own,
 * this class forwards invalidation, pending checks, the lifecycle owner and rebinding to both.
 * Dirty bits 0x1 and 0x2 mark a change reported by the summary include or the card include, and
 * 0x4 marks a full invalidation.
 */
package com.dranotix.mobile.android.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.dranotix.mobile.android.library.BR;
import com.dranotix.mobile.android.library.R;

/**
 * The detail_venue layout declares no variables and no observed fields: binding only finds the
 * views and the included layouts and stores them.
 */
public class DetailVenueBindingImpl extends DetailVenueBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the included layouts, direct children of the root, take the next
        // 2 slot(s), then the views with ids.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        // venuesummary fills slot 1 and venue_more_info fills slot 2, each paired with its layout
        // id. With the id views in slots 3 and 4, that makes the 5 slots sized above.
        sIncludes.setIncludes(0, 
            new String[] {"venuesummary", "venue_more_info"},
            new int[] {1, 2},
            new int[] {R.layout.venuesummary, R.layout.venue_more_info});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.google_compliance_notice_venue_detail, 3);
        sViewsWithIds.put(R.id.upcoming_event_btn, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DetailVenueBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private DetailVenueBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The two local fields, ids 0 and 1, are the two includes that onFieldChange sees. The
        // arguments follow the parent constructor's order: slots 3, 4, 2, 1.
        super(bindingComponent, root, 2
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[4]
            , (VenueMoreInfoBinding) bindings[2]
            , (VenuesummaryBinding) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // This must run after super has assigned the include fields, because invalidateAll
        // dereferences them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites any include bits with the full-invalidate bit 0x4; the two children
                // are invalidated directly below.
                mDirtyFlags = 0x4L;
        }
        venueSummaryLayout.invalidateAll();
        venueSummaryCardLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The binding is pending if it or either include has work. The children are checked only
        // when this binding's own flags are clear.
        if (venueSummaryLayout.hasPendingBindings()) {
            return true;
        }
        if (venueSummaryCardLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on, so both includes follow the same lifecycle as this binding.
        venueSummaryLayout.setLifecycleOwner(lifecycleOwner);
        venueSummaryCardLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the summary include and 1 is the card include; any other id is not
        // handled and reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeVenueSummaryLayout((VenuesummaryBinding) object, fieldId);
            case 1 :
                return onChangeVenueSummaryCardLayout((VenueMoreInfoBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeVenueSummaryLayout(VenuesummaryBinding VenueSummaryLayout, int fieldId) {
        // Only BR._all, a change to the whole include, marks this binding dirty. Returning true
        // tells the caller that a rebind is needed.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeVenueSummaryCardLayout(VenueMoreInfoBinding VenueSummaryCardLayout, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Bit 0x2 is for the card include, next to 0x1 for the summary include.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout declares no variables, so every id is reported as set and nothing is stored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Whatever bits were set, both includes are rebound on each pass, the summary first.
        executeBindingsOn(venueSummaryLayout);
        executeBindingsOn(venueSummaryCardLayout);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
