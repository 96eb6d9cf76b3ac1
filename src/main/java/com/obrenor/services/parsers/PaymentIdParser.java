/*
 * Reads the id of the "billing_method" object into a new PaymentMethod. A missing billing_method
 * throws ParseException, while a missing id leaves the id as an empty string.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.PaymentMethod;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentIdParser extends DefaultJSONParser<PaymentMethod>
{

	@Override
	protected PaymentMethod parse(JSONObject json) throws ParseException
	{
		// {"billing_method":{"id":"..."}}
		PaymentMethod pm = new PaymentMethod();
		try
		{
			JSONObject billJson = json.getJSONObject("billing_method");
			pm.setId(billJson.optString("id"));
		}
		catch(JSONException e)
		{
			throw new ParseException(this.getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());
		}
		return pm;
	}

}
