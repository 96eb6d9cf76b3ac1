/*
 * Branding for one event, keyed by the event's TAP id: top and bottom banner image URLs, a terms
 * title and description, and a brand colour. The colour is kept as separate red, green and blue
 * ints, which getColor packs into one ARGB value.
 */
package com.obrenor.app.model;

import java.io.Serializable;

/**
 * Event branding from the app server: banner images, terms and the brand colour as RGB parts.
 */
public class BrandingDetail implements Serializable {

	private String eventTapId;
	private String bannerTopImgUrl;
	private String bannerBottomImgUrl;
	private String termsTitle;
	private String termsDescription;
	/**
	 * Each channel is expected in 0 to 255, but getColor keeps only its low 8 bits, so 256 acts as
	 * 0 and -1 as 255.
	 */
	private int red;
	private int green;
	private int blue;

	public String getEventTapId() {
		return eventTapId;
	}

	public void setEventTapId(String eventTapId) {
		this.eventTapId = eventTapId;
	}

	public String getBannerTopImgUrl() {
		return bannerTopImgUrl;
	}

	public void setBannerTopImgUrl(String bannerTopImgUrl) {
		this.bannerTopImgUrl = bannerTopImgUrl;
	}

	public String getBannerBottomImgUrl() {
		return bannerBottomImgUrl;
	}

	public void setBannerBottomImgUrl(String bannerBottomImgUrl) {
		this.bannerBottomImgUrl = bannerBottomImgUrl;
	}

	public String getTermsTitle() {
		return termsTitle;
	}

	public void setTermsTitle(String termsTitle) {
		this.termsTitle = termsTitle;
	}

	public String getTermsDescription() {
		return termsDescription;
	}

	public void setTermsDescription(String termsDescription) {
		this.termsDescription = termsDescription;
	}

	public int getRed() {
		return red;
	}

	public void setRed(int red) {
		this.red = red;
	}

	public int getGreen() {
		return green;
	}

	public void setGreen(int green) {
		this.green = green;
	}

	public int getBlue() {
		return blue;
	}

	public void setBlue(int blue) {
		this.blue = blue;
	}

	/** The brand colour as an opaque ARGB int. */
	public int getColor() {
		// For example, red 18, green 52 and blue 86 give 0xFF123456. The 0xFF000000 alpha byte
		// makes the colour fully opaque, and it also makes the int negative.
		return 0xFF000000 | ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF);
	}
}
