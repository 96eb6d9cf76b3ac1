/*
 * Streams a single posting object from a Jackson token parser into a Posting without building a
 * tree. The field loop dispatches on each field name and reads the value in place. Prices, dates
 * and payout options go to helper classes, and the "posting_items" array goes through
 * parsePostingItems, which calls parsePostingItem once per element. Unknown fields are skipped, so
 * extra keys in the response do not break parsing.
 */
package com.obrenor.services.parsers;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.obrenor.app.model.resale.Posting;
import com.obrenor.app.model.resale.PostingItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MemberPostingParser extends JacksonByteParser<Posting>{

    private static Logger logger = LoggerFactory.getLogger(MemberPostingParser.class);

    @Override
    public Posting parse(JsonParser parser) throws ParseException  {
        Posting posting =  new Posting();
        try {

            // Moves onto the posting's opening brace so that each nextToken in the loop lands on a
            // field name or the closing brace.
            parser.nextToken();
            while(parser.nextToken() != JsonToken.END_OBJECT){
                String name = parser.getCurrentName();
                // Steps from the field name to its value; each branch must leave the parser on the
                // last token of that value, or the next loop step would read the wrong token as a
                // field name.
                parser.nextToken();

                if ("id".equals(name)) {
                    posting.setId(parser.getText());
                }else if ("posting_status".equals(name)){
                    posting.setPostingStatus(parser.getText());
                }else if ("event_id".equals(name)){
                    posting.setEventId(parser.getText());
                }else if ("quantity".equals(name)){
                    posting.setQuantity(parser.getIntValue());
                }else if ("seller_payout".equals(name)){
                    posting.setSellerPayout(PriceParserHelper.parsePrice(parser));
                }else if ("seller_fee".equals(name)){
                    posting.setSellerFee(PriceParserHelper.parsePrice(parser));
                }else if ("price".equals(name)){
                    posting.setPrice(PriceParserHelper.parsePrice(parser));
                }else if ("buyers_cost".equals(name) || "buyer_cost".equals(name)){
                    posting.setBuyerCost(PriceParserHelper.parsePrice(parser));
                }else if ("creation_date".equals(name)){
                    posting.setCreationDate(DateParserHelper.parseDate(parser.getText()));
                }else if ("payout_option".equals(name)){
                    // "payout_option" and "debit_payout_option" both set the payout option, so if
                    // both appear, the one later in the object wins.
                    posting.setPayoutOption(PaymentOptionParserHelper.parsePayoutOption(parser));
                }else if ("debit_payout_option".equals(name)){
                    posting.setPayoutOption(PaymentOptionParserHelper.parsePayoutOptionDebit(parser));
                }else if ("clawback_option".equals(name)){
                    posting.setClawbackOption(PaymentOptionParserHelper.parseClawbackOption(parser));
                }else if ("posting_items".equals(name)){
                    posting.setPostingItems(parsePostingItems(parser));
                }else {
                    // For an unknown object or array value this skips to its closing token; for a
                    // scalar it does nothing, and the next nextToken reaches the following field
                    // name.
                    parser.skipChildren();
                }
            }
        } catch (IOException e) {
            // The partly filled posting is dropped; only the message survives in the
            // ParseException.
            throw new ParseException("IOException:"+e.getMessage());
        }
        return posting;
    }

    /**
     * Expects the parser on the array's START_ARRAY; each step then lands on an item's opening
     * brace or on END_ARRAY, so an empty array yields an empty list.
     */
    private List<PostingItem> parsePostingItems(JsonParser parser) throws IOException {
        List<PostingItem> postingItems = new ArrayList<>();
        while (parser.nextToken() != JsonToken.END_ARRAY){
            PostingItem postingItem = parsePostingItem(parser);
            postingItems.add(postingItem);
        }

        return postingItems;
    }

    private PostingItem parsePostingItem(JsonParser parser) throws IOException {
        PostingItem postingItem = new PostingItem();
        // Starts on the item's opening brace and returns on its closing brace, which lets the
        // array loop's next step move to the following item.
        while(parser.nextToken() != JsonToken.END_OBJECT){
            String name = parser.getCurrentName();
            parser.nextToken();

            if ("section".equals(name)) {
                postingItem.setSection(parser.getText());
            }else if ("row".equals(name)) {
                postingItem.setRow(parser.getText());
            }else if ("seat".equals(name)) {
                postingItem.setSeat(parser.getText());
            }else if ("seat_index".equals(name)) {
                // getIntValue throws if the value is not numeric; the IOException propagates up to
                // parse and becomes a ParseException.
                postingItem.setSeatIndex(parser.getIntValue());
            } else if ("barcode".equals(name)) {
                postingItem.setBarcode(parser.getText());
            }else if ("original_value".equals(name)) {
                postingItem.setOriginalValue(PriceParserHelper.parsePrice(parser));
            }else if ("last_sold_value".equals(name)) {
                postingItem.setLastSoldValue(PriceParserHelper.parsePrice(parser));
            }else {
                parser.skipChildren();
            }
        }
        return postingItem;
    }

}
