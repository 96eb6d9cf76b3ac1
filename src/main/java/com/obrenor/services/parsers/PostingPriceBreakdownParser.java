/*
 * Reads a posting price breakdown object with Jackson. It fills the total, the listing price, the
 * buyer fees and the tax, each through PriceParserHelper.parsePrice, and skips every other field.
 * Fields absent from the JSON stay unset on the returned object, and I/O errors become
 * ParseException.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.Price;
import com.obrenor.app.model.resale.PostingPriceBreakdown;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostingPriceBreakdownParser extends JacksonByteParser<PostingPriceBreakdown> {
    private static Logger logger = LoggerFactory.getLogger(PostingPriceBreakdownParser.class);

    @Override
    public PostingPriceBreakdown parse(JsonParser parser) throws ParseException {

        PostingPriceBreakdown postingPriceBreakdown = new PostingPriceBreakdown();
        try {
            // Positions the parser on the root START_OBJECT so the loop reads field names.
            parser.nextToken();

            while (parser.nextToken() != JsonToken.END_OBJECT) {
                String name = parser.getCurrentName();
                // Moves to the value; for price fields that is the START_OBJECT that parsePrice
                // expects.
                parser.nextToken();

                if ("total".equals(name)) {
                    // parsePrice reads up to the price object's END_OBJECT, leaving the parser
                    // where this loop can advance to the next field.
                    Price totalPrice = PriceParserHelper.parsePrice(parser);
                    postingPriceBreakdown.setTotal(totalPrice);

                } else if ("listing_price".equals(name)) {
                    Price listingPrice = PriceParserHelper.parsePrice(parser);
                    postingPriceBreakdown.setListingPrice(listingPrice);

                } else if ("buyer_fees".equals(name)) {
                    Price buyerFees = PriceParserHelper.parsePrice(parser);
                    postingPriceBreakdown.setBuyerFees(buyerFees);

                } else if ("tax".equals(name)) {
                    Price tax = PriceParserHelper.parsePrice(parser);
                    postingPriceBreakdown.setTax(tax);

                } else {
                    parser.skipChildren();
                }
            }
        } catch (IOException e) {
            // Only the message is carried over; the original exception is not attached.
            throw new ParseException("IOException:" + e.getMessage());
        }

        return postingPriceBreakdown;

    }

}
