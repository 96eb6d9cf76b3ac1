/*
 * Builds a Totals value from a price-totals JSON object in one of two ways: by stepping through
 * tokens of a Jackson stream, or by reading an org.json object. Both versions map the same eight
 * keys (delivery, fee, upsell, currency_code, grand, tax, unpaid, merchandise) onto the same
 * Totals setters.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.Totals;

import java.io.IOException;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TotalParserHelper
{
	private static Logger logger = LoggerFactory.getLogger(TotalParserHelper.class);

	/**
	 * The parser must sit on the START_OBJECT of the totals object, because the first nextToken is
	 * expected to land on a field name. The loop returns once it meets the matching END_OBJECT,
	 * leaving the parser on that token.
	 */
	public static Totals parseTotals(final JsonParser p) throws IOException
	 {
	    		        						
		Totals totals = new Totals();
		   
		while(p.nextToken() != JsonToken.END_OBJECT)
		{
		            		    
		    String fieldname = p.getCurrentName();
		    // Moves from the FIELD_NAME token onto its value, so getDoubleValue or getText below
		    // read the value and not the key.
		    p.nextToken();
		    
		    if("delivery".equals(fieldname)) 
		    {
		        totals.setDeliveryCharges(p.getDoubleValue());		    
		    }
		    else if("fee".equals(fieldname))
	        {
		        totals.setFees(p.getDoubleValue());		    		        	
	        }
		    else if("upsell".equals(fieldname))
	        {
		        totals.setUpsell(p.getDoubleValue());		    		        	
	        }		    
		    else if("currency_code".equals(fieldname))
		    {
		    	totals.setCurrencyCode(p.getText());
	        }
		    else if("grand".equals(fieldname))
	        {
		        totals.setGrandTotal(p.getDoubleValue());		    		        	
	        }
		    else if("tax".equals(fieldname))
		    {
		        totals.setTaxes(p.getDoubleValue());		    		        	
		    }
		    else if("unpaid".equals(fieldname))
		    {
		        totals.setUnpaid(p.getDoubleValue());		    		        	
		    }
		    else if("merchandise".equals(fieldname))
		    {
		        totals.setMerchandise(p.getDoubleValue());		    		        	
		    }		    
		    else
		    {
		        // For an unknown key whose value is an object or array, skipChildren jumps past
		        // it, so its inner END_OBJECT cannot end the loop early. For a scalar value it
		        // does nothing.
		        p.skipChildren();
		    }
		    
		}//while
		
		return totals;
    }
	
	public static Totals parseTotals(JSONObject j) throws ParseException
	{		
		Totals totals = new Totals();
		
		
		// optDouble gives NaN for a missing or non-numeric key, so absent amounts become NaN, not
		// 0. Likewise optString gives "" for a missing currency_code.
		totals.setDeliveryCharges( j.optDouble("delivery") );
		totals.setFees( j.optDouble("fee") );
		totals.setUpsell( j.optDouble("upsell") );
		
		totals.setCurrencyCode( j.optString("currency_code") );
		
		totals.setGrandTotal( j.optDouble("grand") );
		totals.setTaxes( j.optDouble("tax") );
		totals.setUnpaid( j.optDouble("unpaid") );
		totals.setMerchandise( j.optDouble("merchandise") );
		
		
		
		return totals;
	}	

}
