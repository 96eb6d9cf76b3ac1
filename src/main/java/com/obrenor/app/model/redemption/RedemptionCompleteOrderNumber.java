package com.obrenor.app.model.redemption;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import java.io.Serializable;

/**
 * The order number of a completed redemption, bound from JSON.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RedemptionCompleteOrderNumber implements Serializable {


	@JsonProperty("order_number")
	private String orderNumber;

	public String getOrderNumber() {
		return orderNumber;
	}
}
