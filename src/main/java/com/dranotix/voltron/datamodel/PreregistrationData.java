/*
 * Immutable, Parcelable configuration for artist preregistration. It holds an enabled flag, an
 * optional minimum app version per platform, and the artist configuration with feature flags,
 * localized markup, legal items and enabled events. AutoValue generates each class and builder,
 * and the nested types also expose generated Gson TypeAdapters for reading them from JSON.
 * Properties without @Nullable are required, so build() throws IllegalStateException when one was
 * never set, primitive booleans and ints included.
 */
package com.dranotix.voltron.datamodel;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.List;
import java.util.Map;

@AutoValue
public abstract class PreregistrationData implements Parcelable {

    public abstract boolean artistEnabled();

    @Nullable
    public abstract AppMinVersion appMinVersion();

    public abstract ArtistConfigurations artistConfigurations();


    public static Builder builder() {
        return new AutoValue_PreregistrationData.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {

        public abstract Builder artistEnabled(boolean enabled);
        public abstract Builder appMinVersion(AppMinVersion appMinVersion);
        public abstract Builder artistConfigurations(ArtistConfigurations artistConfigurations);

        public abstract PreregistrationData build();
    }

    /**
     * The Android minimum is a required int; the iOS minimum is an optional String.
     */
    @AutoValue
    public abstract static class AppMinVersion implements Parcelable {

        public abstract int android();

        @Nullable
        public abstract String ios();

        public static Builder builder() {
            return new AutoValue_PreregistrationData_AppMinVersion.Builder();
        }

        @AutoValue.Builder
        public abstract static class Builder {

            public abstract Builder android(int android);

            public abstract Builder ios(String ios);

            public abstract AppMinVersion build();
        }

        /**
         * Returns the Gson TypeAdapter generated for this class, built on the given Gson so nested
         * fields use that instance's adapters.
         */
        public static TypeAdapter<AppMinVersion> typeAdapter(final Gson gson) {
            return new AutoValue_PreregistrationData_AppMinVersion.GsonTypeAdapter(gson);
        }
    }

    /**
     * Artist settings: a mobile switch, an optional map from feature name to flag, localized
     * markup, legal items and enabled events. Apart from features, all of these must be set, so
     * absent lists have to be given as empty lists.
     */
    @AutoValue
    public abstract static class ArtistConfigurations implements Parcelable {

        public abstract boolean mobileEnabled();

        /**
         * Map.get returns null for a feature that is not listed, so a Boolean taken from here must
         * be null-checked before unboxing.
         */
        @Nullable
        public abstract Map<String, Boolean> features();

        public abstract LocalizedMarkup localizedMarkup();

        public abstract List<LegalItem> legalItems();

        public abstract List<EventInfo> enabledEvents();


        public static Builder builder() {
            return new AutoValue_PreregistrationData_ArtistConfigurations.Builder();
        }

        @AutoValue.Builder
        public abstract static class Builder {

            public abstract Builder mobileEnabled(boolean mobileEnabled);

            public abstract Builder features(Map<String, Boolean> features);

            public abstract Builder localizedMarkup(LocalizedMarkup markup);

            public abstract Builder legalItems(List<LegalItem> legalItems);

            public abstract Builder enabledEvents(List<EventInfo> events);

            public abstract ArtistConfigurations build();
        }

        /**
         * Generated Gson adapter for ArtistConfigurations, created on the supplied Gson.
         */
        public static TypeAdapter<ArtistConfigurations> typeAdapter(final Gson gson) {
            return new AutoValue_PreregistrationData_ArtistConfigurations.GsonTypeAdapter(gson);
        }
    }

    /**
     * Two required String-to-String maps of localized markup: one for splash and one for
     * confirmation.
     */
    @AutoValue
    public abstract static class LocalizedMarkup implements Parcelable {

        public abstract Map<String, String> splash();

        public abstract Map<String, String> confirmation();


        public static LocalizedMarkup.Builder builder() {
            return new AutoValue_PreregistrationData_LocalizedMarkup.Builder();
        }

        @AutoValue.Builder
        public abstract static class Builder {

            public abstract Builder splash(Map<String, String> splash);

            public abstract Builder confirmation(Map<String, String> confirmation);

            public abstract LocalizedMarkup build();
        }

        /**
         * Generated Gson adapter for LocalizedMarkup, created on the supplied Gson.
         */
        public static TypeAdapter<LocalizedMarkup> typeAdapter(final Gson gson) {
            return new AutoValue_PreregistrationData_LocalizedMarkup.GsonTypeAdapter(gson);
        }
    }

    /**
     * One legal item with flags for whether it starts preselected and whether it is mandatory,
     * plus an optional link. The flags are primitives and must be set explicitly.
     */
    @AutoValue
    public abstract static class LegalItem implements Parcelable {

        public abstract String id();

        public abstract boolean isPreselected();

        public abstract boolean isMandatory();

        @Nullable
        public abstract String linkURL();


        public static LegalItem.Builder builder() {
            return new AutoValue_PreregistrationData_LegalItem.Builder();
        }

        @AutoValue.Builder
        public abstract static class Builder {

            public abstract Builder id(String id);

            public abstract Builder isPreselected(boolean isPreselected);

            public abstract Builder isMandatory(boolean isMandatory);

            public abstract Builder linkURL(String url);

            public abstract LegalItem build();
        }

        /**
         * Generated Gson adapter for LegalItem, created on the supplied Gson.
         */
        public static TypeAdapter<LegalItem> typeAdapter(final Gson gson) {
            return new AutoValue_PreregistrationData_LegalItem.GsonTypeAdapter(gson);
        }
    }

    /**
     * Enabled event. id, venueName and venueLocation are required, and eventDate is an optional
     * String.
     */
    @AutoValue
    public abstract static class EventInfo implements Parcelable {

        public abstract String id();

        public abstract String venueName();

        public abstract String venueLocation();

        @Nullable
        public abstract String eventDate();

        public static EventInfo.Builder builder() {
            return new AutoValue_PreregistrationData_EventInfo.Builder();
        }

        @AutoValue.Builder
        public abstract static class Builder {

            public abstract Builder id(String id);

            public abstract Builder venueName(String venueName);

            public abstract Builder venueLocation(String venueLocation);

            public abstract Builder eventDate(String eventDate);

            public abstract EventInfo build();
        }

        /**
         * Generated Gson adapter for EventInfo, created on the supplied Gson.
         */
        public static TypeAdapter<EventInfo> typeAdapter(final Gson gson) {
            return new AutoValue_PreregistrationData_EventInfo.GsonTypeAdapter(gson);
        }
    }

}
