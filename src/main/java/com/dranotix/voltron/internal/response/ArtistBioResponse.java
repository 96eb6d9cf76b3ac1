/*
 * Gson model for an artist biography payload; the short biography is read from the snake_case key
 * "short_biography".
 */
package com.dranotix.voltron.internal.response;

import com.google.gson.annotations.SerializedName;

public class ArtistBioResponse {

    public ArtistBio artist;

    public static class ArtistBio {
        public String biography;
        public long id;
        @SerializedName("short_biography")
        public String shortBiography;
    }
}
