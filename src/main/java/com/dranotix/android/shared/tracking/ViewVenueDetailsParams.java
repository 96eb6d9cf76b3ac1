/*
 * Describes a "View Venue Details" Navigation event for mParticle. The nested Builder collects
 * venue attributes into a parameter map under fixed display-name keys. build() then derives a
 * custom flag from the venue id and hands both maps to the new instance, which keeps the builder's
 * map objects as they are.
 */
package com.dranotix.android.shared.tracking;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.mparticle.MParticle;
import com.dranotix.common.TmUtil;

import java.util.Map;

public class ViewVenueDetailsParams implements ParamProvider {
    private static final String ATTRIBUTE_VENUE_ID_NAME = "Venue ID";
    private static final String ATTRIBUTE_VENUE_NAME_NAME = "Venue Name";
    private static final String ATTRIBUTE_VENUE_ADDRESS_NAME = "Venue Address";
    private static final String ATTRIBUTE_VENUE_ZIP_NAME = "Venue Zip";
    private static final String ATTRIBUTE_VENUE_LATITUDE_NAME = "Venue Latitude";
    private static final String ATTRIBUTE_VENUE_LONGITUDE_NAME = "Venue Longitude";

    private static final String EVENT_NAME = "View Venue Details";

    private final Map<String, String> paramMap;
    private final Map<String, String> customMap;

    /**
     * Takes the builder's maps by reference, so later setter calls on the same builder also change
     * this object's params.
     */
    public ViewVenueDetailsParams(Builder builder) {
        paramMap = builder.paramMap;
        customMap = builder.customMap;
    }

    @Nullable
    @Override
    public Map<String, String> getParams() {
        return paramMap;
    }

    @Nullable
    @Override
    public Map<String, String> getCustomFlags() {
        return customMap;
    }

    @Override
    public MParticle.EventType getEventType() {
        return MParticle.EventType.Navigation;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    /**
     * Each setter stores its value under a fixed key and returns the builder for chaining. Calling
     * a setter twice keeps only the last value.
     */
    public static class Builder {
        private Map<String, String> paramMap;
        private Map<String, String> customMap;

        public Builder() {
            paramMap = new ArrayMap<>();
            customMap = new ArrayMap<>();
        }

        public Builder venueId(String venueId) {
            paramMap.put(ATTRIBUTE_VENUE_ID_NAME, venueId);
            return this;
        }

        public Builder venueName(String venueName) {
            paramMap.put(ATTRIBUTE_VENUE_NAME_NAME, venueName);
            return this;
        }

        public Builder venueAddress(String venueAddress) {
            paramMap.put(ATTRIBUTE_VENUE_ADDRESS_NAME, venueAddress);
            return this;
        }

        public Builder venueZip(String venueZip) {
            paramMap.put(ATTRIBUTE_VENUE_ZIP_NAME, venueZip);
            return this;
        }

        public Builder venueLatitude(String venueLatitude) {
            paramMap.put(ATTRIBUTE_VENUE_LATITUDE_NAME, venueLatitude);
            return this;
        }

        public Builder venueLongitude(String venueLongitude) {
            paramMap.put(ATTRIBUTE_VENUE_LONGITUDE_NAME, venueLongitude);
            return this;
        }

        /**
         * Adds the venue id as a category custom flag only when it is non-empty. For example,
         * venueId("123") followed by build() puts "123" under that flag, while an unset id leaves
         * the custom flags empty.
         */
        public ViewVenueDetailsParams build() {
            String venueId = paramMap.get(ATTRIBUTE_VENUE_ID_NAME);
            if (!TmUtil.isEmpty(venueId)) {
                customMap.put("Google.Category", venueId);
            }
            return new ViewVenueDetailsParams(this);
        }
    }
}
