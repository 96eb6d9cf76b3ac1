/*
 * Builds a redemption info root from a JSON object with "cart" and "redemption" members. The
 * stream is read once into a tree. The cart subtree is re-serialized and parsed by CartParser as
 * an org.json object, and the redemption subtree is bound to its own model. The whole tree is also
 * bound to the root, and both parts are then set on it.
 */
package com.obrenor.services.parsers.redemption;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obrenor.app.model.Cart;
import com.obrenor.app.model.redemption.RedemptionInfo;
import com.obrenor.app.model.redemption.RedemptionInfoRoot;
import com.obrenor.services.parsers.CartParser;
import com.obrenor.services.parsers.JacksonByteParser;
import com.obrenor.services.parsers.ParseException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class RedemptionInfoParser extends JacksonByteParser {

    @Override
    public Object parse(JsonParser jp) throws ParseException, IOException
    {
        // Starts non-null; a failure during parsing is rethrown to the caller as an IOException.
        RedemptionInfoRoot redemptionInfoRestModel = new RedemptionInfoRoot();
        try
        {
            ObjectMapper mapper = new ObjectMapper();
            JsonNode jsonRoot = mapper.readValue(jp, JsonNode.class);

            // If "cart" is absent, get returns null and toString throws a NullPointerException,
            // which the catch wraps in an IOException.
            JSONObject jSonCart = new JSONObject(jsonRoot.get("cart").toString());

            CartParser cParser = new CartParser();
            Cart c = cParser.parseCartJsonObject(jSonCart);

            RedemptionInfo redemptionInfo = mapper.readValue(jsonRoot.get("redemption").toString(),
                    RedemptionInfo.class);
            redemptionInfoRestModel = mapper.readValue(jsonRoot.toString(), RedemptionInfoRoot.class);
            // These setters run after the root binding, so the separately parsed cart and
            // redemption replace any values the root binding put there.
            redemptionInfoRestModel.setCart(c);
            redemptionInfoRestModel.setRedemptionInfo(redemptionInfo);

        } catch (IOException | JSONException | NullPointerException e)
        {
            e.printStackTrace();
            throw new IOException(e);
        }
        return redemptionInfoRestModel;
    }
}
