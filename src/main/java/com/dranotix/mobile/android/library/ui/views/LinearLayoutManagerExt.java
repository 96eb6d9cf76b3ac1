package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import timber.log.Timber;

/**
 * A LinearLayoutManager for lists whose data is replaced while a layout pass runs (the orders
 * list): the inconsistency RecyclerView detects then is logged and the pass is dropped instead of
 * crashing; the next pass lays out the new data.
 */
public class LinearLayoutManagerExt extends LinearLayoutManager {

    public LinearLayoutManagerExt(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Timber.e(e, "Inconsistent list data during layout");
        }
    }

    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
