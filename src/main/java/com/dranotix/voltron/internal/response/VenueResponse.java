/*
 * Lists a venue's id, name, url, markets and location, using the shared common LocationResponse
 * and MarketResponse types rather than nested ones.
 */
package com.dranotix.voltron.internal.response;

import com.dranotix.voltron.internal.response.common.LocationResponse;
import com.dranotix.voltron.internal.response.common.MarketResponse;

import java.util.List;

public class VenueResponse {
    public long id;
    public String name;
    public LocationResponse location;
    public String url;
    public List<MarketResponse> markets;
}
