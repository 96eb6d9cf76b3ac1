package com.obrenor.app.model.pwProtectedOffer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import java.io.Serializable;

/**
 * The answer to a password-protected offer check, bound from JSON; callers only need to know it
 * arrived.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ValidatePWProtectedOfferResponse implements Serializable {


}
