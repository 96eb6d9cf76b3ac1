/*
 * Connects the fragment_discover_viewpager view tree to its binding. The public constructor walks
 * the root once with mapBindings, fills eight slots, and hands the typed views and the two
 * included bindings to the base class. mDirtyFlags, guarded by this object's monitor, drives
 * rebinding: bit 0x1 marks a change in the search include, 0x2 a change in the deals include, and
 * 0x4 a full invalidation. executeBindings clears the bits and runs each include's pending
 * bindings. Lifecycle owner and pending-state queries are passed on to both includes, so the three
 * bindings act as one.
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
 * The fragment_discover_viewpager layout declares no variables and no observed fields: binding only finds the
 * views and the included layouts and stores them.
 */
public class FragmentDiscoverViewpagerBindingImpl extends FragmentDiscoverViewpagerBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the included layouts, direct children of the root, take the next
        // 2 slot(s), then the views with ids.
        sIncludes = new ViewDataBinding.IncludedLayouts(8);
        // Index 0 says both includes sit directly under the root. The three arrays are parallel,
        // so the nth layout name, slot and layout resource describe one include, and the arrays
        // must stay the same length.
        sIncludes.setIncludes(0, 
            new String[] {"layout_search_container", "holiday_deals_layout"},
            new int[] {1, 2},
            new int[] {R.layout.layout_search_container, R.layout.holiday_deals_layout});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.location_textview, 4);
        sViewsWithIds.put(R.id.tab_layout, 5);
        sViewsWithIds.put(R.id.pager, 6);
        sViewsWithIds.put(R.id.fab_discover, 7);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public FragmentDiscoverViewpagerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 8 is the root, plus 2 includes, plus 5 ids, giving slots 0 to 7. It must equal
        // the IncludedLayouts size above so that every slot index fits.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentDiscoverViewpagerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of observed local fields, ids 0 and 1 in onFieldChange. The casts
        // follow the base constructor's parameter order, not slot order, so each index must match
        // the tables above.
        super(bindingComponent, root, 2
            , (HolidayDealsLayoutBinding) bindings[2]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[7]
            , (LayoutSearchContainerBinding) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (androidx.viewpager.widget.ViewPager) bindings[6]
            , (com.google.android.material.tabs.TabLayout) bindings[5]
            , (androidx.appcompat.widget.Toolbar) bindings[3]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the root's tag, then setRootTag stores this binding on the root, so a later bind
        // on the same view can return this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, so earlier 0x1 or 0x2 bits are dropped and the
                // value is exactly 0x4.
                mDirtyFlags = 0x4L;
        }
        // Each include keeps its own dirty flags, which the assignment above does not touch, so
        // each one is invalidated here too.
        included.invalidateAll();
        deals.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // This runs after the own-flag check, so a pending change inside either include counts as
        // pending here even when mDirtyFlags is 0.
        if (included.hasPendingBindings()) {
            return true;
        }
        if (deals.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Both includes get the same owner as this binding, so any lifecycle-bound observing in
        // them follows one owner.
        included.setLifecycleOwner(lifecycleOwner);
        deals.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 and 1 are the two observed fields counted in the constructor; any other
        // id falls through to false.
        switch (localFieldId) {
            case 0 :
                return onChangeIncluded((LayoutSearchContainerBinding) object, fieldId);
            case 1 :
                return onChangeDeals((HolidayDealsLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncluded(LayoutSearchContainerBinding Included, int fieldId) {
        // Only BR._all, a whole-object change, marks this dirty. For example, flags of 0x4 become
        // 0x5 here. Any other field id returns false and requests nothing.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeDeals(HolidayDealsLayoutBinding Deals, int fieldId) {
        if (fieldId == BR._all) {
            synchronized(this) {
                    // Same rule for the deals include, setting bit 0x2. With all three bits set,
                    // the flags read 0x7.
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
            // The read and the reset happen under one lock, so a change flagged from another
            // thread after this point sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs any pending bindings of the search include first, then those of the deals include.
        executeBindingsOn(included);
        executeBindingsOn(deals);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
