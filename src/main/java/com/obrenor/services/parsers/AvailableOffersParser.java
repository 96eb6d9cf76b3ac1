/*
 * Streams a resale offers response into an AvailableOffers object. Offers from "resale_offers" are
 * marked as resale, and summary figures come from "offers_summary" along with a few flags and the
 * source region id. Offers and prices are delegated to OfferParserHelper. The displayed minimum
 * and maximum prices are rounded down and up to whole amounts, while the quartile and median
 * prices are kept as given. The InputStream overload converts the stream to bytes and reuses the
 * inherited byte-array parse.
 */
package com.obrenor.services.parsers;

import android.util.Log;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.Price;
import com.obrenor.app.model.resale.AvailableOffers;
import com.obrenor.app.model.resale.Offer;
import com.obrenor.services.requests.AbstractHttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parses a AvailableOffers JSON response into an AvailableOffers object
 * 
 * 
 */
public class AvailableOffersParser extends JacksonByteParser<AvailableOffers> {

    private static Logger logger = LoggerFactory.getLogger(AvailableOffersParser.class);

    @Override
    public AvailableOffers parse(JsonParser jp) throws ParseException {
        AvailableOffers availableOffers = new AvailableOffers();

        try {
            jp.nextToken(); // object begin token

            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String fieldName = jp.getCurrentName();
                jp.nextToken();

                // These ids, including the "invalid_offer_version_ids" array, are passed over
                // whole by skipChildren and are not stored.
                if ("external_event_id".equals(fieldName)) {
                	jp.skipChildren();
                }
                else if ("event_id".equals(fieldName)) {
                	jp.skipChildren();
                }
                else if ("invalid_offer_version_ids".equals(fieldName)) {
                	jp.skipChildren();
                }
                else if ("resale_offers".equals(fieldName)) {
                    // The parser is on the array's START_ARRAY here, which is where
                    // parseResaleOffers expects to begin.
                    availableOffers.setOffers( parseResaleOffers(jp, null) );
                }
                else if ("offers_summary".equals(fieldName)) {
                    // parseSummary writes straight into availableOffers and returns with the
                    // parser on the summary's END_OBJECT.
                    parseSummary(jp, availableOffers);
                }
                else if ("auto_expand_resale".equals(fieldName)) {
                    availableOffers.setAutoExpandResale(jp.getBooleanValue());
                }
                else if ("auto_expand_resale_ntf".equals(fieldName)) {
                    availableOffers.setAutoExpandResaleNTF(jp.getBooleanValue());
                }
                else if ("source_region_id".equals(fieldName)) {
                    availableOffers.setSourceRegionId(jp.getText());
                }
                else {
                    jp.skipChildren();
                }
            }

        } catch (IOException e) {
            // Malformed JSON also arrives here, because JsonParseException is an IOException; it
            // is logged before being wrapped.
            Log.e("AvailableOffersParser","IOException",e);
            throw new ParseException("IOException:" + e.getMessage());
        }
        return availableOffers;
    }

    /**
     * <pre>
     * 
        "offers_summary": {
            "total_offers": 1266,
            "starting_page": 1,
            "total_pages": 2,
            "current_page": 1,
            "min_display_price": {
                "currency": "USD",
                "amount": 10.1
            },
            "median_price": {
                "currency": "USD",
                "amount": 10.1
            },
            "max_display_price": {
                "currency": "USD",
                "amount": 85.44
            }
        }
        
        OR
        
    "offers_summary": {
        "total_offers": 554,
        "starting_page": 1,
        "total_pages": 2,
        "current_page": 1,
        "first_quartile_price": {
            "currency": "USD",
            "amount": 183.52
        },
        "median_price": {
            "currency": "USD",
            "amount": 210.58
        },
        "max_display_price": {
            "currency": "USD",
            "amount": 983.33
        },
        "min_display_price": {
            "currency": "USD",
            "amount": 32.84
        }
    }
     * 
     * </pre>
     * @param jp
     * @param offers
     * @throws IOException
     * @throws ParseException
     */
    private static void parseSummary(JsonParser jp, AvailableOffers offers) throws IOException, ParseException {

        // Fields are matched by name in any order, so both summary layouts above are handled. A
        // field missing from one layout, such as "first_quartile_price", just leaves that value
        // unset.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();
            jp.nextToken();

            if ("total_offers".equals(fieldName)) {
                offers.setQuantity(jp.getIntValue());
            }
            else if ("starting_page".equals(fieldName)) {
                offers.setStartingPage(jp.getIntValue());
            }
            else if ("total_pages".equals(fieldName)) {
                offers.setTotalPages(jp.getIntValue());
            }
            else if ("current_page".equals(fieldName)) {
                offers.setCurrentPage(jp.getIntValue());
            }
            else if ("min_display_price".equals(fieldName)) {
                // The minimum is floored, so 10.1 is stored as 10.0.
                offers.setMinDisplayPrice(wholeFloorPrice(OfferParserHelper.parsePrice(jp)));
            }
            else if ("first_quartile_price".equals(fieldName)) {
                // The quartile and median prices are stored without rounding, so 183.52 stays
                // 183.52.
                offers.setFirstQuartilePrice(OfferParserHelper.parsePrice(jp));
            }
            else if ("median_price".equals(fieldName)) {
                offers.setMedianPrice(OfferParserHelper.parsePrice(jp));
            }
            else if ("max_display_price".equals(fieldName)) {
                // The maximum is ceiled, so 85.44 is stored as 86.0.
                offers.setMaxDisplayPrice(wholeCeilingPrice(OfferParserHelper.parsePrice(jp)));
            }
            else {
                jp.skipChildren();
            }
        }
    }

    private List<String> parseInvalidVersionIds(JsonParser jp) throws IOException, ParseException {
        List<String> versionIds = new ArrayList<String>();
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            versionIds.add(jp.getText());
        }
        return versionIds;
    }

    private List<Offer> parseResaleOffers(JsonParser jp, String segment) throws IOException, ParseException {
        List<Offer> offerList = new ArrayList<Offer>();
        // Each step reaches an offer's START_OBJECT, which OfferParserHelper.parseOffer consumes.
        // The loop ends on END_ARRAY, and an empty array gives an empty list.
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            Offer offer = OfferParserHelper.parseOffer(jp);
            offer.setResale(true);
            offerList.add(offer);
        }
        return offerList;
    }

    /**
     * Changes the given Price in place and returns the same instance. Math.floor rounds toward
     * negative infinity, so 32.84 becomes 32.0 and -2.5 would become -3.0.
     */
    public static Price wholeFloorPrice(Price price) {

        double amount = Math.floor(price.getAmount());
        price.setAmount(amount);
        return price;
    }

    /**
     * Changes the given Price in place and returns it. Math.ceil rounds up, so 983.33 becomes
     * 984.0 and a whole amount such as 10.0 stays 10.0.
     */
    public static Price wholeCeilingPrice(Price price) {

        double amount = Math.ceil(price.getAmount());
        price.setAmount(amount);
        return price;
    }

	public AvailableOffers parse(InputStream is) throws ParseException,
			IOException {
		// The stream is turned into a byte array by AbstractHttpRequest.readBytes and handed to
		// the byte-array parse, so the Jackson parsing above runs on those bytes.
		byte[] bytes = AbstractHttpRequest.readBytes(is, 1024 * 5);
		return parse(bytes);
	}
}
