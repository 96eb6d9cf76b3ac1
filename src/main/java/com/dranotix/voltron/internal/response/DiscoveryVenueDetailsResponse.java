/*
 * Gson model of one venue in a discovery payload. It reuses the address, city, country, location
 * and state types from DiscoveryPlaceResponse and adds its own nested Source, GeneralInfo, Dma and
 * Market holders.
 */
package com.dranotix.voltron.internal.response;

import com.dranotix.voltron.internal.response.common.DiscoveryPlaceResponse;

import java.util.List;

public class DiscoveryVenueDetailsResponse {
    public boolean active;
    public DiscoveryPlaceResponse.Address address;
    public DiscoveryPlaceResponse.City city;
    public DiscoveryPlaceResponse.Country country;
    /**
     * distance is a primitive double, so a payload without it reads as 0.0 rather than as absent;
     * active and test likewise read as false.
     */
    public double distance;
    public List<Dma> dmas;
    public GeneralInfo generalInfo;
    public String id;
    public String locale;
    public DiscoveryPlaceResponse.Location location;
    public List<Market> markets;
    public String name;
    public String parkingDetail;
    public String postalCode;
    /**
     * references carries the legacy id through the same multi-key mapping that attractions use.
     */
    public DiscoveryReferencesResponse references;
    public Source source;
    public DiscoveryPlaceResponse.State state;
    public boolean test;
    public String timezone;
    public String type;
    public String units;
    public String url;


    public static class Source {
        public String id;
        public String name;
    }

    public static class GeneralInfo {
        public String childRule;
        public String generalRule;
    }

    public static class Dma {
        public String id;
    }

    public static class Market {
        public String id;
    }
}
