package com.dranotix.voltron.query;

/**
 * Centre point and radius of a Discovery event search; {@link EventSearchQuery} sends it as the
 * latlong, radius and unit parameters.
 */
public abstract class DiscoveryLocationQuery {

    abstract double latitude();

    abstract double longitude();

    abstract int radius();

    abstract String unit();

    public static Builder builder() {
        return new AutoValue_DiscoveryLocationQuery.Builder();
    }

    public abstract static class Builder {
        public abstract Builder setLatitude(double latitude);

        public abstract Builder setLongitude(double longitude);

        public abstract Builder setRadius(int radius);

        public abstract Builder setUnit(String unit);

        public abstract DiscoveryLocationQuery build();
    }
}
