/*
 * Holds preregistration settings as an immutable value: an optional minimum-app-version record, a
 * required artist flag and a required artist-configuration object. The constructor rejects a null
 * artistConfigurations; appMinVersion may be null, and artistEnabled is a primitive. Equality,
 * hashing and toString cover all three fields. The Builder holds the flag boxed so it can tell an
 * unset flag from false. build() checks artistEnabled and artistConfigurations, then passes all
 * three values to the AutoValue_PreregistrationData constructor.
 */
package com.dranotix.voltron.datamodel;

import androidx.annotation.Nullable;

abstract class $AutoValue_PreregistrationData extends PreregistrationData {

    private final PreregistrationData.AppMinVersion appMinVersion;

    private final boolean artistEnabled;

    private final PreregistrationData.ArtistConfigurations artistConfigurations;

    $AutoValue_PreregistrationData(
            @Nullable PreregistrationData.AppMinVersion appMinVersion,
            boolean artistEnabled,
            PreregistrationData.ArtistConfigurations artistConfigurations) {
        this.appMinVersion = appMinVersion;
        this.artistEnabled = artistEnabled;
        // Only the configurations object is checked; appMinVersion is stored as given, including
        // null.
        if (artistConfigurations == null) {
            throw new NullPointerException("Null artistConfigurations");
        }
        this.artistConfigurations = artistConfigurations;
    }

    @Nullable
    @Override
    public PreregistrationData.AppMinVersion appMinVersion() {
        return appMinVersion;
    }

    @Override
    public boolean artistEnabled() {
        return artistEnabled;
    }

    @Override
    public PreregistrationData.ArtistConfigurations artistConfigurations() {
        return artistConfigurations;
    }

    @Override
    public String toString() {
        return "PreregistrationData{"
                + "appMinVersion=" + appMinVersion + ", "
                + "artistEnabled=" + artistEnabled + ", "
                + "artistConfigurations=" + artistConfigurations
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PreregistrationData) {
            PreregistrationData that = (PreregistrationData) o;
            // appMinVersion uses a null-aware comparison because it is optional.
            // artistConfigurations is dereferenced directly because the constructor refused null.
            return (this.appMinVersion == null ? that.appMinVersion() == null : this.appMinVersion.equals(that.appMinVersion()))
                    && (this.artistEnabled == that.artistEnabled())
                    && (this.artistConfigurations.equals(that.artistConfigurations()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= (appMinVersion == null) ? 0 : appMinVersion.hashCode();
        h$ *= 1000003;
        // true contributes 1231 and false contributes 1237, the same constants Boolean.hashCode
        // uses.
        h$ ^= artistEnabled ? 1231 : 1237;
        h$ *= 1000003;
        h$ ^= artistConfigurations.hashCode();
        return h$;
    }

    static final class Builder extends PreregistrationData.Builder {
        private PreregistrationData.AppMinVersion appMinVersion;
        /**
         * Boxed so that build() can see that artistEnabled was never assigned.
         */
        private Boolean artistEnabled;
        private PreregistrationData.ArtistConfigurations artistConfigurations;
        Builder() {
        }

        Builder(PreregistrationData source) {
            this.appMinVersion = source.appMinVersion();
            this.artistEnabled = source.artistEnabled();
            this.artistConfigurations = source.artistConfigurations();
        }

        @Override
        public PreregistrationData.Builder appMinVersion(@Nullable PreregistrationData.AppMinVersion appMinVersion) {
            this.appMinVersion = appMinVersion;
            return this;
        }

        @Override
        public PreregistrationData.Builder artistEnabled(boolean artistEnabled) {
            this.artistEnabled = artistEnabled;
            return this;
        }

        @Override
        public PreregistrationData.Builder artistConfigurations(PreregistrationData.ArtistConfigurations artistConfigurations) {
            this.artistConfigurations = artistConfigurations;
            return this;
        }

        @Override
        public PreregistrationData build() {
            // appMinVersion is left out of this check because it is optional. A builder with
            // nothing set reports "Missing required properties: artistEnabled
            // artistConfigurations".
            String missing = "";
            if (this.artistEnabled == null) {
                missing += " artistEnabled";
            }
            if (this.artistConfigurations == null) {
                missing += " artistConfigurations";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_PreregistrationData(
                    this.appMinVersion,
                    this.artistEnabled,
                    this.artistConfigurations);
        }
    }
}
