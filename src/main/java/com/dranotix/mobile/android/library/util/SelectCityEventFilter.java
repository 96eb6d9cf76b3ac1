/*
 * Narrows a list of preregistration events to those whose venue location contains a given city
 * string, keeping their original order.
 */
package com.dranotix.mobile.android.library.util;

import com.dranotix.voltron.datamodel.PreregistrationData;

import java.util.ArrayList;
import java.util.List;

public class SelectCityEventFilter {

    public static List<PreregistrationData.EventInfo> filter(String city, List<PreregistrationData.EventInfo> events) {
        List<PreregistrationData.EventInfo> filter = new ArrayList<PreregistrationData.EventInfo>();
        for (PreregistrationData.EventInfo eventInfo : events) {
            // The match is a case-sensitive substring test, so an empty city keeps every event.
            // The input list is left untouched, and a new list is returned.
            if (eventInfo.venueLocation().contains(city)) {
                filter.add(eventInfo);
            }
        }
        return filter;
    }
}
