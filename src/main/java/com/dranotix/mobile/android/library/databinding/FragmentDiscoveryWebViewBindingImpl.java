/*
 * Builds and maintains the concrete binding for the discovery web view layout, which holds views
 * and one included deals layout but binds no variables. Construction runs mapBindings over the
 * view tree with a seven-slot array, the static include table and the ID table, then hands the
 * slots to the parent constructor. State lives in mDirtyFlags and is guarded by synchronizing on
 * this. invalidateAll and onChangeDeals set bits, hasPendingBindings reads them together with the
 * included binding's state, and executeBindings clears them and forwards to the deals binding.
 */
package com.dranotix.mobile.android.library.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.dranotix.mobile.android.library.BR;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.discovery.DiscoveryWebView;

public class FragmentDiscoveryWebViewBindingImpl extends FragmentDiscoveryWebViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Seven slots: index 0 is the root, 1 the include and 2 to 6 the views with IDs. The size
        // must match the count passed to mapBindings.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // Declares that the view in slot 0 contains the included layout, whose binding is placed
        // in slot 1.
        sIncludes.setIncludes(0, 
            new String[] {"holiday_deals_layout"},
            new int[] {1},
            new int[] {R.layout.holiday_deals_layout});
        sViewsWithIds = new SparseIntArray();
        // Maps each view ID to its slot; for example, the toolbar ends up in bindings[3], which
        // the private constructor casts to Toolbar.
        sViewsWithIds.put(R.id.gradient_bg, 2);
        sViewsWithIds.put(R.id.toolbar, 3);
        sViewsWithIds.put(R.id.toolbar_title, 4);
        sViewsWithIds.put(R.id.discovery_web_view, 5);
        sViewsWithIds.put(R.id.progressBar, 6);
    }

    public FragmentDiscoveryWebViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private FragmentDiscoveryWebViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, matching the single case in onFieldChange,
        // which handles the deals binding.
        super(bindingComponent, root, 1
            , (HolidayDealsLayoutBinding) bindings[1]
            , (DiscoveryWebView) bindings[5]
            , (FrameLayout) bindings[2]
            , (CoordinatorLayout) bindings[0]
            , (ProgressBar) bindings[6]
            , (Toolbar) bindings[3]
            , (TextView) bindings[4]
            );
        // Clears the tag that marked the root for mapBindings, then stores this binding on the
        // root so the view can be mapped back to it.
        this.mainContent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 is the full refresh flag. Assigning it instead of ORing drops any
                // pending deals bit, which a full refresh covers anyway.
                mDirtyFlags = 0x2L;
        }
        // Invalidates the include as well, so both bindings rebind on the next pass.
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
        // Checked outside the lock, so a pending include reports true even when this binding's own
        // flags are zero.
        if (deals.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwards the owner so the included binding observes the same lifecycle.
        deals.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDeals((HolidayDealsLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDeals(HolidayDealsLayoutBinding Deals, int fieldId) {
        // Only a whole-object change of the include (BR._all) marks bit 0x1; any other field id is
        // ignored and returns false.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshots and resets the flags under the lock, so changes that arrive during the
            // pass set fresh bits for a later pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the included binding's pending work; this binding has no expressions of its own to
        // evaluate.
        executeBindingsOn(deals);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): deals
        flag 1 (0x2L): null
    flag mapping end*/
}
