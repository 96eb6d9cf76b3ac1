/*
 * The package of the app's domain model classes.
 */
package com.obrenor.app.model;

import java.io.Serializable;

/**
 * A serializable media entry that extends the base entity with a name, a URL, an image URL and the
 * artist it belongs to.
 */
public class Video extends AbstractEntity implements Serializable {

	private String videoName;
	private String videoUrl;
	private Artist artist;

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public Artist getArtist() {
		return artist;
	}

	public void setArtist(Artist artist) {
		this.artist = artist;
	}

	private String videoImage;

	public void setVideoImage(String videoImage) {
		this.videoImage = videoImage;
	}

	/**
	 * Returns what setVideoImage stored. The getter and setter have different names but share the
	 * videoImage field.
	 */
	public String getVideoImageURL() {
		return videoImage;
	}
}
