/*
 * Builds the binding for onboarding_music_scrape with a nested binding for its included
 * viewflipper layout and keeps the two in step. Invalidation, pending checks, the lifecycle owner
 * and each binding pass are all forwarded to the child. This binding's own flags record either a
 * full invalidation or a whole-binding change reported by the child. The layout has no
 * expressions, so a pass here only clears flags and runs the child's pending bindings.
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
 * The onboarding_music_scrape layout declares no variables and no observed fields: binding only finds the
 * views and the included layouts and stores them.
 */
public class OnboardingMusicScrapeBindingImpl extends OnboardingMusicScrapeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root; the included layouts, direct children of the root, take the next
        // 1 slot(s), then the views with ids.
        sIncludes = new ViewDataBinding.IncludedLayouts(6);
        // Index 0 means the include sits under the root view in slot 0. The string is the tag it
        // is found by, slot 1 receives the child binding, and the layout id tells the library
        // which binding to create for it.
        sIncludes.setIncludes(0, 
            new String[] {"onboarding_music_scrape_viewflipper"},
            new int[] {1},
            new int[] {R.layout.onboarding_music_scrape_viewflipper});
        sViewsWithIds = new SparseIntArray();
        // Ids take slots 2 to 5, after the root and the include.
        sViewsWithIds.put(R.id.ticketmaster_logo, 2);
        sViewsWithIds.put(R.id.connect_btn, 3);
        sViewsWithIds.put(R.id.may_be_later_tv, 4);
        sViewsWithIds.put(R.id.continue_btn, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public OnboardingMusicScrapeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots, matching the size given to the include table: the root, the included binding
        // and four views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private OnboardingMusicScrapeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the number of observed local fields; the included binding is local field 0, which
        // onFieldChange handles.
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[3]
            , (android.widget.Button) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (OnboardingMusicScrapeViewflipperBinding) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        // The root RelativeLayout is not a field of the parent, so it is stored here before its
        // tag is cleared.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full invalidation, kept apart from 0x1, which records a change
                // reported by the child.
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated too, so a full rebind of this layout also refreshes the
        // included views.
        musicScrapeViewflipper.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending if either this binding or the child still has work, so one check covers both.
        if (musicScrapeViewflipper.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // Forwarded so the included layout uses the same owner; without it, the child's owner
        // would not follow this binding's.
        super.setLifecycleOwner(lifecycleOwner);
        musicScrapeViewflipper.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the included binding, is handled; any other id reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeMusicScrapeViewflipper((OnboardingMusicScrapeViewflipperBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeMusicScrapeViewflipper(OnboardingMusicScrapeViewflipperBinding MusicScrapeViewflipper, int fieldId) {
        // Only a whole-binding change, BR._all, sets bit 0x1 and returns true; any other field id
        // returns false and sets nothing.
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
        // Runs the child's pending bindings right after this binding's flags are cleared, in the
        // same pass.
        executeBindingsOn(musicScrapeViewflipper);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
