/*
 * Builds a PostingSetup from a streamed JSON object: the lower and higher price bounds through
 * PriceParserHelper, the payout and clawback options through PaymentOptionParserHelper, and the
 * flag that disables debit payout. Other fields are skipped, missing ones stay unset, and I/O
 * errors become ParseException.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.Price;
import com.obrenor.app.model.resale.PostingSetup;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostingSetupParser extends JacksonByteParser<PostingSetup> {
    private static Logger logger = LoggerFactory.getLogger(PostingSetupParser.class);

    @Override
    public PostingSetup parse(JsonParser parser) throws ParseException {

        PostingSetup postingSetup = new PostingSetup();
        try {
            // Steps onto the root START_OBJECT before the field loop.
            parser.nextToken();

            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                parser.nextToken();

                if ("lower_price".equals(name)) {
                    Price lowerPrice = PriceParserHelper.parsePrice(parser);
                    postingSetup.setLowerPrice(lowerPrice);

                } else if ("higher_price".equals(name)) {
                    Price higherPrice = PriceParserHelper.parsePrice(parser);
                    postingSetup.setHigherPrice(higherPrice);

                } else if ("payout_option".equals(name)) {
                    // The helper receives the parser on the option's value and must leave it on
                    // that value's end token for the loop to continue.
                    postingSetup.setPayoutOption(PaymentOptionParserHelper.parsePayoutOption(parser));

                } else if ("debit_payout_option".equals(name)) {
                    // Both payout keys write through the same setter, so when both appear, the one
                    // later in the JSON is kept.
                    postingSetup.setPayoutOption(PaymentOptionParserHelper.parsePayoutOptionDebit(parser));

                } else if ("debit_payout_option_disabled".equals(name)) {
                    // getBooleanValue needs a JSON true or false token; any other token throws a
                    // Jackson parse exception, which is an IOException and ends up as
                    // ParseException.
                    postingSetup.setDebitPayoutOptionDisabled(parser.getBooleanValue());

                } else if ("clawback_option".equals(name)) {
                    postingSetup.setClawbackOption(PaymentOptionParserHelper.parseClawbackOption(parser));

                } else {
                    parser.skipChildren();
                }
            }
        } catch (IOException e) {
            throw new ParseException("IOException:" + e.getMessage());
        }

        return postingSetup;

    }

}
