/*
 * Wraps the inflated Powered by Google row that the suggestions adapter shows last; nothing is
 * bound to it.
 */
package com.dranotix.mobile.android.library.onboarding.locationselection.recycler_view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class PoweredByGoogleViewHolder extends RecyclerView.ViewHolder {

    public PoweredByGoogleViewHolder(View itemView) {
        super(itemView);
    }
}
