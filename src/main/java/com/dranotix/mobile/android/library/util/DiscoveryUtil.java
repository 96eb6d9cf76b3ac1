package com.dranotix.mobile.android.library.util;

import com.dranotix.common.TmUtil;
import com.dranotix.voltron.datamodel.DiscoveryVenueDetailsData;
import com.dranotix.voltron.datamodel.event.DiscoveryEventDetailsData;

public class DiscoveryUtil {

    /**
     * Used this method to business logic to get the city name and state name from search response
     *
     * @param discoveryEventDetailsData from the search response
     * @return city and state name.
     */

    public static String getFormattedCityState(DiscoveryEventDetailsData discoveryEventDetailsData) {
        StringBuilder cityAndState = new StringBuilder();
        if (null == discoveryEventDetailsData
            || TmUtil.isEmpty(discoveryEventDetailsData.venueDataList())) {
            return "";
        }
        // Only the first venue is used. City "Austin" with state code "TX" gives "Austin, TX".
        DiscoveryVenueDetailsData discoveryVenueDetailsData = discoveryEventDetailsData
            .venueDataList().get(0);
        // Both parts are required. A city without a state code yields "", not the city alone.
        if (TmUtil.isEmpty(discoveryVenueDetailsData.cityName())
            || TmUtil.isEmpty(discoveryVenueDetailsData.stateCode())) {
            return "";
        }
        cityAndState.append(discoveryVenueDetailsData.cityName());
        if (cityAndState.length() > 0) {
            cityAndState.append(", ");
        }
        cityAndState.append(discoveryVenueDetailsData.stateCode());
        String cityAndStateToReturn = cityAndState.toString();
        return cityAndState.toString().equals("null") ? "" : cityAndStateToReturn;
    }
}
