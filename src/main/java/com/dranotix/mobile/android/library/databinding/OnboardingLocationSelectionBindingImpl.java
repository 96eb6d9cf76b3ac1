/*
 * Finds sixteen views of onboarding_location_selection in one pass. The id table gives fifteen ids
 * slots 1 to 15, and slot 0 is the root FrameLayout. The private constructor casts each slot to
 * the parent's parameter type, in the parent's order, and keeps the root for itself. It clears the
 * root's tag before linking the root to this binding. There are no expressions, so invalidateAll
 * and executeBindings only set and clear one flag.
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
 * The onboarding_location_selection layout declares no variables and no observed fields: binding only finds the
 * views and stores them.
 */
public class OnboardingLocationSelectionBindingImpl extends OnboardingLocationSelectionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots follow the order of this table, not the order of the parent's fields; the
        // constructor below has to pick slots by these same numbers.
        sViewsWithIds.put(R.id.ken_burns_view, 1);
        sViewsWithIds.put(R.id.view_pager_frame, 2);
        sViewsWithIds.put(R.id.ticketmaster_brand_header, 3);
        sViewsWithIds.put(R.id.header_expand, 4);
        sViewsWithIds.put(R.id.where_do_you_want_look_for_tickets, 5);
        sViewsWithIds.put(R.id.location_field_and_suggestions_container, 6);
        sViewsWithIds.put(R.id.location_field_card, 7);
        sViewsWithIds.put(R.id.location_field, 8);
        sViewsWithIds.put(R.id.location_field_custom_hint, 9);
        sViewsWithIds.put(R.id.clear_location_field_button, 10);
        sViewsWithIds.put(R.id.location_field_and_button_divider, 11);
        sViewsWithIds.put(R.id.use_my_current_location, 12);
        sViewsWithIds.put(R.id.location_suggestions_success_failure_viewswitcher, 13);
        sViewsWithIds.put(R.id.location_suggestions_recyclerview, 14);
        sViewsWithIds.put(R.id.error_textview, 15);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public OnboardingLocationSelectionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Sixteen slots: the root at 0 plus the fifteen entries of the id table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private OnboardingLocationSelectionBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order is the parent's, so slot numbers jump around. For example,
        // clearLocationFieldButton comes first and takes slot 10, because its id was put at 10 in
        // the table, and errorTextview takes slot 15. Each cast throws ClassCastException if the
        // view in that slot is not of the named class.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[4]
            , (com.goka.kenburnsview.KenBurnsView) bindings[1]
            , (android.widget.EditText) bindings[8]
            , (android.view.View) bindings[11]
            , (android.widget.LinearLayout) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (android.widget.TextView) bindings[9]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (android.widget.ViewSwitcher) bindings[13]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[12]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.TextView) bindings[5]
            );
        // The root is not a field of the parent, so it is held here; clearing its tag and then
        // calling setRootTag leaves the root pointing at this binding.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single flag, 0x1: the binding is pending after this call, and the next
                // executeBindings clears it.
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
            // Clearing under the lock is the whole pass, since no view is updated from data.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
