package com.dranotix.mobile.android.library.location;

import com.obrenor.app.model.LocationSearch;
import com.dranotix.android.shared.SharedToolkit;
import com.dranotix.android.shared.preferences.MemberPreference;

import java.util.ArrayList;
import java.util.List;

/**
 * Used like:
 * 
 * <code>
 * LocationSearchHelper.getAllLocationSearch();
 * LocationSearchHelper.upsertLocationSearch(LocationSearch);
 * </code>
 */
public class LocationSearchHelper {

    private static List<LocationSearch> locations;

    public static List<LocationSearch> getAllLocationSearch(){
        if(null == locations) {
            // initialize the default values..
            locations = new ArrayList<>();

            String states = MemberPreference.getLocationSearchHistory(SharedToolkit.getApplicationContext());
            // Each entry is eight fields in this order: city, state, country, country code,
            // latitude, longitude, market id, market name. split keeps trailing empty strings, so
            // "A;B;C;D;1.0;2.0;3;M;" yields eight items followed by one empty item.
            String[] array = states.split(";", -1);
            // An empty history splits into one empty item, so nothing is loaded.
            if (array.length > 1) {
                LocationSearch locationSearch = null;
                int i = 0;
                while (i + 8 <= array.length) {
                    locationSearch = new LocationSearch();
                    locationSearch.setCity(array[i++]);
                    locationSearch.setState(array[i++]);
                    locationSearch.setCountry(array[i++]);
                    locationSearch.setCountryCode(array[i++]);
                    locationSearch.setLatitude(Double.valueOf(array[i++]));
                    locationSearch.setLongitude(Double.valueOf(array[i++]));
                    locationSearch.setMarketId(Integer.valueOf(array[i++]));
                    locationSearch.setMarketName(array[i++]);
                    locations.add(locationSearch);
                }
            }
        }

        return locations;
    }

    /**
     * Call getAllLocationSearch first, because locations is only created there.
     */
    public static void upsertLocationSearch(LocationSearch addLocation) {

        // don't add duplicates 
        if (!locations.contains(addLocation)) {
            // make new list adding location to top (most recent)
            List<LocationSearch> newLocations = new ArrayList<>(locations.size()+1);
            newLocations.add(addLocation);
            newLocations.addAll(locations);

            // save new list 
            locations = newLocations;

            // persist 
            MemberPreference.setLocationSearchHistory(SharedToolkit.getApplicationContext(),
                    addLocation.getCity() + ";" + addLocation.getState() + ";" + addLocation.getCountry() + ";" +
                            addLocation.getCountryCode() + ";" + addLocation.getLatitude() + ";" + addLocation.getLongitude() + ";" +
                            addLocation.getMarketId() + ";" + addLocation.getMarketName() + ";" +
                            MemberPreference.getLocationSearchHistory(SharedToolkit.getApplicationContext()));
        }
    }
}
