package com.dranotix.mobile.android.library.ui.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager that lays out extra pixels beyond the screen, so rows about to scroll in
 * are already built (event lists with large images).
 */
public class CustomLinearLayoutManager extends LinearLayoutManager {

    private int extraLayoutSpace = -1;

    public CustomLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Pixels laid out past the visible area; a negative value keeps the default.
     */
    public void setExtraLayoutSpace(int extraLayoutSpace) {
        this.extraLayoutSpace = extraLayoutSpace;
    }

    @Override
    protected int getExtraLayoutSpace(RecyclerView.State state) {
        return extraLayoutSpace >= 0 ? extraLayoutSpace : super.getExtraLayoutSpace(state);
    }
}
