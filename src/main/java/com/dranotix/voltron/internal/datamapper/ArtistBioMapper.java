/*
 * Turns an artist-bio response into ArtistBioData. mapResponse unwraps the Retrofit body, and
 * mapSerializeResponse copies the id and both biography texts, trimmed, into a builder; a null
 * body gives an object built with nothing set.
 */
package com.dranotix.voltron.internal.datamapper;

import android.text.TextUtils;

import com.dranotix.voltron.datamodel.ArtistBioData;
import com.dranotix.voltron.internal.DataMapper;
import com.dranotix.voltron.internal.response.ArtistBioResponse;

import retrofit2.Response;

public class ArtistBioMapper extends DataMapper<Response<ArtistBioResponse>, ArtistBioData> {

    @Override
    public ArtistBioData mapResponse(Response<ArtistBioResponse> response) {
        return mapSerializeResponse(response.body());
    }

    public ArtistBioData mapSerializeResponse(ArtistBioResponse response) {
        ArtistBioData.Builder batBuilder = ArtistBioData.builder();

        if (response == null) return batBuilder.build();

        batBuilder.id(response.artist.id)
                  .shortBiography(emptyOrTrimmed(response.artist.shortBiography))
                  .biography(emptyOrTrimmed(response.artist.biography));

        return batBuilder.build();
    }

    /**
     * Null and empty strings pass through unchanged, and anything else loses leading and trailing
     * whitespace, so "  Bio \n" becomes "Bio".
     */
    private String emptyOrTrimmed(String toTrim) {
        if (!TextUtils.isEmpty(toTrim)) toTrim = toTrim.trim();
        return toTrim;
    }
}
