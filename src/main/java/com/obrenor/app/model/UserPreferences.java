package com.obrenor.app.model;

import java.io.Serializable;
import java.util.List;

/**
 * A serializable holder of one user's notification switches, location settings (post code,
 * country, radius, market, auto-location) and favourite artists, venues and events. Values are
 * stored exactly as set. The lists are kept by reference, so later changes made to a list passed
 * in show through this object.
 */
public class UserPreferences implements Serializable {

	/**
	 * The notification, location and similar-artist flags are false until set.
	 */
	private boolean notifyAnnouncement;
	private boolean notifyLastMinute;
	private boolean notifyLiveRecording;
	private boolean autoLocation;
	private boolean includeSimilar;
	private String postCode;
	/**
	 * countryId, radius and marketId are 0 until set.
	 */
	private int countryId;
	private int radius;
	private int marketId;
	/**
	 * Null until set, so getFavoriteArtists and getFavoriteVenues return null rather than an empty
	 * list in that case.
	 */
	private List<Artist> favoriteArtists;
	private List<Venue> favoriteVenues;
	private List<Event> favoriteEvents;

	public void setNotifyAnnouncement(boolean notifyAnnouncement) {
		this.notifyAnnouncement = notifyAnnouncement;
	}

	public void setNotifyLastMinute(boolean notifyLastMinute) {
		this.notifyLastMinute = notifyLastMinute;
	}

	public void setNotifyLiveRecording(boolean notifyLiveRecording) {
		this.notifyLiveRecording = notifyLiveRecording;
	}

	public void setAutoLocation(boolean autoLocation) {
		this.autoLocation = autoLocation;
	}

	public void setIncludeSimilar(boolean includeSimilar) {
		this.includeSimilar = includeSimilar;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public int getRadius() {
		return radius;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public int getMarketId() {
		return marketId;
	}

	public void setMarketId(int marketId) {
		this.marketId = marketId;
	}

	public List<Artist> getFavoriteArtists() {
		return favoriteArtists;
	}

	public void setFavoriteArtists(List<Artist> favoriteArtists) {
		this.favoriteArtists = favoriteArtists;
	}

	public List<Venue> getFavoriteVenues() {
		return favoriteVenues;
	}

	public void setFavoriteVenues(List<Venue> favoriteVenues) {
		this.favoriteVenues = favoriteVenues;
	}

	public void setFavoriteEvents(List<Event> favoriteEvents) {
		this.favoriteEvents = favoriteEvents;
	}
}
