package com.obrenor.services.parsers;

import com.obrenor.services.requests.AbstractHttpRequest;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Return true if the event is eligible for resale.  False otherwise.
 */
public class ResaleEligibilityParser extends DefaultJSONParser<Boolean> {

	private static Logger logger = LoggerFactory.getLogger(ResaleEligibilityParser.class);
	
	@Override
	protected Boolean parse(JSONObject json) throws ParseException {
		//Check for eligibilities array, if no array return false
		//Iterate through eligibilities, if any have the purchase_allowed_status == 'ELIGIBLE' then the 
		//     event is eligible, output boolean
		//     else event is not eligible
		JSONArray eligibilities = json.optJSONArray("eligibilities");
		// A missing, non-array or empty "eligibilities" means not eligible.
		if (eligibilities == null || eligibilities.length() < 1) {
			return false; //FALSE Response
		}
		
		//Check the status and bail out if we find at least 1 eligible
		boolean eligible = false;
		for (int x = 0; x < eligibilities.length(); x++) {
			
			// Entries that are not objects are passed over.
			JSONObject next = eligibilities.optJSONObject(x);
			if (next !=  null) {
				String statusStr = next.optString("purchase_allowed_status");
				// The match ignores case, so "eligible" counts too. One match is enough.
				if (statusStr != null && statusStr.equalsIgnoreCase("ELIGIBLE")) {
					eligible = true;
					break;
				}
			}
		}
		return eligible;
	}

	public Boolean parse(InputStream stream) throws ParseException, IOException {
		// 5 * 1024 = 5120 bytes.
		final byte[] rawData = AbstractHttpRequest.readBytes(stream, 5 * 1024); // 5 kbyte
		return parse(rawData);
	}
}
