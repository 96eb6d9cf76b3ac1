/*
 * Caches one market's downloaded content: its name, the artist, venue and event adapter lists, the
 * featured events, and download bookkeeping in a flag, a download time and a file timestamp. Of
 * these, only the name and the artist and venue lists can be read back here; the others can only
 * be set.
 */
package com.obrenor.app.model;

import com.obrenor.app.model.ui.AdapterListArtist;
import com.obrenor.app.model.ui.AdapterListEvent;
import com.obrenor.app.model.ui.AdapterListVenue;
import java.io.Serializable;
import java.util.List;

/**
 * A market with its downloaded lists: artists, venues, events and featured events.
 */
public class Market extends AbstractEntity implements Serializable {

	private String marketName;
	private AdapterListArtist artistList;
	private AdapterListEvent eventList;
	private List<Event> featured;
	private boolean downloaded;
	private long downloadTime;
	private long fileTimestamp;

	public String getMarketName() {
		return marketName;
	}

	public void setMarketName(String marketName) {
		this.marketName = marketName;
	}

	public AdapterListArtist getArtistList() {
		return artistList;
	}

	public void setArtistList(AdapterListArtist artistList) {
		this.artistList = artistList;
	}

	public void setEventList(AdapterListEvent eventList) {
		this.eventList = eventList;
	}

	public void setFeatured(List<Event> featured) {
		this.featured = featured;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public void setDownloadTime(long downloadTime) {
		this.downloadTime = downloadTime;
	}

	public void setFileTimestamp(long fileTimestamp) {
		this.fileTimestamp = fileTimestamp;
	}

	private AdapterListVenue venueList;

	/**
	 * The getter is named getVenuesList and the setter setVenueList, so bean tools that pair
	 * accessors by name see two separate properties.
	 */
	public AdapterListVenue getVenuesList() {
		return venueList;
	}

	public void setVenueList(AdapterListVenue venueList) {
		this.venueList = venueList;
	}
}
