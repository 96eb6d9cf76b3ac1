/*
 * Turns ticket-offer JSON into Offer, CartOffer, SeatDetails, Price and Fee objects, and most
 * shapes are handled twice: once over a Jackson streaming JsonParser and once over an org.json
 * JSONObject or JSONArray. The streaming methods share one cursor protocol. The caller leaves the
 * parser on the opening token of the value, and the method reads a field name, steps to its value
 * and dispatches on the name. It returns with the parser on the matching closing token, so the
 * caller's loop can go on. Fee lists come either from an explicit charges array or from a
 * per-ticket cost breakdown, and charges win when present.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.Price;
import com.obrenor.app.model.resale.CartOffer;
import com.obrenor.app.model.resale.Fee;
import com.obrenor.app.model.resale.FeeType;
import com.obrenor.app.model.resale.Offer;
import com.obrenor.app.model.resale.SeatDetails;
import com.obrenor.app.model.resale.VenueViewDetails;
import com.dranotix.common.TmUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state: every method is static and builds a fresh result per call, so calls can be made
 * in any order.
 */
public class OfferParserHelper {

    /**
     * Expects the parser on the START_OBJECT of one offer and leaves it on that object's
     * END_OBJECT. Both "attributes" and "seat_details" feed setAttributes, so whichever comes
     * later in the stream wins.
     */
    public static Offer parseOffer(JsonParser json) throws IOException{

        Offer offer = new Offer();

        // Both stay null until their field is seen, which lets the fee choice below tell which
        // sources appeared.
        List<Fee>
            charges = null,
            costs = null;

        while (json.nextToken() != JsonToken.END_OBJECT) {
            final String field = json.getCurrentName();
            // Advance from the FIELD_NAME token to its value; every branch below starts on the
            // value token.
            json.nextToken();
            if (field != null) {
                if ("id".equals(field)) {
                    offer.setOfferId(json.getText());
                } else if ("product_id".equals(field)) {
                        // skipChildren leaves a scalar where it is and jumps past an object or
                        // array, so the product id is dropped either way.
                        json.skipChildren();
                } else if ("attributes".equals(field)) {
                    offer.setAttributes(parseAttributes(json));
                } else if ("quantity_restrictions".equals(field)) {
                    parseQuantityRestrictions(json,offer);
                } else if ("per_ticket_costs".equals(field)) {
                    costs = parseTicketCostsAsCharges(json);
                } else if ("seat_details".equals(field)) {
                    offer.setAttributes(parseAttributes(json));
                } else if ("charges".equals(field)) {
                    charges = parseFees(json);
                } else {
                    // Undefined so skip default is to move to matching END_OBJECT or END_ARRAY
                    json.skipChildren();
                }
                //Parse ticket fees. If charges are not present ticket costs are used.
                offer.setFees(TmUtil.isEmpty(charges) ? costs : charges);
            }
        }
        // Fees are reassigned after every field, so field order does not matter. The result is
        // charges unless TmUtil.isEmpty reports them empty, otherwise the per-ticket costs, which
        // stay null if neither field appeared.
        return offer;
    }



    /**
     * Writes into the given offer instead of returning a value; the parser must be on the
     * quantity_restrictions START_OBJECT.
     */
    public static void parseQuantityRestrictions(JsonParser json, Offer offer) throws IOException
    {
        while (json.nextToken() != JsonToken.END_OBJECT) {

            final String field = json.getCurrentName();
            json.nextToken();

            if ("quantity_available".equals(field)) {
                // A non-numeric scalar such as a string or null leaves the offer's quantity
                // untouched.
                if(json.getCurrentToken().isNumeric()) {
                   offer.setQuantity(json.getIntValue());
                }
             }else if ("sellable_quantities".equals(field)) {
                    offer.setSellableQuantities(parseSellableQuantities(json));
            }

            else {
                // Undefined so skip default is to move to matching END_OBJECT or END_ARRAY
                json.skipChildren();
             }
        }

    }



    /**
     * A null argument returns an empty CartOffer. Missing keys take org.json defaults: optString
     * gives an empty string, optInt gives 0 and optBoolean gives false.
     */
    public static CartOffer parseCartOffer(JSONObject json) throws IOException, JSONException {
        final CartOffer cartOffer = new CartOffer();

        if (json != null) {
            cartOffer.setOfferId(json.optString("id"));
            cartOffer.setQuantity(json.optInt("quantity_in_cart"));
            cartOffer.setExternalEventId(json.optString("external_event_id"));
            cartOffer.setDescription(json.optString("description"));
            cartOffer.setSpecificSeatsDetermined(json.optBoolean("are_specific_seats_determined"));

            JSONObject seatLocationDetails = json.optJSONObject("seat_location_details");
            if (seatLocationDetails != null ) {
                cartOffer.setAttributes(parseAttributes(seatLocationDetails));
            }

            // Parse ticket fees
            JSONObject costs = json.optJSONObject("per_ticket_costs");

            List<Fee> costsList = null;
            if (costs != null) {
                costsList = parseTicketCostsAsCharges(costs);
            }

            // Cart payloads carry charges under "per_ticket_charges", where a streamed offer uses
            // "charges".
            JSONArray charges = json.optJSONArray("per_ticket_charges");
            List<Fee> chargesList = null;
            if (charges != null) {
              chargesList = parseFees(charges);
            }

            // Both prices are optional and are set only when their object is present.
            JSONObject originalPrice = json.optJSONObject("average_original_total_value");
            if (originalPrice != null) {
                cartOffer.setOriginalPrice(parsePrice(originalPrice));
            }
            JSONObject maxPrice = json.optJSONObject("max_resale_listing_price");
            if (maxPrice != null) {
                cartOffer.setMaxResaleListingPrice(parsePrice(maxPrice));
            }

            // Same preference as parseOffer: charges unless TmUtil.isEmpty reports them empty,
            // else the costs list, which is null when per_ticket_costs is absent.
            cartOffer.setFees(TmUtil.isEmpty(chargesList) ? costsList : chargesList);
        }

        return cartOffer;
    }

    /**
     * The parser starts on START_OBJECT. Several keys alias one property: place_from, start_seat
     * and seat_start all set the start seat, the three end keys likewise, and the last alias in
     * the stream wins.
     */
    private static SeatDetails parseAttributes(final JsonParser json) throws IOException {

        final SeatDetails attributes = new SeatDetails();

        while (json.nextToken() != JsonToken.END_OBJECT) {
            final String field = json.getCurrentName();
            json.nextToken();

            if ("description".equals(field)) {
                attributes.setDescription(json.getText());
            } else if ("listings_id".equals(field)) {
                    attributes.setListingsId(json.getText());
            } else if ("place_from".equals(field) || "start_seat".equals(field) || "seat_start".equals(field)) {
                    attributes.setStartSeat(json.getText());
            } else if ("place_to".equals(field) || "end_seat".equals(field) || "seat_end".equals(field)) {
                    attributes.setEndSeat(json.getText());
            } else if ("section".equals(field)) {
                    attributes.setSection(json.getText());
            } else if ("row".equals(field)) {
                    attributes.setRow(json.getText());
            } else if ("is_ga".equals(field)) {
                    // The argument to getValueAsBoolean is the fallback for a token that cannot be
                    // read as a boolean, so GA leans to true and parking to false.
                    attributes.setGA(json.getValueAsBoolean(true));
            } else if ("is_parking".equals(field)) {
                    attributes.setParking(json.getValueAsBoolean(false));
            } else if ( "quantity_available".equals(field)) {
                    // getValueAsInt returns 0 for a value it cannot convert.
                    attributes.setQuantityAvailable(json.getValueAsInt());
            } else if ("venue_view".equals(field)) {
                    attributes.setVenueViewDetails(parseVenueViewDetails(json));
            } else {
                // Undefined so skip default is to move to matching END_OBJECT or END_ARRAY
                json.skipChildren();
            }

            // Runs after every field, not once at the end, so a placeholder written early is
            // replaced when a real section or row arrives later. For a GA seat, a missing, empty
            // or literal "null" section becomes "GA", and such a row becomes "-". For example,
            // section "null" and row "" give section "GA" and row "-".
            if(attributes.isGA()){
                String section = attributes.getSection();
                if(TmUtil.isEmpty(section) || section.equalsIgnoreCase("null"))
                    attributes.setSection("GA");

                String row = attributes.getRow();
                if(TmUtil.isEmpty(row) || row.equalsIgnoreCase("null"))
                    attributes.setRow("-");
            }
        }
        return attributes;
    }

    private static VenueViewDetails parseVenueViewDetails(final JsonParser json) throws IOException {
        final VenueViewDetails venueViewDetails = new VenueViewDetails();
        while (json.nextToken() != JsonToken.END_OBJECT) {
            final String field = json.getCurrentName();
            //get value of token
            json.nextToken();
            if ("event_id".equals(field)) {
                venueViewDetails.setEventId(json.getText());
            } else if ("status".equals(field)) {
                venueViewDetails.setStatus(json.getText());
            } else if ("place_view".equals(field)) {
                // The map keeps all place data, and row_from and row_to are also copied to typed
                // fields. The casts hold because parsePlaceView stores those entries as strings,
                // and a missing entry gives null.
                HashMap<String, Object> placeView = parsePlaceView(json);
                venueViewDetails.setPlaceView(placeView);

                //save row_from and row_to
                venueViewDetails.setRowFrom((String) placeView.get("row_from"));
                venueViewDetails.setRowTo((String) placeView.get("row_to"));
            } else {
                // Undefined so skip default is to move to matching END_OBJECT or END_ARRAY
                json.skipChildren();
            }
        }
        return venueViewDetails;
    }

    /**
     * Builds a loose map: id, section, row, seat, row_from and row_to hold strings, and images
     * holds a map from a size key to an image location.
     */
    private static HashMap<String, Object> parsePlaceView(final JsonParser json) throws IOException {
        HashMap<String, Object> placeView = new HashMap<>();
        while (json.nextToken() != JsonToken.END_OBJECT) {
            final String field = json.getCurrentName();
            //get value of token
            json.nextToken();
            if ("id".equals(field)) {
                // After stepping to the value, getCurrentName still reports "id", so the entry is
                // stored under "id".
                placeView.put(json.getCurrentName(), json.getText());
            } else if ("section".equals(field)) {
                // Walks every token of the nested object instead of pairing each name with its
                // value. getCurrentName is "name" on both the field-name token and its value, so
                // the entry is written twice and the value's text is what remains.
                while (json.nextToken() != JsonToken.END_OBJECT){
                    if("name".equals(json.getCurrentName())){
                        placeView.put("section", json.getText());
                    }
                }
            } else if ("row".equals(field)) {
                // Same token walk as for section.
                while (json.nextToken() != JsonToken.END_OBJECT){
                    if("name".equals(json.getCurrentName())){
                        placeView.put("row", json.getText());
                    }
                }
            } else if ("seat".equals(field)) {
                while (json.nextToken() != JsonToken.END_OBJECT){
                    if("name".equals(json.getCurrentName())){
                        placeView.put("seat", json.getText());
                    }
                }
                //get map urls
            } else if ("images".equals(field)) {
                // Expects an array of objects, and each object gives one entry keyed by its
                // dimensions.
                HashMap<String, String> images = new HashMap<>();
                while (json.nextToken() != JsonToken.END_ARRAY) {
                    // The key is rebuilt for each image from height, then width, in stream order.
                    // Height 300 then width 400 gives "300x400"; width first would give "x400300".
                    String key = "";
                    while (json.nextToken() != JsonToken.END_OBJECT) {

                        final String imageField = json.getCurrentName();
                        json.nextToken();

                        if( "height".equals(imageField)) {
                            if(json.getCurrentToken().isNumeric()) {
                                key +=  json.getIntValue();
                            }
                        } else if( "width".equals(imageField)) {
                            if(json.getCurrentToken().isNumeric()) {
                                key += "x" + json.getIntValue();
                            }
                        } else if ("location".equals(imageField)) {
                            // The location is stored under whatever key has been built so far in
                            // this object.
                            images.put(key, json.getText());
                            key = "";
                        }
                        else {
                            json.skipChildren();
                        }
                    }
                }
                placeView.put("images", images);

                //get row_from for map
            } else if ("row_from".equals(field)) {
                // Unlike section, row and seat, this pairs each field name with its value before
                // checking, so only the value of a "name" field is stored.
                while (json.nextToken() != JsonToken.END_OBJECT){
                    final String imageField = json.getCurrentName();
                    json.nextToken();
                    if("name".equals(imageField)){
                        placeView.put("row_from", json.getText());
                    }
                }
                //get row_to for map
            } else if ("row_to".equals(field)) {
                while (json.nextToken() != JsonToken.END_OBJECT){
                    final String imageField = json.getCurrentName();
                    json.nextToken();
                    if("name".equals(imageField)){
                        placeView.put("row_to", json.getText());
                    }
                }
            } else {
                // Undefined so skip default is to move to matching END_OBJECT or END_ARRAY
                json.skipChildren();
            }
        }
        return placeView;
    }

    /**
     * A null argument gives an empty SeatDetails. Aliases are resolved by priority rather than
     * stream order: place_from first, then start_seat, then seat_start, and the end seat likewise.
     */
    private static SeatDetails parseAttributes(JSONObject json) throws IOException {

        final SeatDetails attributes = new SeatDetails();

        if (json != null) {

            attributes.setDescription(json.optString("description"));
            attributes.setListingsId(json.optString("listings_id"));

            String startSeat = json.optString("place_from");
            if (TmUtil.isEmpty(startSeat)) startSeat = json.optString("start_seat");
            if (TmUtil.isEmpty(startSeat)) startSeat = json.optString("seat_start");
            // The start seat is written only when some alias is non-empty, so SeatDetails
            // otherwise keeps its own value. Section and row, by contrast, are always written, as
            // an empty string when missing.
            if (!TmUtil.isEmpty(startSeat)) attributes.setStartSeat(startSeat);

            String endSeat = json.optString("place_to");
            if (TmUtil.isEmpty(endSeat)) endSeat = json.optString("end_seat");
            if (TmUtil.isEmpty(endSeat)) endSeat = json.optString("seat_end");
            if (!TmUtil.isEmpty(endSeat))  attributes.setEndSeat(endSeat);

            attributes.setSection(json.optString("section"));
            attributes.setRow(json.optString("row"));
            // is_ga defaults to true when absent, so the placeholder block below applies unless
            // the payload says false.
            attributes.setGA(json.optBoolean("is_ga",true));
            attributes.setParking(json.optBoolean("is_parking", false));
            attributes.setQuantityAvailable(json.optInt("quantity_available"));

            // Runs once after all fields, unlike the streaming form.
            if(attributes.isGA()){
                String section = attributes.getSection();
                if(TmUtil.isEmpty(section) || section.equalsIgnoreCase("null"))
                    attributes.setSection("GA");

                String row = attributes.getRow();
                if(TmUtil.isEmpty(row) || row.equalsIgnoreCase("null"))
                    attributes.setRow("-");
            }
        }
        return attributes;
    }


    /**
     * Expects START_ARRAY and keeps numeric entries in order while dropping non-numeric scalars:
     * [2, "x", 4] gives [2, 4].
     */
    private static List<Integer> parseSellableQuantities(JsonParser json) throws IOException {
        final List<Integer> sellableQuantities = new ArrayList<Integer>();
        while (json.nextToken() != JsonToken.END_ARRAY) {

            if(json.getCurrentToken().isNumeric()) {
                sellableQuantities.add(json.getIntValue());
            }
        }
        return sellableQuantities;
    }


    /**
     * Flattens a per_ticket_costs object into fees in the order its fields appear. total becomes a
     * TOTAL_CHARGES fee and price becomes a PRICE fee, while the fees and taxes objects add their
     * breakdown items.
     */
    public static List<Fee> parseTicketCostsAsCharges(JsonParser json) throws IOException{

        final List<Fee> fees = new ArrayList<Fee>();
        while (json.nextToken() != JsonToken.END_OBJECT) {

            final String field = json.getCurrentName();
            json.nextToken();

            if ("total".equals(field)) {
                final Price totalPrice = parsePrice(json);
                // A total of zero or less adds no fee; the same holds for price below.
                if (totalPrice != null && totalPrice.getAmount()>0) {
                    final Fee fee = new Fee(FeeType.TOTAL_CHARGES);
                    fee.setPrice(totalPrice);
                    fees.add(fee);
                }
            } else if ("price".equals(field)) {
                final Price ticketPrice = parsePrice(json);
                if (ticketPrice != null && ticketPrice.getAmount()>0) {
                    final Fee fee = new Fee(FeeType.PRICE);
                    fee.setPrice(ticketPrice);
                    fees.add(fee);
                }
            } else if ("fees".equals(field)) {
                // Each nested object is consumed by its helper, which leaves the parser on that
                // object's END_OBJECT.
                fees.addAll(parseFeeDetailsAsCharges(json));
            }else if ("taxes".equals(field)) {
                fees.addAll(parseTaxDetailsAsCharges(json));
            }else {
                // Undefined so skip default is to move to matching END_OBJECT or END_ARRAY
                json.skipChildren();
            }
        }

        return fees;
    }

    /**
     * Output order is fixed regardless of key order: total, price, fee breakdown, then tax
     * breakdown. A null argument gives an empty list.
     */
    public static List<Fee> parseTicketCostsAsCharges(JSONObject json) throws IOException{

        final List<Fee> fees = new ArrayList<Fee>();
        if (json != null) {

           JSONObject totalPrice = json.optJSONObject("total");
            if (totalPrice != null) {
                final Price total = parsePrice(totalPrice);
                if (total != null && total.getAmount()>0) {
                    final Fee fee = new Fee(FeeType.TOTAL_CHARGES);
                    fee.setPrice(total);
                    fees.add(fee);
                }
            }

            final JSONObject ticketPrice =  json.optJSONObject("price");
            if (ticketPrice != null) {
                final Price price = parsePrice(ticketPrice);
                if (price != null && price.getAmount()>0) {
                    final Fee fee = new Fee(FeeType.PRICE);
                    fee.setPrice(price);
                    fees.add(fee);
                }
            }

            final JSONObject feeDetails = json.optJSONObject("fees");
            if (feeDetails != null) {
                fees.addAll(parseFeeDetailsAsCharges(feeDetails));
            }

            final JSONObject taxDetails = json.optJSONObject("taxes");
            if (taxDetails != null) {
                fees.addAll(parseTaxDetailsAsCharges(taxDetails));
            }

        }

        return fees;
    }


    /**
     * Reads from the price object's START_OBJECT, and currency_code and currency both set the
     * currency, so the last one in the stream wins. getDoubleValue throws when amount is not a
     * number token, for example a quoted "12.50".
     */
    public static Price parsePrice(final JsonParser json) throws IOException {
        Price price = new Price();
        while (json.nextToken() != JsonToken.END_OBJECT) {
            final String field = json.getCurrentName();
            json.nextToken();
            if ("currency_code".equals(field) || "currency".equals(field)) {
                price.setCurrency(json.getText());
            } else if ("amount".equals(field)) {
                price.setAmount(json.getDoubleValue());
            } else {
                // Undefined so skip default is to move to matching END_OBJECT or END_ARRAY
                json.skipChildren();
            }
        }
        return price;
    }

    /**
     * currency_code is preferred, with currency as the fallback. optDouble gives 0 for a missing
     * or unreadable amount, so {"currency":"EUR"} yields amount 0 in EUR. A null argument gives a
     * Price with nothing set.
     */
    public static Price parsePrice(final JSONObject json){
        Price price = new Price();
        if (json != null) {
            String currency = json.optString("currency_code");
            if(TmUtil.isEmpty(currency))  currency = json.optString("currency");
            if(currency != null) {
                price.setCurrency(currency);
            }
            double amount = json.optDouble("amount",0d);
            price.setAmount(amount);
        }

        return price;
    }


    /**
     * A null json still gives a Fee, holding the empty Price that parsePrice returns for null.
     */
    public static Fee parseResaleFee(final JSONObject json, final String description, final FeeType feeType) throws IOException {
        final Fee fee = new Fee();
        fee.setType(feeType);
        fee.setDescription(description);
        fee.setPrice(parsePrice(json));
        return fee;
    }



    /**
     * Expects START_ARRAY, and each element must be an object, since parseFeeDetail loops until
     * END_OBJECT.
     */
    public static List<Fee> parseFeeDetails(final JsonParser json) throws IOException {
        final List<Fee> fees = new ArrayList<Fee>();
        while (json.nextToken() != JsonToken.END_ARRAY)  {
            fees.add(parseFeeDetail(json));
        }
        return fees;
    }

    /**
     * A non-object element turns into null through optJSONObject, and parseFeeDetail(null) still
     * returns an OTHER fee, so there is one Fee per element.
     */
    public static List<Fee> parseFeeDetails(final JSONArray json) throws IOException {
        final List<Fee> fees = new ArrayList<Fee>();
        if(json != null) {
            for (int i = 0; i < json.length(); i++) {
                fees.add(parseFeeDetail(json.optJSONObject(i)));
            }
        }
        return fees;
    }



    /**
     * The amount may sit under fee_amount, fee or total_amount, and in the stream the last of
     * these wins. The price stays unset when none appears.
     */
    public static Fee parseFeeDetail(final JsonParser json) throws IOException {
        final Fee fee = new Fee(FeeType.OTHER);
        while (json.nextToken() != JsonToken.END_OBJECT) {
            final String field = json.getCurrentName();
            json.nextToken();
            if ("description".equals(field)) {
                fee.setDescription(json.getText());
            } else if ("fee_amount".equals(field) || "fee".equals(field)  || "total_amount".equals(field)) {
                final Price price = parsePrice(json);
                fee.setPrice(price);
            } else {
                // Undefined so skip default is to move to matching END_OBJECT or END_ARRAY
                json.skipChildren();
            }
        }
        return fee;
    }

    /**
     * Priority is fee_amount, then fee, then total_amount, and only the first object present is
     * used.
     */
    public static Fee parseFeeDetail(final JSONObject json) throws IOException {
        final Fee fee = new Fee(FeeType.OTHER);
        if(json != null) {
            fee.setDescription(json.optString("description"));
            JSONObject feeAmount = json.optJSONObject("fee_amount");
            if(feeAmount == null){
                feeAmount = json.optJSONObject("fee");
            }

            if(feeAmount == null){
                feeAmount = json.optJSONObject("total_amount");
            }

            if(feeAmount != null)
                fee.setPrice(parsePrice(feeAmount));
        }
        return fee;
    }

    /**
     * Takes the price from tax_amount or tax, or returns an empty Price when neither occurs.
     */
    public static Price parseTaxDetail(final JsonParser json) throws IOException {
        Price price = new Price();
        while (json.nextToken() != JsonToken.END_OBJECT) {
            final String field = json.getCurrentName();
            json.nextToken();
            if ("tax_amount".equals(field) || "tax".equals(field)) {
                price = parsePrice(json);
            }
            else {
                // Undefined so skip default is to move to matching END_OBJECT or END_ARRAY
                json.skipChildren();
            }
        }
        return price;
    }

    /**
     * tax_amount is preferred over tax, and a null argument gives an empty Price.
     */
    public static Price parseTaxDetail(final JSONObject json) throws IOException {
        Price price = new Price();
        if(json != null) {
            JSONObject tax =  json.optJSONObject("tax_amount");
            if(tax == null) {
                tax = json.optJSONObject("tax");
            }

            if(tax != null) {
                price = parsePrice(tax);
            }
        }
        return price;
    }

    /**
     * sub_type is mapped through FeeType.valueOfRaw, and non-object entries are skipped.
     * PriceParserHelper receives the whole entry, and only when it holds an amount object. The
     * final sort uses Fee's natural ordering, so output order need not follow input order.
     */
    public static List<Fee> parseFees(JSONArray json) throws IOException, JSONException {
        FeeType feeType = FeeType.OTHER;
        final List<Fee> fees = new ArrayList<>();
        Fee fee = null;
        if(json != null) {
            for (int i=0;i< json.length();i++) {
                JSONObject f = json.optJSONObject(i);
                if(f != null) {
                    fee = new Fee();
                    feeType = FeeType.valueOfRaw(f.optString("sub_type"));
                    fee.setType(feeType);
                    fee.setDescription(f.optString("description"));
                    if(f.optJSONObject("amount") != null){
                        fee.setPrice(PriceParserHelper.parsePrice(f));
                    }
                    fees.add(fee);
                }
            }
        }

        Collections.sort(fees);
        return fees;
    }

    /**
     * Expects a START_ARRAY of objects. The type resets to OTHER per element and is applied after
     * all its fields, so sub_type may appear anywhere, and when it is missing the fee stays OTHER.
     * Here PriceParserHelper gets the parser positioned on the amount value, not the whole entry.
     */
    public static List<Fee> parseFees(JsonParser json) throws IOException {
        FeeType feeType = FeeType.OTHER;
        final List<Fee> fees = new ArrayList<>();
        Fee fee;
        while (json.nextToken() != JsonToken.END_ARRAY) {
            fee = new Fee();
            feeType = FeeType.OTHER;
            while (json.nextToken() != JsonToken.END_OBJECT) {
                final String field = json.getCurrentName();
                json.nextToken();
                if ("sub_type".equals(field)) {
                    feeType = FeeType.valueOfRaw(json.getText());
                } else if ("description".equals(field)) {
                    fee.setDescription(json.getText());
                } else if ("amount".equals(field)) {
                    fee.setPrice(PriceParserHelper.parsePrice(json));
                } else {
                    // Undefined so skip default is to move to matching END_OBJECT or END_ARRAY
                    json.skipChildren();
                }
            }
            fee.setType(feeType);
            fees.add(fee);
        }

        Collections.sort(fees);
        return fees;
    }

    /**
     * Each tax_breakdown element becomes a TAX fee. The parser sits on the element's START_OBJECT,
     * as parseTaxDetail expects.
     */
    public static List<Fee> parseTaxDetailsAsCharges(JsonParser json) throws IOException {
        final List<Fee> fees = new ArrayList<Fee>();
        while (json.nextToken() != JsonToken.END_OBJECT) {
            final String field = json.getCurrentName();
            json.nextToken();
            if ("tax_breakdown".equals(field)){
                while (json.nextToken() != JsonToken.END_ARRAY)  {
                    final Fee fee = new Fee(FeeType.TAX);
                    fee.setPrice(parseTaxDetail(json));
                    fees.add(fee);
                }
            }else {
                // Undefined so skip default is to move to matching END_OBJECT or END_ARRAY
                json.skipChildren();
            }
        }
        return fees;
    }

    /**
     * A non-object element gives null, which parseTaxDetail turns into an empty Price, so it still
     * adds a TAX fee.
     */
    public static List<Fee> parseTaxDetailsAsCharges(JSONObject json) throws IOException {
        final List<Fee> fees = new ArrayList<Fee>();
        if(json != null) {
            final JSONArray taxes = json.optJSONArray("tax_breakdown");
            if (taxes != null) {
                for (int i = 0; i < taxes.length(); i++) {
                    final Fee fee = new Fee(FeeType.TAX);
                    fee.setPrice(parseTaxDetail(taxes.optJSONObject(i)));
                    fees.add(fee);
                }
            }
        }
        return fees;
    }

    /**
     * A fee_breakdown field replaces the list rather than adding to it, so if it occurs twice only
     * the last counts. The list is empty when the field is absent.
     */
    public static List<Fee> parseFeeDetailsAsCharges(JsonParser json) throws IOException {
        List<Fee> fees = new ArrayList<Fee>();
        while (json.nextToken() != JsonToken.END_OBJECT) {

            final String field = json.getCurrentName();
            json.nextToken();
             if ("fee_breakdown".equals(field)){
                fees = parseFeeDetails(json);
            }
            else {
                // Undefined so skip default is to move to matching END_OBJECT or END_ARRAY
                json.skipChildren();
            }
        }
        return fees;
    }

    /**
     * A null argument or a missing fee_breakdown gives an empty list.
     */
    public static List<Fee> parseFeeDetailsAsCharges(JSONObject json) throws IOException {
        List<Fee> fees = new ArrayList<Fee>();
        if(json != null) {
            final JSONArray feeBreakdown = json.optJSONArray("fee_breakdown");
            if (feeBreakdown != null) {
                fees = parseFeeDetails(feeBreakdown);
            }
        }
        return fees;
    }
}
