/*
 * Contract for reporting changes of market and of device location. marketChange takes a
 * LocationSearchParams, which carries the market id, name and coordinates.
 */
package com.dranotix.android.shared.tracking;

import android.location.Location;

import androidx.annotation.NonNull;

public interface LocationTracker {
    /**
     * Tracks any markets change
     * @param paramProvider Pass instance of {@link LocationSearchParams}
     */
    void marketChange(@NonNull LocationSearchParams paramProvider);
    void setIsGoogleBot(boolean isGoogleBot);

    void locationChange(@NonNull Location location);

    /**
     * An immutable value whose fields are set only in the constructor. The coordinates are kept as
     * strings, and the constructor takes lat before lng even though the getters are listed with
     * lng first.
     */
    class LocationSearchParams {
        private final String marketId;
        private final String marketName;
        private final String lat;
        private final String lng;

        public LocationSearchParams(String marketId, String marketName, String lat, String lng) {
            this.marketId = marketId;
            this.marketName = marketName;
            this.lat = lat;
            this.lng = lng;
        }

        public String getMarketId() {
            return marketId;
        }

        public String getMarketName() {
            return marketName;
        }

        public String getLng() {
            return lng;
        }

        public String getLat() {
            return lat;
        }
    }
}
