/*
 * Builds an ArtistBio from the "artist" object, storing the integer id as text together with a
 * biography string.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.ArtistBio;
import com.dranotix.common.TmUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ArtistBioParser extends DefaultJSONParser<ArtistBio> {

	@Override
	protected ArtistBio parse(JSONObject json) throws ParseException {
		try {
			ArtistBio artistBio = new ArtistBio();

			JSONObject artist = json.getJSONObject("artist");
			artistBio.setId( Integer.toString( artist.getInt("id") ) );
			String bio = "";
            if (artist.has("biography")) {
                bio = artist.getString("biography");
            }
            // The full "biography" is preferred; when it is absent or empty, "short_biography" is
            // used, and failing that an empty string.
            if (TmUtil.isEmpty(bio)) {
                bio = artist.optString("short_biography", "");
            }
            artistBio.setBio(bio);

			return artistBio;
		} catch (JSONException e) {
			e.printStackTrace();
			// A missing "artist" object or a non-integer "id" surfaces here and is rethrown as
			// ParseException prefixed with the class name.
			throw new ParseException(this.getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());
		}
	}

}
