/*
 * Shows location suggestion strings in a RecyclerView, with a divider between suggestions and a
 * Powered by Google row at the end. Positions map to data by halving: even positions are
 * suggestions at index position / 2. Odd positions are dividers, except the last one, which is the
 * logo. Tapping a suggestion posts a LocationSuggestionPressedEvent carrying its text on the
 * default EventBus. setLocationSuggestions replaces the list and redraws everything.
 */
package com.dranotix.mobile.android.library.onboarding.locationselection.recycler_view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.common.TmUtil;
import com.dranotix.mobile.android.library.R;
import com.dranotix.mobile.android.library.ui.search.delegate.delegateimpl.LocationSuggestionAdapterDelegate;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LocationSuggestionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  /**
   * These view type codes are returned by getItemViewType and switched on in onCreateViewHolder.
   */
  private static final int LOCATION_SUGGESTION_TEXT = 0;
  private static final int LOCATION_SUGGESTION_TEXT_DIVIDER = 1;
  private static final int POWERED_BY_GOOGLE_LOGO = 2;

  /**
   * Stays null until setLocationSuggestions is called; the caller's list reference is kept as is.
   */
  private List<String> locationSuggestions;

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Remains null for any viewType other than the three codes, but getItemViewType only produces
    // those three.
    RecyclerView.ViewHolder viewHolder = null;

    switch (viewType) {
      case LOCATION_SUGGESTION_TEXT: {
        View locationSuggestionView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.onboarding_location_suggestion_item, parent, false);
        final LocationSuggestionViewHolder locationSuggestionViewHolder =
            new LocationSuggestionViewHolder(locationSuggestionView);
        viewHolder = locationSuggestionViewHolder;
        locationSuggestionView.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View view) {
            // The position is read at click time, not at creation, because a recycled holder can
            // move to another position.
            int adapterPosition = locationSuggestionViewHolder.getAdapterPosition();
            // Only even positions reach here, so halving gives the data index; for example, a tap
            // at position 4 selects the third suggestion.
            String locationSelectedByUser = locationSuggestions.get(adapterPosition / 2);
            EventBus.getDefault().post(
                new LocationSuggestionAdapterDelegate.LocationSuggestionPressedEvent(locationSelectedByUser));
          }
        });
        break;
      }
      case LOCATION_SUGGESTION_TEXT_DIVIDER: {
        // The divider is built in code: full width, as tall as the adu_padding_2px dimension, and
        // white at 40% opacity.
        View locationSuggestionDividerView = new View(parent.getContext());
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
          ViewGroup.LayoutParams.MATCH_PARENT,
          (int) parent.getResources().getDimension(R.dimen.adu_padding_2px)
        );
        locationSuggestionDividerView.setLayoutParams(layoutParams);
        locationSuggestionDividerView.setAlpha(0.4f);
        locationSuggestionDividerView.setBackgroundColor(
          ContextCompat.getColor(parent.getContext(), R.color.white)
        );
        viewHolder = new LocationSuggestionDividerViewHolder(locationSuggestionDividerView);
        break;
      }
      case POWERED_BY_GOOGLE_LOGO: {
        View poweredByGoogleView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.onboarding_powered_by_google_viewholder, parent, false);
        viewHolder = new PoweredByGoogleViewHolder(poweredByGoogleView);
        break;
      }
    }

    return viewHolder;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    // Only suggestion rows take data; divider and logo rows are static.
    if (getItemViewType(position) == LOCATION_SUGGESTION_TEXT)
      ((LocationSuggestionViewHolder) viewHolder).locationSuggestion.setText(locationSuggestions.get(position / 2));
  }

  @Override
  public int getItemViewType(int position) {
    // With 3 suggestions the count is 6: positions 0, 2 and 4 are text, 1 and 3 are dividers, and
    // 5 is the logo. The count is always even, so the last position is odd and is only checked on
    // this branch.
    if (position % 2 == 0)
      return LOCATION_SUGGESTION_TEXT;
    else {
      // Set the last item with the Google Places logo
      if (position == getItemCount() - 1)
        return POWERED_BY_GOOGLE_LOGO;
      else
        return LOCATION_SUGGESTION_TEXT_DIVIDER;
    }
  }

  @Override
  public int getItemCount() {
    // n suggestions give n text rows, n - 1 dividers and one logo, 2n in all; a single suggestion
    // gives text then logo.
    if (!TmUtil.isEmpty(locationSuggestions)) {
      return locationSuggestions.size() * 2 - 1 // location suggestions and dividers
              + 1; // powered by google logo
    }
    return 0;
  }

  public void setLocationSuggestions(List<String> locationSuggestions) {
    this.locationSuggestions = locationSuggestions;
    // A full refresh is used because the count and every position's type can change.
    notifyDataSetChanged();
  }

}
