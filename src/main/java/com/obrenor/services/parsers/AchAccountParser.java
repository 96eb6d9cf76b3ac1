/*
 * Reads a streamed JSON response with Jackson, skipping each top-level field until one named
 * details, and builds a PaymentMethod wrapping an ACHAccount from that object's id, account_type
 * and routing. parse walks the outer object and hands the parser, sitting on the details value, to
 * parseInstrument, which reads until that object closes. An IOException becomes a ParseException,
 * and a response without details yields null.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.ACHAccount;
import com.obrenor.app.model.PaymentMethod;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AchAccountParser extends JacksonByteParser<PaymentMethod> {

    private static Logger logger = LoggerFactory.getLogger(AchAccountParser.class);

    @Override
    public PaymentMethod parse(JsonParser jp) throws ParseException {

        try {
            // loop through response, finding details node for instrument
            jp.nextToken();
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldname = jp.getCurrentName();
                // Move from the field name to its value, so skipChildren passes over a whole
                // nested value.
                jp.nextToken();
                if ("details".equals(fieldname)) {
                    return parseInstrument(jp);
                } else {
                    jp.skipChildren();
                }
            }
        } catch (IOException e) {
            throw new ParseException("IOException:" + e.getMessage());
        }
        return null;
    }

    private PaymentMethod parseInstrument(JsonParser jp) throws IOException {
        PaymentMethod method = new PaymentMethod();
        ACHAccount achAccount = new ACHAccount();
        method.setAchAccount(achAccount);
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldname = jp.getCurrentName();
            jp.nextToken();
            if ("id".equals(fieldname)) {
                achAccount.setId(jp.getText());
                // The same id goes on both the account and its wrapping method.
                method.setId(jp.getText());
            } else if ("account_type".equals(fieldname)) {
                achAccount.setAccountType(jp.getText());
            } else if ("routing".equals(fieldname)) {
                achAccount.setRoutingNumber(jp.getText());
            } else {
                jp.skipChildren();
            }
        }

        return method;
    }

}
