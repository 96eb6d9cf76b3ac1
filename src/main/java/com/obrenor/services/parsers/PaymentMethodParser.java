/*
 * Converts the "payments" array of a response into a list of PaymentMethod objects, one per entry
 * and in the same order, via parsePaymentMethod. Any JSONException, such as a missing array, field
 * or non-object entry, becomes a ParseException, and no partial list is returned.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.PaymentType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentMethodParser extends DefaultJSONParser<List<PaymentMethod>>
{

	@Override
	protected List<PaymentMethod> parse(JSONObject json) throws ParseException
	{
		List<PaymentMethod> results = new ArrayList<PaymentMethod>();
		try
		{
			JSONArray paymentsJson = json.getJSONArray("payments");
			for(int i=0; i<paymentsJson.length(); i++)
			{
				JSONObject currPayment = paymentsJson.getJSONObject(i);
				PaymentMethod pm = parsePaymentMethod(currPayment);
				results.add(pm);
			}

		}
		catch(JSONException e)
		{
			throw new ParseException(this.getClass().getSimpleName() + ".parse(JSONObject) " + e.getMessage());
		}
		
		return results;
	}

	/**
	 * Each payment needs a "type" string and a "card" object. "name" and the card's "issuer"
	 * default to "unknown" when absent, and the name is stored as the card brand.
	 */
	private PaymentMethod parsePaymentMethod(JSONObject json) throws JSONException
	{
		PaymentMethod pm = new PaymentMethod();
		
		String type = json.getString("type");
		PaymentType pType = PaymentType.getValue(type);
		pm.setType(pType);

		PaymentCard pCard = new PaymentCard();
		String description = json.optString("name", "unknown");
		pCard.setBrand(description);
		
		JSONObject details = json.getJSONObject("card");
		pCard.setIssuer(details.optString("issuer", "unknown"));
		
		pm.setPaymentCard(pCard);
		
		return pm;
	}
}
