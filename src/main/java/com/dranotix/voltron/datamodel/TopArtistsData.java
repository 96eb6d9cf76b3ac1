/*
 * Value object holding one page's artist list, created through builder(), which hands out a
 * $AutoValue_TopArtistsData.Builder; unlike the sibling models it is not Parcelable.
 */
package com.dranotix.voltron.datamodel;

import java.util.List;

/**
 * The artists of one Spotify top-artists page.
 */
public abstract class TopArtistsData {

    public abstract List<ArtistData> artists();

    public static Builder builder() {
        return new $AutoValue_TopArtistsData.Builder();
    }

    public abstract static class Builder {
        public abstract Builder artists(List<ArtistData> artists);

        public abstract TopArtistsData build();
    }
}
