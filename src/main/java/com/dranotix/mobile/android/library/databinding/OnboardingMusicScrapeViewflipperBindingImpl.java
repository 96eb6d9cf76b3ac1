/*
 * Builds the binding for a layout with several root views, the first a ViewFlipper. The public
 * constructor maps the views into an 11-slot array. The private constructor casts each slot to its
 * field in the parent class and then marks everything dirty. Since nothing is bound,
 * invalidateAll, hasPendingBindings and executeBindings only set, test and clear the shared
 * mDirtyFlags, always under this object's lock.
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
 * The onboarding_music_scrape_viewflipper layout declares no variables and no observed fields: binding only finds the
 * views and stores them.
 */
public class OnboardingMusicScrapeViewflipperBindingImpl extends OnboardingMusicScrapeViewflipperBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so the views are found only through the id table below.
        sIncludes = null;
        // Each id maps to its slot in the bindings array. Slot 0 is the ViewFlipper itself, so the
        // ten ids take slots 1 to 10, which is why mapBindings is asked for 11 slots.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.music_scrape_default_layout, 1);
        sViewsWithIds.put(R.id.music_library_row, 2);
        sViewsWithIds.put(R.id.checkmark_musicscrape, 3);
        sViewsWithIds.put(R.id.spotify_row, 4);
        sViewsWithIds.put(R.id.checkmark_spotify, 5);
        sViewsWithIds.put(R.id.progress_circle, 6);
        sViewsWithIds.put(R.id.album_art, 7);
        sViewsWithIds.put(R.id.music_scan_large_iv, 8);
        sViewsWithIds.put(R.id.scan_status_indicator_iv, 9);
        sViewsWithIds.put(R.id.scan_status_indicator_tv, 10);
    }

    public OnboardingMusicScrapeViewflipperBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] root) {
        // mapBindings walks the root views and fills the array using the id table; the filled
        // array is passed to the private constructor, which needs every slot before the parent
        // fields can be set.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private OnboardingMusicScrapeViewflipperBindingImpl(DataBindingComponent bindingComponent, View[] root, Object[] bindings) {
        // Local field count 0: there are no observables to watch. Arguments follow the parent
        // constructor's parameter order, not slot order, so for example album_art in slot 7 is
        // passed first.
        super(bindingComponent, root[0], 0
            , (android.widget.ImageView) bindings[7]
            , (android.widget.CheckBox) bindings[3]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.RelativeLayout) bindings[1]
            , (com.dranotix.mobile.android.library.onboarding.trackfavorites.widget.ProgressCircleWidget) bindings[6]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.RelativeLayout) bindings[4]
            , (android.widget.ViewFlipper) bindings[0]
            );
        // Clears the flipper's tag now that its slot has been resolved; setRootTag then records
        // this binding on the root views.
        this.viewFlipper.setTag(null);
        setRootTag(root);
        // Replaces the all-ones start value of mDirtyFlags with the single bit 0x1 and asks for a
        // rebind.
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
            // Stays true from construction or any invalidateAll until executeBindings resets the
            // flags to 0.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change can concern this binding, so it never asks for a
        // rebind.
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
            // Reading and clearing happen in one locked step, so an invalidateAll racing with this
            // call either lands before the reset or leaves a new bit for the next pass.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
