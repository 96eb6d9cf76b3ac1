/*
 * Reads a cart payment options response, storing the card lists under "applicable_wallet_items" as
 * payment instruments and those under "available_payment_options" as payment options. Each
 * credit_cards array element is handed to ResalePaymentOptionsParserHelper, and any other field at
 * either level is skipped. An IOException from Jackson is rethrown as a ParseException carrying
 * its message.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.PaymentMethod;
import com.obrenor.app.model.resale.CartPaymentOptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ResalePaymentOptionsParser extends JacksonByteParser<CartPaymentOptions> {

    @Override
    public CartPaymentOptions parse(JsonParser parser) throws ParseException {
        final CartPaymentOptions options = new CartPaymentOptions();
        try {
            // Steps onto the root START_OBJECT so the loop below starts at the first field name.
            parser.nextToken();
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                final String name = parser.getCurrentName();
                parser.nextToken();

                if ("applicable_wallet_items".equals(name)) {
                    // The list is created whenever the key is present, so an object without
                    // credit_cards still sets an empty list.
                    final List<PaymentMethod> paymentInstruments = new ArrayList<PaymentMethod>();
                    while (parser.nextToken() != JsonToken.END_OBJECT) {
                        final String subName = parser.getCurrentName();
                        parser.nextToken();
                        if ("credit_cards".equals(subName)) {
                            // Entered on START_ARRAY; each nextToken lands on a card's
                            // START_OBJECT, which the helper reads through its END_OBJECT.
                            while (parser.nextToken() != JsonToken.END_ARRAY) {
                                final PaymentMethod instrument = ResalePaymentOptionsParserHelper.parsePaymentInstrument(parser);
                                paymentInstruments.add(instrument);
                            }
                        } else {
                            parser.skipChildren();
                        }
                    }
                    options.setPaymentInstruments(paymentInstruments);

                } else if ("available_payment_options".equals(name)) {
                    final List<PaymentMethod> paymentOptions = new ArrayList<PaymentMethod>();
                    while (parser.nextToken() != JsonToken.END_OBJECT) {
                        final String subName = parser.getCurrentName();
                        parser.nextToken();
                        if ("credit_cards".equals(subName)) {
                            while (parser.nextToken() != JsonToken.END_ARRAY) {
                                final PaymentMethod option = ResalePaymentOptionsParserHelper.parsePaymentOption(parser);
                                paymentOptions.add(option);
                            }
                        } else {
                            parser.skipChildren();
                        }
                    }
                    options.setPaymentOptions(paymentOptions);

                } else {
                    parser.skipChildren();
                }
            }
        } catch (IOException e) {
            throw new ParseException("IOException:" + e.getMessage());
        }
        return options;
    }
}
