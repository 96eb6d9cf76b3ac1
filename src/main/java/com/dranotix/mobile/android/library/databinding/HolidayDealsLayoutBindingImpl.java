/*
 * Creates the concrete binding for the deals layout, which is used alone or as the include inside
 * the discovery web view binding. Its constructor maps six slots from the view tree and passes
 * them on. It binds no variables and observes no fields, so invalidateAll, hasPendingBindings and
 * executeBindings only set, read and clear the single full refresh flag. When it is included, the
 * outer binding calls invalidateAll, hasPendingBindings and setLifecycleOwner on it, and runs its
 * pending work through executeBindingsOn.
 */
package com.dranotix.mobile.android.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.daasuu.bl.BubbleLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dranotix.mobile.android.library.R;

public class HolidayDealsLayoutBindingImpl extends HolidayDealsLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 5 come from IDs and slot 0 is the root RelativeLayout, so the count is 6.
        sViewsWithIds.put(R.id.bubble_layout, 1);
        sViewsWithIds.put(R.id.bubble_tv, 2);
        sViewsWithIds.put(R.id.fab_holiday, 3);
        sViewsWithIds.put(R.id.fab_holiday_deals, 4);
        sViewsWithIds.put(R.id.fab_red, 5);
    }

    public HolidayDealsLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private HolidayDealsLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, fabRed comes from slot 5 and holidayDealsRoot from slot 0.
        super(bindingComponent, root, 0
            , (BubbleLayout) bindings[1]
            , (TextView) bindings[2]
            , (FrameLayout) bindings[3]
            , (FloatingActionButton) bindings[4]
            , (FloatingActionButton) bindings[5]
            , (RelativeLayout) bindings[0]
            );
        // Clears the root's mapping tag and stores this binding on the root.
        this.holidayDealsRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Single flag 0x1, the full refresh bit.
                mDirtyFlags = 0x1L;
        }
        // Schedules a pass; when this binding is contained in another, the request goes to the
        // including binding.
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
        // There are no observed fields, so nothing ever reports a change.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Resets the flag under the lock; there are no expressions to evaluate.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
