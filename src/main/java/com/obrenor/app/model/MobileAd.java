package com.obrenor.app.model;

import java.io.Serializable;

/**
 * An ad shown over a screen: the screen it targets, its image, where it sits, how long it stays
 * and the web page it opens.
 */
public class MobileAd implements Serializable {

	private String target;
	private String imageURL;
	private String webViewURL;
	private String webViewTitle;
	private int duration;
	private boolean viewed;

	public String getTarget() {
		return target;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getWebViewURL() {
		return webViewURL;
	}

	public String getWebViewTitle() {
		return webViewTitle;
	}

	public int getDuration() {
		return duration;
	}

	public boolean isViewed() {
		return viewed;
	}

	public void setViewed(boolean viewed) {
		this.viewed = viewed;
	}

	/** The screens an ad can target; the constant's name is the ad's target. */
	public enum DisplayKey {
		ArtistDetails, ArtistList, SetList, VenueDetails
	}

	/** Where the ad sits along the bottom of the screen. */
	public enum Alignment {
		LEFT, CENTER, RIGHT
	}

	private Alignment alignment = Alignment.CENTER;

	public Alignment getAlignment() {
		return alignment;
	}

	@Override
	public String toString() {
		return "<target=" + target + ", imageURL=" + imageURL + ", webViewURL=" + webViewURL + ", viewed=" + viewed + ">";
	}
}
