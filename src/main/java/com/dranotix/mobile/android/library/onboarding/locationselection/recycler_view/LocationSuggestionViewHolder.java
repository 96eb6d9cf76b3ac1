/*
 * Holds one suggestion row and caches its location_suggestion TextView, so binding sets the text
 * without another lookup.
 */
package com.dranotix.mobile.android.library.onboarding.locationselection.recycler_view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.mobile.android.library.R;

public class LocationSuggestionViewHolder extends RecyclerView.ViewHolder {

  public TextView locationSuggestion;

  public LocationSuggestionViewHolder(View itemView) {
    super(itemView);

    locationSuggestion = (TextView) itemView.findViewById(R.id.location_suggestion);
  }

}
