/*
 * Builds the attributes for a venue-favorited analytics event and exposes them through
 * ParamProvider. The Builder setters fill an attribute map under fixed keys, build adds the custom
 * flags, and the resulting instance reports the builder's two maps, a constant event name and the
 * user-preference event type.
 */
package com.dranotix.android.shared.tracking;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.mparticle.MParticle;
import com.dranotix.common.TmUtil;

import java.util.Map;

/**
 * The user added a venue to the favorites. Its values come only from Builder.
 */
public class VenueFavoritedParams implements ParamProvider {
    private static final String EVENT_NAME = "Venue Favorited";

    private final Map<String, String> paramMap;
    private final Map<String, String> customMap;

    /**
     * Keeps the builder's maps themselves, not copies, so calls on the same Builder after build
     * also change this instance's params and flags.
     */
    private VenueFavoritedParams(Builder builder) {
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
        return MParticle.EventType.UserPreference;
    }

    @Override
    public String getEventName() {
        return EVENT_NAME;
    }

    public static class Builder {
        private static final String VENUE_ID = "Venue ID";
        private static final String VENUE_NAME = "Venue Name";
        private static final String VENUE_ADDRESS = "Venue Address";
        private static final String VENUE_ZIP = "Venue Zip";
        private static final String APP_PLATFORM = "App Platform";

        private final Map<String, String> paramMap = new ArrayMap<>();
        private final Map<String, String> customMap = new ArrayMap<>();

        /**
         * Each setter replaces any earlier value under its key, so calling venueId twice keeps
         * only the second id.
         */
        public Builder venueId(String venueId) {
            paramMap.put(VENUE_ID, venueId);
            return this;
        }

        public Builder venueName(String venueName) {
            paramMap.put(VENUE_NAME, venueName);
            return this;
        }

        public Builder venueAddress(String venueAddress) {
            paramMap.put(VENUE_ADDRESS, venueAddress);
            return this;
        }

        public Builder venueZip(String venueZip) {
            paramMap.put(VENUE_ZIP, venueZip);
            return this;
        }

        public Builder appPlaform(String platform) {
            paramMap.put(APP_PLATFORM, platform);
            return this;
        }

        /** A non-empty venue id also becomes the "Google.Label" custom flag. */
        public VenueFavoritedParams build() {
            // The category flag is added on every build. The label is added only when
            // TmUtil.isEmpty reports the venue id as not empty, so venueId("123") gives
            // Google.Label 123. A second build on the same Builder writes the same keys again into
            // the maps it shares with the first result.
            customMap.put("Google.Category", "Favorites");
            String venueId = paramMap.get(VENUE_ID);
            if (!TmUtil.isEmpty(venueId)) {
                customMap.put("Google.Label", venueId);
            }
            return new VenueFavoritedParams(this);
        }
    }
}
