// Stand-in for Play services Places (not served by any registry here): answers from the platform Geocoder.
package com.google.android.gms.location.places;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.standin.LocalApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry point of the Places API. Autocomplete is answered by the platform {@link Geocoder} on a
 * background thread; the result is delivered on the client's looper.
 */
public final class Places {
    public static final Api<Api.ApiOptions.NoOptions> GEO_DATA_API = LocalApi.create("Places.GEO_DATA_API");
    public static final Api<Api.ApiOptions.NoOptions> PLACE_DETECTION_API = LocalApi.create("Places.PLACE_DETECTION_API");
    public static final GeoDataApi GeoDataApi = new GeocoderGeoDataApi();

    private static final int MAX_RESULTS = 5;

    private Places() {
    }

    private static final class GeocoderGeoDataApi implements GeoDataApi {
        private final ExecutorService executor = Executors.newSingleThreadExecutor();

        /**
         * The bounds argument is never read here, unlike Places, which uses it to bias the
         * predictions toward that area.
         */
        @Override
        public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(GoogleApiClient client,
                final String query, LatLngBounds bounds, final AutocompleteFilter filter) {
            final PredictionResult result = new PredictionResult(client);
            final Context context = client.getContext().getApplicationContext();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    result.setResult(lookUp(context, query == null ? "" : query.trim(), filter));
                }
            });
            return result;
        }

        private static AutocompletePredictionBuffer lookUp(Context context, String query, AutocompleteFilter filter) {
            if (query.isEmpty()) {
                return new AutocompletePredictionBuffer(Status.RESULT_SUCCESS, Collections.<AutocompletePrediction>emptyList());
            }
            if (!Geocoder.isPresent()) {
                return new AutocompletePredictionBuffer(new Status(CommonStatusCodes.API_NOT_CONNECTED,
                        "No geocoder on this device"), Collections.<AutocompletePrediction>emptyList());
            }
            List<Address> addresses;
            try {
                addresses = new Geocoder(context, Locale.getDefault()).getFromLocationName(query, MAX_RESULTS);
            } catch (IOException e) {
                return new AutocompletePredictionBuffer(new Status(CommonStatusCodes.NETWORK_ERROR, e.getMessage()),
                        Collections.<AutocompletePrediction>emptyList());
            }
            boolean citiesOnly = filter != null && filter.getTypeFilter() == AutocompleteFilter.TYPE_FILTER_CITIES;
            List<AutocompletePrediction> predictions = new ArrayList<>();
            Set<String> seen = new LinkedHashSet<>();
            for (Address address : addresses == null ? Collections.<Address>emptyList() : addresses) {
                String primary = citiesOnly ? address.getLocality()
                        : (address.getFeatureName() != null ? address.getFeatureName() : address.getLocality());
                if (primary == null || primary.isEmpty()) {
                    continue;
                }
                String secondary = join(address.getAdminArea(), address.getCountryName());
                if (seen.add(primary + '|' + secondary)) {
                    // The place id here is the coordinates as "lat,lng", or the primary text when
                    // the address has none, unlike Places, whose ids are opaque identifiers issued
                    // by its service.
                    String placeId = address.hasLatitude() && address.hasLongitude()
                            ? address.getLatitude() + "," + address.getLongitude() : primary;
                    predictions.add(new AutocompletePrediction(placeId, primary, secondary, query));
                }
            }
            return new AutocompletePredictionBuffer(Status.RESULT_SUCCESS, predictions);
        }

        private static String join(String first, String second) {
            boolean hasFirst = first != null && !first.isEmpty();
            boolean hasSecond = second != null && !second.isEmpty();
            if (hasFirst && hasSecond) {
                return first + ", " + second;
            }
            return hasFirst ? first : (hasSecond ? second : "");
        }
    }

    private static final class PredictionResult extends BasePendingResult<AutocompletePredictionBuffer> {
        PredictionResult(GoogleApiClient client) {
            super(client);
        }

        @Override
        protected AutocompletePredictionBuffer createFailedResult(Status status) {
            return new AutocompletePredictionBuffer(status, Collections.<AutocompletePrediction>emptyList());
        }
    }
}
