/*
 * Builds the binding for iccp_mytickets_fragment by mapping seven id-bearing views under a
 * FrameLayout root into slots, then passing them to the base class. The layout has no variables,
 * includes or observed fields, so the only state is the single 0x1 bit in mDirtyFlags.
 * invalidateAll sets that bit, executeBindings clears it under this object's lock, and
 * hasPendingBindings reads it.
 */
package com.dranotix.mobile.android.library.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.R;

/**
 * The iccp_mytickets_fragment layout declares no variables and no observed fields: binding only finds the
 * views and stores them.
 */
public class IccpMyticketsFragmentBindingImpl extends IccpMyticketsFragmentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each id maps to a fixed slot in the bindings array. The private constructor reads the
        // slots by these numbers, so renumbering an id here must be mirrored there.
        sViewsWithIds.put(R.id.tool_bar, 1);
        sViewsWithIds.put(R.id.web_view_container, 2);
        sViewsWithIds.put(R.id.web_view, 3);
        sViewsWithIds.put(R.id.not_signed_in_container, 4);
        sViewsWithIds.put(R.id.not_signed_in_text, 5);
        sViewsWithIds.put(R.id.not_signed_in_button, 6);
        sViewsWithIds.put(R.id.not_connected_container, 7);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public IccpMyticketsFragmentBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 slots: the root at slot 0 plus seven id views in slots 1 to 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private IccpMyticketsFragmentBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields. The casts are in base-constructor order, which is why slot 7 comes
        // first: the container at slot 7 is the first parameter.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.Button) bindings[6]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.view.View) bindings[1]
            , (com.dranotix.mobile.android.library.iccp.myevents.ScrollTrackedWebView) bindings[3]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // Clears the root's tag, then setRootTag stores this binding on the root, so a later bind
        // on that view returns this instance.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One flag bit is enough because there are no expressions, and assigning rather
                // than ORing keeps the value exactly 0x1.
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
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields exist, so no change notification ever marks this binding dirty.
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
            // Reading and clearing together under the lock means a concurrent invalidateAll either
            // lands before this pass or leaves 0x1 set for the next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
