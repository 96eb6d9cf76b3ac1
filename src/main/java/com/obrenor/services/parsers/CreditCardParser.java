/*
 * Maps one saved-payment JSON object onto a PaymentMethod with an attached PaymentCard and, when
 * "billing_address" is an object, an Address. Missing strings come through org.json's opt
 * accessors as empty strings and missing numbers as 0, so only the two required flags read at the
 * end can fail the parse.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.Address;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentMethod;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CreditCardParser extends DefaultJSONParser<PaymentMethod> {
	private static Logger logger = LoggerFactory.getLogger(CreditCardParser.class);

	@Override
	protected PaymentMethod parse(JSONObject jsonObject) throws ParseException {
		PaymentMethod paymentMethod = new PaymentMethod();
		try {
			paymentMethod.setId(jsonObject.optString("id"));
			
			PaymentCard creditCard = new PaymentCard();
			creditCard.setIssuer(jsonObject.optString("type"));
			creditCard.setBrand(jsonObject.optString("description"));
			creditCard.setLast4Digits(jsonObject.optString("last_digits"));
			creditCard.setExpirationMonth(jsonObject.optInt("expire_month"));
			creditCard.setExpirationYear(jsonObject.optInt("expire_year"));
			paymentMethod.setPaymentCard(creditCard);

			paymentMethod.setFirstName(jsonObject.optString("first_name"));
			paymentMethod.setLastName(jsonObject.optString("last_name"));
			
			// Without this object the PaymentMethod gets no Address at all, not an empty one.
			JSONObject billingAddress = jsonObject.optJSONObject("billing_address");
			Address address = new Address();
			if(billingAddress != null) {
				address.setStreetLine1(billingAddress.optString("line1"));
				address.setCity(billingAddress.optString("city"));
				
				JSONObject region = billingAddress.optJSONObject("region");
				if(region != null)
					address.setRegion(region.optString("abbrev"));
				
				address.setPostCode(billingAddress.optString("postal_code"));
				
				// Region and country are nested objects and each is read only when present, so a
				// missing country leaves both country fields unset.
				JSONObject country = billingAddress.optJSONObject("country");
				if(country != null) {
					address.setCountryId(country.optInt("id"));
					address.setCountry(country.optString("abbrev"));
				}
				
				paymentMethod.setAddress(address);
			}
			
			JSONObject phone = jsonObject.optJSONObject("phone");
			if(phone != null)
				paymentMethod.setHomePhone(phone.optString("number"));
			/*
			 * is_clawback - Identifies whether the card is vulnerable to clawbacks (true/false).
			 */
			creditCard.setClawback(jsonObject.getBoolean("is_clawback"));
			/*
			 * is_cvv_validated - Identifies whether CVV has been validated (true/false).
			 */
			creditCard.setCinValidated(jsonObject.getBoolean("is_cvv_validated"));
		} catch (JSONException e) {
			// getBoolean throws when is_clawback or is_cvv_validated is absent or not a boolean,
			// so the partly filled PaymentMethod is dropped and the message is prefixed with this
			// class's simple name.
			throw new ParseException(getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());
		}
		
		return paymentMethod;
	}

}
