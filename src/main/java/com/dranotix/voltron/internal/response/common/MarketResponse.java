/*
 * Shared market reference holding a long id and a name, used by VenueResponse and
 * VenueDetailResponse.
 */
package com.dranotix.voltron.internal.response.common;

public class MarketResponse {
    public long id;
    public String name;
}
