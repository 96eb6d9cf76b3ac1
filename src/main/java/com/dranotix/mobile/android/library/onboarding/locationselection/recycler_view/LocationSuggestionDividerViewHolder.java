/*
 * Wraps the divider view that the suggestions adapter builds in code; nothing is bound to it.
 */
package com.dranotix.mobile.android.library.onboarding.locationselection.recycler_view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LocationSuggestionDividerViewHolder extends RecyclerView.ViewHolder {

  public LocationSuggestionDividerViewHolder(View itemView) {
    super(itemView);
  }

}
