package com.obrenor.app.model.redemption;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * Images of a redemption offer, bound from JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RedemptionImages implements Serializable {


	@JsonProperty("image_normal")
	private Image imageNormal;

	public Image getImageNormal() {
		return imageNormal;
	}

	/**
	 * One image of the offer, e.g. {"image_normal":{"url":"..."}}.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class Image implements Serializable {

		@JsonProperty("url")
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
