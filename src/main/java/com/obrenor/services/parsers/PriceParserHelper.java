/*
 * Static helpers that read prices, with Jackson streaming variants for a list of ticket prices, a
 * single ticket price and a plain price, and an org.json variant for a price nested under
 * "amount". The streaming methods expect the parser on the value's start token and leave it on its
 * end token.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.Price;
import com.obrenor.app.model.TicketPrice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PriceParserHelper {
    private static Logger logger = LoggerFactory.getLogger(PriceParserHelper.class);


    /**
     * Expects the parser on the START_ARRAY; the first advance lands on the first element or, for
     * an empty array, directly on END_ARRAY, giving an empty list.
     */
    public static List<TicketPrice> parseTicketPrices(JsonParser parser) throws ParseException, IOException {

        List<TicketPrice> ticketPrices = new ArrayList<TicketPrice>();
        parser.nextToken();

        // This loop tests the current token and advances at the bottom, so each iteration starts
        // on an element's START_OBJECT.
        while (parser.getCurrentToken() != JsonToken.END_ARRAY) {
            TicketPrice ticketPrice = parseTicketPrice(parser);
            ticketPrices.add(ticketPrice);
            parser.nextToken();
        }

        return ticketPrices;
    }


    public static TicketPrice parseTicketPrice(JsonParser parser) throws ParseException, IOException {

        TicketPrice ticketPrice = new TicketPrice();

        while (parser.nextToken() != JsonToken.END_OBJECT) {

            String name = parser.getCurrentName();
            parser.nextToken();

            if ("id".equals(name)) {
                ticketPrice.setId(parser.getText());

            } else if ("amount".equals(name)) {
                // getDoubleValue needs a numeric token; a quoted amount throws.
                ticketPrice.setAmount(parser.getDoubleValue());

            } else if ("areas".equals(name)) {
                // Area parsing is delegated, and the helper must leave the parser on the end of
                // the "areas" value.
                ticketPrice.setAreas(AreaParserHelper.parseAreasList(parser));

            } else if ("display_amount".equals(name)) {
                ticketPrice.setDisplayedAmount(parser.getDoubleValue());
            } else {
                parser.skipChildren();
            }
        }
        return ticketPrice;
    }


    public static Price parsePrice(JsonParser parser) throws IOException {

        Price price = new Price();
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            String name = parser.getCurrentName();
            parser.nextToken();

            // Both currency keys write the same field, so if both are present, the later one in
            // the JSON wins.
            if ("amount".equals(name)) {
                price.setAmount(parser.getDoubleValue());

            } else if ("currency_code".equals(name)) {
                price.setCurrency(parser.getText());

            } else if ("currency".equals(name)) {
                price.setCurrency(parser.getText());

            } else {
                parser.skipChildren();
            }
        }
        return price;
    }


    /**
     * Reads a price wrapped one level down, e.g. {"amount":{"amount":12.5,"currency":"USD"}} gives
     * 12.5 USD; returns null when "amount" is missing or not an object.
     */
    public static Price parsePrice(JSONObject data) throws JSONException {


        Price price = new Price();


        JSONObject amount = data.optJSONObject("amount");
        if (amount == null) {
            return null;
        }

        // A missing or non-numeric inner amount becomes 0.0.
        double priceAmount = amount.optDouble("amount", 0.0);

        String currency = null;
        // "currency" is preferred over "currency_code" when both exist; with neither, the currency
        // stays null.
        if (amount.has("currency")) {
            currency = amount.getString("currency");

        } else if (amount.has("currency_code")) {
            currency = amount.getString("currency_code");
        }

        price.setAmount(priceAmount);
        price.setCurrency(currency);

        return price;
    }


}
