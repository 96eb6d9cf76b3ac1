/*
 * Holds a preregistration configuration: an enabled flag, per-platform minimum versions and artist
 * settings. The artist settings are made of feature flags, events keyed by string, localized
 * markup maps and a list of legal items.
 */
package com.dranotix.voltron.internal.response;

import androidx.annotation.Nullable;

import java.util.List;
import java.util.Map;

public class PreregistrationResponse {
    public boolean artistEnabled;
    public AppMinVersionResponse appMinVersion;
    public ArtistConfigurationsResponse artistConfigurations;

    public static class ArtistConfigurationsResponse {
        public boolean mobileEnabled;
        /**
         * Values are boxed Boolean, so a key can map to null as well as to true or false.
         */
        public Map<String, Boolean> features;
        public Map<String, EventInfo> enabledEvents;
        public LocalizedMarkup localizedMarkup;
        public List<LegalItem> legalItems;
    }

    public static class EventInfo {
        public String venueName;
        public String venueLocation;
        public String eventDate;
    }

    public static class LocalizedMarkup {
        public Map<String, String> splash;
        public Map<String, String> confirmation;

    }

    public static class LegalItem {
        public String id;
        public boolean isMandatory;
        public boolean isPreselected;
        /**
         * Only linkURL is marked nullable, so callers should check it before use.
         */
        @Nullable
        public String linkURL;
    }

    public static class AppMinVersionResponse {
        /**
         * The iOS minimum is a String while the Android minimum is an int, so the two have
         * different types.
         */
        public String ios;
        public int android;
    }
}
