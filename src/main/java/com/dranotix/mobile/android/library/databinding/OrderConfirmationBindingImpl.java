/*
 * Builds the binding for a LinearLayout root that includes one nested layout binding. The
 * constructor maps six slots, hands the include and the views to the parent, and marks everything
 * dirty. The include is watched as local field 0, so a change on it sets bit 0x1, while
 * invalidateAll sets bit 0x2. Both bits live in mDirtyFlags under this object's lock.
 * invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each also act on the
 * included binding, keeping the two in step.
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
 * The order_confirmation layout declares no variables and no observed fields: binding only finds the
 * views and the included layouts and stores them.
 */
public class OrderConfirmationBindingImpl extends OrderConfirmationBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the included layouts, direct children of the root, take the next
        // 1 slot(s), then the views with ids.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // Index 0 names the slot of the view that holds the include; matlock_legal goes into slot
        // 1 together with its layout id.
        sIncludes.setIncludes(0, 
            new String[] {"matlock_legal"},
            new int[] {1},
            new int[] {R.layout.matlock_legal});
        sViewsWithIds = new SparseIntArray();
        // The ids take slots 2 to 5 after the include, which adds up to the 6 slots passed to
        // mapBindings.
        sViewsWithIds.put(R.id.tool_bar, 2);
        sViewsWithIds.put(R.id.order_complete_txt, 3);
        sViewsWithIds.put(R.id.delivery_method, 4);
        sViewsWithIds.put(R.id.view_tickets_button, 5);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public OrderConfirmationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings creates the included binding as well as finding the views, so slot 1 already
        // holds a MatlockLegalBinding when the private constructor casts it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private OrderConfirmationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves the one observed field, which is the included binding.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[4]
            , (MatlockLegalBinding) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.Button) bindings[5]
            );
        // Slot 0 is the root LinearLayout; it is kept here because the parent class has no field
        // for it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x2, the whole-rebind bit, dropping any 0x1 bit left by the
                // include; the include is then invalidated on its own.
                mDirtyFlags = 0x2L;
        }
        includeMatlock.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending inside the include counts as pending here, even when this binding's own
        // flags are 0.
        if (includeMatlock.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passed on so the include follows the same lifecycle as the layout that holds it.
        includeMatlock.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Slot 0 is the included binding; any other id has no observed field and falls
                // through to false.
                return onChangeIncludeMatlock((MatlockLegalBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludeMatlock(MatlockLegalBinding IncludeMatlock, int fieldId) {
        // Only a change of all of the include's properties marks this binding dirty. For example,
        // fieldId BR._all turns mDirtyFlags 0 into 0x1 and returns true; any other id leaves the
        // flags alone and returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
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
        // Runs the include's pending bindings after this binding's flags are cleared, whatever
        // value they had.
        executeBindingsOn(includeMatlock);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
