package com.dranotix.mobile.android.library.ui.recylerViewHolders;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A section header row. The header layouts differ, so the caller names the id of the title view.
 */
public class SectionViewHolder extends RecyclerView.ViewHolder {

    public TextView title;

    public SectionViewHolder(View itemView, @IdRes int titleResourceId) {
        super(itemView);
        title = itemView.findViewById(titleResourceId);
    }
}
