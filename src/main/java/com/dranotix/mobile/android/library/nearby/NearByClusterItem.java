/*
 * Wraps one search-result event as a map cluster item placed at its venue. It is Serializable, so
 * it can be stored or passed along with the event.
 */
package com.dranotix.mobile.android.library.nearby;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;
import com.dranotix.voltron.datamodel.SearchResultsEventData;

import java.io.Serializable;

public class NearByClusterItem implements ClusterItem, Serializable {

    private SearchResultsEventData event;

    public NearByClusterItem(SearchResultsEventData event) {
        this.event = event;
    }

    @Override
    public LatLng getPosition() {
        // The position is built from the venue on each call and is not cached.
        return new LatLng(event.venue().latitude(), event.venue().longitude());
    }

    public SearchResultsEventData getEvent() {
        return event;
    }
}
