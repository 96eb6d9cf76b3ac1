/*
 * Builds the binding by mapping each tagged view in the inflated tree into an array slot, then
 * handing the slots to the parent constructor in its parameter order. There are no variables or
 * observed fields, so the rebind cycle only resets mDirtyFlags: invalidateAll sets a flag,
 * hasPendingBindings reads it and executeBindings clears it.
 */
package com.dranotix.mobile.android.library.checkout.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotix.mobile.android.library.checkout.R;

@SuppressWarnings("unchecked")
public class LinkFacebookPageBindingImpl extends LinkFacebookPageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps a view id to an array slot. Slot 0 is kept for the root, so ids start at 1: for
        // example, R.id.email_field goes to slot 3, which becomes emailField.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.link_facebook_toolbar, 1);
        sViewsWithIds.put(R.id.link_facebook_title, 2);
        sViewsWithIds.put(R.id.email_field, 3);
        sViewsWithIds.put(R.id.password_field, 4);
        sViewsWithIds.put(R.id.link_facebook_button, 5);
        sViewsWithIds.put(R.id.user_profile, 6);
        sViewsWithIds.put(R.id.forgot_password, 7);
        sViewsWithIds.put(R.id.terms_and_conditions, 8);
    }
    @NonNull
    private final LinearLayout mboundView0;

    public LinkFacebookPageBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the root plus eight ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LinkFacebookPageBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[3]
            , (TextView) bindings[7]
            , (Button) bindings[5]
            , (TextView) bindings[2]
            , (Toolbar) bindings[1]
            , (EditText) bindings[4]
            , (TextView) bindings[8]
            , (ImageView) bindings[6]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag once mapping is done; setRootTag then links the root to this
        // binding.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing and reports true for any variable id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Takes and clears the flags under the lock; no view updates follow.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * Field initializers run after super() and before the rest of the constructor body. This
     * all-ones value is therefore replaced by invalidateAll's 0x1 during construction.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
