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
	private String imageNormal;

	public String getImageNormal() {
		return imageNormal;
	}
}
