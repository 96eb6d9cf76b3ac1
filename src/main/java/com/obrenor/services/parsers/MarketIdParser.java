package com.obrenor.services.parsers;

import com.obrenor.app.model.MarketId;

import org.json.JSONObject;

/**
 * Parses the "market" look-up: {"market":{"id":27,"name":"Auckland"}} (or the market object
 * itself). A response without a market id gives null.
 */
public class MarketIdParser extends DefaultJSONParser<MarketId> {

	@Override
	protected MarketId parse(JSONObject json) throws ParseException {
		JSONObject market = json.optJSONObject("market");
		if (market == null)
			market = json;
		String id = market.has("id") ? market.optString("id") : market.optString("market_id", null);
		if (id == null || id.length() == 0)
			return null;
		MarketId marketId = new MarketId();
		marketId.setId(id);
		marketId.setMarketName(market.has("name") ? market.optString("name") : market.optString("market_name", null));
		return marketId;
	}
}
