package com.dranotix.voltron.datamodel;

/**
 * One Spotify artist; only the name is kept.
 */
public abstract class ArtistData {

    public abstract String name();

    public static Builder builder() {
        return new $AutoValue_ArtistData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder name(String name);

        public abstract ArtistData build();
    }
}
