/*
 * Static helpers that build delivery models from a streaming Jackson token stream. Each object
 * reader is entered with the parser on its value's START_OBJECT and stops on the matching
 * END_OBJECT, so a caller can carry on with its own loop. parseDeliveryInstruction and
 * parseDeliveryOption read the top-level option and pass nested values to the attribute, cost,
 * fulfillment-method and region readers. Those readers either fill the same DeliveryOption or
 * return objects it stores.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.DeliveryOption;
import com.obrenor.app.model.ETicketDeliveryMethod;
import com.obrenor.app.model.Price;
import com.obrenor.app.model.Totals;
import com.obrenor.app.model.resale.Fee;
import com.dranotix.common.TmUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResaleDeliveryOptionsParserHelper {

    private ResaleDeliveryOptionsParserHelper() {
    }

    /**
     * Reads one delivery instruction object. Unlike parseDeliveryOption, it takes its descriptions
     * from an "attributes" field and also collects "per_ticket_charges". Those charges are applied
     * only after the whole object has been read, so they win over "delivery_method_cost" whichever
     * field comes first.
     */
    public static DeliveryOption parseDeliveryInstruction(JsonParser parser) throws IOException {
        final DeliveryOption deliveryOption = new DeliveryOption();
        // Stays null unless per_ticket_charges appears; a repeated key replaces the earlier list.
        List<Fee> fees = null;
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            final String name = parser.getCurrentName();
            // Moves from the field name onto its value, so getText reads the value and
            // skipChildren skips a whole nested object or array; for a scalar value skipChildren
            // does nothing.
            parser.nextToken();

            if ("id".equals(name)) {
                deliveryOption.setId(parser.getText());
            } else if ("service_level".equals(name)) {
                deliveryOption.setServiceLevel(parser.getText());
            } else if (name.equals("carrier")) {
                deliveryOption.setCarrier(parser.getText());
            } else if ("attributes".equals(name)) {
                parseDeliveryAttributes(parser, deliveryOption);
            } else if ("delivery_method_cost".equals(name)) {
                deliveryOption.setTotals(parseDeliveryMethodCost(parser));
            } else if ("delivery_methods".equals(name)) {
                deliveryOption.setDeliveryOptionServiceLevels(parseFulfillmentOptions(parser));
            } else if ("source_region".equals(name)) {
                ResaleDeliveryOptionsParserHelper.parseSourceRegion(deliveryOption, parser);
            } else if ("destination_region".equals(name)) {
                ResaleDeliveryOptionsParserHelper.parseDestinationRegion(deliveryOption, parser);
            } else if ("per_ticket_charges".equals(name)) {
                fees = OfferParserHelper.parseFees(parser);
            } else {
                parser.skipChildren();
            }
        }

        // Per-ticket charges, when present, replace the totals with their sum
        if (!TmUtil.isEmpty(fees)) {
            final Totals totals = new Totals();
            double grandTotal = 0.0d;
            for (Fee fee : fees) {
                grandTotal += fee.getAmount();
                // The currency is overwritten on each pass, so the last fee's currency is kept,
                // and amounts are added as plain numbers. For example, fees of 2.50 and 1.25 give
                // 3.75 for both delivery charges and grand total.
                totals.setCurrencyCode(fee.getCurrency());
            }
            totals.setDeliveryCharges(grandTotal);
            totals.setGrandTotal(grandTotal);
            deliveryOption.setTotals(totals);
        }

        return deliveryOption;
    }


    /**
     * Same field handling as parseDeliveryInstruction, except that title and description come from
     * "delivery_attributes" and per-ticket charges are skipped, so totals come only from
     * delivery_method_cost.
     */
    public static DeliveryOption parseDeliveryOption(JsonParser parser) throws IOException {
        final DeliveryOption deliveryOption = new DeliveryOption();
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            final String name = parser.getCurrentName();
            parser.nextToken();

            if ("id".equals(name)) {
                deliveryOption.setId(parser.getText());
            } else if ("service_level".equals(name)) {
                deliveryOption.setServiceLevel(parser.getText());
            } else if (name.equals("carrier")) {
                deliveryOption.setCarrier(parser.getText());
            } else if ("delivery_attributes".equals(name)) {
                parseDeliveryAttributes(parser, deliveryOption);
            } else if ("delivery_method_cost".equals(name)) {
                deliveryOption.setTotals(parseDeliveryMethodCost(parser));
            } else if ("delivery_methods".equals(name)) {
                deliveryOption.setDeliveryOptionServiceLevels(parseFulfillmentOptions(parser));
            } else if ("source_region".equals(name)) {
                ResaleDeliveryOptionsParserHelper.parseSourceRegion(deliveryOption, parser);
            } else if ("destination_region".equals(name)) {
                ResaleDeliveryOptionsParserHelper.parseDestinationRegion(deliveryOption, parser);
            } else {
                parser.skipChildren();
            }
        }

        return deliveryOption;
    }


    /**
     * Overload chosen when the target is an ETicketDeliveryMethod; besides the two descriptions it
     * keeps the eta and barcode_display_date texts.
     */
    public static void parseDeliveryAttributes(JsonParser parser, ETicketDeliveryMethod deliveryMethod) throws IOException {
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            final String name = parser.getCurrentName();
            parser.nextToken();

            if ("short_description".equals(name)) {
                deliveryMethod.setShortDescription(parser.getText());
            } else if ("long_description".equals(name)) {
                deliveryMethod.setLongDescription(parser.getText());
            } else if ("eta".equals(name)) {
                deliveryMethod.setETADescription(parser.getText());
            } else if ("barcode_display_date".equals(name)) {
                deliveryMethod.setBarcodeDisplayDateDescription(parser.getText());
            } else {
                parser.skipChildren();
            }
        }
    }

    /**
     * Used by both option readers; short_description becomes the title and long_description the
     * description.
     */
    public static void parseDeliveryAttributes(JsonParser parser, DeliveryOption deliveryOption) throws IOException {
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            final String name = parser.getCurrentName();
            parser.nextToken();

            if ("short_description".equals(name)) {
                deliveryOption.setTitle(parser.getText());
            } else if ("long_description".equals(name)) {
                deliveryOption.setDescription(parser.getText());
            } else {
                parser.skipChildren();
            }
        }
    }

    /**
     * Only delivery_cost is read, and its amount goes to both delivery charges and grand total, so
     * a cost of 5.00 gives 5.00 for each. Without that field the Totals stays as constructed.
     */
    public static Totals parseDeliveryMethodCost(JsonParser parser) throws IOException {
        final Totals totals = new Totals();
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            final String name = parser.getCurrentName();
            parser.nextToken();

            if ("delivery_cost".equals(name)) {
                final Price price = OfferParserHelper.parsePrice(parser);
                totals.setCurrencyCode(price.getCurrency());
                totals.setDeliveryCharges(price.getAmount());
                totals.setGrandTotal(price.getAmount());
            } else {
                parser.skipChildren();
            }
        }
        return totals;
    }

    /**
     * Entered on START_ARRAY. Each nextToken lands on an element's START_OBJECT, which
     * parseFulfillmentOption consumes up to its END_OBJECT, so the next call reaches the following
     * element or END_ARRAY. An empty array gives an empty list.
     */
    public static List<ETicketDeliveryMethod> parseFulfillmentOptions(JsonParser parser) throws IOException {
        final List<ETicketDeliveryMethod> obj = new ArrayList<ETicketDeliveryMethod>();
        while (parser.nextToken() != JsonToken.END_ARRAY) {
            obj.add(parseFulfillmentOption(parser));
        }
        return obj;
    }

    public static ETicketDeliveryMethod parseFulfillmentOption(JsonParser parser) throws IOException {
        final ETicketDeliveryMethod deliveryMethod = new ETicketDeliveryMethod();
        while (parser.nextToken() != JsonToken.END_OBJECT) {
            final String name = parser.getCurrentName();
            parser.nextToken();

            if ("id".equals(name)) {
                deliveryMethod.setId(parser.getText());
            } else if ("service_level".equals(name)) {
                deliveryMethod.setServiceLevel(parser.getText());
            } else if ("delivery_attributes".equals(name)) {
                parseDeliveryAttributes(parser, deliveryMethod);
            } else {
                parser.skipChildren();
            }
        }
        return deliveryMethod;
    }


    /**
     * Stores the region with one setSourceRegion call after the object ends. An absent id stays 0
     * and an absent description stays null. countryIds is null when include_countries is absent,
     * but an empty list when it is an empty array.
     */
    public static void parseSourceRegion(DeliveryOption deliveryOption, JsonParser parser) throws IOException {
        int id = 0;
        String description = null;
        List<Integer> countryIds = null;

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            final String name = parser.getCurrentName();
            parser.nextToken();
            if ("id".equals(name)) {
                id = parser.getIntValue();
            } else if ("source_region_description".equals(name)) {
                description = parser.getText();
            } else if ("include_countries".equals(name)) {
                countryIds = new ArrayList<Integer>();
                // Each outer nextToken lands on an element's START_OBJECT, and the inner loop
                // reads that element's fields, adding the id of each element that has one, so
                // [{"id":1},{"id":7}] yields [1, 7].
                while ((parser.nextToken()) != JsonToken.END_ARRAY) {

                    while ((parser.nextToken()) != JsonToken.END_OBJECT) {
                        final String fieldName = parser.getCurrentName();
                        parser.nextToken();
                        if ("id".equals(fieldName)) {
                            countryIds.add(new Integer(parser.getIntValue()));
                        }
                    }
                }
            }
        }
        deliveryOption.setSourceRegion(description, id, countryIds);
    }


    /**
     * Mirrors parseSourceRegion, reading destination_region_description and storing through
     * setDestinationRegion.
     */
    public static void parseDestinationRegion(DeliveryOption deliveryOption, JsonParser parser) throws IOException {
        int id = 0;
        String description = null;
        List<Integer> countryIds = null;

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            final String name = parser.getCurrentName();
            parser.nextToken();
            if ("id".equals(name)) {
                id = parser.getIntValue();
            } else if ("destination_region_description".equals(name)) {
                description = parser.getText();
            } else if ("include_countries".equals(name)) {
                countryIds = new ArrayList<Integer>();
                while ((parser.nextToken()) != JsonToken.END_ARRAY) {

                    while ((parser.nextToken()) != JsonToken.END_OBJECT) {
                        final String fieldName = parser.getCurrentName();
                        parser.nextToken();
                        if ("id".equals(fieldName)) {
                            countryIds.add(new Integer(parser.getIntValue()));
                        }
                    }
                }
            }
        }
        deliveryOption.setDestinationRegion(description, id, countryIds);
    }
}
