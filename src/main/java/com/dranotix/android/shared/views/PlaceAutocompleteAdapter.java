package com.dranotix.android.shared.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBuffer;
import com.google.android.gms.location.places.Places;
import com.dranotix.android.shared.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

/**
 * Adapter that handles Autocomplete requests from the Places Geo Data API.
 * Results are encoded as {@link PlaceAutocomplete} objects, which contain
 * both the Place ID and the text description of the place.
 * <p/>
 * Note that this adapter requires a valid {@link com.google.android.gms.common.api.GoogleApiClient}.
 * The API client must be maintained in the encapsulating Activity, including all lifecycle and
 * connection states. The API client must be connected with the {@link Places#GEO_DATA_API} API.
 */
public class PlaceAutocompleteAdapter
        extends ArrayAdapter<PlaceAutocompleteAdapter.PlaceAutocomplete> implements Filterable {
    /**
     * Appended directly to the log message in the error branch of getLocationAutocomplete.
     */
    private static final String TAG = "PlaceAutocompleteAdapter";
    private ArrayList<PlaceAutocomplete> mResultList;
    /**
     * Locale codes and country names used to restrict suggestions to the user's region.
     */
    private static final String US = "US";
    /**
     * Country names and codes, some in French or Spanish, matched case-insensitively against the
     * last comma-separated part of a prediction's full text.
     */
    private static final String USA = "USA";
    private static final String UNITED_STATES = "United States";
    private static final String UNITED_STATES_IN_FRENCH = "États-Unis";
    private static final String UNITED_STATES_IN_SPANISH = "Estados Unidos";
    private static final String EN_AU = "en_au";
    private static final String AUSTRALIA = "Australia";
    private static final String AUSTRALIA_IN_FRENCH = "Australie";
    private static final String EN_NZ = "en_nz";
    private static final String NEW_ZEALAND = "New Zealand";
    private static final String NEW_ZEALAND_IN_SPANISH = "Nueva Zelanda";
    private static final String NEW_ZEALAND_IN_FRENCH = "nouvelle Zélande";
    private static final String GB = "GB";
    private static final String UNITED_KINGDOM = "United Kingdom";
    private static final String UK = "UK";
    private static final String UNITED_KINGDOM_IN_FRENCH = "Royaume-Uni";
    private static final String UNITED_KINGDOM_IN_SPANISH = "Reino Unido";
    private static final String IE = "IE";
    private static final String IRELAND = "Ireland";
    private static final String IRELAND_IN_SPANISH = "Irlanda";
    private static final String IRELAND_IN_FRENCH = "Irlande";
    private static final String CANADA = "Canada";
    private static final String CANADA_IN_SPANISH = "Canadá";
    /**
     * View types returned by getItemViewType; the last row of mResultList is always the logo type.
     */
    private final int SEARCH_SUGGESTION_TYPE = 0;
    private final int POWERED_BY_GOOGLE_TYPE = 1;
    /**
     * GoogleApiClient used for making requests to the Places Geo Data API, see
     * {@link #getLocationAutocomplete(CharSequence)}
     */
    private GoogleApiClient mGoogleApiClient;
    private AutocompleteFilter mPlaceFilter;
    private Locale mLocale;
    LayoutInflater inflater;

    /**
     * Uses the device default locale, and sets the inflater that getView reads.
     */
    public PlaceAutocompleteAdapter(
            Context context, int resource, GoogleApiClient googleApiClient, AutocompleteFilter filter
    ) {
        super(context, resource);
        mGoogleApiClient = googleApiClient;
        mPlaceFilter = filter;
        mLocale = Locale.getDefault();
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public PlaceAutocompleteAdapter(
            Context context, int resource, GoogleApiClient googleApiClient, AutocompleteFilter filter,
            Locale locale
    ) {
        super(context, resource);
        mGoogleApiClient = googleApiClient;
        mPlaceFilter = filter;
        mLocale = locale;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list, set when the last query returned null, counts as zero rows.
        int count = 0;
        if (mResultList != null) {
            count = mResultList.size();
        }
        return count;
    }

    @Override
    public PlaceAutocomplete getItem(int i) {
        if (mResultList != null) {
            return mResultList.get(i);
        } else {
            return null;
        }
    }

    /**
     * Returns the filter for the current set of autocomplete results.
     */
    @Override
    public Filter getFilter() {
        Filter filter = new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Skip the autocomplete query if no constraints are given.
                ArrayList<PlaceAutocomplete> filterData = new ArrayList<>();
                // An empty constraint keeps filterData as an empty list, not null, so the results
                // have a count of 0 and the data set is invalidated.
                if (!TextUtils.isEmpty(constraint)) {
                    // Query the autocomplete API for the (constraint) search string.
                    filterData = getLocationAutocomplete(constraint);
                    // The logo entry is always added last, even when no prediction passed the
                    // country filter; getItemViewType and getView treat the final position as the
                    // logo row. A filtered-out query therefore still has a count of 1 and shows
                    // only the logo.
                    if (filterData != null) {
                        // placeholder entry for carrying the logo
                        filterData.add(new PlaceAutocomplete("logo", ""));
                    }
                }
                // filterData is null when the client is not connected or the query failed. In that
                // case results.values stays null and mResultList is set to null.
                if (filterData != null) {
                    // The API successfully returned results.
                    results.values = filterData;
                    results.count = filterData.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Assigned before the count check, so a failed query clears the previous
                // suggestions rather than keeping them.
                mResultList = (ArrayList<PlaceAutocomplete>) results.values;
                if (results != null && results.count > 0) {
                    // The API returned at least one result, update the data.
                    notifyDataSetChanged();
                } else {
                    // The API did not return any results, invalidate the data set.
                    notifyDataSetInvalidated();
                }
            }
        };
        return filter;
    }

    /**
     * Submits an autocomplete query to the Places Geo Data API.
     * Returns the results as a ArrayList. Returns null if the API client is not available or the
     * query did not complete successfully.
     * This method MUST be called off the main UI thread, as it will block until data is returned
     * from the API, which may include a network request.
     *
     * @param constraint Autocomplete query string
     * @return ArrayList from the API.
     */
    private ArrayList<PlaceAutocomplete> getLocationAutocomplete(CharSequence constraint) {
        // A disconnected client returns null without sending any query.
        if (mGoogleApiClient.isConnected()) {
            // Submit the query to the autocomplete API and retrieve a PendingResult that will
            // contain the results when the query completes.
            PendingResult<AutocompletePredictionBuffer> results =
                    Places.GeoDataApi.getAutocompletePredictions(mGoogleApiClient, constraint.toString(),
                            null, mPlaceFilter);
            // This method should have been called off the main UI thread. Block and wait for at most 60s
            // for a result from the API.
            AutocompletePredictionBuffer autocompletePredictions =
                    results.await(60, TimeUnit.SECONDS);
            // Confirm that the query completed successfully, otherwise return null
            final Status status = autocompletePredictions.getStatus();
            if (!status.isSuccess()) {
                Timber.e(TAG + "Error getting autocomplete prediction API call: " + status.toString());

                // The buffer must be released on the failure path too, not only after copying.
                autocompletePredictions.release();
                return null;
            }

            // Copy the results into our own data structure, because we can't hold onto the buffer.
            // AutocompletePrediction objects encapsulate the API response (place ID and description).

            Iterator<AutocompletePrediction> iterator = autocompletePredictions.iterator();
            // Sized to all predictions; the country filter below may keep fewer.
            ArrayList<PlaceAutocomplete> resultList = new ArrayList<>(autocompletePredictions.getCount());
            while (iterator.hasNext()) {
                AutocompletePrediction prediction = iterator.next();
                // The last segment is taken as the country. For example, "Toronto, ON, Canada"
                // splits into 3 parts, and the last part trims to "Canada". Text with no comma
                // gives one part, the whole text.
                String[] splittedAddresses = prediction.getFullText(null).toString().split(",");

                // Branch order matters: the country checks for US/Canada, then the language
                // checks, then UK and Ireland. A locale that matches no branch keeps no
                // predictions, so only the logo row remains.
                if (US.equalsIgnoreCase(mLocale.getCountry()) || "CA".equalsIgnoreCase(mLocale.getCountry())) {
                    if (isCountrySuggestedUnitedStates(splittedAddresses[splittedAddresses.length - 1].trim())
                            || isCountrySuggestedCanada(splittedAddresses[splittedAddresses.length - 1].trim())) {
                        // Get the Place ID and description for the prediction.
                        // Add the prediction to the list of results.
                        resultList.add(new PlaceAutocomplete(prediction.getPlaceId(), prediction.getFullText(null)));
                    }
                } else if (mLocale.toString().equalsIgnoreCase(EN_AU)) {
                    if (isCountrySuggestedAustralia(splittedAddresses[splittedAddresses.length - 1].trim())) {
                        resultList.add(new PlaceAutocomplete(prediction.getPlaceId(), prediction.getFullText(null)));
                    }
                }
                else if(mLocale.toString().equalsIgnoreCase(EN_NZ)){
                    if (isCountrySuggestedNewZealand(splittedAddresses[splittedAddresses.length - 1].trim())) {
                        resultList.add(new PlaceAutocomplete(prediction.getPlaceId(), prediction.getFullText(null)));
                    }
                } else if (GB.equalsIgnoreCase(mLocale.getCountry()) || UK.equalsIgnoreCase(mLocale.getCountry())) {
                    if (isCountrySuggestedUK(splittedAddresses[splittedAddresses.length - 1].trim())) {
                        resultList.add(new PlaceAutocomplete(prediction.getPlaceId(), prediction.getFullText(null)));
                    }
                } else if (IE.equalsIgnoreCase(mLocale.getCountry())) {
                    if (isCountrySuggestedIE(splittedAddresses[splittedAddresses.length - 1].trim())) {
                        resultList.add(new PlaceAutocomplete(prediction.getPlaceId(), prediction.getFullText(null)));
                    }
                }
            }

            // Release the buffer now that all data has been copied.
            autocompletePredictions.release();
            return resultList;
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the logo placeholder added in performFiltering. This assumes
        // mResultList is not null whenever rows are drawn.
        return position == mResultList.size() - 1 ? POWERED_BY_GOOGLE_TYPE : SEARCH_SUGGESTION_TYPE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Timber.i("getView at position " + position + " " + convertView);
        View row = convertView;
        SearchPredictionViewHolder searchPredictionViewHolder;
        if (row == null) {
            row = inflater
                    .inflate(R.layout.autocomplete_row, null);
            searchPredictionViewHolder = new SearchPredictionViewHolder();
            searchPredictionViewHolder.searchPrediciton = (TextView) row.findViewById(R.id.locationAutocompleteRow);
            row.setTag(searchPredictionViewHolder);
        } else {
            searchPredictionViewHolder = (SearchPredictionViewHolder) row.getTag();
            // A recycled view may have been the logo row, so its right drawable is cleared before
            // reuse. Otherwise a suggestion could show the logo.
            searchPredictionViewHolder.searchPrediciton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // The logo row shows no text, only the drawable.
        if (position != mResultList.size() - 1) {
            searchPredictionViewHolder.searchPrediciton.setText(mResultList.get(position).description);
        } else {
            searchPredictionViewHolder.searchPrediciton.setText("");
            searchPredictionViewHolder.searchPrediciton
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.places_powered_by_google_light, 0);
        }

        return row;
    }

    private boolean isCountrySuggestedUnitedStates(String countryName){
        return (UNITED_STATES.equalsIgnoreCase(countryName) || USA.equalsIgnoreCase(countryName)
                || US.equalsIgnoreCase(countryName) || UNITED_STATES_IN_FRENCH.equalsIgnoreCase(countryName)
                || UNITED_STATES_IN_SPANISH.equalsIgnoreCase(countryName));
    }

    private boolean isCountrySuggestedCanada(String countryName){
        return (CANADA.equalsIgnoreCase(countryName) || CANADA_IN_SPANISH.equalsIgnoreCase(countryName));
    }

    private boolean isCountrySuggestedAustralia(String countryName){
        return (AUSTRALIA.equalsIgnoreCase(countryName) || AUSTRALIA_IN_FRENCH.equalsIgnoreCase(countryName));
    }

    private boolean isCountrySuggestedNewZealand(String countryName){
        return (NEW_ZEALAND.equalsIgnoreCase(countryName) || NEW_ZEALAND_IN_FRENCH.equalsIgnoreCase(countryName)
                || NEW_ZEALAND_IN_SPANISH.equalsIgnoreCase(countryName));
    }

    private boolean isCountrySuggestedUK(String countryName){
        return (UNITED_KINGDOM.equalsIgnoreCase(countryName) || UK.equalsIgnoreCase(countryName) || GB.equalsIgnoreCase(countryName)
                || UNITED_KINGDOM_IN_FRENCH.equalsIgnoreCase(countryName) || UNITED_KINGDOM_IN_SPANISH.equalsIgnoreCase(countryName));
    }

    private boolean isCountrySuggestedIE(String countryName){
        return (IRELAND.equalsIgnoreCase(countryName) || IRELAND_IN_FRENCH.equalsIgnoreCase(countryName)
                || IRELAND_IN_SPANISH.equalsIgnoreCase(countryName));
    }

    /**
     * Holder for Places Geo Data Autocomplete API results.
     */
    public class PlaceAutocomplete {

        public CharSequence placeId;
        public CharSequence description;

        PlaceAutocomplete(CharSequence placeId, CharSequence description) {
            this.placeId = placeId;
            this.description = description;
        }

        @Override
        public String toString() {
            // This string is what the text field receives when a row is picked. The logo entry's
            // description is "", so picking it gives empty text.
            return description.toString();
        }
    }

    public class SearchPredictionViewHolder {
        TextView searchPrediciton;
    }

    public class PoweredByGoogleViewHolder {
        TextView poweredByGoogle;
    }
}
