/*
 * Turns single card objects from the payment options response into PaymentMethod models. Each
 * reader attaches a PaymentCard before reading any field, so the card exists even when the object
 * has no card fields. parsePaymentOption handles an offered card type, while
 * parsePaymentInstrument handles a stored card with holder, phone and billing address, and the
 * private address reader fills an Address attached to the method. Each reader starts on its
 * object's START_OBJECT and stops on the matching END_OBJECT.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.Address;
import com.obrenor.app.model.PaymentCard;
import com.obrenor.app.model.PaymentMethod;

import java.io.IOException;

public class ResalePaymentOptionsParserHelper {

    /**
     * Reads an available card type: type becomes the issuer and description the brand. It also
     * keeps the expected number length and whether a CVV check is required, which is stored
     * through setCinValidated.
     */
    public static PaymentMethod parsePaymentOption(JsonParser parser) throws IOException {
        final PaymentMethod method = new PaymentMethod();
        final PaymentCard card = new PaymentCard();
        method.setPaymentCard(card);

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            final String name = parser.getCurrentName();
            parser.nextToken();

            if ("type".equals(name)) {
                card.setIssuer(parser.getText());
            } else if ("card_number_length".equals(name)) {
                card.setCardNumberLength(parser.getIntValue());
            } else if ("is_cvv_validation_required".equals(name)) {
                card.setCinValidated(parser.getBooleanValue());
            } else if ("description".equals(name)) {
                card.setBrand(parser.getText());
            } else {
                parser.skipChildren();
            }
        }

        return method;
    }

    /**
     * Reads a saved wallet card. The id, holder names, phone and address go on the method, while
     * issuer, brand, last digits, expiry month and year, and the CVV and clawback flags go on the
     * attached PaymentCard.
     */
    public static PaymentMethod parsePaymentInstrument(JsonParser parser) throws IOException {
        final PaymentMethod method = new PaymentMethod();
        final PaymentCard card = new PaymentCard();
        method.setPaymentCard(card);

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            final String name = parser.getCurrentName();
            parser.nextToken();

            if ("id".equals(name)) {
                method.setId(parser.getText());
            } else if ("type".equals(name)) {
                card.setIssuer(parser.getText());
            } else if ("description".equals(name)) {
                card.setBrand(parser.getText());
            } else if ("last_digits".equals(name)) {
                card.setLast4Digits(parser.getText());
            } else if ("expire_month".equals(name)) {
                card.setExpirationMonth(parser.getIntValue());
            } else if ("expire_year".equals(name)) {
                card.setExpirationYear(parser.getIntValue());
            } else if ("first_name".equals(name)) {
                method.setFirstName(parser.getText());
            } else if ("last_name".equals(name)) {
                method.setLastName(parser.getText());
            } else if ("billing_address".equals(name)) {
                parseInstrumentAddress(parser, method);
            } else if ("phone".equals(name) && parser.getCurrentToken() == JsonToken.START_OBJECT) {
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    final String subName = parser.getCurrentName();
                    parser.nextToken();
                    if ("number".equals(subName)) {
                        method.setHomePhone(parser.getText());
                    } else {
                        parser.skipChildren();
                    }
                }
            } else if ("is_cvv_validated".equals(name)) {
                card.setCinValidated(parser.getBooleanValue());
            } else if ("is_clawback".equals(name)) {
                card.setClawback(parser.getBooleanValue());
            } else {
                parser.skipChildren();
            }
        }

        return method;
    }


    /**
     * The Address is attached before reading, so a billing_address object with no known fields
     * still leaves an empty Address on the method.
     */
    private static void parseInstrumentAddress(JsonParser parser, final PaymentMethod method) throws IOException {
        final Address address = new Address();
        method.setAddress(address);

        while (parser.nextToken() != JsonToken.END_OBJECT) {
            final String name = parser.getCurrentName();
            parser.nextToken();

            if ("line1".equals(name)) {
                address.setStreetLine1(parser.getText());
            } else if ("city".equals(name)) {
                address.setCity(parser.getText());
            } else if ("region".equals(name) && parser.getCurrentToken() == JsonToken.START_OBJECT) {
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    final String subName = parser.getCurrentName();
                    parser.nextToken();
                    if ("abbrev".equals(subName)) {
                        address.setRegion(parser.getText());
                    } else {
                        parser.skipChildren();
                    }
                }
            } else if ("postal_code".equals(name)) {
                address.setPostCode(parser.getText());
            } else if ("country".equals(name) && parser.getCurrentToken() == JsonToken.START_OBJECT) {
                while (parser.nextToken() != JsonToken.END_OBJECT) {
                    final String subName = parser.getCurrentName();
                    parser.nextToken();
                    if ("id".equals(subName)) {
                        address.setCountryId(parser.getIntValue());
                    } else if ("abbrev".equals(subName)) {
                        address.setCountry(parser.getText());
                    } else if ("standard".equals(subName)) {
                        // ignored
                    } else {
                        parser.skipChildren();
                    }
                }
            } else {
                parser.skipChildren();
            }
        }
    }

}
