/*
 * Turns an artist video response into a list of Video objects. The artist's name and tap id are
 * read once from the top level and copied into a fresh Artist for every video. A missing top-level
 * key, or a missing "title", "url" or "thumb" in any entry, raises ParseException, and no partial
 * list is returned.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.Artist;
import com.obrenor.app.model.Video;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parses a Artist Video JSON response into a List of Video
 *
 */
public class ArtistVideoListParser extends DefaultJSONParser<List<Video>> {

	private static Logger logger = LoggerFactory.getLogger(ArtistVideoListParser.class);

	@Override
	protected List<Video> parse(JSONObject jsonObject) throws ParseException {

		List<Video> videos = new ArrayList<Video>();

		try {

			// Both artist fields are read before the array, so their absence fails the parse
			// before any video is built.
			String tapArtistName = jsonObject.getString("tap_artist_name");
			String tapArtistId = jsonObject.getString("tap_artist_id");

			JSONArray videoResultsArray = jsonObject.getJSONArray("videos");
			//iterate the array
			for (int i = 0; i < videoResultsArray.length(); i++) {
				//get an object from the array
				JSONObject videoJsonObject = videoResultsArray.getJSONObject(i);

				Video video = parseVideo(videoJsonObject, tapArtistId, tapArtistName);
				videos.add(video);
			}

		} catch (JSONException e) {
			throw new ParseException(this.getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());
		}

		// An empty "videos" array gives an empty list.
		return videos;
	}

	private static Video parseVideo(JSONObject videoJsonObject, String tapId, String artistName) throws JSONException, ParseException {


		Video video = new Video();

		// A separate Artist per video means no two videos share one artist instance.
		Artist artist = new Artist();
		artist.setArtistName(artistName);
		artist.setTapId(tapId);

		video.setArtist(artist);
		video.setVideoName(videoJsonObject.getString("title"));
		video.setVideoUrl(videoJsonObject.getString("url"));
		video.setVideoImage(videoJsonObject.getString("thumb"));

		return video;
	}


}
