package com.obrenor.app.model.pwProtectedOffer;

public class ValidatePWProtectedOfferResponse {
}
