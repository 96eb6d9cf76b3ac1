package com.dranotix.mobile.android.library.ui.recylerViewHolders;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranotix.android.shared.DisplayUtils;
import com.dranotix.mobile.android.library.R;

/**
 * One place suggested for the location field (location_suggestion_item), with the part matching
 * the typed text highlighted.
 */
public class LocationSuggestionViewHolder extends RecyclerView.ViewHolder {

    public TextView locationSuggestion;
    private final EditText locationField;

    public LocationSuggestionViewHolder(View itemView, EditText locationField) {
        super(itemView);
        locationSuggestion = itemView.findViewById(R.id.location_suggestion);
        this.locationField = locationField;
    }

    /**
     * Without a location field (not found in the activity) the text is shown as is.
     */
    public void bind(String location) {
        if (locationField == null) {
            locationSuggestion.setText(location);
            return;
        }
        DisplayUtils.highlightIfTextMatchesUserInput(
                locationSuggestion,
                locationField.getText().toString(),
                location,
                R.color.gray_2
        );
    }
}
