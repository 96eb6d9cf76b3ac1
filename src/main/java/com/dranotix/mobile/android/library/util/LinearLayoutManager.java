package com.dranotix.mobile.android.library.util;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import timber.log.Timber;

/**
 * A LinearLayoutManager for lists whose data is replaced while a layout pass runs (search
 * suggestions arrive as the user types): RecyclerView then reports an inconsistency with an
 * IndexOutOfBoundsException. The pass is dropped and the next one lays out the new data.
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Timber.w(e, "LinearLayoutManager: layout pass dropped, the adapter data changed meanwhile");
        }
    }

    /** Item animations would replay the dropped pass, so they are off. */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
