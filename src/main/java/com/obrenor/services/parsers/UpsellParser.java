/*
 * Reads the "upsells" array of a response into a list of UpsellCartItem. parse walks the array and
 * hands each element to parseUpsell. parseUpsell copies the id, type, description texts, quantity
 * rules and grand-total price. A missing "upsells" array fails the whole parse with a
 * ParseException.
 */
package com.obrenor.services.parsers;

import com.obrenor.app.model.Price;
import com.obrenor.app.model.TicketType;
import com.obrenor.app.model.UpsellCartItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpsellParser extends DefaultJSONParser<List<UpsellCartItem>>
{	
    @Override
    protected List<UpsellCartItem> parse(final JSONObject j) throws ParseException
    {
         List<UpsellCartItem> u = new ArrayList<UpsellCartItem>();
	    JSONArray cart_array;
	    
        try 
        {
            cart_array = j.getJSONArray("upsells");
            for(int i = 0; i < cart_array.length(); i++){
                JSONObject upsell = cart_array.optJSONObject(i);         
                // Elements that are not objects come back null from optJSONObject, parseUpsell
                // returns null for them, and the check below drops them.
                UpsellCartItem upsell_item = parseUpsell(upsell);
                if ( upsell_item != null )
                    u.add(upsell_item);
            }
        }
        catch (JSONException e) 
        {
            e.printStackTrace();
            // Only the JSONException message is carried into the ParseException. The cause is not
            // attached, so its stack appears only in the printed trace above.
            throw new ParseException(getClass().getSimpleName() + ".parse(JSONObject) "+e.getMessage()); 

        }

        return u;
    }

    
	/**
	 * Public and static so a single upsell object can be mapped outside parse. It returns null for
	 * a null input.
	 */
	public static UpsellCartItem parseUpsell(JSONObject upsell) throws JSONException
	{
        if( upsell == null )
            return null;
        
	    UpsellCartItem upsell_item = new UpsellCartItem();

	    upsell_item.setId(upsell.optString("id"));
	    
	    String tem = upsell.optString("type");
	    // optString returns "" rather than null for a missing key, so valueOfRaw also receives ""
	    // when "type" is absent.
	    if ( tem != null )
	        upsell_item.setType(TicketType.valueOfRaw(tem));
	    
	    JSONObject desc = upsell.optJSONObject("description");
	    if ( desc != null )
	    {
	        upsell_item.setTitle(desc.optString("upsell"));
	        upsell_item.setSummary(desc.optString("short"));
	        upsell_item.setDetail(desc.optString("long"));
	    }	    
	    
	    JSONObject quants = upsell.optJSONObject("quantities");
	    if ( quants != null )
	    {
	    	// optInt gives 0 for absent keys, so any quantity rule missing from "quantities" is
	    	// stored as 0.
	    	upsell_item.setMaxQuantity(quants.optInt("limit"));
	        upsell_item.setExactQuantity(quants.optInt("exact"));
	        upsell_item.setQuantityMultiple(quants.optInt("multiple"));
	        upsell_item.setMinQuantity(quants.optInt("minimum"));
	    }	    
	    
	    JSONObject tots = upsell.optJSONObject("totals");
	    if ( tots != null )
	    {
	    	// TODO: Should this be parsed into totals object?
	        Price price = new Price();
	        // Only "grand" and "currency_code" are read from totals. A missing grand becomes NaN,
	        // and a missing currency becomes "".
	        price.setAmount(tots.optDouble("grand"));
	        price.setCurrency(tots.optString("currency_code"));
	        upsell_item.setPrice(price);
	    }	    

	    return upsell_item;
	}
}
