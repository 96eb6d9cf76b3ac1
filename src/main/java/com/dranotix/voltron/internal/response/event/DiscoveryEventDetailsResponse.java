/*
 * Models one event's details: dates, sales, images, classifications, price ranges and promoter.
 * Related attractions and venues sit under the _embedded key. Display and host settings sit under
 * extensions, one key further down. Gson renames several keys into descriptive Java fields through
 * @SerializedName.
 */
package com.dranotix.voltron.internal.response.event;

import com.google.gson.annotations.SerializedName;
import com.dranotix.voltron.internal.response.DiscoveryAttractionDetailsResponse;
import com.dranotix.voltron.internal.response.DiscoveryVenueDetailsResponse;
import com.dranotix.voltron.internal.response.classification.DiscoveryClassificationResponse;
import com.dranotix.voltron.internal.response.common.DiscoveryImageResponse;

import java.util.List;

public class DiscoveryEventDetailsResponse {
    /**
     * A plain flag from the payload, false when absent.
     */
    public boolean test;
    public String id;
    public String name;
    public String info;
    public String locale;
    public String type;
    public String url;
    /**
     * The key dates is read into eventDatesResponse.
     */
    @SerializedName("dates")
    public EventDatesResponse eventDatesResponse;
    public String pleaseNote;
    public List<DiscoveryImageResponse> images;
    public SalesResponse sales;

    /**
     * The _embedded key holds the related attraction and venue lists, renamed to the two item-list
     * fields below.
     */
    @SerializedName("_embedded")
    public DiscoveryEmbeddedContainer embeddedContainer;
    @SerializedName("source")
    public Source source;

    public List<DiscoveryClassificationResponse> classifications;
    public List<PriceRangeResponse> priceRanges;
    @SerializedName("extensions")
    public DiscoveryEventExtensions eventExtensions;
    public PromoterResponse promoter;

    public class DiscoveryEmbeddedContainer {
        @SerializedName("attractions")
        public List<DiscoveryAttractionDetailsResponse> discoveryAttractionItemList;
        @SerializedName("venues")
        public List<DiscoveryVenueDetailsResponse> discoveryVenueItemList;
    }

    public class DiscoveryEventExtensions {
        /**
         * Display and host settings are reached through extensions and then this key.
         */
        @SerializedName("ticketmaster")
        public DiscoveryTicketMasterExtension discoveryTicketMasterExtension;
    }

    public class DiscoveryTicketMasterExtension {
        @SerializedName("display")
        public DisplaySettings displaySettings;
        @SerializedName("host")
        public HostSettings hostSettings;
    }

    public class DisplaySettings {
        /**
         * The key softLanding is read into isResaleSoftLanding, and a missing value yields false.
         */
        @SerializedName("softLanding")
        public boolean isResaleSoftLanding;
    }

    public class HostSettings {
        /**
         * The offsets are primitive ints, so absent values read as 0; no unit is stated here.
         */
        public int ticketsReadyOffset;
        public int ticketsReadyOffsetMobileOverride;
        public String eventType;
        public boolean seriesMaster;
    }

    public class Source {
        public String id;
        public String name;
    }
}
