/*
 * Jackson fills these fields from a redemption JSON object by their snake_case keys: source name,
 * nested images, status and e-mail address. Unknown keys are skipped, and a key that is absent
 * leaves its field null.
 */
package com.obrenor.app.model.redemption;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * The redemption part of a redemption offer, bound from JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RedemptionInfo implements Serializable {


	@JsonProperty("source_name")
	private String sourceName;

	/**
	 * Bound from the nested "images" object, whose own "image_normal" key fills RedemptionImages.
	 */
	@JsonProperty("images")
	private RedemptionImages redemptionImages;

	@JsonProperty("redemption_status")
	private String redemtionStatus;

	@JsonProperty("email_address")
	private String emailAddress;

	public String getRedemtionStatus() {
		return redemtionStatus;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public String getSourceName() {
		return sourceName;
	}

	public RedemptionImages getRedemptionImages() {
		return redemptionImages;
	}
}
