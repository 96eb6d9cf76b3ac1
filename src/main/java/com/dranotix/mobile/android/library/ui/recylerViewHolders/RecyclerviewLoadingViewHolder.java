package com.dranotix.mobile.android.library.ui.recylerViewHolders;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.mobile.android.library.R;

/**
 * The footer row (recyclerview_footer) shown while the next page of a list loads.
 */
public class RecyclerviewLoadingViewHolder extends RecyclerView.ViewHolder {

    public ProgressBar progressBar;

    public RecyclerviewLoadingViewHolder(View itemView) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.progress_bar);
    }
}
