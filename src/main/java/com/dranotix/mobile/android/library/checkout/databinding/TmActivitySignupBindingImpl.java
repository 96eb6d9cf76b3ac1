package com.dranotix.mobile.android.library.checkout.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.dranotix.mobile.android.library.checkout.BR;
import com.dranotix.mobile.android.library.checkout.R;

/**
 * Concrete binding for tm_activity_signup. The member form is an included layout; there are no
 * variables or expressions.
 */
public class TmActivitySignupBindingImpl extends TmActivitySignupBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Six slots: slot 0 is the root, slot 1 the container tagged binding_1 that holds the
        // include, slot 2 the included member form, and slots 3 to 5 the id-tagged views below.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(1,
            new String[] {"tm_view_member_form"},
            new int[] {2},
            new int[] {R.layout.tm_view_member_form});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sign_up_scrollable_container, 3);
        sViewsWithIds.put(R.id.terms_textview, 4);
        sViewsWithIds.put(R.id.tool_bar, 5);
    }
    // views
    @NonNull
    private final LinearLayout mboundView0;

    public TmActivitySignupBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private TmActivitySignupBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, the member form binding, which onFieldChange sees as id 0.
        super(bindingComponent, root, 1
            , (LinearLayout) bindings[1]
            , (TmViewMemberFormBinding) bindings[2]
            , (ScrollView) bindings[3]
            , (TextView) bindings[4]
            , (View) bindings[5]
            );
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.signUpContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 forces a rebind pass without marking the form as changed.
                mDirtyFlags = 0x2L;
        }
        signUpForm.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included form also counts as pending here.
        if (signUpForm.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        signUpForm.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeSignUpForm((TmViewMemberFormBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeSignUpForm(TmViewMemberFormBinding SignUpForm, int fieldId) {
        // Only a whole-object change (BR._all) sets flag 0x1.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // All view updates happen in the included member form.
        executeBindingsOn(signUpForm);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): signUpForm
        flag 1 (0x2L): null
    flag mapping end*/
}
