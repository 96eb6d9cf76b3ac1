package com.dranotix.voltron.datamodel;

/**
 * Enum values of the favorites GraphQL schema. They are sent by name, so the constant names are
 * the schema values.
 */
public final class GraphqlEnum {

    private GraphqlEnum() {
    }

    public enum TrackingEntityType {
        ATTRACTION, EVENT, VENUE
    }

    public enum TrackingDeviceType {
        ANDROID
    }

    public enum TrackingEntitySource {
        DISCOVERY
    }

    public enum TrackingSource {
        TMAPP
    }

    public enum TrackingType {
        FAV
    }

    public enum TokenType {
        OAUTH
    }
}
